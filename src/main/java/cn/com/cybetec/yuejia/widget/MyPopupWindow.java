/*
 * Inflates the picker layout as a full-width, focusable popup and wires its three buttons to
 * onClick. Each tap first dismisses the window, so cancel needs no branch of its own. Results
 * arrive in the calling activity's onActivityResult under request codes 10 and 11.
 */
package cn.com.cybetec.yuejia.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.ui.activity.SelectImageGridActivity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import java.io.File;

/**
 * Bottom picker: camera (request 10, the picture goes to ImageUtils.imagePathFromCamera) or
 * album (request 11). Type 1 picks one picture from the gallery, type 2 opens
 * SelectImageGridActivity for up to num pictures.
 */
public class MyPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private int type;
    private int num;

    public MyPopupWindow(Activity activity, int type, int num) {
        super(LayoutInflater.from(activity).inflate(R.layout.widget_popup_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.type = type;
        this.num = num;
        // A non-null background, here fully transparent, lets the popup close on outside touches
        // and Back.
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.btn_popup_camera).setOnClickListener(this);
        getContentView().findViewById(R.id.btn_popup_album).setOnClickListener(this);
        getContentView().findViewById(R.id.btn_popup_cancel).setOnClickListener(this);
    }

    public void showPopupWindow(View parent) {
        // Anchored at the bottom of the parent's window, with no offsets.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_popup_camera) {
            File dir = new File(CommonConstant.saveDir);
            dir.mkdirs();
            // Timestamped name under saveDir; the path is stored before the camera starts because,
            // with EXTRA_OUTPUT, the result need not carry the picture.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            ImageUtils.imagePathFromCamera = file.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, 10);
        } else if (v.getId() == R.id.btn_popup_album) {
            // Any type other than 1 takes the multi-select path, not only 2.
            if (type == 1) {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
            } else {
                // The limit travels as a String extra, so the receiver must read it with
                // getStringExtra.
                activity.startActivityForResult(new Intent(activity, SelectImageGridActivity.class).putExtra("num", String.valueOf(num)), 11);
            }
        }
    }
}
