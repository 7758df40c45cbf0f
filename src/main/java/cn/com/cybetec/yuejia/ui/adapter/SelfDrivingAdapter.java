/*
 * Shows self-driving activity cards in a RecyclerView with two fixed headers and a footer around
 * them. Positions run as follows: 0 is the main header (type 1), 1 the floating header (type 3), 2
 * through size+1 the cards (type 0), and size+2 the footer (type 2). getItemCount, getItemViewType
 * and onBindItemViewHolder all rely on this order. The width and height passed in fix every card's
 * width and picture height, and margins alternate by position to space the cards as two columns.
 * In a staggered grid the non-card views stretch across all spans when attached; in a plain grid
 * only the footer does.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.SelfDrivingEntity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.utils.ImageUtils;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.utils.TimeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelfDrivingAdapter extends RecyclerView.Adapter {

    private List<SelfDrivingEntity> mList;
    private Context context;
    private View view;
    private View mFootView;
    private View mFloatHeader;
    private int type = 0;
    /**
     * Fixed at 2 whether or not the header views are null; onBindItemViewHolder subtracts the same
     * literal 2.
     */
    private int mHeaderCount = 2;// 头部View个数
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Pixel sizes from the caller: width is each card's width, height its picture's height.
     */
    private int width = 0, height = 0;

    public SelfDrivingAdapter(Context context, List<SelfDrivingEntity> list, View mHeaderView, View mFloatHeader, View mFootView, int width, int height) {
        this.mList = list;
        this.context = context;
        this.view = mHeaderView;
        this.mFloatHeader = mFloatHeader;
        this.width = width;
        this.height = height;
        this.mFootView = mFootView;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size() + mHeaderCount + 1;// 1是底部View
        }
    }

    public boolean isFooter(int position) {
        // The footer follows the headers and the data, e.g. position 6 for 4 entities.
        return position == mHeaderCount + mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are tested before the footer, so an empty list still yields header,
        // floating header and footer at 0, 1 and 2.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 3;
        } else if (isFooter(position)) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anything other than 1, 2 or 3 is created as a card.
        return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType)
                : viewType == 2 ? onCreateFooterViewHolder(parent, viewType)
                : viewType == 3 ? onCreateHeaderFloatViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else if (viewType == 3) {
            onBindHeaderFloatViewHolder((HeaderFloatViewHolder) holder, position);

        } else if (viewType == 2) {
            onBindFooterViewHolder((FooterViewHolder) holder, position);

        } else {
            onBindItemViewHolder((ViewHolder) holder, position);
        }
    }

    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the layout params this loses are replaced explicitly during
        // binding.
        View convertView = inflater.inflate(R.layout.item_home_activity, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position comes from the tag set in onBindItemViewHolder, so it includes
                    // the two header positions.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(ViewHolder holder, int position) {
        // Position 2 is the first card, list index 0.
        SelfDrivingEntity entity = mList.get(position - 2);
        String title = entity.getName();
        // 10dp converted to pixels is the unit for every margin below.
        int widthright = ScreenUtils.dp2px(context, 10.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Odd positions (list indexes 1, 3, ...) get 5dp on the left and 10dp on the right, and
        // even positions get the mirror image. With index 0 in the left column, the outer edges
        // get 10dp and neighbouring cards 5 + 5 = 10dp between them, while every card gets 20dp on
        // top.
        if (position % 2 != 0) {
            params.rightMargin = widthright;
            params.leftMargin = widthright / 2;
            params.topMargin = widthright * 2;

        } else {
            params.rightMargin = widthright / 2;
            params.leftMargin = widthright;
            params.topMargin = widthright * 2;

        }
        holder.itemView.setLayoutParams(params);

        // The picture fills the card's width at the fixed height, so every card's picture area has
        // the same height regardless of the image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.pic.setLayoutParams(layoutParams);

        holder.title.setText(title);

        // Only the month and day of the gathering time are shown.
        String sTime = TimeUtils.stringForm(entity.getAggregationTime(), "MM-dd");
        String peopleCount = entity.getPeopleCount();

        // A null or empty head count shows as 0, e.g. "0/20" when getNum() is 20.
        if (TextUtils.isEmpty(peopleCount)) {
            holder.num.setText("0" + "/" + entity.getNum());

        } else {
            holder.num.setText(peopleCount + "/" + entity.getNum());


        }
        holder.time.setText(sTime);
        holder.city.setText(entity.getCity());
        String pic = "";
        // getPics() must not be null; an empty array leaves the URI empty, and otherwise the first
        // picture is used.
        if (entity.getPics().length != 0) {
            pic = entity.getPics()[0];

        }
        holder.itemView.setTag(position);
        // The URI is passed even when empty; what appears then depends on the display options from
        // ImageUtils.imagePic().
        imageLoader.displayImage(pic, holder.pic, ImageUtils.imagePic());

        holder.distace.setText(CommonUtils.getDoubleData(entity.getDistance()));
        holder.nickname.setText(entity.getNickname());
        // The follow badge shows only for the exact string "1"; getIsFollow() must be non-null
        // because equals is called on it.
        if (entity.getIsFollow().equals("1")) {
            holder.follow.setVisibility(View.VISIBLE);
        } else {
            holder.follow.setVisibility(View.GONE);

        }

        // Exactly one of three info rows is visible: type 1 shows the count row, 2 or 5 the person
        // row, and any other value the distance row. All three are set in each branch so a
        // recycled card drops its old layout.
        int type = entity.getType();
        if (type == 1) {
            holder.ll_activity_num.setVisibility(View.VISIBLE);
            holder.ll_activity_person.setVisibility(View.GONE);
            holder.ll_activity_distace.setVisibility(View.GONE);

        } else if (type == 2 || type == 5) {
            holder.ll_activity_num.setVisibility(View.GONE);
            holder.ll_activity_person.setVisibility(View.VISIBLE);
            holder.ll_activity_distace.setVisibility(View.GONE);

        } else {
            holder.ll_activity_num.setVisibility(View.GONE);
            holder.ll_activity_person.setVisibility(View.GONE);
            holder.ll_activity_distace.setVisibility(View.VISIBLE);

        }
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Wraps the caller's header view; there is no content to bind, so the bind step is empty.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
    }

    public HeaderFloatViewHolder onCreateHeaderFloatViewHolder(ViewGroup parent, int viewType) {
        // The floating header at position 1 is likewise the caller's own view.
        HeaderFloatViewHolder headerFloatViewHolder = new HeaderFloatViewHolder(mFloatHeader);
        return headerFloatViewHolder;
    }

    public void onBindHeaderFloatViewHolder(HeaderFloatViewHolder holder, int position) {
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);
        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        int type = getItemViewType(position);
        if (type != 0) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sgLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                sgLayoutParams.setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderFloatViewHolder extends RecyclerView.ViewHolder {

        public HeaderFloatViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic, follow;
        private TextView title, city, num, time, distace, nickname;
        private LinearLayout ll_activity_num, ll_activity_distace, ll_activity_person, ll_activity_time;

        public ViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.iv_home_activity_pic);
            follow = (ImageView) view.findViewById(R.id.iv_home_follow);
            title = (TextView) view.findViewById(R.id.tv_home_activity_title);
            city = (TextView) view.findViewById(R.id.tv_home_activity_city);
            num = (TextView) view.findViewById(R.id.tv_home_activity_num);
            time = (TextView) view.findViewById(R.id.tv_home_activity_time);
            distace = (TextView) view.findViewById(R.id.tv_home_activity_distance);
            nickname = (TextView) view.findViewById(R.id.tv_home_activity_person);
            ll_activity_num = (LinearLayout) view.findViewById(R.id.ll_activity_num);
            ll_activity_distace = (LinearLayout) view.findViewById(R.id.ll_activity_distace);
            ll_activity_person = (LinearLayout) view.findViewById(R.id.ll_activity_person);
            ll_activity_time = (LinearLayout) view.findViewById(R.id.ll_activity_time);

        }
    }

}
