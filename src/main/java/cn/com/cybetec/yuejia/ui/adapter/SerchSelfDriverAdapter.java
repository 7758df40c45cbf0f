/*
 * Shows SelfDrivingEntity records in a RecyclerView, each row showing only the entity's name, with
 * an optional header view before the rows and an optional footer view after them. Adapter
 * positions run header (position 0, if present), then one position per list entry, then the
 * footer. getItemViewType maps each position to type 1, 2 or 0, and onCreateViewHolder and
 * onBindViewHolder dispatch on that type to the matching create and bind methods. Row clicks go to
 * a registered listener with the adapter position stored in the row's tag. Two protected methods
 * post a request and, on an accepted response, remove an entry from the shared list and notify the
 * view.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类名：SerchSelfDriverAdapter
 */
public class SerchSelfDriverAdapter extends RecyclerView.Adapter {
    /**
     * Backing list held by reference from the caller; the two request methods remove entries from
     * it directly, so the caller's list changes too.
     */
    private List<SelfDrivingEntity> mList;
    private Context context;
    /**
     * Caller-supplied header view; when non-null it sets mHeaderCount to 1 and becomes the item
     * view of every header holder.
     */
    private View view;
    /**
     * Caller-supplied footer view; when non-null it adds one position after the last entry.
     */
    private View mFootView;
    /**
     * Either 0 or 1, fixed in the constructor; every conversion between adapter position and list
     * index adds or subtracts it.
     */
    private int mHeaderCount = 0;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public SerchSelfDriverAdapter(Context mContext, List<SelfDrivingEntity> mList,
                                  View view, View mFootView) {
        this.mList = mList;
        this.context = mContext;
        this.view = view;
        // The header count is decided only here, so the header cannot be added or removed after
        // construction.
        if (view != null) mHeaderCount = 1;
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Total is entries plus header (0 or 1) plus footer (0 or 1). For example, 5 entries with
        // both views give 7. A null list gives 0 even when header or footer views are set.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
    }

    /**
     * With a footer, this is true for the position just past the last entry: header plus 5 entries
     * puts the footer at 1 + 5 = 6. Without a footer it matches the last entry's own position,
     * which is why getItemViewType also checks mFootView.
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
        // Type 1 is the header, 2 the footer and 0 a normal entry; onCreateViewHolder and
        // onBindViewHolder test these same numbers.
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
        // The type is recomputed from the position, so the cast below matches the holder class
        // that onCreateViewHolder built for that type.
        int type = getItemViewType(position);
        if (type == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (type == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }
    }

    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params declared on the XML root are not applied.
        View inflater_view = inflater.inflate(R.layout.item_serch_self_driver, null);
        ViewHolder viewHolder = new ViewHolder(inflater_view);
        // The position is read from the tag at click time rather than captured here, because one
        // holder is rebound to many positions. The tag is written in onBindItemViewHolder.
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

    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // The header count is subtracted to get the list index; with a header, adapter position 1
        // reads entry 0.
        SelfDrivingEntity selfDrivingEntity = mList.get(position - mHeaderCount);

        // The tag stores the adapter position, header offset included, and this is the value the
        // click listener receives.
        holder.itemView.setTag(position);
        String title=selfDrivingEntity.getName();
        holder.title.setText(title);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_serch_self_driver_title);
        }
    }

    //顶部专用ViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every header holder wraps the same caller-supplied view.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Nothing to bind; the header view's content is whatever the caller put in it.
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
        // Every footer holder wraps the same single mFootView.
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {

    }

    //根据position删除该条数据
    protected void deleteData(String drivingId, final int position) {
        // The request is sent only when a connection is reported; otherwise the method returns
        // silently, with no request and no message.
        if (CommonUtils.isConnectNet(context)) {
            Map<String, String> params = new HashMap<>();
            // The user id comes from preferences under "sp_user_id" and defaults to an empty
            // string when absent.
            params.put("userId", (String) SPUtils.get("sp_user_id", ""));
            params.put("drivingId", drivingId);
            Log.i("Main1", "删除约驾" + params.toString());
            HttpUtils.httpPost("http://api.carpool.example/drive-travel/api/driving/deleteDriving.json", params, new JsonHttpResponseHandler() {
                // This message is toasted both when the response is rejected and when the request
                // fails.
                String error = "删除失败！";

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "删除约驾" + response);
                    // A non-null result from HttpUtils.getStrings is treated as success; null
                    // leads to the error toast instead.
                    String result = HttpUtils.getStrings(context, response, error);
                    if (result != null) {
                        // The entry at position is removed from the shared list, then the view is
                        // told to animate the removal and rebind the rows that follow.
                        mList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mList.size()-position+1);
                    } else {
                        CommonUtils.toastShort(context, error);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CommonUtils.toastShort(context, error);
                }
            });
        }
    }

    //根据position取消该条数据
    protected void cancleBrieftrip(String type, String drivingId,final int position) {
        // Follows the same flow as deleteData, but posts to a different endpoint and adds the
        // "follow" parameter.
        if (CommonUtils.isConnectNet(context)) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", (String) SPUtils.get("sp_user_id", ""));
            params.put("drivingId", drivingId);
            // The caller's type string is sent unchanged as "follow".
            params.put("follow", type);
            Log.i("Main1", "取消报名或关注" + params.toString());
            HttpUtils.httpPost("http://api.carpool.example/drive-travel/api/driving/deleteDrivingPerson.json", params, new JsonHttpResponseHandler() {
                String error = "取消失败！";
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.i("Main1", "取消报名或关注" + response);
                    String result = HttpUtils.getStrings(context, response, error);
                    if (result != null) {
                        mList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mList.size()-position+1);
                    } else {
                        CommonUtils.toastShort(context, error);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    CommonUtils.toastShort(context, error);
                }
            });
        }
    }

    /**
     * Receives the clicked row view and the adapter position read from its tag.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
