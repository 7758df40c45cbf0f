/*
 * Builds one ImageView per AdEntity, loads its picture through ImageLoader with the shared picture
 * options, and pages the views in a ViewPager added as the only child. Each call to
 * setImageResources replaces the adapter, and an empty list leaves an empty pager. A tap goes to
 * the listener with the picture's index; the static flag then decides whether that view stays
 * enabled.
 */
package cn.com.cybetec.yuejia.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.cybetec.yuejia.entity.AdEntity;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Banner: a ViewPager of the pictures of AdEntity.getAdimg(); a tap reports the picture's position. */
public class ImageCycleView extends FrameLayout {
    /**
     * A listener sets it to false when the tapped picture leads nowhere: that picture then stops
     * taking taps, and the flag is set back for the next tap.
     */
    public static boolean isenaled = true;
    /**
     * Created in code, so it exists as soon as the constructor returns.
     */
    private final ViewPager viewPager;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResources(ArrayList<AdEntity> list, final ImageCycleViewListener listener) {
        final List<ImageView> views = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {
            // A final copy of i lets each click handler report its own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(list.get(i).getAdimg(), imageView, ImageUtils.imagePic());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                    // The listener must run before this read; the flag is static, so every banner
                    // shares it.
                    v.setEnabled(isenaled);
                    isenaled = true;
                }
            });
            views.add(imageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The views are prebuilt, so paging only attaches and detaches them instead of
                // creating new ones.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }
}
