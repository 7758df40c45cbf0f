/*
 * Feeds a RecyclerView with event cards built from BriefintroductionEntity items, framed by an
 * optional caller-supplied header view and footer view. getItemCount, isFooter and getItemViewType
 * share one layout: the header (if any) is at position 0, list entries follow, and the footer (if
 * any) comes last. onCreateViewHolder and onBindViewHolder then dispatch on the view type (1
 * header, 2 footer, 0 entry) to the matching create and bind helpers. Entry binding fills the text
 * and avatar, and wires two click targets that open EventDetailsActivity with the entity id.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.BriefintroductionEntity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.EventDetailsActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 营地招募Adapter
 */
public class CampRecruitmentAdapter extends RecyclerView.Adapter {

	/**
	 * Backing data, kept by reference as passed in; a null list makes the adapter report zero
	 * rows.
	 */
	private List<BriefintroductionEntity> mList = null;
	private Context context;
	/**
	 * Header view; a non-null value sets mHeaderCount to 1, which shifts every list index by one.
	 */
	private View view;
	/**
	 * Either 0 or 1, and subtracted from the adapter position to get the list index.
	 */
	private int mHeaderCount = 0;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Footer view; when non-null it adds one row after the last entry.
	 */
	private View mFootView;

	public CampRecruitmentAdapter(Context context, List<BriefintroductionEntity> mList, View header, View footer) {

		this.mList = mList;
		this.context = context;
		this.view = header;
		this.imageLoader = ImageLoader.getInstance();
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

	/**
	 * The click listener made in onCreateItemViewHolder reads this field at click time, so it may
	 * be set after holders exist.
	 */
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public int getItemCount() {
		// A null list gives 0 even when a header or footer exists; otherwise the count is entries
		// plus header plus one footer row, e.g. header, 3 entries and a footer give 5.
		return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
	}

	/**
	 * 判断该位置是否为尾部
	 */
	public boolean isFooter(int position) {
		// Compares against the last row index, which is mHeaderCount + size with a footer and the
		// last entry without one. With a header and 3 entries that is position 4 with a footer, or
		// 3 without.
		boolean b = true;
		if (mFootView != null) {
			if (position != mHeaderCount + mList.size()) {
				b = false;// 不是最后一个item，判断为不是尾部
			}
		} else {
			// Without a footer the last entry returns true here, so callers also check mFootView,
			// as getItemViewType does.
			if (position != mHeaderCount + mList.size() - 1) {
				b = false;
			}
		}
		return b;
	}

	@Override
	public int getItemViewType(int position) {
		// Every branch below assigns type, so this starting value is always replaced.
		int type = 2;
		// With a header, a footer and 3 entries, position 0 maps to type 1, positions 1 to 3 to
		// type 0, and position 4 to type 2.
		if (mHeaderCount != 0) {
			if (position == 0) {
				type = 1;// 表示为头部（注意不是底部）
			} else if (isFooter(position) && mFootView != null) {
				type = 2;// 表示为最后一个item
			} else {
				type = 0;// 表示为中间的item
			}
		} else {
			// With no header, only the final row can be type 2, and only when a footer view
			// exists.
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

		// Types 1 and 2 wrap the caller's header and footer views; any other type inflates a new
		// entry layout.
		return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType) : viewType == 2 ? onCreateFooterViewHolder(parent,
		                                                                                                             viewType) : onCreateItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Recomputes the type from the position so the cast below matches the holder created for
		// that same type.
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

		// Inflated with no parent view; each call creates a new entry view.
		View convertView = inflater.inflate(R.layout.item_fragment_briefintroduction, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mOnItemClickListener != null) {
					// Passes the view's tag, cast to int, as the position; nothing happens when no
					// listener is registered.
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

		/**
		 * 一：注意mHeaderCount==1,也就位置会加1,这个注意
		 */
		final BriefintroductionEntity entity = mList.get(position - mHeaderCount);
		// The shared ImageLoader loads the avatar with the display options from
		// ImageUtils.imageFace().
		imageLoader.displayImage(entity.getPicture(), holder.iv_item_f_bd_avatar, ImageUtils.imageFace());// 头像
		holder.tv_item_f_bd_name.setText(entity.getNickname());// 昵称
		// The area is shown with a fixed suffix appended.
		holder.tv_item_f_bd_city.setText(entity.getArea() + "集结");// 所属城市
		// An empty or null tag hides the label. The else branch restores visibility because
		// recycled holders may still hide the label from an earlier row.
		if (TextUtils.isEmpty(entity.getTag())) {
			holder.tv_item_f_bd_tag.setVisibility(View.GONE);// 活动标签
		} else {
			holder.tv_item_f_bd_tag.setVisibility(View.VISIBLE);// 活动标签
			holder.tv_item_f_bd_tag.setText(entity.getTag());// 活动标签
		}
		// The card body and the button both open the same details screen, passing the entity id as
		// the "id" extra; entity is final, so each listener captures its own row's entity.
		holder.rl_fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, EventDetailsActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});
		holder.tv_item_f_bd_havehand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, EventDetailsActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});
		// Takes characters 5 to 9 of the time string, the "MM-dd" part of a "yyyy-MM-dd..." value;
		// a string shorter than 10 characters throws StringIndexOutOfBoundsException.
		holder.tv_item_f_bd_time.setText(entity.getTime().substring(5, 10));// 举办时间
		// Shown as registered over total, e.g. 12 and 30 become "12/30".
		holder.tv_item_f_bd_number.setText(entity.getRegistrationnumber() + "/" + entity.getTotalnumber());// 报名人数
	}

	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {

		// Wraps the header view given to the constructor instead of inflating one.
		HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
		return headerViewHolder;
	}

	/**
	 * Nothing to bind; the caller owns the header's content.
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
	 * Looks up the entry layout's child views once, so binding does not repeat findViewById.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private CircleImageView iv_item_f_bd_avatar;
		private TextView tv_item_f_bd_name;
		private TextView tv_item_f_bd_tag;
		private TextView tv_item_f_bd_city;
		private TextView tv_item_f_bd_time;
		private TextView tv_item_f_bd_number;
		private Button tv_item_f_bd_havehand;
		private RelativeLayout rl_fb;



		public ViewHolder(View view) {

			super(view);
			iv_item_f_bd_avatar = (CircleImageView) view.findViewById(R.id.iv_item_f_bd_avatar);
			tv_item_f_bd_name = (TextView) view.findViewById(R.id.tv_item_f_bd_name);
			tv_item_f_bd_tag = (TextView) view.findViewById(R.id.tv_item_f_bd_tag);
			tv_item_f_bd_city = (TextView) view.findViewById(R.id.tv_item_f_bd_city);
			tv_item_f_bd_time = (TextView) view.findViewById(R.id.tv_item_f_bd_time);
			tv_item_f_bd_number = (TextView) view.findViewById(R.id.tv_item_f_bd_number);
			tv_item_f_bd_havehand = (Button) view.findViewById(R.id.tv_item_f_bd_havehand);
			rl_fb = (RelativeLayout) view.findViewById(R.id.rl_fb);

		}
	}

	/**
	 * A bare holder; the header needs no cached children.
	 */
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
		 * Receives the clicked entry view and the int read from its tag.
		 */
		public void onItemClick(View view, int position);
	}
}
