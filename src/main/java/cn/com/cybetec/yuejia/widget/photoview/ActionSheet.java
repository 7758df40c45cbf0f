/*
 * Shows a titleless dialog pinned to the bottom at full width, with three buttons labelled by type
 * plus a cancel button, and returns it already showing. A tap on a labelled button dismisses the
 * dialog, then reports its 1-based number to actionSheetSelected. Cancel goes only to
 * cancelListener. Any type other than 2 gets the chat menu, and there only type 1 shows the mute
 * label.
 */
package cn.com.cybetec.yuejia.widget.photoview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.com.cybetec.yuejia.R;

/** A bottom menu of three buttons plus 取消: type 1/3 chat menu (mute on / off), type 2 report reasons. */
public class ActionSheet {

    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, int type) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.widget_action_sheet);
        String[] texts = type == 2
                ? new String[]{"色情信息", "广告等垃圾信息", "不友善、违规或敏感政治内容"}
                : new String[]{type == 1 ? "消息免打扰" : "取消消息免打扰", "清除聊天记录", "举报"};
        int[] ids = {R.id.btn_sheet_1, R.id.btn_sheet_2, R.id.btn_sheet_3};
        for (int i = 0; i < ids.length; i++) {
            // Copied for each button so each listener keeps its own number: the second button
            // reports 2.
            final int which = i + 1;
            Button button = (Button) dialog.findViewById(ids[i]);
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss, not cancel, so cancelListener does not also fire for a real choice.
                    dialog.dismiss();
                    actionSheetSelected.onClick(which);
                }
            });
        }
        dialog.findViewById(R.id.btn_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the listener set just below runs.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(cancelListener);
        // Window gravity and size are set before show, so the dialog first appears at the bottom
        // at full width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }
}
