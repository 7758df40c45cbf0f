/*
 * Lists camps in a RecyclerView with an optional caller-supplied header at position 0 and a footer
 * after the last camp. Types are 1 for the header, 2 for the footer and 0 for a camp row at list
 * index position minus header count. Camp rows store their adapter position as the item view's
 * tag, which the row click handler passes to the registered listener. Each row shows the first
 * camp image, a verification badge, the title and, when present, a latest-news line that opens
 * that news item.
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
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.CampEntity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CampAdapter extends RecyclerView.Adapter {
    /**
     * Set to 1 when a header view was given, otherwise left at 0; it shifts positions to list
     * indices.
     */
    private int mHeaderCount = 0;//头部View个数
    private View mFootView;
    private List<CampEntity> mList;
    private Context context;
    private View view;
    private LayoutInflater inflater;

    /**
     * Shared ImageLoader singleton, declared protected so subclasses can reach it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public CampAdapter(Context context, List<CampEntity> list, View view, View mFootView) {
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
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    /**
     * 获取总共的item个数，列表的大小加上头部和尾部个数
     */
    @Override
    public int getItemCount() {
        // For example, 4 camps with a header and a footer give 6 positions: 0 is the header, 1 to
        // 4 are camps and 5 is the footer. A null list yields 0 regardless of header and footer.
        return mList == null ? 0 : mFootView!=null?mList.size() +  mHeaderCount+1:mList.size() +  mHeaderCount;
    }
    /**
     * 是否为最后一个item
     */
    public boolean isFooter(int position) {
        // Without a footer, this returns true for the last camp's position, so callers must also
        // check that a footer exists, as getItemViewType does.
        return mFootView != null ? position == (mHeaderCount+mList.size()) : position == (mHeaderCount+mList.size() - 1);
    }

    /**
     * 由于头部的索引调转，多了一个头部，为此，需要判断是否为头部，不然显示头部数据会显示异常 针对不同位置返回不同布局类型
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Without a header, position 0 is the first camp and only the footer check applies.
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
        // Header and footer holders reuse the views given to the constructor; only camp rows are
        // inflated.
        return 1 == viewType ? onCreateHeaderViewHolder(parent, viewType) :2 == viewType?
                onCreateFooterViewHolder(parent, viewType):onCreateItemViewHolder(parent,viewType);
    }

    /**
     * 创建数据viewholder，返回viewholder对象
     */
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The click handler is attached once here. It reads the position from the tag at click
        // time, so a rebound recycled row still reports the right position.
        View convertView=inflater.inflate(R.layout.item_camp,null);
        ViewHolder holder=new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the adapter position, including the header offset, not the
                // list index.
                if(mOnItemClickListener!=null){
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
        return holder;
    }
    /**
     * HeaderViewHolder
     */
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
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
     * 头部不需要绑定数据
     */
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
    }

    /**
     * 根据布局类型分别绑定头部、尾部或数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from the position keeps the cast below in step with the holder
        // created for that type.
        int vt = getItemViewType(position);
        if (vt == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (vt == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder,position);
        }

    }
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // With a header at position 0, the camp index is position minus one.
        final CampEntity entity=mList.get(position-mHeaderCount);
        //给itemView设置位置，点击时通过getTag取出
        holder.itemView.setTag(position);
        // Only the first image is shown, with "_new" removed from its URL. An empty array shows
        // the empty-image picture, so a recycled row drops the previous camp's.
        if(entity.getImg().length!=0){
            // String.replace removes every occurrence of "_new", not only a suffix. For example,
            // "a_new.jpg" loads as "a.jpg".
            imageLoader.displayImage(entity.getImg()[0].replace("_new",""), holder.img, ImageUtils.imagePic());
        }else{
            imageLoader.displayImage(null, holder.img, ImageUtils.imagePic());
        }
        // Only the exact string "0" hides the verification badge; any other value shows it. Both
        // branches set visibility because a recycled row otherwise keeps the state of the camp it
        // showed before.
        if(entity.getIsauthentication().equals("0")){
            holder.isauthentication.setVisibility(View.GONE);
        }else{
            holder.isauthentication.setVisibility(View.VISIBLE);
        }
        holder.title.setText(entity.getTitle());
        // An empty or null news text hides the line. A listener left from an earlier camp may stay
        // on the hidden line, but a GONE view receives no taps.
        if(TextUtils.isEmpty(entity.getNews())){
            holder.news.setVisibility(View.GONE);
        }else{
            holder.news.setVisibility(View.VISIBLE);
            // The news text is shown after a fixed label prefix.
            holder.news.setText("最新资讯: "+entity.getNews());
            holder.news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens GoodNewsActivity with the camp's news id under the extra "webid".
                    Intent intent = new Intent(context, GoodNewsActivity.class);
                    intent.putExtra("webid",entity.getNewid());
                    context.startActivity(intent);
                }
            });
        }

    }
    /**
     * Holds one camp row's image, badge, title and news views, looked up once from
     * R.layout.item_camp.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView img;

        private ImageView isauthentication;

        private TextView title,news;

        public ViewHolder(View view)
        {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_item_camp_img);
            isauthentication=(ImageView) view.findViewById(R.id.iv_item_camp_isauthentication);
            title=(TextView) view.findViewById(R.id.tv_item_camp_title);
            news=(TextView) view.findViewById(R.id.tv_item_camp_news);


        }
    }



    /**
     * Wraps the caller's header view as is; onBindHeaderViewHolder binds nothing to it.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public HeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View foot)
        {
            super(foot);
        }
    }

}
