/*
 * Holds image state in static fields and provides helpers for picking, cropping and uploading
 * pictures. cropImage records where the cropped file will land before launching the crop screen,
 * so the result handler reads cropImageUri afterwards. compressionImage uses decodeBitmap to
 * shrink each selected picture, writes it as JPEG into the temp directory and returns
 * RequestParams in the form HttpUtils.uploadPost takes. The two DisplayImageOptions are built once
 * and handed out for image loading.
 */
package cn.com.cybetec.yuejia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.ui.activity.ImageBrowerActivity;

/**
 * 图片工具：多选图片、拍照路径、裁剪、压缩上传、图片显示参数
 */
public class ImageUtils {

    /** 已选图片 */
    public static List<ImageItem> selectBitmap = new ArrayList<ImageItem>();
    /** 拍照保存路径 */
    public static String imagePathFromCamera;
    /** 裁剪结果 */
    public static Uri cropImageUri;

    /**
     * Built once at class load; every caller shares these instances.
     */
    private static final DisplayImageOptions FACE_OPTIONS = options(R.mipmap.default_useravatar);
    private static final DisplayImageOptions PIC_OPTIONS = options(R.mipmap.jiazaishibai);

    private static DisplayImageOptions options(int imageRes) {
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and drops transparency; the given
        // drawable shows for empty URIs and failed loads.
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(imageRes)
                .showImageOnFail(imageRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** 头像 */
    public static DisplayImageOptions imageFace() {
        return FACE_OPTIONS;
    }

    /** 图片 */
    public static DisplayImageOptions imagePic() {
        return PIC_OPTIONS;
    }

    /** 裁剪图片，结果写入 cropImageUri，请求码 12 */
    public static void cropImage(Activity activity, String path) {
        File dir = new File(CommonConstant.saveDirTemp);
        dir.mkdirs();
        // A timestamped name keeps each crop from overwriting an earlier one.
        cropImageUri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false and EXTRA_OUTPUT, the 300x300 square is asked to be written to
        // the file rather than returned in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, 12);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // When the resolver returns no cursor, the URI's path is used as is.
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /** 按最长边 maxSide 缩小解码 */
    public static Bitmap decodeBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved longest side still reaches maxSide: 4000x3000
        // with maxSide 1280 gives 2 (4000/2=2000 ≥ 1280, 4000/4=1000 < 1280) and decodes
        // 2000x1500, so the result can stay above maxSide but below twice it.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 压缩图片到 saveDirTemp，组成上传参数（file0、file1…） */
    public static RequestParams compressionImage(String type, String id, List<ImageItem> items) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        if (id != null) {
            params.put("id", id);
        }
        // The stored user id, or an empty string when none is saved.
        params.put("userId", SPUtils.get("sp_user_id", "") + "");
        File dir = new File(CommonConstant.saveDirTemp);
        dir.mkdirs();
        for (int i = 0; i < items.size(); i++) {
            Bitmap bitmap = decodeBitmap(items.get(i).imagePath, 1280);
            // Undecodable pictures yield null and are skipped without shifting the index, so the
            // keys can have gaps such as file0 and file2.
            if (bitmap == null) {
                continue;
            }
            // Timestamp plus index keeps names distinct within one call.
            File file = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                params.put("file" + i, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /** 查看大图 */
    public static void imageBrower(Context context, int position, String[] urls) {
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("urls", urls);
        context.startActivity(intent);
    }
}
