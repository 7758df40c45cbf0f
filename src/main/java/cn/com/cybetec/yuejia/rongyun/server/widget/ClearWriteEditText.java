/*
 * EditText that shows a clear icon as its right compound drawable while it holds text, and empties
 * itself when that icon's strip is tapped. A TextWatcher keeps the icon in step with the text, and
 * onTouchEvent detects the tap. setShakeAnimation plays a short horizontal shake on demand.
 */
package cn.com.cybetec.yuejia.rongyun.server.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击清空
 */
public class ClearWriteEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle as the default style, so the view styles itself like a
        // normal EditText when inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable without bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Sets the initial state for any text the super constructor already applied from XML
        // attributes, before the watcher exists.
        setClearIconVisible(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") in onTouchEvent, which hides the
                // icon again.
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        // Reads the current drawables so the left, top and bottom ones are kept and only the right
        // slot, index 2, changes.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null slot 2 means the icon is showing, and x beyond width minus total right
        // padding is the strip holding it. For example, with width 600 and total right padding 60,
        // a lift at x 550 clears the text but one at x 500 does not.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText, so normal cursor and focus handling happens even after
        // clearing.
        return super.onTouchEvent(event);
    }

    /** 左右晃动提示 */
    public void setShakeAnimation() {
        // Moves 0 to 10 pixels along x; CycleInterpolator(5) turns this into five back-and-forth
        // swings over the 1000 ms duration.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(1000);
        startAnimation(animation);
    }
}
