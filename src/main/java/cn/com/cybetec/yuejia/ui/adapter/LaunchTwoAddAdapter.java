/*
 * Feeds a RecyclerView that edits a list of RouteAddEntity rows, each holding a picked time and
 * typed content, framed by an optional header view and an optional footer view from the caller.
 * getItemCount, isFooter and getItemViewType map each adapter position to type 1 (header), 2
 * (footer) or 0 (entry), and onCreateViewHolder and onBindViewHolder dispatch on that type.
 * Clicking the footer appends a blank entry once the last entry has both a time and content.
 * Binding that new last entry opens a TimeSelector once, and picking a time moves focus and the
 * soft keyboard to its content field. Entries are removed through their image view, and a
 * TextWatcher writes typed text back to the entity, all directly in the caller's list.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.RouteAddEntity;
import cn.com.cybetec.yuejia.utils.CommonUtils;
import cn.com.cybetec.yuejia.widget.MyEditText;

import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

public class LaunchTwoAddAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RouteAddEntity> mList;
    /**
     * Either 0 or 1, set to 1 in the constructor when a header view is given; every list index is
     * offset by this amount to get its adapter position.
     */
    private int mHeaderCount = 0; // 头部View个数
    /**
     * The header view, wrapped as the header holder's itemView rather than inflated.
     */
    private View view;
    private LayoutInflater inflater;
    private View mFootView;

    /**
     * Passed unchanged, together with endTime, to every TimeSelector this adapter opens.
     */
    private String startTime;
    private String endTime ;
    /**
     * Called by entry-row clicks with the row's adapter position; optional, so clicks do nothing
     * while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The list is kept by reference, so entries added or removed here also change the caller's
     * list. A null header view leaves mHeaderCount at 0.
     */
    public LaunchTwoAddAdapter(Context context, List<RouteAddEntity> list,
                               View view, View footview, String startTime, String endTime) {
        mList = list;
        this.context = context;
        this.view = view;
        if (view != null) {
            mHeaderCount = 1;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        mFootView = footview;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows even when a header or footer exists; otherwise, for example, a
        // header, two entries and a footer give 2 + 1 + 1 = 4.
        return mList == null ? 0 : mFootView != null ? mList.size() + mHeaderCount
                + 1 : mList.size() + mHeaderCount;
    }

    /**
     * 判断当前item是否是FooderView
     *
     * @param position
     * @return
     */
    public boolean isFooter(int position) {
        // With a footer this is the last adapter position, mHeaderCount + size (header and two
        // entries: position 3). Without a footer it returns true for the last entry, which is why
        // getItemViewType also checks mFootView before reporting type 2.
        return mFootView != null ? position == mHeaderCount + mList.size()
                : position == mHeaderCount + mList.size() - 1;
    }

    /**
     * 获取条目的类型：1为头部，2为尾部，0为正常的条目
     */

    public int getItemViewType(int position) {
        // Any position matched as neither header nor footer keeps type 0, the entry type.
        int type = 0;
        // 说明有头
        if (mHeaderCount != 0) {
            if (position == 0)
                type = 1;
            else if (isFooter(position) && mFootView != null) {
                type = 2;
            }
        } else {
            if (isFooter(position) && mFootView != null) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 根据不同的条目类型，我们来加载不同的布局
     * 1、onCreateViewHolder里面是先判断type，如果是HEAD就创建Hview
     * 2、如果是footer就创建FooterHolder
     * 3、如果是中间部分就创建正常的条目
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        Log.i("test", "onCreateViewHolder" + viewType);
        // The holder class built here for each type matches the cast onBindViewHolder makes for a
        // position of that same type.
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
        Log.i("test", "onBindViewHolder" + position);
        // 根据条目类型分别绑定头部、尾部或正常条目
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
     * 正常条目的Item创建方法
     *
     * @param parent
     * @param viewType
     * @return
     */
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.item_launchtwo_add, null);

        final ViewHolder vh = new ViewHolder(itemView);

        // The click handler reads the adapter position from the tag that onBindItemViewHolder
        // sets, so a row must be bound before it can be clicked.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,
                            (Integer) v.getTag());

                }
            }
        });

        return vh;
    }

    /**
     * 正常条目数据的绑定方法
     *
     * @param holder
     * @param position
     */
    public void onBindItemViewHolder(final ViewHolder holder,
                                     final int position) {
        // Adapter position p maps to list index p - mHeaderCount. For example, with the header row,
        // position 1 is mList.get(0).
        final RouteAddEntity entity = mList.get(position - mHeaderCount);

        Log.i("test", "tag:" + holder.itemView.getTag() + "");
        // The tag is set before the address text is reset below, because that setText fires every
        // watcher already on the EditText, and those watchers compare this tag with their own
        // captured position.
        holder.itemView.setTag(position);


        // An empty or null time shows a fixed prompt text instead.
        if (TextUtils.isEmpty(entity.getTime())) {
            holder.time.setText("选择时间");
        } else {
            holder.time.setText(entity.getTime());
        }

        // Clearing to an empty string matters for recycled holders, which would otherwise keep
        // another entry's text.
        if (TextUtils.isEmpty(entity.getContent())) {
            holder.address.setText("");
        } else {
            holder.address.setText(entity.getContent());
        }

        // Only the last entry whose state is "1", the mark the footer gives a new entry, opens the
        // picker on its own. Its state becomes "2" first, so later rebinds of the same row do not
        // open the picker again. getState must be non-null for the last entry here.
        if (position == mList.size() - 1 + mHeaderCount && entity.getState().equals("1")) {
            // 在最后一条目（即新增的一条目）处设置是否被点击时间选择
            mList.get(position - mHeaderCount).setState("2");
            TimeSelector timeSelector = new TimeSelector(context,
                    new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // The time that is shown and stored is the picked string with ":00"
                            // appended.
                            time = time + ":00";
                            holder.time.setText(time);
                            entity.setTime(time);
                            mList.set(position - mHeaderCount, entity);
                            // 请求焦点
                            holder.address.setFocusable(true);
                            holder.address.setFocusableInTouchMode(true);
                            holder.address.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) holder.address
                                    .getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }, startTime, endTime);
            timeSelector.show();

        }


        Log.i("test", "tag" + holder.itemView.getTag() + "position:"
                + position + "-----time:" + entity.getTime()
                + "-----content:" + entity.getContent());

        // position is captured at bind time, so this removes the entry that the row showed when it
        // was last bound.
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.remove(position - mHeaderCount);
                notifyItemRemoved(position);
                // Rows after the removed one now sit one position earlier but still hold their old
                // captured position, so they are rebound. For example, with a header and three
                // entries, removing position 2 leaves a size of 2, and 2 - 2 + 1 = 1 row is
                // refreshed: position 2, which now shows the former third entry.
                notifyItemRangeChanged(position, mList.size() - position
                        + mHeaderCount);
            }
        });


        // Tapping the time opens the same picker by hand, with the same result handling as the
        // automatic picker above.
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelector timeSelector = new TimeSelector(context,
                        new TimeSelector.ResultHandler() {
                            @Override
                            public void handle(String time) {
                                time = time + ":00";
                                holder.time.setText(time);
                                entity.setTime(time);
                                mList.set(position - mHeaderCount,
                                        entity);
                                // 请求焦点
                                holder.address.setFocusable(true);
                                holder.address.setFocusableInTouchMode(true);
                                holder.address.requestFocus();
                                InputMethodManager inputManager = (InputMethodManager) holder.address
                                        .getContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);

                            }
                        }, startTime, endTime);
                timeSelector.show();
            }
        });

        // Each bind adds another watcher to the same EditText, and none are removed. The checks
        // in afterTextChanged let only the watcher for the currently bound position and entry write.
        holder.address
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.i("test", "afterTextChanged:" + s.toString());
                        // Watchers left from earlier binds of a recycled view see a different tag, or
                        // an entry no longer at this index, and do nothing.
                        if (holder.itemView.getTag().equals(position)
                                && mList.indexOf(entity) == position - mHeaderCount) {
                            // The whole current text is copied into the entity on every change, so
                            // the entity always matches the field.
                            entity.setContent(
                                    holder.address.getText()
                                            .toString());
                            mList.set(position - mHeaderCount, entity);
                        }
                    }
                });

    }

    /**
     * Holds the time label, the content EditText and the image that removes the entry, looked up
     * once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private MyEditText address;
        private ImageView pic;

        public ViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tv_launchtwo_time);
            address = (MyEditText) view
                    .findViewById(R.id.et_launchtwo_content_item);
            pic = (ImageView) view.findViewById(R.id.iv_launchtwo_pic);
        }
    }

    /**
     * 头部条目的创建方法
     *
     * @param parent
     * @param viewType
     * @return
     */
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent,
                                                     int viewType) {

        // The same header view is wrapped each time, since there is at most one header row.
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);

        return headerViewHolder;
    }

    /**
     * Nothing to bind here; the header shows whatever content the caller gave its view.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

    }

    /**
     * Footer尾部的创建
     *
     * @param parent
     * @param viewType
     * @return
     */
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent,
                                                     int viewType) {

        FooterViewHolder footerViewHolder = new FooterViewHolder(mFootView);

        return footerViewHolder;
    }

    public void onBindFooterViewHolder(FooterViewHolder holder, int position) {

        // The listener is set at bind time and replaces any earlier one on the footer view.
        mFootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("test", "mlist.size" + mList.size());
                // An empty list skips the check, so the first entry can always be added.
                if (mList.size() != 0) {
                    // 新增前校验上一条目是否填写完整
                    RouteAddEntity lastEntity = mList.get(mList.size() - 1);
                    // The time is checked before the content, so only the time message shows when
                    // both are empty.
                    if (TextUtils.isEmpty(lastEntity.getTime())) {
                        CommonUtils.toastShort(context,
                                "选择时间不能为空!");
                        return;
                    } else if (TextUtils.isEmpty(lastEntity.getContent())) {
                        CommonUtils.toastShort(context,
                                "行程内容不能为空!");
                        return;
                    }

                }

                RouteAddEntity entity = new RouteAddEntity();
                entity.setTime("");
                entity.setContent("");
                // State "1" makes onBindItemViewHolder open the time picker when this entry is
                // bound as the last row.
                entity.setState("1");
                mList.add(entity);
                // With the header row, the new entry at list index size - 1 sits at adapter
                // position mList.size(); for example, a header and now three entries put it at
                // position 3, just before the footer.
                notifyItemInserted(mList.size());
            }
        });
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
     * Receives the clicked row view and its adapter position, which counts the header row when
     * there is one.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int positon);
    }
}
