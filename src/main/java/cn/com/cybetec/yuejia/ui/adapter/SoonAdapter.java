/*
 * Feeds a grid with at most the first three SelfDrivingEntity records, showing avatar, nickname
 * and name for each. While binding, it records each position's time TextView together with that
 * entity's aggregation time in mapList. getMapList exposes this list so other code can update the
 * time text later. Entries are appended only in position order, as rows are first bound.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：SoonAdapter
 */
public class SoonAdapter extends BaseAdapter {
    private List<SelfDrivingEntity> soonList;
    /**
     * One map per recorded position, with key "tv" holding the time TextView and key "time"
     * holding the aggregation time string; index i belongs to grid position i.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader;

    public SoonAdapter(Context mContext, List<SelfDrivingEntity> mList) {
        this.mContext = mContext;
        this.soonList = mList;
        inflater = LayoutInflater.from(mContext);
        imageLoader=ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Caps the count at three: 5 entries give 3, 2 entries give 2, and a null list gives 0.
        return soonList==null?0:soonList.size() > 3 ? 3 : soonList.size();
    }

    @Override
    public Object getItem(int position) {
        return soonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SoonHolder soonHolder;
        SelfDrivingEntity soonEntity=soonList.get(position);
        // A new cell is inflated and its views looked up once; recycled cells reuse the holder
        // stored in their tag.
        if (convertView==null){
            soonHolder=new SoonHolder();
            convertView=inflater.inflate(R.layout.gridview_soon,null);

            soonHolder.soon_avatar=(CircleImageView) convertView.findViewById(R.id.iv_soon_avatar);
            soonHolder.soonnickname=(TextView)convertView.findViewById(R.id.tv_soon_nickname);
            soonHolder.soontime=(TextView)convertView.findViewById(R.id.tv_soon_time);
            soonHolder.soontitle=(TextView)convertView.findViewById(R.id.tv_soon_title);
            soonHolder.view_soon_right=convertView.findViewById(R.id.view_soon_right);
            convertView.setTag(soonHolder);
        }else{
            soonHolder= (SoonHolder) convertView.getTag();
        }
        // The right-side view is hidden only on the first cell. Both branches are needed because a
        // recycled cell keeps its earlier visibility.
        if (position==0){
            soonHolder.view_soon_right.setVisibility(View.GONE);
        }else{
            soonHolder.view_soon_right.setVisibility(View.VISIBLE);
        }

        String time = soonEntity.getAggregationTime();

        // 记录时间控件与对应时间，供外部刷新显示
        if (position == mapList.size()) {
            Map<String, Object> map = new HashMap<>();
            map.put("tv", soonHolder.soontime);
            map.put("time", time);
            mapList.add(position, map);
        }
        imageLoader.displayImage(soonEntity.getFace(), soonHolder.soon_avatar, CommonUtils.imageface());
        soonHolder.soonnickname.setText(soonEntity.getNickname());
        soonHolder.soontitle.setText(soonEntity.getName());

        return convertView;
    }

    public class SoonHolder {
        private CircleImageView soon_avatar;
        private TextView soonnickname;
        private TextView soontime;
        private TextView soontitle;
        private View view_soon_right;
    }

    /**
     * Returns the live list itself, so changes seen through it track later binds.
     */
    public List<Map<String, Object>> getMapList() {
        return mapList;
    }

}
