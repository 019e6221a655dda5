/*
 * Lists location keyword strings in a dialog grid, starting from the keywords LocationSummaryUtil
 * provides, and setDatas can replace them. Each cell shows one keyword, with a bottom divider
 * whose visibility depends on how the cell's position pairs against the item count.
 */
package com.rallaren.fenravo.nativeapp.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.utils.LocationSummaryUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogDefaultLocationListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private SparseArray<WeakReference<View>> viewArray;
    private ArrayList<String> datas;

    public DialogDefaultLocationListAdapter(Context context){

        mContext = context;
        inflater = LayoutInflater.from(mContext);
        viewArray = new SparseArray<WeakReference<View>>();
        datas = LocationSummaryUtil.get().getKeywordList();
    }

    public void setDatas(ArrayList<String> datas){
        this.datas = datas;
        viewArray.clear();
        notifyDataSetChanged();
    }

    public void clearDatas(){
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public String getItem(int i) {
        // Out-of-range positions return an empty string rather than null.
        return i > -1 && i < getCount() ? datas.get(i) : "";
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        WeakReference<View> ref = viewArray.get(i);
        // The list is indexed directly, so i must be in range.
        String data = datas.get(i);
        // A view cached in viewArray is reused while its weak reference still holds it.
        if( ref != null && ref.get() != null ){
            view = ref.get();
        }else {
            view = inflater.inflate(R.layout.grid_item_dialog_defaul_local, null);
            TextView tvTitle = (TextView)view.findViewById(R.id.btn_dialog_default_local);
            tvTitle.setText( data );
            View lineBottom = view.findViewById(R.id.line_dialog_default_local_bottom);
            // Integer division pairs positions two by two. With 5 items, 5 / 2 is 2, so only
            // position 4 hides its divider. With 6 items no position reaches pair 3, so every
            // divider shows.
            lineBottom.setVisibility((getCount() / 2 == i / 2 ) ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
