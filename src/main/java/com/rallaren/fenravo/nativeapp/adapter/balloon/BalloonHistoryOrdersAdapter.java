/*
 * Feeds a SwipeListView with order history rows from one Order object whose list grows page by
 * page. setData keeps the first Order it receives and copies the rows of later ones into it.
 * getView binds one entry's thumbnail, company, name and date/receiver line. getItemNo and dataDel
 * let callers address a row by position, and since none of these mutators calls
 * notifyDataSetChanged, the caller has to after setData or dataDel.
 */
package com.rallaren.fenravo.nativeapp.adapter.balloon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.model.balloon.Order;
import com.rallaren.fenravo.nativeapp.view.swipelistview.SwipeListView;
import com.fenravo.common.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class BalloonHistoryOrdersAdapter extends BaseAdapter {

    private final String TAG = BalloonHistoryOrdersAdapter.class.getSimpleName();

    private Context context;
    private Order DATA;
    public BalloonHistoryOrdersAdapter(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * For example, a first page of 20 rows followed by a second of 20 leaves getCount at 40; only
     * the rows of the later Order are kept, not the object itself.
     */
    public void setData(Order data) {
        if (DATA==null) {
            DATA = data;
        } else {
            for(int i=0; i<data.list.size(); ++i) {
                DATA.list.add(data.list.get(i));
            }
        }
    }

    /**
     * Zero until setData has run, so the list is empty rather than failing before the first load.
     */
    @Override
    public int getCount() {
        int count=0;
        if(DATA!=null) count = DATA.list.size();
        return count;
    }

    /**
     * Always null; callers identify a row through getItemNo instead.
     */
    @Override
    public HashMap<String, String> getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated with the parent for its layout params but not attached, then its
        // four child views are cached in the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_balloon_list_order_item, parent, false);
            holder = new ViewHolder();

            holder.balloon_img = (ImageView) convertView.findViewById(R.id.thumb_img);
            holder.balloon_company = (TextView) convertView.findViewById(R.id.balloon_company);
            holder.balloon_name = (TextView) convertView.findViewById(R.id.balloon_name);
            holder.balloon_date = (TextView) convertView.findViewById(R.id.balloon_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ((SwipeListView)parent).recycle(convertView, position);

        // The cast above requires the parent to be a SwipeListView; if decoding the thumbnail
        // throws, url keeps its initial value and Glide is still called with it.
        String url = "";
        try {
            url = CommonUtil.decode(DATA.list.get(position).thumb);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Glide.with(context).load(url).into(holder.balloon_img);
        holder.balloon_company.setText(DATA.list.get(position).company);
        holder.balloon_name.setText(DATA.list.get(position).name);
        // Date and receiver share one line, separated by " | ".
        holder.balloon_date.setText(DATA.list.get(position).date + " | "+ DATA.list.get(position).receiver);

        return convertView;
    }

    class ViewHolder {
        ImageView balloon_img;
        TextView balloon_company;
        TextView balloon_name;
        TextView balloon_date;
    }

    public String getItemNo(int position) {
        return DATA.list.get(position).no;
    }
    /**
     * Delegates to Order.remove with the same position that getView and getItemNo use.
     */
    public void dataDel(int position) {
        DATA.remove(position);
    }
}
