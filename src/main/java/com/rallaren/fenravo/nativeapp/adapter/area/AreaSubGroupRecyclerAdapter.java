/*
 * Lists the sub-groups of an area, showing a name and a count on each row, with at most one row
 * highlighted. Nothing is selected until invalidateItem sets selectedIndex; update replaces the
 * list and clearItems swaps in a new empty one, and each redraws. getView recycles rows through a
 * ViewHolder tag and resets text, arrow icon and background on every bind.
 */
package com.rallaren.fenravo.nativeapp.adapter.area;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.model.area.AreaSubGroup;

import java.util.ArrayList;

public class AreaSubGroupRecyclerAdapter extends ArrayAdapter<AreaSubGroup> {

    /**
     * -1 matches no position, so no row starts highlighted. Because the field is public, callers
     * can also set it without triggering a redraw.
     */
    public int selectedIndex = -1;
    private Context mContext;
    private ArrayList<AreaSubGroup> items;

    public AreaSubGroupRecyclerAdapter(Context context, ArrayList<AreaSubGroup> items) {
        // Passes 0 as the layout id; getView inflates list_item_area_sub itself.
        super(context, 0, items);

        mContext = context;
        this.items = items;
    }

    public void update(ArrayList<AreaSubGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void invalidateItem(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Assigns a fresh list, so the list given earlier is left unchanged.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AreaSubGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        if (v == null) {
            vh = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_area_sub, null);
            vh.container = (RelativeLayout) v.findViewById(R.id.container);
            vh.textView = (TextView) v.findViewById(R.id.textView);
            vh.icon = (ImageView) v.findViewById(R.id.icon);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        AreaSubGroup item = items.get(position);
        if (item != null) {
            // A selected row shows its name and count in white on the theme color with a white
            // arrow. Other rows use dark text, a separately colored count and a gray arrow on
            // white.
            if (selectedIndex == position) {
                // name and motelCounts are inserted into the markup as they are, and Html.fromHtml
                // turns the font tags into colored spans.
                String html = "<font color='#FFFFFF'>" + item.name + "</font> <font color='#FFFFFF'>" + item.motelCounts + "</font>";
                vh.textView.setText(Html.fromHtml(html));

                // Glide loads the arrow drawable at 32 by 60 pixels into the recycled icon view,
                // replacing whatever it showed before.
                Glide.with(mContext)
                        .load(R.drawable.icon_list_arrow_white)
                        .override(32, 60)
                        .into(vh.icon);

                vh.container.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                String html = "<font color='#333333'>" + item.name + "</font> <font color='#FF5176'>" + item.motelCounts + "</font>";
                vh.textView.setText(Html.fromHtml(html));

                Glide.with(mContext)
                        .load(R.drawable.arrow_right_gray)
                        .override(32, 60)
                        .into(vh.icon);

                vh.container.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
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
