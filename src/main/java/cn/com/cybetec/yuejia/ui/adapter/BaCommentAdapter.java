/*
 * Shows a list of comments in a RecyclerView, optionally framed by one header view above and one
 * footer view below, both supplied by the caller and left unbound. Every adapter position maps to
 * one of three view types: 1 for the header at position 0, 2 for the footer after the last
 * comment, and 0 for a comment row. Comment rows carry their adapter position in the item view's
 * tag, and the shared row click handler reads it back for the registered listener. Tapping a
 * commenter's avatar opens that user's details screen.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.CommentInfo;
import cn.com.cybetec.yuejia.ui.activity.yuejia.PersonalDetailsActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaCommentAdapter extends RecyclerView.Adapter {
    /**
     * Either 0 or 1: the constructor sets it to 1 exactly when a header view is given. Every
     * conversion from position to list index subtracts it.
     */
    private int mHeaderCount = 0;//头部View个数
    private View mFootView;
    private List<CommentInfo> mList;
    private Context context;
    private View view;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;


    public BaCommentAdapter(Context context, List<CommentInfo> list, View view, View mFootView) {
        this.mList = list;
        this.context = context;
        this.view = view;
        if (view != null) mHeaderCount = 1;
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Stays null until setOnItemClickListener is called. Row click handlers read this field at
     * click time, so a later registration still applies to rows that already exist.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    /**
     * 获取总共的item个数，列表的大小加上头部和尾部个数
     */
    @Override
    public int getItemCount() {
        // With a non-null list, the count is the comments plus the header plus one for a footer.
        // For example, 3 comments with both header and footer give 5 positions: 0 is the header, 1
        // to 3 are comments and 4 is the footer. A null list gives 0, so nothing is bound even if
        // header or footer views were passed.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
    }

    /**
     * 是否为最后一个item
     */
    public boolean isFooter(int position) {
        // With a footer, the footer sits right after the last comment, at header count plus list
        // size (4 in the example above). Without a footer, this instead matches the last comment's
        // position, e.g. 2 for 3 comments and no header. That is why getItemViewType also checks
        // that a footer exists.
        return mFootView != null ? position == (mHeaderCount + mList.size()) : position == (mHeaderCount + mList.size() - 1);
    }

    /**
     * 由于头部的索引调转，多了一个头部，为此，需要判断是否为头部，不然显示头部数据会显示异常 针对不同位置返回不同布局类型
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Position 0 counts as the header only when one exists; otherwise position 0 is the first
        // comment.
        if (mHeaderCount != 0) {
            if (position == 0) {//这里判断是否是头部，如果是，就赋予特定的type值
                type = 1;
            } else {
                if (isFooter(position) && mFootView != null) {//这里进行了可有可无的尾部的相关判断赋值
                    type = 2;
                }
            }
        } else {
            if (isFooter(position) && mFootView != null) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 根据布局类型创建头部、尾部或数据的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the single views given to the constructor; only comment
        // rows are inflated.
        return 1 == viewType ? onCreateHeaderViewHolder(parent, viewType) : 2 == viewType ?
                onCreateFooterViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast below matches the holder that
        // onCreateViewHolder built for that type.
        int vt = getItemViewType(position);
        if (vt == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (vt == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);
        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }

    }

    /**
     * 创建数据viewholder，返回viewholder对象
     */
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The click handler is attached once per created row, not on every bind.
        View convertView = inflater.inflate(R.layout.item_comment_list, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed to the listener is the adapter position stored as the tag,
                // so it includes the header offset. Subtract mHeaderCount to get the list index.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    /**
     * 绑定数据viewholder，进行数据和view绑定。
     */
    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // The comment index is position minus the header row, which takes position 0 when given.
        CommentInfo entity = mList.get(position - mHeaderCount);
        //给itemView设置位置，点击时通过getTag取出
        holder.itemView.setTag(position);
        holder.name.setText(entity.getUsername());
        holder.time.setText(entity.getCrateTime());
        imageLoader.displayImage(entity.getUserface(), holder.pic, ImageUtils.imageFace());
        holder.content.setText(entity.getContent());
        // Captured as final so the avatar listener below keeps the id of the comment bound now.
        // Rebinding a recycled row replaces the listener with one for the new comment.
        final String userid = entity.getUserid();
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own avatar does nothing. The details screen opens only when the
                // commenter's id differs from the value SPUtils returns for "sp_user_id" (default
                // empty string), and the id goes to PersonalDetailsActivity under the extra
                // "userid".
                if(!userid.equals(SPUtils.get("sp_user_id",""))){
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("userid", userid));
                }
            }
        });
    }

    /**
     * HeaderViewHolder
     */
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Each call wraps the same header view instance that was passed to the constructor.
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    /**
     * 头部不需要绑定数据
     */
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
    }

    /**
     * FooterViewHolder
     */
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder holder = new FooterViewHolder(mFootView);
        return holder;
    }

    /**
     * onBindFooterViewHolder（）给底部绑定布局
     */
    public void onBindFooterViewHolder(FooterViewHolder footerViewHolder, int position) {
    }

    /**
     * Holds the views of one comment row, looked up once from R.layout.item_comment_list so that
     * binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView content, time, name;

        private CircleImageView pic;

        private LinearLayout ll_detail_list_huifu;

        private LinearLayout ll_item;

        private View view_item;

        public ViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.tv_detail_item_content);
            time = (TextView) view.findViewById(R.id.tv_detail_item_time);
            name = (TextView) view.findViewById(R.id.tv_detail_item_name);
            pic = (CircleImageView) view.findViewById(R.id.iv_person_picture);
            ll_detail_list_huifu = (LinearLayout) view.findViewById(R.id.ll_detail_list_huifu);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            view_item = view.findViewById(R.id.view_item);

        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View foot) {
            super(foot);
        }
    }
}
