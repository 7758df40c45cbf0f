/*
 * Adapter over a list of AboutDrivingEntity for a list view; getView hands back convertView as
 * given, so this class does not inflate or fill rows, and AboutDrivingHolder is not used.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.entity.AboutDrivingEntity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
* description: 相关自驾游适配器
*/
public class AboutDrivingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<AboutDrivingEntity> aboutDrivingList;

    /**
     * Shared singleton, initialised below with a default configuration each time an adapter is
     * constructed.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public AboutDrivingAdapter(Context mContext, List<AboutDrivingEntity> aboutDrivingList) {
        this.mContext = mContext;
        this.aboutDrivingList = aboutDrivingList;
        this.inflater = LayoutInflater.from(mContext);
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is held, not copied, so later changes to it change the
        // count.
        return aboutDrivingList.size();
    }

    @Override
    public Object getItem(int position) {
        return aboutDrivingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public class AboutDrivingHolder {
        private TextView  adarea,adnickname,adtitle,adnumber,adtime;
        private ImageView adimage;
    }
}
