/*
 * Displays a list of SelfDrivingEntity records in a RecyclerView, with an optional caller-supplied
 * header view before them and an optional caller-supplied footer view after them. Adapter
 * positions run header (if any), then the entries in list order, then footer (if any).
 * getItemCount, isFooter and getItemViewType all derive that layout from mHeaderCount and the list
 * size, and onCreateViewHolder and onBindViewHolder dispatch on the resulting type code. Rows are
 * inflated from a layout, filled from the entity, and have their images loaded through the shared
 * ImageLoader instance. A tap on a row goes to the optional listener with the row's adapter
 * position, read back from the view tag that binding sets.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreSelfDriverAdapter extends RecyclerView.Adapter {
    private List<SelfDrivingEntity> mList;
    private Context context;
    private View view;
    private View mFootView;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Either 0 or 1. The constructor sets it to 1 only when a header view is given, and every
     * position-to-index conversion subtracts it.
     */
    private int mHeaderCount = 0;
    private int zWidth = 0;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MoreSelfDriverAdapter(Context context, List<SelfDrivingEntity> list , View view, View mFootView, int zWidth) {
        mList = list;
        this.context = context;
        this.view = view;
        if(view != null){
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
        this.zWidth = zWidth;
        imageLoader = ImageLoader.getInstance();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list yields no rows at all, even when header or footer views exist. Example: a
        // header, three entities and a footer give 1 + 3 + 1 = 5 positions.
        return mList == null ? 0 : mFootView!=null? mList.size() + mHeaderCount+1 : mList.size() + mHeaderCount;
    }
    public boolean isFooter(int position) {
        // With a footer, the footer sits right after the last entity (position 1 + 3 = 4 in the
        // example above). Without one, this returns true for the last entity's position, and
        // getItemViewType also checks mFootView != null so that row still binds as a normal item.
        return mFootView != null ? (position == mHeaderCount+ mList.size()) : (position == mHeaderCount+ mList.size() - 1);
    }

    // 1 = header, 2 = footer, 0 = normal item
    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so position 0 is the header whenever one exists, even if the
        // list is empty.
        if (mHeaderCount != 0) {
            if (position == 0) {
                return 1;
            } else if (isFooter(position) && mFootView != null) {
                return 2;
            } else {
                return 0;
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
        // Any type code other than 1 or 2 gets a regular entity row.
        return (viewType == 1) ? onCreateHeaderViewHolder(parent, viewType) : (viewType == 2) ? onCreateFooterViewHolder(parent, viewType) :
                onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so that each cast below matches the holder
        // class created for that same type.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (viewType == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }
    }

    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The click listener is attached once per holder and survives recycling, so it reads the
        // position from the tag rather than capturing one.
        view = inflater.inflate(R.layout.item_more_self_driver, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag holds the adapter position with the header counted, so when a header
                    // exists the list index is this value minus one.
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return viewHolder;
    }
    public void onBindItemViewHolder(final ViewHolder holder, int position) {
        // Position 1 with a header maps to mList.get(0).
        final SelfDrivingEntity entity = mList.get(position - mHeaderCount);
        holder.itemView.setTag(position);
        holder.title.setText(entity.getName());
        holder.address.setText(entity.getAddress());
        holder.date.setText(entity.getDay());
        holder.nickname.setText(entity.getNickname());
        String[] pics = entity.getPics();
        String pic;
        // Only the first picture is shown. An empty array gives an empty URI instead of an index
        // error.
        if (pics.length == 0) {
            pic = "";
        } else {
            pic = pics[0];
        }
        imageLoader.displayImage(pic, holder.pic, ImageUtils.imagePic());
        holder.time.setText(TimeUtils.stringForm(entity.getAggregationTime(),"yyyy-MM-dd HH:mm"));
        holder.date.setText(entity.getDay());
        // Only the exact string "1" shows the follow icon. Both branches set visibility because a
        // recycled holder keeps the previous row's state.
        if (entity.getIsFollow().equals("1")) {
            holder.follow.setVisibility(View.VISIBLE);
        } else {
            holder.follow.setVisibility(View.GONE);
        }
        holder.city.setText(entity.getCity());
        // A null or empty tag hides the label, so no stale text from a recycled row stays visible.
        if (TextUtils.isEmpty(entity.getTag())) {
            holder.type.setVisibility(View.GONE);
        } else {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(entity.getTag());
        }
        String peopleCount = entity.getPeopleCount();
        // Shown as joined/total, with a missing count displayed as 0: a null count and a num of
        // "6" give "0/6".
        if(TextUtils.isEmpty(peopleCount)){
            holder.num.setText("0/"+entity.getNum());
        }else{
            holder.num.setText(peopleCount+"/"+entity.getNum());
        }

        imageLoader.displayImage(entity.getFace(), holder.face, ImageUtils.imageFace());
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Wraps the view instance passed to the constructor. The header is never inflated here,
        // and its content is whatever the caller placed in it.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Nothing to bind, because the caller owns and fills both the header and footer views.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {
    }

    /**
     * Looks up the row's child views once by id, so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView address;
        private TextView time;
        private TextView date;
        private TextView num;
        private TextView type;
        private ImageView pic;
        private TextView nickname;
        private CircleImageView face;
        private TextView city;
        private ImageView follow;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_more_self_driver_title);
            address = view.findViewById(R.id.tv_more_self_driver_address);
            time = view.findViewById(R.id.tv_more_self_driver_time);
            date = view.findViewById(R.id.tv_more_self_driver_date);
            num = view.findViewById(R.id.tv_more_self_driver_num);
            type = view.findViewById(R.id.tv_more_self_driver_type);
            pic = view.findViewById(R.id.iv_more_self_driver);
            nickname = view.findViewById(R.id.tv_more_self_driver_nickname);
            face = view.findViewById(R.id.iv_more_self_driver_face);
            city = view.findViewById(R.id.tv_more_self_driver_city);
            follow = view.findViewById(R.id.iv_more_self_driver_follow);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
