/*
 * Shows a list of drive-ring entries in a RecyclerView, with an optional header view before the
 * entries and an optional footer view after them. getItemCount, isFooter and getItemViewType map
 * each adapter position to type 1 (header), 2 (footer) or 0 (entry), and onCreateViewHolder and
 * onBindViewHolder dispatch on that type; only entry rows are actually bound. Each entry row shows
 * a date, a title, a picture count and up to four thumbnails, plus a checkbox that is visible only
 * when the adapter was built with isShow true. Checkbox states live in a static map shared by all
 * instances, replaced on each construction and readable through getIsSelected.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.DriveRingEntity;
import cn.com.cybetec.yuejia.ui.activity.wo.MyCollectionActivity;
import cn.com.cybetec.yuejia.utils.ScreenUtils;
import cn.com.cybetec.yuejia.widget.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MyDriveRingAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Either 0 or 1; every entry's adapter position is its list index plus this value.
     */
    private int mHeaderCount = 0;
    private int zWidth;
    /**
     * The header view, wrapped as-is by every header holder.
     */
    private View view;
    private View mFootView;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<DriveRingEntity> mList;
    private ImageLoader imageLoader;
    /**
     * When true every entry's checkbox is visible; it is fixed at construction.
     */
    private boolean isShow = false;
    /**
     * Checked state keyed by Integer; because it is static, constructing a new adapter replaces
     * the map that any earlier adapter and outside readers see.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public MyDriveRingAdapter(Context context, boolean isShow, List<DriveRingEntity> mList, View headView, View footView, int zWidth) {
        this.mList = mList;
        this.context = context;
        view = headView;
        if (headView != null)
            mHeaderCount = 1;
        mFootView = footView;
        inflater = LayoutInflater.from(context);
        this.zWidth = zWidth;
        this.isShow = isShow;
        isSelected = new HashMap<>();
        imageLoader = ImageLoader.getInstance();
        // Must run after the map is created, since it writes into it.
        initDate();
    }

    /**
     * Seeds false for each list index 0 to size-1; bind later keys by adapter position, which
     * includes the header offset, and adds any missing key as false.
     */
    private void initDate() {
        for (int i = 0; i < mList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public void setOnItemClickListener(MyDriveRingAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Entries plus header plus footer, and 0 for a null list even when header or footer exist;
        // for example 5 entries with header and footer give 7.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount + 1 : mList.size() + mHeaderCount;
    }

    /**
     * With a footer it sits right after the last entry (position 6 in the 7-item example); without
     * one this answers true for the last entry, which is why getItemViewType also checks
     * mFootView.
     */
    public boolean isFooter(int position) {
        if (mFootView != null) {
            return position == mHeaderCount + mList.size();
        } else {
            return position == mHeaderCount + mList.size() - 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is the header only when a header view was given; otherwise position 0 is the
        // first entry.
        if (mHeaderCount != 0) {
            if (position == 0) {
                type = 1;
            } else if (isFooter(position) && mFootView != null) {
                type = 2;
            } else {
                type = 0;
            }
        } else {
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
        // Type 1 wraps the header view, type 2 the footer view, and any other type inflates a new
        // entry row.
        return viewType == 1 ? onCreateHeaderViewHolder(parent, viewType) : viewType == 2 ? onCreateFooterViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position so the cast matches the holder that
        // onCreateViewHolder built for it.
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
        // Inflating with no parent means the layout root's layout_ attributes are not applied, so
        // bind assigns LinearLayout params itself.
        View convertView = inflater.inflate(R.layout.item_my_drivering, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        // One listener per created row; it reads the position from the tag set at bind, so it
        // reports the adapter position including the header offset (the first entry is 1 when a
        // header exists).
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDriveRingAdapter.this.mOnItemClickListener != null) {
                    MyDriveRingAdapter.this.mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return viewHolder;
    }

    public void onBindItemViewHolder(final ViewHolder holder, final int position) {
        // Subtracts the header offset to reach the list index.
        final DriveRingEntity entity = mList.get(position - mHeaderCount);
        // Read back by the row click listener.
        holder.itemView.setTag(position);
        //时间
        String[] dateParts = entity.getTime().split("-");
        // getTime must hold at least three '-'-separated parts: the second gives the month with 月
        // appended and the third the day; fewer parts throw ArrayIndexOutOfBoundsException.
        String day = dateParts[2];
        String month = dateParts[1] + "月";
        // State "1" shows day and month and adds a 10dp top margin; any other state blanks both
        // and uses no margin. getState must be non-null.
        if (entity.getState().equals("1")) {
            holder.tv_day.setText(day);
            holder.tv_month.setText(month);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.topMargin = ScreenUtils.dp2px(context, 10);
            holder.itemView.setLayoutParams(linearParams);
        } else {
            holder.tv_day.setText("");
            holder.tv_month.setText("");
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.topMargin = 0;
            holder.itemView.setLayoutParams(linearParams);
        }
        //标题
        String title = entity.getTitle();
        // Falls back to the content when the title is null or empty.
        if (TextUtils.isEmpty(title)) {
            holder.tv_title.setText(entity.getContent());
        } else {
            holder.tv_title.setText(title);
        }
        if (isShow == true) {
            holder.cb_item.setVisibility(View.VISIBLE);
        } else {
            holder.cb_item.setVisibility(View.GONE);
        }

        String[] allPics = entity.getPics();
        //图片总数
        holder.tv_num.setText("共" + allPics.length + "张");
        String[] pics = null;
        // Only the first four pictures are passed to the grid, while the count label keeps the
        // full total; 6 pictures show "共6张" with four thumbnails.
        if (allPics.length > 4) {
            pics = new String[]{allPics[0], allPics[1], allPics[2], allPics[3]};
        } else {
            pics = allPics;
        }

        //图片
        holder.gv_pics.setVisibility(View.VISIBLE);
        // Columns and width follow the shown picture count: 0 hides the grid and the month, 1 uses
        // one 78dp column, 2 uses two 78dp columns, and 3 or 4 use two 38dp columns. Each
        // non-empty case makes the month visible again, undoing an earlier hide on a recycled row.
        int width = 0;
        if (pics.length == 0) {
            holder.tv_month.setVisibility(View.GONE);
            holder.gv_pics.setVisibility(View.GONE);
        } else if (pics.length == 1) {
            holder.gv_pics.setNumColumns(1);
            width = ScreenUtils.dp2px(context, 78);
            holder.tv_month.setVisibility(View.VISIBLE);
        } else if (pics.length == 2) {
            holder.gv_pics.setNumColumns(2);
            width = ScreenUtils.dp2px(context, 78);
            holder.tv_month.setVisibility(View.VISIBLE);
        } else if (pics.length >= 3) {
            holder.gv_pics.setNumColumns(2);
            width = ScreenUtils.dp2px(context, 38);
            holder.tv_month.setVisibility(View.VISIBLE);
        }
        // The context must be an Activity or this cast throws ClassCastException; with no pictures
        // the width passed stays 0.
        holder.gv_pics.setAdapter(new ImageShowAdapter((Activity) context, pics, width));
        holder.gv_pics.setClickable(false);
        holder.gv_pics.setPressed(false);
        holder.gv_pics.setEnabled(false);

        // Detach the listener of a recycled holder so restoring the state does not touch another position
        holder.cb_item.setOnCheckedChangeListener(null);
        // Keyed by adapter position; a missing key is recorded as false so later reads find it.
        if (getIsSelected().get(position) != null) {
            holder.cb_item.setChecked(getIsSelected().get(position));
        } else {
            getIsSelected().put(position, false);
            holder.cb_item.setChecked(false);
        }
        holder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also sets MyCollectionActivity.checkboxid to "0"; checking only
                // updates the map.
                if (isChecked == false) {
                    getIsSelected().put(position, false);
                    MyCollectionActivity.checkboxid="0";
                } else {
                    getIsSelected().put(position, true);
                }
            }
        });
    }

    /**
     * Returns the live shared map itself, so changes made by callers show on each row's next bind.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared map for all instances; rows pick it up on their next bind.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyDriveRingAdapter.isSelected = isSelected;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Every header holder wraps the same view instance passed to the constructor.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
        return headerViewHolder;
    }

    /**
     * Nothing to bind: the header view is supplied ready-made.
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
     * Receives the clicked row view and its adapter position, header offset included.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_day;
        private TextView tv_month;
        private TextView tv_title;
        private TextView tv_num;
        private MyGridView gv_pics;
        private CheckBox cb_item;

        /**
         * Looks up each child view once so bind can reach it without searching.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_day = (TextView) itemView.findViewById(R.id.tv_item_my_drivering_day);
            tv_month = (TextView) itemView.findViewById(R.id.tv_item_my_drivering_month);
            tv_title = (TextView) itemView.findViewById(R.id.tv_item_my_drivering_title);
            tv_num = (TextView) itemView.findViewById(R.id.tv_item_my_drivering_num);
            gv_pics = (MyGridView) itemView.findViewById(R.id.gv_item_my_drivering_pics);
            cb_item = (CheckBox) itemView.findViewById(R.id.cb_item);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
