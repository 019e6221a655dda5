/*
 * Shows question categories in a dialog list, one text row per HashMap entry, with the label read
 * from its "key_name" value. Rows are built once per position and held through weak references in
 * viewArray. setDatas and clearDatas empty that cache so rows are rebuilt for the new data.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DialogDetailQNACategoryListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private SparseArray<WeakReference<View>> viewArray;
    private ArrayList<HashMap<String, Object>> datas;

    public DialogDetailQNACategoryListAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        viewArray = new SparseArray<WeakReference<View>>();
        datas = new ArrayList<HashMap<String, Object>>();
    }

    public void setDatas( ArrayList<HashMap<String, Object>> datas ){
        this.viewArray.clear();
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void clearDatas(){
        this.viewArray.clear();
        // The list held here is the one passed to setDatas, so clearing it empties the caller's
        // list too.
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
    public HashMap<String, Object> getItem(int position) {
        HashMap<String, Object> item = null;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        WeakReference<View> ref = viewArray.get(position);
        // The cached row is reused while the weak reference still holds it. Otherwise the row is
        // inflated and cached below.
        if( ref != null && ref.get() != null ){
            convertView = ref.get();
        }else {

            convertView = inflater.inflate(R.layout.list_item_dialog_detail_qna_category, null);
            HashMap<String, Object> data = datas.get(position);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_dialog_detail_qna_category);
            // Concatenating with "" turns a missing key into the text "null" rather than throwing.
            tvTitle.setText( data.get("key_name")+"" );

            // Only rows built here are cached, and the weak reference lets a row be collected once
            // nothing else holds it.
            viewArray.put(position, new WeakReference<View>(convertView));
        }

        return convertView;
    }
}
