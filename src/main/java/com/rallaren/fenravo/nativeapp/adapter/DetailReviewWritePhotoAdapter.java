/*
 * Holds the image paths chosen for a review and shows them in a grid, each cell with a thumbnail
 * and a remove button. Paths arrive through setDatas or addDatas, and addDatas refuses any batch
 * that would take the total above ten. getImagePaths hands back the live list. Built cells are
 * cached per position through weak references, and each change made through the adapter clears
 * that cache so cells are rebuilt with fresh positions.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DetailReviewWritePhotoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Cells are cached by position. A missing or collected entry causes the cell to be inflated
     * again.
     */
    private SparseArray<WeakReference<View>> viewArray;
    private ArrayList<String> datas;

    public DetailReviewWritePhotoAdapter(Context context){
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.viewArray = new SparseArray<WeakReference<View>>();
        this.datas = new ArrayList<String>();
    }

    public ArrayList<String> getImagePaths(){
        // The returned list is the adapter's own, so changing it changes the grid's data without a
        // notifyDataSetChanged call.
        return this.datas;
    }

    public void setDatas(ArrayList<String> datas){
        this.viewArray.clear();
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(ArrayList<String> datas){

        // The whole batch is rejected, not trimmed. With 8 paths held, adding 3 gives 11 and only
        // the toast appears, while adding 2 is accepted.
        if( this.datas.size() + datas.size() > 10 ){
            Toast.makeText(mContext, "최대 10개까지 등록가능합니다", Toast.LENGTH_SHORT).show();
        }else {
            this.viewArray.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clearDatas(){
        this.viewArray.clear();
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if( datas != null ) count = datas.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if( position > -1 && position < getCount() ){
            item = datas.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        WeakReference<View> ref = viewArray.get(position);
        // A cached cell is reused even if a different recycled view is passed in.
        if( ref != null && ref.get() != null ){
            view = ref.get();
        }else {
            view = inflater.inflate(R.layout.grid_item_review_write_photo, null);
            String data =datas.get(position);
            ImageView iv = (ImageView)view.findViewById(R.id.iv_grid_item_review_write_photo);
            try {
                Glide.with( mContext ).load( "file://" + data ).centerCrop().override(240, 200).into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageButton btnX = (ImageButton)view.findViewById(R.id.btn_grid_item_review_write_photo_x);
            // The position is stored on the button when the cell is built, which is why the cache
            // is cleared on every change: a cell must not keep an old position.
            btnX.setTag(R.string.list_item_data, position);
            btnX.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    switch( event.getAction() ){

                        case MotionEvent.ACTION_UP:
                            int position = (int)view.getTag(R.string.list_item_data);
                            // After removal the later paths shift down one index, so the cache is
                            // cleared and all cells are rebuilt with their new positions.
                            datas.remove( position );
                            viewArray.clear();
                            notifyDataSetChanged();
                            break;
                    }

                    // Returning false leaves the touch unconsumed, so the button still receives
                    // it.
                    return false;
                }
            });
            viewArray.put(position, new WeakReference<View>(view));
        }
        return view;
    }
}
