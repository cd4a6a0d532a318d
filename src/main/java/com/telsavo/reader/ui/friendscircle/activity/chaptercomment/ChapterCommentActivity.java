/*
 * Provides a full-screen composer for posting a comment on one book chapter. onCreate inflates the
 * layout, initViews wires the close, publish, emoji and input views and builds the theme colors,
 * and initExtras then reads the book and chapter ids and chapter text from the intent, attaches a
 * length watcher and raises the keyboard. Typing '#' opens a topic search, and the TopicsEvent it
 * returns is spliced back into the text; every change recolors #topic# runs and refills topicTags.
 * publishComment validates the text, posts it with the chapter content and its MD5, and routes the
 * response to success, captcha retry, phone binding, re-login or a message.
 */
package com.telsavo.reader.ui.friendscircle.activity.chaptercomment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.model.TopicsBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.friendscircle.activity.TopicsSearchActivity;
import com.telsavo.reader.view.CommentEditText;

import app.event.CommentEvent;
import app.event.TopicsEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.audio.control.KeyboardAdjuster;
import app.theme.colors.ThemeColorMap;
import app.ui.dialog2.CaptchaDialog;
import app.dallanix.DallaNixManager;
import app.login.LoginHelper;
import account.AccountManager;
import app.util4.EmojiPanel;
import app.util4.EmojiManager;
import app.util4.ViewColorHelper;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;
import app.util4.DialogUtils;
import app.util4.SafeHandler;
import app.core.main.util.SpecialCharFilter;
import app.toast.ToastUtils;
import app.model2.ContentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for its own views and as the emoji panel's selection listener, so
 * onClick and onEmojiSelected are the entry points for those inputs.
 */
public class ChapterCommentActivity extends BaseActivity implements View.OnClickListener, EmojiPanel.OnEmojiSelectedListener {

    public LinearLayout emojiContainer;
    public ImageView emojiButton;
    public EmojiPanel inputPanel;
    public CommentEditText commentInput;
    public View panelView;
    public RelativeLayout panelLayout;
    public TextView publishButton;
    public View closeView;
    public InputMethodManager inputMethodManager;
    public ThemeColorMap themeConfig;
    /**
     * Set to false when a typed '#' starts a topic search, so onTopicEvent replaces that '#' with
     * the full tag. When true, the tag is inserted at the cursor and nothing is removed.
     */
    public boolean hasPendingTopic;
    /**
     * Distinct #topic# strings found by the last highlightTopics pass, with both '#' marks
     * included. The watcher refuses a new '#' once this list holds 10 entries.
     */
    public final List<String> topicTags = new ArrayList<>();
    public ContentDialog loadingDialog;
    /**
     * Created in initViews and onResume, then stopped and cleared in onPause, so one adjuster runs
     * while the screen is in front.
     */
    public KeyboardAdjuster keyboardAdjuster;

    /**
     * Both ids default to 0 when the intent lacks them. They are sent with the comment and used to
     * refresh chapter-end info after success.
     */
    public long bookId;
    public long chapterId;
    /**
     * Both are passed unchanged to the post call and are null if the extra is missing.
     */
    public String chapterContent;
    public String chapterContentMd5;

    /**
     * Left empty, so the base class's network layout handling does nothing on this screen.
     */
    @Override
    public void updateNetworkLayout() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    /**
     * Lets content draw under a transparent status bar. On API 28 and later, the layout also
     * extends into short-edge display cutouts, and setAttributes applies the changed cutout mode.
     */
    public static void setTransparentStatusBar(Window window) {
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(attributes);
    }

    /**
     * Static accessors let the inner watcher and the post callback reach this instance's fields
     * and methods.
     */
    public static CommentEditText getCommentInput(ChapterCommentActivity activity) {
        return activity.commentInput;
    }

    public static List<String> getTopicTags(ChapterCommentActivity activity) {
        return activity.topicTags;
    }

    /**
     * Returns the stored value, so the call can be used as an expression.
     */
    public static boolean setHasPendingTopic(ChapterCommentActivity activity, boolean pending) {
        activity.hasPendingTopic = pending;
        return pending;
    }

    public static long getBookId(ChapterCommentActivity activity) {
        return activity.bookId;
    }

    public static void dismissLoadingFrom(ChapterCommentActivity activity) {
        activity.dismissLoading2();
    }

    public static long getChapterId(ChapterCommentActivity activity) {
        return activity.chapterId;
    }

