/*
 * Lists camps with detailed rows in a RecyclerView, with an optional caller-supplied header at
 * position 0 and a footer after the last camp. Positions map to view type 1 for the header, 2 for
 * the footer and 0 for a camp row whose list index is the position minus the header count. Camp
 * rows keep their adapter position in the item view's tag, so the row click handler can pass it to
 * the registered listener. Each bind fills the picture, follow state, title, area, feature text,
 * distance, a level icon, a verification badge and an optional coupon block that opens the coupon
 * screen.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.CampAllEntity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampRedActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CampAllAdapter extends RecyclerView.Adapter {
    /**
     * Set to 1 by the constructor when a header view is given, otherwise left at 0.
     */
    private int mHeaderCount = 0;//头部View个数
    private View mFootView;
    private List<CampAllEntity> mList;
    private Context context;
    private View view;
    private LayoutInflater inflater;


    protected ImageLoader imageLoader = ImageLoader.getInstance();


    public CampAllAdapter(Context context, List<CampAllEntity> list, View view, View mFootView) {
        this.mList = list;
        this.context = context;
        this.view = view;
        if(view!=null)mHeaderCount = 1;
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
    }
    //define interface
    public static interface OnRecyclerViewItemClickListener {
       void onItemClick(View view , int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * Stays null until setOnItemClickListener is called. Row clicks check it at click time and do
     * nothing while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * 获取总共的item个数，列表的大小加上头部和尾部个数
     */
    @Override
    public int getItemCount() {
        // For 2 camps with no header but a footer, the count is 3: positions 0 and 1 are camps and
        // 2 is the footer. A null list yields 0.
        return mList == null ? 0 : mFootView!=null?mList.size() +  mHeaderCount+1:mList.size() +  mHeaderCount;
    }

    /**
     * 是否为最后一个item
     */
    public boolean isFooter(int position) {
        // In that example isFooter(2) is true. With no footer it would match position 1, the last
        // camp, so it only means "footer" together with a check that a footer exists.
        return mFootView != null ? position == (mHeaderCount+mList.size()) : position == (mHeaderCount+mList.size() - 1);
    }

    /**
     * 由于头部的索引调转，多了一个头部，为此，需要判断是否为头部，不然显示头部数据会显示异常 针对不同位置返回不同布局类型
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // With a header, position 0 becomes type 1 before any footer test is made.
        if (mHeaderCount != 0) {
            if (position == 0) {//这里判断是否是头部，如果是，就赋予特定的type值
                type = 1;
            } else {
                if (isFooter(position) && mFootView != null) {//这里进行了可有可无的尾部的相关判断赋值
                    type = 2;
                }
            }
        } else {
            if (isFooter(position) && mFootView != null) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 根据布局类型创建头部、尾部或数据的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the views passed to the constructor rather than inflating
        // new ones.
        return 1 == viewType ? onCreateHeaderViewHolder(parent, viewType) :2 == viewType?
                onCreateFooterViewHolder(parent, viewType):onCreateItemViewHolder(parent,viewType);
    }

    /**
     * 根据布局类型分别绑定头部、尾部或数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so each cast matches the holder built
        // for that type.
        int vt = getItemViewType(position);
        if (vt == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (vt == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder,position);
        }

    }

    /**
     * 创建数据viewholder，返回viewholder对象
     */
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Each created row gets one click handler. It takes the position from the tag set at bind
        // time, so recycled rows report their current position.
        View convertView=inflater.inflate(R.layout.item_campall,null);
        ViewHolder holder=new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the adapter position with the header offset included; subtract
                // mHeaderCount to index mList.
                if(mOnItemClickListener!=null){
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
        return holder;
    }
    /**
     * 头部不需要绑定数据
     */
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
    }

    /**
     * FooterViewHolder
     */
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder holder = new FooterViewHolder(mFootView);
        return holder;
    }

    /**
     * onBindFooterViewHolder（）给底部绑定布局
     */
    public void onBindFooterViewHolder(FooterViewHolder footerViewHolder, int position) {
    }

    /**
     * HeaderViewHolder
     */
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every call wraps the same header view instance.
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    public void onBindItemViewHolder(ViewHolder holder, final int position) {
        // The list index is the adapter position less the header row, if any.
        final CampAllEntity entity=mList.get(position-mHeaderCount);
        //给itemView设置位置，点击时通过getTag取出
        holder.itemView.setTag(position);
        // Only the first picture is shown, with "_new" removed from its URL. An empty array shows
        // the empty-image picture.
        if(entity.getPicture().length!=0){
            // Every "_new" in the first picture's URL is removed. For example, "p_new.png" is
            // loaded as "p.png".
            imageLoader.displayImage(entity.getPicture()[0].replace("_new",""), holder.iv_item_campall,ImageUtils.imagePic());
        }else{
            imageLoader.displayImage(null, holder.iv_item_campall,ImageUtils.imagePic());
        }
        // Only "1" shows the selected follow icon; any other value shows the plain one. Setting
        // the icon in both branches overwrites a recycled row's previous icon.
        if(entity.isFollow().equals("1")){
            holder.iv_item_campall_follow.setImageResource(R.mipmap.followselected);
        }else{
            holder.iv_item_campall_follow.setImageResource(R.mipmap.follow);
        }
        holder.tv_item_campall_title.setText(entity.getTitle());
        holder.tv_item_campall_area.setText(entity.getArea());
        holder.tv_item_campall_characteristic.setText(entity.getCharacteristic());
        // The distance is displayed exactly as the entity gives it, with no formatting or unit
        // added here.
        holder.tv_item_campall_distance.setText(entity.getDistance());
        // "1" to "4" pick lv1 to lv4. Anything else, such as "5", "0" or an empty string, falls
        // through to lv5.
        if(entity.getLevel().equals("1")){
            holder.iv_campall_lv.setImageResource(R.mipmap.lv1);
        }else if(entity.getLevel().equals("2")){
            holder.iv_campall_lv.setImageResource(R.mipmap.lv2);
        }else if(entity.getLevel().equals("3")){
            holder.iv_campall_lv.setImageResource(R.mipmap.lv3);
        }else if(entity.getLevel().equals("4")){
            holder.iv_campall_lv.setImageResource(R.mipmap.lv4);
        }else{
            holder.iv_campall_lv.setImageResource(R.mipmap.lv5);
        }
        // Unlike CampAdapter, which hides the badge only for "0", here any non-empty value, "0"
        // included, shows the verification badge. Only an empty or null value hides it.
        if(TextUtils.isEmpty(entity.isauthentication())){
            holder.iv_item_campall_isauthentication.setVisibility(View.GONE);
        }else{
            holder.iv_item_campall_isauthentication.setVisibility(View.VISIBLE);
        }
        // An empty or null coupon value hides the whole coupon block; otherwise the value becomes
        // the block's text.
        if(TextUtils.isEmpty(entity.getRed())){
            holder.rl_item_campall_red.setVisibility(View.GONE);
        }else{
            holder.rl_item_campall_red.setVisibility(View.VISIBLE);
            holder.tv_item_campall_red.setText(entity.getRed());
        }
        // The listener is attached whether or not the red block is visible. A tap opens
        // CampRedActivity with the coupon id under "redid".
        holder.rl_item_campall_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CampRedActivity.class);
                intent.putExtra("redid",entity.getRedid());
                context.startActivity(intent);
            }
        });

    }
    /**
     * Holds one row's picture, badge, follow and level images, its text views and the coupon
     * block, all looked up once from R.layout.item_campall.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iv_item_campall;
        private ImageView iv_item_campall_isauthentication;
        private TextView tv_item_campall_title,tv_item_campall_area,tv_item_campall_distance,tv_item_campall_characteristic,tv_item_campall_red;
        private ImageView iv_item_campall_follow;
        private ImageView iv_campall_lv;
        private LinearLayout rl_item_campall_red;

        public ViewHolder(View view)
        {
            super(view);
            iv_item_campall = (ImageView) view.findViewById(R.id.iv_item_campall);
            iv_item_campall_isauthentication=(ImageView) view.findViewById(R.id.iv_item_campall_isauthentication);
            iv_item_campall_follow=(ImageView) view.findViewById(R.id.iv_item_campall_follow);
            tv_item_campall_title=(TextView) view.findViewById(R.id.tv_item_campall_title);
            tv_item_campall_area=(TextView) view.findViewById(R.id.tv_item_campall_area);
            tv_item_campall_distance=(TextView) view.findViewById(R.id.tv_item_campall_distance);
            tv_item_campall_characteristic=(TextView) view.findViewById(R.id.tv_item_campall_characteristic);
            tv_item_campall_red=(TextView) view.findViewById(R.id.tv_item_campall_red);
            rl_item_campall_red=(LinearLayout)view.findViewById(R.id.rl_item_campall_red);
            iv_campall_lv=(ImageView)view.findViewById(R.id.iv_campall_lv);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public HeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Wraps the caller's footer view; onBindFooterViewHolder leaves it unchanged.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View foot)
        {
            super(foot);
        }
    }

}
