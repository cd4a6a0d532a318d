/*
 * Drives a full-screen composer for posting a comment on one book chapter over a dimmed, faded-in
 * backdrop. onCreate runs initViews, which binds the views and builds the emoji panel, before
 * initListeners, which reads the book, the chapter and an optional quoted passage from the intent
 * and wires up focus, keyboard and text watchers. Typing '#' or tapping the topic button opens
 * TopicsSearchActivity, and the chosen topic comes back as a TopicSelectedEvent that onTopicEvent
 * splices into the text, while highlightTopics recolours every #...# run and rebuilds topicList.
 * Sending validates the text, posts it through NetApi and, on success, publishes a
 * CommentPublishedEvent, records the comment in ChapterCommentManager and closes the screen.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import account.AccountHelper;
import com.telsavo.reader.common.dialog.picker.TopicPickerDialog;
import com.telsavo.reader.event.CommentPublishedEvent;
import com.telsavo.reader.event.TopicSelectedEvent;
import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.model.TopicsBean;
import com.telsavo.reader.net.api.ApiCallback;
import com.telsavo.reader.net.api.NetApi;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.read.comment.ChapterCommentManager;
import app.login.LoginHelper;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.DialogUtils;
import com.telsavo.reader.utils.EmojiPanelHelper;
import com.telsavo.reader.utils.EmojiParser;
import com.telsavo.reader.utils.ThreadUtils;
import app.core.main.util.SpecialCharFilter;
import com.telsavo.reader.utils.KeyboardStateHelper;
import com.telsavo.reader.utils.LogUtils;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.PendingHelper;
import com.telsavo.reader.utils.PreferenceHelper;
import app.toast.ToastUtils;
import com.telsavo.reader.view.CommentEditText;
import com.telsavo.reader.view.LoadingDialog;
import com.telsavo.reader.view.dialog.DialogClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterCommentActivity extends BaseActivity implements View.OnClickListener, EmojiPanelHelper.OnEmojiClickListener {
    private RelativeLayout emojiPanel;
    private EmojiPanelHelper emojiPanelHelper;
    private InputMethodManager inputMethodManager;
    private View backgroundView;
    private EditText titleEdit;
    private CommentEditText contentEdit;
    private TextView addTitleToggle;
    private RelativeLayout titleLayout;
    private RelativeLayout bottomBar;
    private TextView quoteText;
    private LinearLayout quoteLayout;
    private TextView sendButton;
    private TextView submitLabel;
    private LinearLayout contentLayout;
    private KeyboardStateHelper keyboardListener;
    private ImageView emojiToggleButton;
    private ImageView clearTitleButton;
    private ImageView topicButton;
    private PendingHelper pendingHelper;
    /**
     * Book and chapter ids come from intent extras and fall back to 0 when absent; both are sent
     * with the comment and used to file it in ChapterCommentManager.
     */
    private long chapterId;
    private long bookId;
    /**
     * Quoted chapter passage; when it is non-empty the screen switches to quote mode, and the
     * passage is sent with the comment together with the MD5 extra below.
     */
    private String chapterContent;
    private String chapterContentMd5;
    /**
     * Created on the first showLoadingDialog call and reused afterwards, so dismissLoadingDialog
     * has to tolerate null.
     */
    private LoadingDialog loadingDialog;
    /**
     * True when topic search was opened from the topic button, false when the user typed '#';
     * onTopicEvent reads it to decide whether the '#' before the cursor must be removed.
     */
    private boolean fromTopicButton;
    private View titleDivider;
    /**
     * True while the title row is hidden: a toggle click then shows the row and sets it to false,
     * and sendComment clears the title whenever it is true, so a hidden title is never sent.
     */
    private boolean titleVisible;
    /**
     * Distinct #...# strings, marks included, found by the latest highlightTopics pass; both the
     * topic button and typing '#' refuse a new topic once the list holds 10.
     */
    private List<String> topicList = new ArrayList<>();

    private void initListeners() {
        // Runs after initViews, since it uses the bound views and the emojiPanelHelper created
        // there; missing id extras become 0.
        bookId = getIntent().getLongExtra("bookId", 0L);
        chapterId = getIntent().getLongExtra("chapterId", 0L);
        chapterContent = getIntent().getStringExtra("chapterContent");
        chapterContentMd5 = getIntent().getStringExtra("chapterContentMD5");
        applyImmersiveWindow(getWindow());
        emojiPanelHelper.setOnEmojiClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The title watcher caps at 30 characters and the content watcher at 5000;
        // TextLimitWatcher also checks for the value 30 to tell which field it serves, so both
        // limits must stay different.
        titleEdit.addTextChangedListener(new TextLimitWatcher(titleEdit, 30));
        contentEdit.addTextChangedListener(new TextLimitWatcher(contentEdit, 5000));
        // The send bar is visible only while the content field has focus, and gaining focus turns
        // the cursor back on and raises the keyboard.
        contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusAndShowInput(contentEdit);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        });
        // Long press hides the emoji panel but returns false, so the default long-press handling
        // still runs.
        contentEdit.setOnLongClickListener(v -> {
            hideEmojiPanel();
            return false;
        });
        // Focusing the title hides the emoji panel, which only ever inserts into the content
        // field; losing focus hides the title cursor.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusAndShowInput(titleEdit);
                hideEmojiPanel();
            } else {
                titleEdit.setCursorVisible(false);
            }
        });
        clearTitleButton.setOnClickListener(v -> titleEdit.setText(""));
        // Quote mode hides the title row and its toggle for good and shows the send bar from the
        // start. Otherwise, if the last plain comment had no title, the title row starts hidden
        // with titleVisible set, so the toggle offers to add it.
        if (!TextUtils.isEmpty(chapterContent)) {
            quoteLayout.setVisibility(View.VISIBLE);
            quoteText.setText(chapterContent);
            titleLayout.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            submitLabel.setText("发表评论");
            addTitleToggle.setVisibility(View.GONE);
        } else if (PreferenceHelper.isLastCommentUntitled()) {
            titleVisible = true;
            titleLayout.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
            addTitleToggle.setText("添加标题");
        }
        keyboardListener = new KeyboardStateHelper(this);
        // While the keyboard is open, contentLayout is given the keyboard's height, reserving the
        // same room; when the keyboard closes its height goes back to 0.
        keyboardListener.setListener(new KeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isOpen, int height) {
                if (isOpen) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = height;
                    contentLayout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = 0;
                    contentLayout.setLayoutParams(layoutParams);
                }
            }
        });
        // Focusing the content field triggers its focus listener, which raises the keyboard; the
        // same call is made again 200 ms later through ThreadUtils.postDelayed.
        contentEdit.requestFocus();
        ThreadUtils.postDelayed(() -> focusAndShowInput(contentEdit), 200);
        hideEmojiPanel();
        // Returning false leaves every editor action to the default handling.
        contentEdit.setOnEditorActionListener((v, actionId, event) -> false);
        addTitleToggle.setOnClickListener(this);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.dud);
        backgroundView = findViewById(R.id.ffn);
        // The tappable background strip is 8% of the screen height, e.g. 160 px on a display 2000
        // px tall.
        int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.08f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = screenHeight;
        backgroundView.setLayoutParams(params);
        sendButton = findViewById(R.id.kn);
        submitLabel = findViewById(R.id.c5z);
        titleLayout = findViewById(R.id.ah3);
        titleDivider = findViewById(R.id.que);
        clearTitleButton = findViewById(R.id.fu0);
        titleEdit = findViewById(R.id.ah2);
        contentEdit = findViewById(R.id.a7d);
        bottomBar = findViewById(R.id.a5u);
        topicButton = findViewById(R.id.faa);
        emojiToggleButton = findViewById(R.id.ah0);
        quoteLayout = findViewById(R.id.cyl);
        quoteText = findViewById(R.id.eej);
        addTitleToggle = findViewById(R.id.czt);
        topicButton.setOnClickListener(this);
        // The background strip, the back view, send, topic, emoji toggle and the content field all
        // route their clicks to onClick.
        findViewById(R.id.ffn).setOnClickListener(this);
        findViewById(R.id.a7c).setOnClickListener(this);
        findViewById(R.id.kn).setOnClickListener(this);
        emojiToggleButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        // This overlay view is visible only while the mask preference is on.
        View view = findViewById(R.id.ee_);
        if (!PreferenceHelper.isMaskEnabled()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        emojiPanel = findViewById(R.id.c53);
        // The emoji panel is built with the application object and its view added into the
        // emojiPanel container; onEmojiClick gets its taps once initListeners registers the
        // listener.
        emojiPanelHelper = new EmojiPanelHelper(TelsaVoApp.mApp);
        emojiPanel.addView(emojiPanelHelper.getView());
        // Fades the backdrop from transparent to half opacity over 600 ms; fillAfter keeps it at
        // 0.5 once the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.5f);
        alphaAnimation.setDuration(600L);
        alphaAnimation.setFillAfter(true);
        backgroundView.startAnimation(alphaAnimation);
    }

    /**
     * Recolours the whole content field: every character first gets colour jy, then each #...# run
     * with 1 to 40 non-'#' characters between the marks gets colour jn through
     * highlightTopicSpans, and topicList is rebuilt from empty.
     */
    public void highlightTopics() {
        topicList.clear();
        String editTextString = contentEdit.getText().toString();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.jy));
        contentEdit.getText().setSpan(colorSpan, 0, editTextString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each carriage return becomes a line feed, a one-for-one swap, so match offsets in this
        // copy line up with positions in the editable.
        SpannableString spannableString = new SpannableString(editTextString.replaceAll("\\r", "\\\n"));
        Pattern pattern = Pattern.compile("#([^#]{1,40})#", Pattern.CASE_INSENSITIVE);
        // Matching errors are printed and swallowed, which leaves whatever spans were already set.
        try {
            highlightTopicSpans(spannableString, pattern, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmojiClick(ChatEmoji emoji) {
        // The cursor position is read once, before any deletion, and reused for insertion; it is
        // -1 when there is no selection, and the insert step then appends.
        int start = contentEdit.getSelectionStart();
        // Delete key: with the cursor right after a ']', everything back to the nearest '[' before
        // it goes; otherwise one character before the cursor.
        if (emoji.getId() == R.drawable.iu) {
            String content = contentEdit.getText().toString();
            if (start > 0) {
                int tempStart = start - 1;
                String deletedText = content.substring(tempStart, start);
                // Example: text "ab[smile]" with the cursor at 9: the character before it is ']',
                // the last '[' at or before index 8 is at 2, so indices 2 to 9 go in one step,
                // leaving "ab".
                if ("]".equals(deletedText) && content.lastIndexOf("[", tempStart) >= 0) {
                    int index = content.lastIndexOf("[", tempStart);
                    contentEdit.getText().delete(index, start);
                    return;
                } else {
                    // The one-character delete does not return, so the insert step below still
                    // runs with the original start.
                    contentEdit.getText().delete(tempStart, start);
                }
            }
        }
        Editable editable = contentEdit.getEditableText();
        // An entry with a non-empty character is inserted at the cursor, or appended when the
        // cursor is -1 or at or past the end of the text.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            if (start < 0 || start >= editable.length()) {
                editable.append(emoji.getCharacter());
            } else {
                editable.insert(start, emoji.getCharacter());
            }
        }
    }

    @Override
    public void finish() {
        // Every close, including those from the discard dialog, the back key and the loading
        // dialog, passes through this override and its exit transition.
        super.finish();
        overridePendingTransition(0, 2130772036);
    }

    @Override
    public void hideKeyBoard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kn: // 发送
                hideKeyBoard(contentEdit);
                // A normal send passes an empty topic; a topic is only supplied on the retry from
                // showTopicPicker.
                sendComment("");
                break;
            case R.id.a7c: // 返回
            case R.id.ffn: // 背景
                hideKeyBoard(contentEdit);
                // Non-blank content asks for confirmation before leaving; blank content fades the
                // backdrop out in 10 ms and closes at once.
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    confirmDiscard();
                } else {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
                    alphaAnimation.setDuration(10);
                    alphaAnimation.setFillAfter(true);
                    backgroundView.startAnimation(alphaAnimation);
                    finish();
                }
                break;
            case R.id.faa: // 话题
                // Same cap of 10 as for a typed '#'; setting the flag tells onTopicEvent not to
                // delete anything before the cursor.
                if (topicList.size() >= 10) {
                    ToastUtils.show(this, "已达话题个数上限");
                } else {
                    fromTopicButton = true;
                    TopicsSearchActivity.start(this, bookId);
                }
                break;
            case R.id.ah0: // 表情
                toggleEmojiPanel();
                break;
            case R.id.a7d: // 内容
                hideEmojiPanel();
                break;
            case R.id.czt: // 添加标题
                // Example: with titleVisible true (row hidden), a click sets the label to "隐藏标题",
                // shows the row and divider, then flips the flag to false; the next click reverses
                // all of this.
                addTitleToggle.setText(titleVisible ? "隐藏标题" : "添加标题");
                titleLayout.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
                titleDivider.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
                titleVisible = !titleVisible;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before initListeners runs, since it uses them directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.akr);
        initViews();
        initListeners();
        overridePendingTransition(R.anim.b, R.anim.l1);
        LogUtils.log("-------ChapterCommentActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyboardListener is assigned only in initListeners, so the check covers a destroy that
        // happens before it is set.
        if (keyboardListener != null) {
            keyboardListener.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled, and held-key repeats go to super;
        // it is consumed either way and follows the same confirm-or-close rule as the back and
        // background views, but without the fade.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                hideKeyBoard(contentEdit);
                confirmDiscard();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, e.g. when topic search opens on top
        // of it.
        hideKeyBoard(contentEdit);
        if (pendingHelper != null) {
            pendingHelper.release();
            throw null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The emoji panel starts hidden each time the screen comes back, such as after returning
        // from topic search.
        hideEmojiPanel();
    }

    /**
     * Receives the picked topic on the main thread. A null topic only refocuses the content field;
     * otherwise "#topic# " is inserted at the cursor, and when search was opened by typing, the
     * '#' just before the cursor is removed first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicEvent(TopicSelectedEvent event) {
        TopicsBean topic = event.getTopic();
        if (topic == null) {
            contentEdit.setFocusable(true);
            contentEdit.requestFocus();
            return;
        }
        int cursorPosition = contentEdit.getSelectionStart();
        int topicLength = topic.getContent().length() + 2;
        SpannableStringBuilder builder = new SpannableStringBuilder(contentEdit.getText());
        String topicString = "#" + topic.getContent() + "#";
        if (!fromTopicButton) {
            // Example: text "hi#" with the cursor at 3 and topic "x": the '#' at index 2 is
            // removed, "#x#" is inserted at 2 with a space after it, giving "hi#x# " and a cursor
            // at 2 + 3 = 5, just after the closing '#'.
            int deleteStart = cursorPosition - 1;
            builder.replace(deleteStart, cursorPosition, "");
            cursorPosition = deleteStart;
        }
        builder.insert(cursorPosition, new SpannableStringBuilder(topicString));
        builder.insert(cursorPosition + topicString.length(), " ");
        // setText replaces the whole text, so onTextChanged sees a count of at least 3 and does
        // not treat the new '#' marks as typed, while afterTextChanged still re-highlights the
        // topics.
        contentEdit.setText(builder);
        contentEdit.setSelection(cursorPosition + topicLength);
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();
    }

    /**
     * The loading dialog's key listener calls this with a synthetic back-down event, so the screen
     * closes without the discard prompt.
     */
    public void handleBackKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
    }

    public static void applyImmersiveWindow(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(1280); // 沉浸式布局：SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // This flag lets the window draw the status bar background, which the transparent colour
        // set next needs in order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // On Android 9 and later the content also extends into display cutouts along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(params);
    }

    private void confirmDiscard() {
        hideEmojiPanel();
        // Confirm closes the screen and drops the draft; cancel only dismisses the dialog and
        // leaves the text in place.
        DialogUtils.showConfirmDialog(this, getString(R.string.ez), "取消", "确定", new DialogClickListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void focusAndShowInput(EditText editText) {
        // The cursor is turned back on here because the title field hides its cursor when it loses
        // focus.
        editText.setCursorVisible(true);
        inputMethodManager.showSoftInput(editText, 2); // SHOW_FORCED
    }

    private void hideEmojiPanel() {
        // The toggle's default icon is restored together with hiding the panel, keeping icon and
        // panel state in step.
        emojiToggleButton.setImageResource(R.drawable.ev);
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * Highlights the first match that starts at or after startIndex, adds it to topicList if new,
     * then recurses from just past its end and stops, so each call handles one topic after
     * rescanning from the start. Example: for "#a# b #c#" the first call colours 0 to 3; the
     * recursive call from 3 skips "#a#" and colours 6 to 9, and since 9 equals the length, no
     * further call is made.
     */
    private void highlightTopicSpans(SpannableString contentString, Pattern pattern, int startIndex) {
        Editable editable = contentEdit.getText();
        Matcher matcher = pattern.matcher(contentString);
        while (matcher.find()) {
            String topic = matcher.group();
            if (matcher.start() < startIndex) {
                continue;
            }
            int topicEnd = matcher.start() + topic.length();
            editable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jn)), matcher.start(), topicEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!topicList.contains(topic)) {
                topicList.add(topic);
            }
            if (topicEnd < contentString.length()) {
                highlightTopicSpans(contentString, pattern, topicEnd);
            }
            break;
        }
    }

    /**
     * Checks run in this order, and each failure shows a toast and stops: special characters (any
     * character SpecialCharFilter removes rejects the text), no network, more than 100 emoji, then
     * empty content. The checks use the trimmed text, but the request carries the editor text as
     * it is.
     */
    private void sendComment(String topic) {
        // A hidden title row means the title is cleared, so no title is sent.
        if (titleVisible) {
            titleEdit.setText("");
        }
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String filterContent = SpecialCharFilter.filter(content);
        if (filterContent.length() != content.length()) {
            ToastUtils.show(this, "不允许输入特殊字符！");
            return;
        }
        if (NetworkUtils.isUnavailable(this)) {
            ToastUtils.show(this, "网络异常，请稍后再试");
            return;
        }
        int emojiCount = EmojiParser.getInstance(TelsaVoApp.mApp).countEmoji(content);
        if (emojiCount > 100) {
            ToastUtils.show(this, "表情输入不得超过100个");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入您要发表的内容");
            return;
        }
        // The loading dialog stays up until the callback dismisses it or a key press closes the
        // screen.
        showLoadingDialog();
        NetApi.postChapterComment(title, contentEdit.getText().toString(), "", -1L, bookId, chapterId, topic, "", chapterContentMd5, chapterContent, new ApiCallback() {
            @Override
            protected void onResult(Object responseData) {
                handleResult((ZHResponse<CommentBean>) responseData);
            }

            // Responses are handled in priority order: success, topic pick required, phone binding
            // required, expired login, dialog result, and then any other non-null response shown
            // as a toast message.
            protected void handleResult(ZHResponse<CommentBean> response) {
                if (ActivityUtils.isAlive(ChapterCommentActivity.this)) {
                    dismissLoadingDialog();
                }
                if (isSuccess(response)) {
                    CommentBean commentBean = response.getResult();
                    ToastUtils.show(ChapterCommentActivity.this, "发表成功");
                    EventBus.getDefault().post(new CommentPublishedEvent(commentBean));
                    // Only comments without a quoted passage record whether the title was empty;
                    // initListeners reads this so the next such screen starts with the title row
                    // hidden.
                    if (TextUtils.isEmpty(chapterContent)) {
                        PreferenceHelper.setLastCommentUntitled(TextUtils.isEmpty(title));
                    }
                    // The new comment is also added locally, with the author flag true only when
                    // authorStatus is 1.
                    ChapterCommentManager.getInstance().addComment(bookId, chapterId, commentBean.getId(),
                            commentBean.getAuthorStatus() == 1,
                            commentBean.getNickName(),
                            commentBean.getUserImgUrl(),
                            commentBean.getTitle(),
                            commentBean.getContent(),
                            0, commentBean.getForumsId(), commentBean.getRefThreadId(),
                            commentBean.getForumsTrends(), commentBean.getOpStatus());
                    finish();
                } else if (isPickRequired(response)) {
                    // The picker calls sendComment again with the picked topic, so every check
                    // runs again before the retry.
                    showTopicPicker();
                } else if (isPhoneBindRequired(response)) {
                    showPhoneBindDialog(response.getMessage());
                } else if (isLoginExpired(response)) {
                    // An expired login logs the account out before starting a fresh login.
                    AccountHelper.getInstance().logout();
                    LoginHelper.getInstance().login(ActivityUtils.getActivity(ChapterCommentActivity.this));
                } else if (isDialogResponse(response)) {
                    DialogUtils.showResultDialog(ChapterCommentActivity.this, response.getResult());
                } else if (response != null) {
                    ToastUtils.show(ChapterCommentActivity.this, response.getMessage());
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                // Network failures dismiss the dialog and show a toast only while the screen is
                // still alive.
                if (ActivityUtils.isAlive(ChapterCommentActivity.this)) {
                    dismissLoadingDialog();
                    ToastUtils.show(ChapterCommentActivity.this, "网络异常，请稍后再试");
                }
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Not cancelable, so back cannot simply dismiss the dialog while the request runs; the key
        // listener below takes over key handling.
        loadingDialog.setCancelable(false);
        // 加载中任意按键都视为返回，直接关闭页面
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            handleBackKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return true;
        });
        loadingDialog.show();
    }

    private void showPhoneBindDialog(String message) {
        if (ActivityUtils.isAlive(this)) {
            // An empty server message falls back to a default notice about phone binding.
            if (TextUtils.isEmpty(message)) {
                message = "根据相关法规政策，发布内容需绑定手机号，请先完成手机号绑定";
            }
            LoginHelper.getInstance().showBindPhoneDialog(this, 3, false, true, message, "确定", "取消");
        }
    }

    private void showEmojiPanelDelayed() {
        // Shows the panel and switches the toggle to its active icon 200 ms after the call.
        ThreadUtils.postDelayed(() -> {
            emojiPanel.setVisibility(View.VISIBLE);
            emojiToggleButton.setImageResource(R.drawable.f6_);
        }, 200);
    }

    private void showTopicPicker() {
        if (ActivityUtils.isAlive(this)) {
            TopicPickerDialog picker = new TopicPickerDialog(this);
            picker.setOnPickListener(topic -> sendComment(topic));
            picker.show();
        }
    }

    private void toggleEmojiPanel() {
        // Hiding the panel brings the keyboard back; showing it hides the keyboard at once, while
        // the panel itself appears 200 ms later.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            hideEmojiPanel();
            inputMethodManager.showSoftInput(contentEdit, 2);
        } else {
            showEmojiPanelDelayed();
            hideKeyBoard(contentEdit);
        }
    }

    /**
     * Enforces a length limit on one field and, for the content field, detects a typed '#' to
     * start topic search.
     */
    private class TextLimitWatcher implements TextWatcher {
        private EditText editText;
        private int maxLength;

        private TextLimitWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only single-character changes in the content field are checked, so multi-character
            // changes such as pastes or setText calls never open topic search.
            if (count == 1 && !TextUtils.isEmpty(s) && editText == contentEdit) {
                int cursorPosition = contentEdit.getSelectionStart();
                char inputChar = s.toString().charAt(start);
                if (inputChar == '#') {
                    // At the 10-topic cap, the character just before the cursor is deleted again
                    // and no search opens.
                    if (topicList.size() >= 10) {
                        ToastUtils.show(ChapterCommentActivity.this, "已达话题个数上限");
                        contentEdit.getText().delete(cursorPosition - 1, cursorPosition);
                        return;
                    }
                    // Marks this search as started by typing, so onTopicEvent removes that '#'
                    // when the topic comes back.
                    fromTopicButton = false;
                    TopicsSearchActivity.start(ChapterCommentActivity.this, bookId);
                }
                highlightTopics();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Editable editable = editText.getText();
            int inputLength = editText.getText().length();
            // The limit 30 identifies the title watcher, which toggles the clear button; the
            // content watcher switches the send button between two backgrounds depending on
            // whether there is any text.
            if (maxLength == 30) {
                clearTitleButton.setVisibility(inputLength > 0 ? View.VISIBLE : View.GONE);
            } else {
                sendButton.setBackgroundResource(inputLength > 0 ? R.drawable.a7u : R.drawable.a6l);
            }
            // Over-limit text is cut to its first maxLength characters and the cursor is restored,
            // clamped to the new end. Example: pasting up to 5003 characters leaves 5000 with the
            // cursor at 5000. setText re-enters this watcher, but the length then equals the
            // limit, so it does not cut again.
            if (inputLength > maxLength) {
                int cursorEnd = Selection.getSelectionEnd(editable);
                String newText = editable.toString().substring(0, maxLength);
                editText.setText(newText);
                Editable newEditable = editText.getText();
                Selection.setSelection(newEditable, cursorEnd > newEditable.length() ? newEditable.length() : cursorEnd);
                if (maxLength == 30) {
                    ToastUtils.show(ChapterCommentActivity.this, "标题不能超过30个字");
                } else {
                    ToastUtils.show(ChapterCommentActivity.this, "内容不能超过5000个字");
                }
            }
            // Runs for both watchers, so title edits re-highlight the content field too.
            highlightTopics();
        }
    }
}
