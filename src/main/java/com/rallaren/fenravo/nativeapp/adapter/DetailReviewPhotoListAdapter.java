/*
 * Builds one list row per image album on external storage, each showing a cropped cover image, the
 * album's display name and its image count. The constructor runs the MediaStore queries once and
 * stores each album as a ContentValues in list. getView reads only the name, count and img_url
 * keys from those entries. Rows reuse their child views through a ViewHolder stored on the row
 * under a tag key.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;

import java.util.ArrayList;

public class DetailReviewPhotoListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ContentValues> list;

    public DetailReviewPhotoListAdapter(Context context){
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.list = new ArrayList<ContentValues>();
        getThumbInfo();
    }

    @Override
    public int getCount() {
        int count = 0;
        // The result is the number of albums collected by getThumbInfo.
        if( list != null ) count = list.size();
        return count;
    }

    @Override
    public ContentValues getItem(int position) {
        ContentValues item = null;
        // Out-of-range positions, including -1, yield null instead of throwing.
        if( position > -1 && position < getCount() ){
            item = list.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Unlike getItem, this indexes the list directly, so position must be in range.
        ContentValues data = list.get(position);
        if( convertView == null ){
            convertView = inflater.inflate(R.layout.list_item_detail_review_photo, null);
            ImageView iv = (ImageView)convertView.findViewById(R.id.iv_list_item_review_photo);
            TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_list_item_review_photo_title);
            TextView tvCount = (TextView)convertView.findViewById(R.id.tv_list_item_review_photo_count);
            ViewHolder holder = new ViewHolder();
            holder.image = iv;
            holder.title = tvTitle;
            holder.count = tvCount;
            // setTag(int, Object) needs an application resource id as its key, and a string
            // resource id serves that purpose.
            convertView.setTag(R.string.list_item_holder, holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag(R.string.list_item_holder);

        try {
            Glide.with(mContext).load("file://" + data.getAsString("img_url"))
                    .centerCrop().override(240, 180).into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.title.setText(data.getAsString("name"));
        // The count is stored as an Integer and read back as its string, so 12 becomes "12".
        holder.count.setText(data.getAsString("count"));

        return convertView;
    }


    private void getThumbInfo() {

        // one row per image bucket (album)
        String[] projection = {
                "distinct bucket_display_name as name",
                "bucket_id",
        };

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        while (cursor.moveToNext()) {

            ContentValues cv = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, cv);

            String[] proj = {"count(_data) as count", "_id", "_data", "orientation"};
            // count(_data) aggregates the whole bucket into one row, so _id, _data and orientation
            // come from a single image of that bucket, which becomes the album's cover.
            Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "bucket_id=?", new String[]{cv.getAsString("bucket_id")}, null);

            // The album is added only when this query yields a row. It then holds count, rotate,
            // id and img_url besides name and bucket_id.
            if (c.moveToNext()) {
                cv.put("count", c.getInt(c.getColumnIndex("count")));
                cv.put("rotate", c.getInt(c.getColumnIndex("orientation")));
                cv.put("id", c.getString(c.getColumnIndex("_id")));
                cv.put("img_url", c.getString(c.getColumnIndex("_data")));
                list.add(cv);
            }
            // Each inner cursor is closed before the next album is queried, so at most two cursors
            // are open at once.
            c.close();
        }
        cursor.close();
    }

    public class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView count;
    }

}
