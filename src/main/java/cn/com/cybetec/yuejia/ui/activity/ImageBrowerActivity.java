/*
 * Full-screen image pager. It reads a urls string array and a starting position from the launching
 * Intent, shows one ImageView per URL loaded through the inherited imageLoad, and closes when any
 * image is tapped.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.utils.ImageUtils;

/**
 * 图片浏览：左右滑动查看大图，点击图片返回
 */
public class ImageBrowerActivity extends MyBaseActivity {

    private ViewPager vp_image_brower;
    private String[] urls;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_brower);
        // Extras are read before initEvents, so urls is already set when the adapter is attached.
        urls = getIntent().getStringArrayExtra("urls");
        position = getIntent().getIntExtra("position", 0);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        vp_image_brower = (ViewPager) findViewById(R.id.vp_image_brower);
    }

    @Override
    protected void initEvents() {
        vp_image_brower.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing urls extra gives an empty pager rather than an exception in getCount.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The position parameter here shadows the field and is the page index, not the
                // starting page.
                ImageView imageView = new ImageView(ImageBrowerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoad.displayImage(urls[position], imageView, ImageUtils.imagePic());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page has to be added to the container before it is returned; destroyItem
                // later removes that same view.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter; a position outside the range is clamped to a valid page.
        vp_image_brower.setCurrentItem(position);
    }
}
