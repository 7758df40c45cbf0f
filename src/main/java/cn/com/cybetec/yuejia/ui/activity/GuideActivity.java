/*
 * Start-up screen: if the ISFIRST_KEY preference is true it goes straight to MainActivity,
 * otherwise it shows a three-page ViewPager of GuideFragments. Each page takes its title,
 * subtitle, background colour and picture from parallel arrays. Only the last page shows the go-to
 * image, and only the first starts with its animation. A page-change listener stops the animation
 * of the page being left and starts the title animation of the new one.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.ui.fragment.GuideFragment;
import cn.com.cybetec.yuejia.utils.SPUtils;

/**
 * 启动页：第一次进入显示引导页，之后直接进入主界面
 */
public class GuideActivity extends FragmentActivity {

    private ViewPager vp_guide;
    private List<GuideFragment> fragments = new ArrayList<GuideFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored value the guide is shown; nothing in this class writes the flag.
        if ((Boolean) SPUtils.get(SPConstant.ISFIRST_KEY, false)) {
            startActivity(new Intent(this, MainActivity.class));
            // finish followed by return keeps this screen off the back stack and skips
            // setContentView.
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        initViews();
    }

    private void initViews() {
        // The three arrays are parallel; the loop runs over mainTitles.length, so a shorter
        // secondTitles or colors array would throw.
        String[] mainTitles = {"约驾", "营地", "自驾圈"};
        String[] secondTitles = {"发起或加入一场自驾出行", "找到适合露营的好去处", "分享路上的风景与故事"};
        int[] colors = {Color.rgb(163, 161, 212), Color.rgb(120, 190, 160), Color.rgb(230, 160, 110)};
        for (int i = 0; i < mainTitles.length; i++) {
            GuideFragment fragment = new GuideFragment();
            fragment.setMainTitleText(mainTitles[i]);
            fragment.setSecondTitleText(secondTitles[i]);
            fragment.setParentRelativeLayoutColor(colors[i]);
            fragment.setCentPICImage(R.mipmap.ptp01);
            // True only for i == 2, the last page.
            fragment.setGoToImageViewVisibility(i == mainTitles.length - 1);
            fragment.setInitAni(i == 0);
            fragments.add(fragment);
        }
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        vp_guide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above rather than new ones, so the values passed to
                // their setters are the ones shown.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Tracks the last selected page, starting at 0 to match the pager's first page.
            private int current = 0;

            @Override
            public void onPageSelected(int position) {
                fragments.get(current).stopAnimation();
                // position > current gives the swipe direction: going from page 0 to 1 passes
                // true, and going back from 1 to 0 passes false.
                fragments.get(position).startTitleAnimation(position > current);
                current = position;
            }
        });
    }
}
