/*
 * Shows a list of coupons in a RecyclerView, with an optional header view before them and an
 * optional footer view after them. getItemCount, isFooter and getItemViewType map each position to
 * type 1 (header), 2 (footer) or 0 (coupon), and onCreateViewHolder and onBindViewHolder dispatch
 * on that type. Each coupon row shows title, validity, address, amount and a state label; only
 * coupons in state "0" get a tap action on that label, which opens CampRedActivity for the coupon.
 * Whole-row taps go to the optional OnRecyclerViewItemClickListener with the adapter position.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.MyRedEntity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampRedActivity;

import java.util.List;

public class MyRedAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Either 0 or 1; a coupon's adapter position is its list index plus this value.
     */
    private int mHeaderCount = 0;
    /**
     * The header view, wrapped as-is by every header holder.
     */
    private View view;
    private View mFootView;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<MyRedEntity> mList;


    public MyRedAdapter(Context context, List<MyRedEntity> mList, View headView, View footView) {
        this.mList = mList;
        this.context = context;
        this.view = headView;
        if (headView != null)
            mHeaderCount = 1;
        this.mFootView = footView;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Coupons plus header plus footer, or 0 for a null list; for example 3 coupons with both
        // views give 5, with the footer at position 4.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
    }

    public boolean isFooter(int position) {
        if (mFootView != null) {
            return position == mHeaderCount + mList.size();
        } else {
            // Without a footer this matches the last coupon, so getItemViewType pairs the call
            // with mFootView != null.
            return position == mHeaderCount +mList.size() - 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is the header only when a header view was given.
        if (mHeaderCount != 0) {
            if (position == 0) {
                type = 1;
            } else if (isFooter(position) && mFootView != null) {
                type = 2;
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 wraps the header view, type 2 the footer view, and any other type inflates a new
        // coupon row.
        return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType) : viewType == 2 ? onCreateFooterViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type so the cast matches the holder built for this position.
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
        // No parent is passed, so the layout root's layout_ attributes are not applied.
        View convertView = inflater.inflate(R.layout.item_myred, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        // Reports the position stored as the tag at bind, which includes the header offset.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyRedAdapter.this.mOnItemClickListener != null) {
                    MyRedAdapter.this.mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(final ViewHolder holder, final int position) {
        // The header offset is removed to get the list index.
        final MyRedEntity entity = mList.get(position - mHeaderCount);
        holder.itemView.setTag(position);


        //标题
        holder.item_tv_myred_title.setText(entity.getTitle());
        //有效
        holder.item_tv_myred_validity.setText(entity.getValidity());
        //地址
        holder.item_tv_myred_address.setText(entity.getAddress());
        //金额
        holder.item_tv_myred_money.setText(entity.getMoney() + "元");

        // A recycled holder may still carry the "use" action of another coupon
        holder.item_tv_myred_state.setOnClickListener(null);
        // State "0" gets a highlighted label and a tap action, "1" reads as used, and any other
        // value reads as expired; getState must be non-null.
        if (entity.getState().equals("0")) {
            holder.item_tv_myred_state.setText("点击使用");
            holder.item_tv_myred_state.setTextColor(Color.parseColor("#80b3da"));
            holder.item_tv_myred_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extras are "id" fixed at 1 and "redid" set to the coupon id captured from
                    // this entity.
                    Intent intent = new Intent(context, CampRedActivity.class);
                    intent.putExtra("id", 1);
                    intent.putExtra("redid", entity.getCouponId());
                    context.startActivity(intent);
                }
            });
        } else if (entity.getState().equals("1")) {
            holder.item_tv_myred_state.setText("已使用");
            holder.item_tv_myred_state.setTextColor(Color.parseColor("#b0b0b0"));
            // Used and expired coupons also mute the amount text with the same color as the label.
            holder.item_tv_myred_money.setTextColor(Color.parseColor("#b0b0b0"));
        } else {
            holder.item_tv_myred_state.setText("已过期");
            holder.item_tv_myred_state.setTextColor(Color.parseColor("#b0b0b0"));
            holder.item_tv_myred_money.setTextColor(Color.parseColor("#b0b0b0"));
        }
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every header holder wraps the same view instance passed to the constructor.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Nothing to bind: the header view is supplied ready-made.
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
     * Receives the clicked row view and its adapter position, header offset included.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView item_tv_myred_title;
        private TextView item_tv_myred_validity;
        private TextView item_tv_myred_address;
        private TextView item_tv_myred_money;
        private TextView item_tv_myred_state;


        /**
         * Looks up each child view once so bind can reach it without searching.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            item_tv_myred_title = (TextView) itemView.findViewById(R.id.item_tv_myred_title);
            item_tv_myred_validity = (TextView) itemView.findViewById(R.id.item_tv_myred_validity);
            item_tv_myred_address = (TextView) itemView.findViewById(R.id.item_tv_myred_address);
            item_tv_myred_money = (TextView) itemView.findViewById(R.id.item_tv_myred_money);
            item_tv_myred_state = (TextView) itemView.findViewById(R.id.item_tv_myred_state);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
