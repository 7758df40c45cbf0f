/*
 * Shows an update dialog and, on confirmation, downloads the package with the shared HttpUtils
 * client and opens the system installer on it. When compel is true the dialog cannot be cancelled
 * and offers no button for later, so the only way out is to update.
 */
package cn.com.cybetec.yuejia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.constant.UrlConstant;

/**
 * 版本更新：提示框，下载安装包后启动安装
 */
public class UpateApp {

    private Context mContext;
    private String versionDesc;
    private boolean compel;

    public UpateApp(Context context, String versionDesc, boolean compel) {
        this.mContext = context;
        this.versionDesc = versionDesc;
        this.compel = compel;
    }

    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage(versionDesc)
                .setCancelable(!compel)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                });
        // Only optional updates get the dismiss button; a null listener just closes the dialog.
        if (!compel) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void downloadApk() {
        // The name is built by plain string concatenation, so saveDir must end with a separator.
        File apk = new File(CommonConstant.saveDir + CommonConstant.appname + ".apk");
        // The directory must exist before the handler writes the file.
        apk.getParentFile().mkdirs();
        Toast.makeText(mContext, "正在下载新版本", Toast.LENGTH_SHORT).show();
        HttpUtils.client().get(UrlConstant.APKURL, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // Needed when mContext is not an Activity, since starting an activity from another
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Only a toast is shown; nothing retries.
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
