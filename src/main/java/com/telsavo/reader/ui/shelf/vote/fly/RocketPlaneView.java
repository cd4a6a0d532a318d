/*
 * Shows one FlyDataBean as an invisible-until-shown banner overlay, in one of four sibling layouts
 * inside a single inflated layout. Callers set style flags through showWithType or showSpecial,
 * which both call bindData. bindData picks a binder from isZongmeng/isSpecial, then rocketType,
 * then whether the title is empty. Each binder toggles which layouts are visible and sets
 * isPlane/isTicketBox. show() slides the view in and logs a page view whose label
 * getPlaneRocketSensorType derives from those same flags, so a bind must come before show or a
 * click. A click opens the book cover page, logs it, and fades the view out through dismiss.
 */
package com.telsavo.reader.ui.shelf.vote.fly;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.FlyDataBean;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.lorvato.LorvaToHelper;
import analytics.events.EventTracker;
import app.util4.ImageResourceHelper;
import app.util4.ImageLoader;

public class RocketPlaneView extends FrameLayout {

    public View rootView;
    public FlyDataBean flyData;
    /**
     * Static and never changed here, so every instance gets the same view id.
     */
    public static int viewId = 10001;
    public Context context;
    public boolean isPlane;
    public boolean isTicketBox;
    public long bookId;
    public boolean isZongmeng;
    public boolean isSpecial;

    /**
     * 0 means no ticket banner style; 1 to 3 select a ticket background in bindTicketView and the
     * "bannerTicketBag" label with type "1" to "3" when tracking.
     */
    public int rocketType = 0;

    public RocketPlaneView(@NonNull Context context) {
        this(context, null, 0);
    }

