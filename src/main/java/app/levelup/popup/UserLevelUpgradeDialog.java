/*
 * Builds and shows a full-screen level-upgrade popup from a UserLevelUpgradePopupBean. onCreate
 * inflates the layout, then bindViews caches the views and wires the listeners, and bindContent
 * fills them in. bindContent first turns the bean's page style into a PopupStyle of parsed
 * colours, which applyStyle paints onto the card, and then binds the title, benefit line, action
 * button and privilege rows. Privilege entries with an unknown numeric type are dropped, and each
 * kept entry is inflated as its own row. Tapping outside the card or the close icon dismisses; the
 * action button dismisses and then runs the action URL.
 */
package app.levelup.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.UserLevelUpgradePopupBean;

import app.card.feed.ProtocolExecutor;
import app.ui.base.CustomDialog;
import app.util4.ClickUtils;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserLevelUpgradeDialog extends CustomDialog implements View.OnClickListener {

    //region 静态常量：颜色解析相关
    public static final Pattern HEX_COLOR_PATTERN = Pattern.compile("(?i)#?[0-9a-f]{6}(?:[0-9a-f]{2})?");
    /**
     * Finds the first one- to three-digit number followed by optional whitespace and a percent
     * sign; parseHexColor uses that number as an alpha percentage, so "#FF8800 50%" gives half
     * opacity.
     */
    public static final Pattern PERCENT_PATTERN = Pattern.compile("(\\d{1,3})\\s*%");
    //endregion

    //region 成员变量
    public final Activity activity;
    /**
     * The source of every text, colour and URL the dialog shows; it is read by bindContent,
     * PopupStyle.of and the action-button click.
     */
    public final UserLevelUpgradePopupBean popupBean;

    public View dismissArea;
    public View contentArea;
    public FrameLayout cardContainer;
    public ImageView topImage;
    public ImageView bottomImage;

    public ImageView levelIcon;
    public ImageView levelBgIcon;
    public TextView levelTitle;
    public TextView benefitText;
    public View benefitDividerLeft;
    public View benefitDividerRight;

    public LinearLayout privilegeContainer;
    public TextView actionButton;
    public ImageView closeButton;
    //endregion

    //region 构造方法
    public UserLevelUpgradeDialog(@NonNull Activity activity, @NonNull UserLevelUpgradePopupBean popupBean) {
        // Applies the common dialog theme; the window is then reconfigured in show().
        super(activity, R.style.DialogCommon);
        this.activity = activity;
        this.popupBean = popupBean;
    }
    //endregion

    //region 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayoutWithParams(
                R.layout.dialog_user_level_upgrade,
                0,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // bindViews must run before bindContent, because every bind method reads the view fields
        // it assigns.
        bindViews();
        bindContent();
    }

    @Override
    public void show() {
        // Showing a dialog over a finishing or destroyed activity can fail, so show() does nothing
        // unless ClickUtils reports the activity as valid.
        if (!ClickUtils.isActivityValid(activity)) {
            return;
        }
        // The window settings below come after super.show(), so they act on the window that is now
        // displayed.
        super.show();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window == null) {
            return;
        }

        // The card is centred, with no window animation, no dimming and a transparent window
        // background, so only the layout's own views are visible.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Only on API 21 and later: it copies the host activity's navigation bar colour and makes
        // the status bar transparent, so the popup blends with the screen beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window activityWindow = activity.getWindow();
            if (activityWindow != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(activityWindow.getNavigationBarColor());

                // Keeps the activity's current system UI flags and adds the layout-fullscreen and
                // layout-stable flags, so the dialog content lays out behind the status bar.
                int flags = activityWindow.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }

        // A match-parent width and height plus zero decor padding make the dialog cover the whole
        // screen, which lets the outer area catch dismiss taps.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close icon and the action button use this listener; other views get lambdas in
        // bindViews.
        int id = v.getId();
        if (id == R.id.iv_charge_award_popup_close) {
            // onCloseClick records the click itself, so this branch returns before the shared
            // tracking call at the end and the click is counted once.
            onCloseClick(v);
            return;
        } else if (id == R.id.tv_charge_award_popup_register) {
            // A repeated tap within the fast-click window is tracked but ignored, so the action
            // cannot run twice.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The dialog is dismissed before the action runs, so it is already closing when the
            // URL opens its target; a null action or an empty URL only dismisses.
            dismiss();
            String actionUrl = popupBean.getAction() == null ? null : popupBean.getAction().getUrl();
            if (!TextUtils.isEmpty(actionUrl)) {
                ProtocolExecutor.execute(activity, actionUrl);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    //endregion

    //region 初始化与视图绑定
    public final void bindViews() {
        // Each lookup assumes the id exists in dialog_user_level_upgrade; a missing id would leave
        // a null field and fail at the setters below.
        dismissArea = findViewById(R.id.layout);
        contentArea = findViewById(R.id.layout_content);
        cardContainer = findViewById(R.id.ll_dn_root);
        topImage = findViewById(R.id.dialog_charge_rank_top_image);
        bottomImage = findViewById(R.id.dialog_charge_rank_bottom_image);

        levelIcon = findViewById(R.id.dialog_charge_rank_audit_icon);
        levelBgIcon = findViewById(R.id.dialog_charge_rank_audit_icon_bg);
        levelTitle = findViewById(R.id.tv_charge_award_popup_title);
        benefitText = findViewById(R.id.tv_charge_award_popup_finish);
        benefitDividerLeft = findViewById(R.id.first_spl);
        benefitDividerRight = findViewById(R.id.second_spl);

        privilegeContainer = findViewById(R.id.ll_content);
        actionButton = findViewById(R.id.tv_charge_award_popup_register);
        closeButton = findViewById(R.id.iv_charge_award_popup_close);
        // Removes the default press elevation and shadow that API 21 and later give buttons, so
        // the button stays flat on the card.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setStateListAnimator(null);
            actionButton.setElevation(0);
            actionButton.setTranslationZ(0);
        }
        dismissArea.setOnClickListener(v -> onCloseClick(v));
        // A click listener that only tracks makes the content area consume its taps, so taps on
        // the card itself do not close the dialog.
        contentArea.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Builds the style once and hands it both to applyStyle and to every privilege row, so the
     * rows match the card's colours.
     */
    public final void bindContent() {
        UserLevelUpgradePopupBean.LevelInfo levelInfo = popupBean.getLevel();
        UserLevelUpgradePopupBean.ActionInfo actionInfo = popupBean.getAction();
        PopupStyle style = PopupStyle.of(popupBean);

        applyStyle(style);

        bindLevelTitle(levelInfo == null ? null : levelInfo.getTitle());
        bindBenefitText(levelInfo == null ? null : levelInfo.getBenefitText());
        bindAction(actionInfo);
        // A null level hides the title, the benefit line and the whole privilege list, because
        // each bind method gets null.
        bindPrivileges(levelInfo == null ? null : levelInfo.getPrivileges(), style);
    }
    //endregion

    //region 样式应用
    public final void bindTopImage(@NonNull PopupStyle style) {
        // The top image is shown only when a level background URL exists; otherwise it is hidden
        // and cleared.
        if (!TextUtils.isEmpty(style.levelBgUrl)) {
            topImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadBitmapToView(activity, topImage, style.levelBgUrl, null);
        } else {
            topImage.setVisibility(View.GONE);
            topImage.setImageDrawable(null);
        }
    }

    public final void bindBottomImage(@NonNull PopupStyle style) {
        // Any earlier tint is cleared first, so the loaded level icon keeps its own colours.
        bottomImage.clearColorFilter();
        if (!TextUtils.isEmpty(style.levelIconUrl)) {
            bottomImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadBitmapToView(activity, bottomImage, style.levelIconUrl, null);
        } else {
            bottomImage.setVisibility(View.GONE);
            bottomImage.setImageDrawable(null);
        }
    }

    /**
     * Each optional colour either applies its value or resets the view, with one exception: a null
     * button text colour leaves the layout's default text colour unchanged.
     */
    public final void applyStyle(@NonNull PopupStyle style) {
        // buildBackground may return null, and then the card has no background drawable.
        cardContainer.setBackground(buildBackground(style));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A 14dp elevation gives the card a shadow over the transparent window.
            cardContainer.setElevation(dp(14));
        }

        bindTopImage(style);
        bindBottomImage(style);

        if (style.levelTextColor != null) {
            levelTitle.setTextColor(style.levelTextColor);
            // The title colour also tints both level icons with SRC_IN, which keeps each icon's
            // shape and fills it with that one colour.
            levelIcon.setColorFilter(style.levelTextColor, PorterDuff.Mode.SRC_IN);
            levelBgIcon.setColorFilter(style.levelTextColor, PorterDuff.Mode.SRC_IN);
        } else {
            levelIcon.clearColorFilter();
            levelBgIcon.clearColorFilter();
        }

        if (style.benefitTextColor != null) {
            benefitText.setTextColor(style.benefitTextColor);
            // The two dividers fade in opposite directions, from transparent at the outer ends to
            // the benefit colour next to the text.
            benefitDividerLeft.setBackground(gradientLine(style.benefitTextColor, true));
            benefitDividerRight.setBackground(gradientLine(style.benefitTextColor, false));
        } else {
            benefitDividerLeft.setBackground(null);
            benefitDividerRight.setBackground(null);
        }

        // Builds a pill-shaped background with 24dp corners; without a button colour the button
        // has no background.
        if (style.buttonColor != null) {
            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setColor(style.buttonColor);
            buttonBg.setCornerRadius(dp(24));
            actionButton.setBackground(buttonBg);
        } else {
            actionButton.setBackground(null);
        }
        if (style.buttonTextColor != null) {
            actionButton.setTextColor(style.buttonTextColor);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setElevation(0);
            actionButton.setTranslationZ(0);
        }
        // The close icon always uses the fixed drawable that PopupStyle.of sets, and any tint is
        // removed.
        closeButton.setImageResource(style.iconRes); // 叉叉
        closeButton.clearColorFilter();
    }
    //endregion

    //region 内容绑定：等级、权益、Action、权益列表
    public final void bindLevelTitle(@Nullable String title) {
        // The level title and its two icons are shown or hidden together; null and empty titles
        // both hide them.
        boolean hasContent = !TextUtils.isEmpty(title);
        int visibility = hasContent ? View.VISIBLE : View.GONE;
        levelTitle.setVisibility(visibility);
        levelIcon.setVisibility(visibility);
        levelBgIcon.setVisibility(visibility);
        if (hasContent) {
            levelTitle.setText(title);
        } else {
            levelTitle.setText(null);
        }
    }

    public final void bindBenefitText(@Nullable String text) {
        // The benefit text and its two side dividers share one visibility, so the dividers never
        // show without text.
        boolean hasContent = !TextUtils.isEmpty(text);
        int visibility = hasContent ? View.VISIBLE : View.GONE;
        benefitText.setVisibility(visibility);
        benefitDividerLeft.setVisibility(visibility);
        benefitDividerRight.setVisibility(visibility);
        if (hasContent) {
            benefitText.setText(text);
        } else {
            benefitText.setText(null);
        }
    }

    /**
     * The button is hidden when the action or its text is missing; a present action with an empty
     * URL still shows the button.
     */
    public final void bindAction(@Nullable UserLevelUpgradePopupBean.ActionInfo actionInfo) {
        String actionText = actionInfo == null ? null : actionInfo.getText();
        if (TextUtils.isEmpty(actionText)) {
            actionButton.setVisibility(View.GONE);
            actionButton.setText(null);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(actionText);
        }
    }

    /**
     * The container is cleared on every call, so binding again replaces the rows instead of adding
     * more.
     */
    public final void bindPrivileges(@Nullable List<UserLevelUpgradePopupBean.PrivilegeInfo> dataList, @NonNull PopupStyle style) {
        List<PrivilegeItem> items = buildPrivilegeItems(dataList);
        privilegeContainer.removeAllViews();

        if (items.isEmpty()) {
            privilegeContainer.setVisibility(View.GONE);
            return;
        }

        privilegeContainer.setVisibility(View.VISIBLE);
        // With four or more rows, long mode uses tighter top margins: 8dp and 3dp instead of 10dp
        // and 4dp.
        boolean isLongMode = items.size() >= 4;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < items.size(); i++) {
            PrivilegeItem item = items.get(i);
            // Passing the container as the parent without attaching lets the inflated row get
            // layout params from it; addView then attaches the row once it is bound.
            View itemView = inflater.inflate(R.layout.layout_user_level_upgrade_item, privilegeContainer, false);
            bindPrivilegeItem(itemView, item, i, isLongMode, style);
            privilegeContainer.addView(itemView);
        }
    }

    public final void bindPrivilegeItem(@NonNull View itemView, @NonNull PrivilegeItem item,
                                   int position, boolean isLongMode, @NonNull PopupStyle style) {
        LinearLayout contentLayout = itemView.findViewById(2131297834);
        FrameLayout imgContainer = itemView.findViewById(R.id.fl_img_container);
        ImageView imgView = itemView.findViewById(R.id.dialog_charge_award_item_img);
        TextView descriptionView = itemView.findViewById(R.id.dialog_charge_award_item_description);
        TextView nameView = itemView.findViewById(R.id.dialog_charge_award_item_name);

        // Width 0 with weight 1 and no side margins makes every content layout take an equal share
        // of its parent's length, for example four rows each taking a quarter.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1f;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        contentLayout.setLayoutParams(layoutParams);

        // This is decided before the icon is bound and later controls whether the icon is tinted.
        boolean plainPrivilege = isPlainPrivilege(item.getType(), item.getHint());
        if (style.baseCircleColor != null) {
            imgContainer.setBackground(circleDrawable(style.baseCircleColor));
        } else {
            imgContainer.setBackground(null);
        }

        // The fully opaque version of the sub-text colour goes to the view showing the privilege
        // name, while the view below keeps the colour with its parsed alpha.
        if (style.opaqueSubTextColor != null) {
            descriptionView.setTextColor(style.opaqueSubTextColor);
        }

        if (style.benefitSubTextColor != null) {
            nameView.setTextColor(style.benefitSubTextColor);
        }

        // The view held as descriptionView shows the item's name, and nameView shows its
        // description; bindText hides either one when its text is empty.
        bindText(descriptionView, item.getName());
        bindText(nameView, item.getDescription());

        // Both modes give a 50dp circle with a 24dp icon centred in it; only the text margins
        // below differ between the modes.
        int circleSize = isLongMode ? dp(50) : dp(50);
        int imgSize = isLongMode ? dp(24) : dp(24);

        ViewGroup.LayoutParams containerLayoutParams = imgContainer.getLayoutParams();
        containerLayoutParams.width = circleSize;
        containerLayoutParams.height = circleSize;
        imgContainer.setLayoutParams(containerLayoutParams);

        FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
        imgLayoutParams.width = imgSize;
        imgLayoutParams.height = imgSize;
        imgView.setLayoutParams(imgLayoutParams);

        ViewGroup.MarginLayoutParams descLp = (ViewGroup.MarginLayoutParams) descriptionView.getLayoutParams();
        descLp.topMargin = isLongMode ? dp(8) : dp(10);
        descriptionView.setLayoutParams(descLp);

        ViewGroup.MarginLayoutParams nameLp = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        nameLp.topMargin = isLongMode ? dp(3) : dp(4);
        nameView.setLayoutParams(nameLp);

        // A key matching no keyword gives 0, which hides the image view and clears it instead of
        // loading resource 0.
        int iconRes = getPrivilegeIconRes(item.getType());
        if (iconRes != 0) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(iconRes);
        } else {
            imgView.setVisibility(View.GONE);
            imgView.setImageDrawable(null);
        }
        // The icon is tinted only for plain privileges when an icon colour exists; otherwise the
        // tint is cleared, because rows could be reused.
        if (plainPrivilege && style.iconColor != null) {
            imgView.setColorFilter(style.iconColor, PorterDuff.Mode.SRC_IN);
        } else {
            imgView.clearColorFilter();
        }
    }

    /**
     * Never returns null; a null or empty list gives an empty list, and then bindPrivileges hides
     * the container.
     */
    public final List<PrivilegeItem> buildPrivilegeItems(@Nullable List<UserLevelUpgradePopupBean.PrivilegeInfo> dataList) {
        List<PrivilegeItem> items = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return items;
        }

        for (UserLevelUpgradePopupBean.PrivilegeInfo privilegeInfo : dataList) {
            PrivilegeItem item = toPrivilegeItem(privilegeInfo);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns null for a null entry or an unknown type so the caller skips it; the entry's hint is
     * not copied.
     */
    @Nullable
    public final PrivilegeItem toPrivilegeItem(@Nullable UserLevelUpgradePopupBean.PrivilegeInfo privilegeInfo) {
        if (privilegeInfo == null) {
            return null;
        }
        String key = typeToKey(privilegeInfo.getType());
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        PrivilegeItem item = new PrivilegeItem();
        item.setType(key);
        item.setName(privilegeInfo.getName());
        item.setDescription(privilegeInfo.getDescription());
        return item;
    }
    //endregion

    //region 公共小工具
    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * With both arguments empty the privilege counts as plain; with a key present only the key is
     * checked, case-insensitively, against the same keywords getPrivilegeIconRes uses.
     */
    public final boolean isPlainPrivilege(@Nullable String key, @Nullable String name) {
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(name)) {
            return true;
        }
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            return key.contains("base") || key.contains("guarantee")
                    || key.contains("subscribe") || key.contains("order") || key.contains("double")
                    || key.contains("donate") || key.contains("support") || key.contains("reward")
                    || key.contains("community") || key.contains("title") || key.contains("badge");
        }
        return TextUtils.isEmpty(name) || name.startsWith("android.resource://");
    }

    @DrawableRes
    public final int getPrivilegeIconRes(@Nullable String key) {
        // The checks run in order and the first match wins, so a key that matches several groups
        // gets the earliest group's icon.
        if (!TextUtils.isEmpty(key)) {
            key = key.toLowerCase();
            // For example, base_month_ticket contains "base" and gets the bonus-score icon;
            // community_title contains "community" and gets the share icon.
            if (key.contains("base") || key.contains("guarantee")) {
                return R.drawable.bylc_icon_dialog_rank_bonus_score;
            }
            if (key.contains("subscribe") || key.contains("order") || key.contains("double")) {
                return R.drawable.bylc_ic_month_votes;
            }
            if (key.contains("donate") || key.contains("support") || key.contains("reward")) {
                return R.drawable.bylc_icon_dialog_rank_bonus_flowers;
            }
            if (key.contains("community") || key.contains("title") || key.contains("badge")) {
                return R.drawable.share_icon;
            }
        }
        return 0;
    }

    /**
     * Maps the bean's numeric privilege type to a keyword string that the icon and plain checks
     * search; types other than 1 to 4 give null.
     */
    @Nullable
    public final String typeToKey(int type) {
        switch (type) {
            case 1:
                return "base_month_ticket";
            case 2:
                return "subscribe_month_ticket";
            case 3:
                return "donate_month_ticket";
            case 4:
                return "community_title";
            default:
                return null;
        }
    }

    /**
     * Hides the view and clears its text when the text is null or empty, so an empty line takes no
     * space.
     */
    public final void bindText(@NonNull TextView textView, @Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Returns null when there is neither a background colour nor a gradient; if only one exists,
     * it returns a single 16dp rounded layer of that kind.
     */
    public final Drawable buildBackground(@NonNull PopupStyle style) {
        if (style.backgroundColor == null && style.gradientColors == null) {
            return null;
        }

        // 渐变描边层（有 gradientColors 时）
        GradientDrawable borderLayer = null;
        // The gradient runs from the top border colour to the bottom one; PopupStyle.of sets it
        // only when both colours parsed.
        if (style.gradientColors != null) {
            borderLayer = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, style.gradientColors);
            borderLayer.setCornerRadius(dp(16));
        }
        // 纯色背景层（当style.backgroundColor不为null时）
        GradientDrawable whiteLayer = null;
        if (style.backgroundColor != null) {
            whiteLayer = new GradientDrawable();
            whiteLayer.setColor(style.backgroundColor);
            whiteLayer.setCornerRadius(dp(16));
        }

        if (borderLayer == null) {
            return whiteLayer;
        }
        if (whiteLayer == null) {
            return borderLayer;
        }

        // 组合：底层纯色、中间渐变描边、最上层内缩 1dp 的纯色层
        GradientDrawable insetLayer = new GradientDrawable();
        // The top layer repeats the background colour with a 15dp radius inside the 16dp layers.
        insetLayer.setColor(style.backgroundColor);
        insetLayer.setCornerRadius(dp(15));
        // Layers are drawn in array order. The solid colour goes first, the gradient covers it,
        // and the inset solid layer covers all but a 1dp rim, so the gradient shows as a 1dp
        // border.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{whiteLayer, borderLayer, insetLayer});
        int inset = dp(1);
        // Index 2 is the inset layer; a 1dp inset on each side, together with the 1dp smaller
        // radius, keeps the rim even around the corners.
        layerDrawable.setLayerInset(2, inset, inset, inset, inset);
        return layerDrawable;
    }

    /**
     * The colour is drawn at 85% of its own alpha, for example alpha 255 becomes round(216.75) =
     * 217. The fade runs from transparent at the outer end towards the text.
     */
    public final GradientDrawable gradientLine(int color, boolean isLeft) {
        GradientDrawable drawable = new GradientDrawable(
                isLeft ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{Color.TRANSPARENT, withAlpha(color, 0.85f)});
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    public final GradientDrawable circleDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * Forwards to parseHexColor; returns null for text without a hex colour.
     */
    public static Integer parseColorValue(String colorText) {
        return parseHexColor(colorText);
    }

    /**
     * Forwards to stripAlpha; null stays null.
     */
    public static Integer toOpaqueColor(Integer color) {
        return stripAlpha(color);
    }

    /**
     * Converts a dp count to pixels through DisplayUtils using the host activity, so sizes follow
     * the screen density.
     */
    public final int dp(int value) {
        return DisplayUtils.scaleIntToPx(activity, value);
    }

    public static int withAlpha(int color, float alphaRatio) {
        // Scales the colour's existing alpha and keeps RGB; for example alpha 255 with ratio 0.5
        // gives round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * alphaRatio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Rebuilds the colour from its RGB parts with full alpha, for example 0x80FF8800 becomes
     * 0xFFFF8800.
     */
    @Nullable
    public static Integer stripAlpha(@Nullable Integer color) {
        return color == null
                ? null
                : Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Finds the first 6- or 8-digit hex run anywhere in the text, case-insensitively and with an
     * optional #, and adds a missing #. A 6-digit colour may then get alpha from a percentage
     * found in the same text.
     */
    @Nullable
    public static Integer parseHexColor(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // find() searches the whole text, so a colour embedded in other text, such as "ff8800
        // 80%", still matches.
        Matcher hexMatcher = HEX_COLOR_PATTERN.matcher(text);
        if (!hexMatcher.find()) {
            return null;
        }

        String hex = hexMatcher.group();
        if (!hex.startsWith("#")) {
            hex = "#" + hex;
        }

        try {
            int color = Color.parseColor(hex);
            // A length other than 7 means eight digits, which parseColor reads as alpha then RGB,
            // so any percent in the text is ignored.
            if (hex.length() != 7) {
                return color;
            }
            Matcher percentMatcher = PERCENT_PATTERN.matcher(text);
            if (percentMatcher.find()) {
                int alphaPercent = Integer.parseInt(percentMatcher.group(1));
                // The percentage is clamped to 0 to 100, so "150%" becomes fully opaque; 40% on a
                // 6-digit colour gives alpha round(255 * 0.4) = 102.
                alphaPercent = Math.max(0, Math.min(100, alphaPercent));
                return withAlpha(color, alphaPercent / 100f);
            }
            return color;
        } catch (Throwable ignore) {
            return null;
        }
    }
    //endregion

    //region 内部模型
    public static class PrivilegeItem {
        /**
         * The type holds a keyword string produced by typeToKey, not the bean's numeric type.
         */
        public String type;
        public String name;
        public String description;
    
        public String getDescription() {
            return description;
        }
        public String getType() {
            return type;
        }
        /**
         * Read by isPlainPrivilege; toPrivilegeItem does not set it.
         */
        public String getHint() {
            return hint;
        }
        public String getName() {
            return name;
        }
        public String hint;
    
        public void setDescription(String description) {
            this.description = description;
        }
        public void setType(String type) {
            this.type = type;
        }
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Immutable parsed colours, image URLs and the close icon for one popup. A null colour means
     * "not set", and applyStyle and bindPrivilegeItem then reset or keep the view's default.
     */
    public static class PopupStyle {
        @Nullable
        public final Integer backgroundColor;
        @Nullable
        public final int[] gradientColors;
        @Nullable
        public final Integer buttonColor;
        @Nullable
        public final Integer buttonTextColor;
        @Nullable
        public final Integer levelTextColor;
        @Nullable
        public final Integer benefitTextColor;
        @Nullable
        public final Integer opaqueSubTextColor;
        @Nullable
        public final Integer benefitSubTextColor;
        @Nullable
        public final Integer iconColor;
        @Nullable
        public final Integer baseCircleColor;

        // 用来存 level icon 和 level bg 的 URL
        public final String levelIconUrl;
        /**
         * Loaded into the top image; the level icon URL goes to the bottom image.
         */
        public final String levelBgUrl;
        
        /**
         * The close-button drawable; PopupStyle.of always passes the same fixed resource.
         */
        @DrawableRes
        public final int iconRes;

        public PopupStyle(@Nullable Integer backgroundColor,
                   @Nullable int[] gradientColors,
                   @Nullable Integer buttonColor,
                   @Nullable Integer buttonTextColor,
                   @Nullable Integer levelTextColor,
                   @Nullable Integer benefitTextColor,
                   @Nullable Integer opaqueSubTextColor,
                   @Nullable Integer benefitSubTextColor,
                   @Nullable Integer iconColor,
                   @Nullable Integer baseCircleColor,
                   String levelIconUrl, String levelBgUrl, int iconRes) {
            this.backgroundColor = backgroundColor;
            this.gradientColors = gradientColors;
            this.buttonColor = buttonColor;
            this.buttonTextColor = buttonTextColor;
            this.levelTextColor = levelTextColor;
            this.benefitTextColor = benefitTextColor;
            this.opaqueSubTextColor = opaqueSubTextColor;
            this.benefitSubTextColor = benefitSubTextColor;
            this.iconColor = iconColor;
            this.baseCircleColor = baseCircleColor;
            this.levelIconUrl = levelIconUrl;
            this.levelBgUrl = levelBgUrl;
            this.iconRes = iconRes;
        }

        /**
         * Reads every colour through parseColorValue, so a missing page style, missing fields or
         * unparseable text become null fields rather than errors.
         */
        public static PopupStyle of(@NonNull UserLevelUpgradePopupBean popupBean) {
            UserLevelUpgradePopupBean.PageStyle pageStyle = popupBean.getPageStyle();
            UserLevelUpgradePopupBean.GradientBorder border = pageStyle == null ? null : pageStyle.getGradientBorder();
            UserLevelUpgradePopupBean.ButtonColor buttonColor = pageStyle == null ? null : pageStyle.getButtonColor();
            UserLevelUpgradePopupBean.LevelInfo levelInfo = popupBean.getLevel();

            // 1. 取原始颜色字段
            String topColorText = border != null && border.getTop() != null ? border.getTop().toColorValue() : null;
            String bottomColorText = border != null && border.getBottom() != null ? border.getBottom().toColorValue() : null;
            // Both border colours are parsed separately; the gradient array is built only when
            // both parse, so a single border colour is dropped.
            Integer topColor = parseColorValue(topColorText);
            // The benefit sub-text colour is parsed once and stored twice: with its parsed alpha
            // for the description line, and through toOpaqueColor at full opacity for the
            // privilege name.
            Integer bottomColor = parseColorValue(bottomColorText);

            // 2. 计算 benefitSubTextColor
            Integer benefitSubTextColor = parseColorValue(pageStyle != null && pageStyle.getBenefitSubText() != null
                    ? pageStyle.getBenefitSubText().toColorValue() : null);

            // 3. 创建 PopupStyle 实例
            return new PopupStyle(
                    parseColorValue(pageStyle == null ? null : pageStyle.getBackground()),
                    (topColor != null && bottomColor != null) ? new int[]{topColor, bottomColor} : null,
                    parseColorValue(buttonColor == null ? null : buttonColor.getButton()),
                    parseColorValue(buttonColor == null ? null : buttonColor.getWord()),
                    parseColorValue(pageStyle == null ? null : pageStyle.getUpgradeText()),
                    parseColorValue(pageStyle != null && pageStyle.getBenefitText() != null
                            ? pageStyle.getBenefitText().toColorValue() : null),
                    toOpaqueColor(benefitSubTextColor),
                    benefitSubTextColor,
                    parseColorValue(pageStyle == null ? null : pageStyle.getIconColor()),
                    parseColorValue(pageStyle == null ? null : pageStyle.getBaseCircleColor()),
                    levelInfo == null ? null : levelInfo.getLevelIcon(),
                    levelInfo == null ? null : levelInfo.getLevelBg(),
                    R.drawable.bylc_dialog_task_close
            );
        }
    }
    //endregion

}
