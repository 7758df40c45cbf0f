/*
 * List adapter that shows each PoiItem's title and snippet in the platform's two-line list row. It
 * uses the given list directly, so the list must be non-null.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 搜索到的地点列表：名称和地址
 */
public class PoiAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PoiItem> list_data;

    public PoiAdapter(Context context, List<PoiItem> list_data) {
        this.list_data = list_data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items have no stable ids here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when none is recycled. Its two TextViews are kept in a
        // ViewHolder tag, so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            viewHolder.tv_title = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.tv_snippet = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PoiItem poiItem = list_data.get(position);
        viewHolder.tv_title.setText(poiItem.getTitle());
        viewHolder.tv_snippet.setText(poiItem.getSnippet());
        return convertView;
    }

    /**
     * Holds a row's title and snippet views between reuses.
     */
    public class ViewHolder {
        private TextView tv_title;
        private TextView tv_snippet;
    }
}
