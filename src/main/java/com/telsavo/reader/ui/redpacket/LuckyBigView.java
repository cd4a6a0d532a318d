/*
 * Shows a floating big-red-packet banner and turns a tap on it into either a dialog or a jump to
 * the red packet list. The constructor inflates one of two layouts into this view and leaves it
 * invisible. setLuckyStatus then fills the message, picks the icon and stores a Pair tag plus the
 * shared click listener on the packet container. playEntranceAnimations slides the packet in,
 * starts the looping effects and only then makes the banner visible. A tap reads that tag, acts,
 * records analytics and fades the banner out through hideWithAnimation, and updateThemeColors dims
 * its parts for night mode.
 */
package com.telsavo.reader.ui.redpacket;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.LuckyStatusBean;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;

import app.lorvato.LordeNiaDialog;
import app.lorvato.LorvaToHelper;
import app.util4.AppSettings;
import com.telsavo.reader.utils.DensityUtil;
import app.reader.core.util.stats.AnalyticsTracker;
public class LuckyBigView extends FrameLayout {

    public View rootView;

    public LuckyBigView(@NonNull Context context) {
        this(context, null, 0);
    }

    public Context context;

    /**
     * Every instance calls setId with this value in its constructor, so all banners share one id;
     * because the field is a mutable static, changing it affects only instances created
     * afterwards.
     */
    public static int luckyViewId = 10001;

