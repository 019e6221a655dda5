/*
 * Shows the images of a single album as a grid of thumbnails with a check mark, and tracks which
 * ones the user has picked. The constructor queries every image of the given bucket, newest first,
 * into parallel lists of ids, paths and check flags that share the same index. Callers toggle
 * flags with setChecked, which redraws the grid, and collect the chosen paths with getCheckedList.
 * setDatas and clearDatas replace or empty the paths while keeping the flag list the same length
 * as the path list.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DetailReviewPhotoSelectorAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private SparseArray<WeakReference<View>> viewArray;
    private SparseArray<WeakReference<Bitmap>> bitmapArray;
    private ArrayList<String> thumbsDataList;
    private ArrayList<String> thumbsIDList;
    /**
     * Holds one flag per entry of thumbsDataList, at the same index. getView and getCheckedList
     * index both lists with the same position, so their lengths must match.
     */
    private ArrayList<Boolean> thumbsCheckList;
    private String bucketId;
    private boolean isBusy;

    public DetailReviewPhotoSelectorAdapter(Context context, String bucket_id){
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.bucketId = bucket_id;
        this.viewArray = new SparseArray<WeakReference<View>>();
        this.bitmapArray = new SparseArray<WeakReference<Bitmap>>();
        this.thumbsDataList = new ArrayList<String>();
        this.thumbsIDList = new ArrayList<String>();
        this.thumbsCheckList = new ArrayList<Boolean>();
        getThumbInfo();
    }

    public void setChecked(int postion, boolean isCheck){
        // ArrayList.set throws for a position outside the list rather than growing it.
        this.thumbsCheckList.set(postion, isCheck);
        notifyDataSetChanged();
    }

    public boolean getChecked(int postion){
        // The stored Boolean is unboxed, and the flag list only ever receives true or false.
        return this.thumbsCheckList.get(postion);
    }

    /**
     * Replaces the paths; the check list is grown or shrunk to the new length, keeping existing
     * flags.
     */
    public void setDatas(ArrayList<String> datas){
        this.viewArray.clear();
        this.bitmapArray.clear();
        this.thumbsDataList = datas;
        int size = datas == null ? 0 : datas.size();
        while( this.thumbsCheckList.size() < size ) this.thumbsCheckList.add(false);
        while( this.thumbsCheckList.size() > size ) this.thumbsCheckList.remove(this.thumbsCheckList.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Clears paths and checks together.
     */
    public void clearDatas(){
        this.viewArray.clear();
        this.bitmapArray.clear();
        this.thumbsDataList.clear();
        this.thumbsCheckList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list passed to setDatas counts as empty.
        if( thumbsDataList != null ) count = thumbsDataList.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if( position > -1 && position < getCount() ){
            item = thumbsDataList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ending the busy state redraws the grid, while entering it changes nothing visible.
     */
    public void setBusy(boolean isBusy, int firstVisiblePosition, int lastVisiblePosition){
        this.isBusy = isBusy;
        if( !isBusy ) notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String data = thumbsDataList.get(position);
        // The flag is read on every call, so a recycled cell shows the check state of its new
        // position.
        boolean check = thumbsCheckList.get(position);

        if( convertView == null ){
            convertView = inflater.inflate(R.layout.grid_item_review_write_photo_selector, null);
            ImageView iv = (ImageView)convertView.findViewById(R.id.iv_grid_item_review_photo_selector);
            ImageView checkBox = (ImageView)convertView.findViewById(R.id.iv_grid_item_review_photo_selector_check);
            ViewHolder holder = new ViewHolder();
            holder.image = iv;
            holder.check = checkBox;
            convertView.setTag(R.string.list_item_holder, holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag(R.string.list_item_holder);
        if( holder != null ) {

            // The check mark follows the view's selected state, which is reset here for each
            // position.
            holder.check.setSelected(check);

            try {
                Glide.with(mContext).load("file://" + data).centerCrop().override(208, 208).into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    private void getThumbInfo() {

        Cursor imageCursor = null;
        String[] proj = { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = { bucketId };
        // DESC on DATE_ADDED puts the newest image at position 0.
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        imageCursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, orderBy);
        if( imageCursor != null && imageCursor.moveToFirst() ){
            String thumbsID;
            String thumbsData;
            String thumbsImageID;
            int thumbsIDCol = imageCursor.getColumnIndex( MediaStore.Images.Media._ID );
            int thumbsDataCol = imageCursor.getColumnIndex( MediaStore.Images.Media.DATA );
            int thumbsImageIDCol = imageCursor.getColumnIndex( MediaStore.Images.Media.DISPLAY_NAME );
            do {
                thumbsID = imageCursor.getString( thumbsIDCol );
                thumbsData = imageCursor.getString( thumbsDataCol );
                thumbsImageID = imageCursor.getString( thumbsImageIDCol );

                // Rows without a display name are left out of all three lists at once, so the
                // lists keep the same indexes.
                if( thumbsImageID != null ) {
                    thumbsIDList.add(thumbsID);
                    thumbsDataList.add(thumbsData);
                    thumbsCheckList.add(false);
                }

            } while( imageCursor.moveToNext() );
        }

        // Closes only when the query returned a cursor.
        if( imageCursor != null ) imageCursor.close();
    }

    public ArrayList<String> getCheckedList(){
        ArrayList<String> list = new ArrayList<String>();
        // The flags are walked in order, so the result lists the chosen paths in grid order. For
        // flags false, true, true it holds the second and third paths.
        for( int i = 0; i < thumbsCheckList.size(); i ++ ){
            if( thumbsCheckList.get(i) ) list.add( thumbsDataList.get(i) );
        }
        return list;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView check;
    }
}