    public RocketPlaneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view starts INVISIBLE until show(). inflate with a non-null root attaches the layout to
     * this view and returns this view, so rootView is this FrameLayout itself.
     */
    public RocketPlaneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setId(viewId);
        setVisibility(INVISIBLE);
        rootView = LayoutInflater.from(context).inflate(2131493554, this);
    }

    /**
     * Makes the view full width and 70dp tall; it does nothing if the view or its layout params
     * are null. fitTicketView below applies exactly the same sizing.
     */
    public final void fitBannerView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = dpToPx(70);
            view.setLayoutParams(params);
        }
    }

    public final String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null becomes "". Longer text is cut and gets "..." appended, so "ABCDEFGHIJKL" with
     * maxLength 10 returns "ABCDEFGHIJ...", which is 13 characters long.
     */
    public final String truncate(String value, int maxLength) {
        String safe = nullToEmpty(value);
        if (safe.length() <= maxLength) {
            return safe;
        }
        return safe.substring(0, maxLength) + "...";
    }

    /**
     * Joins nickname, action text and 《book》 into one string and colours it in three consecutive
     * ranges. Nickname and book share one colour and the action text is white. For "Ann" + "voted"
     * + "《X》" the spans cover [0,3), [3,8) and [8,11).
     */
    public final CharSequence buildTitleSpan(FlyDataBean data) {
        String nickName = truncate(data.getNickName(), 10);
        String actionText = nullToEmpty(data.getTitle());
        String bookName = truncate(data.getBookName(), 10);

        bookName = "《" + bookName + "》";

        String content = nickName + actionText + bookName;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        int nickLen = nickName.length();
        int actionLen = actionText.length();
        // This is the full content length, not the book part's length, so the third span runs from
        // the end of the action text to the end of the string.
        int bookLen = content.length();

        int nickColor = ContextCompat.getColor(context, 2131100751);
        int actionColor = ContextCompat.getColor(context, R.color.white);
        int bookColor = nickColor;

        builder.setSpan(new ForegroundColorSpan(nickColor), 0, nickLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(actionColor), nickLen, nickLen + actionLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(bookColor), nickLen + actionLen, bookLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Null becomes "" before parsing, so an empty Spanned comes back instead of a parse of null.
     */
    public final Spanned toHtml(String value) {
        return Html.fromHtml(nullToEmpty(value));
    }

    public final void fitTicketView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = dpToPx(70);
            view.setLayoutParams(params);
        }
    }

    /**
     * Switches the text block between two layouts. Expanded stretches the parent and both texts to
     * full width with both margins. Collapsed wraps content, keeps only the title's left margin,
     * and hangs the subtitle under the title's start.
     */
    public final void setTextMargins(boolean expanded, int leftMargin, int rightMargin) {
        TextView tvTitle = rootView.findViewById(R.id.tv_content);
        TextView tvDesc = rootView.findViewById(R.id.tv_sub_title);
        // 父容器
        View parent = (View) tvTitle.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams pl = parent.getLayoutParams();
            if (pl != null) {
                pl.width = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                parent.setLayoutParams(pl);
            }
        }
        // 标题
        if (tvTitle.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams tl = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            tl.width = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            tl.leftMargin = leftMargin;
            tl.rightMargin = expanded ? rightMargin : 0;
            // -1 is RelativeLayout.TRUE; the title is always anchored to the parent start.
            tl.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            tvTitle.setLayoutParams(tl);
        }
        // 副标题
        if (tvDesc.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams dl = (RelativeLayout.LayoutParams) tvDesc.getLayoutParams();
            dl.width = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (expanded) {
                dl.leftMargin = leftMargin;
                dl.rightMargin = rightMargin;
                // A rule value of 0 removes the rule. The view is reused across binds, so the
                // opposite anchor must be cleared or both rules would stay active.
                dl.addRule(RelativeLayout.ALIGN_START, 0);
                dl.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            } else {
                // 去除左右margin，与标题起始对齐
                dl.leftMargin = 0;
                dl.rightMargin = 0;
                // Drops the parent-start anchor set by an earlier expanded bind before aligning
                // the subtitle to tv_content's start.
                dl.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                dl.addRule(RelativeLayout.ALIGN_START, R.id.tv_content);
            }
            tvDesc.setLayoutParams(dl);
        }
    }

    /**
     * Rounds toward zero through the int cast, so 70dp at a density of 2.75 gives 192px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * Used when rocketType is 0 and the title is non-empty. It shows the ticket layout with every
     * extra text visible and the collapsed margins (30dp left). The book name is capped at 120dp
     * and the subtitle at 260dp on one line with a trailing drawable.
     */
    public final void bindTitleView(FlyDataBean bean) {
        isZongmeng = false;
        rocketType = 0;
        rootView.findViewById(R.id.ll_rocket_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_ticket_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_zongmeng_special_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_special_view_layout).setVisibility(View.GONE);
        View titleLayout = rootView.findViewById(R.id.ll_ticket_layout);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        TextView tvQuestionMark = rootView.findViewById(R.id.tv_question_mark);
        TextView tvDesc = rootView.findViewById(R.id.tv_desc);
        TextView tvTitleExtra = rootView.findViewById(R.id.tv_title_extra);
        TextView tvBooks = rootView.findViewById(R.id.tv_books);
        TextView tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        isTicketBox = true;
        isPlane = false;
        fitTicketView(titleLayout);
        titleLayout.setBackgroundResource(2131233150);

        tvContent.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.VISIBLE);
        tvTitleExtra.setVisibility(View.VISIBLE);
        tvBooks.setVisibility(View.VISIBLE);
        tvQuestionMark.setVisibility(View.VISIBLE);

        setTextMargins(false, dpToPx(30), 0);
        tvContent.setMaxWidth(dpToPx(120));
        tvContent.setText("《" + bean.getBookName());
        tvBooks.setText(bean.getAmount() + "");

        tvSubTitle.setMaxWidth(dpToPx(260));
        tvSubTitle.setMaxLines(1);
        tvSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131232632, 0);
        tvSubTitle.setText(bean.getTitle());
    }

    /**
     * Types 1, 2 and 3 each choose their own background. Any other value falls back to the same
     * background bindTitleView uses. The extra texts are hidden and the title is the coloured span
     * from buildTitleSpan.
     */
    public final void bindTicketView(FlyDataBean bean, int type) {
        isZongmeng = false;
        rootView.findViewById(R.id.ll_rocket_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_ticket_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_zongmeng_special_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_special_view_layout).setVisibility(View.GONE);
        View titleLayout = rootView.findViewById(R.id.ll_ticket_layout);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        TextView tvQuestionMark = rootView.findViewById(R.id.tv_question_mark);
        TextView tvDesc = rootView.findViewById(R.id.tv_desc);
        TextView tvTitleExtra = rootView.findViewById(R.id.tv_title_extra);
        TextView tvBooks = rootView.findViewById(R.id.tv_books);
        TextView tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        isTicketBox = true;
        isPlane = false;
        int resId;
        if (type == 1) {
            resId = 2131231445;
        } else if (type == 2) {
            resId = 2131233377;
        } else if (type == 3) {
            resId = 2131233133;
        } else {
            resId = 2131233150;
        }
        fitBannerView(titleLayout);
        titleLayout.setBackgroundResource(resId);

        tvContent.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.GONE);
        tvTitleExtra.setVisibility(View.GONE);
        tvBooks.setVisibility(View.GONE);
        tvQuestionMark.setVisibility(View.GONE);

        setTextMargins(true, dpToPx(75), dpToPx(60));
        // Resets limits that bindTitleView may have set on these same reused views. Without it, a
        // ticket banner shown after a title banner would stay capped at 120dp and 260dp.
        tvContent.setMaxWidth(Integer.MAX_VALUE);
        tvContent.setSingleLine(true);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        CharSequence titleSpan = buildTitleSpan(bean);
        tvContent.setText(titleSpan);

        tvSubTitle.setMaxWidth(Integer.MAX_VALUE);
        tvSubTitle.setMaxLines(1);
        tvSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Clears the trailing drawable bindTitleView adds to the subtitle.
        tvSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The subtitle is parsed as HTML here, while bindTitleView sets the plain title.
        tvSubTitle.setText(toHtml(bean.getSubTitle()));
    }

    /**
     * The fallback when no style flag is set and the title is empty. It shows the rocket layout,
     * sets isPlane from LorvaToHelper.isSmallAmount, and picks the plane or rocket background
     * image by that flag.
     */
    public final void bindAmountView(FlyDataBean bean) {
        isZongmeng = false;
        rocketType = 0;
        TextView tvNickName;
        rootView.findViewById(R.id.ll_rocket_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_ticket_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_zongmeng_special_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_special_view_layout).setVisibility(View.GONE);
        TextView tvRewardNum = rootView.findViewById(R.id.tv_reward_num);
        ImageView imageView = rootView.findViewById(R.id.iv_rocket);
        ImageView ivTicketBox = rootView.findViewById(R.id.iv_ticket_box);
        int voteNum = bean.getAmount();
        isPlane = LorvaToHelper.isSmallAmount(bean);
        isTicketBox = false;
        ImageLoader.getInstance().loadPlaceholder(context, bean.getCoverImg(), ivTicketBox);
        ImageResourceHelper resHelper = new ImageResourceHelper();
        String holderName = isPlane ? "plane_fly_bg" : "rocket_fly_bg";
        resHelper.loadImageResource(holderName, context, imageView, true);
        tvNickName = rootView.findViewById(R.id.tv_nick_name);
        // The nickname and book name are HTML-encoded before being placed inside markup, so
        // characters such as < in them display literally. String.valueOf turns a null name into
        // the text "null".
        tvNickName.setText(Html.fromHtml("<b><font color='#ffffff'>" + TextUtils.htmlEncode(String.valueOf(bean.getNickName()))
                + "</font></b>&nbsp;给&nbsp;" + TextUtils.htmlEncode(String.valueOf(bean.getBookName()))));
        // Integer division drops the remainder: an amount of 25000 shows "2", and anything under
        // 10000 shows "0".
        tvRewardNum.setText("捧场了" + voteNum / 10000 + "万 书币!");
        // The right drawable is shown only in the rocket case; 0 means no drawable.
        int wholeRightDrawables = isPlane ? 0 : 2131231432;
        tvRewardNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, wholeRightDrawables, 0);
    }

    /**
     * Does not reset isSpecial or isZongmeng, because they are the inputs set by showSpecial.
     * isSpecial chooses the layout and isZongmeng chooses the palette and images inside it. When
     * isZongmeng is true but isSpecial is false, bindData still routes here and the second layout
     * is used.
     */
    public final void bindSpecialView(FlyDataBean bean) {
        isPlane = false;
        isTicketBox = false;
        rocketType = 0;

        // 隐藏其他布局
        rootView.findViewById(R.id.ll_rocket_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_ticket_layout).setVisibility(View.GONE);

        View specialLayout = rootView.findViewById(R.id.rl_zongmeng_special_layout);
        View specialViewLayout = rootView.findViewById(R.id.rl_special_view_layout);
        if (isSpecial) {
            specialLayout.setVisibility(View.VISIBLE);
            specialViewLayout.setVisibility(View.GONE);

            specialLayout.setBackgroundResource(isZongmeng ? 2131233373 : 2131233366);
            CircleImageView circleImageView = specialLayout.findViewById(R.id.civ_cover_img);
            TextView tvTitle = specialLayout.findViewById(R.id.tv_zongmeng_content);
            TextView tvSubTitle = specialLayout.findViewById(R.id.tv_zongmeng_sub_title);
            TextView tvNickName = specialLayout.findViewById(R.id.tv_zongmeng_nick_name);
            ImageView ivCornerLeft = specialLayout.findViewById(R.id.iv_zongmeng_corner_left);
            ImageView ivCornerRight = specialLayout.findViewById(R.id.iv_zongmeng_corner_right);

            circleImageView.setBorderColor(ContextCompat.getColor(context, isZongmeng ? 2131100350 : 2131099772));
            ImageLoader.getInstance().loadPlaceholder(context, bean.getCoverImg(), circleImageView);
            // String concatenation turns a null title or extra into the text "null".
            tvTitle.setText(bean.getTitle() + bean.getTitleExtra());

            tvSubTitle.setText(bean.getSubTitle());
            View blindBgLayout = specialLayout.findViewById(R.id.rl_zongmeng_blind_bg_layout);
            blindBgLayout.setBackgroundResource(isZongmeng ? 2131230964 : 2131230965);

            tvNickName.setText(bean.getNickName());
            tvNickName.setTextColor(ContextCompat.getColor(context, isZongmeng ? 2131100350 : 2131099772));

            if (isZongmeng) {
                ivCornerLeft.setImageResource(2131233375);
                ivCornerRight.setImageResource(2131233376);
            } else {
                ivCornerLeft.setImageResource(2131233368);
                ivCornerRight.setImageResource(2131233369);
            }

            // This image is looked up and null-checked, so the layout can omit it without a crash.
            ImageView cornerRight = specialLayout.findViewById(R.id.iv_zongmeng_right_box);
            if (cornerRight != null) {
                cornerRight.setVisibility(View.VISIBLE);
                cornerRight.setImageResource(isZongmeng ? 2131233374 : 2131233367);
            }
        } else {
            specialLayout.setVisibility(View.GONE);
            specialViewLayout.setVisibility(View.VISIBLE);
            specialViewLayout.findViewById(R.id.ll_special_view_title_layout).setBackgroundResource(2131233372);
            TextView tvNickName = specialViewLayout.findViewById(R.id.tv_special_nick_name);
            TextView tvContent = specialViewLayout.findViewById(R.id.tv_special_content);
            TextView tvSpecialTitleExtra = specialViewLayout.findViewById(R.id.tv_special_title_extra);
            TextView tvZongmengSubTitle = specialViewLayout.findViewById(R.id.tv_special_sub_title);

            tvNickName.setText(bean.getNickName());
            tvContent.setText(bean.getTitle());
            tvSpecialTitleExtra.setText(bean.getTitleExtra());
            tvZongmengSubTitle.setText(bean.getSubTitle());
        }
    }

    /**
     * The checks run in a fixed priority order: special flags, then rocketType, then a non-empty
     * title, then the amount view. Null data returns early, leaving flyData, bookId and the
     * listener unchanged. A binder exception is caught and printed, so bookId and the click
     * listener are still set afterward.
     */
    public void bindData(FlyDataBean data) {
        if (data == null) {
            return;
        }
        this.flyData = data;
        try {
            if (isZongmeng || isSpecial) {
                bindSpecialView(data);
            } else  if (rocketType != 0) {
                bindTicketView(data, rocketType);
            } else if (!TextUtils.isEmpty(data.getTitle())) {
                bindTitleView(data);
            } else {
                bindAmountView(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookId = data.getBookId();
        rootView.findViewById(R.id.rl_content_layout).setOnClickListener(clickListener);
    }

    /**
     * Clears both special flags so bindData reaches the rocketType branch. Type 0 falls through to
     * the title or amount binders. The view is not shown; show() must be called separately.
     */
    public void showWithType(FlyDataBean data, int type) {
        // 重置专属样式标记
        isSpecial = false;
        isZongmeng = false;
        rocketType = type;
        bindData(data);
    }

    /**
     * rocketType is zeroed, so if both flags are false the data goes to the title or amount
     * binder.
     */
    public void showSpecial(FlyDataBean data, boolean special, boolean zongmeng) {
        isSpecial = special;
        isZongmeng = zongmeng;
        rocketType = 0;
        bindData(data);
    }

    /**
     * The special style slides down from one own height above over 500ms. Every other style slides
     * in from one own width to the right over 300ms. Both overshoot their end point. The page-view
     * label comes from the flags the last bind left behind.
     */
    public void show() {
        setVisibility(VISIBLE);
        TranslateAnimation animation;
        if (isSpecial) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator());
            rootView.startAnimation(animation);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(300);
            animation.setInterpolator(new OvershootInterpolator());
            rootView.startAnimation(animation);
        }
        String sensorType = getPlaneRocketSensorType();
        String type = null;
        // The type field is sent only for ticket-bag banners; for every other label it stays null.
        if (TextUtils.equals(sensorType, "bannerTicketBag")) {
            type = getType();
        }
        EventTracker.trackPageViewWithType(context, sensorType, bookId + "", type);
    }

    /**
     * Fades out over 500ms and, when the fade ends, hands cleanup to LorvaToHelper's instance;
     * this method never changes the view's own visibility. Nothing happens if rootView is null.
     */
    public void dismiss() {
        if (rootView != null) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            rootView.startAnimation(animation);
        }
    }

    /**
     * Opens the cover page with the link URL when one is present, otherwise with the book id
     * alone. bookId is a long cast to int. A NumberFormatException from opening or tracking is
     * printed, then dismiss still runs. Other exceptions are not caught here and leave the method
     * before dismiss.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            try {
                if (flyData != null && !TextUtils.isEmpty(flyData.getLinkUrl())) {
                    BookCoverActivity.startActivity(context, (int) bookId, flyData.getLinkUrl());
                } else {
                    BookCoverActivity.startActivity(context, (int) bookId);
                }
                String sensorType = getPlaneRocketSensorType();
                String type = null;
                if (TextUtils.equals(sensorType, "bannerTicketBag")) {
                    type = getType();
                }
                EventTracker.trackBookMenuClick(context, sensorType, bookId + "", type);
            } catch (
                    NumberFormatException e) {
                e.printStackTrace();
            }
            dismiss();
            // Passes the clicked view to the analytics auto-track helper after the click is
            // handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The checks go in this order: special flags, then rocketType 1 to 3, then isTicketBox, then
     * plane versus rocket. A ticket bind with rocketType outside 1 to 3 has isTicketBox true and
     * so yields "bannerTicketBox". A title bind yields "bannerTicketBox" as well.
     */
    private String getPlaneRocketSensorType() {
        // 专属样式
        if (isZongmeng || isSpecial) {
            return isZongmeng ? "bannerzongmengBox" : "bannerzhizunBox";
        }
        
        if (rocketType == 1) {
            return "bannerTicketBag";
        } else if (rocketType == 2) {
            return "bannerTicketBag";
        } else if (rocketType == 3) {
            return "bannerTicketBag";
        } else if (isTicketBox) {
            return "bannerTicketBox";
        } else {
            return isPlane ? "plane" : "rocket";
        }
    }

    /**
     * Maps rocketType 1 to 3 onto its decimal string; any other value gives null.
     */
    private String getType() {
        if (rocketType == 1) {
            return "1";
        } else if (rocketType == 2) {
            return "2";
        } else if (rocketType == 3) {
            return "3";
        } else {
            return null;
        }
    }
}
