/*
 * Runs once when the process starts and sets up the shared helpers the rest of the app uses:
 * preference storage, the image loader, the IM library and the push service.
 */
package cn.com.cybetec.yuejia;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.com.cybetec.yuejia.utils.SPUtils;
import io.rong.imkit.RongIM;

/**
 * 应用启动时的全局初始化
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SPUtils gets the application context first, before any other library starts.
        SPUtils.init(this);
        // The check skips re-initialising the shared loader when it already has a configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        RongIM.init(this);
        PushManager.getInstance().initialize(this);
    }
}
