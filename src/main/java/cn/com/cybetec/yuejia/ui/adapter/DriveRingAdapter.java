/*
 * Shows a list of posts in a RecyclerView, with an optional header view above and an optional
 * footer view below. getItemCount and getItemViewType split positions into header, post and footer
 * rows, and onCreateViewHolder and onBindViewHolder send each row to the matching create and bind
 * method. A post row shows the author, time, avatar, counts, city and up to three pictures in a
 * grid. The grid's cell width depends on how many pictures there are. Clicking a post passes its
 * adapter position to the listener set by setOnItemClickListener.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.DriveRingEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DriveRingAdapter extends RecyclerView.Adapter {
    private List<DriveRingEntity> mList;
    private Context context;
    /**
     * Becomes 1 only when a header view is passed in; every post index is shifted by this amount.
     */
    private int mHeaderCount = 0;//头部View个数
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Width passed in by the caller; the two-picture and three-picture layouts divide it into cell
     * widths.
     */
    private int zWidth = 0;

    //底部FootView
    private View mFootView;
    //顶部HeadView
    private View view;

    //声明一个OnItemClickListener
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //自定义接口
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);//调用onClick()方法的时候需要传入的参数
    }

    //构造方法
    public DriveRingAdapter(Context context, List<DriveRingEntity> mList, View view, View mFootView, int width) {
        this.mList = mList;
        this.context = context;
        this.view = view;
        // A null header means no header row, so post positions start at 0.
        if (view != null) {
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        this.inflater = LayoutInflater.from(context);
        this.zWidth = width;
        imageLoader = ImageLoader.getInstance();
    }

    //为ItemClickListener添加定义的监听器
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list gives no rows at all, even when a header or footer view exists.
        if (mList == null) {
            return 0;
        } else if (mFootView != null) {
            // For example, 5 posts with both a header and a footer give 5 + 1 + 1 = 7 rows.
            return mList.size() + mHeaderCount + 1;
        } else {
            return mList.size() + mHeaderCount;
        }
    }


    //ItemView的数据
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_dr_name;
        private TextView tv_item_dr_time;
        private TextView tv_item_dr_praise;
        private TextView tv_item_dr_comments;
        private TextView tv_item_dr_content;
        private TextView tv_item_dr_city;
        private MyGridView gv_san;
        private CircleImageView cv_item_icon;
        private TextView tv_item_ar_city_pre;

        public ViewHolder(View view) {
            super(view);
            tv_item_dr_name = (TextView) view.findViewById(R.id.tv_item_dr_name);
            tv_item_dr_time = (TextView) view.findViewById(R.id.tv_item_dr_time);
            tv_item_dr_praise = (TextView) view.findViewById(R.id.tv_item_dr_praise);
            tv_item_dr_comments = (TextView) view.findViewById(R.id.tv_item_dr_comments);
            tv_item_dr_content = (TextView) view.findViewById(R.id.tv_item_dr_content);
            tv_item_dr_city = (TextView) view.findViewById(R.id.tv_item_dr_city);
            gv_san = (MyGridView) view.findViewById(R.id.gv_san);
            cv_item_icon = (CircleImageView) view.findViewById(R.id.cv_item_icon);
            tv_item_ar_city_pre = (TextView) view.findViewById(R.id.tv_item_ar_city_pre);
        }
    }

    //HeadView的数据
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    //FootView的数据
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /*
     * 判断当前位置是否为FootView
     */
    public boolean isFooter(int position) {
        if (mFootView != null) {
            // With a footer, the footer sits right after the last post: with a header and 5 posts
            // it is at position 6. Without a footer this matches the last post's position, so
            // getItemViewType also checks mFootView.
            return position == (mHeaderCount + mList.size());
        } else {
            return position == (mHeaderCount + mList.size() - 1);
        }
    }

    /*
     * 获取ViewHolder的类型：0 普通项，1 HeadView，2 FootView
     */
    public int getItemViewType(int position) {
        // Position 0 is the header only when a header exists; otherwise position 0 is checked for
        // the footer or treated as a post.
        if (mHeaderCount != 0) {
            if (position == 0) {
                return 1;
            } else {
                if (isFooter(position) && mFootView != null) {
                    return 2;
                } else {
                    return 0;
                }
            }
        } else {
            if (isFooter(position) && mFootView != null) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == 2) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position to choose the cast, so it must match the
        // holder that onCreateViewHolder built for the same type.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);//HeadView不需要数据
        } else if (viewType == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);//FootView不需要数据
        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }
    }


    /**
     * 加载HeaderView
     */
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Wraps the single header View given to the constructor instead of inflating a new one;
        // parent and viewType are not used.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }


    /**
     * 加载FootView
     */
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }


    /**
     * 设置ItemView
     */
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, and the click listener is attached once here rather than on
        // every bind.
        View convertView = inflater.inflate(R.layout.item_drivering, null);

        ViewHolder viewHolder = new ViewHolder(convertView);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the adapter position stored at bind time, header included, so with
                // a header the first post is reported as 1.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });

        return viewHolder;
    }

    /*
     * 在ItemView中填充数据
     */
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // Subtracts the header offset: with a header, position 1 maps to list index 0.
        final DriveRingEntity entity = mList.get(position - mHeaderCount);
        holder.itemView.setTag(position);//将position保存在itemView的Tag中，以便点击时进行获取
        holder.tv_item_dr_name.setText(entity.getNickname());
        holder.tv_item_dr_time.setText(TimeUtils.getTimeByDate(entity.getTime()));
        imageLoader.displayImage(entity.getAvatar(), holder.cv_item_icon, ImageUtils.imageFace());
        holder.tv_item_dr_content.setText(entity.getContent());
        holder.tv_item_dr_comments.setText(entity.getCommentNum());
        holder.tv_item_dr_praise.setText(entity.getZanNum());

        // The city text and its label are hidden together when the city is null or empty, and
        // shown together otherwise.
        if (TextUtils.isEmpty(entity.getCity())) {
            holder.tv_item_dr_city.setVisibility(View.GONE);
            holder.tv_item_ar_city_pre.setVisibility(View.GONE);
            holder.tv_item_dr_city.setText(entity.getCity());
        } else {
            holder.tv_item_dr_city.setVisibility(View.VISIBLE);
            holder.tv_item_ar_city_pre.setVisibility(View.VISIBLE);
            holder.tv_item_dr_city.setText(entity.getCity());
        }

        // 最多显示三张图片
        String[] pic;
        // With more than three pictures the first three are copied into a new array. Otherwise pic
        // is the array returned by getPics.
        if (entity.getPics().length > 3) {
            pic = new String[3];
            pic[0] = entity.getPics()[0];
            pic[1] = entity.getPics()[1];
            pic[2] = entity.getPics()[2];
        } else {
            pic = entity.getPics();
        }
        holder.gv_san.setVisibility(View.VISIBLE);
        // Starts with one column per picture; the three-picture branch sets 3 columns explicitly.
        holder.gv_san.setNumColumns(pic.length);
        int width = 0;
        if (pic.length == 0) {
            holder.gv_san.setVisibility(View.GONE);
        } else if (pic.length == 1) {
            // A single picture gets a fixed 150 dp, converted to pixels. Its URL has "_new"
            // removed before display.
            width = ScreenUtils.dp2px(context, 150);
            pic[0] = entity.getPics()[0].replace("_new", "");
        } else if (pic.length == 2) {

            // Integer arithmetic: with zWidth 1080, (1080 - 10) / 2 = 535, then 535 * 30 / 34 =
            // 472.
            width = (this.zWidth - 10) / 2 * 30 / 34;
        } else if (pic.length >= 3) {
            holder.gv_san.setNumColumns(3);
            // With zWidth 1080, (1080 - 20) / 3 = 353, since integer division drops the remainder.
            width = (this.zWidth - 20) / 3;
        }
        // The cast needs the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        holder.gv_san.setAdapter(new ImageShowAdapter((Activity) context, pic, width));
        holder.gv_san.setClickable(false);
        holder.gv_san.setPressed(false);
        // The picture grid is made not clickable, not pressed and disabled, so its cells do not
        // react to touches.
        holder.gv_san.setEnabled(false);

    }

    /*
     * HeaderView不需要填充数据
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    }


    /*
     * FootView不需要填充数据
     */
    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {
    }
}
