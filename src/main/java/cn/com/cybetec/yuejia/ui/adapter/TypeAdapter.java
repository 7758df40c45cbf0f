/*
 * Shows a list of TypeEntity names as buttons, drawing the one at selectItem with the selected
 * background and text color and all others with the unselected pair. The data comes through
 * setData, directly or via updataAdapter. setSelectItem changes only the stored index, so a redraw
 * has to be triggered after it.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.TypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：TypeAdapter
 */
public class TypeAdapter extends BaseAdapter {
    private List<TypeEntity> listdate;
    /**
     * Highlighted position; it starts at -1, which matches no row.
     */
    private int selectItem = -1;
    private Context context;

    public TypeAdapter(Context context, List<TypeEntity> listdate) {
        this.context = context;
        // A null list is replaced by an empty one, so later calls can rely on listdate being
        // non-null.
        setData(listdate);
    }

    @Override
    public int getCount() {
        return listdate.size();
    }

    @Override
    public TypeEntity getItem(int position) {
        return listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and then redraws all rows.
     */
    public void updataAdapter(List<TypeEntity> listdate) {
        setData(listdate);
        notifyDataSetChanged();
    }

    public void setData(List<TypeEntity> mData) {
        if (mData != null) {
            this.listdate = mData;
        } else {
            this.listdate = new ArrayList<TypeEntity>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows inflate a button and cache it in a holder stored in the tag; recycled rows read
        // that holder back.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_select_condition_btn,null);
            holder.name=(Button) convertView.findViewById(R.id.btn_item_select_condition);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both the selected and the unselected styles are set explicitly, because a recycled
        // button would otherwise keep whichever style it last had.
        if (listdate.size() > 0) {
            holder.name.setText(listdate.get(position).getName());
            if (position == selectItem) {
                holder.name.setBackgroundResource(R.drawable.shape_button_select_c1);
                holder.name.setTextColor(Color.parseColor("#ffae00"));
            } else {
                holder.name.setBackgroundResource(R.drawable.shape_button_select_c0);
                holder.name.setTextColor(Color.parseColor("#b0b0b0"));
            }
        }
        return convertView;
    }

    /**
     * Does not redraw; follow with notifyDataSetChanged or updataAdapter.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    class Holder {
        private Button name;
    }
}
