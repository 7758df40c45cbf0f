// Stand-in for the RongCloud IM kit 2.x (an IM server and its chat screens): connection, info caches, chat intents.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static RongIM instance = new RongIM();
    private static Context context;
    private static String userId;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheUserInfo;
    private static boolean cacheGroupInfo;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupInfoCache = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();

    /** A new app process: its caches start empty. */
    public static void init(Context appContext) {
        // Unlike the real kit, this starts no IM service; it only keeps the application context
        // and swaps in a fresh instance, so caches and notification statuses start empty.
        context = appContext.getApplicationContext();
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * No server is contacted: an empty token gets onTokenIncorrect, and any other token is
     * accepted, with the user id made from the hex of token.hashCode() rather than the id the real
     * server binds to that token, followed by CONNECTED.
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                userId = Integer.toHexString(token.hashCode());
                callback.onSuccess(userId);
                changeStatus(ConnectionStatus.CONNECTED);
            }
        });
        return instance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Lets a test play the IM server, e.g. report KICKED_OFFLINE_BY_OTHER_CLIENT. */
    public static RongIMClient.ConnectionStatusListener getConnectionStatusListener() {
        return connectionStatusListener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        groupInfoCache.put(group.getId(), group);
    }

    public UserInfo getUserInfo(String id) {
        UserInfo info = userInfoCache.get(id);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(id);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(id, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String id) {
        Group group = groupInfoCache.get(id);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(id);
            if (group != null && cacheGroupInfo) {
                groupInfoCache.put(id, group);
            }
        }
        return group;
    }

    public void startConversationList(Context ctx, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = chatUri(ctx).appendPath("conversationlist");
        for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    public void startPrivateChat(Context ctx, String targetId, String title) {
        Uri uri = chatUri(ctx).appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            final RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // Statuses live only in this instance's map, not on a server, so they are lost on init,
        // and a conversation never set reads as NOTIFY.
        Conversation.ConversationNotificationStatus status = notificationStatus.get(type.getName() + "/" + targetId);
        answer(callback, status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notificationStatus.put(type.getName() + "/" + targetId, status);
        answer(callback, status);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Boolean> callback) {
        // Nothing is stored here, so there are no messages to clear, and this always reports true.
        answer(callback, true);
    }

    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
        post(new Runnable() {
            @Override
            public void run() {
                // no message ever arrives here, so nothing is unread
                listener.onMessageIncreased(0);
            }
        });
    }

    public void logout() {
        if (userId != null) {
            userId = null;
            changeStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    private static Uri.Builder chatUri(Context ctx) {
        return Uri.parse("rong://" + ctx.getApplicationInfo().packageName).buildUpon();
    }

    private static <T> void answer(final RongIMClient.ResultCallback<T> callback, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void changeStatus(ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }
}
