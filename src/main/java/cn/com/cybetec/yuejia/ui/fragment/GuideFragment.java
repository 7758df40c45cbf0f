/*
 * Builds one page of a welcome guide: a coloured background, a centre image, two titles that slide
 * in and an optional enter button. The setters only store values, and initComponent reads them
 * once in onCreate while building a view that onCreateView then reuses, so they must be called
 * before onCreate. startAnimation marks a slide as queued, waits 180 ms on an AsyncTask thread,
 * then sends a Message to mHandler. mHandler plays the slide on the thread that created the
 * fragment, but only if stopAnimation has not cleared the queue first. The enter button stores a
 * flag through SPUtils and opens MainActivity.
 */
package cn.com.cybetec.yuejia.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.SPConstant;
import cn.com.cybetec.yuejia.ui.activity.yuejia.MainActivity;
import cn.com.cybetec.yuejia.utils.SPUtils;

public class GuideFragment extends Fragment{

    /**
     * Inflated once in onCreate and returned by every onCreateView call.
     */
    private View mMainView;//欢迎界面主界面
    private RelativeLayout parentRelativeLayout;//根布局
    //动画
    private TranslateAnimation RightToLeftTranslateAnimation;
    /**
     * Both slide animations are shared by the two titles, so the titles always move together.
     */
    private TranslateAnimation LeftToRightTranslateAnimation;
    private TextView mainTitleTextView;//主要标题
    private TextView secondTitleTextView;//次要标题
    private ImageView centPICImageView;//中心图片
    private Button goToImageView;//进入按钮

