/*
 * Displays a list of camp entities as name rows in a RecyclerView, optionally framed by one
 * caller-supplied header view above and one footer view below. getItemCount, getItemViewType and
 * the two dispatchers share one position scheme: the header at 0 when present, the data rows next,
 * and the footer last when present. View type 1 is the header, 2 the footer and 0 a data row.
 * Clicks on data rows reach the registered listener with the adapter position, header included, so
 * callers subtract the header offset to index the list.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelectCampEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectCampAdapter extends RecyclerView.Adapter {

    private List<SelectCampEntity> mList;
    private Context context;
    private View view;
    private View mFootView;
    /**
     * Either 0 or 1, fixed by the constructor from whether a header view was passed; every data
     * index is the position minus this value.
     */
    private int mHeaderCount = 0;// 头部View个数
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;

    public SelectCampAdapter(Context context, List<SelectCampEntity> list, View mHeaderView, View mFootView) {
        this.mList = list;
        this.context = context;
        this.view = mHeaderView;
        if (mHeaderView != null) {
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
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
        // With a footer this matches the slot after the data, e.g. position 6 for a header and 5
        // camps; without one it matches the last data row, so getItemViewType also checks
        // mFootView before returning the footer type.
        return mFootView != null ? position == mHeaderCount + mList.size() : position == mHeaderCount + mList.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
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
        // The type is worked out again from the position; RecyclerView hands over a holder created
        // for that same type, which is what makes the casts below hold.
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
        // Inflated without a parent, so the layout_ attributes on the item layout's root are not
        // applied to the row.
        View convertView = inflater.inflate(R.layout.item_selectcamp, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the position saved at bind time instead of capturing one here, because
                    // this holder is rebound to other positions as rows scroll.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // Undoes the header offset: with a header, position 1 maps to list index 0.
        SelectCampEntity ce = mList.get(position - mHeaderCount);
        // The tag holds the adapter position, read back by the row click listener.
        holder.itemView.setTag(position);
        holder.tv_item_name.setText(ce.getName());
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Wraps the caller's header view itself; nothing is inflated, and its content stays under
        // the caller's control, which is why the bind step below is empty.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer likewise reuses the caller's view as is.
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
        private ImageView img;
        private TextView tv_item_name;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_item_selectcamp);
            tv_item_name = (TextView) view.findViewById(R.id.iv_item_selectcamp_name);
        }
    }

}
