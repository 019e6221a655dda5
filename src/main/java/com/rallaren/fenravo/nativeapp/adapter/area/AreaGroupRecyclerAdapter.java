/*
 * Lists area groups with one row highlighted and an icon on any group whose key equals its current
 * value. invalidateItem moves the highlight and redraws; update swaps in a new list. Rows are
 * reused through convertView, with a ViewHolder stored as the view's tag.
 */
package com.rallaren.fenravo.nativeapp.adapter.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.model.area.AreaGroup;

import java.util.ArrayList;

public class AreaGroupRecyclerAdapter extends ArrayAdapter<AreaGroup> {

    /**
     * Starts at 0, so the first group is highlighted until invalidateItem picks another.
     */
    private int selectedIndex = 0;
    private Context mContext;
    private ArrayList<AreaGroup> items;

    public AreaGroupRecyclerAdapter(Context context, ArrayList<AreaGroup> items) {
        super(context, R.layout.list_item_area_list, items);

        mContext = context;
        this.items = items;
    }

    /**
     * Only this adapter's own field changes; getCount and getItem read that field, not the list
     * given to the superclass.
     */
    public void update(ArrayList<AreaGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void invalidateItem(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AreaGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        // A new row is inflated once, and its three views are looked up and kept in the tag, so a
        // recycled row skips findViewById.
        if (v == null) {
            vh = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_area_list, null);
            vh.container = (RelativeLayout) v.findViewById(R.id.container);
            vh.textView = (TextView) v.findViewById(R.id.textView);
            vh.icon = (ImageView) v.findViewById(R.id.icon);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        AreaGroup item = items.get(position);
        // For a non-null item, both branches set text color, background and icon visibility, so
        // nothing carries over from a recycled row's previous position.
        if (item != null) {
            vh.textView.setText(item.name);
            if (selectedIndex == position) {
                vh.textView.setTextColor(mContext.getResources().getColor(R.color.black_333));

                vh.container.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            } else {
                vh.textView.setTextColor(mContext.getResources().getColor(R.color.gray_aaa));

                vh.container.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f4));
            }
            // Calls equals on key, so key must not be null.
            if (item.key.equals(item.current)) {
                vh.icon.setVisibility(View.VISIBLE);
            } else {
                vh.icon.setVisibility(View.GONE);
            }
        }
        return v;
    }

    class ViewHolder {
        public RelativeLayout container;
        public TextView textView;
        public ImageView icon;
    }
}