    /**
     * Read in initComponent; setInitAni must be called before onCreate for the first slide to
     * start on creation.
     */
    private boolean isInitAni = false;//是否初始化动画
    /**
     * True while a slide is attached to the titles; handleMessage and stopAnimation use it to
     * decide whether to clear the running animation.
     */
    private boolean hasAni = false;//动画播放中
    /**
     * Set by startAnimation and cleared by stopAnimation, so a slide still waiting in the 180 ms
     * delay can be cancelled.
     */
    private boolean aniQueued = false;//动画等待播放
    private String mainText;//主标题内容
    private String secondText;//次标题内容
    private int color = Color.rgb(163, 161, 212);//背景颜色
    private int centPICImage = R.mipmap.ptp01;//中心图片
    private boolean visibility = false;//按钮可见性

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化组件
        initComponent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view that still has a parent cannot be added again, so when the reused view is still
        // attached to an old container, that container's children are removed first.
        // removeAllViewsInLayout removes all of the parent's children, not only this view.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if(parent!=null){
            parent.removeAllViewsInLayout();
        }
        return mMainView;
    }

    /**
     * Runs from onCreate, so getActivity is already attached. Every field read here must have been
     * set through the setters before that point; later setter calls do not change the built views.
     */
    private void initComponent() {

        //获取主界面
        mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragement_guide,null,false);

        //获取根布局
        parentRelativeLayout = (RelativeLayout) mMainView.findViewById(R.id.parent);
        parentRelativeLayout.setBackgroundColor(color);

        //获取主标题
        mainTitleTextView = (TextView) mMainView.findViewById(R.id.main_title);
        mainTitleTextView.setText(mainText);
        mainTitleTextView.setVisibility(View.INVISIBLE);

        //获取次标题
        secondTitleTextView = (TextView) mMainView.findViewById(R.id.second_title);
        secondTitleTextView.setText(secondText);
        secondTitleTextView.setVisibility(View.INVISIBLE);

        //获取图片
        centPICImageView = (ImageView) mMainView.findViewById(R.id.center_pic);
        // The image resource is set as the view's background, not its src.
        centPICImageView.setBackgroundResource(centPICImage);

        //获取进入按钮
        goToImageView = (Button) mMainView.findViewById(R.id.goTo);
        // The button is set to INVISIBLE rather than GONE, so it keeps its place in the layout.
        if (visibility) goToImageView.setVisibility(View.VISIBLE);
        else goToImageView.setVisibility(View.INVISIBLE);
        goToImageView.setOnClickListener(new ItemOnClick());

        //初始化动画
        RightToLeftTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // Starts one parent width to the right and ends at the laid-out position, speeding up over
        // 1000 ms. setFillAfter keeps the titles at the end position once the slide finishes.
        RightToLeftTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        RightToLeftTranslateAnimation.setFillAfter(true);
        RightToLeftTranslateAnimation.setDuration(1000);

        // The mirror of the right-to-left slide: it starts one parent width to the left.
        LeftToRightTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        LeftToRightTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        LeftToRightTranslateAnimation.setFillAfter(true);
        LeftToRightTranslateAnimation.setDuration(1000);

        // true selects the right-to-left slide.
        if(isInitAni){//是否初始化动画
            startAnimation(true);
        }

    }

    public void setParentRelativeLayoutColor(int color) {
        this.color = color;
    }

    public void setGoToImageViewVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public void setMainTitleText(String mainText) {
        this.mainText = mainText;
    }

    public void setSecondTitleText(String secondText) {
        this.secondText = secondText;
    }

    public void setCentPICImage(int centPICImage) {
        this.centPICImage = centPICImage;
    }

    /**
     * true plays the right-to-left slide and false the left-to-right one.
     */
    public void startTitleAnimation(boolean leftDirection) {
        startAnimation(leftDirection);
    }

    /**
     * The direction is boxed into msg.obj and unboxed again in handleMessage.
     */
    private void postTitleAnimation(boolean leftDirection) {
        Message msg = new Message();
        msg.obj = leftDirection;
        mHandler.sendMessage(msg);

    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * fragment; the title views are touched only here, not from the background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A stopAnimation during the start delay drops the queued slide.
            if (!aniQueued) return;

            // Clears a slide that is still attached, so both titles restart from the start offset
            // together.
            if (hasAni) {
                mainTitleTextView.clearAnimation();
                secondTitleTextView.clearAnimation();
            }

            boolean direction = (boolean) msg.obj;

            if (direction) {
                mainTitleTextView.startAnimation(RightToLeftTranslateAnimation);
                secondTitleTextView.startAnimation(RightToLeftTranslateAnimation);
            } else {
                mainTitleTextView.startAnimation(LeftToRightTranslateAnimation);
                secondTitleTextView.startAnimation(LeftToRightTranslateAnimation);
            }
            // Stays true until stopAnimation hides the titles and clears the slide.
            hasAni = true;
        }
    };

    private void startAnimation(final boolean leftDirection) {
        // Set before the delay starts, so a stopAnimation call during the 180 ms wait turns the
        // pending message into a no-op.
        aniQueued = true;
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {

                try {
                    // Waits 180 ms off the main thread. An interruption is only logged, and the
                    // slide is posted anyway.
                    Thread.sleep(180);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postTitleAnimation(leftDirection);
                return null;
            }

        }.execute("");
    }

    /**
     * Has an effect only before onCreate, because initComponent reads the flag once.
     */
    public void setInitAni(boolean isInitAni) {
        this.isInitAni = isInitAni;
    }

    /**
     * aniQueued is cleared whether or not the views exist yet, so a pending slide is always
     * dropped.
     */
    public void stopAnimation() {
        aniQueued = false;
        // The null checks cover calls made before onCreate. When hasAni is false only a slide still
        // waiting out the start delay is dropped.
        if (mainTitleTextView != null && secondTitleTextView != null && hasAni) {
            mainTitleTextView.setVisibility(View.INVISIBLE);
            secondTitleTextView.setVisibility(View.INVISIBLE);
            mainTitleTextView.clearAnimation();
            secondTitleTextView.clearAnimation();
            hasAni = false;
        }
    }

    class ItemOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the goTo button uses this listener; any other id does nothing.
            switch (v.getId()) {
                case R.id.goTo:
                    goHome();
                    break;
            }
        }

        private void goHome() {
            // Stores true under SPConstant.ISFIRST_KEY before MainActivity is opened.
            SPUtils.put(SPConstant.ISFIRST_KEY,true);
            // 跳转主界面
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            // 释放资源
            getActivity().finish();
        }
    }

}
