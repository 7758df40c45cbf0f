/*
 * BaseAdapter over ActivityRegistrationEntity rows that inflates item_activityregistration, finds
 * the avatar, name, owner and content views into an ArHolder, stores it as the row's tag and
 * returns the row. The entity fetched for the position is not written into the views here.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.ActivityRegistrationEntity;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
* description: 活动报名适配器
*/
public class ActivityRegistrationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held, not copied, and must be non-null for getCount.
     */
    private List<ActivityRegistrationEntity> dateList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ActivityRegistrationAdapter(Context mContext, List<ActivityRegistrationEntity> dateList) {
        this.mContext = mContext;
        this.dateList = dateList;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dateList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityRegistrationEntity activityRegistrationEntity = dateList.get(position);

        // Inflates only when no recycled row is given; otherwise the tag from the first inflation
        // is fetched again.
        if (convertView == null){
            ArHolder holder = new ArHolder();
            convertView = inflater.inflate(R.layout.item_activityregistration, null);
            holder.ar_avatar = (CircleImageView) convertView.findViewById(R.id.iv_item_ar_avatar);
            holder.arnickname=(TextView)convertView.findViewById(R.id.tv_item_ar_name);
            holder.arowner=(TextView)convertView.findViewById(R.id.tv_item_ar_car_owner);
            holder.arcontent=(TextView)convertView.findViewById(R.id.tv_item_ar_content);

            convertView.setTag(holder);

        }else{
            ArHolder holder = (ArHolder) convertView.getTag();
        }
        return convertView;
    }

    public class ArHolder {
        /**
         * arphone is never assigned in getView, so it stays null.
         */
        private TextView  arnickname,arowner,arphone,arcontent;
        private CircleImageView ar_avatar;
    }
}
