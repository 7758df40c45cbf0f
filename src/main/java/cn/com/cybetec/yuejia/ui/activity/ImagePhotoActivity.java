/*
 * Previews one picture from the shared ImageUtils.selectBitmap collection, chosen by the ID extra.
 * The top-right button removes that picture from the collection and closes the screen.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.utils.ImageUtils;

/**
 * 预览已选图片 ImageUtils.selectBitmap 中第 "ID" 张，可删除
 */
public class ImagePhotoActivity extends MyBaseActivity {
    private RelativeLayout ll_back;
    private RelativeLayout rl_delete;
    private TextView toptitle;
    private TextView tv_top_right;
    private ImageView iv_photo;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_photo);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when no ID extra is present; the same id is used as the index both for
        // reading and for deleting.
        id = getIntent().getIntExtra("ID", 0);
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_delete.setVisibility(View.VISIBLE);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        toptitle.setText("预览");
        tv_top_right.setText("删除");
        // Decodes the full image synchronously while the screen is being created.
        iv_photo.setImageBitmap(ImageUtils.decodeBitmap(ImageUtils.selectBitmap.get(id).imagePath, 1280));
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An int argument makes a List remove by position. The publishing screen reads the
                // same shared collection and refreshes its grid in onRestart, so the removal shows
                // there.
                ImageUtils.selectBitmap.remove(id);
                finish();
            }
        });
    }
}