    public LuckyBigView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyBigView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setId(luckyViewId);
        // Stays invisible until playEntranceAnimations has set the slide-in start offset, so the
        // banner never appears at its resting spot first.
        setVisibility(View.INVISIBLE);
        int layoutId;
        // The full-screen layout is used only when both checks pass; with full-screen reading on
        // but the view hosted in ActivityMain, the regular layout_big_lucky is inflated.
        if (AppSettings.isReadFullScreen() && context instanceof ActivityRead) {
            layoutId = R.layout.layout_full_screen_big_lucky;
        } else {
            layoutId = R.layout.layout_big_lucky;
        }
        // Inflating with this as the parent attaches the layout as children and returns the parent
        // itself, so rootView is this view and every findViewById below searches its inflated
        // subtree.
        this.rootView = LayoutInflater.from(context).inflate(layoutId, this);
    }

    /**
     * 隐藏视图动画
     */
    public void hideWithAnimation() {
        if (rootView == null) {
            return;
        }
        // Fades from opaque to transparent over 500 ms. The helper removes the view only once the fade has
        // ended. Visibility is not changed here, and without fillAfter the view draws at full
        // opacity again after the animation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);  // 动画持续时间
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LorvaToHelper.getInstance().clearViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(alphaAnimation);  // 开始动画播放

    }

    /**
     * Does nothing when the status or its big-packet bean is null, and then no click listener is
     * attached, so taps on the packet have no effect.
     */
    public void setLuckyStatus(LuckyStatusBean luckyStatus) {
        if (luckyStatus != null) {
            if (luckyStatus.getNewBigLuckyBean() != null) {
                try {
                    String prefixText = luckyStatus.getNewBigLuckyBean().getSingleNickNameWithLenght(8);
                    String text = prefixText + "　" + luckyStatus.getNewBigLuckyBean().flyMessage;
                    TextView tvFlyMsg = this.rootView.findViewById(R.id.tv_fly_msg);
                    setBoldPrefixText(tvFlyMsg, text, prefixText.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // flyType为2时更换图片
                if (luckyStatus.getNewBigLuckyBean().flyType == 2) {
                    ((ImageView) this.rootView.findViewById(R.id.iv_lucky)).setImageResource(
                            R.drawable.ic_lucky_group);
                }

                // 设置点击数据与监听
                View existPacket = this.rootView.findViewById(R.id.fl_exit_packet);
                // The tag holds (newBigNum, bean id); the click listener checks first == 1 to
                // choose the dialog branch and passes second to the dialog.
                existPacket.setTag(
                        new Pair<Integer, Integer>(luckyStatus.getNewBigNum(), luckyStatus.getNewBigLuckyBean().id));
                existPacket.setOnClickListener(clickListener);
            }
        }
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Views without a Pair tag skip all handling and are only reported to the autotrack
            // helper at the end.
            if (view.getTag() instanceof Pair) {
                Pair<Integer, Integer> valueAndId = (Pair<Integer, Integer>) view.getTag();
                if (valueAndId.first == 1) {
                    // Only an ActivityRead host gets 15; every other host, listed or not, gets 13.
                    int sceneType;
                    if (context instanceof ActivityRead) {
                        // 阅读界面
                        sceneType = 15;
                    } else if (context instanceof ActivityMain) {
                        // 首页
                        sceneType = 13;
                    } else if (context instanceof BookCoverActivity) {
                        // 书籍封面页
                        sceneType = 13;
                    } else if (context instanceof CirCleDetailActivity) {
                        // 圈子详情页面
                        sceneType = 13;
                    } else {
                        sceneType = 13;
                    }
                    LordeNiaDialog dialog = new LordeNiaDialog(LuckyBigView.this.getContext(), valueAndId.second, sceneType);
                    dialog.show();
                } else {
                    try {
                        int myRpState = 1;
                        int packageId = 0;
                        // This reads the tag of the banner itself, not the clicked packet's Pair.
                        // A missing, non-numeric or negative tag gives state 2 with packageId 0:
                        // "42" gives packageId 42 with state 1, while "-3" or "abc" give 0 with
                        // state 2.
                        if (LuckyBigView.this.getTag() != null) {
                            try {
                                // 从视图tag中解析红包ID
                                int clickPackageId = Integer.parseInt(LuckyBigView.this.getTag().toString());
                                if (clickPackageId < 0) {
                                    myRpState = 2;
                                } else {
                                    packageId = clickPackageId;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                myRpState = 2;
                            }
                        } else {
                            myRpState = 2;
                        }
                        // The outer catch keeps a failed launch from skipping the tracking and
                        // fade below.
                        RedPacketListActivity
                                .startActivity(LuckyBigView.this.getContext(), packageId, null, null, myRpState, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either branch, so the dialog and the list jump are both counted as
                // the same bigRedPacket button click before the banner fades.
                AnalyticsTracker
                        .trackClick(LuckyBigView.this.getContext(), "bigRedPacket",
                                "",
                                "button");
                hideWithAnimation();
                //点击后消失
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    // 设置文本内容，前部加粗
    public final void setBoldPrefixText(TextView textView, String text, int boldLength) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, boldLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    public void playEntranceAnimations() {
        // 获取屏幕宽度
        int screenWidth = DensityUtil.getScreenWidth(this.context);

        // 右侧入场动画设置
        View enterTarget = this.rootView.findViewById(R.id.fl_exit_packet);
        // 起始X值是屏幕宽度，终点是0
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(enterTarget, "translationX", screenWidth, 0);
        enterAnimator.setDuration(1000);
        // OvershootInterpolator：入场后，小幅回弹
        enterAnimator.setInterpolator(new OvershootInterpolator(1.0f));
        enterAnimator.start();

        // 背景透明度循环动画
        View bounceTarget = this.rootView.findViewById(R.id.fl_lucky_bounce_bg);
        // One cycle goes 1 → 0.8 → 0 over a second, and REVERSE plays it back 0 → 0.8 → 1, so the
        // background keeps pulsing until something cancels the animator.
        ObjectAnimator bounceAnimatorY = ObjectAnimator.ofFloat(bounceTarget, "alpha", 1.0f, 0.8f, 0.0f);
        bounceAnimatorY.setDuration(1000);
        bounceAnimatorY.setInterpolator(new LinearInterpolator());
        bounceAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
        bounceAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
        bounceAnimatorY.start();

        // 弹跳动画，X与Y方向作用于同一视图
        View bounceY = this.rootView.findViewById(R.id.icon_bounce_y);

        // 沿Y方向的弹跳动画
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(bounceY, "y", 10);
        animatorY1.setDuration(1000);  // 设置持续时间
        animatorY1.setInterpolator(new LinearInterpolator());
        animatorY1.setRepeatMode(ObjectAnimator.REVERSE);
        animatorY1.setRepeatCount(ObjectAnimator.INFINITE);

        // 沿X方向的弹跳动画
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(bounceY, "x", 10);
        animatorX.setDuration(1000);  // 设置持续时间
        animatorX.setInterpolator(new LinearInterpolator());
        animatorX.setRepeatMode(ObjectAnimator.REVERSE);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);

        // 图标平移动画，X与Y方向作用于同一视图
        View iconCoinY = this.rootView.findViewById(R.id.icon_coin_y);

        // 沿X方向平移
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(iconCoinY, "translationX", 10, 0);
        animatorY2.setDuration(1000);
        animatorY2.setInterpolator(new LinearInterpolator());
        animatorY2.setRepeatMode(ObjectAnimator.REVERSE);
        animatorY2.setRepeatCount(ObjectAnimator.INFINITE);

        // 沿Y方向平移
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(iconCoinY, "translationY", -10, 0);
        animatorX2.setDuration(1000);
        animatorX2.setInterpolator(new LinearInterpolator());
        animatorX2.setRepeatMode(ObjectAnimator.REVERSE);
        animatorX2.setRepeatCount(ObjectAnimator.INFINITE);

        // 组合动画
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(animatorX, animatorY1);
        animatorSet1.start();

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorY2, animatorX2);
        animatorSet2.start();

        // 显示视图
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Night mode sets 0.7 alpha on the four image parts and swaps the head background and the
     * message colour; day mode restores alpha 1 and the day resources, so calling it again after a
     * theme change switches fully back.
     */
    public void updateThemeColors() {
        this.rootView.findViewById(R.id.iv_lucky).setAlpha(AppSettings.isNightMode() ? 0.7f : 1);
        // While the looping alpha animator from playEntranceAnimations runs on this view, it
        // rewrites the alpha every frame, so the value set here holds only when that animation is
        // not running.
        this.rootView.findViewById(R.id.fl_lucky_bounce_bg).setAlpha(AppSettings.isNightMode() ? 0.7f : 1);
        this.rootView.findViewById(R.id.icon_bounce_y).setAlpha(AppSettings.isNightMode() ? 0.7f : 1);
        this.rootView.findViewById(R.id.icon_coin_y).setAlpha(!AppSettings.isNightMode() ? 1f : 0.7f);
        this.rootView.findViewById(R.id.tv_fly_tips_head_bg).setBackgroundResource(
                (AppSettings.isNightMode() ? R.drawable.shape_fly_view_head_bg_night : R.drawable.shape_fly_view_head_bg));
        ((TextView) this.rootView.findViewById(R.id.tv_fly_msg)).setTextColor(DensityUtil
                .getColor(getContext(), AppSettings.isNightMode() ? R.color.text_color_c08b45 : R.color.white));
    }
}
