/*
 * Drives the reader's in-page menu panel. It inflates the menu layout, binds its views, and routes
 * every tap through one onClick switch to chapter navigation, brightness, font size, page-turn
 * mode, background colour, day/night, eye protection, catalogue, listening, voting, shelf and
 * batch-cache actions. Nearly every method dereferences views that showAutoRead looks up, so they
 * assume it has run. Visual state is painted by applyTheme from the shared ThemeResources colour
 * array, and helpers such as onHide, applyFilterColors and applyMonthTicketColors are re-run
 * whenever something they read changes. Network callbacks for the comment count, discount text,
 * reader settings, role status and red packets write into fields such as readerSettingInfo and
 * monthTicketVisible, then repaint the views that depend on them.
 */
package app.reader.panel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.DiscountRuleBean;
import com.telsavo.reader.net.bean.FontListBean;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.MonthTicketMsg;
import com.telsavo.reader.net.bean.ReaderSettingInfo;
import com.telsavo.reader.net.bean.TaskCompleteReturnBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.audio.ActivitySpeech;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.ActivityReadSetting;
import com.telsavo.reader.ui.read.catalog.FragmentCatalogue;
import com.telsavo.reader.ui.read.dialog.menu.ReadMenuFragmentDialog;
import com.telsavo.reader.ui.read.view.ReadFilterButton;
import com.telsavo.reader.ui.read.view.ReadFilterLayout;
import com.telsavo.reader.ui.read.view.SpeechFloatButton;
import com.telsavo.reader.ui.redpacket.RedPacketListActivity;
import com.telsavo.reader.ui.shelf.home.ChargeCountDownView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;
import com.telsavo.reader.ui.user.author.works.RoleListActivity;