    /**
     * Opens the captcha dialog through openTopicDialog, which resubmits the comment with the
     * entered code.
     */
    public static void showSendDialogFrom(ChapterCommentActivity activity) {
        activity.openTopicDialog();
    }

    public static void showBindPhoneFrom(ChapterCommentActivity activity, String message) {
        activity.showBindPhoneDialog(message);
    }

    /**
     * Must run before initExtras, because initExtras uses inputPanel and calls hideEmojiPanel,
     * which needs the themeConfig built here. The close view fades to half opacity over 600 ms and
     * keeps that state through setFillAfter.
     */
    public final void initViews() {
        closeView = findViewById(R.id.activityChapterCommentPublishClose);
        publishButton = findViewById(R.id.activityChapterCommentPublish);
        publishButton.setOnClickListener(this);
        commentInput = findViewById(R.id.activityChapterCommentEdit);
        emojiContainer = findViewById(R.id.linearlayout_emoji_container);
        emojiButton = findViewById(R.id.activityChapterCommentPublishEmojiIcon);
        closeView.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        panelLayout = findViewById(R.id.activityChapterCommentPublishBelowPanelLayout);
        // The panel is built with the application context, and its view is attached into
        // panelLayout. panelView is kept so applyTheme can color its background.
        inputPanel = new EmojiPanel(TelsaVoApp.mApp);
        panelView = inputPanel.attachTo(panelLayout);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 0.5f);
        animation.setDuration(600L);
        animation.setFillAfter(true);
        closeView.startAnimation(animation);
        initEmojiKeyboard();
        // applyTheme creates themeConfig, which hideEmojiPanel, updateSendButton and
        // highlightTopics read later.
        applyTheme();
    }

    /**
     * The null guard keeps repeated calls from initViews and onResume from starting a second
     * adjuster.
     */
    public final void initEmojiKeyboard() {
        if (keyboardAdjuster == null && emojiContainer != null) {
            keyboardAdjuster = new KeyboardAdjuster(this, emojiContainer);
            keyboardAdjuster.start();
        }
    }

    public final void initExtras() {
        bookId = getIntent().getLongExtra("bookId", 0L);
        chapterId = getIntent().getLongExtra("chapterId", 0L);
        chapterContent = getIntent().getStringExtra("chapterContent");
        chapterContentMd5 = getIntent().getStringExtra("chapterContentMD5");
        setTransparentStatusBar(getWindow());
        inputPanel.setListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The 5000 cap is enforced after each change by LengthLimitWatcher, which also handles '#'
        // topic entry and highlighting.
        commentInput.addTextChangedListener(new LengthLimitWatcher(commentInput, 5000));
        commentInput.setOnLongClickListener(this::onInputLongClick);
        commentInput.requestFocus();
        // Focus is requested at once, but the keyboard request is posted to run 100 ms later.
        SafeHandler.postToMainThreadDelayed(
                this::focusAndShowInput,
                100L
        );
        hideEmojiPanel();
        // Returning false leaves every editor action to the default handling.
        commentInput.setOnEditorActionListener((v, actionId, event) -> false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores auto-repeats while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Whitespace-only text counts as empty, so the screen closes without asking. Otherwise
            // the keyboard is hidden and the discard dialog opens.
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                finish();
            } else {
                hideKeyBoard(commentInput);
                confirmDiscard();
            }
            // The back key is consumed in both branches, so the default back action does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The screen below gets no enter animation, while this one leaves with the
        // comment_push_down_out animation.
        overridePendingTransition(0, R.anim.comment_push_down_out);
    }

    private void focusAndShowInput() {
        showCursorAndKeyboard(commentInput);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The analytics tracking call after the switch runs for every click, matched or not.
        switch (v.getId()) {
            case R.id.activityChapterCommentPublishClose:
                hideKeyBoard(commentInput);
                if (TextUtils.isEmpty(Objects.requireNonNull(commentInput.getText()).toString().trim())) {
                    // A 10 ms fade back to transparent plays before finishing, when there is no
                    // text to lose.
                    AlphaAnimation animation = new AlphaAnimation(0.5f, 0.0f);
                    animation.setDuration(10L);
                    animation.setFillAfter(true);
                    closeView.startAnimation(animation);
                    finish();
                } else {
                    // Text that is not empty asks before discarding.
                    confirmDiscard();
                }
                break;
            case R.id.activityChapterCommentPublish:
                hideKeyBoard(commentInput);
                // The first attempt sends an empty captcha. The captcha dialog later calls
                // publishComment again with the entered code.
                publishComment("");
                break;
            case R.id.activityChapterCommentEdit:
                hideEmojiPanel();
                break;
            case R.id.activityChapterCommentPublishEmojiIcon:
                toggleEmojiPanel();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void confirmDiscard() {
        hideEmojiPanel();
        // The emoji panel is hidden before the shared comment dialog opens. The null argument is
        // passed straight to DialogUtils.
        DialogUtils.showCommentDialog(this, null);
    }

    @Override
    public void hideKeyBoard(View view) {
        // With flags 0, the soft keyboard bound to the view's window is hidden without conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void toggleEmojiPanel() {
        // The panel is shown 200 ms after the keyboard hide is requested.
        if (panelLayout.getVisibility() == View.VISIBLE) {
            // When the panel is visible, it is closed and the keyboard is forced back, switching
            // between the two input modes.
            hideEmojiPanel();
            inputMethodManager.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
        } else {
            showEmojiPanelDelayed();
            hideKeyBoard(commentInput);
        }
    }

    /**
     * Theme slot 14 is the emoji icon for the closed panel, and showEmojiPanel swaps to slot 15.
     * GONE removes the panel from layout, so the input area gets its space back.
     */
    public final void hideEmojiPanel() {
        int icon = themeConfig.getColorResId(14);
        ViewColorHelper.INSTANCE.setImageResources(icon, emojiButton);
        panelLayout.setVisibility(View.GONE);
    }

    public final void showEmojiPanelDelayed() {
        SafeHandler.postToMainThreadDelayed(
                this::showEmojiPanel,
                200L
        );
    }

    private void showEmojiPanel() {
        // Runs from the delayed post, showing the panel and switching the icon to the open-state
        // slot.
        panelLayout.setVisibility(View.VISIBLE);
        int icon = themeConfig.getColorResId(15);
        ViewColorHelper.INSTANCE.setImageResources(icon, emojiButton);
    }

    @Override
    public void onEmojiSelected(ChatEmoji emoji) {
        // The selection start is -1 when the text has no cursor, and that case falls through to
        // appending.
        int index = commentInput.getSelectionStart();
        // The delete drawable id marks the panel's backspace key, not a real emoji.
        if (emoji.getId() == R.drawable.album_delete_btn_normal) {
            String content = commentInput.getText().toString();
            // Only the character just before the cursor is checked. A ']' there removes the code
            // back to the nearest '[' before it. Otherwise a single character before the cursor is
            // removed.
            if (index > 0) {
                String deleteChar = content.substring(index - 1, index);
                if ("]".equals(deleteChar)) {
                    // removes the whole "[...]" emoji code
                    int start = content.lastIndexOf("[", index - 1);
                    // With no '[' before the cursor, only the ']' is removed. Example: in
                    // "ab[smile]" with the cursor at 9, '[' is found at 2 and 2..9 is deleted,
                    // leaving "ab".
                    if (start < 0) {
                        start = index - 1;
                    }
                    commentInput.getText().delete(start, index);
                    // The early return keeps the insertion step below from running after a whole
                    // code is removed.
                    return;
                } else {
                    // A single character is deleted. There is no return, so the insertion below
                    // still runs and adds text only if the key's character is not empty.
                    commentInput.getText().delete(index - 1, index);
                }
            }
        }

        Editable editable = commentInput.getEditableText();
        String character = emoji.getCharacter();
        if (!TextUtils.isEmpty(character)) {
            // An index of -1, or one at or past the end, appends. Otherwise the text goes in at
            // the cursor: index 3 in "hello" gives "hel", then the code, then "lo".
            if (index >= 0 && index < editable.length()) {
                editable.insert(index, character);
            } else {
                editable.append(character);
            }
        }
    }

    public void updateSendButton(boolean enabled) {
        // When enabled, theme slots 6 (background) and 4 (text) are used; when disabled, slots 5
        // and 3. Only the colors change: the click listener stays, and publishComment itself
        // rejects empty text.
        final int themeRes = themeConfig.getColorResId(enabled ? 6 : 5);
        final int textRes = themeConfig.getColorResId(enabled ? 4 : 3);
        publishButton.setBackgroundResource(themeRes);
        ViewColorHelper.INSTANCE.setTextViewColors(textRes, publishButton);
    }

    public final void showCursorAndKeyboard(EditText editText) {
        editText.setCursorVisible(true);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideKeyBoard does
        // on pause, publish and close.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public final void applyTheme() {
        // The AppPrefs value selects the color table. Every slot number used elsewhere (1, 3 to 6,
        // 8, 9, 13 to 15) is looked up in it.
        boolean isDay = isNightTheme();
        themeConfig = new ThemeColorMap(isDay);
        int panelBg = themeConfig.getColorResId(1);
        ViewColorHelper colors = ViewColorHelper.INSTANCE;
        colors.setViewsBackground(panelBg, panelView);
        colors.setEditTextColors(themeConfig.getColorResId(9), commentInput);
        colors.setEditHintColors(themeConfig.getColorResId(8), commentInput);
        colors.setViewsBackground(themeConfig.getColorResId(13), emojiContainer);
        colors.setImageResources(themeConfig.getColorResId(14), emojiButton);
    }

    public boolean isNightTheme() {
        return AppPrefs.isAppDayNightMode();
    }

    public final void publishComment(String captcha) {
        // Checks run in this order: special characters, connectivity, emoji count, then emptiness.
        // Each failure shows a toast and returns without posting.
        String content = commentInput.getText().toString().trim();
        String filtered = SpecialCharFilter.filter(content);
        // Any character the filter removes changes the length. For example, a 12-character text
        // filtered to 11 is rejected.
        if (filtered.length() != content.length()) {
            ToastUtils.showLong(this, "不允许输入特殊字符！");
            return;
        }
        if (NetworkUtils.isDisconnected(this)) {
            ToastUtils.showLong(this, "网络异常，请稍后再试");
            return;
        }
        int limit = EmojiManager.getInstance(TelsaVoApp.mApp).countBrackets(content);
        // A bracket count over 100 blocks the post; exactly 100 is allowed.
        if (limit > 100) {
            ToastUtils.showLong(this, "表情输入不得超过100个");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLong(this, "请输入您要发表的内容");
            return;
        }
        // The loading dialog appears only after every check passes. Both callbacks dismiss it, but
        // only while the activity is alive.
        showLoading();
        // The untrimmed text is posted, while validation used the trimmed copy. The captcha
        // argument is empty on a first try and holds the user's code on a retry.
        ReaderApi.postCommentSimple("", commentInput.getText().toString(), "", -1L, bookId, chapterId, captcha, "", chapterContentMd5, chapterContent, 0, new LegacyApiCallback<ZHResponse<CommentBean>>() {
            @Override
            public void onSuccess(ZHResponse<CommentBean> response) {
                if (ClickUtils.isActivityAlive(ChapterCommentActivity.this)) {
                    ChapterCommentActivity.dismissLoadingFrom(ChapterCommentActivity.this);
                }
                // Outcomes are tested in this order and the first match decides. A response that
                // is not null but matches none of them only shows its message.
                if (isSuccess(response)) {
                    CommentBean bean = response.getResult();
                    ToastUtils.showLong(ChapterCommentActivity.this, "发表成功");
                    // Other screens learn of the new comment through the CommentEvent, and
                    // chapter-end info for this book and chapter is refreshed before the composer
                    // closes.
                    EventBus.getDefault().post(new CommentEvent(bean));
                    DallaNixManager.getInstance().refreshChapterEndInfo(
                            ChapterCommentActivity.getBookId(ChapterCommentActivity.this),
                            ChapterCommentActivity.getChapterId(ChapterCommentActivity.this));
                    ChapterCommentActivity.this.finish();
                } else if (isNotImplemented(response)) {
                    // This outcome asks for a captcha, and the dialog resubmits with the entered
                    // code.
                    ChapterCommentActivity.showSendDialogFrom(ChapterCommentActivity.this);
                } else if (isBadGateway(response)) {
                    ChapterCommentActivity.showBindPhoneFrom(ChapterCommentActivity.this, response.getMessage());
                } else if (isUnauthorized(response)) {
                    // An unauthorized response logs out the stored account and starts the default
                    // login flow.
                    AccountManager.getInstance().logout();
                    LoginHelper.getInstance().loginDefault(ClickUtils.getActivity(ChapterCommentActivity.this));
                } else if (isWarningCode(response)) {
                    DialogUtils.showCommentInfoDialog(ChapterCommentActivity.this, response.getResult());
                } else if (response != null) {
                    ToastUtils.showLong(ChapterCommentActivity.this, response.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
                // When the activity is gone, both the toast and the dismissal are skipped.
                if (ClickUtils.isActivityAlive(ChapterCommentActivity.this)) {
                    ChapterCommentActivity.dismissLoadingFrom(ChapterCommentActivity.this);
                    ToastUtils.showLong(ChapterCommentActivity.this, "网络异常，请稍后再试");
                }
            }
        });
    }

    public final void showLoading() {
        // One dialog instance is reused. It cannot be canceled, and its keys go through
        // onLoadingKeyDown, which finishes the activity rather than closing only the dialog.
        if (loadingDialog == null) {
            loadingDialog = new ContentDialog(this);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(this::onLoadingKeyDown);
        loadingDialog.show();
    }

    public final void dismissLoading2() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showBindPhoneDialog(String msg) {
        if (ClickUtils.isActivityAlive(this)) {
            // A built-in message is used when the server sends none, and the login helper opens
            // with confirm and cancel labels.
            if (TextUtils.isEmpty(msg)) {
                msg = "根据相关法规政策，发布内容需绑定手机号，请先完成手机号绑定";
            }
            LoginHelper.getInstance().loginWithParams(this, 1, true, msg, "确定", "取消");
        }
    }

    public final void openTopicDialog() {
        if (ClickUtils.isActivityAlive(this)) {
            // Each call builds a new CaptchaDialog. Its listener retries publishComment with the
            // code, which can lead back here if the server asks again.
            final CaptchaDialog dialog = new CaptchaDialog(this);
            dialog.setListener(captcha ->
                    publishComment(captcha));
            dialog.show();
        }
    }

    public void finishOnBack(KeyEvent event) {
        // Only a down event for the back key finishes the screen. Other keys and up events are
        // ignored.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initViews must come before initExtras, which uses inputPanel, commentInput and
        // themeConfig.
        initViews();
        initExtras();
        overridePendingTransition(2130772083, 2130772054);
    }

    public int getLayoutId() {
        return R.layout.activity_chapter_comment_publish;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyBoard(commentInput);
        // Stopping and clearing the adjuster lets onResume create a fresh one.
        if (keyboardAdjuster != null) {
            keyboardAdjuster.stop();
            keyboardAdjuster = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen restarts the adjuster and resets the panel to closed.
        initEmojiKeyboard();
        hideEmojiPanel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicEvent(TopicsEvent event) {
        TopicsBean tags = event.getTopics();
        // Delivered on the main thread. A null topic means the search closed without a choice, so
        // focus just returns to the input.
        if (tags == null) {
            commentInput.setFocusable(true);
            commentInput.requestFocus();
            return;
        }
        int index = commentInput.getSelectionStart();
        // Two '#' marks plus the topic text; the trailing space is not counted. Example: topic
        // "abc" gives "#abc#" and addLength 5. With the '#' typed at 4 (cursor 5), the tag starts
        // at 4 and the cursor ends at 9, just before the space.
        int addLength = 2 + tags.getContent().length();
        SpannableStringBuilder builder = new SpannableStringBuilder(commentInput.getText());
        StringBuilder tagBuilder = new StringBuilder();
        tagBuilder.append("#");
        tagBuilder.append(tags.getContent());
        tagBuilder.append("#");
        String tagText = tagBuilder.toString();
        int start = index;
        if (!hasPendingTopic) {
            // drop the '#' that was typed to open the topic search
            builder.replace(index - 1, index, "");
            start = index - 1;
        }
        builder.insert(start, new SpannableStringBuilder(tagText));
        builder.insert(start + tagText.length(), " ");
        // setText triggers the watcher again, whose afterTextChanged recolors the topics and
        // refills topicTags.
        commentInput.setText(builder);
        commentInput.setSelection(start + addLength);
        commentInput.setFocusable(true);
        commentInput.requestFocus();
    }

    public void highlightTopics() {
        // Rebuilds topicTags from scratch and recolors the input on each call.
        topicTags.clear();
        String text = commentInput.getText().toString();
        int topicLink = themeConfig.getColorResId(9);
        // Paints the whole text in the theme text color first, so text that no longer forms a
        // topic loses its topic color.
        commentInput.getText().setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(TelsaVoApp.mApp, topicLink)),
                0,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // A topic is 1 to 40 characters other than '#' between two '#'. In "#a#b#" only "#a#"
        // matches, because the search resumes after the closing '#'.
        Pattern topicPattern = Pattern.compile("#([^#]{1,40})#", Pattern.CASE_INSENSITIVE);
        // Carriage returns become newlines in the copy, one for one, so match positions still
        // index the live text.
        SpannableString spannable = new SpannableString(text.replaceAll("\\r", "\\\n"));
        try {
            // Any exception while coloring is printed and otherwise ignored, which leaves whatever
            // spans were already set.
            highlightMatches(spannable, topicPattern, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Colors the first #topic# at or after start, records it, then continues after it.
    public final void highlightMatches(SpannableString spannable, Pattern pattern, int start) {
        Editable editable = commentInput.getText();
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            String target = matcher.group();
            // Each recursive call rescans from index 0 and skips matches that begin before start,
            // so each topic found adds one level of recursion.
            if (matcher.start() >= start) {
                int length = matcher.start() + target.length();
                editable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(TelsaVoApp.mApp, R.color.c70CD72)),
                        matcher.start(),
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // A repeated topic is colored but stored once, so the 10-topic cap counts distinct
                // tags.
                if (!topicTags.contains(target)) {
                    topicTags.add(target);
                }
                // Recursion stops when a match ends at the end of the text.
                if (length < spannable.length()) {
                    highlightMatches(spannable, pattern, length);
                }
                return;
            }
        }
    }

    private boolean onInputLongClick(View view) {
        hideEmojiPanel();
        // Returning false lets the default long-press handling go on after the panel closes.
        return false;
    }

    private boolean onLoadingKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The event built here is a back-key down, so finishOnBack always finishes. Any key on the
        // loading dialog, not only back, therefore ends the screen, and returning true consumes
        // it.
        finishOnBack(new KeyEvent(0, 4));
        return true;
    }

    /**
     * A limit of exactly 30 selects a title mode: send-button colors are left alone and the
     * title-length toast is used instead.
     */
    public class LengthLimitWatcher implements TextWatcher {
        public final int maxLength;
        public final EditText editText;

        public LengthLimitWatcher(EditText target, int limit) {
            editText = target;
            maxLength = limit;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // A count of 1 means one character was just typed or inserted. Multi-character inserts
            // such as emoji codes skip the '#' check here but are still recolored in
            // afterTextChanged.
            if (count == 1 && !TextUtils.isEmpty(text)) {
                int position = getCommentInput(ChapterCommentActivity.this).getSelectionStart();
                // charAt(start) is the new character. At 10 stored topics, the '#' is removed
                // again using the cursor, which sits just after it.
                if (text.toString().charAt(start) == '#') {
                    if (getTopicTags(ChapterCommentActivity.this).size() >= 10) {
                        ToastUtils.showLong(ChapterCommentActivity.this, "已达话题个数上限");
                        getCommentInput(ChapterCommentActivity.this).getText().delete(position - 1, position);
                        return;
                    }
                    // Marks the '#' as waiting for a search result, so onTopicEvent replaces it.
                    setHasPendingTopic(ChapterCommentActivity.this, false);
                    TopicsSearchActivity.startActivityForBook(
                            ChapterCommentActivity.this,
                            ChapterCommentActivity.getBookId(ChapterCommentActivity.this)
                    );
                }
                highlightTopics();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Editable current = editText.getText();
            int length = editText.getText().length();
            if (maxLength != 30) {
                // updateSendButton switches the button on for any text that is not empty.
                updateSendButton(length > 0);
            }
            // Over the limit, the text is cut to its first maxLength characters and the cursor is
            // clamped: a paste reaching 5003 characters with the cursor at 5003 ends with the
            // cursor at 5000. setText runs this watcher again, but the cut text is within the
            // limit, so no further cut happens.
            if (length > maxLength) {
                int selection = Selection.getSelectionEnd(current);
                String value = current.toString().substring(0, maxLength);
                editText.setText(value);
                current = editText.getText();
                Selection.setSelection(current, selection > current.length() ? current.length() : selection);
                if (maxLength == 30) {
                    ToastUtils.showLong(ChapterCommentActivity.this, "标题不能超过30个字");
                } else {
                    ToastUtils.showLong(ChapterCommentActivity.this, "内容不能超过5000个字");
                }
            }
            // Runs after any cut, so the colors match the final text, including spans lost to
            // setText.
            highlightTopics();
        }
    }
}
