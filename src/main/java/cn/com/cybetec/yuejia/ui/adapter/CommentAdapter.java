/*
 * Feeds a RecyclerView with comment rows built from CommentEntity items, with the same optional
 * header and footer and the same view types (1 header, 0 entry, 2 footer). The constructor
 * measures the screen once and derives pixel widths for the picture grid. Each entry bind reuses
 * those widths and creates a BaImageAdapter for the comment's pictures. Each entry view's tag
 * holds its adapter position for the row click listener.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.CommentEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;
import cn.com.cybetec.yuejia.widget.MyGridView;
import cn.com.cybetec.yuejia.widget.MyStarBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 营地评论Adapter
 */
public class CommentAdapter extends RecyclerView.Adapter {

	private List<CommentEntity> mList = null;
	private Context context;
	private View view;// 头部控件

	private LayoutInflater inflater;
	/**
	 * 1 when a header is present; list index = adapter position - mHeaderCount.
	 */
	private int mHeaderCount = 0;
	/**
	 * Non-null adds one trailing row of type 2.
	 */
	private View mFootView;

	/**
	 * Shared image loader singleton used for avatars.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int zwidth;// 屏幕宽度
	private int qiWidth;// 图片区域两侧的留白
	private int qWidth;// 图片之间的间隙
	private int width;// 三列时每张图片的宽度
	private int width2;// 两列时每张图片的宽度

	public CommentAdapter(Context context, List<CommentEntity> mList, View header, View footer) {

		this.mList = mList;
		this.context = context;
		this.view = header;
		if (this.view != null) {
			this.mHeaderCount = 1;
		}
		this.mFootView = footer;
		this.inflater = LayoutInflater.from(context);
		zwidth = ScreenUtils.getScreenWidth(context);
		qiWidth = ScreenUtils.dp2px(context, 30.0F);
		qWidth = ScreenUtils.dp2px(context, 3.0F);
		// Integer pixel arithmetic, e.g. a 1080 px screen with margins of 90 px and 9 px gives
		// width (1080-90-18)/3 = 324 and width2 (1080-90-9)/2 = 490 after truncation.
		width = (zwidth - qiWidth - qWidth * 2) / 3;
		width2 = (zwidth - qiWidth - qWidth) / 2;
	}

	/**
	 * 设置item的监听事件
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public int getItemCount() {
		// A null list yields 0 rows; otherwise entries plus the header and footer rows that exist.
		return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
	}

	/**
	 * 判断该位置是否为尾部
	 */
	public boolean isFooter(int position) {
		// Marks the final row: mHeaderCount + size when a footer exists, otherwise the last
		// entry's position.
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
		// Always replaced below, since each branch assigns type.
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
			// With no header, the last row is the footer only if a footer view exists; otherwise
			// it is an ordinary entry.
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

		// Chooses the header, footer or entry factory by view type.
		return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType) : viewType == 2 ? onCreateFooterViewHolder(parent,
		                                                                                                             viewType) : onCreateItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The type decides which holder cast is safe for this position.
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

		// A fresh comment layout is inflated per holder, without a parent.
		View convertView = inflater.inflate(R.layout.item_fragment_comment, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mOnItemClickListener != null) {
					// The tag read here is the adapter position stored by onBindItemViewHolder,
					// header offset included.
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
		final CommentEntity entity = mList.get(position - mHeaderCount);
		// Reset on every bind so recycled views report their current position.
		holder.itemView.setTag(position);
		imageLoader.displayImage(entity.getAvatar(), holder.iv_item_f_cm_avatar, ImageUtils.imageFace());
		holder.tv_item_f_cm_content.setText(entity.getContent());// 评论内容
		holder.tv_item_f_cm_name.setText(entity.getNickname());// 昵称
		holder.ratingbar_item_f_cm.setIntegerMark(true);//是否整数
		// Only non-empty times are shown, cut to the first 10 characters (the "yyyy-MM-dd" part);
		// an empty time leaves the previous text in place, and a shorter string throws
		// StringIndexOutOfBoundsException.
		if (!TextUtils.isEmpty(entity.getTime())) {
			holder.tv_item_f_cm_time.setText(entity.getTime().substring(0, 10));// 时间
		}
		//评分
		if (!TextUtils.isEmpty(entity.getPoint())) {
			// Float.parseFloat throws NumberFormatException on non-numeric text. Visibility is set
			// on both branches because holders are recycled.
			float starMark = Float.parseFloat(entity.getPoint());
			holder.ratingbar_item_f_cm.setStarMark(starMark);
			holder.ratingbar_item_f_cm.setVisibility(View.VISIBLE);
		} else {
			holder.ratingbar_item_f_cm.setVisibility(View.GONE);
		}
		// A non-empty picture array makes the grid as wide as the screen minus the side margins,
		// and binds a new BaImageAdapter sized with the three-column width.
		if (entity.getPicture().length != 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(zwidth - qiWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gv_item_f_cm_img.setLayoutParams(params);
			BaImageAdapter imageAdapter = new BaImageAdapter(context, entity.getPicture(), width);
			holder.gv_item_f_cm_img.setAdapter(imageAdapter);
			holder.gv_item_f_cm_img.setVisibility(View.VISIBLE);
		} else {
			// Hidden for comments without pictures, so a recycled row does not show an older grid.
			holder.gv_item_f_cm_img.setVisibility(View.GONE);
		}


	}

	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {

		// Wraps the constructor's header view.
		HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
		return headerViewHolder;
	}

	public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

	}

	public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {

		// Wraps the caller's footer view; no inflation takes place.
		FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
		return footerViewHolder;
	}

	public void onBindFooterViewHolder(FooterViewHolder holder, int position) {


	}

	/**
	 * Holds the comment layout's children, found once per created view.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private CircleImageView iv_item_f_cm_avatar;
		private TextView tv_item_f_cm_name;
		private TextView tv_item_f_cm_tag;
		private MyStarBar ratingbar_item_f_cm;
		private TextView tv_item_f_cm_time;
		private TextView tv_item_f_cm_content;
		private MyGridView gv_item_f_cm_img;



		public ViewHolder(View view) {

			super(view);
			iv_item_f_cm_avatar = (CircleImageView) view.findViewById(R.id.iv_item_f_cm_avatar);
			tv_item_f_cm_name = (TextView) view.findViewById(R.id.tv_item_f_cm_name);
			ratingbar_item_f_cm = (MyStarBar) view.findViewById(R.id.ratingbar_item_f_cm);
			tv_item_f_cm_time = (TextView) view.findViewById(R.id.tv_item_f_cm_time);
			tv_item_f_cm_content = (TextView) view.findViewById(R.id.tv_item_f_cm_content);
			gv_item_f_cm_img = (MyGridView) view.findViewById(R.id.gv_item_f_cm_img);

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
		 * Receives the clicked comment view and the adapter position taken from its tag.
		 */
		public void onItemClick(View view, int position);
	}
}
