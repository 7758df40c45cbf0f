/*
 * Shows a scrolling list of GoodNewsEntity rows in a RecyclerView, with an optional header view
 * before them and an optional footer view after them. getItemViewType gives each position a type:
 * 1 for the header, 2 for the footer and 0 for a list row. onCreateViewHolder and onBindViewHolder
 * both dispatch on that type, and mHeaderCount shifts adapter positions back to indexes in mList.
 * Tapping a row's read area first checks the network, then posts a read-count update to one of two
 * endpoints chosen by id. On a non-empty reply it bumps the shown count and opens a detail screen,
 * while a tap on the whole row goes to the optional item listener.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.GoodNewsEntity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.StrategyDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsWebActivity;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class GoodNewsAdapter extends RecyclerView.Adapter {
    /**
     * Holds 0 or 1, and becomes 1 only when the constructor gets a non-null header view; every
     * mList lookup subtracts it from the adapter position.
     */
    private int mHeaderCount = 0;
    private List<GoodNewsEntity> mList;
    private Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * When non-null, adds one trailing row that is rendered with this exact view instead of an
     * inflated layout.
     */
    private View mFootView;
    /**
     * The header view given to the constructor, used as the itemView of the header holder.
     */
    private View view;
    private LayoutInflater inflater;
    /**
     * Picks what a read tap does: 1 posts to the news read endpoint and opens GoodNewsWebActivity,
     * and any other value posts to the strategy endpoint and opens StrategyDetailsActivity.
     */
    private int id;

    /**
     * Stays null until setOnItemClickListener is called, and while it is null, whole-row taps do
     * nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    // click event
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * headView and footView may be null; each non-null one adds one extra row around the list.
     */
    public GoodNewsAdapter(Context context, List<GoodNewsEntity> mList,
                           View headView, View footView, int id) {
        this.mList = mList;
        this.context = context;
        this.view = headView;
        this.id = id;
        if (headView != null) {
            mHeaderCount = 1;
        }
        this.mFootView = footView;
        inflater = LayoutInflater.from(context);
    }


    // 返回Item条数
    @Override
    public int getItemCount() {

        // A null list yields zero rows even when a header or footer was given. For example, 3
        // entries with a header and a footer give 3 + 1 + 1 = 5 rows.
        if (mList == null) {
            return 0;
        } else if (mFootView != null) {
            return mList.size() + mHeaderCount + 1;
        } else {
            return mList.size() + mHeaderCount;
        }
    }


    /**
     * With a footer, the footer index is mHeaderCount + size, so a header plus 3 entries puts it
     * at 4. Without a footer this matches the last entry instead, which is why getItemViewType
     * also checks mFootView.
     */
    public boolean isFooter(int position) {
        if (mFootView != null) {
            return position == (mHeaderCount + mList.size()) ? true : false;
        } else {
            return position == (mHeaderCount + mList.size() - 1) ? true : false;
        }
    }


    //判断当前item是否是HeadView
    public int getItemViewType(int position) {
        // With a header, position 0 is always the header; the footer test then runs on the
        // remaining positions.
        if (mHeaderCount != 0) {
            if (position == 0) {
                //第一行HeaderView
                return 1;
            } else if (isFooter(position) && mFootView != null) {
                //最后一行FootView
                return 2;
            } else {
                //中间Item
                return 0;
            }
        } else {
            // Without a footer, isFooter can still be true for the last entry, but the mFootView
            // check keeps that row at type 0.
            if (isFooter(position) && mFootView != null) {
                ////最后一行FootView
                return 2;
            } else {
                //中间Item
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored views without inflating anything, and only
        // type 0 inflates a new row layout.
        return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType)
                : (viewType == 2 ? onCreateFooterViewHolder(parent, viewType) :
                onCreateItemViewHolder(parent, viewType));

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position so each cast below matches the holder class
        // created for that type in onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (viewType == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }
    }


    //ItemView的ViewHolder
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Each list row inflates item_goodnews here, and the holder caches its child views.
        View convertView = inflater.inflate(R.layout.item_goodnews, null);

        //创建一个ViewHolder
        ViewHolder holder = new ViewHolder(convertView);

        //设置ItemView的点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnItemClickListener != null) {

                    //注意这里使用getTag()方法获取数据
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });

        return holder;
    }


    public void onBindItemViewHolder(ViewHolder holder, int position) {

        // The entry index is the adapter position minus the header row, if any: with a header,
        // position 1 maps to mList.get(0).
        final GoodNewsEntity entity = mList.get(position - mHeaderCount);
        // Stores the adapter position for the whole-row click listener set in
        // onCreateItemViewHolder.
        holder.itemView.setTag(position);
        // The first image is shown; without one, a recycled row is given the empty-image picture.
        if(entity.getImg().length != 0) {
            imageLoader.displayImage(entity.getImg()[0], holder.img, ImageUtils.imagePic());
        } else {
            imageLoader.displayImage(null, holder.img, ImageUtils.imagePic());
        }
        holder.tv_item_news.setText(entity.getTitle());
        holder.tv_item_time.setText(TimeUtils.getTimeByDate(entity.getTime()));
        holder.tv_item_reading.setText(entity.getReading());
        // Visibility is set in both branches because a recycled holder may still be hidden from an
        // earlier row.
        if(TextUtils.isEmpty(entity.getNickName())){
            holder.tv_item_name.setVisibility(View.GONE);
        }else {
            holder.tv_item_name.setVisibility(View.VISIBLE);
            holder.tv_item_name.setText(entity.getNickName());
        }

        // A new listener is attached on every bind, replacing the old one, so the captured entity,
        // holder and position belong to the row now shown.
        holder.rl_item_gn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isConnectNet already shows its own toast when offline, so the tap just ends
                // here.
                if(!isConnectNet()){//网络不连接
                    return ;
                }
                if(id == 1){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", entity.getId());
                    // The news endpoint takes the entry id under the key "id".
                    HttpUtils.httpPost("http://app.example/drive-travel/api/news/updateStrategyRead.json", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Only a non-empty string from HttpUtils.getStrings counts as success;
                            // otherwise nothing changes and no screen opens.
                            String result = HttpUtils.getStrings(context,response,"");
                            if(!TextUtils.isEmpty(result)) {
                                // The reading text is parsed as an int and incremented, for
                                // example "12" becomes 13, which is then written to both the list
                                // entry and the visible text.
                                int readCount = Integer.valueOf(entity.getReading()) + 1;
                                mList.get(position - mHeaderCount).setReading("" + readCount);
                                holder.tv_item_reading.setText("" + readCount);
                                Intent intent = new Intent(context, GoodNewsWebActivity.class);
                                intent.putExtra("id", mList.get(position - mHeaderCount).getId());
                                intent.putExtra("title", mList.get(position - mHeaderCount).getTitle());
                                // The "img" extra is always present: it holds the first image, or
                                // an empty string when the entry has none.
                                if(entity.getImg().length != 0){
                                    intent.putExtra("img", entity.getImg()[0]);
                                }else{
                                    intent.putExtra("img", "");
                                }
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // On failure the raw response string is shown as a toast, and the
                            // count stays unchanged.
                            Toast.makeText(context,responseString,Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Map<String, String> params = new HashMap<String, String>();
                    // The strategy endpoint takes the same entry id, but under the key
                    // "strategyId".
                    params.put("strategyId", entity.getId());
                    HttpUtils.httpPost("http://app.example/drive-travel/api/strategy/updateStrategyRead.json", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            String result = HttpUtils.getStrings(context,response,"");
                            if(!TextUtils.isEmpty(result)) {
                                int readCount = Integer.valueOf(entity.getReading()) + 1;
                                mList.get(position - mHeaderCount).setReading("" + readCount);
                                holder.tv_item_reading.setText("" + readCount);
                                Intent intent = new Intent(context, StrategyDetailsActivity.class);
                                // The strategy screen receives only the id, under the "gonglieid"
                                // extra.
                                intent.putExtra("gonglieid", mList.get(position - mHeaderCount).getId());
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(context,responseString,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Reuses the single header view passed in, so its content is whatever the caller put
        // there; onBindHeaderViewHolder adds nothing.
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

    }


    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Reuses the caller's footer view in the same way, and onBindFooterViewHolder leaves it as
        // it is.
        FooterViewHolder holder = new FooterViewHolder(mFootView);
        return holder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {

    }


    //类似listview ViewHolder优化
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_news;
        private TextView tv_item_time;
        private TextView tv_item_f_cm_time;
        private TextView tv_item_reading;
        private TextView tv_item_name;
        private ImageView img;
        private RelativeLayout rl_item_gn_read;

        /**
         * Looks up the row's child views once per inflated row so that binding does not repeat
         * findViewById.
         */
        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_item_gn);
            tv_item_news = (TextView) view.findViewById(R.id.tv_item_news);
            tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
            tv_item_f_cm_time = (TextView) view.findViewById(R.id.tv_item_f_cm_time);
            tv_item_reading = (TextView) view.findViewById(R.id.tv_item_reading);
            rl_item_gn_read = (RelativeLayout) view.findViewById(R.id.rl_item_gn_read);
            tv_item_name = (TextView)view.findViewById(R.id.tv_item_name);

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
     * Returns true only when there is an active network that reports isConnected and a CONNECTED
     * state; otherwise, including when no ConnectivityManager is returned, it shows the failure
     * toast and returns false.
     */
    public boolean isConnectNet(){
        boolean hasConnect = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE) ;
        if(cm != null)
        {
            // Wraps the single active-network result in a one-element array, and the check below
            // reads only index 0.
            NetworkInfo[] info = {
                    cm.getActiveNetworkInfo()
            };
            if ((info[0] != null) && (info[0].isConnected())
                    && (info[0].getState() == NetworkInfo.State.CONNECTED))
            {
                hasConnect = true;
                return hasConnect;
            }
        }
        Toast.makeText(context, R.string.netshibai, Toast.LENGTH_SHORT).show();
        return false;
    }

}
