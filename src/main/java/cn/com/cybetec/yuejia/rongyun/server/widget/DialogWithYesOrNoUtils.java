/*
 * Shows a message dialog whose confirm button calls exectEvent on the supplied callback and whose
 * cancel button only closes it.
 */
package cn.com.cybetec.yuejia.rongyun.server.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：确定执行回调，取消关闭
 */
public class DialogWithYesOrNoUtils {

    /**
     * Eagerly created singleton with no fields; the context comes in with each call, so the
     * instance holds none.
     */
    private static final DialogWithYesOrNoUtils instance = new DialogWithYesOrNoUtils();

    public static DialogWithYesOrNoUtils getInstance() {
        return instance;
    }

    public void showDialog(Context context, String message, final DialogCallBack callBack) {
        // The Builder needs a context that can show a window, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.exectEvent();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * showDialog calls only exectEvent, on confirm; because this is an interface, every
     * implementation still has to define all three methods.
     */
    public interface DialogCallBack {
        void exectEvent();

        void exectEditEvent(String editText);

        void updatePassword(String oldPassword, String newPassword);
    }
}
