/*
 * Loads album thumbnails into ImageViews. A hit in an in-memory LRU cache is returned at once;
 * otherwise the image is decoded on a background pool and the callback receives it on the main
 * thread. Entries are keyed by the source path even when a thumbnail file was the one decoded.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import cn.com.cybetec.yuejia.utils.ImageUtils;

/**
 * 相册缩略图：后台解码，内存缓存，回调在主线程
 */
public class BitmapCache {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Capacity in KB is one eighth of the heap limit, so a 256 MB max heap gives 32768 KB; sizeOf
     * reports each bitmap in KB to match.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        // On a hit the callback runs synchronously on the caller's thread.
        Bitmap bitmap = cache.get(sourcePath);
        if (bitmap != null) {
            callback.imageLoad(iv, bitmap, sourcePath);
            return;
        }
        // Blanks the view first, so a reused ImageView does not keep showing its previous image
        // while decoding.
        iv.setImageBitmap(null);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Decodes the thumbnail file when a thumbnail path is given and falls back to the
                // source file otherwise.
                final Bitmap bmp = ImageUtils.decodeBitmap(TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath, 256);
                // A failed decode is not cached, so the next call tries again, and the callback
                // still runs with a null bitmap.
                if (bmp != null) {
                    cache.put(sourcePath, bmp);
                }
                // Posts to the main looper because views may only be touched on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(iv, bmp, sourcePath);
                    }
                });
            }
        });
    }

    public interface ImageCallback {
        /**
         * displayBmp passes the source path as params[0], which lets the callback match the bitmap
         * to the item the view currently shows.
         */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
