/*
 * Fills a ListView or similar widget with SelfDrivingEntity rows, each showing a cover image
 * loaded asynchronously and the entry name. getView inflates item_hispublication only when there
 * is no view to reuse, and it keeps the found child views in an HpHolder stored as the view's tag.
 * Recycled rows skip the lookup and are simply rebound to the entry at their new position.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HisPublicationAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<SelfDrivingEntity> hpList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public HisPublicationAdapter (Context context,List<SelfDrivingEntity> hpList) {
        super ();
        mContext=context;
        this.hpList=hpList;
        inflater=LayoutInflater.from (context);
    }

    @Override
    public int getCount() {
       // hpList must be non-null, since the count and every lookup read it directly.
       return hpList.size();
    }

    @Override
    public Object getItem(int position) {
      return hpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are inserted or removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final SelfDrivingEntity entity=hpList.get(position);
        HpHolder holder;
        // Inflates and looks up child views only for a fresh row, while reused rows get their
        // cached holder back from the tag.
        if (convertView==null){
            holder=new HpHolder();
            convertView=inflater.inflate(R.layout.item_hispublication,null);
            holder.img=(ImageView) convertView.findViewById(R.id.iv_item_hl_img);
            holder.title=(TextView)convertView.findViewById(R.id.tv_item_hl_title);
            holder.readnumber=(TextView)convertView.findViewById(R.id.tv_item_hl_readnumber);
            convertView.setTag(holder);
        }else {
            holder=(HpHolder)convertView.getTag();
        }
        // The image loads asynchronously through ImageLoader using the shared
        // ImageUtils.imagePic() display options.
        imageLoader.displayImage(entity.getPicFace(), holder.img, ImageUtils.imagePic());
        holder.title.setText(entity.getName());
        return convertView;
    }

    /**
     * Caches a row's child views, and one instance is kept as each inflated row's tag.
     */
    public  class HpHolder {
       private ImageView img;
       private TextView title;
       private TextView readnumber;
    }
}