import app.util2.CommonUtils;
import app.util.unicode.Logger;
import account.AccountManager;
import lib.common.reader.event.ReadSettingUpdateEvent;
import app.event.ReadModeEvent;
import app.base.reader.event.SettingChangedEvent;
import app.cache.CacheCallback;
import app.cache.WeakCacheCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.audio.control.SpeechManager;
import app.audio.control.SpeechServiceManager;
import app.audio.control.TtsVoiceManager;
import app.chapter.purchase.BatchDownloadController;
import app.shelf.BookShelfHelper;
import app.ui.shape.ViewBackgrounds;
import app.lorvato.LordeNiaDialog;
import app.teenager.TeenagerManager;
import app.reader.page.BookMarkTipHelper;
import app.reader.page.BrightnessController;
import app.reader.page.ReadChapterManager;
import app.base.reader.ui.read.ReadConfig;
import app.watermark2.ReadRecordManager;
import app.reader.chapterpanel.BasePanelCallback;
import app.reader.chapterpanel.ThemeChangeListener;
import app.dallanix.DallaNixManager;
import app.reader.chapterbuy.RollDrawer;
import app.reader.sharemenu.ShareArgs;
import app.theme.ReaderColors;
import app.theme.ReaderMenuColors;
import app.theme.ThemeResources;
import app.reader.statusbar.ReadPageFormatter;
import app.reader.statusbar.ReadTextUtils;
import app.reader.statusbar.RequestCodes;
import app.reader.statusbar.StatusBarUtil;
import app.readtask.ui.TaskSyncHelper;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.card.feed.ProtocolExecutor;
import app.util4.ActivityNavigator;
import app.util4.AntiDebugChecker;
import app.util4.AppPrefs;
import app.util4.BookStatusChecks;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import com.telsavo.reader.utils.DimenUtils;
import app.util4.DisplayUtils;
import app.util4.HtmlUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.base.reader.util.ScreenSettings;
import app.util4.StringUtils;
import app.util4.TimeConstants;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.shelf.dialog.DialogStateCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ReadBoxPanel extends ReadPanel implements View.OnClickListener {

    /**
     * Thumb offsets for the seek bars, 8dp and 32dp. applyFontColors picks the larger one only for
     * a thumb past the midpoint while chapterSeekBarTouched is false, and every drag handler
     * resets the thumb to the small one.
     */
    public static final int thumbOffsetSmall;
    public static final int thumbOffsetLarge;

    /**
     * Returns true for every event, so bars and containers given this listener swallow touches
     * instead of passing them through to the page underneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static final View.OnTouchListener CONSUME_TOUCH = (v, event) -> true;

    /**
     * The four page-turn option views, in the same order as speedLabelView, spacingValueView,
     * fontSizeLabelView and slideOption4 are looked up in showAutoRead. applyReadSlideColors casts
     * each one's tag to int, so applyChapterTabs must set the tags first.
     */
    public final int[] chapterTabIds = new int[]{
            2131299802,
            2131299801,
            2131299803,
            2131299800
    };

    /**
     * Background colour buttons, matched by index with colorButtonValues. For example, the third
     * id, the one bound to colorButton3, pairs with the value 6.
     */
    public final int[] colorButtonIds = new int[]{
            2131298609,
            2131298610,
            2131298608,
            2131298612,
            2131298611
    };

    /**
     * Theme values handed to statusHelper.applyDisplayParams for each colour button.
     * getColorButtonId and getColorButtonValue translate in both directions by scanning for the
     * first equal entry.
     */
    public final int[] colorButtonValues = new int[]{
            2,
            3,
            6,
            8,
            5
    };

    static {
        thumbOffsetSmall = DimenUtils.dp(8);
        thumbOffsetLarge = DimenUtils.dp(32);
    }

    public SeekBar brightnessSeekBar;
    public SeekBar chapterSeekBar;
    public CheckBox autoBrightnessCheck;
    public TextView fontSizeValueView;
    public TextView decreaseFontButton;
    public TextView increaseFontButton;
    public TextView fontFamilyView;
    /**
     * Holds the catalogue fragment only while it is shown: showCatalogue sets it and hideCatalogue
     * clears it. isCatalogueShowing casts it back to FragmentCatalogue.
     */
    public ThemeChangeListener catalogueFragment;
    public LinearLayout chapterTabsLayout;
    public FrameLayout catalogueContainer;
    public ImageView colorButton1;
    public ImageView colorButton3;
    public ImageView colorButton4;
    public ImageView colorButton5;
    public ReadFilterLayout catalogueButton;
    public ReadFilterLayout fontFilterLayout;
    public ImageView nightToggleView;
    public ImageView eyeProtectIcon;
    public RelativeLayout bottomContainer;
    public RelativeLayout speechFloatContainer;
    public SpeechFloatButton speechFloatButton;
    public ImageView brightnessIconView;
    public RelativeLayout topTouchLayout;
    public RelativeLayout bottomTouchLayout;
    public TextView speedLabelView;
    public TextView spacingValueView;
    public TextView fontSizeLabelView;
    public TextView slideOption4;
    public TextView autoReadToggleView;
    public TextView nightModeIcon;
    public LinearLayout eyeProtectContainer;
    public TextView chapterDownloadView;
    public TextView chapterCacheView;
    public TextView bottomDividerView;
    public ImageView speechButtonView;
    public TextView unlockCountView;
    public ImageView menuButtonView;
    /**
     * Time of the last accepted click in isClickAllowed. It starts at 0, so the first call always
     * passes.
     */
    public long lastClickTime = 0L;
    public ReadFilterLayout readFilterSide;
    public ReadFilterLayout readFilterBottom;
    public TextView bottomLabelView;
    public TextView chapterTitleView;
    public TextView circleCountView;
    public ProgressBar chapterProgressBar;
    /**
     * One bundle reused for every page-turn setting event. saveReadSlideSetting overwrites its
     * slide key and posts the same object each time.
     */
    public final Bundle readSettingsBundle = new Bundle();
    /**
     * When loadMonthTicket last sent a request. A call within 30 seconds of it sends nothing new
     * while readerSettingInfo is still set.
     */
    public long lastTicketRequestTime;
    /**
     * When refreshAfterDelay last fetched the comment count and discount. The initial 0 makes the
     * first call fetch.
     */
    public long lastRefreshTime;
    /**
     * Latest reader settings from loadMonthTicket. It is null before the first answer and again
     * while a new request is pending. refreshMonthTicket, applyMonthTicketColors, onHide,
     * openVoteDialog and getTicketType all read it.
     */
    public ReaderSettingInfo readerSettingInfo;
    /**
     * While true, applyFontColors keeps the small thumb offset even past the midpoint.
     * bindChapterSeekBar sets it and showAutoRead clears it after its first applyTheme pass.
     */
    public boolean chapterSeekBarTouched;
    public View monthTicketView;
    public ImageView monthTicketCoverView;
    public TextView monthTicketTitleView;
    public TextView monthTicketContentView;
    public TextView monthTicketButtonView;
    public TextView monthTicketCountView;
    public TextView expireTimeView;
    /**
     * Result of the book-status request: onMonthTicketResponse sets it true only for a true
     * answer, and resetCommentFlag sets it false. It decides whether menuButtonView shows and
     * whether openRoleList proceeds.
     */
    public boolean monthTicketVisible = false;
    /**
     * Changed in this class only through setFirstLoad.
     */
    public boolean firstLoad = true;
    public ConstraintLayout monthTicketLayout;
    public ImageView monthTicketIconView;
    /**
     * End margins for menuButtonView, 81dp and 15dp, computed on first use by setFullScreenHint
     * and then reused.
     */
    public int monthMarginEndDefault;
    public int marginEndDefault;
    /**
     * Countdown for the limited-time ticket. startExpireCountDown cancels the previous timer
     * before starting a new one, so only one timer writes expireTimeView.
     */
    public CountDownTimer countDownTimer;

    /**
     * Parses the raw book-circle reply by hand and passes the thread count to setCircleCount.
     */
    public final SimpleResponseCallback<ResponseBody> commentCountCallback = new SimpleResponseCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody body, int requestCode) {
            try {
                String content = body.string();
                Logger.debug("mCommentCountsNetBack content = " + content);
                JSONObject object = new JSONObject(content);
                // threadCount is read before the code is checked. A reply without result, or with
                // a non-numeric count, throws inside the try and leaves the badge unchanged. For
                // example, code 200 with result.threadCount "12" sets a badge of 12, and any other
                // code sets 0.
                String threadCount = object.getJSONObject("result").getString("threadCount");
                int count = object.getInt("code") == 200 ? Integer.parseInt(threadCount) : 0;
                setCircleCount(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Errors leave the badge as it was.
        @Override
        public void onError(ResponseBody body, int requestCode) {
        }
    };

    /**
     * Shows the lowest-discount text from the discount-rule reply. A failed reply, a null result
     * or an empty value leaves the view untouched.
     */
    public final SimpleResponseCallback<ZHResponse<DiscountRuleBean>> discountRuleCallback =
            new SimpleResponseCallback<ZHResponse<DiscountRuleBean>>() {
                @Override
                public void onSuccess(ZHResponse<DiscountRuleBean> response, int requestCode) {
                    try {
                        if (isSuccess(response) && response.getResult() != null) {
                            DiscountRuleBean result = response.getResult();
                            if (!TextUtils.isEmpty(result.lowest)) {
                                TextView discountView = (TextView) rootView.findViewById(2131300614);
                                // It is made visible before hideIfTeenager, so teenager mode
                                // can still hide it.
                                discountView.setVisibility(View.VISIBLE);
                                TeenagerManager.hideIfTeenager(discountView);
                                discountView.setText(result.lowest);
                                // Uses colour index 25, the same one applyTheme gives this view,
                                // so the text matches the current theme.
                                SparseIntArray colors = ThemeResources.getColorArray();
                                discountView.setTextColor(getColor(colors.get(25)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ZHResponse<DiscountRuleBean> response, int requestCode) {
                }
            };

    /**
     * Follows the voice download on chapterProgressBar, splitting the bar into two halves by file
     * name.
     */
    public final TtsVoiceManager.DownloadCallback cacheDownloadListener = new TtsVoiceManager.DownloadCallback() {
        @Override
        public void onProgress(@NonNull String name, int progress) {
            // 模型文件占前一半进度，其余文件占后一半
            int total = name.equals("模型文件") ? progress / 2 : progress / 2 + 50;
            if (chapterProgressBar == null) {
                return;
            }
            if (chapterProgressBar.getVisibility() != View.VISIBLE) {
                chapterProgressBar.setVisibility(View.VISIBLE);
            }
            chapterProgressBar.setProgress(total);
        }

        @Override
        public void onFinish(@NonNull String name, boolean success) {
            // Only a successful finish of a non-model file counts as the whole download being
            // done. A successful model-file finish changes nothing here.
            if (!name.equals("模型文件") && success) {
                // Unlike onProgress, onFinish and onStart do not null-check chapterProgressBar.
                // They rely on showAutoRead having bound it.
                chapterProgressBar.setVisibility(View.INVISIBLE);
                // Even after success, the speech page opens only if isVoiceReady now reports true.
                // Otherwise the same failure toast is shown.
                if (!TtsVoiceManager.INSTANCE.isVoiceReady()) {
                    ToastUtils.showToast(TelsaVoApp.mApp.getString(2131822020));
                    return;
                }
                openSpeechPage();
            }
            // Any failed part, model or not, hides the bar and shows the failure toast.
            if (!success) {
                ToastUtils.showToast(TelsaVoApp.mApp.getString(2131822020));
                chapterProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStart(@NonNull String name) {
            chapterProgressBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Starts the role-status request as soon as the panel is built. It needs no views, and
     * getCurrentBookId gives -1 if readSettings or its book is not yet set.
     */
    public ReadBoxPanel(ActivityRead activityRead) {
        super(activityRead);
        requestMonthTicestStatusGuard();
    }

    /**
     * Only forwards to requestMonthTicketStatus.
     */
    private void requestMonthTicestStatusGuard() {
        requestMonthTicketStatus();
    }

    /**
     * Loading listener for BatchDownloadController: true resets the activity layout and false
     * hides its loading layout.
     */
    private void toggleLoadingView(boolean visible) {
        if (visible) {
            activity.resetLayout();
        } else {
            activity.hideLayoutLoading();
        }
    }

    /**
     * 亮度调节面板中的自动调整Check
     *
     * @param buttonView CheckBox
     * @param isChecked  选中状态
     */
    @SensorsDataInstrumented
    private void onAutoBrightnessChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the checkbox disagrees with pageHelper's auto state, and then
        // setAutoBrightness(!current) flips it to match. For example, checking the box while auto
        // is off flips it on and marks the change, while checking it when auto is already on skips
        // the save and the tracking.
        boolean modified = false;
        if (isChecked) {
            if (!pageHelper.refreshAutoBrightness()) {
                pageHelper.setAutoBrightness(!pageHelper.refreshAutoBrightness());
                modified = true;
            }
        } else {
            if (pageHelper.refreshAutoBrightness()) {
                pageHelper.setAutoBrightness(!pageHelper.refreshAutoBrightness());
                modified = true;
            }
        }
        // After a flip, applyBrightness stores the bar value only if auto is now off, the system
        // setting follows the new state, and one setting event is tracked.
        if (modified) {
            applyBrightness(brightnessSeekBar);
            ScreenSettings.setAutoBrightness(activity, pageHelper.refreshAutoBrightness());
            EventTracker.trackReadSettingClick(activity, "bright");
        }
        // The view click is reported on every change, whether or not anything flipped.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 点击显示总价说明
     *
     * @param v View
     */
    @SensorsDataInstrumented
    private void onChargeClick(View v) {
        // Fast repeat taps are ignored. When readController exists, the countdown view first gets
        // the book, the chapter and the current page's charge info.
        if (!ClickUtils.isFastClick()) {
            if (readController != null) {
                countDownView.setParams(readController.getBookId(), readController.getChapterId(),
                        readController.getChargeInfo(readController.getCurrentPageIndex()));
            }
            countDownView.showRechargeDialog();
            // The panel closes right after the recharge dialog is requested.
            close();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Re-applies the seek-bar drawables and thumb offset to the brightness bar. showSettingsPanel
     * posts this so it runs after the sheet is laid out.
     */
    private void reloadSettings() {
        applyFontColors(brightnessSeekBar, ThemeResources.getColorArray());
    }

    /**
     * Delayed second half of toggleBottomBar's hide, run after the slide-out animation.
     */
    private void hideSettingsPanel() {
        setSettingsPanelVisible(View.GONE);
    }

    /**
     * 领取红包
     *
     * @param type   类型
     * @param amount 金额
     * @param book   书籍
     * @param v      View
     */
    @SensorsDataInstrumented
    private void onLaunchClick(int type, int amount, Book book, View v) {
        // Type 1 shows the in-place dialog with the amount; any other type opens the red-packet
        // list for this book.
        if (type == 1) {
            new LordeNiaDialog(speechButtonView.getContext(), amount, 10).show();
        } else {
            RedPacketListActivity.startActivity(speechButtonView.getContext(), book.getBookId(),
                    book.getName(), 1);
        }
        EventTracker.trackRedPacketClick(speechButtonView.getContext(), "readBox");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps the ticket's top type to a tracking label: types 1, 2 and 3 have labels, and any other
     * type gives an empty string.
     */
    public static String getMonthTicketLabel(MonthTicketMsg msg) {
        int type = msg.getMtTopType();
        if (type == 1) {
            return "expiryTicketReadBox";
        } else if (type == 2) {
            return "authorTicket";
        } else if (type == 3) {
            return "doubleTicketReadBox";
        }
        return "";
    }

    @Override
    public void onLoad() {
        // Adds one to the circle badge, reading the current count back from the tag set by
        // setCircleCount. A missing tag counts as 0, so the first call shows 1.
        try {
            if (circleCountView != null) {
                int count = Integer.parseInt(circleCountView.getTag() != null ?
                        circleCountView.getTag().toString() : "0");
                setCircleCount(count + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏月票信息
     */
    public final void hideMonthTicketView() {
        // Hides only the card. Its data stays in readerSettingInfo, and the field is null before
        // showAutoRead binds it.
        if (monthTicketView != null) {
            monthTicketView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新背景色按钮
     *
     * @param root       View
     * @param selectedId 选中id
     */
    public final void applyNightButtons(View root, int selectedId) {
        // The selected button gets the theme's selected image (index 64), and every other button
        // gets the plain image for the current mode. An id not in colorButtonIds, such as -1 or 0,
        // leaves all of them unselected.
        SparseIntArray colors = ThemeResources.getColorArray();
        for (int buttonId : colorButtonIds) {
            ImageView button = (ImageView) root.findViewById(buttonId);
            if (buttonId == selectedId) {
                button.setImageResource(colors.get(64));
            } else {
                button.setImageResource(isNightMode() ? 2131100552 : 2131231780);
            }
        }
    }

    /**
     * Hides the red-packet button, because updateAutoBuyButton shows it only for a value above 0,
     * and rewires the button with amount -1.
     */
    public final void resetAutoBuyButton() {
        updateAutoBuyButton(0, -1);
    }

    /**
     * 保存翻页方式的设定
     *
     * @param value 值
     */
    public final void saveReadSlideSetting(int value) {
        // Posts only when the chosen mode differs from the stored one, so tapping the highlighted
        // option does nothing. The tab colours are refreshed right after posting.
        if (value != AppPrefs.getReadSlide()) {
            readSettingsBundle.putInt("read_setting_read_slide", value);
            EventBus.getDefault().post(new ReadSettingUpdateEvent(readSettingsBundle));
            applyReadSlideColors(ThemeResources.getColorArray());
        }
    }

    @Override
    public void applyVisibility(boolean visible) {
        // Runs on each show and hide of the panel. The whole body is in one try, so a missing view
        // skips only the remaining steps.
        try {
            if (!visible) {
                // On hide, the shelf button is refreshed so it reflects an add made while the menu
                // was open.
                refreshShelfButton();
            }
            // Re-syncs the bar and the label when the reading position has moved since the panel
            // was last shown, for example through page turns.
            int progress = chapterSeekBar.getProgress();
            if (progress != readSettings.getCurrentIndex()) {
                updateChapterLabel(readSettings.getCurrentIndex(), false);
                chapterSeekBar.setThumbOffset(thumbOffsetSmall);
                chapterSeekBar.setProgress(readSettings.getCurrentIndex());
            }
            // Maps isNightMode() true to 0. isSettingsChanged compares this with the tag last
            // stored on fontFilterLayout and is false while no tag exists.
            int readMode = isNightMode() ? 0 : 1;
            if (isSettingsChanged(readMode)) {
                fontFilterLayout.setTag(readMode);
                applyTheme();
            }
            // Throttled inside to one fetch per ten minutes.
            refreshAfterDelay();
            // When the settings sheet is not visible, this still reaches setSettingsPanelVisible
            // or toggleBottomBar. That makes the bottom container, the divider and the speech
            // float area visible again.
            if (!isBottomPanelShown()) {
                setSettingsVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides nightToggleView through setNightToggleVisible(false), which also resets the role
     * button margin and hides the red-packet button.
     */
    public final void hideMonthTicket() {
        setNightToggleVisible(false);
    }

    /**
     * 刷新翻页方式配色
     *
     * @param colors SparseIntArray
     */
    public final void applyReadSlideColors(SparseIntArray colors) {
        // Each tab's Integer tag holds its page-turn mode. The tab whose tag equals the stored
        // mode gets the selected text colour (9) and background (18); the others get the normal
        // pair (26, 17).
        for (int id : chapterTabIds) {
            TextView v = (TextView) rootView.findViewById(id);
            if (AppPrefs.getReadSlide() == (int) v.getTag()) {
                v.setTextColor(getColor(colors.get(9)));
                v.setBackgroundResource(colors.get(18));
            } else {
                v.setTextColor(getColor(colors.get(26)));
                v.setBackgroundResource(colors.get(17));
            }
        }
    }

    /**
     * 上报阅读数据
     *
     * @param manager ReadChapterManager
     */
    public final void reportReading(ReadChapterManager manager) {
        // Uploads progress only when a book is loaded and it has at least one chapter.
        if (manager.getBook() != null && manager.getChapterCount() > 0) {
            ReadRecordManager.getInstance().uploadReadProgress(manager);
        }
    }

    /**
     * 移除语音悬浮按钮
     */
    public final void removeSpeechFloatButton() {
        // close calls this every time. Nulling the field makes a second call a no-op and makes
        // applyTheme skip updateBackground.
        if (speechFloatButton != null) {
            speechFloatContainer.removeView(speechFloatButton);
            speechFloatButton = null;
        }
    }

    /**
     * 刷新日夜模式
     *
     * @param readMode 模式
     */
    public void applyReadMode(int readMode) {
        try {
            // The colour scheme and status bar are re-applied when the stored mode differs from
            // readMode, or whenever night mode is stored. The page refresh below runs either way.
            if (isSettingsChanged(readMode) || AppPrefs.isNightMode()) {
                fontFilterLayout.setTag(readMode);
                statusHelper.applyColorScheme(readMode);
                StatusBarUtil.refreshStatusBar(activity);
            }
            if (readController != null) {
                readController.refreshTheme();
                readController.refreshBackground();
                readController.refreshViews();
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    /**
     * 章节滑动条
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindChapterSeekBar() {
        // The loading overlay swallows touches, so the page cannot be used while a dragged chapter
        // is pending.
        loadingView = (RelativeLayout) rootView.findViewById(2131300457);
        loadingView.setOnTouchListener(CONSUME_TOUCH);
        ((TextView) rootView.findViewById(2131298500)).setOnClickListener(this);
        ((TextView) rootView.findViewById(2131298361)).setOnClickListener(this);
        chapterSeekBar = (SeekBar) rootView.findViewById(2131298591);
        autoReadToggleView = (TextView) rootView.findViewById(2131299429);
        autoReadToggleView.setOnClickListener(this);
        chapterTitleView = (TextView) rootView.findViewById(2131296661);
        bottomLabelView = (TextView) rootView.findViewById(2131296658);
        ReadChapterManager manager = activity.getReadChapterManager();
        List<Chapter> chapters = manager != null ? manager.chapters : null;
        int count = chapters != null ? chapters.size() : 0;
        // The bar runs from 0 to the last chapter index, so 120 chapters give a max of 119. With
        // no chapter list the count is 0 and max is set to -1.
        chapterSeekBar.setMax(count - 1);
        if (readSettings != null) {
            // Marks the bar as touched, so the applyTheme pass in showAutoRead keeps the small
            // thumb offset. showAutoRead clears the flag afterwards.
            chapterSeekBar.setProgress(readSettings.getCurrentIndex());
            chapterSeekBarTouched = true;
        }
        chapterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the label and the thumb. updateChapterLabel also writes the
                // current index, so the reading position follows the drag; programmatic
                // setProgress calls are ignored.
                if (chapterTitleView != null && fromUser) {
                    loadingView.setVisibility(View.VISIBLE);
                    seekBar.setThumbOffset(thumbOffsetSmall);
                    updateChapterLabel(progress, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The index set during the drag is pushed to menuHelper, which restoreReadPosition
                // later takes from. Then the CHAPTER_CHANGE message and a page refresh load it.
                if (chapterTitleView != null && readSettings != null) {
                    menuHelper.push(readSettings.getCurrentIndex());
                    if (readController != null) {
                        readController.sendMessage(readController.buildMessage(RequestCodes.CHAPTER_CHANGE, null));
                    }
                    activity.refreshPage();
                    EventTracker.trackReadSettingClick(activity, "chapterChange");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // Seeds menuHelper with the starting index, so the return-to-position action has an entry.
        if (readSettings != null) {
            menuHelper.push(readSettings.getCurrentIndex());
        }
    }

    /**
     * 刷新设置面板的显示状态
     *
     * @param state 状态
     */
    public void toggleBottomBar(int state) {
        // Already in the requested state, so there is nothing to animate.
        if (bottomPanel.getVisibility() == state) {
            return;
        }
        if (View.GONE == state) {
            // Hiding slides the panel down by its own height and sets it GONE only after 150 ms,
            // so the animation can play. Showing makes it visible first, so it has a height to
            // slide up from.
            animateView(bottomPanel, 0.0f, bottomPanel.getHeight());
            bottomPanel.postDelayed(() -> hideSettingsPanel(), 150L);
        } else {
            setSettingsPanelVisible(View.VISIBLE);
            animateView(bottomPanel, bottomPanel.getHeight(), 0.0f);
        }
    }

    /**
     * 增加监听
     */
    public final void bindClickListeners() {
        // Called by showAutoRead after all these fields are bound; any of them still null would
        // throw here. The close button and the shelf button are found by id because no field holds
        // them.
        rootView.findViewById(2131296568).setOnClickListener(this);
        chapterDownloadView.setOnClickListener(this);
        chapterCacheView.setOnClickListener(this);
        fontFamilyView.setOnClickListener(this);
        catalogueButton.setOnClickListener(this);
        nightToggleView.setOnClickListener(this);

        decreaseFontButton.setOnClickListener(this);
        increaseFontButton.setOnClickListener(this);

        eyeProtectContainer.setOnClickListener(this);
        readFilterBottom.setOnClickListener(this);
        speedLabelView.setOnClickListener(this);
        spacingValueView.setOnClickListener(this);
        fontSizeLabelView.setOnClickListener(this);
        slideOption4.setOnClickListener(this);

        fontFilterLayout.setOnClickListener(this);

        monthTicketButtonView.setOnClickListener(this);

        rootView.findViewById(2131298760).setOnClickListener(this);

        readFilterSide.setOnClickListener(this);

        // menuButtonView is the only field null-checked here.
        if (menuButtonView != null) {
            menuButtonView.setOnClickListener(this);
        }
        // The recharge countdown uses its own listener instead of the shared onClick.
        countDownView.setChargeClickListener(v -> onChargeClick(v));
    }

    /**
     * 显示目录
     */
    public final void showCatalogue() {
        // Needs a loaded book, because the fragment is created with its id and name.
        if (readSettings == null || readSettings.getBook() == null) {
            return;
        }
        activity.prepareForDialog();

        // Hides the top bar, leaves full screen and sets the catalogue's bottom margin before the
        // fragment is added. An open settings sheet is closed first.
        hideBottomBarContainer();
        if (isBottomPanelShown()) {
            setSettingsVisibility(View.GONE);

        }
        // The catalogue button is painted as selected before the fragment is even added.
        applyFilterIcons(ThemeResources.getColorArray(), true);
        if (ClickUtils.needHideNavigation(activity)) {
            StatusBarUtil.applyDarkSystemUi(activity, true);
        }

        // The callback colours the catalogue once it is shown, closes the whole panel when the
        // catalogue reports itself hidden, and forwards state changes to hideCatalogue and intents
        // to the activity.
        catalogueFragment = FragmentCatalogue.newInstance(readSettings.getBook().getBookId(),
                readSettings.getBook().getName(), true, true,
                new BasePanelCallback() {
                    @Override
                    public void onPanelShown() {
                        SparseIntArray colors = ThemeResources.getColorArray();
                        applyCatalogueColors(colors);
                    }

                    @Override
                    public void onPanelHidden() {
                        ReadBoxPanel.this.close();
                    }

                    @Override
                    public void onPanelStateChanged(boolean refreshColor, boolean isShow) {
                        hideCatalogue(refreshColor);
                    }

                    @Override
                    public void onPanelIntent(Intent intent) {
                        activity.handleCatalogueIntent(intent);
                    }
                });

        // The fragment replaces whatever is in catalogueContainer. commitAllowingStateLoss lets
        // this run even after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(2131297090, (FragmentCatalogue) catalogueFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Overwrites each control's width in place from dimension resources. The two font-size buttons
     * share one width, the four page-turn tabs share another, and the five icon buttons a third.
     */
    public final void applyLayoutWidths() {
        fontSizeValueView.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165759);
        decreaseFontButton.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165757);
        increaseFontButton.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165757);
        fontFamilyView.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165758);
        speedLabelView.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165762);
        spacingValueView.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165762);
        fontSizeLabelView.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165762);
        slideOption4.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165762);

        colorButton1.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165761);
        brightnessIconView.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165761);
        colorButton3.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165761);
        colorButton4.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165761);
        colorButton5.getLayoutParams().width = DisplayUtils.getDimen(TelsaVoApp.mApp, 2131165761);
    }

    /**
     * 显示字体设置
     *
     * @param fonts List
     */
    public final void showFontPicker(List<FontListBean> fonts) {
        // The settings layout and the panel are hidden before the picker opens. Without a
        // readController no picker is made, but the panel is still hidden.
        bottomLayout.setVisibility(View.GONE);
        FontPicker temp = null;
        if (readController != null) {
            temp = new FontPicker(activity, readController, fonts, self);
        }
        // Clears the inherited isAnimating flag before the panel is hidden.
        isAnimating = false;
        rootView.setVisibility(View.INVISIBLE);
        if (temp != null) {
            temp.showDialog();
        }
    }

    /**
     * 设置翻页方式按钮配色
     *
     * @param colors SparseIntArray
     */
    public final void applyChapterTabs(SparseIntArray colors) {
        // The tags record the page-turn mode each tab stands for (0, 3, 2, 4), and
        // applyReadSlideColors and onClick read them back. All four tabs get the unselected
        // colours before the selected one is repainted.
        speedLabelView.setTag(0);
        spacingValueView.setTag(3);
        fontSizeLabelView.setTag(2);
        slideOption4.setTag(4);
        speedLabelView.setTextColor(getColor(colors.get(26)));
        speedLabelView.setBackgroundResource(colors.get(17));
        spacingValueView.setTextColor(getColor(colors.get(26)));
        spacingValueView.setBackgroundResource(colors.get(17));
        fontSizeLabelView.setTextColor(getColor(colors.get(26)));
        fontSizeLabelView.setBackgroundResource(colors.get(17));
        slideOption4.setTextColor(getColor(colors.get(26)));
        slideOption4.setBackgroundResource(colors.get(17));
        applyReadSlideColors(colors);
    }

    /**
     * 展示月票信息
     */
    public final void refreshMonthTicket() {
        // Can run from loadMonthTicket before showAutoRead has built the view.
        if (rootView == null) {
            return;
        }
        // The card is hidden when there is no ticket message or its content is empty.
        // loadMonthTicket relies on this by clearing the message.
        if (readerSettingInfo == null || readerSettingInfo.getMonthTicketMsg() == null
                || TextUtils.isEmpty(readerSettingInfo.getMonthTicketMsg().getContentMsg())) {
            monthTicketView.setVisibility(View.GONE);
            return;
        }
        MonthTicketMsg ticketMsg = readerSettingInfo.getMonthTicketMsg();
        monthTicketView.setVisibility(View.VISIBLE);
        // Starts transparent and fades to full over 150 ms at the end of this method.
        monthTicketView.setAlpha(0.0F);
        if (TextUtils.isEmpty(ticketMsg.getCoverUrl())) {
            monthTicketCoverView.setVisibility(View.GONE);
        } else {
            monthTicketCoverView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCircleImageWithPlaceholder(monthTicketCoverView.getContext(),
                    ticketMsg.getCoverUrl(), 2131231366, monthTicketCoverView);
        }
        monthTicketTitleView.setText(ticketMsg.getAuthorTitle());
        monthTicketButtonView.setText(ticketMsg.getButtonMsg());
        // A positive expire time shows the countdown views. Otherwise they are hidden and the
        // button is re-anchored vertically.
        if (ticketMsg.getExpireTime() > 0L) {
            expireTimeView.setVisibility(View.VISIBLE);
            monthTicketCountView.setVisibility(View.VISIBLE);
            startExpireCountDown(ticketMsg.getExpireTime());
        } else {
            expireTimeView.setVisibility(View.GONE);
            monthTicketCountView.setVisibility(View.GONE);
            int buttonLocationId = 2131299783;
            if (TextUtils.isEmpty(ticketMsg.getCoverUrl())) {
                buttonLocationId = 2131298397;
            }
            // The constrained id is monthTicketButtonView's. It is centred on
            // monthTicketContentView, or on monthTicketLayout when there is no cover, matching the
            // lookups in showAutoRead.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(monthTicketLayout);
            constraintSet.connect(
                    2131299782,
                    ConstraintSet.TOP,
                    buttonLocationId,
                    ConstraintSet.TOP
            );
            constraintSet.connect(
                    2131299782,
                    ConstraintSet.BOTTOM,
                    buttonLocationId,
                    ConstraintSet.BOTTOM
            );
            constraintSet.applyTo(monthTicketLayout);
        }
        monthTicketView.animate()
                .alpha(1.0F)
                .setDuration(150L)
                .setListener(null)
                .start();
        // Colours depend on night mode and also set the content text, so they are re-applied each
        // time the card is filled.
        applyMonthTicketColors();
    }

    /**
     * 背景色按钮
     */
    public final void initIconButtons() {
        // Binds and wires the five colour buttons. The day/night toggle in onClick calls this
        // again, which rebinds the same views.
        colorButton1 = (ImageView) rootView.findViewById(2131298609);
        colorButton1.setOnClickListener(this);
        brightnessIconView = (ImageView) rootView.findViewById(2131298610);
        brightnessIconView.setOnClickListener(this);
        colorButton3 = (ImageView) rootView.findViewById(2131298608);
        colorButton3.setOnClickListener(this);
        colorButton4 = (ImageView) rootView.findViewById(2131298612);
        colorButton4.setOnClickListener(this);
        colorButton5 = (ImageView) rootView.findViewById(2131298611);
        colorButton5.setOnClickListener(this);

        // A button is marked only when isNightMode() is true. The stored theme value from
        // statusHelper.getDefaultFontSize is mapped to an id, so 6 gives colorButton3's id; a
        // value not in colorButtonValues gives 0 and no button is marked.
        int selectedColorId = -1;
        if (isNightMode()) {
            int colorValue = statusHelper.getDefaultFontSize();
            selectedColorId = getColorButtonId(colorValue);
        }
        applyNightButtons(rootView, selectedColorId);
    }

    /**
     * 更新红包按钮
     *
     * @param value  值
     * @param amount 金额
     */
    public final void updateAutoBuyButton(int value, int amount) {
        // readSettings must be set. A missing book leaves the button untouched.
        Book book = readSettings.getBook();
        if (book == null) {
            return;
        }
        if (speechButtonView != null) {
            // Shown only for a positive count. The listener is replaced every time, so it carries
            // the latest type and amount.
            setSpeechButtonVisible(value > 0);
            speechButtonView.setOnClickListener(v ->
                    onLaunchClick(value, amount, book, v));
        }
    }

    /**
     * 语音正在下载时继续监听下载进度
     */
    public final void startVoicePreload() {
        // Reattaches cacheDownloadListener only when isVoiceReady is false and isCurrentVoiceReady
        // is true, so the newly inflated progress bar receives further progress.
        TtsVoiceManager manager = TtsVoiceManager.INSTANCE;
        if (!manager.isVoiceReady() && manager.isCurrentVoiceReady()) {
            manager.setListener(cacheDownloadListener);
        }
    }

    /**
     * 设置红包图标显示
     *
     * @param visible 是否可见
     */
    public final void setSpeechButtonVisible(boolean visible) {
        // Null-safe because speechButtonView is bound only in showAutoRead.
        if (speechButtonView != null) {
            speechButtonView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 打开播放页面
     */
    public final void openSpeechPage() {
        // Closes the panel and uploads progress before launching. Any exception is logged and
        // skips the rest.
        if (readController == null) {
            return;
        }
        try {
            close();
            reportReading(readSettings);
            if (readSettings.getBook() != null) {
                int chapterId;
                // In scroll mode the chapter comes from the lowest visible sequence id, and in
                // page mode from the current chapter.
                if (readController.isScrollMode()) {
                    chapterId = readSettings.getChapterIdAt(getFirstSequenceId());
                } else {
                    chapterId = readSettings.getCurrentChapterId();
                }
                int bookId = readSettings.getBook().getBookId();
                ActivitySpeech.launchAtPosition(activity, bookId, chapterId, readController.getPlayPosition());
            }
            // The listen event is tracked only when the book has chapters. It carries the fixed
            // "offline" value and the auto-buy flag.
            if (readSettings.getBook() != null && readSettings.getChapterCount() > 0) {
                Book book = readSettings.getBook();
                String voiceName = SpeechManager.getInstance().getSpeakerName();

                EventTracker.trackListenContent(activity, String.valueOf(book.getBookId()),
                        book.getName(), String.valueOf(readSettings.getCurrentChapterId()),
                        readSettings.getCurrentChapterName(),
                        ReadPageFormatter.formatProgress(readSettings.getCurrentIndex(), readSettings),
                        voiceName, String.valueOf(AppPrefs.getSpeechSpeed()),
                        "offline", String.valueOf(AppPrefs.getSpeechTimer()),
                        isAutoBuyEnabled(book));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据听书按钮是否显示调整角色按钮的右边距
     *
     * @param visible 是否可见
     */
    public final void setFullScreenHint(boolean visible) {
        // Visible uses an 81dp end margin and hidden uses 15dp, each computed once. Layout params
        // are reassigned only when the margin actually changes, and only MarginLayoutParams are
        // touched.
        if (visible) {
            if (menuButtonView != null) {
                ViewGroup.LayoutParams layoutParams = menuButtonView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (monthMarginEndDefault <= 0) {
                        monthMarginEndDefault = DisplayUtils.dp2px(81);
                    }
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) layoutParams;
                    int currentMarginEnd = params.getMarginEnd();

                    if (monthMarginEndDefault > 0 && monthMarginEndDefault != currentMarginEnd) {
                        params.setMarginEnd(monthMarginEndDefault);
                        menuButtonView.setLayoutParams(layoutParams);
                    }
                }
            }
        } else {
            if (menuButtonView != null) {
                ViewGroup.LayoutParams layoutParams = menuButtonView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (marginEndDefault <= 0) {
                        marginEndDefault = DisplayUtils.dp2px(15);
                    }
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) layoutParams;
                    int currentMarginEnd = params.getMarginEnd();
                    if (marginEndDefault != currentMarginEnd) {
                        params.setMarginEnd(marginEndDefault);
                        menuButtonView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * 是否自动购买当前章节
     */
    public final boolean isAutoBuyEnabled(Book book) {
        // True only for a book set to auto-buy while a valid account is signed in.
        return book.isAutoBuyChapter() && AccountManager.getInstance().hasValidAccount();
    }

    /**
     * 设置角色图标的显示或隐藏
     */
    public final void updateMonthTicketVisibility() {
        // Visibility changes only when it differs, so repeated calls from network callbacks cause
        // no extra layout passes.
        if (monthTicketVisible) {
            if (menuButtonView != null) {
                if (menuButtonView.getVisibility() != View.VISIBLE) {
                    menuButtonView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (menuButtonView != null) {
                if (menuButtonView.getVisibility() != View.GONE) {
                    menuButtonView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 目录是否正在显示
     *
     * @return boolean
     */
    public final boolean isCatalogueShowing() {
        // Requires both isAdded and isVisible, so a fragment that is committed but not yet
        // attached counts as not showing.
        return catalogueFragment != null
                && ((FragmentCatalogue) catalogueFragment).isAdded()
                && ((FragmentCatalogue) catalogueFragment).isVisible();
    }

    /**
     * 当前书正在播放时隐藏听书按钮
     */
    public final void updateMonthTicketUiForBook() {
        // Does nothing in teenager mode or without a book, which leaves nightToggleView as it was.
        if (readSettings == null || readSettings.getBook() == null) {
            return;
        }
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }
        // Compares this book with the one SpeechServiceManager is playing. When they match,
        // nightToggleView and the red-packet button are hidden.
        boolean isPlayingBook = readSettings.getBook().getBookId()
                == SpeechServiceManager.getInstance().getPlayingBookId();
        setNightToggleVisible(!isPlayingBook);
    }

    public final boolean isNightMode() {
        // With no colour scheme yet, the result is true.
        if (statusHelper.getColorScheme() != null) {
            return statusHelper.getColorScheme().isDayMode();
        } else {
            return true;
        }
    }

    /**
     * 更新听书按钮
     *
     * @param visible 是否可见
     */
    public final void setNightToggleVisible(boolean visible) {
        // Showing moves the role button to the 81dp margin. Hiding restores 15dp and also hides
        // the red-packet button.
        if (visible) {
            if (nightToggleView != null) {
                nightToggleView.setVisibility(View.VISIBLE);
            }
            setFullScreenHint(visible);
            return;
        }
        if (nightToggleView != null) {
            nightToggleView.setVisibility(View.GONE);
        }
        setFullScreenHint(false);
        setSpeechButtonVisible(false);
    }

    /**
     * False while no tag is stored; otherwise compares the stored integer with value. For example,
     * tag 1 and value 0 give true.
     */
    public final boolean isSettingsChanged(int value) {
        return fontFilterLayout.getTag() != null
                && Integer.parseInt(fontFilterLayout.getTag().toString()) != value;
    }

    /**
     * 打开投票弹窗
     */
    public final void openVoteDialog() {
        // Without a valid account the login flow starts instead, and without a book nothing
        // happens.
        if (activity == null) {
            return;
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            activity.startLogin();
            return;
        }
        Book book = readSettings.getBook();
        if (book == null) {
            return;
        }
        // Type 4 when the reader settings mark a double ticket, else 3. getTicketType uses the
        // same test for its tracking label.
        int type = readerSettingInfo != null && readerSettingInfo.isDoubleTicket() ? 4 : 3;
        VoteDialogBuilder builder = VoteDialog.newBuilder(activity);
        builder.setBookId(book.getBookId());
        builder.setSite(book.getSite());
        builder.setAuthorization(book.getAuthorization());
        builder.setVoteType(type);
        builder.setSource(4);
        // Passes the current chapter id when a controller exists, otherwise null.
        builder.setDonateAmount(readController != null ? Integer.valueOf(readController.getChapterId()) : null);
        builder.setFullScreen(true);
        builder.show();

        EventTracker.trackReadSettingClick(activity, getTicketType());
    }

    /**
     * 打赏：投票弹窗的打赏页（类型 4，同书架菜单的打赏）
     */
    public final void reward() {
        // readSettings.getBook() is read before the activity check, so readSettings must be
        // non-null here. The dialog opens at type 4 with no source or chapter.
        Book book = readSettings.getBook();
        if (activity == null || book == null) {
            return;
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            activity.startLogin();
            return;
        }
        VoteDialogBuilder builder = VoteDialog.newBuilder(activity);
        builder.setBookId(book.getBookId());
        builder.setSite(book.getSite());
        builder.setAuthorization(book.getAuthorization());
        builder.setVoteType(4);
        builder.setFullScreen(true);
        builder.show();
    }

    /**
     * 是否隐藏投票入口
     *
     * @return boolean
     */
    public final boolean isChapterLocked() {
        // With no book the entry counts as locked. Otherwise it is locked when the site flag is
        // non-zero or the authorization is not the finished status; applyShelfColors and onHide
        // hide the vote entry and its count when this is true.
        Book book = readSettings.getBook();
        if (book == null) {
            return true;
        }
        boolean isThirdParty = BookStatusChecks.isNonZeroFlag(book.getSite());
        boolean isUnauthorized = !BookStatusChecks.isFinishedStatus(book.getAuthorization());
        return isThirdParty || isUnauthorized;
    }

    /**
     * 限时月票每秒更新倒计时
     *
     * @param expireTime 过期时间
     */
    public final void startExpireCountDown(long expireTime) {
        // Any earlier timer is cancelled first, so reopening the card never leaves two timers
        // writing the same view.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // expireTime is used directly as the remaining duration, with a tick every second.
            countDownTimer = new CountDownTimer(expireTime, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into whole hours, minutes and seconds, each padded
                    // to two digits. For example, one hour, two minutes and five seconds left
                    // shows 01:02:05; hours are not capped at 24.
                    long hours = millisUntilFinished / TimeConstants.HOUR;
                    long minutes = millisUntilFinished % TimeConstants.HOUR / TimeConstants.MINUTE;
                    long seconds = millisUntilFinished % TimeConstants.MINUTE / TimeConstants.SECOND;
                    if (expireTimeView != null) {
                        expireTimeView.setText
                                (String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 设置目录配色
     *
     * @param colors SparseIntArray
     */
    public final void applyCatalogueColors(SparseIntArray colors) {
        // Does nothing while the catalogue is closed.
        if (catalogueFragment != null) {
            catalogueFragment.onThemeChanged(colors);
        }
    }

    public void toggleVolumePaging() {
        // Flips the stored volume-key paging flag, toasts the new state, and posts a
        // SettingChangedEvent so listeners can reread the setting.
        if (!ClickUtils.isFastClick()) {
            AppPrefs.setVolumePaging(!AppPrefs.isVolumePaging());
            int messageId = AppPrefs.isVolumePaging() ? 2131820987 : 2131820982;
            ToastUtils.showShort(activity, activity.getResources().getString(messageId));
            EventBus.getDefault().post(new SettingChangedEvent());
        }
    }

    public void toggleCommentHidden() {
        // After flipping the flag, the visible chapters are refreshed: one chapter id when a
        // single sequence is visible, the first two when more are.
        if (!ClickUtils.isFastClick() && readController != null) {
            AppPrefs.setCommentHidden(!AppPrefs.isCommentHidden());
            int messageId = AppPrefs.isCommentHidden() ? 2131821610 : 2131821609;
            ToastUtils.showShort(activity, activity.getResources().getString(messageId));
            int[] sequenceIds = readController.getVisibleSequenceIds();
            if (sequenceIds != null && sequenceIds.length > 0) {
                if (sequenceIds.length == 1) {
                    DallaNixManager.getInstance().refresh(readSettings.getBook(),
                            readSettings.getChapterIdAt(sequenceIds[0]));
                } else {
                    DallaNixManager.getInstance().refresh(readSettings.getBook(),
                            readSettings.getChapterIdAt(sequenceIds[0]), readSettings.getChapterIdAt(sequenceIds[1]));
                }
            }
            EventTracker.trackReadSettingClick(activity, "hide");
        }
    }

    /**
     * 下一章
     */
    public void nextChapter() {
        // Taps within 700 ms are dropped. moveToNext's boolean is passed on, so jumpToChapter acts
        // only when there was a next chapter.
        if (!ClickUtils.isFastClickWithin(700)) {
            jumpToChapter(readSettings.moveToNext(readSettings.getCurrentIndex()));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void showAutoRead() {
        // Rebuilds the panel from scratch on each call. The old root is detached, a fresh layout
        // is inserted just below the activity's last child, and every field is looked up again.
        final ViewGroup parent = activity.rootLayout;
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            parent.removeView(rootView);
        }
        rootView = inflater.inflate(2131493541, parent, false);
        // Kept invisible until the panel is shown.
        rootView.setVisibility(View.INVISIBLE);
        parent.addView(rootView, parent.getChildCount() - 1);

        paddingView = rootView.findViewById(2131297102);
        topBar = (LinearLayout) rootView.findViewById(2131297837);
        topBar.setOnTouchListener(CONSUME_TOUCH);
        bottomFrame = (FrameLayout) rootView.findViewById(2131298592);
        topContainer = (FrameLayout) rootView.findViewById(2131300268);
        bottomPanel = (LinearLayout) rootView.findViewById(2131297843);
        bottomContainer = (RelativeLayout) rootView.findViewById(2131298520);
        eyeProtectContainer = (LinearLayout) rootView.findViewById(2131297973);
        nightModeIcon = (TextView) rootView.findViewById(2131299582);
        eyeProtectIcon = (ImageView) rootView.findViewById(R.id.iv_eye_protection_img);
        chapterDownloadView = (TextView) rootView.findViewById(2131298606);
        chapterCacheView = (TextView) rootView.findViewById(2131298607);
        fontFamilyView = (TextView) rootView.findViewById(2131298601);
        decreaseFontButton = (TextView) rootView.findViewById(2131298600);
        increaseFontButton = (TextView) rootView.findViewById(2131298602);
        speedLabelView = (TextView) rootView.findViewById(2131299802);
        spacingValueView = (TextView) rootView.findViewById(2131299801);
        fontSizeLabelView = (TextView) rootView.findViewById(2131299803);
        slideOption4 = (TextView) rootView.findViewById(2131299800);
        bottomDividerView = (TextView) rootView.findViewById(2131299713);
        fontSizeValueView = (TextView) rootView.findViewById(2131300592);
        // The font-size value is filled in before the plus and minus buttons are wired.
        fontSizeValueView.setText(String.valueOf(statusHelper.getFontSize()));
        catalogueButton = (ReadFilterLayout) rootView.findViewById(2131298596);
        chapterTabsLayout = (LinearLayout) rootView.findViewById(2131298603);
        catalogueContainer = (FrameLayout) rootView.findViewById(2131297090);
        nightToggleView = (ImageView) rootView.findViewById(2131297779);
        chapterProgressBar = (ProgressBar) rootView.findViewById(2131299073);
        speechFloatContainer = (RelativeLayout) rootView.findViewById(2131298798);
        menuButtonView = (ImageView) rootView.findViewById(2131297709);
        speechButtonView = (ImageView) rootView.findViewById(2131297687);
        unlockCountView = (TextView) rootView.findViewById(2131300213);
        // In teenager mode the vote, circle, cache and more entries are hidden here.
        TeenagerManager.hideIfTeenager(rootView.findViewById(2131298604));
        readFilterSide = (ReadFilterLayout) rootView.findViewById(2131298605);
        fontFilterLayout = (ReadFilterLayout) rootView.findViewById(2131296923);
        topTouchLayout = (RelativeLayout) rootView.findViewById(2131298197);
        topTouchLayout.setOnTouchListener(CONSUME_TOUCH);
        bottomTouchLayout = (RelativeLayout) rootView.findViewById(2131298198);
        bottomTouchLayout.setOnTouchListener(CONSUME_TOUCH);
        contentFrame = (RelativeLayout) rootView.findViewById(2131298593);
        bottomLayout = (LinearLayout) rootView.findViewById(2131298594);
        bottomPanel.setOnTouchListener(CONSUME_TOUCH);
        chapterTabsLayout.setOnTouchListener(CONSUME_TOUCH);
        bottomContainer.setOnTouchListener(CONSUME_TOUCH);
        circleCountView = (TextView) rootView.findViewById(2131298359);
        readFilterBottom = (ReadFilterLayout) rootView.findViewById(2131298597);
        TeenagerManager.hideIfTeenager(readFilterBottom);
        countDownView = (ChargeCountDownView) rootView.findViewById(2131296663);
        countDownView.setType(0);
        TeenagerManager.hideIfTeenager(rootView.findViewById(2131298822));
        TeenagerManager.hideIfTeenager(rootView.findViewById(2131300460));
        monthTicketView = rootView.findViewById(2131298398);
        monthTicketCoverView = (ImageView) rootView.findViewById(2131297552);
        monthTicketTitleView = (TextView) rootView.findViewById(2131299353);
        monthTicketContentView = (TextView) rootView.findViewById(2131299783);
        monthTicketButtonView = (TextView) rootView.findViewById(2131299782);
        expireTimeView = (TextView) rootView.findViewById(2131299785);
        monthTicketCountView = (TextView) rootView.findViewById(2131299784);
        monthTicketIconView = (ImageView) rootView.findViewById(2131297617);
        monthTicketLayout = (ConstraintLayout) rootView.findViewById(2131298397);
        // In teenager mode the shelf button loses its START_OF rule and is pinned to the parent's
        // end.
        if (TeenagerManager.isTeenagerMode()) {
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(2131298760);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.removeRule(RelativeLayout.START_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            relativeLayout.setLayoutParams(params);
        }
        // Order matters from here. onHide needs unlockCountView, bindClickListeners needs every
        // field above, and applyTheme needs the seek bars, loadingView and autoReadToggleView,
        // which initBrightness and bindChapterSeekBar bind first.
        onHide();

        bindClickListeners();

        initBrightness();

        bindChapterSeekBar();

        initIconButtons();

        applyLayoutWidths();

        applyTheme();

        refreshEyeProtect();

        // Cleared only after applyTheme, so bindChapterSeekBar's setting forces the small thumb
        // during this first paint and later paints follow the midpoint rule.
        chapterSeekBarTouched = false;

        // These come last so the new progress bar and role button reflect any state from before
        // the rebuild.
        startVoicePreload();

        updateMonthTicketVisibility();
    }

    /**
     * 点击月票协议
     */
    public final void openMonthTicketAgreement() {
        // Opens the agreement link and tracks it with the label from getMonthTicketLabel. Without
        // settings or a message nothing happens.
        if (readerSettingInfo != null) {
            MonthTicketMsg ticketMsg = readerSettingInfo.getMonthTicketMsg();
            if (ticketMsg != null) {
                ProtocolExecutor.execute(activity, ticketMsg.getJumpAgreementUrl());
                String label = getMonthTicketLabel(ticketMsg);
                EventTracker.trackClickEvent(activity, "voteMonthTicket", label, null);
            }
        }
    }

    /**
     * 每隔十分钟刷新评论数和折扣信息
     */
    public void refreshAfterDelay() {
        // lastRefreshTime starts at 0, so the first show fetches. The discount rule is requested
        // only when a controller exists and the current chapter is not downloaded.
        if (System.currentTimeMillis() - lastRefreshTime > 600000L) {
            lastRefreshTime = System.currentTimeMillis();
            requestBookInfo();
            if (readController != null) {
                if (!readSettings.isChapterDownloaded(readSettings.getCurrentIndex())) {
                    ReaderApi.getDiscountRule(readController.getBookId(), discountRuleCallback);
                }
            }
        }
    }

    public final void logRoleClick(Context context) {
        if (context == null) {
            return;
        }
        // The book id goes in as a string, "-1" when no book is loaded.
        HashMap params = new HashMap<>();
        params.put("book_id", "" + getCurrentBookId());
        params.put("click_menu", "readBoxToolRole");
        EventTracker.trackClick(context, "role", "readBox",
                "button",
                params);
    }

    /**
     * 请求书圈评论数
     */
    public final void requestBookInfo() {
        try {
            // Sends the book id with the comment time stored for this book. A null readSettings or
            // book throws and is only logged.
            long bookId = readSettings.getBook().getBookId();
            ReaderApi.getBookReadTime(bookId, AppPrefs.getCommentTime(bookId), commentCountCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击背景色按钮
     *
     * @param button ImageView
     */
    public final void onColorButtonClick(ImageView button) {
        // Uses the same selection rule as initIconButtons, so tapping the already-selected colour
        // returns early. Outside isNightMode() the selection is -1 and never matches a button id.
        int selectedId = isNightMode() ? getColorButtonId(statusHelper.getDefaultFontSize()) : -1;

        if (button.getId() == selectedId) {
            return;
        }
        // The value goes to the display params, the bookmark tip theme and a ReadModeEvent.
        // applyReadMode(0) and applyTheme repaint the page and the panel, and the buttons are
        // re-marked with the tapped id.
        int colorValue = getColorButtonValue(button.getId());
        statusHelper.applyDisplayParams(colorValue);
        applyReadMode(0);
        BookMarkTipHelper.INSTANCE.setReadTheme(colorValue);
        StatusBarUtil.refreshStatusBar(activity);
        applyTheme();
        StatusBarUtil.setFullScreenMode(activity, true);
        applyNightButtons(rootView, button.getId());

        EventBus.getDefault().post(new ReadModeEvent(isNightMode(), colorValue));
    }

    /**
     * 显示更多菜单
     */
    public final void showMoreMenu() {
        // Needs a controller and an idle engine; isBusy shows its own toast.
        if (readController == null) {
            return;
        }
        if (isBusy()) {
            return;
        }
        activity.hideMenu();
        // The share args capture the chapter, book, page info and audio mode at this moment. The
        // dialog gets both the controller and this panel.
        final boolean isAudio = readController.isAudio();
        ShareArgs args = new ShareArgs();
        args.setChapter(readSettings.getCurrentChapter());
        args.setChapterId(readController.getChapterId());
        args.setBook(readSettings.getBook());
        args.setPageInfo(readController.getPageInfo());
        args.setAudio(isAudio);
        ReadMenuFragmentDialog dialog = ReadMenuFragmentDialog.newInstance(args);
        dialog.setReadController(readController);
        dialog.setPanel(this);
        dialog.showDialog(activity.getSupportFragmentManager());
        EventTracker.trackReadSettingClick(activity, "more");
    }

    /**
     * 隐藏目录
     */
    public void hideCatalogue(boolean refreshColor) {
        // Does nothing unless the fragment is added and visible. With refreshColor, full-screen
        // mode and the top bar that showCatalogue hid come back.
        if (isCatalogueShowing()) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .remove((FragmentCatalogue) catalogueFragment)
                    .commitAllowingStateLoss();

            if (refreshColor) {
                StatusBarUtil.setFullScreenMode(activity, true);
                topBar.setVisibility(View.VISIBLE);
            }

            // Cleared so isCatalogueShowing and applyCatalogueColors skip the fragment until the
            // next show.
            catalogueFragment = null;
            applyFilterIcons(ThemeResources.getColorArray(), false);
        }
    }

    /**
     * 自动阅读
     */
    public final void toggleAutoRead() {
        if (readController == null) {
            return;
        }
        // A non-zero auto-read state blocks auto-read, and the toast depends on the manager's
        // status. Outside statuses 1 and 3, state -1 asks the reader to load first and any other
        // state to reload.
        if (readController.getAutoReadState() != 0) {
            if (activity.getReadChapterManager().getCurrentStatus() != 1
                    && activity.getReadChapterManager().getCurrentStatus() != 3) {
                String toastMsg = (readController.getAutoReadState() == -1) ?
                        "请先加载内容再进行自动阅读" : "当前内容不可自动阅读，请重新加载";
                ToastUtils.showShort(activity, toastMsg);
            } else {
                ToastUtils.showShort(activity, "当前页面不可以自动阅读");
            }
        } else {
            // Otherwise the panel callback switches to AutoReadPanel, the global flag is set, the
            // page mode becomes 2 and the menu hides.
            self.setCallback(new AutoReadPanel(activity, self));
            ReadConfig.getInstance().setAutoReading(true);
            readController.setPageMode(2);
            activity.hideMenu();
            self.setStatus(PanelStatus.AUTO_READ_STATUS);
        }
        // Tracked whether or not auto-read started.
        EventTracker.trackReadSettingClick(activity, "autoread");
    }

    public final void resetCommentFlag() {
        // The view is touched only while the activity is alive, because network callbacks can
        // arrive later.
        monthTicketVisible = false;
        if (ClickUtils.isActivityAlive(activity)) {
            updateMonthTicketVisibility();
        }
    }

    /**
     * 显示或隐藏设置面板
     */
    public final void showSettingsPanel() {
        // The catalogue closes first. The settings sheet then toggles: if open it closes, and if
        // closed it opens with the font typeface and name refreshed.
        hideCatalogue(true);
        if (isBottomPanelShown()) {
            setSettingsVisibility(View.GONE);
        } else {
            fontFamilyView.setTypeface(RollDrawer.loadTypeface(ReadTextUtils.getCustomFontPath()));

            String fontName = AppPrefs.getFontName();
            // A stored font name ending with that suffix is shown as the short form; other names
            // show as stored.
            String displayFont = fontName.endsWith("柔黑体") ? "柔黑体" : fontName;

            fontFamilyView.setText(displayFont);
            loadingView.setVisibility(View.GONE);
            setSettingsVisibility(View.VISIBLE);

            // Posted so the seek-bar drawables are applied after the sheet becomes visible.
            brightnessSeekBar.post(() -> reloadSettings());
        }
        EventTracker.trackReadSettingClick(activity, "setting");
    }

    /**
     * Kept only until the first success callback arrives, whatever it contains, because
     * onMonthTicketResponse nulls it. requestMonthTicketStatus then sends nothing more; errors
     * reset the flag but keep the callback.
     */
    public CacheCallback<ZHResponse<Boolean>> monthTicketCallback =
            new CacheCallback<ZHResponse<Boolean>>() {
                @Override
                public void onSuccess(
                        @NonNull SimpleResponseCallback<ZHResponse<Boolean>> call,
                        @Nullable ZHResponse<Boolean> response,
                        int requestCode) {
                    onMonthTicketResponse(call, response);
                }

                @Override
                public void onError(
                        @NonNull SimpleResponseCallback<ZHResponse<Boolean>> call,
                        @Nullable ZHResponse<Boolean> response,
                        int requestCode) {
                    resetCommentFlag();
                }
            };

    /**
     * 处理角色接口结果
     *
     * @param call     SimpleResponseCallback
     * @param response ZHResponse
     */
    public final void onMonthTicketResponse(SimpleResponseCallback<ZHResponse<Boolean>> call,
                                            ZHResponse<Boolean> response) {
        // Cleared on every success callback, even for a failed or false result, so the status is
        // asked only until one answer is delivered.
        monthTicketCallback = null;
        // A failure, a null result or false hides the role button; only true shows it.
        if (response == null || !call.isSuccess(response)) {
            resetCommentFlag();
            return;
        }
        Boolean result = response.getResult();
        if (result == null || !result) {
            resetCommentFlag();
            return;
        }
        monthTicketVisible = true;
        if (ClickUtils.isActivityAlive(activity)) {
            updateMonthTicketVisibility();
        }
    }

    /**
     * 阅读设置
     */
    public final void openReadSettingPage() {
        try {
            // A busy engine or a missing book stops here. Otherwise the settings page opens for
            // result with request code 12, carrying the book and chapter ids.
            if (isBusy()) {
                return;
            }
            if (readSettings == null || readSettings.getBook() == null) {
                return;
            }
            activity.hideMenu();
            Bundle bundle = new Bundle();
            bundle.putLong("bookId", readSettings.getBook().getBookId());
            bundle.putLong("chapterId", readSettings.getCurrentChapterId());
            ActivityNavigator.startForResult(activity, ActivityReadSetting.class, 12, bundle);
            EventTracker.trackReadSettingClick(activity, "morepages");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuHidden() {
        // Only the card is hidden when the menu hides.
        hideMonthTicketView();
    }

    /**
     * 打开书圈详情页
     */
    public final void openCircleDetail() {
        try {
            // A tap while text is selected only cancels the selection.
            if (readController != null && readController.isSelecting()) {
                readController.cancelSelection();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putLong("bookId", readSettings.getBook().getBookId());
            bundle.putString("preEvent", "readbox");

            // Passes the badge count stored in the tag, then zeroes the badge once the detail page
            // is started.
            int newThreadCount = circleCountView.getTag() != null ? Integer.parseInt(circleCountView.getTag().toString()) : 0;

            bundle.putInt("newThreadCount", newThreadCount);
            bundle.putBoolean("fromReader", true);
            ActivityNavigator.start(activity, CirCleDetailActivity.class, bundle);

            setCircleCount(0);
            EventTracker.trackReadSettingClick(activity, "circle");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏顶部栏，调整目录底部位置
     */
    public final void hideBottomBarContainer() {
        // The catalogue's bottom margin is the tabs bar height plus 10dp, so it ends above the
        // tabs. 83dp is used when that sum is not positive.
        topBar.setVisibility(View.GONE);
        StatusBarUtil.setFullScreenMode(activity, false);
        int height = chapterTabsLayout.getHeight() + DisplayUtils.dp2px(10);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) catalogueContainer.getLayoutParams();
        params.bottomMargin = height <= 0 ? DisplayUtils.dp2px(83) : height;
        catalogueContainer.setLayoutParams(params);
    }

    /**
     * 显示菜单面板后，请求所需接口
     */
    @Override
    public void onMenuShown() {
        // Each show re-adds the float button if audio is playing and updates nightToggleView. It
        // also re-requests the reader settings and the red packet; loadMonthTicket throttles
        // itself to 30 seconds.
        showSpeechFloatButton();
        updateMonthTicketUiForBook();
        loadMonthTicket();
        loadLuckyNow();
    }

    /**
     * 章节切换
     *
     * @param hasTargetCatalog boolean
     */
    public final void jumpToChapter(boolean hasTargetCatalog) {
        if (readController == null) {
            return;
        }

        // Acts only when the move found a target. The label, index and bar sync first, then
        // CHAPTER_CHANGE is sent and the page refreshes.
        if (hasTargetCatalog) {
            updateChapterLabel(readSettings.getCurrentIndex(), false);
            if (chapterSeekBar != null) {
                chapterSeekBar.setThumbOffset(thumbOffsetSmall);
                chapterSeekBar.setProgress(readSettings.getCurrentIndex());
            }
            readController.sendMessage(readController.buildMessage(RequestCodes.CHAPTER_CHANGE, null));
            activity.refreshPage();

            EventTracker.trackReadSettingClick(activity, "chapterChange");
        }
    }

    /**
     * 保存亮度值
     *
     * @param progress int
     */
    public final void saveBrightness(int progress) {
        // Saves the value pageHelper reports back, not the raw progress.
        pageHelper.setAdjustedBrightness(progress);
        AppPrefs.setBrightness(pageHelper.getAdjustedBrightness());
    }

    public final void onFontListClick() {
        // A busy engine stops silently; no network stops with a toast.
        if (isBusy()) {
            return;
        }
        if (NetworkUtils.isConnected(activity)) {
            requestFontList();
        } else {
            ToastUtils.showLong(activity, "请检查网络，再重新获取字体列表");
        }
    }

    /**
     * 更新章节标题和进度
     *
     * @param position int
     * @param fromBook boolean
     */
    public final void updateChapterLabel(int position, boolean fromBook) {
        try {
            // position is zero-based, so index 4 with 120 chapters shows "5/120".
            String chapterProgress = ((position + 1) + "/" + readSettings.getChapterCount());
            if (bottomLabelView != null) {
                bottomLabelView.setText(chapterProgress);
            }
            Chapter chapter = readSettings.getChapterAt(position);
            if (chapter != null && chapterTitleView != null) {
                chapterTitleView.setText(chapter.getName());
            }
            // Also moves the current index, which is how a drag on the chapter bar changes the
            // reading position. fromBook additionally refreshes the page.
            readSettings.setCurrentIndex(position);
            if (fromBook) {
                activity.refreshPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every path reports the click to SensorsDataAutoTrackHelper
        // exactly once, which is why each early return calls it itself.
        switch (v.getId()) {
            // Closes the panel before closing the reader.
            case 2131296568:
                close();
                activity.closeReader();
                break;
            // Day/night toggle: updateSpeechFloatState switches the mode, then initIconButtons
            // re-marks the colour buttons for the new mode.
            case 2131296923:
                // 日夜切换
                updateSpeechFloatState();
                initIconButtons();
                break;
            case 2131297709:
                // 打开角色列表
                openRoleList();
                break;
            case 2131297779:
                // 听书
                onReadingClicked();
                EventTracker.trackReadSettingClick(activity, "reading");
                break;
            case 2131297973:
                // 护眼
                toggleEyeProtect();
                break;
            case 2131298361:
                // 下一章
                nextChapter();
                break;
            case 2131298500:
                // 上一章
                if (!ClickUtils.isFastClickWithin(700)) {
                    jumpToChapter(readSettings.moveToPreviousWithFlag(readSettings.getCurrentIndex(), -1));
                }
                break;
            case 2131298760:// 加入书架
                // Completes the add-shelf task on the server first. A failure, an unsuccessful
                // reply or missing tips still reach onAddShelfResult, just without the task toast.
                TaskSyncHelper.INSTANCE.completeAddBookShelf(getCurrentBookId(), new SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>() {
                    @Override
                    public void onError(@Nullable ZHResponse<TaskCompleteReturnBean> response, int requestCode) {
                        onAddShelfResult(null);
                    }

                    @Override
                    public void onSuccess(@Nullable ZHResponse<TaskCompleteReturnBean> response, int requestCode) {
                        if (response == null || !isSuccess(response)) {
                            onError(response, requestCode);
                            return;
                        }
                        TaskCompleteReturnBean result = response.getResult();
                        TaskToastTips tips = result != null ? result.getTaskToastTips() : null;
                        onAddShelfResult(tips);
                    }
                });
                break;
            case 2131298822: {
                // 一键缓存
                if (readSettings != null && readSettings.getBook() != null) {
                    // Books of type 0 stop with a toast. Others go to onOptionChanged with
                    // releaseAll true, then to the environment check.
                    if (readSettings.getBook().getType() == 0) {
                        ToastUtils.showToast(StringUtils.getString(2131820968));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    onOptionChanged("readBox", true);
                    // 检测环境风险并上报
                    checkEnvironment();
                    break;
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            case 2131299429:
                // 回到阅读记录位置
                restoreReadPosition();
                break;
            case 2131299782:// 月票
                // The month ticket, more and vote entries share a rule: a tap during text
                // selection only cancels the selection.
                if (readController != null && readController.isSelecting()) {
                    readController.cancelSelection();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                openMonthTicketAgreement();
                break;
            case 2131300460:// 更多
                if (readController != null && readController.isSelecting()) {
                    readController.cancelSelection();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showMoreMenu();
                break;
            case 2131298596:
                // 目录
                toggleCatalogue();
                break;
            case 2131298597: // 书圈
                // Circle: closes the panel, opens the detail page, then drops the catalogue
                // without restoring the top bar.
                close();
                openCircleDetail();
                hideCatalogue(false);
                break;

            // 字体尺寸
            case 2131298600: // 字体大小-
                decreaseFontSize();
                break;
            case 2131298601:// 字体列表
                // The font list has its own fast-click guard before onFontListClick's busy and
                // network checks.
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onFontListClick();
                break;
            case 2131298602: // 字体大小+
                increaseFontSize();
                break;

            case 2131298604:
                // 投票
                if (readController != null && readController.isSelecting()) {
                    readController.cancelSelection();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                openVoteDialog();
                break;
            case 2131298605: // 设置
                // Settings uses CommonUtils' quick-click guard rather than ClickUtils.
                if (CommonUtils.isQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showSettingsPanel();
                break;
            case 2131298606:
                toggleAutoRead();
                break;
            case 2131298607:
                openReadSettingPage();
                break;

            // 背景色按钮
            case 2131298608:
                // Each colour id passes its own bound view, so onColorButtonClick can read the id
                // back.
                onColorButtonClick(colorButton3);
                break;
            case 2131298609:
                onColorButtonClick(colorButton1);
                break;
            case 2131298610:
                onColorButtonClick(brightnessIconView);
                break;
            case 2131298611:
                onColorButtonClick(colorButton5);
                break;
            case 2131298612:
                onColorButtonClick(colorButton4);
                break;

            // 翻页方式
            case 2131299800:
                // Each tab passes the mode that applyChapterTabs stored in its tag.
                saveReadSlideSetting((Integer) slideOption4.getTag());
                break;
            case 2131299801:
                saveReadSlideSetting((Integer) spacingValueView.getTag());
                break;
            case 2131299802:
                saveReadSlideSetting((Integer) speedLabelView.getTag());
                break;
            case 2131299803:
                saveReadSlideSetting((Integer) fontSizeLabelView.getTag());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void openRoleList() {
        // Requires the role status to be true, no fast repeat, and a loaded book. The tracking
        // uses the application context.
        if (!monthTicketVisible) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.getReadChapterManager() == null) {
            return;
        }
        Book book = activity.getReadChapterManager().getBook();
        if (book == null) {
            return;
        }
        RoleListActivity.Companion.startActivity(activity, book.getBookId());
        logRoleClick(activity.getApplicationContext());
    }

    /**
     * 听书：语音模型已就绪时打开播放页，否则先下载
     */
    public void onReadingClicked() {
        // A tap during text selection only cancels the selection.
        if (readController != null && readController.isSelecting()) {
            readController.cancelSelection();
            return;
        }
        // Books whose authorization is 44 stop here after any selection is cleared.
        if (readSettings != null && readSettings.getBook() != null &&
                readSettings.getBook().getAuthorization() == 44) {
            if (readController != null) {
                readController.cancelSelection();
            }
            return;
        }
        if (isBusy()) {
            return;
        }
        TtsVoiceManager manager = TtsVoiceManager.INSTANCE;
        // A ready voice opens the speech page. Otherwise the download starts with
        // cacheDownloadListener, which opens the page on completion, or a toast shows when
        // offline.
        if (manager.isVoiceReady()) {
            openSpeechPage();
        } else {
            if (NetworkUtils.isConnected(activity)) {
                manager.loadVoices(cacheDownloadListener);
            } else {
                ToastUtils.showToast(activity.getString(2131822020));
            }
        }
    }

    /**
     * 添加到书架
     */
    @Override
    public void onAddedToShelf() {
        refreshShelfButton();
    }

    /**
     * 首次加载标记
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * 进入听书
     */
    public void startListen() {
        openSpeechPage();
    }

    /**
     * 跳到下一个可读章节
     */
    public void jumpToNextReadableChapter() {
        // Jumps to the next readable chapter's sequence; if there is none, nothing happens.
        Chapter next = readSettings != null ? readSettings.getNextReadableChapter() : null;
        if (next == null) {
            return;
        }
        readSettings.jumpToSequence(next.getSequence());
        jumpToChapter(true);
    }

    public final void onAddShelfResult(TaskToastTips task) {
        // The success tracking and toast depend on activity.addToShelf returning true; the button
        // is refreshed either way.
        if (activity.addToShelf()) {
            EventTracker.trackReadSettingClick(activity, "addShelfing");
            if (task != null) {
                ToastUtils.showTaskToast(activity.getSupportFragmentManager(), task.getDesc(), task.getIcon());
            } else {
                ToastUtils.showShort(activity, "成功加入书架");
            }
        }
        refreshShelfButton();
    }

    /**
     * 显示语音悬浮按钮
     */
    public void showSpeechFloatButton() {
        // Adds a float button only while audio is playing and teenager mode is off; close removes
        // it.
        if (!SpeechServiceManager.getInstance().isPlaying()) {
            return;
        }
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        speechFloatButton = new SpeechFloatButton(activity, true);
        speechFloatContainer.addView(speechFloatButton, params);
    }

    /**
     * 日夜模式切换
     */
    public final void updateSpeechFloatState() {
        if (readController == null) {
            return;
        }
        // readMode is 1 when isNightMode() is true and 0 otherwise, and the tag gets the opposite
        // value, which isSettingsChanged later compares against.
        int readMode = isNightMode() ? 1 : 0;
        statusHelper.applyColorScheme(readMode);
        fontFilterLayout.setTag(isNightMode() ? 0 : 1);
        // Without a custom status bar, any bottom padding on the page content is dropped to 0.
        if (!StatusBarUtil.needsCustomStatusBar()) {
            View currentView = readController.getContentView();
            if (currentView != null) {
                if (readController.getContentView().getPaddingBottom() > 0) {
                    readController.setContentPadding(currentView.getPaddingLeft(),
                            currentView.getPaddingTop(), currentView.getPaddingRight(), 0);
                }
            }
        }
        StatusBarUtil.refreshStatusBar(activity);
        applyTheme();
        StatusBarUtil.applyDarkSystemUi(activity, true);
        // The page is refreshed after the panel. A ReadModeEvent then carries the new state, and
        // tracking names "night" for readMode 1 and "day" otherwise.
        readController.refreshTheme();
        readController.refreshBackground();
        readController.refreshStatus();
        readController.refreshViews();

        EventBus.getDefault().post(new ReadModeEvent(isNightMode(), statusHelper.getDefaultFontSize()));
        EventTracker.trackReadSettingClick(activity, readMode == 1 ? "night" : "day");
    }

    /**
     * 批量缓存
     *
     * @param action     来源
     * @param lockAllVip boolean
     */
    public final void startBatchDownload(String action, boolean lockAllVip) {
        // Needs a loaded book. The controller reports loading through toggleLoadingView and gets
        // setSkipEvents(true) when the book is already on the shelf.
        activity.prepareForDialog();
        Book book = activity.getReadChapterManager().getBook();
        int bookId = book.getBookId();

        BatchDownloadController controller = new BatchDownloadController(activity, bookId, action);
        controller.setLoadingListener(this::toggleLoadingView);
        controller.setDismissAfter(false);
        controller.setSkipEvents(BookShelfHelper.instance.isBookInShelf(book.getBookId()));
        controller.startDownload(lockAllVip);
    }

    public final void refreshShelfButton() {
        if (rootView == null) {
            return;
        }
        // The returned array is discarded.
        ThemeResources.getColorArray();
        TextView labelView = (TextView) rootView.findViewById(2131299187);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon_add_shelf);

        // Icon and label switch between the on-shelf pair and the add pair; both take the menu
        // text colour.
        if (BookShelfHelper.instance.isBookInShelf(getCurrentBookId())) {
            iconView.setImageResource(2131231476);
            labelView.setText(StringUtils.getString(2131821157));
        } else {
            iconView.setImageResource(2131231754);
            labelView.setText(StringUtils.getString(2131820597));
        }
        iconView.setColorFilter(ReaderMenuColors.helper.getMenuTextColor(), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(ReaderMenuColors.helper.getMenuTextColor());
    }

    public final void initBrightness() {
        // The checkbox starts from pageHelper's auto state. The listener is attached after
        // setChecked, so this initial value fires no change.
        autoBrightnessCheck = (CheckBox) rootView.findViewById(2131300489);
        brightnessSeekBar = (SeekBar) rootView.findViewById(2131298595);
        autoBrightnessCheck.setChecked(pageHelper.refreshAutoBrightness());
        autoBrightnessCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                onAutoBrightnessChanged(buttonView, isChecked));

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live brightness changes only on user drags that differ from the stored value;
                // nothing is saved until the drag ends.
                if (fromUser && progress != pageHelper.getAdjustedBrightness()) {
                    setScreenBrightness(progress);
                    seekBar.setThumbOffset(thumbOffsetSmall);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging turns auto brightness off. The setChecked call then fires
                // onAutoBrightnessChanged, which finds pageHelper already off and only tracks the
                // click.
                if (pageHelper.refreshAutoBrightness()) {
                    pageHelper.setAutoBrightness(false);
                    autoBrightnessCheck.setChecked(false);
                }
                if (seekBar.getProgress() != pageHelper.getAdjustedBrightness()) {
                    saveBrightness(seekBar.getProgress());
                }
                EventTracker.trackReadSettingClick(activity, "bright");
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // Set after the listener with fromUser false, so no brightness change fires.
        brightnessSeekBar.setProgress(pageHelper.getAdjustedBrightness());
    }

    public final void refreshEyeProtect() {
        SparseIntArray colors = ThemeResources.getColorArray();
        // The eye-protect icon uses index 28 when the setting is on and 27 when it is off.
        if (AppPrefs.isEyeProtect()) {
            eyeProtectIcon.setImageResource(colors.get(28));
        } else {
            eyeProtectIcon.setImageResource(colors.get(27));
        }
        nightModeIcon.setTextColor(getColor(colors.get(26)));
    }

    /**
     * 设置字体大小并刷新加减按钮状态
     */
    public void selectSpacing(int size, TextView decrease, TextView increase) {
        // Applies size as the font size; the callers keep it within 10 to 50. At 50 the plus
        // button is disabled, at 10 the minus button, and at any other size both are enabled.
        statusHelper.setFontSize(size);
        if (readController != null) {
            readController.refreshFontSize();
        }
        if (size == 50) {
            applyBookmarkColors(increase, false);
        } else if (size == 10) {
            applyBookmarkColors(decrease, false);
        } else {
            applyBookmarkColors(decrease, true);
            applyBookmarkColors(increase, true);
        }
    }

    /**
     * 设置投票按钮配色
     *
     * @param colors SparseIntArray
     */
    public final void applyShelfColors(SparseIntArray colors) {
        if (rootView == null) {
            return;
        }
        // Wires the vote entry and hides it when isChapterLocked is true; nothing here shows it
        // again.
        rootView.findViewById(2131298604).setOnClickListener(this);
        if (isChapterLocked()) {
            rootView.findViewById(2131298604).setVisibility(View.GONE);
        }
        TextView labelView = (TextView) rootView.findViewById(2131299193);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon_month_ticket);
        iconView.setColorFilter(ReaderMenuColors.helper.getMenuTextColor(), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(ReaderMenuColors.helper.getMenuTextColor());
    }

    /**
     * 回到阅读记录位置
     */
    public final void restoreReadPosition() {
        // Takes the saved index from menuHelper, then syncs the label, the bar and the page.
        readSettings.setCurrentIndex(menuHelper.takeNext());
        updateChapterLabel(readSettings.getCurrentIndex(), false);
        chapterSeekBar.setThumbOffset(thumbOffsetSmall);
        chapterSeekBar.setProgress(readSettings.getCurrentIndex());
        activity.refreshPage();
    }

    /**
     * 设置更多按钮配色
     *
     * @param colors SparseIntArray
     */
    public final void applyCacheColors(SparseIntArray colors) {
        if (rootView == null) {
            return;
        }
        // Rewires the more entry on every theme pass before colouring it.
        rootView.findViewById(2131300460).setOnClickListener(this);
        TextView labelView = (TextView) rootView.findViewById(2131299194);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon_more);
        iconView.setColorFilter(ReaderMenuColors.helper.getMenuTextColor(), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(ReaderMenuColors.helper.getMenuTextColor());
    }

    public final void checkEnvironment() {
        // Runs the environment check asynchronously. Only when it reports risk does it post a path
        // built from a fixed prefix and one code per reported check.
        AntiDebugChecker.INSTANCE.checkEnvironmentAsync(activity,
                (isAnyRisk, details) -> {
                    if (isAnyRisk) {
                        String baseUrl = new String(new char[]{
                                'A', 'p', 'i', '/',
                                'B', 'o', 'o', 'K', '/',
                                'A', 'd',
                        });
                        // Both fixed text parts are lowercased before use.
                        final StringBuilder sb = new StringBuilder(baseUrl.toLowerCase());
                        int total = 0;
                        // Each check present as a Boolean appends a three-digit code, its base
                        // plus 1 when true: 410/411 for hook, 420/421 for root, 430/431 for
                        // emulator. A missing or non-Boolean entry adds nothing.
                        Object checkHook = details.get("check_hook");
                        if (checkHook instanceof Boolean) {
                            int code = ((Boolean) checkHook ? 1 : 0) + 410;
                            sb.append(code);
                            total += code;
                        }
                        Object checkRoot = details.get("check_root");
                        if (checkRoot instanceof Boolean) {
                            int code = ((Boolean) checkRoot ? 1 : 0) + 420;
                            sb.append(code);
                            total += code;
                        }
                        Object checkEmulator = details.get("check_emulator");
                        if (checkEmulator instanceof Boolean) {
                            int code = ((Boolean) checkEmulator ? 1 : 0) + 430;
                            sb.append(code);
                            total += code;
                        }
                        // A check digit follows: the sum of the codes mod 11, with 10 written as
                        // 0. All three present and false sum to 1260, giving 6; only root true
                        // sums to 1261, giving 7.
                        int remainder = total % 11;
                        sb.append(remainder < 10 ? remainder : 0);
                        sb.append(
                                new String(new char[]{
                                        '.', 'a', 'c', 'T', 'I', 'o', 'n',
                                }).toLowerCase()
                        );
                        String url = sb.toString();
                        ReaderApi.postChapterBuyAlt(url);
                    }
                }
        );
    }

    /**
     * 刷新月票卡片配色
     */
    public final void applyMonthTicketColors() {
        // Needs the view, the settings and a ticket message. The content text comes from the night
        // or day variant of the message.
        if (rootView == null) {
            return;
        }
        if (readerSettingInfo == null) {
            return;
        }
        MonthTicketMsg ticketMsg = readerSettingInfo.getMonthTicketMsg();
        if (ticketMsg == null) {
            return;
        }
        boolean nightMode = AppPrefs.isNightMode();
        monthTicketCountView.setTextColor(ReaderMenuColors.helper.getMenuTextColor());
        if (nightMode) {
            monthTicketTitleView.setTextColor(getColor(2131100710));
            expireTimeView.setTextColor(getColor(2131100348));
            monthTicketContentView.setText(HtmlUtils.fromHtml(ticketMsg.getContentMsgNight()));
            ViewBackgrounds.setRoundRect(monthTicketButtonView, getColor(2131100348), ClickUtils.dpToPx(16.0F));
            monthTicketButtonView.setTextColor(getColor(2131100710));
            monthTicketIconView.setImageResource(2131231668);
            monthTicketLayout.setBackgroundResource(2131231034);
        } else {
            monthTicketTitleView.setTextColor(getColor(2131099740));
            monthTicketButtonView.setTextColor(getColor(com.bytedance.sdk.openadsdk.adhost.R.color.white));
            expireTimeView.setTextColor(getColor(2131099784));
            monthTicketContentView.setText(HtmlUtils.fromHtml(ticketMsg.getContentMsg()));
            ViewBackgrounds.setRoundRect(monthTicketButtonView, getColor(2131099784), ClickUtils.dpToPx(16.0F));
            monthTicketIconView.setImageResource(2131231667);
            monthTicketLayout.setBackgroundResource(2131231033);
        }
    }

    public boolean isClickAllowed() {
        // Accepts a click only when more than 1500 ms have passed since the last accepted one.
        // Rejected clicks do not move the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1500L) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 设置一键缓存按钮配色
     *
     * @param colors SparseIntArray
     */
    public final void setBookmarkColors(SparseIntArray colors) {
        if (rootView == null) {
            return;
        }
        // Rewires the one-key cache entry on every theme pass before colouring it.
        rootView.findViewById(2131298822).setOnClickListener(this);
        TextView labelView = (TextView) rootView.findViewById(2131299195);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon_order);
        iconView.setColorFilter(ReaderMenuColors.helper.getMenuTextColor(), PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(ReaderMenuColors.helper.getMenuTextColor());
    }

    @Override
    public void close() {
        // After the base close, removes the float button and hides nightToggleView and the
        // red-packet button.
        super.close();
        removeSpeechFloatButton();
        hideMonthTicket();
    }

    /**
     * 判断当前阅读引擎是否繁忙
     *
     * @return boolean
     */
    public final boolean isBusy() {
        // Refuses while the engine is turning a page and shows the toast itself, so callers only
        // return.
        if (readController != null && readController.isTurningPage()) {
            ToastUtils.showToastRes(2131820723);
            return true;
        }
        return false;
    }

    /**
     * 查询月票情况，获取后更新月票布局
     */
    public final void loadMonthTicket() {
        long currentTime = System.currentTimeMillis();
        // 30秒内不重复请求，只清除月票信息
        if (currentTime - lastTicketRequestTime < TimeConstants.SECOND * 30L) {
            // If no settings are held yet, a call inside the window still sends a request, because
            // readerSettingInfo is nulled whenever one starts.
            if (readerSettingInfo != null) {
                readerSettingInfo.setMonthTicketMsg(null);
                refreshMonthTicket();
                onHide();
                return;
            }
        }
        // The previous settings are dropped before sending, so the card and badge stop reading
        // stale data.
        lastTicketRequestTime = currentTime;
        readerSettingInfo = null;
        ReaderApi.getReaderSettings(getCurrentBookId(),
                new SimpleResponseCallback<ZHResponse<ReaderSettingInfo>>() {
                    @Override
                    public void onSuccess(@Nullable ZHResponse<ReaderSettingInfo> response,
                                          int requestCode) {
                        // Success replaces the settings and refreshes both the card and the badge.
                        // Errors leave readerSettingInfo null.
                        if (isSuccess(response) && response != null) {
                            readerSettingInfo = response.getResult();
                            refreshMonthTicket();
                            ReadBoxPanel.this.onHide();
                        }
                    }

                    @Override
                    public void onError(@Nullable ZHResponse<ReaderSettingInfo> response,
                                        int requestCode) {
                    }
                });
    }

    /**
     * 刷新菜单面板配色
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void applyTheme() {
        // Repaints every panel view from the current colour array. Many views are fetched by id,
        // so showAutoRead's layout must be in place.
        SparseIntArray colors = ThemeResources.getColorArray();
        ((ReadFilterButton) rootView.findViewById(2131296568)).setColorFilter(ReaderMenuColors.helper.getMenuTextColor(), PorterDuff.Mode.SRC_IN);
        readFilterBottom.setImageColor(ReaderMenuColors.helper.getMenuTextColor());
        readFilterBottom.setTextColorInt(ReaderMenuColors.helper.getMenuTextColor());
        nightToggleView.setImageResource(colors.get(3));
        chapterProgressBar.setProgressDrawable(ContextCompat.getDrawable(activity, colors.get(61)));
        applyShelfColors(colors);
        setBookmarkColors(colors);
        refreshShelfButton();
        countDownView.updateIcon();
        applyCacheColors(colors);
        // onHide repaints the vote badge, which also depends on readerSettingInfo.
        onHide();
        applyMonthTicketColors();
        Drawable drawable =
                ResourcesCompat.getDrawable(activity.getResources(), colors.get(6), null);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set here first. A
            // missing drawable clears the top icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        autoReadToggleView.setCompoundDrawables(null, drawable, null, null);
        autoReadToggleView.setTextColor(getColor(colors.get(21)));
        applyFilterIcons(colors, isCatalogueShowing());
        applyNightFilter(colors);
        applyFilterColors(colors);
        applyFontColors(brightnessSeekBar, colors);
        applyFontColors(chapterSeekBar, colors);
        rootView.findViewById(2131298359).setBackgroundResource(colors.get(12));
        rootView.findViewById(2131300572).setBackgroundResource(colors.get(15));
        ((TextView) rootView.findViewById(2131300572)).setTextColor(getColor(colors.get(19)));
        ((TextView) rootView.findViewById(2131298359)).setTextColor(getColor(colors.get(26)));
        ((TextView) rootView.findViewById(2131296661)).setTextColor(getColor(colors.get(30)));
        ((TextView) rootView.findViewById(2131296658)).setTextColor(getColor(colors.get(30)));
        ((TextView) rootView.findViewById(2131298500)).setTextColor(getColor(colors.get(26)));
        ((TextView) rootView.findViewById(2131298361)).setTextColor(getColor(colors.get(26)));
        rootView.findViewById(2131300569).setBackgroundColor(getColor(colors.get(22)));
        paddingView.setBackgroundColor(getColor(colors.get(0)));
        bottomLayout.setBackgroundColor(getColor(colors.get(0)));
        topContainer.setBackgroundColor(getColor(colors.get(0)));
        rootView.findViewById(2131300526).setBackgroundColor(getColor(colors.get(13)));
        rootView.findViewById(2131298593).setBackgroundColor(getColor(colors.get(0)));
        loadingView.setBackgroundResource(colors.get(14));
        ((TextView) rootView.findViewById(2131300614)).setTextColor(getColor(colors.get(25)));
        applyChapterTabs(colors);
        bottomPanel.setBackgroundResource(colors.get(31));
        fontFamilyView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(activity.getResources(), colors.get(32), null), null);
        ((TextView) rootView.findViewById(2131300503)).setTextColor(getColor(colors.get(73)));
        ((TextView) rootView.findViewById(2131300524)).setTextColor(getColor(colors.get(73)));
        ((TextView) rootView.findViewById(2131300516)).setTextColor(getColor(colors.get(73)));
        autoBrightnessCheck.setTextColor(getColor(colors.get(26)));
        Drawable checkDrawable = ResourcesCompat.getDrawable(activity.getResources(), colors.get(35), null);
        autoBrightnessCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, checkDrawable, null);
        fontSizeValueView.setTextColor(getColor(colors.get(26)));
        decreaseFontButton.setTextColor(getColor(colors.get(26)));
        decreaseFontButton.setBackgroundResource(colors.get(17));
        increaseFontButton.setTextColor(getColor(colors.get(26)));
        increaseFontButton.setBackgroundResource(colors.get(17));
        fontFamilyView.setTextColor(getColor(colors.get(26)));
        fontFamilyView.setBackgroundResource(colors.get(17));
        chapterCacheView.setTextColor(getColor(colors.get(26)));
        chapterDownloadView.setTextColor(getColor(colors.get(26)));
        nightModeIcon.setTextColor(getColor(colors.get(26)));
        refreshEyeProtect();
        bottomDividerView.setBackgroundResource(colors.get(33));
        rootView.findViewById(2131299618).setBackgroundResource(colors.get(29));
        rootView.findViewById(2131299619).setBackgroundResource(colors.get(29));
        rootView.findViewById(2131300159).setBackgroundResource(colors.get(29));
        rootView.findViewById(2131300160).setBackgroundResource(colors.get(29));
        applyCatalogueColors(colors);
        if (speechFloatButton != null) {
            speechFloatButton.updateBackground();
        }
        boolean isNightMode = AppPrefs.isNightMode();
        // Bookmark tips use theme 1 in night mode and the configured theme index otherwise.
        BookMarkTipHelper.INSTANCE.setReadTheme(isNightMode ? 1 : ReadConfig.getInstance().getThemeIndex());
        if (menuButtonView != null) {
            menuButtonView.setBackgroundResource(colors.get(63));
        }
    }

    public final int getColor(@ColorRes int id) {
        // Resolves a colour resource against the activity.
        return ContextCompat.getColor(activity, id);
    }

    /**
     * 点击目录按钮
     */
    public final void toggleCatalogue() {
        // Fast repeats are ignored. Otherwise the catalogue toggles and the click is tracked.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (isCatalogueShowing()) {
            hideCatalogue(true);
        } else {
            showCatalogue();
        }
        EventTracker.trackReadSettingClick(activity, "catalogue");
    }

    /**
     * 查询当前章节的红包
     */
    public final void loadLuckyNow() {
        if (activity == null) {
            return;
        }
        if (activity.getReadChapterManager() == null) {
            return;
        }
        Book book = activity.getReadChapterManager().getBook();
        if (book == null) {
            return;
        }
        Chapter chapter = activity.getReadChapterManager().getCurrentChapter();
        // The chapter id is empty when there is no current chapter. The reply's num decides
        // visibility, and its id becomes the amount passed to the click handler.
        String chapterId = chapter != null ? String.valueOf(chapter.getChapterId()) : "";
        ReaderApi.getLuckyNow(String.valueOf(book.getBookId()), chapterId,
                new SimpleResponseCallback<ZHResponse<LuckyNowBean>>() {
                    @Override
                    public void onError(ZHResponse<LuckyNowBean> response, int requestCode) {
                        resetAutoBuyButton();
                    }

                    @Override
                    public void onSuccess(ZHResponse<LuckyNowBean> response, int requestCode) {
                        if (response != null && response.getResult() != null) {
                            updateAutoBuyButton(response.getResult().num, response.getResult().id);
                        } else {
                            resetAutoBuyButton();
                        }
                    }
                });
    }

    /**
     * 更新书圈新帖数
     *
     * @param count int
     */
    public final void setCircleCount(int count) {
        // Zero or a negative count hides the badge. The raw count still goes into the tag for
        // onLoad and openCircleDetail.
        String countText = (count > 0 ? StringUtils.formatCount(count) : null);
        boolean hasThread = countText != null && !TeenagerManager.isTeenagerMode();
        circleCountView.setVisibility(hasThread ? View.VISIBLE : View.GONE);
        circleCountView.setText(countText);
        circleCountView.setTag(count);
    }

    /**
     * 护眼
     */
    public final void toggleEyeProtect() {
        // Toggles the stored flag, redraws the page's filter when a controller exists, and
        // repaints the icon.
        AppPrefs.setEyeProtect(!AppPrefs.isEyeProtect());
        if (self != null && self.readController != null) {
            self.readController.refreshEyeProtect();
        }
        refreshEyeProtect();
    }

    public final void setScreenBrightness(int progress) {
        ScreenSettings.setWindowBrightness(activity, progress);
    }

    /**
     * -1 when no book is loaded; the requests in this panel then send -1.
     */
    public final int getCurrentBookId() {
        if (readSettings != null && readSettings.getBook() != null) {
            return readSettings.getBook().getBookId();
        }
        return -1;
    }

    public final void applyBrightness(SeekBar seekBar) {
        // Saves the bar's value only while auto brightness is off, then applies whichever mode
        // pageHelper now holds.
        if (!pageHelper.refreshAutoBrightness()) {
            saveBrightness(seekBar.getProgress());
        }
        pageHelper.applyBrightness();
    }

    public final String getTicketType() {
        return readerSettingInfo != null && readerSettingInfo.isDoubleTicket() ?
                "donate" : "monthTicket";
    }

    public final void applyFilterIcons(SparseIntArray colors, boolean showing) {
        // Selection colour and the selected icon while the catalogue shows; the menu text colour
        // otherwise.
        catalogueButton.onRelease();

        catalogueButton.setImageResource(showing ? 2131232270 : 2131232269);
        catalogueButton.setImageColor(showing ? ReaderColors.helper.getSelectionColor() : ReaderMenuColors.helper.getMenuTextColor());
        catalogueButton.setTextColorInt(showing ? ReaderColors.helper.getSelectionColor() : ReaderMenuColors.helper.getMenuTextColor());
    }

    public final void applyNightFilter(SparseIntArray colors) {
        // Icon and label offer the mode opposite to the stored night flag.
        fontFilterLayout.onRelease();
        fontFilterLayout.setImageResource(AppPrefs.isNightMode() ? 2131232490 : 2131232489);
        fontFilterLayout.setImageColor(ReaderMenuColors.helper.getMenuTextColor());
        fontFilterLayout.setTextColorInt(ReaderMenuColors.helper.getMenuTextColor());
        fontFilterLayout.setText(AppPrefs.isNightMode() ? "白天" : "夜间");
    }

    public final void requestFontList() {
        ReaderApi.getFontList(new SimpleResponseCallback<ZHResponse<List<FontListBean>>>() {
            @Override
            public void onError(ZHResponse<List<FontListBean>> response, int requestCode) {
                ToastUtils.showLong(activity, "获取字体列表失败，请稍后再试");
            }

            @Override
            public void onSuccess(ZHResponse<List<FontListBean>> response, int requestCode) {
                // A failed, null or empty font list goes to onError instead of opening the
                // picker.
                if (!isSuccess(response) || response.getResult() == null || response.getResult().size() <= 0) {
                    onError(response, requestCode);
                } else {
                    showFontPicker(response.getResult());
                }
            }
        });
    }

    /**
     * Disabled buttons take the dim colour (73) and stop accepting clicks.
     */
    public final void applyBookmarkColors(TextView textView, boolean enabled) {
        SparseIntArray colors = ThemeResources.getColorArray();

        if (!enabled) {
            textView.setTextColor(getColor(colors.get(73)));
        } else {
            textView.setTextColor(getColor(colors.get(26)));
        }
        textView.setEnabled(enabled);
        textView.setClickable(enabled);
    }

    public final boolean isBottomPanelShown() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return bottomPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * 减号按钮
     */
    @SuppressLint("SetTextI18n")
    public final void decreaseFontSize() {
        if (isBusy()) {
            return;
        }
        if (!ClickUtils.isFastClick()) {
            // Clamped at 10. At 10 another tap keeps 10, applies it again and shows the limit
            // toast.
            int size = Math.max(10, statusHelper.getFontSize() - 1);
            fontSizeValueView.setText("" + size);
            selectSpacing(size, decreaseFontButton, increaseFontButton);
            if (size == 10) {
                ToastUtils.showShort(activity, activity.getString(2131820754));
            }
        }
    }

    /**
     * 加号按钮
     */
    @SuppressLint("SetTextI18n")
    public final void increaseFontSize() {
        if (isBusy()) {
            return;
        }
        if (!ClickUtils.isFastClick()) {
            // Clamped at 50 the same way, with its own limit toast.
            int size = Math.min(50, statusHelper.getFontSize() + 1);
            fontSizeValueView.setText("" + size);
            selectSpacing(size, decreaseFontButton, increaseFontButton);
            if (size == 50) {
                ToastUtils.showShort(activity, activity.getString(2131820753));
            }
        }
    }

    /**
     * 查询本书是否有角色列表
     */
    public final void requestMonthTicketStatus() {
        // Sends the request only while the callback field is still set; the callback is passed
        // wrapped in WeakCacheCallback.
        CacheCallback<ZHResponse<Boolean>> callback = monthTicketCallback;
        if (callback == null) {
            return;
        }
        ReaderApi.getBookStatusBool(getCurrentBookId(), new WeakCacheCallback<>(callback));
    }

    public final void setSettingsVisibility(int visibility) {
        // The same state only refreshes the sibling views and icon; a change goes through the
        // animated toggle.
        if (bottomPanel.getVisibility() == visibility) {
            setSettingsPanelVisible(visibility);
        } else {
            toggleBottomBar(visibility);
        }
    }

    public final int getColorButtonId(int value) {
        // Returns 0 when no value matches.
        int id = 0;
        for (int index = 0; index < colorButtonValues.length; index++) {
            if (colorButtonValues[index] == value) {
                id = colorButtonIds[index];
                break;
            }
        }
        return id;
    }

    public final void setSettingsPanelVisible(int visibility) {
        // The settings sheet and the divider, bottom container and speech float area are mutually
        // exclusive: showing one hides the others.
        int complementaryVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        bottomDividerView.setVisibility(complementaryVisibility);
        bottomContainer.setVisibility(complementaryVisibility);
        speechFloatContainer.setVisibility(complementaryVisibility);
        bottomPanel.setVisibility(visibility);
        // Repaints the side filter icon for the new visibility.
        applyFilterColors(ThemeResources.getColorArray());
    }

    @Override
    public void onOptionChanged(String packId, boolean releaseAll) {
        // Taps within 1.5 seconds of the last accepted one are ignored.
        if (!isClickAllowed()) {
            return;
        }
        try {
            // Offline shows a toast. On mobile data a dialog is shown, and its onShow callback
            // starts the download and dismisses it; on Wi-Fi the download starts at once. Any
            // other network type does nothing but is still tracked.
            if (NetworkUtils.isDisconnected(activity)) {
                ToastUtils.showShort(activity, activity.getResources().getString(2131821523));
            } else if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.Mobile) {
                Resources resources = activity.getResources();
                DialogUtils.showMessageDialogWithButtons(activity,
                        resources.getString(2131822054),
                        resources.getString(2131821135),
                        resources.getString(2131820963),
                        resources.getString(2131822043),
                        new DialogStateCallback() {
                            @Override
                            public void onShow(Dialog dialog) {
                                startBatchDownload(packId, releaseAll);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            } else if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.Wifi) {
                startBatchDownload(packId, releaseAll);
            }
            EventTracker.trackReadSettingClick(activity, "order");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getColorButtonValue(int value) {
        // Returns 0 for an unknown id.
        int result = 0;
        for (int index = 0; index < colorButtonIds.length; index++) {
            if (colorButtonIds[index] == value) {
                result = colorButtonValues[index];
                break;
            }
        }
        return result;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void applyFontColors(SeekBar seekBar, SparseIntArray colors) {
        // Track and thumb drawables come from theme indexes 16 and 7.
        seekBar.setSplitTrack(false);
        seekBar.setProgressDrawable(ResourcesCompat.getDrawable(activity.getResources(), colors.get(16), null));
        seekBar.setThumb(ResourcesCompat.getDrawable(activity.getResources(), colors.get(7), null));
        // The small offset applies at or below half the range: with max 119 the limit is 59, so
        // progress 60 takes the large offset. chapterSeekBarTouched forces the small one.
        if (seekBar.getProgress() <= seekBar.getMax() >> 1 || chapterSeekBarTouched) {
            seekBar.setThumbOffset(thumbOffsetSmall);
        } else {
            seekBar.setThumbOffset(thumbOffsetLarge);
        }
    }

    @Override
    public void onHide() {
        // Acts only after showAutoRead has bound unlockCountView. The badge starts as the
        // account's ticket count, shown for a positive count unless the entry is locked.
        if (unlockCountView != null) {
            TextView unlockNowView = (TextView) rootView.findViewById(2131299193);
            ImageView unlockNowIcon = (ImageView) rootView.findViewById(R.id.icon_month_ticket);
            unlockNowView.setText(2131821443);
            int points = AccountManager.getInstance().getAccount().getMonthTicket();
            if (isChapterLocked()) {
                unlockCountView.setVisibility(View.GONE);
            } else {
                unlockCountView.setVisibility(points > 0 ? View.VISIBLE : View.GONE);
            }
            unlockCountView.setText(String.valueOf(points));
            unlockCountView.setTextColor(ReaderMenuColors.helper.getMenuDisabledColor());
            ViewBackgrounds.setRoundRect(unlockCountView, ReaderColors.helper.getSelectionColor(), ClickUtils.dpToPxF(13.0F));
            // The reader settings can override this. A top message replaces the count and shows
            // with one square corner; a double ticket then replaces the label, icon and badge
            // text, so it wins when both apply.
            if (readerSettingInfo != null) {
                if (!TextUtils.isEmpty(readerSettingInfo.getMonthTicketTopMsg())) {
                    unlockCountView.setText(readerSettingInfo.getMonthTicketTopMsg());
                    unlockCountView.setVisibility(View.VISIBLE);
                    ViewBackgrounds.setCorners(unlockCountView, ReaderColors.helper.getSelectionColor(),
                            ClickUtils.dpToPxF(14.0F), ClickUtils.dpToPxF(14.0F), ClickUtils.dpToPxF(14.0F), 0.0F);
                }
                if (readerSettingInfo.isDoubleTicket()) {
                    unlockNowView.setText(2131821018);
                    unlockNowIcon.setImageResource(2131231562);
                    unlockNowIcon.setColorFilter(ReaderMenuColors.helper.getMenuTextColor(), PorterDuff.Mode.SRC_IN);
                    unlockCountView.setText(2131821133);
                    unlockCountView.setVisibility(View.VISIBLE);
                    ViewBackgrounds.setCorners(unlockCountView, ReaderColors.helper.getSelectionColor(),
                            ClickUtils.dpToPxF(14.0F), ClickUtils.dpToPxF(14.0F), ClickUtils.dpToPxF(14.0F), 0.0F);
                }
            }
        }
    }

    /**
     * 获取当前可见内容中最靠前的序号
     *
     * @return int
     */
    public final int getFirstSequenceId() {
        // -1 without a controller or without visible sequences. With two or more, it returns the
        // smaller of the first two.
        if (readController == null) {
            return -1;
        }
        int[] sequenceIds = readController.getVisibleSequenceIds();
        if (sequenceIds == null || sequenceIds.length <= 0) {
            return -1;
        }
        int firstId;
        if (sequenceIds.length == 1) {
            firstId = sequenceIds[0];
        } else {
            firstId = Math.min(sequenceIds[0], sequenceIds[1]);
        }
        return firstId;
    }

    public final void applyFilterColors(SparseIntArray colors) {
        // Selected icon and selection colour while the settings sheet is visible; the plain icon
        // and menu text colour otherwise.
        readFilterSide.onRelease();
        readFilterSide.setImageResource(isBottomPanelShown() ? 2131232532 : 2131232531);
        readFilterSide.setImageColor(isBottomPanelShown() ? ReaderColors.helper.getSelectionColor() :
                ReaderMenuColors.helper.getMenuTextColor());
        readFilterSide.setTextColorInt(isBottomPanelShown() ? ReaderColors.helper.getSelectionColor() :
                ReaderMenuColors.helper.getMenuTextColor());
    }

}
