/*
 * Feeds a SwipeListView with point history rows held in one HistoryPoints object. setData replaces
 * that object, while setDataAdd copies a later page's rows into the existing one. getView colours
 * each row by whether its method is "minus" and puts a fixed title on coupon rows. getItemNo
 * exposes a row's no, and dataDel removes a row and reports the remaining count; nothing here
 * calls notifyDataSetChanged, so the caller refreshes the list.
 */
package com.rallaren.fenravo.nativeapp.adapter.balloon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.balloon.HistoryPoints;
import com.rallaren.fenravo.nativeapp.view.swipelistview.SwipeListView;

import java.util.HashMap;

public class BalloonHistoryPointsAdapter extends BaseAdapter {

    private final String TAG = BalloonHistoryPointsAdapter.class.getSimpleName();

    private Context context;
    private HistoryPoints DATA;
    public BalloonHistoryPointsAdapter(Context context) {
        this.context = context;
    }

    protected OnAddItemListener addItemListener;

    /**
     * Replaces the whole data set, so rows loaded earlier are dropped.
     */
    public void setData(HistoryPoints data) {
        DATA = data;
    }

    /**
     * Appends into the current object: 10 rows followed by a page of 5 gives getCount 15, and with
     * no data yet the passed object itself becomes the data set.
     */
    public void setDataAdd(HistoryPoints data) {
        if (DATA==null) {
            DATA = data;
        } else {
            for(int i=0; i<data.list.size(); ++i) {
                DATA.list.add(data.list.get(i));
            }
        }
    }

    /**
     * Zero until data is set, so the list stays empty before the first load.
     */
    @Override
    public int getCount() {
        int count=0;
        if(DATA!=null) count = DATA.list.size();
        return count;
    }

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
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, then its views are
            // cached in the tag for reuse.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_balloon_list_item, parent, false);
            holder = new ViewHolder();
            holder.balloon_type = (TextView) convertView.findViewById(R.id.balloon_type);
            holder.balloon_point = (TextView) convertView.findViewById(R.id.balloon_point);
            holder.balloon_title = (TextView) convertView.findViewById(R.id.balloon_title);
            holder.balloon_date = (TextView) convertView.findViewById(R.id.balloon_date);
            holder.bAction1 = (ImageView) convertView.findViewById(R.id.example_row_b_action_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ((SwipeListView)parent).recycle(convertView, position);

        // The cast above requires a SwipeListView parent; any method other than exactly "minus"
        // gets the pink badge and theme-coloured points, and "minus" gets the blue pair, with both
        // branches setting both values so a recycled row is fully restyled.
        if(!DATA.list.get(position).method.equals("minus")) {
            // plus
            holder.balloon_type.setBackgroundResource(R.drawable.background_pink_radius_10);
            holder.balloon_point.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            // minus
            holder.balloon_type.setBackgroundResource(R.drawable.background_blue_radius_10);
            holder.balloon_point.setTextColor(context.getResources().getColor(R.color.my_balloon_blue_color));
        }
        holder.balloon_type.setText(DATA.list.get(position).type);
        holder.balloon_point.setText(DATA.list.get(position).point);
        // Exact string match on type: coupon rows show a fixed title literal instead of the
        // entry's own title.
        if(DATA.list.get(position).type.equals("쿠폰")){
            holder.balloon_title.setText("쿠폰등록");

        } else {
            holder.balloon_title.setText(DATA.list.get(position).title);
        }

        holder.balloon_date.setText(DATA.list.get(position).datetime);

        return convertView;
    }

    class ViewHolder {
        TextView balloon_type;
        TextView balloon_point;
        TextView balloon_title;
        TextView balloon_date;
        ImageView bAction1;
    }

    public String getItemNo(int position) {
        return DATA.list.get(position).no;
    }
    /**
     * Returns getCount read after HistoryPoints.remove runs, so the caller can check whether any
     * rows remain.
     */
    public int dataDel(int position) {
        DATA.remove(position);
        return getCount();
    }

}
