/*
 * Sends form POSTs through one shared AsyncHttpClient and unpacks the JSON envelope of the reply.
 * Each request gets its own HttpContext on top of the client's shared one, and client() applies
 * any system proxy before every send. The three getters share isSuccess, which checks code and
 * shows the failure message; on failure the caller gets null instead of data.
 */
package cn.com.cybetec.yuejia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * 网络请求：一个 AsyncHttpClient，应答信封 {"code","msg","data"}，code 为 "0" 表示成功
 */
public class HttpUtils {

    /** 每个请求一个上下文（父上下文共享 Cookie 等）：同时发出的请求不再互相覆盖所用的连接 */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext with a parent reads missing attributes from the shared context
            // but keeps its own writes, so per-request state stays with its request.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    static {
        // No retries, and a 10 second timeout given in milliseconds.
        client.setMaxRetriesAndTimeout(0, 10000);
    }

    /** 取得客户端，先按系统属性 http.proxyHost / http.proxyPort 设置代理 */
    static AsyncHttpClient client() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            // Re-applied on each call, so a proxy set later still takes effect; a non-numeric port
            // throws NumberFormatException.
            client.setProxy(host, Integer.parseInt(port));
        }
        return client;
    }

    public static void httpPost(String url, Map<String, String> map, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null values are dropped, so that key is not sent at all.
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        client().post(url, params, handler);
    }

    public static void uploadPost(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client().post(url, params, handler);
    }

    public static String getStrings(Context context, JSONObject response, String errorMsg) {
        // optString gives an empty string when data is absent.
        return isSuccess(context, response, errorMsg) ? response.optString("data") : null;
    }

    public static JSONArray getJsonArray(Context context, JSONObject response, String errorMsg) {
        return isSuccess(context, response, errorMsg) ? response.optJSONArray("data") : null;
    }

    public static JSONObject getJsonObject(Context context, JSONObject response, String errorMsg) {
        return isSuccess(context, response, errorMsg) ? response.optJSONObject("data") : null;
    }

    /** 失败时提示 msg（为空则提示 errorMsg） */
    private static boolean isSuccess(Context context, JSONObject response, String errorMsg) {
        // Compared as text, so both "0" and the number 0 in the reply count as success, while "00"
        // does not.
        if ("0".equals(response.optString("code"))) {
            return true;
        }
        String msg = response.optString("msg");
        if (TextUtils.isEmpty(msg)) {
            msg = errorMsg;
        }
        // With both messages empty the failure is silent.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
