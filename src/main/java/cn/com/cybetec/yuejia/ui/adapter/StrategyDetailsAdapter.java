/*
 * Shows StrategyDetailsEntity comments in a RecyclerView, each with avatar, nickname, content and
 * a city-plus-time line, between an optional header and an optional footer. Adapter positions run
 * header (position 0, if present), entries, then the footer. getItemViewType turns each position
 * into type 1, 2 or 0, and the create and bind callbacks dispatch on that type. Clicks report the
 * adapter position kept in each row's tag to the registered listener.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.StrategyDetailsEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类名：StrategyDetailsAdapter
 */
public class StrategyDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Caller's list, held by reference; entry i appears at adapter position i + mHeaderCount.
     */
    private List<StrategyDetailsEntity> mList;
    private Context context;
    /**
     * Caller-supplied header view; when non-null it sets mHeaderCount to 1, and every header
     * holder wraps it.
     */
    private View view;
    private View mFootView;
    /**
     * Either 0 or 1, fixed in the constructor, and used to offset list indexes against adapter
     * positions.
     */
    private int mHeaderCount = 0;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private LayoutInflater inflater;

    public StrategyDetailsAdapter(Context context, List<StrategyDetailsEntity> list, View view, View mFootView) {
        this.mList = list;
        this.context = context;
        this.view = view;
        if (view != null) mHeaderCount = 1;
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Entries plus header (0 or 1) plus footer (0 or 1). For example, 3 comments with a header
        // and no footer give 4. A null list gives 0 regardless of the header or footer.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
    }

    /**
     * With a footer, this matches the position after the last entry: header plus 3 entries gives
     * 4. Without a footer it matches the last entry itself, so callers must also check mFootView.
     */
    public boolean isFooter(int position) {
        boolean isFooter;
        if (mFootView != null) {
            isFooter = position == (mHeaderCount + mList.size());
        } else {
            isFooter = position == (mHeaderCount + mList.size() - 1);
        }
        return isFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned numbers are 1 for the header, 2 for the footer and 0 for entries;
        // onCreateViewHolder and onBindViewHolder rely on them.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // The type is recomputed here so each cast matches the holder class created for that
        // position's type.
        int type = getItemViewType(position);
        if (type == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (type == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((StrategyDetailsAdapter.ViewHolder) holder, position);
        }
    }

    public StrategyDetailsAdapter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params on the XML root are not applied.
        View inflater_view = inflater.inflate(R.layout.item_strategydetails, null);
        StrategyDetailsAdapter.ViewHolder viewHolder = new StrategyDetailsAdapter.ViewHolder(inflater_view);
        // The position is read from the tag when the click happens, because the holder is rebound
        // to other positions over time.
        inflater_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(StrategyDetailsAdapter.ViewHolder holder, int position) {
        // Subtracting the header count skips the header: with one, adapter position 1 is list
        // entry 0.
        StrategyDetailsEntity strategyDetailsEntity = mList.get(position - mHeaderCount);
        // The tag holds the adapter position, not the list index. Listeners therefore get a value
        // mHeaderCount higher than the entry's index in mList.
        holder.itemView.setTag(position);

        // Loads the avatar asynchronously into the circular image with the shared face display
        // options.
        imageLoader.displayImage(strategyDetailsEntity.getAvatar(), holder.iv_item_f_cm_avatar, ImageUtils.imageFace());

        holder.tv_item_f_cm_content.setText(strategyDetailsEntity.getContent());
        holder.tv_item_f_cm_name.setText(strategyDetailsEntity.getNickName());
        // With an empty city, the line shows only the label and the formatted time. Otherwise the
        // city is prefixed, followed by two spaces and the time from TimeUtils.getTimeByDate.
        if (TextUtils.isEmpty(strategyDetailsEntity.getCity())) {
            holder.tv_item_f_cm_time.setText("车友" + "  " + TimeUtils.getTimeByDate(strategyDetailsEntity.getCreateTime()));
        } else {
            holder.tv_item_f_cm_time.setText(strategyDetailsEntity.getCity() + "车友" + "  " + TimeUtils.getTimeByDate(strategyDetailsEntity.getCreateTime()));
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iv_item_f_cm_avatar;
        private TextView tv_item_f_cm_name;
        private TextView tv_item_f_cm_time;
        private TextView tv_item_f_cm_content;

        public ViewHolder(View view) {
            super(view);
            // Each field is bound to the item_sd view ids of the item_strategydetails layout, even
            // though the field names differ.
            iv_item_f_cm_avatar = (CircleImageView) view.findViewById(R.id.iv_item_sd_avatar);
            tv_item_f_cm_name = (TextView) view.findViewById(R.id.tv_item_sd_name);
            tv_item_f_cm_time = (TextView) view.findViewById(R.id.tv_item_sd_time);
            tv_item_f_cm_content = (TextView) view.findViewById(R.id.tv_item_sd_content);
        }
    }

    //顶部专用ViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every header holder reuses the one caller-supplied header view.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Nothing to bind, since the header's content is set by the caller.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

    }

    //底部专用ViewHolder
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder reuses the one mFootView.
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {

    }

    /**
     * Receives the clicked row view and its adapter position, which includes the header offset.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
