/*
 * Lists MyRedEntity titles in a RecyclerView, with an optional header view before them and an
 * optional footer view after them. Positions map to view type 1 for the header, 2 for the footer
 * and 0 for rows, and the create and bind methods dispatch on those codes and cast holders to
 * match. Row clicks go to an optional listener, with the adapter position read from the row's tag.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.MyRedEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RedQueryAdapter extends RecyclerView.Adapter{
	
	private List<MyRedEntity> mList;
	private Context context;
	/**
	 * Set to 1 when a header view is given. It is the offset from adapter position to list index.
	 */
	private int mHeaderCount = 0;
	private View mFootView,view;
	private LayoutInflater inflater;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	private ImageLoader imageLoader;
	
	public RedQueryAdapter(Context context,List<MyRedEntity> list,View view,View mFootView) {
		this.mList = list;
		this.context = context;
		this.view = view;
		if (view != null) {
			mHeaderCount = 1;
		}
		this.mFootView = mFootView;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view,int posion);
	}
	
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
		this.mOnItemClickListener = listener;
	}

	/**
	 * Example: 4 entities with a header and a footer give 6 positions: 0 is the header, 1–4 are
	 * rows and 5 is the footer. A null list gives 0.
	 */
	@Override
	public int getItemCount() {
		if (mList == null) {
			return 0;
		}
		if (mFootView != null) {
			return mList.size() + mHeaderCount + 1;
		} else {
			return mList.size() + mHeaderCount;
		}
	}
	/**
	 * Without a footer this reports the last row's position, so getItemViewType only trusts it
	 * when mFootView is non-null.
	 */
	public boolean isFooter(int position){
        return mFootView != null ? position == mHeaderCount + mList.size() : position == mHeaderCount + mList.size() - 1;
    }
	@Override
	public int getItemViewType(int position) {
		if (mHeaderCount != 0) {
			return position == 0 ? 1 : ((isFooter(position)&&mFootView != null) ? 2 : 0);
		} else {
			return (isFooter(position)&&mFootView != null) ? 2 : 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		return (viewType == 1) ? onCreateHeaderViewHolder(parent, viewType)
				: ((viewType == 2) ? onCreateFooterViewHolder(parent,viewType)
						: onCreateItemViewHolder(parent, viewType));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if (viewType == 1) {
			onBindHeaderViewHolder((HeaderViewHolder)holder, position);
		} else if (viewType == 2) {
			onBindFooterViewHolder((FooterViewHolder)holder, position);
		} else {
			onBindItemViewHolder((ViewHolder)holder, position);
		}
	}
	
	public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View convertView = inflater.inflate(R.layout.item_serch_self_driver,
				null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		// Reads the position from the tag that onBindItemViewHolder sets on every bind, so a
		// recycled view reports its current position. Clicks are ignored while no listener is set.
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener!=null) {
					mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
				}		
			}
		});
		return viewHolder;
	}
	
	public void onBindItemViewHolder(ViewHolder holder, final int position) {

		// Subtracts the header offset, so position 1 with a header is index 0.
		final MyRedEntity entity = mList.get(position - mHeaderCount);
		holder.itemView.setTag(position);
		
		holder.title.setText(entity.getTitle());
		
	}
	public class ViewHolder extends RecyclerView.ViewHolder {
		
		private TextView title;
		
		public ViewHolder(View view) {
			super(view);
			
			title = (TextView) view.findViewById(R.id.tv_serch_self_driver_title);
			
		}
	}
	
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent,
			int viewType) {
		// Reuses the single header view from the constructor for the holder.
		HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
		return headerViewHolder;
	}

	public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

	}
	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}

	}
	
	public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent,
			int viewType) {
		// Reuses the single footer view from the constructor. onBindFooterViewHolder changes
		// nothing in it.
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
	
}
