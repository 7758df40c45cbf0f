/*
 * Models one picture from the device gallery, with its paths and a selection flag. The decoded
 * thumbnail is made on first request and then cached.
 */
package cn.com.cybetec.yuejia.entity;

import android.graphics.Bitmap;

import cn.com.cybetec.yuejia.utils.ImageUtils;

/**
 * 相册图片
 */
public class ImageItem {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    private Bitmap bitmap;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /** 缩略图（按 imagePath 缩小解码） */
    public Bitmap getBitmap() {
        // Decoding happens once, so changing imagePath later does not refresh the cached bitmap.
        if (bitmap == null) {
            bitmap = ImageUtils.decodeBitmap(imagePath, 256);
        }
        return bitmap;
    }
}
