/*
 * Interface for a callback that receives a Bitmap together with the ImageView it is meant for and
 * the URL it came from.
 */
package cn.com.cybetec.yuejia.rongyun.widget.linkpreview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
    void onLoaded(ImageView imageView, Bitmap bitmap, String sourceUrl);
}
