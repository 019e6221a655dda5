/*
 * Lists the stations of a line, each row showing the station name, its motelCounts text and an
 * arrow icon. invalidateItem records which row is selected and redraws. getView draws that row
 * with white text and a white arrow on the theme colour, and draws the others with a dark name,
 * pink count and gray arrow on white. update swaps the list without touching the selection.
 */
package com.rallaren.fenravo.nativeapp.adapter.subway;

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
import com.rallaren.fenravo.nativeapp.model.subway.Station;

import java.util.ArrayList;

public class StationGroupRecyclerAdapter extends ArrayAdapter<Station> {

	/**
	 * getCount, getItem and getView read this field, which update() replaces.
	 */
	private ArrayList<Station> items;
	
	private Context mContext;
	
	/**
	 * Starts at -1, which matches no position, so no station is highlighted until invalidateItem
	 * is called.
	 */
	private int selectedIndex = -1;

	public StationGroupRecyclerAdapter(Context context, ArrayList<Station> list) {
		super(context, 0, list);
		
		mContext = context;
		items = list;
		
	}
	
	public void invalidateItem(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}
	
	public void update(ArrayList<Station> _items) {
		items = _items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Station getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		final ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_subway_station_list, null);

			viewHolder.container = (RelativeLayout) v.findViewById(R.id.container);
			viewHolder.textView = (TextView)v.findViewById(R.id.textView);
			viewHolder.icon = (ImageView)v.findViewById(R.id.icon);

			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		Station station = items.get(position);
		if (station != null) {
			
			String title = station.name;
			String deps = station.motelCounts;
			
			// Name and count are joined into one HTML string with a font colour for each and
			// rendered through Html.fromHtml, and Glide loads the arrow drawable at 32 by 60
			// pixels; any exception is printed and the row is returned as it stands.
			try {
				if (selectedIndex == position) {
					String text = "<font color='#FFFFFF'>" + title + "</font> <font color='#FFFFFF'>" + deps + "</font>";
					viewHolder.textView.setText(Html.fromHtml(text));
					Glide.with(mContext).load(R.drawable.icon_list_arrow_white).override(32, 60).into(viewHolder.icon);
					viewHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
				} else {
					String text = "<font color='#333333'>" + title + "</font> <font color='#FF5176'>" + deps + "</font>";
					viewHolder.textView.setText(Html.fromHtml(text));
					Glide.with(mContext).load(R.drawable.arrow_right_gray).override(32, 60).into(viewHolder.icon);
					viewHolder.container.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
				}
			} catch (Exception e) {
				e.printStackTrace();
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
