/*
 * Shows a list of camps in a RecyclerView, with an optional header view above and an optional
 * footer view below. Positions are split into header, camp and footer rows, and each row is sent
 * to the matching create and bind method. A camp row shows a picture, a follow icon, a title, an
 * area, a feature line, a distance, and a verification badge. It also shows a block that appears
 * only when red text exists and opens CampRedActivity when tapped. Clicking a camp row passes its
 * adapter position to the listener set by setOnItemClickListener.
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
import cn.com.cybetec.yuejia.entity.FollowCampEntity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampRedActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowCampAdapter extends RecyclerView.Adapter {
    private List<FollowCampEntity> mList;
    private Context context;
    /**
     * Becomes 1 only when a header view is passed in; camp indices are shifted by this amount.
     */
    private int mHeaderCount = 0;//头部View个数
    private LayoutInflater inflater;
    /**
     * Gets the shared ImageLoader instance when the field is set up; it is used for every row's
     * picture.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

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
    public FollowCampAdapter(Context context, List<FollowCampEntity> mList, View view, View mFootView) {
        this.mList = mList;
        this.context = context;
        this.view = view;
        // A null header means no header row, so camp positions start at 0.
        if (view != null) {
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        this.inflater = LayoutInflater.from(context);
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
            // For example, 3 camps with a header and a footer give 5 rows.
            return mList.size() + mHeaderCount + 1;
        } else {
            return mList.size() + mHeaderCount;
        }
    }

    //ItemView的数据
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_item_campall;
        private ImageView iv_item_campall_isauthentication;
        private ImageView iv_item_campall_follow;
        private TextView tv_item_campall_title;
        private TextView tv_item_campall_area;
        private TextView tv_item_campall_distance;
        private TextView tv_item_campall_characteristic;
        private TextView tv_item_campall_red;
        private LinearLayout rl_item_campall_red;

        public ViewHolder(View view) {
            super(view);
            iv_item_campall = (ImageView) view.findViewById(R.id.iv_item_campall);
            iv_item_campall_isauthentication = (ImageView) view.findViewById(R.id.iv_item_campall_isauthentication);
            iv_item_campall_follow = (ImageView) view.findViewById(R.id.iv_item_campall_follow);
            tv_item_campall_title = (TextView) view.findViewById(R.id.tv_item_campall_title);
            tv_item_campall_area = (TextView) view.findViewById(R.id.tv_item_campall_area);
            tv_item_campall_distance = (TextView) view.findViewById(R.id.tv_item_campall_distance);
            tv_item_campall_characteristic = (TextView) view.findViewById(R.id.tv_item_campall_characteristic);
            tv_item_campall_red = (TextView) view.findViewById(R.id.tv_item_campall_red);
            rl_item_campall_red = (LinearLayout) view.findViewById(R.id.rl_item_campall_red);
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
            // With a footer, it sits right after the last camp: with a header and 3 camps it is at
            // position 4. Without a footer this matches the last camp, so getItemViewType also
            // checks mFootView.
            return position == (mHeaderCount + mList.size());
        } else {
            return position == (mHeaderCount + mList.size() - 1);
        }
    }

    /*
     * 获取ViewHolder的类型：0 普通项，1 HeadView，2 FootView
     */
    public int getItemViewType(int position) {
        // Codes: 1 for the header (position 0, only when a header exists), 2 for the footer, 0 for
        // a camp.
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
        // holder built in onCreateViewHolder.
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
        // Wraps the single header View given to the constructor; nothing is inflated.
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
        // Inflated with no parent, and the row click listener is attached once here rather than on
        // every bind.
        View convertView = inflater.inflate(R.layout.item_campall, null);

        ViewHolder viewHolder = new ViewHolder(convertView);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position tag set at bind time; it includes the header, so with a
                // header the first camp is reported as 1.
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
        final FollowCampEntity entity = mList.get(position - mHeaderCount);
        holder.itemView.setTag(position);//将position保存在itemView的Tag中，以便点击时进行获取
        // Only the first picture is shown. An empty array shows the empty-image picture.
        if (entity.getPicture().length != 0) {
            imageLoader.displayImage(entity.getPicture()[0], holder.iv_item_campall, ImageUtils.imagePic());
        } else {
            imageLoader.displayImage(null, holder.iv_item_campall, ImageUtils.imagePic());
        }
        // Any non-empty string from isFollow shows the selected icon, and null or empty shows the
        // plain one. Both branches set the icon, so a reused holder never keeps an old icon.
        if (!TextUtils.isEmpty(entity.isFollow())) {
            holder.iv_item_campall_follow.setImageResource(R.mipmap.followselected);
        } else {
            holder.iv_item_campall_follow.setImageResource(R.mipmap.follow);
        }
        holder.tv_item_campall_title.setText(entity.getTitle());
        holder.tv_item_campall_area.setText(entity.getArea());
        holder.tv_item_campall_characteristic.setText(entity.getCharacteristic());
        holder.tv_item_campall_distance.setText(entity.getDistance());

        // The verification badge is hidden when isauthentication is null or empty.
        if (TextUtils.isEmpty(entity.isauthentication())) {
            holder.iv_item_campall_isauthentication.setVisibility(View.GONE);
        } else {
            holder.iv_item_campall_isauthentication.setVisibility(View.VISIBLE);
        }

        // The red block is hidden when getRed is null or empty. Its text is set only when the
        // block is shown.
        if (TextUtils.isEmpty(entity.getRed())) {
            holder.rl_item_campall_red.setVisibility(View.GONE);
        } else {
            holder.rl_item_campall_red.setVisibility(View.VISIBLE);
            holder.tv_item_campall_red.setText(entity.getRed());
        }

        // Set on every bind so that the listener uses this row's camp, replacing the listener from
        // the holder's previous bind. A block set to GONE gets no taps.
        holder.rl_item_campall_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CampRedActivity.class);
                // The camp's redid is passed under the key "redid".
                intent.putExtra("redid", entity.getRedid());
                context.startActivity(intent);
            }
        });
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
