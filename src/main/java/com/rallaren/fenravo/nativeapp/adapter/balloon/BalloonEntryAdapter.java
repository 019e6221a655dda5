/*
 * Binds a list of ProductItem rows into list_item_balloon_entry views, caching each row's child
 * views in a ViewHolder stored as the view's tag. getView reads one product and shows or hides the
 * sale label and the struck-through original price by its discount. It then writes the count text
 * through one of two private formatters, chosen by the isType flag, loads the decoded image URL
 * with Glide and toggles the sold-out label. setType only flips that flag, so rows already on
 * screen keep their old text until something such as invalidateItem rebinds them.
 */
package com.rallaren.fenravo.nativeapp.adapter.balloon;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.model.balloon.ProductItem;
import com.rallaren.fenravo.nativeapp.utils.StringUtil;
import com.fenravo.common.log.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;

public class BalloonEntryAdapter extends ArrayAdapter<ProductItem> {

    /**
     * getCount, getItem and getView all read this reference, the same list handed to ArrayAdapter
     * in the constructor.
     */
    private ArrayList<ProductItem> items;
    private Context mContext;

    /**
     * True selects the count text from getPrice, and false selects getExchagePrice, which can add
     * the discount; it starts true.
     */
    private boolean isType;

    public BalloonEntryAdapter(Context context, ArrayList<ProductItem> list) {
        super(context, 0, list);

        mContext = context;
        isType = true;

        items = list;
    }

    /**
     * The position is not used; every visible row is rebound.
     */
    public void invalidateItem(int position) {
        notifyDataSetChanged();
    }

    /**
     * Integer.valueOf throws NumberFormatException when txt is empty or not an integer; for "1500"
     * the result is a space, toNumFormat(1500), then the two suffix literals built below.
     */
    private String getPrice(String txt){
        String text = "개";
        text = text + " 응모";
        return " " + StringUtil.toNumFormat(Integer.valueOf(txt)) + text;
    }
    
    /**
     * The discount is appended in parentheses only when it is neither empty nor "0": ("1500",
     * "10") gives a space, toNumFormat(1500), the unit literal and " (10%)", while ("1500", "0")
     * leaves out the percentage part.
     */
    private String getExchagePrice(String txt, String discount){
        String text = "개";
        if(!discount.equals("") && !discount.equals("0")) {
            text = text + " (" + discount + "%)";
        }
        return " " + StringUtil.toNumFormat(Integer.valueOf(txt)) +  text;
    }

    public void setType(boolean isType) {
        Logger.e("BalloonEntryAdapter", "isType : " + isType);
        this.isType = isType;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder viewHolder;
        // A null convertView means there is no reusable row, so the layout is inflated and its
        // seven child views are looked up once and cached in the tag; recycled rows take them back
        // from the tag.
        if (v == null) {
            viewHolder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_balloon_entry, null);

            viewHolder.sale = (TextView) v.findViewById(R.id.sale);
            viewHolder.soldOut = (TextView) v.findViewById(R.id.soldOut);
            viewHolder.original = (TextView) v.findViewById(R.id.original);
            viewHolder.company = (TextView) v.findViewById(R.id.company);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.count = (TextView) v.findViewById(R.id.count);
            viewHolder.imageView = (ImageView) v.findViewById(R.id.imageView);

            v.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        ProductItem product = items.get(position);
        if (product != null) {
            // An empty or "0" discount means no sale: the sale label keeps its space (INVISIBLE)
            // while the original price leaves the layout (GONE); both branches set both
            // visibilities because a recycled row may carry the other state.
            if(product.discount.equals("")|| product.discount.equals("0")){
                viewHolder.sale.setVisibility(View.INVISIBLE);
                viewHolder.original.setVisibility(View.GONE);
            } else {
                viewHolder.sale.setVisibility(View.VISIBLE);
                viewHolder.original.setVisibility(View.VISIBLE);

                String temp = StringUtil.toNumFormat(Integer.valueOf(product.originalPrice)) + "개";

                viewHolder.original.setText(temp);
                // ORs in the strike-through flag so that the other paint flags on the view stay as
                // they are.
                viewHolder.original.setPaintFlags(viewHolder.original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            viewHolder.name.setText(product.name);
            viewHolder.company.setText(product.company);
            if(isType){
                viewHolder.count.setText(getPrice(product.price));
            } else {
                viewHolder.count.setText(getExchagePrice(product.price, product.discount));
            }

            try {

                // The stored image string is URL-encoded, so it is decoded as UTF-8 before Glide
                // loads it at 240 by 240 pixels with a cross-fade; any exception here is printed
                // and the row is still returned.
                String url = java.net.URLDecoder.decode(product.image, "utf-8");
                Glide
                    .with(mContext)
                        .load(url)
                        .override(120 * 2, 120 * 2)
                        .crossFade()
                        .into(viewHolder.imageView);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Set in both branches so that a recycled row does not keep a previous product's
            // sold-out label.
            if (product.soldout) {
                viewHolder.soldOut.setVisibility(View.VISIBLE);

            } else {
                viewHolder.soldOut.setVisibility(View.INVISIBLE);
            }
        }

        return v;
    }

    class ViewHolder {
        public TextView sale;
        public TextView soldOut;
        public TextView original;
        public TextView company;
        public TextView name;
        public TextView count;
        public ImageView imageView;
    }
}
