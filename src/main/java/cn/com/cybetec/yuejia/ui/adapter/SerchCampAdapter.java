/*
 * Lists searched camps as title rows in a RecyclerView, with an optional caller-supplied header
 * before them and footer after. Positions are the header at 0 if one was given, then one row per
 * entity, then the footer if one was given. View type 1 marks the header, 2 the footer and 0 a
 * title row, and counting, type lookup, creation and binding all follow that scheme. Row clicks
 * pass the adapter position, header included, to the registered listener.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.CampAllEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SerchCampAdapter extends RecyclerView.Adapter {

    private List<CampAllEntity> mList;
    private Context context;
    private View view;
    private View mFootView;
    /**
     * Becomes 1 in the constructor when a header view is passed; list indexes are positions minus
     * this value.
     */
    private int mHeaderCount = 0;// 头部View个数
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public SerchCampAdapter(Context context, List<CampAllEntity> list, View mHeaderView, View mFootView) {
        this.mList = list;
        this.context = context;
        this.view = mHeaderView;
        if (mHeaderView != null) {
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        } else if (mFootView != null) {
            return mList.size() + mHeaderCount + 1;// 1是底部View
        } else {
            return mList.size() + mHeaderCount;
        }
    }

    public boolean isFooter(int position) {
        // Without a footer this is true for the last title row; getItemViewType pairs it with a
        // mFootView check so that row stays type 0.
        return mFootView != null ? position == mHeaderCount + mList.size() : position == mHeaderCount + mList.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header and no data, position 0 is the header and position 1 the footer when one
        // exists.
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
        return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType)
                : viewType == 2 ? onCreateFooterViewHolder(parent, viewType) : onCreateItemViewHolder(parent,
                viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView passes a holder created for this same type, which the casts below depend
        // on.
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
        // Inflated with no parent view, so the layout_ attributes on the item layout's root are
        // not applied to the row.
        View convertView = inflater.inflate(R.layout.item_serch_self_driver, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag is read at click time because a holder is rebound to new positions
                    // as the list scrolls.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // Header offset removed: with a header, position 1 is list index 0.
        CampAllEntity ca = mList.get(position - mHeaderCount);
        // The tag holds the adapter position, read back by the row click listener.
        holder.itemView.setTag(position);
        holder.title.setText(ca.getTitle());
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The caller's header view is used directly and is never inflated or bound here.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is the caller's view too, with nothing to bind.
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_serch_self_driver_title);
        }
    }

}
