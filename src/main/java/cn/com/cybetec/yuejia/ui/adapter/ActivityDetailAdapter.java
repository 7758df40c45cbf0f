/*
 * RecyclerView adapter for ActivityBriefintripEntity rows, with an optional header view and an
 * optional footer view passed to the constructor. View type 1 is the header at position 0, type 2
 * the footer after the last item, and type 0 an item, whose list index is its position minus the
 * header count. Item row clicks go to an optional listener with the adapter position. Each row
 * shows the name or an anonymous label, the type name, title, optional content, time and a dial
 * icon when a phone number is present.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.ActivityBriefintripEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
* description: 活动详情适配器
*/
@SuppressWarnings("ALL")
public class ActivityDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ActivityBriefintripEntity> mList;
    private Context context;
    private View view;
    private ImageLoader imageLoader;

    /**
     * Either 0 or 1, set from whether a header view was given; every position-to-index mapping
     * uses it.
     */
    private int mHeaderCount = 0;
    private View mFootView;

    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;



    public ActivityDetailAdapter(Context context, List<ActivityBriefintripEntity> list, View view, View mFootView) {
        this.mList = list;
        this.context = context;
        this.view = view;

        if (this.view != null) {
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }
    
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 even when a header or footer exists; e.g. 5 entries with header
        // and footer give 5 + 1 + 1 = 7.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
    }

    /**
     * With a footer, it sits at headerCount + size; without one, the last item's position matches,
     * but getItemViewType also requires mFootView, so that row stays an item.
     */
    public boolean isFooter(int position) {
        return (mFootView != null && position == (mHeaderCount + mList.size()))
                || (mFootView == null && position == (mHeaderCount + mList.size() - 1));
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // E.g. header, 5 entries and footer: position 0 is type 1, positions 1 to 5 are type 0,
        // position 6 is type 2.
        if (mHeaderCount != 0) {
            if (position == 0) {
                type = 1; // Header.
            } else if (isFooter(position) && mFootView != null) {
                type = 2; // Footer.
            } else {
                type = 0;
            }
        } else {
            if (isFooter(position) && mFootView != null) {
                type = 2;
            } else {
                type = 0;
            }
        }
        return type;
    }
    
     
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == 1) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == 2) {
            return onCreateFooterViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each cast matches the holder
        // onCreateViewHolder built for that type.
        final int type = getItemViewType(position);
        if (type == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (type == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }
    }


    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_activityregistration, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag holds the adapter position set at bind time, so with a header the
                    // listener receives list index + 1.
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // The tag is reset on every bind so a recycled row reports its current position.
        holder.itemView.setTag(position);
        // Subtracts the header row at position 0, if any.
        ActivityBriefintripEntity activityBriefintripEntity = mList.get(position - mHeaderCount);
        // getHide must be non-null, since equals is called on it; "1" shows a fixed anonymous name
        // and the default avatar instead of the entry's own.
        String hide = activityBriefintripEntity.getHide();
        if (hide.equals("1")) {
            holder.name.setText("匿名用户");
            holder.avatar.setImageResource(R.mipmap.default_useravatar);
        } else {
            holder.name.setText(activityBriefintripEntity.getName());
            imageLoader.displayImage(activityBriefintripEntity.getFace(), holder.avatar, ImageUtils.imageFace());
        }
        holder.owner.setText(activityBriefintripEntity.getTypename());
        holder.title.setText(activityBriefintripEntity.getTitle());
        String content = activityBriefintripEntity.getContent();
        // Visibility is set in both branches because a recycled holder may still carry the state
        // of an earlier row.
        if (TextUtils.isEmpty(content)){
            holder.content.setVisibility(View.GONE);
        }else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(activityBriefintripEntity.getContent());
        }
        holder.time.setText(activityBriefintripEntity.getTime());
        // getPhone must be non-null; a value of only spaces trims to empty and hides the icon.
        final String phone = activityBriefintripEntity.getPhone().trim();
        if (TextUtils.isEmpty(phone)){
            holder.phone.setVisibility(View.GONE);
        }else{
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the call
                    // to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    context.startActivity(intent);
                }
            });
        }
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every header holder wraps the same view object passed to the constructor.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);


        return headerViewHolder;
    }

    /**
     * Nothing to bind; the caller owns the content of the header and footer views.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {

    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int position) {

    }

    
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView  name,owner,title,content,time;
        private CircleImageView avatar;
        private ImageView phone;

        public ViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.iv_item_ar_avatar);
            name = (TextView) view.findViewById(R.id.tv_item_ar_name);
            owner = (TextView) view.findViewById(R.id.tv_item_ar_car_owner);
            title = (TextView) view.findViewById(R.id.tv_item_ar_title);
            content = (TextView) view.findViewById(R.id.tv_item_ar_content);
            time = (TextView) view.findViewById(R.id.tv_item_ar_car_time);
            phone = (ImageView) view.findViewById(R.id.iv_item_ar_phone);

        }
    }
    
    
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }
}
