/*
 * Shows collected entries in a RecyclerView, with an optional header at position 0, the entries
 * after it and an optional footer last. When isShow is true, each row shows a checkbox. Checked
 * state lives in the static isSelected map, which all instances share. The constructor replaces
 * and seeds that map, binding reads it back, and the checkbox listener updates it while also
 * writing static fields of MyCollectionActivity. A tap on a row's read area opens a strategy
 * detail screen or a news web screen depending on the entity's tag. A tap elsewhere on the row
 * goes to the optional listener with the adapter position.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.MyCollectionEntity;
import cn.com.cybetec.yuejia.ui.activity.gonglie.StrategyDetailsActivity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyCollectionActivity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsWebActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static, so all instances share one map, and outside code reaches it through getIsSelected.
     * It maps a position to whether that row's checkbox is checked.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Intent intent;
    private List<MyCollectionEntity> mList;
    private Context context;
    private View view;
    private View mFootView;
    private LayoutInflater inflater;
    private int mHeaderCount = 0;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Controls whether row checkboxes are visible. It is fixed at construction.
     */
    private Boolean isShow = false;

    public MyCollectionAdapter(Context context, List<MyCollectionEntity> list, View view, View mFootView,Boolean isShow) {
        mList = list;
        this.context = context;
        this.view = view;
        // Because the map is static, constructing an adapter discards any selection held by an
        // earlier instance.
        isSelected = new HashMap<>();
        this.isShow = isShow;
        if(view != null){
            mHeaderCount = 1;
        }
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
        initDate();
    }

    // 初始化isSelected的数据
    private void initDate() {
        // Requires a non-null list. Seeds keys 0 through size-1 with false, so a three-entry list
        // starts as {0, 1, 2} all unchecked.
        for (int i = 0; i < mList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows. No header, four entries and a footer give 4 + 0 + 1 = 5
        // positions.
        return mList == null ? 0 : mFootView!=null? mList.size() + mHeaderCount+1 : mList.size() + mHeaderCount;
    }
    public boolean isFooter(int position) {
        // With no footer, this is true for the last entry, and getItemViewType's extra mFootView
        // != null test keeps that entry a normal row.
        return mFootView != null ? (position == mHeaderCount+ mList.size()) : (position == mHeaderCount+ mList.size() - 1);
    }

    // 1 = header, 2 = footer, 0 = normal item
    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so position 0 is always the header when one exists.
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

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes other than 1 or 2 produce an entry row.
        return (viewType == 1) ? onCreateHeaderViewHolder(parent, viewType) : (viewType == 2) ? onCreateFooterViewHolder(parent, viewType) :
                onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputing the type from the position keeps each cast below in step with the holder
        // created for that type.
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
        View view;

        // The click listener below is attached once per holder and outlives recycling, which is
        // why it reads the position from the tag.
        view = inflater.inflate(R.layout.item_goodnews, null);

        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag is the adapter position, so with a header the list index is one
                    // less.
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        return viewHolder;
    }
    public void onBindItemViewHolder(final ViewHolder holder, final int position) {
        // Subtracting mHeaderCount turns the adapter position into a list index: position 1 with a
        // header reads mList.get(0).
        final MyCollectionEntity entity = mList.get(position - mHeaderCount);
        holder.itemView.setTag(position);
        // Only the first image is used. With none, the loader gets null instead of an index into
        // an empty array.
        if (entity.getImg().length != 0) {
            imageLoader.displayImage(entity.getImg()[0] , holder.img, ImageUtils.imagePic());
        } else {
            imageLoader.displayImage(null, holder.img, ImageUtils.imagePic());
        }
        holder.tv_item_news.setText(entity.getTitle());
        holder.tv_item_time.setText(entity.getTime());
        // The image strip is hidden for every row of this list.
        holder.ll_item_img.setVisibility(View.GONE);

        // Both branches set visibility because a recycled holder keeps the last row's state.
        if (isShow) {
            holder.cb_item.setVisibility(View.VISIBLE);
        } else {
            holder.cb_item.setVisibility(View.GONE);
        }
        // The listener is replaced before setChecked below, so restoring the state is recorded
        // under this row's position. If setChecked ran first, the previous listener, bound to an
        // older position, would receive the change.
        holder.cb_item.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0,
                                         boolean isChecked) {
                // Every change overwrites MyCollectionActivity's top-right label and checkboxid,
                // so they reflect only the latest change. Unchecking any row sets "取消" and "0"
                // even while other rows stay checked.
                if (isChecked == false) {
                    getIsSelected().put(position, false);
                    MyCollectionActivity.tv_top_right.setText("取消");
                    MyCollectionActivity.checkboxid = "0";
                } else {
                    getIsSelected().put(position, true);
                    MyCollectionActivity.tv_top_right.setText("删除");
                    MyCollectionActivity.checkboxid = "1";
                }
            }
        });
        // Keys here are adapter positions. A position not yet in the map is stored as unchecked,
        // and setChecked then fires the listener above if the recycled box was checked.
        if (getIsSelected().get(position) != null) {
            holder.cb_item.setChecked(getIsSelected().get(position));
        } else {
            getIsSelected().put(position, false);
            holder.cb_item.setChecked(false);
        }

        holder.rl_item_gn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "2" opens StrategyDetailsActivity with typeid under "gonglieid". Any other
                // tag, including a mismatched one, opens GoodNewsWebActivity with the id, the
                // title and the first image, or an empty string when there is no image.
                if(entity.getTag().equals("2")){
                    intent = new Intent(context, StrategyDetailsActivity.class);
                    intent.putExtra("gonglieid", entity.getTypeid());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, GoodNewsWebActivity.class);
                    intent.putExtra("id", entity.getTypeid());
                    intent.putExtra("title", entity.getTitle());
                    if (entity.getImg().length == 0) {
                        intent.putExtra("img", "");
                    } else {
                        intent.putExtra("img", entity.getImg()[0]);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Finds the row's child views once by id, so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv_item_news;
        private TextView tv_item_f_cm_time;
        private TextView tv_item_time;
        private LinearLayout ll_item_img;
        private CheckBox cb_item;
        private RelativeLayout rl_item_gn_read;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.iv_item_gn);
            tv_item_news = view.findViewById(R.id.tv_item_news);
            tv_item_time = view.findViewById(R.id.tv_item_time);
            ll_item_img = view.findViewById(R.id.ll_item_img);
            cb_item = view.findViewById(R.id.cb_item);
            rl_item_gn_read = view.findViewById(R.id.rl_item_gn_read);
        }
    }

    /**
     * Returns the live static map, not a copy, so a caller that changes it changes the state every
     * instance binds from.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map for all instances. It must be non-null, since binding calls get and put on
     * it directly.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyCollectionAdapter.isSelected = isSelected;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Wraps the view given to the constructor rather than inflating one, so the header shows
        // whatever the caller put in it.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Nothing to bind, because the caller owns and fills both the header and footer views.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {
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

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

}
