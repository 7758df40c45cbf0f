/*
 * Scans the media store for external images and groups them by album, attaching each image's
 * thumbnail path when one exists. init must supply a context before the first list request. The
 * grouped result is cached until a refresh is asked for.
 */
package cn.com.cybetec.yuejia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.cybetec.yuejia.entity.ImageBucket;
import cn.com.cybetec.yuejia.entity.ImageItem;

/**
 * 相册扫描：按相册分组的图片及其缩略图
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    private ContentResolver resolver;
    private Map<String, ImageBucket> bucketList;

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            buildImagesBucketList();
        }
        // Returns a new list on each call, though its buckets are the cached objects.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        // Maps image id to thumbnail path; a later row for the same id overwrites the earlier one.
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        // The LinkedHashMap keeps albums in the order they are first met. If the media query
        // returns null, the cache stays an empty map.
        bucketList = new LinkedHashMap<String, ImageBucket>();
        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column indices follow the projection order: 0 id, 1 bucket id, 2 album name, 3 file
            // path.
            ImageBucket bucket = bucketList.get(cursor.getString(1));
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = cursor.getString(2);
                bucket.imageList = new ArrayList<ImageItem>();
                bucketList.put(cursor.getString(1), bucket);
            }
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(3);
            // Null when the image has no thumbnail row.
            item.thumbnailPath = thumbnails.get(item.imageId);
            bucket.imageList.add(item);
            bucket.count++;
        }
        cursor.close();
    }
}
