/*
 * Builds a focusable drop-down that spans the screen width and wraps its height, with a title
 * above a grid filled by SelectConditionAdapter from the list and the preselected position. Taps
 * on the adapter's items are relayed through this window: it dismisses itself, then passes the
 * position to the listener set with setOnItemClickListener. The relay reads the listener field
 * only when a tap happens, so the listener can be set after construction but before
 * showPopupWindow.
 */
package cn.com.cybetec.yuejia.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.TypeEntity;
import cn.com.cybetec.yuejia.ui.adapter.SelectConditionAdapter;

import java.util.List;

/** A titled grid of choices below the anchor; a tap closes it and reports the position. */
public class SelectPopupWindow extends PopupWindow {
    /**
     * Null until set; a tap with no listener only closes the window.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public SelectPopupWindow(Activity activity, List<TypeEntity> list, String title, int selectedPos) {
        super(LayoutInflater.from(activity).inflate(R.layout.widget_select_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable; on older platforms a PopupWindow needs a background
        // to close on an outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) getContentView().findViewById(R.id.tv_select_popup_title)).setText(title);
        SelectConditionAdapter adapter = new SelectConditionAdapter(activity, list, selectedPos);
        adapter.setOnItemClickListener(new SelectConditionAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The window closes before the callback runs, so the callback sees it already
                // gone.
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        ((GridView) getContentView().findViewById(R.id.gv_select_popup)).setAdapter(adapter);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }
}
