/*
 * Shows a user's SelfDrivingEntity records in a RecyclerView, with an optional header view before
 * them and an optional footer view after them, and lets each row be deleted or left. getItemCount
 * and getItemViewType map adapter positions to type 1 for the header, 2 for the footer and 0 for
 * data rows, and onCreateViewHolder and onBindViewHolder dispatch on those codes. A row's delete
 * button posts either a delete or a cancel request, and a successful reply removes the row from
 * mList and notifies the RecyclerView. mHeaderCount is the offset between adapter positions and
 * list indexes throughout.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class MySelfDriverAdapter extends RecyclerView.Adapter{
	
	private List<SelfDrivingEntity> mList;
	private Context context;
	/**
	 * Becomes 1 when a header view is supplied, and is subtracted from adapter positions to get
	 * mList indexes.
	 */
	private int mHeaderCount = 0;
	private int zWidth = 0;
	private View mFootView,view;
	private LayoutInflater inflater;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	private ImageLoader imageLoader;
	
	/**
	 * view and mFootView may be null to leave out the header or footer. A non-null view sets
	 * mHeaderCount to 1.
	 */
	public MySelfDriverAdapter(Context context,List<SelfDrivingEntity> list,View view,View mFootView,int zWidth) {
		this.mList = list;
		this.context = context;
		this.view = view;
		if (view != null) {
			mHeaderCount = 1;
		}
		this.mFootView = mFootView;
		inflater = LayoutInflater.from(context);
		this.zWidth = zWidth;
		imageLoader = ImageLoader.getInstance();
	}
	
	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view,int posion);
	}
	
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
		this.mOnItemClickListener = listener;
	}

	/**
	 * Counts the list size, plus one for a header, plus one for a footer. For example, 3 entities
	 * with both views give 5. A null list gives 0 whether or not a header or footer is set.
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
	 * With a footer, this is true only at the position after the last entity (4 for a header and 3
	 * entities). Without one, it is true at the last entity's position, which is why
	 * getItemViewType also checks mFootView.
	 */
	public boolean isFooter(int position){
        return mFootView != null ? position == mHeaderCount + mList.size() : position == mHeaderCount + mList.size() - 1;
    }
	/**
	 * Returns 1 for position 0 when a header exists, 2 for the footer position, and 0 for every
	 * data row. These codes must match the checks in onCreateViewHolder and onBindViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mHeaderCount != 0) {
			return position == 0 ? 1 : ((isFooter(position)&&mFootView != null) ? 2 : 0);
		} else {
			return (isFooter(position)&&mFootView != null) ? 2 : 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return (viewType == 1) ? onCreateHeaderViewHolder(parent, viewType)
				: ((viewType == 2) ? onCreateFooterViewHolder(parent,viewType)
						: onCreateItemViewHolder(parent, viewType));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Recomputes the type from the position so that each cast below matches the holder that
		// onCreateViewHolder built for that type.
		int viewType = getItemViewType(position);
		if (viewType == 1) {
			onBindHeaderViewHolder((HeaderViewHolder)holder, position);
		} else if (viewType == 2) {
			onBindFooterViewHolder((FooterViewHolder)holder, position);
		} else {
			onBindItemViewHolder((ViewHolder)holder, position);
		}
	}
	
	/**
	 * The click listener is set once per created view. It reads the adapter position from the view
	 * tag, which onBindItemViewHolder refreshes on every bind.
	 */
	public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View convertView = inflater.inflate(R.layout.item_my_self_driver,
				null);
		ViewHolder viewHolder = new ViewHolder(convertView);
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
	
	/**
	 * Maps the adapter position back to an entity by subtracting mHeaderCount. For example,
	 * position 1 with a header is mList index 0.
	 */
	public void onBindItemViewHolder(ViewHolder holder, final int position) {

		final SelfDrivingEntity entity = mList.get(position - mHeaderCount);
		holder.itemView.setTag(position);
		holder.title.setText(entity.getName());
		holder.address.setText(entity.getAddress());
		// Uses the first picture as the image URI, or an empty string when the entity has none.
		String[] pics = entity.getPics();
		String pic = "";
		if (pics.length==0) {
			pic = "";
		}else {
			pic = pics[0];
		}
		imageLoader.displayImage(pic, holder.pic,
				ImageUtils.imagePic());
		Log.i("Main1", "时间===="+entity.getAggregationTime());
		holder.time.setText(TimeUtils.stringForm(entity.getAggregationTime(), "yyyy-MM-dd HH:mm"));
		holder.date.setText(entity.getDay());
		// Shows joined/total, e.g. "3/10". An empty or null people count shows as "0/10".
		String peopleCount = entity.getPeopleCount();
		if (TextUtils.isEmpty(peopleCount)) {
			holder.num.setText("0/"+entity.getNum());
		}else {
			holder.num.setText(peopleCount+"/"+entity.getNum());
		}
		// isFollow "0" picks between two labels by whether the entity's user id equals the stored
		// sp_user_id. Values "1" to "6" each map to one string resource, and any other value
		// leaves the label empty. The "0" check stands apart from the chain below, which cannot
		// match it.
		final String state = entity.getIsFollow();
		String stateName = "";
		if (state.equals("0")) {
			if (entity.getUserid().equals(SPUtils.get("sp_user_id", ""))) {
				stateName = context.getResources().getString(R.string.weikaishi);
			}else {
				stateName = context.getResources().getString(R.string.yibaoming);
			}		
		}
		if (state.equals("1")) {
			stateName = context.getResources().getString(R.string.yiguanzhu);
		}else if (state.equals("2")) {
			stateName = context.getResources().getString(R.string.pinjia_dai);
		}else if (state.equals("3")) {
			stateName = context.getResources().getString(R.string.yipingjia);
		}else if (state.equals("4")) {
			stateName = context.getResources().getString(R.string.chongxinfabu);
		}else if (state.equals("5")) {
			stateName = context.getResources().getString(R.string.jinxingzhong);
		}else if (state.equals("6")) {
			stateName = context.getResources().getString(R.string.yiguoqi);
		}
		holder.state.setText(stateName);
		
		// The listener captures this bind's position and entity. The entry's owner deletes it.
		// Anyone else cancels with follow type "1" when the state is "1" or "6", and "0"
		// otherwise.
		holder.delete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (entity.getUserid().equals(SPUtils.get("sp_user_id", ""))) {
					deleteData(entity.getId(), position);
				}else {
					if (state.equals("1")||state.equals("6")) {
						cancleBrieftrip("1", entity.getId(), position);
					}else {
						cancleBrieftrip("0", entity.getId(), position);
					}				
				}				
			}
		});
		
	}
	public class ViewHolder extends RecyclerView.ViewHolder {
		
		private TextView title,address,time,date,num,state,delete;
		private ImageView pic;
		
		public ViewHolder(View view) {
			super(view);
			
			title = (TextView) view.findViewById(R.id.tv_my_self_driver_title);
			address = (TextView) view.findViewById(R.id.tv_my_self_driver_address);
			time = (TextView) view.findViewById(R.id.tv_my_self_driver_time);
			date = (TextView) view.findViewById(R.id.tv_my_self_driver_date);
			num = (TextView) view.findViewById(R.id.tv_my_self_driver_num);
			state = (TextView) view.findViewById(R.id.tv_my_self_driver_state);
			pic = (ImageView) view.findViewById(R.id.iv_my_self_driver);
			delete = (TextView) view.findViewById(R.id.tv_my_self_driver_delete);
			
		}
	}
	
	/**
	 * Wraps the single header view given to the constructor. Nothing is rebound per position.
	 */
	public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent,
			int viewType) {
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
	
	/**
	 * Returns without any message when CommonUtils.isConnectNet reports no network. Otherwise it
	 * posts the stored user id and the entity id. The row is removed only when
	 * HttpUtils.getStrings turns the response into a non-null result. In every other case the
	 * error text is toasted.
	 */
	protected void deleteData(final String id, final int position) {
		
		if (!CommonUtils.isConnectNet(context)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", (String) SPUtils.get("sp_user_id", ""));
		map.put("drivingId", id);
		
		Log.i("Main1", "删除约驾"+map.toString());
		
		HttpUtils.httpPost("http://carpool.example/drive-travel/api/driving/deleteDriving.json", map,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					private String error = "删除失败！";

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
						super.onFailure(statusCode, headers, responseString,
								throwable);
						CommonUtils.toastShort(context, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						super.onSuccess(statusCode, headers, response);
						Log.i("Main1", "删除约驾"+response);
						
						String result = HttpUtils.getStrings(context, response,error);
						if (result!=null) {							
							// position is the adapter position from bind time. Example: with a
							// header and 5 entities, deleting at position 2 removes index 1 and
							// leaves 4. notifyItemRangeChanged then rebinds from position 2 for 4
							// - 2 + 1 = 3 rows, so later rows get new position tags.
							mList.remove(position - mHeaderCount);
							notifyItemRemoved(position);
							notifyItemRangeChanged(position, mList.size() - position +1);							
						}else{
							CommonUtils.toastShort(context, error);
						}					
					}
				});
	}
	
	/**
	 * Follows the same flow as deleteData against a different endpoint, adding the follow type
	 * chosen by the delete button.
	 */
	protected void cancleBrieftrip(final String type , final String id, final int position) {
		
		if (!CommonUtils.isConnectNet(context)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", (String) SPUtils.get("sp_user_id", ""));
		map.put("drivingId", id);
		map.put("follow", type);//0-取消报名、1-取消关注
		
		Log.i("Main1", "取消报名或关注"+map.toString());
		
		HttpUtils.httpPost("http://carpool.example/drive-travel/api/driving/deleteDrivingPerson.json", map,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}
					
					private String error = "取消失败！";

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
						super.onFailure(statusCode, headers, responseString,
								throwable);
						CommonUtils.toastShort(context, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						super.onSuccess(statusCode, headers, response);
						Log.i("Main1", "取消报名或关注"+response);
						
						String result = HttpUtils.getStrings(context, response,error);
						if (result!=null) {							
							mList.remove(position - mHeaderCount);
							notifyItemRemoved(position);
							notifyItemRangeChanged(position, mList.size() - position +1);		
						}else{
							CommonUtils.toastShort(context, error);
						}					
					}
				});
	}
	
	
	
}
