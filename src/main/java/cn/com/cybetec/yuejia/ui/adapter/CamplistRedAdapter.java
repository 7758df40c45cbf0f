/*
 * Feeds a RecyclerView with red-packet rows built from MyRedEntity items, using a
 * header/entry/footer layout. The header (if any) is at position 0 with type 1, entries follow
 * with type 0, and the footer (if any) is last with type 2. Binding an entry gets its validity
 * text from TimeUtils.getDayCha, using the current time and the entity's end time. It also sets
 * the action label to open CampRedActivity for that red packet. Each entry view's tag holds its
 * adapter position, which the row click listener reads back.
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
import cn.com.cybetec.yuejia.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 营地、营地用的红包
 */
public class CamplistRedAdapter extends RecyclerView.Adapter {

	/**
	 * Backing data, kept by reference; a null list gives zero rows.
	 */
	private List<MyRedEntity> mList = null;
	private Context context;
	private View view;
	/**
	 * 1 when a header view is supplied, else 0; binding subtracts it from the adapter position to
	 * get the list index.
	 */
	private int mHeaderCount = 0;
	/**
	 * Non-null adds one footer row after the last entry.
	 */
	private View mFootView;
	private LayoutInflater inflater;

	public CamplistRedAdapter(Context context, List<MyRedEntity> mList, View header, View footer) {

		this.mList = mList;
		this.context = context;
		this.view = header;
		if (this.view != null) {
			this.mHeaderCount = 1;
		}
		this.mFootView = footer;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置item的监听事件
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public int getItemCount() {
		// Example: no header, 4 entries and a footer give 5 rows, with the footer at position 4.
		return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
	}

	/**
	 * 判断该位置是否为尾部
	 */
	public boolean isFooter(int position) {
		// True only for the last row: the footer position with a footer, otherwise the last entry.
		boolean b = true;
		if (mFootView != null) {
			if (position != mHeaderCount + mList.size()) {
				b = false;// 不是最后一个item，判断为不是尾部
			}
		} else {
			if (position != mHeaderCount + mList.size() - 1) {
				b = false;
			}
		}
		return b;
	}

	@Override
	public int getItemViewType(int position) {
		// The starting value is always overwritten by one of the branches below.
		int type = 2;
		if (mHeaderCount != 0) {
			if (position == 0) {
				type = 1;// 表示为头部（注意不是底部）
			} else if (isFooter(position) && mFootView != null) {
				type = 2;// 表示为最后一个item
			} else {
				type = 0;// 表示为中间的item
			}
		} else {
			// Without a header only the last row can become type 2, and only if a footer exists;
			// otherwise everything is an entry.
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

		// Header and footer holders wrap the caller's views; type 0 inflates a fresh entry layout.
		return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType) : viewType == 2 ? onCreateFooterViewHolder(parent,
		                                                                                                             viewType) : onCreateItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The type is recomputed here so each cast matches the holder that onCreateViewHolder
		// built for this position.
		int type = getItemViewType(position);
		if (type == 1) {
			onBindHeaderViewHolder((HeaderViewHolder) holder, position);
		} else if (type == 2) {
			onBindFooterViewHolder((FooterViewHolder) holder, position);
		} else {
			onBindItemViewHolder((ViewHolder) holder, position);
		}
	}

	/**
	 * 仅仅是加载item的布局
	 */
	public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

		// Inflated without a parent; each entry holder gets its own view.
		View convertView = inflater.inflate(R.layout.item_myred, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mOnItemClickListener != null) {
					// The tag is the adapter position set during binding, so with a header the
					// first entry reports 1, not 0.
					mOnItemClickListener.onItemClick(v, (int) v.getTag());
				}
			}
		});
		return viewHolder;
	}

	/**
	 * 加载item中的控件
	 */
	public void onBindItemViewHolder(ViewHolder holder, int position) {

		// The list index is the adapter position less the header row, if any.
		final MyRedEntity entity = mList.get(position - mHeaderCount);
		// A new formatter is made on every bind. The current time is written as text in this
		// pattern and passed, along with the end time, to TimeUtils.getDayCha, whose result fills
		// the validity field.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String nowTime = formatter.format(curDate);
		// Set again on every bind so a recycled view reports its new row to the click listener.
		holder.itemView.setTag(position);
		// Fixed texts are reapplied on each bind so a recycled row never keeps stale content.
		holder.item_tv_red_djs.setText("有效期:");
		holder.item_tv_myred_title.setText(entity.getTitle());
		String endtimes = entity.getEndTime();
		holder.item_tv_myred_validity.setText(TimeUtils.getDayCha(nowTime, endtimes));
		holder.item_tv_myred_address.setText(entity.getAddress());
		// The amount is shown with a yuan suffix.
		holder.item_tv_myred_money.setText(entity.getMoney() + "元");
		holder.item_tv_myred_state.setText("领取");
		// The label colour is parsed from a hex string on each bind.
		holder.item_tv_myred_state.setTextColor(Color.parseColor("#80b3da"));
		// Opens CampRedActivity with "id" fixed at 0 and "redid" set to this entity's id; the
		// final entity ties each listener to its own row.
		holder.item_tv_myred_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, CampRedActivity.class);
				intent.putExtra("id", 0);
				intent.putExtra("redid", entity.getId());
				context.startActivity(intent);
			}
		});
	}

	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {

		// Reuses the constructor's header view rather than inflating a layout.
		HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
		return headerViewHolder;
	}

	public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

	}

	public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {

		FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
		return footerViewHolder;
	}

	/**
	 * Left empty; the footer view is shown as supplied.
	 */
	public void onBindFooterViewHolder(FooterViewHolder holder, int position) {


	}

	/**
	 * Caches the six text views of the item_myred layout.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView item_tv_myred_title;
		private TextView item_tv_myred_validity;
		private TextView item_tv_myred_address;
		private TextView item_tv_myred_money;
		private TextView item_tv_myred_state;
		private TextView item_tv_red_djs;

		public ViewHolder(View view) {

			super(view);
			item_tv_myred_title = (TextView) view.findViewById(R.id.item_tv_myred_title);
			item_tv_myred_validity = (TextView) view.findViewById(R.id.item_tv_myred_validity);
			item_tv_myred_address = (TextView) view.findViewById(R.id.item_tv_myred_address);
			item_tv_myred_money = (TextView) view.findViewById(R.id.item_tv_myred_money);
			item_tv_myred_state = (TextView) view.findViewById(R.id.item_tv_myred_state);
			item_tv_red_djs = (TextView) view.findViewById(R.id.item_tv_red_djs);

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

	/**
	 * 监听item的方法
	 */
	public interface OnRecyclerViewItemClickListener {

		/**
		 * Receives the clicked row view and the adapter position stored in its tag.
		 */
		public void onItemClick(View view, int position);
	}
}
