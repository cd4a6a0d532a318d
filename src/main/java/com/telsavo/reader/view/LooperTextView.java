/*
 * Cycles through a list of tip strings in one row, sliding the current tip up and out while the
 * next slides up from below. Two TextViews alternate roles: the parity of tipIndex picks which one
 * receives the next tip and slides in, and getNextTip advances tipIndex each time a view is
 * filled, so the views take turns. The end of each slide-in calls switchTip again through a
 * one-second throttle, which keeps the cycle running on its own once setTipList or update starts
 * it. Style attributes are read before the child views are built because the views copy the color
 * and face-text choice.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.telsavo.reader.R;

import app.util4.SizeUtils;
import app.util4.HtmlUtils;

import java.util.List;

/**
 * 功能：文本切换控件
 *
 */
public class LooperTextView extends FrameLayout {

    public TextView firstView;
    public TextView secondView;

    // 滑动退出动画
    public Animation slideOutAnimation;
    // 滑动进入动画
    public Animation slideInAnimation;

    // 提示列表
    public List<String> tipList;
    // 提示列表索引
    public int tipIndex = 0;
    // 提示前的图标
    public Drawable tipDrawable;
    // 提示的颜色
    public int textColor;
    // 是否是表情文本
    public boolean faceTextEnabled;

    /**
     * 记录上一次切换的时间
     */
    public long lastSwitchTime;
    
    public LooperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LooperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray taStyle = context.obtainStyledAttributes(attrs,
                R.styleable.LooperTextView, defStyleAttr, 0);
        // 获取图片，未设置时使用默认图标.
        Drawable endDrawable = taStyle.getDrawable(2);
        if(endDrawable == null){
            tipDrawable = loadDrawable(context, 2131232121);
        } else {
            // Bounds are needed because updateTipText uses setCompoundDrawables, which draws a
            // drawable at its own bounds; 18dp square matches the size loadDrawable gives the
            // default icon.
            endDrawable.setBounds(0, 0, SizeUtils.dp2px(context, 18.0f), SizeUtils.dp2px(context, 18.0f));
            tipDrawable = endDrawable;
        }

        // 获取文字颜色.
        int defaultColor = ContextCompat.getColor(context, 2131099966);
        textColor = taStyle.getColor(0, defaultColor);

        // 获取是否是表情文本.
        faceTextEnabled = taStyle.getBoolean(1, false);

        taStyle.recycle();

        // Must follow the attribute reads, since createTextView applies textColor and
        // faceTextEnabled.
        initViews();

