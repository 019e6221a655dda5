/*
 * Lists subway lines, each row showing the line's name and a small filled circle in the line's RGB
 * colour. One row is marked selected: invalidateItem moves the selection and redraws. getView
 * gives that row a visible icon, dark text and a white background, while every other row hides the
 * icon on a gray background. update swaps in a new list but leaves selectedIndex unchanged.
 */
package com.rallaren.fenravo.nativeapp.adapter.subway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.model.subway.Line;

import java.util.ArrayList;

public class LineGroupRecyclerAdapter extends ArrayAdapter<Line> {

	/**
	 * getCount, getItem, getLineName and getView read this field, so rows follow update();
	 * ArrayAdapter's own methods such as add still act on the list given to the constructor.
	 */
	private ArrayList<Line> items;
	
	private Context mContext;
	
	/**
	 * Starts at 0, so the first line is highlighted before any selection is made.
	 */
	private int selectedIndex = 0;

	public LineGroupRecyclerAdapter(Context context, ArrayList<Line> list) {
		super(context, 0, list);
		
		mContext = context;
		items = list;
		
	}
	
	public void invalidateItem(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}
	
	public void update(ArrayList<Line> _items) {
		items = _items;
		notifyDataSetChanged();
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list.
	 */
	public String getLineName(int position) {
		return items.get(position).name;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Line getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		final ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_subway_line_list, null);

			viewHolder.container = (RelativeLayout) v.findViewById(R.id.container);
			viewHolder.textView = (TextView)v.findViewById(R.id.textView);
			viewHolder.icon = (ImageView)v.findViewById(R.id.icon);

			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		Line line = items.get(position);
		if (line != null) {
			viewHolder.textView.setText(line.name);
			// Color.rgb packs the three components into an opaque colour, and a new circle bitmap
			// is drawn on every bind.
			viewHolder.icon.setImageBitmap(getCircleBitmap(Color.rgb(line.colorRed, line.colorGreen, line.colorBlue)));
		}

		// Checked outside the null test so that every row gets a style; both branches set all
		// three properties because rows are recycled.
		if (selectedIndex == position) {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.black_333));
			viewHolder.container.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		} else {
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.gray_aaa));
			viewHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f4));
		}
		
		return v;
	}

	class ViewHolder {
		public RelativeLayout container;
		public TextView textView;
		public ImageView icon;
	}

	/**
	 * Builds a square bitmap whose side is the padding_10 dimension in pixels, clears it to
	 * transparent and draws an oval filling the whole square, so it shows as a circle in the given
	 * colour.
	 */
	private Bitmap getCircleBitmap(int color) {
		int dimen = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_10);
		Bitmap output = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, dimen, dimen);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		
		paint.setColor(color);
		
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		return output;
	}
}
