/*
 * Switches a RongIM conversation between do-not-disturb and normal notification, and reports the
 * outcome with a short toast.
 */
package cn.com.cybetec.yuejia.rongyun.server.utils;

import android.content.Context;

import cn.com.cybetec.yuejia.utils.CommonUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话操作
 */
public class OperationRong {

    /** state 为 true 设为免打扰，false 恢复提醒 */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType type, String targetId, boolean state) {
        Conversation.ConversationNotificationStatus status = state
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        // The call is asynchronous and the callback fires later, so the captured context has to
        // still be able to show a toast at that point.
        RongIM.getInstance().setConversationNotificationStatus(type, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        // The status handed back is not inspected, so both directions show the
                        // same message.
                        CommonUtils.toastShort(context, "设置成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Every error code produces one generic message; the code itself is
                        // neither shown nor logged.
                        CommonUtils.toastShort(context, "设置失败");
                    }
                });
    }
}
