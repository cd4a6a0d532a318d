/*
 * Activity for the global reading settings: it shows the stored reading options as switches and
 * radio groups and saves them back. onCreate fills a night- or day-mode lookup table of resources
 * first, because the loading dialog, the view styling and the popup panel all read from it. Four
 * switches persist at once through a shared listener. Part start, simplified font, line spacing,
 * padding and rest alert are compared with the stored values only in onDestroy, which persists the
 * differences and posts one ReadSettingUpdateEvent. That event carries a Bundle of flags naming
 * the changed settings. Rest-alert choices live in a lazily inflated panel shown inside a
 * MenuPopup, and a line-spacing change may have to pass a confirmation dialog first.
 */
package com.telsavo.reader.ui.read;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.BaseReadActivity;
import com.telsavo.reader.ui.read.dialog.ChangeReadConfigDialog;
import com.telsavo.reader.view.FilterImageButton;

import app.common.log.ProgressLogger;
import app.reader.core.event.LoginEvent;
import lib.common.reader.event.ReadSettingUpdateEvent;
import app.common.reader.ui.widget.MenuPopup;
import com.telsavo.reader.view.LoadingDialog;
import app.util4.AppSettings;
import app.util4.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全局阅读设置
 */
public class ActivityReadSetting extends BaseReadActivity implements
        View.OnClickListener {

    public FilterImageButton closeButton;

    /**
     * Collects one boolean flag per setting that saveSettings actually changed; settings persisted
     * immediately by switchCheckListener never get a flag here.
     */
    public final Bundle changes = new Bundle();
    /**
     * Popup currently hosting the settings panel, or null; dismissPopup nulls it before
     * dismissing.
     */
    public MenuPopup menuPopup;
    /**
     * Rest-alert panel, inflated once by getOrCreatePanel and reused by every popup after that.
     */
    public View settingPanel;

    // --------------------------popup--------------------------
    public RadioGroup groupRestAlert;
    /**
     * Summary row text that mirrors the selected rest-alert option; it must be assigned before
     * getOrCreatePanel runs.
     */
    public TextView summaryText;
    /**
     * View ID of the line-spacing button accepted last, not an array index; -1 until
     * setupLineSpacingGroup runs or if no button matched.
     */
    public int checkedLineIndex = -1;
    public View headerView;
    public View contentView;

    public SwitchCompat switchFontSimple;

    public SwitchCompat switchVerticalMode;
    public SwitchCompat switchVolumeTurnPage;
    public SwitchCompat switchPartStart;
    public SwitchCompat switchShowBattery;
    public SwitchCompat switchReadAlert;
    public RadioGroup groupLineSpacing;
    public RadioGroup groupPadding;
    /**
     * Writes the matching AppSettings flag at once, chosen by the view ID of the toggled switch;
     * IDs that match none of the four are only tracked.
     */
    public final CompoundButton.OnCheckedChangeListener switchCheckListener = (buttonView, isChecked) -> {
        int id = buttonView.getId();
        if (id == 2131300443) {
            AppSettings.setVerticalModeEnabled(isChecked);
        } else if (id == 2131300444) {// 音量键翻页
            AppSettings.setVolumeTurnPageEnabled(isChecked);
        } else if (id == 2131299022) {
            AppSettings.setShowBatteryEnabled(isChecked);
        } else if (id == 2131299019) {
            AppSettings.setReadAlertEnabled(isChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    };
    /**
     * Shared instance, so the line-spacing group can be detached and reattached to the same
     * listener around programmatic check calls.
     */
    public final RadioGroup.OnCheckedChangeListener groupCheckListener = (group, checkedId) -> onGroupChecked(group, checkedId);
    /**
     * Parallel to lineSpacingRatios: the same index i gives the stored spacing value and its
     * leading ratio, and i is also the button tag, e.g. tag "2" means 0.9F with 2.0F.
     */
    public final float[] lineSpacingValues = {0.55F, 0.65F, 0.9F, 1.0F, 1.1F};
    public final float[] lineSpacingRatios = {2.3F, 2.2F, 2.0F, 1.9F, 1.8F};
    /**
     * Maps small fixed keys to colour or drawable resource IDs for the current day/night theme; a
     * missing key would read back as 0.
     */
    public final SparseIntArray themeResources = new SparseIntArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, and initColorMap must run before initLoadingDialog and
        // initViews because both read themeResources.
        setupSlidingLayout();
        setContentView(2131492970);
        contentView = findViewById(2131300313);
        initColorMap();
        initLoadingDialog();
        applyScreenOrientation();
        initViews();
        readBookIdFromIntent();
        ProgressLogger.log(ActivityReadSetting.class.getSimpleName(), " onCreate() execute ");
    }

    /**
     * Chooses between the night and day resource sets once, at creation, from
     * AppSettings.isNightMode; keys 11 and 12 (thumb colours) both map to white in day mode.
     */
    public final void initColorMap() {
        //昼夜间切换
        if (AppSettings.isNightMode()) {
            themeResources.put(0, 2131099709);//背景色
            themeResources.put(1, 2131100306);
            themeResources.put(10, 2131232733);//按钮和选项背景
            themeResources.put(3, 2131231158);//popupview背景
            themeResources.put(11, 2131100254);//switch滑块未选中颜色
            themeResources.put(12, 2131100677);//switch滑块选中颜色
            themeResources.put(13, 2131099942);//switch轨道未选中颜色
            themeResources.put(14, 2131100378);//switch轨道选中颜色
            themeResources.put(2, 2131232115);//关闭按钮
            themeResources.put(9, 2131232268);//箭头图标
            themeResources.put(4, 2131232636);//选项右侧图标
            themeResources.put(18, 2131231775);//弹窗关闭按钮
            themeResources.put(17, 2131232694);//选项背景
            themeResources.put(15, 2131100378);//选中文字颜色
            themeResources.put(16, 2131100637);//未选中文字颜色
            themeResources.put(5, 2131100637);//文字颜色
            themeResources.put(6, 2131100668);//文字颜色
            themeResources.put(7, 2131099942);//分隔线颜色
            themeResources.put(8, 2131100306);
        } else {
            themeResources.put(0, R.color.white);//背景色
            themeResources.put(1, 2131099978);
            themeResources.put(10, 2131232732);//按钮和选项背景
            themeResources.put(3, 2131231159);//popupview背景
            themeResources.put(11, R.color.white);//switch滑块未选中颜色
            themeResources.put(12, R.color.white);//switch滑块选中颜色
            themeResources.put(14, 2131099781);//switch轨道选中颜色
            themeResources.put(13, 2131099999);//switch轨道未选中颜色
            themeResources.put(2, 2131232109);//关闭按钮
            themeResources.put(9, 2131232266);//箭头图标
            themeResources.put(4, 2131232635);//选项右侧图标
            themeResources.put(18, 2131231774);//弹窗关闭按钮
            themeResources.put(17, 2131232693);//选项背景
            themeResources.put(15, 2131099781);//选中文字颜色
            themeResources.put(16, 2131099903);//未选中文字颜色
            themeResources.put(5, 2131099903);//文字颜色
            themeResources.put(6, 2131099916);//文字颜色
            themeResources.put(7, 2131099983);//分隔线颜色
            themeResources.put(8, 2131099978);
        }
    }

    /**
     * Order matters: every switch, headerView and closeButton must be found before
     * applyThemeColors tints and colours them, and summaryText must be found before
     * getOrCreatePanel writes the current rest-alert text into it.
     */
    public final void initViews() {
        headerView = contentView.findViewById(2131300340);// 头部
        switchVerticalMode = findViewById(2131300443);
        switchVerticalMode.setChecked(AppSettings.isVerticalModeEnabled());
        switchVerticalMode.setOnCheckedChangeListener(switchCheckListener);
        switchVolumeTurnPage = findViewById(2131300444);// 音量键翻页开关
        switchVolumeTurnPage.setChecked(AppSettings.isVolumeTurnPageEnabled());
        switchVolumeTurnPage.setOnCheckedChangeListener(switchCheckListener);
        closeButton = findViewById(2131297035);
        closeButton.setOnClickListener(this);
        switchPartStart = findViewById(2131299021);// 分章另起
        switchPartStart.setChecked(AppSettings.isPartStartEnabled());
        switchFontSimple = findViewById(2131299020);// 简体
        // The simplified switch is on only when the stored mode is exactly 1; any other stored
        // value shows it off.
        switchFontSimple.setChecked(AppSettings.getFontSimpleMode() == 1);
        switchShowBattery = findViewById(2131299022);
        // The listener is attached before setChecked, so the first setChecked may fire it, which
        // only writes the value just read back to AppSettings.
        switchShowBattery.setOnCheckedChangeListener(switchCheckListener);
        switchShowBattery.setChecked(AppSettings.isShowBatteryEnabled());
        switchReadAlert = findViewById(2131299019);
        switchReadAlert.setOnCheckedChangeListener(switchCheckListener);
        switchReadAlert.setChecked(AppSettings.isReadAlertEnabled());
        groupLineSpacing = findViewById(2131298492);// 间距
        groupPadding = findViewById(2131298488);// 边距
        applyThemeColors();
        findViewById(2131300338).setOnClickListener(this);
        summaryText = findViewById(2131300486);
        setupLineSpacingGroup();
        setupPaddingGroup();
        getOrCreatePanel();
        updateVisibilityByMode(AppSettings.getReadMode());
    }

    /**
     * Thumb and track each get a two-entry ColorStateList: the checked state matches first, and
     * the empty state set is the fallback for everything else.
     */
    public void tintSwitch(SwitchCompat switchRead) {
        DrawableCompat.setTintList(switchRead.getThumbDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{},
                },
                new int[]{
                        getColorById(themeResources.get(12)),
                        getColorById(themeResources.get(11)),
                }));
        DrawableCompat.setTintList(switchRead.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{},
                },
                new int[]{
                        getColorById(themeResources.get(14)),
                        getColorById(themeResources.get(13)),
                }));
    }

    /**
     * Read mode 2 hides two rows and the two divider views that applyThemeColors colours with the
     * divider colour; every other mode shows them again.
     */
    public final void updateVisibilityByMode(int readMode) {
        if (readMode == 2) {
            findViewById(2131300294).setVisibility(View.GONE);
            findViewById(2131300410).setVisibility(View.GONE);
            findViewById(2131300292).setVisibility(View.GONE);
            findViewById(2131300411).setVisibility(View.GONE);
        } else {
            findViewById(2131300294).setVisibility(View.VISIBLE);
            findViewById(2131300410).setVisibility(View.VISIBLE);
            findViewById(2131300292).setVisibility(View.VISIBLE);
            findViewById(2131300411).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is given the theme background (key 0) and cannot be dismissed with the back
     * button.
     */
    public final void initLoadingDialog() {
        LoadingDialog dialog1 = new LoadingDialog(this);
        dialog1.setColor(getColorById(themeResources.get(0)));
        dialog1.setCancelable(false);
    }

    public final void readBookIdFromIntent() {
        if (null != getIntent().getExtras()) {
            getIntent().getExtras().getLong("bookId");
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the close button and the rest-alert row are handled; any other view is only
        // tracked.
        switch (v.getId()) {
            case 2131297035:// 关闭
                finish();
                break;
            case 2131300338:
                // getOrCreatePanel returns the cached panel after the first call, so every tap
                // reuses the same view tree.
                showPanel(getOrCreatePanel());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 关闭弹窗
     */
    @SensorsDataInstrumented
    private void onDismissClick(View v) {
        // Only the panel's close icon dismisses the popup.
        if (v.getId() == 2131297378) {
            dismissPopup();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取行间距信息
     */
    public final void setupLineSpacingGroup() {
        if (groupLineSpacing == null) {
            return;
        }
        // Tags are strings holding each button's index into lineSpacingValues and
        // lineSpacingRatios; saveSettings relies on them being Strings.
        groupLineSpacing.findViewById(2131298956).setTag("0");
        groupLineSpacing.findViewById(2131298957).setTag("1");
        groupLineSpacing.findViewById(2131298958).setTag("2");
        groupLineSpacing.findViewById(2131298959).setTag("3");
        groupLineSpacing.findViewById(2131298960).setTag("4");
        String spaceLineTag = "";
        // Exact float comparison against the stored value, e.g. a stored 0.9F matches index 2 and
        // selects tag "2"; if nothing matches, the tag stays empty and no button gets checked.
        for (int i = 0; i < lineSpacingValues.length; i++) {
            if (lineSpacingValues[i] == AppSettings.getLineSpacingValue()) {
                spaceLineTag = String.valueOf(i);
            }
        }
        styleRadioGroup(groupLineSpacing, spaceLineTag);
        // Captured before the listener is bound, so the initial check is not treated as a user
        // change.
        checkedLineIndex = groupLineSpacing.getCheckedRadioButtonId();
        bindCheckListener(groupLineSpacing);
    }

    /**
     * 获取边距样式
     */
    public final void setupPaddingGroup() {
        if (groupPadding == null) {
            return;
        }
        // Integer tags, unlike the String tags of the line-spacing group; styleRadioGroup and
        // saveSettings compare them through toString().
        groupPadding.findViewById(2131300421).setTag(20);
        groupPadding.findViewById(2131300422).setTag(28);
        groupPadding.findViewById(2131300424).setTag(36);
        String tag;
        int value = AppSettings.getPaddingValue();
        // Only 20, 28 and 36 are accepted; any other stored value, e.g. 24, is replaced by 28 and
        // written back at once.
        if (20 == value
                || 28 == value
                || 36 == value) {
            tag = String.valueOf(value);
        } else {
            value = 28;
            tag = String.valueOf(value);
            AppSettings.setPaddingValue(value);
        }
        styleRadioGroup(groupPadding, tag);
    }

    /**
     * 设置默认选中样式
     */
    public final void styleRadioGroup(RadioGroup group, String tag) {
        int textColor = getColorById(themeResources.get(15));
        int textColorUnChecked = getColorById(themeResources.get(16));
        int bgItem = themeResources.get(17);
        // ColorStateList takes the first matching state set, so pressed wins over checked and the
        // empty set is the unchecked default.
        final ColorStateList csl = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        }, new int[]{textColor, textColor, textColorUnChecked});
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radioButton;
            View view = group.getChildAt(i);
            // Non-button children are skipped, but every RadioButton child must carry a tag
            // because its toString() is compared with the target tag.
            if (view == null || !(view instanceof RadioButton)) {
                continue;
            }
            radioButton = (RadioButton) view;
            radioButton.setBackgroundResource(bgItem);
            radioButton.setTextColor(csl);
            // group.check fires any listener already set on the group; setupLineSpacingGroup binds
            // its listener only after this call.
            if (tag.equals(radioButton.getTag().toString())) {
                group.check(radioButton.getId());
            }
        }
    }

    /**
     * 设置默认选中样式
     */
    public final void setupRadioGroupStyles(RadioGroup radioGroup, String tag, TextView textView) {
        int textColor = getColorById(themeResources.get(15));
        int textColorUnChecked = getColorById(themeResources.get(16));
        final ColorStateList csl = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},// 被选中的颜色
                new int[]{}// 未被选中的颜色
        }, new int[]{textColor, textColorUnChecked});
        // Used for the rest-alert panel: each button gets a right-hand icon and the button
        // background, and every other child is painted with the divider colour.
        int rightDrawable = themeResources.get(4);
        int bgLine = getColorById(themeResources.get(7));
        int bgItem = themeResources.get(10);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton;
            View view = radioGroup.getChildAt(i);
            if (view == null) {
                continue;
            }
            if (view instanceof RadioButton) {
                radioButton = (RadioButton) view;
                radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
                radioButton.setTextColor(csl);
                if (tag.equals(radioButton.getTag().toString())) {
                    radioGroup.check(radioButton.getId());
                    // The summary row starts with the text of whichever button matches the stored
                    // index.
                    textView.setText(radioButton.getText());
                }
                view.setBackgroundResource(bgItem);
            } else {
                view.setBackgroundColor(bgLine);
            }
        }
        // Set after the loop, so the initial check does not dismiss the popup; any later selection
        // updates the summary and closes it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> updateSelectionText(textView, group, checkedId));
    }

    /**
     * 行间距样式选择事件
     */
    @SensorsDataInstrumented
    private void onGroupChecked(RadioGroup group, int checkedId) {
        // -1 means the selection was cleared, and an ID equal to checkedLineIndex means the
        // current choice was picked again; both leave the setting alone.
        if (checkedId == -1 || checkedId == checkedLineIndex) {
            //保持原模式
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            return;
        }
        if (AppSettings.canChangeLineSpacing()) {
            checkedLineIndex = checkedId;
        } else {
            // 不可直接更改行间距，提示弹窗
            group.setOnCheckedChangeListener(null);
            group.check(checkedLineIndex);// 选中之前模式
            bindCheckListener(group);
            // The requested ID is kept in the dialog callback; the group shows the old choice
            // until the user confirms.
            showChangeConfigDialog(checkedId);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * 方式选择事件监听绑定
     */
    public final void bindCheckListener(RadioGroup groupLineSpacing) {
        groupLineSpacing.setOnCheckedChangeListener(groupCheckListener);
    }

    /**
     * 点击行间距确认事件
     */
    private void confirmLineSpacingChange(int checkedId) {
        // The same detach/check/reattach pattern as in onGroupChecked, so the confirmed check does
        // not open the dialog again.
        groupLineSpacing.setOnCheckedChangeListener(null);
        groupLineSpacing.check(checkedId);
        bindCheckListener(groupLineSpacing);
        // After this, AppSettings.canChangeLineSpacing can let later changes through without a
        // dialog, depending on that method.
        AppSettings.setLineSpacingConfirmed(true); // 二次确认后可以更改行间距
        this.checkedLineIndex = checkedId;
    }

    /**
     * 关闭PopupView
     */
    public final void dismissPopup() {
        // The field is cleared before dismissing, so a call from the dismiss path or onDestroy
        // finds null and does nothing.
        Dialog popupWindow = this.menuPopup;
        this.menuPopup = null;
        if (popupWindow != null &&
                popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 根据设置的屏幕方向设置朝向
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void applyScreenOrientation() {
        // Values other than 0 and 1 leave the activity's requested orientation unchanged.
        int o = AppSettings.getScreenOrientation();
        if (o == 0) {
            // 竖着
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (o == 1) {
            // 横着
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * show panel in a new popup, replacing any popup already showing
     *
     * @param contentView popup content view
     */
    public final void showPanel(View contentView) {
        // The cached panel may still be attached to the previous popup's container, and a view can
        // have only one parent, so it is detached first.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeAllViews();
        }
        // Only one popup exists at a time; an older one is closed before the new one is built.
        dismissPopup();
        menuPopup = new MenuPopup(this);
        menuPopup.setPopupContent(contentView);
        menuPopup.showPopup();
    }

    /**
     * 数据存储
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is closed before saving so no popup window outlives the activity; saveSettings
        // then reads the radio groups and switches that are still in memory.
        dismissPopup();
        saveSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        ProgressLogger.log(ActivityReadSetting.class.getSimpleName(), " onResume() execute ");
    }

    /**
     * 颜色值适配
     */
    public final int getColorById(@ColorRes int id) {
        return getResources().getColor(id);
    }

    /**
     * 懒加载模式
     */
    @SuppressLint("InflateParams")
    public final View getOrCreatePanel() {
        // Reusing the panel keeps the rest-alert selection and listener across repeated openings.
        if (settingPanel != null) {
            // 如果存在直接重复使用
            return settingPanel;
        }
        // 懒加载
        settingPanel = LayoutInflater.from(this)
                .inflate(2131493694, null);
        groupRestAlert = settingPanel.findViewById(2131298491);
        ImageView crossBtn = settingPanel
                .findViewById(2131297378);// 关闭按钮
        TextView titleTextView = settingPanel
                .findViewById(2131300000);
        applyPanelStyles(settingPanel, crossBtn, titleTextView);
        crossBtn.setOnClickListener(this::onDismissClick);
        // The stored rest-alert index is turned into a string tag to select the matching button
        // and fill summaryText.
        setupRadioGroupStyles(groupRestAlert, String.valueOf(AppSettings.getRestAlertIndex()), summaryText);
        return settingPanel;
    }

    /**
     * setup panel elements' styles
     *
     * @param settingPanel content container
     * @param crossBtn     close button
     * @param titleTextView text view
     */
    public final void applyPanelStyles(View settingPanel, ImageView crossBtn, TextView titleTextView) {
        crossBtn.setBackgroundResource(themeResources.get(10));
        settingPanel.setBackgroundResource(themeResources.get(3));
        crossBtn.setImageResource(themeResources.get(18));
        titleTextView.setTextColor(getColorById(themeResources.get(5)));
    }

    /**
     * 选项改变后显示选中文字并关闭弹窗
     */
    @SensorsDataInstrumented
    private void updateSelectionText(
            TextView summaryText, RadioGroup group, int resId) {
        // Reads the label of the newly checked button; resId is assumed to belong to a RadioButton
        // in this group.
        summaryText.setText(
                ((RadioButton) group.findViewById(resId)).getText());
        dismissPopup();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, resId);
    }

    /**
     * 提示要两次确认
     */
    public final void showChangeConfigDialog(int checkId) {
        ChangeReadConfigDialog dialog = new ChangeReadConfigDialog();
        // The dialog receives only the callback; nothing changes unless the user confirms.
        dialog.setConfirmListener(() -> confirmLineSpacingChange(checkId));
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 设置界面UI
     */
    public final void applyThemeColors() {
        // Key 0 is the window background, the same colour the loading dialog uses.
        int window_bg_color = getColorById(themeResources.get(0));
        headerView.setBackgroundColor(window_bg_color);
        findViewById(2131300317).setBackgroundColor(window_bg_color);
        findViewById(2131300309).setBackgroundColor(window_bg_color);
        findViewById(2131300303).setBackgroundColor(window_bg_color);
        // icon
        int returnSwitchit = themeResources.get(2);
        closeButton.setImageResource(returnSwitchit);
        int popupview_bg_color = getColorById(themeResources.get(1));
        findViewById(2131300313).setBackgroundColor(popupview_bg_color);
        // divider
        int item_divider_bg_color = getColorById(themeResources.get(7));
        findViewById(2131300404).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300407).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300408).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300410).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300411).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300412).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300413).setBackgroundColor(
                item_divider_bg_color);
        findViewById(2131300445).setBackgroundColor(
                item_divider_bg_color);
        int item_bg_color = getColorById(themeResources.get(8));
        // item
        findViewById(2131300406).setBackgroundColor(
                item_bg_color);
        findViewById(2131300405).setBackgroundColor(
                item_bg_color);
        findViewById(2131300409).setBackgroundColor(
                item_bg_color);
        // font color
        int font_color = getColorById(themeResources.get(5));
        ((TextView) findViewById(2131300495))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300453))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300483))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300467))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300507))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300449))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300479))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300458))
                .setTextColor(font_color);
        ((TextView) findViewById(2131300485))
                .setTextColor(font_color);
        ((TextView) findViewById(2131299995))
                .setTextColor(font_color);
        int item_icon_drawable = themeResources.get(9);
        ((ImageView) findViewById(2131300395))
                .setImageResource(item_icon_drawable);
        int font_color_detail = getColorById(themeResources.get(6));
        ((TextView) findViewById(2131300486))
                .setTextColor(font_color_detail);
        int icon_bg = themeResources.get(10);
        // The rest-alert row gets the button background (key 10) and, in initViews, the click
        // listener that opens the panel.
        findViewById(2131300338).setBackgroundResource(
                icon_bg);
        // All six switches must be found before this call; only four of them have
        // switchCheckListener attached.
        tintSwitch(switchVerticalMode);
        tintSwitch(switchVolumeTurnPage);
        tintSwitch(switchPartStart);
        tintSwitch(switchFontSimple);
        tintSwitch(switchShowBattery);
        tintSwitch(switchReadAlert);
    }

    /**
     * 保存改变的设置
     */
    public final void saveSettings() {
        // Each block persists a setting only when it differs from the stored value and records a
        // flag in changes for that setting.
        if (groupLineSpacing != null) {
            View checkedView = groupLineSpacing
                    .findViewById(groupLineSpacing
                            .getCheckedRadioButtonId());
            // With nothing checked, getCheckedRadioButtonId returns -1, findViewById(-1) finds no
            // view, and that group is skipped.
            Object tag1 = checkedView != null ? checkedView.getTag() : null;
            if (tag1 instanceof String) {
                String lineSpacing = (String) tag1;
                // Example: tag "2" parses to 2, so 0.9F and a leading of 2.0F are stored when 0.9F
                // differs from the current value; an unparsable tag gives -1 and is rejected by
                // the bounds check.
                int checked = ResourceUtils.parseInt(lineSpacing, -1);
                // tag values are indices into the value lists
                if (checked >= 0 && lineSpacingRatios.length > checked
                        && lineSpacingValues.length > checked) {
                    float spaceLine = lineSpacingValues[checked];
                    float lineLeadingValue = lineSpacingRatios[checked];
                    if (spaceLine != AppSettings.getLineSpacingValue()) {
                        AppSettings.setLineSpacingValue(spaceLine);
                        AppSettings.setLineSpacingLeading(lineLeadingValue);
                        changes.putBoolean("read_setting_space_line", true);
                    }
                }
            }
        }
        if (groupRestAlert != null) {
            View checkedView = groupRestAlert.findViewById(
                    groupRestAlert.getCheckedRadioButtonId());
            Object tag = checkedView != null ? checkedView.getTag() : null;
            if (tag instanceof String) {
                String restAlert = (String) tag;
                // An unparsable tag falls back to index 0.
                int restAlertInt = ResourceUtils.parseInt(restAlert, 0);
                if (restAlertInt != AppSettings.getRestAlertIndex()) {
                    AppSettings.setRestAlertIndex(restAlertInt);
                    changes.putBoolean("read_setting_rest_alert", true);
                }
            }
        }
        if (isFontSimpleChanged()) {// 简繁
            saveFontSimple();
            changes.putBoolean("read_setting_font_simple", true);
        }
        if (isPartStartChanged()) {// 分章另起
            savePartStart();
            changes.putBoolean("read_setting_part_start", true);
        }
        if (groupPadding != null) {
            View checkedView = groupPadding.findViewById(
                    groupPadding.getCheckedRadioButtonId());
            Object tag = checkedView != null ? checkedView.getTag() : null;
            if (tag != null) {
                // The padding tags are Integers, so toString() is parsed, with 28 as the fallback.
                int padding = ResourceUtils.parseInt(tag.toString(), 28);
                if (padding != AppSettings.getPaddingValue()) {
                    AppSettings.setPaddingValue(padding);
                    changes.putBoolean("read_setting_bounds_padding", true);
                }
            }
        }
        // The event is posted even when no flag was set, so subscribers receive an empty Bundle
        // when nothing changed.
        EventBus.getDefault().post(new ReadSettingUpdateEvent(changes));
    }

    public final void savePartStart() {
        AppSettings.setPartStartEnabled(switchPartStart.isChecked());
    }

    /**
     * Mode 1 means simplified and 0 means the other script, matching the initViews check.
     */
    public final void saveFontSimple() {
        int savedMode;
        if (switchFontSimple.isChecked()) {
            savedMode = 1;
        } else {
            savedMode = 0;
        }
        AppSettings.setFontSimpleMode(savedMode);
    }

    public final boolean isPartStartChanged() {
        // Only true when the switch differs from the stored flag, so savePartStart is not called
        // when nothing changed.
        return !(switchPartStart.isChecked() == AppSettings.isPartStartEnabled());
    }

    public final boolean isFontSimpleChanged() {
        // mode == 1 => 简体
        if (switchFontSimple.isChecked()) {
            // A stored value other than 0 or 1 counts as a change either way and is normalised by
            // saveFontSimple.
            return AppSettings.getFontSimpleMode() != 1;
        }
        return AppSettings.getFontSimpleMode() != 0;
    }

    /**
     * Runs on an EventBus background thread while the activity is registered; the body does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginEvent(LoginEvent event) {

    }


}