        initAnimations();
    }

    /**
     * 设置提示列表
     */
    public void setTipList(List<String> list) {
        // The list is kept by reference, so later changes to it appear in the tips still to come.
        tipList = list;
        tipIndex = 0;
        updateTipText(firstView);
        // Example with tips a, b, c: updateTipText puts a in firstView and tipIndex becomes 1;
        // switchTip then sees an odd index, puts b in secondView, and tipIndex becomes 2.
        switchTip();
    }

    /**
     * 重新启动
     */
    public void update(){
        // Keeps tipIndex, so firstView takes the tip at the current position and switchTip fills
        // the other view with the one after it.
        updateTipText(firstView);
        switchTip();
    }


    /**
     * 切换tip
     */
    public void switchTip() {
        // Continuing the example, index 2 is even: firstView gets c and tipIndex becomes 3, so the
        // next call fills secondView with a, since 3 % 3 = 0.
        if ((tipIndex % 2) == 0) {
            updateTipText(firstView);
            playAnimation(secondView, slideOutAnimation);
            playAnimation(firstView, slideInAnimation);
            bringToFront(secondView);
        } else {
            updateTipText(secondView);
            playAnimation(firstView, slideOutAnimation);
            playAnimation(secondView, slideInAnimation);
            bringToFront(firstView);
        }
    }

    /**
     * 初始化切换动画
     */
    public final void initAnimations() {
        // Out moves a view up by its own height; in moves it from one height below into place; X
        // never changes.
        slideOutAnimation = createSlideAnimation(0.0f, -1.0f);
        slideInAnimation = createSlideAnimation(1.0f, 0.0f);
        // Only the slide-in listens, and both views share this one Animation object, so each
        // switch ends in a single callback that schedules the next.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchTipThrottled();
            }
        });
    }

    /**
     * 节流化的切换tip
     */
    public final void switchTipThrottled(){
        // Calls within 1000 ms of the last throttled switch are dropped; a normal cycle, a 3000 ms
        // offset plus 1000 ms of motion, is about 4000 ms.
        if((System.currentTimeMillis() - lastSwitchTime) < 1 * 1000){
            return;
        }
        lastSwitchTime = System.currentTimeMillis();
        switchTip();
    }

    /**
     * 更新提示文本
     */
    public final void updateTipText(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setCompoundDrawables(tipDrawable, null, null, null);
        // 20 px replaces the 10 set in createTextView each time a tip is written.
        textView.setCompoundDrawablePadding(20);
        String tipText = getNextTip();
        // An empty result leaves the old text showing instead of blanking the view.
        if (!TextUtils.isEmpty(tipText)) {
            textView.setText(HtmlUtils.fromHtml(tipText));
        }
    }

    /**
     * 获得下一条提示文字
     */
    private String getNextTip() {
        List<String> list = tipList;
        if (isTipListEmpty(list)) {
            return "";
        }
        int size = list.size();
        if (size <= 0) {
            return "";
        }
        // Post-increment uses the current index and then advances it; the modulo wraps it, e.g.
        // index 4 with 3 tips reads position 1.
        int index = (tipIndex++) % size;
        return getTipAt(list, index);
    }

    public final String getTipAt(List<String> list, int index) {
        if (index < 0) {
            return "";
        }
        int size = list.size();
        if (index >= size) {
            return "";
        }
        return list.get(index);
    }

    public final boolean isTipListEmpty(List<String> list) {
        if (list == null) {
            return true;
        }
        if (list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 初始化子View
     */
    public final void initViews() {
        firstView = createTextView();
        secondView = createTextView();
        // secondView is added first, so firstView starts on top; bringToFront in switchTip changes
        // the order afterward.
        addView(secondView);
        addView(firstView);
    }

    /**
     * 创建一个新的TextView
     */
    public final TextView createTextView() {
        TextView tipTextView = null;
        if (faceTextEnabled) {
            tipTextView = new FaceTextView(getContext());
        } else {
            tipTextView = new TextView(getContext());
        }
        // Both views fill the frame, so they overlap exactly and each slide covers the full row
        // height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tipTextView.setLayoutParams(lp);
        tipTextView.setCompoundDrawablePadding(10);
        tipTextView.setGravity(Gravity.CENTER_VERTICAL);
        tipTextView.setMaxLines(1);
        tipTextView.setEllipsize(TextUtils.TruncateAt.END);
        tipTextView.setTextColor(textColor);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setSingleLine(true);
        return tipTextView;
    }

    public final void bringToFront(View view) {
        if (view == null) {
            return;
        }
        bringChildToFront(view);
    }

    public final void playAnimation(TextView textView, Animation animation) {
        if (textView == null || animation == null) {
            return;
        }
        textView.startAnimation(animation);
    }


    /**
     * 创建一个幻灯片动画
     */
    public final Animation createSlideAnimation(float startPer, float endPer) {
        Animation animation;
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                startPer,
                TranslateAnimation.RELATIVE_TO_SELF,
                endPer);
        animation.setDuration(1000);
        // Each animation waits 3000 ms before moving, which is how long a tip stays still.
        animation.setStartOffset(3 * 1000);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * 加载一个图片资源
     *
     * @param context 上下文
     * @param tip     提示前的图标
     * @return 图片
     */
    public final Drawable loadDrawable(Context context, int tip) {
        // 读取图片
        Resources res = getResources();
        if (res == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            drawable = ResourcesCompat.getDrawable(res, tip, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returns null when the lookup fails; the catch prints errors instead of passing them on.
        if (drawable == null) {
            return null;
        }
        // With no context the dp size cannot be converted, so the drawable is returned without new
        // bounds.
        if (context == null) {
            return drawable;
        }
        // 设置图片大小
        drawable.setBounds(0, 0, SizeUtils.dp2px(context, 18.0f), SizeUtils.dp2px(context, 18.0f));
        return drawable;
    }
}
