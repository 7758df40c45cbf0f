/*
 * Shows picker groups in a list, each with a name and a grid of sub-items. When a sub-item is
 * tapped, the state of every sub-item in every group is reset to "0" and the tapped one is set to
 * "1". Its name is then sent to a static header setter on one of two activities, chosen by
 * activityid, that activity's static popup is dismissed, and the list is redrawn.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.FatherEntity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampAllActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CamplistRedActivity;
import cn.com.cybetec.yuejia.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FatherAdapter extends BaseAdapter {
    private Context context;
    private List<FatherEntity> listdate;
    /**
     * Starts at -1 and is changed only through setSelectItem.
     */
    private int selectItem = -1;
    private provincesAdapter mAdapter;
    private int activityid;

    public FatherAdapter(Context context, List<FatherEntity> listdate, int activityid) {
        this.context = context;
        this.activityid = activityid;
        // setData swaps a null list for an empty one, so getCount and getItem never read through
        // null.
        setData(listdate);
    }

    @Override
    public int getCount() {
        return listdate.size();
    }

    @Override
    public FatherEntity getItem(int position) {
        return listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updataAdapter(List<FatherEntity> list) {
        setData(list);
        notifyDataSetChanged();
    }

    public void setData(List<FatherEntity> list) {
        if (list != null) {
            this.listdate = list;
        } else {
            this.listdate = new ArrayList<>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Final so that the click handler below changes the group of this row.
        final FatherEntity entity = listdate.get(position);
        // Reuses convertView when possible; the Holder saved in its tag avoids looking up the
        // views again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.camp_popright, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_camp_paixun);
            holder.gv_camp_paixun = (MyGridView) convertView.findViewById(R.id.gv_camp_paixun);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (listdate.size() > 0) {
            holder.name.setText(entity.getName());
            // A new child adapter is made for this group's sub-list on every getView; mAdapter
            // keeps only the latest one.
            mAdapter = new provincesAdapter(context,entity.getSonList());
            holder.gv_camp_paixun.setAdapter(mAdapter);
            holder.gv_camp_paixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 先清除所有分组的选中状态，再选中当前项
                    for (int k = 0; k < listdate.size(); k++) {

                        // The handler's position is the cell index in this row's grid, not the row
                        // position. Resetting every group first leaves one sub-item in the whole
                        // list with state "1".
                        for (int z = 0; z < listdate.get(k).getSonList().size(); z++) {
                            listdate.get(k).getSonList().get(z).setState("0");
                        }
                    }

                    entity.getSonList().get(position).setState("1");
                    String name = entity.getSonList().get(position).getName();
                    // activityid 1 uses the static members of CamplistRedActivity; any other value
                    // uses CampAllActivity.
                    if (activityid == 1) {
                        CamplistRedActivity.setHeadText(1, name, 0);
                        CamplistRedActivity.popLeft.dismiss();

                    } else {
                        CampAllActivity.setHeadText(1, name, 0);
                        CampAllActivity.popLeft.dismiss();

                    }
                    // Redraws all rows so that every grid is rebuilt from the new states.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public void setSelectItem(int select) {
        this.selectItem = select;
    }

    class Holder {
        private TextView name;
        private MyGridView gv_camp_paixun;
    }
}
