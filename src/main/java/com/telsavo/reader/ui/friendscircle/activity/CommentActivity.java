/*
 * Lets the user write a circle post or edit an existing one: plain text with up to nine photos, a
 * book recommendation, or a vote. initData reads the launch extras and picks a numeric mode: 1002
 * for photos, 1003 for books, 1004 for votes. onResume, validateBeforeSubmit and the upload code
 * all branch on that mode. Photos upload one at a time: a single uploadFile call is started,
 * uploadingMap marks it as in flight, and its callback records the server value in uploadedUrls
 * before retryUploads starts the next photo. submitComment runs the local checks, builds imageIds
 * or bookIds, and sends one of three ReaderApi requests; its callback finishes the screen on
 * success. EventBus events from the at-user, topic and photo-preview screens insert text into the
 * post or replace the photo list.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.AtUserBean;
import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.model.TopicsBean;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.net.bean.RecommendBook;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.CommentEditText;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.NoScrollGridView;

import app.util.unicode.Logger;
import app.util.callback.Worker2;
import app.event.AtUserEvent;
import app.event.CommentEvent;
import app.event.CommentEvent2;
import app.event.CustomToastEvent;
import app.event.PhotoListEvent;
import app.event.TopicsEvent;
import app.net.api.ProgressCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.friends.adapter.BookAdapter;
import app.friends.adapter.PhotoGridAdapter;
import app.ui.dialog2.CaptchaDialog;
import app.login.LoginHelper;
import app.util4.ActivityNavigator;
import app.util4.ActivityNavigator2;
import app.util4.AppPrefs;
import app.util4.BitmapUtils;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.EmojiManager;
import app.util4.EmojiPanel;
import app.util4.FileUtils;
import app.util4.ListUtils;
import app.util5.NetworkUtils;
import app.util4.PermissionUtils;
import app.util4.SafeHandler;
import app.core.main.util.SpecialCharFilter;
import app.util4.StringUtils;
import app.shelf.dialog.DialogStateCallback;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends BaseCircleActivity implements View.OnClickListener, View.OnFocusChangeListener, EmojiPanel.OnEmojiSelectedListener, PhotoGridAdapter.PhotoActionListener {
    /**
     * The post being edited. Null means a new post; submitContent, submitComment and several vote
     * checks branch on this.
     */
    public CommentBean comment;
    public RelativeLayout titleLayout;
    /**
     * True while the title row is hidden. submitComment then clears the title before reading it,
     * so hidden text is never sent.
     */
    public boolean titleHidden;
    public EditText titleEdit;
    public TextView titleToggleText;
    public FilterImageButton emojiButton;
    public FilterImageButton keyboardButton;
    public View titleDivider;
    public NoScrollGridView photoGrid;
    public PhotoGridAdapter photoAdapter;
    public BookAdapter bookAdapter;
    public CommentEditText contentEdit;
    public long bookId;
    public ImageView clearTitleIcon;
    /**
     * Numeric mode chosen in initData, onPhotoResult or by a "books" extra. onResume uses it to
     * decide what to show or upload, and validateBeforeSubmit uses it to decide what to check.
     */
    public int mode;
    public TextView voteLabel;
    public RelativeLayout voteLayout;
    public LinearLayout voteItemsLayout;
    public LinearLayout keyboardToolLayout;
    /**
     * Text passed in at launch. restoreDraftText puts it into a new post, and loadCommentData puts
     * it into an edited post.
     */
    public String contentStr;
    public InputMethodManager inputMethodManager;
    public LinearLayout bottomBar;
    public long circleId;
    public RelativeLayout toolbarLayout;
    public ScrollView scrollView;
    public RelativeLayout emojiPanel;
    /**
     * Kind of post, following the comments in initData's switch: 0 plain, 1 book recommendation, 2
     * vote. When editing, it is replaced by the post's own type.
     */
    public int commentType;
    /**
     * When true and the server response carries task tips, the publish callbacks post a
     * CustomToastEvent instead of showing the plain success toast.
     */
    public boolean invokedWithTask;
    /**
     * Sent with postCommentSimple. When it is 3, PublishWithImageCallback also posts a
     * CommentEvent2.
     */
    public int forumType;
    /**
     * The list shown by photoAdapter. It holds server images kept from the edited post (empty
     * original path) first, then selectedPhotos, then an optional trailing "add" tile.
     */
    public final List<PhotoModel> photos = new ArrayList<>();
    /**
     * Local photos the user picked, in picking order. The upload loops in onResume and
     * retryUploads walk this list.
     */
    public final List<PhotoModel> selectedPhotos = new ArrayList<>();
    /**
     * Books shown by bookAdapter. The list may end with a placeholder whose book id is -1 and
     * which opens the picker.
     */
    public final List<BookBean> books = new ArrayList<>();
    /**
     * Maps each photo's original path to its server result. Null means not uploaded yet and
     * "error" means the upload failed. Insertion order is kept so that imageIds follow the order
     * in which photos were picked.
     */
    public Map<String, String> uploadedUrls = new LinkedHashMap<>();
    /**
     * Counts, per original path, how many times an upload succeeded but returned an empty result.
     * retryUploads marks a photo as failed once its count reaches 3.
     */
    public final Map<String, Integer> tagCounts = new LinkedHashMap<>();
    /**
     * Non-empty while an upload is in flight. Each upload start first checks that it is empty, so
     * no second upload starts beside one already in flight.
     */
    public Map<String, Boolean> uploadingMap = new HashMap<>();
    /**
     * Maps the absolute path of a compressed cache file back to the photo's original path, for
     * non-gif photos. Upload callbacks only know the file they sent, so they use this map to find
     * the original.
     */
    public Map<String, String> localPathToUrl = new HashMap<>();
    /**
     * Vote row texts by row index. Index 0 is the vote title and 1 onward are the options; a
     * TreeMap keeps the keys in ascending order.
     */
    public Map<Integer, String> voteItems = new TreeMap<>();
    /**
     * Distinct "#...#" topics found by highlightTopics. Its size caps topic insertions at 10.
     */
    public final List<String> topics = new ArrayList<>();
    /**
     * Maps server image URLs of the edited post to their codes. These codes are placed first in
     * imageIds.
     */
    public Map<String, String> imageUrlToCode = new TreeMap<>();
    /**
     * Comma-joined book ids built by buildBookIds and sent with the request.
     */
    public String bookIds;
    /**
     * Comma-joined image codes built by validateBeforeSubmit. It is reset to empty on each
     * photo-mode validation.
     */
    public String imageIds;
    public FilterImageButton atButton, topicButton;
    public TextView submitButton;
    /**
     * Registered in onCreate. Their results arrive in onEditImagesResult and onPhotoResult.
     */
    public ActivityResultLauncher<Intent> bookPickerLauncher, photoPickerLauncher;
    /**
     * True when the at-user or topic picker was opened from a toolbar button, false when it was
     * opened by typing "@" or "#". The insert handlers use it to tell whether the trigger
     * character is already in the text.
     */
    public boolean atOrTopicPending;
    /**
     * Set false at the start of validateBeforeSubmit and true only when no check there returned
     * early.
     */
    private boolean validationPassed;

    /**
     * Result of the book picker. loadBooks replaces books only when the result carries extras, so
     * a cancelled pick leaves the list unchanged. onResume then rebuilds the grid when in mode
     * 1003.
     */
    private void onEditImagesResult(ActivityResult result) {
        Intent intent = result.getData();
        loadBooks(intent);
    }
    
    /**
     * Result of the photo picker. It switches to photo mode and replaces the local selection while
     * keeping the server images of an edited post. onResume, which runs after the result, starts
     * uploading.
     */
    private void onPhotoResult(ActivityResult result) {
        Intent intent = result.getData();
        if (intent != null && intent.getExtras() != null) {
            mode = 1002;
            // castList turns the serialized extra into a typed list; setPhotos ignores a null
            // list.
            List<PhotoModel> imgModels = ListUtils.castList(intent.getExtras().getSerializable("photos"), PhotoModel.class);
            setPhotos(imgModels, true);
        }
    }

    /**
     * Opens the screen for one book. circleId is left out, so initData falls back to -1.
     */
    public static void startActivity(Context context, long bookId, boolean whiteAuthority, int commentStyle) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("whiteAuthority", whiteAuthority);
        intent.putExtra("commentStyle", commentStyle);
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    /**
     * The two shorter overloads fill in the defaults: invokedWithTask false, forumType 0 and an
     * empty draft.
     */
    public static void startActivity(Context context, long circleId, boolean whiteAuthority, List<BookBean> books, int commentType) {
        startActivity(context, circleId, whiteAuthority, books, commentType, false);
    }

    public static void startActivity(Context context, long circleId, boolean whiteAuthority, List<BookBean> books, int commentType, boolean invokedWithTask) {
        startActivity(context, circleId, whiteAuthority, books, commentType, invokedWithTask, 0, "");
    }

    /**
     * The books go in a Bundle as one serializable list. If that extra is present, initData
     * switches to book mode and loads the list.
     */
    public static void startActivity(Context context, long circleId, boolean whiteAuthority, List<BookBean> books, int commentType, boolean invokedWithTask, int forumType, String contentStr) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("circleId", circleId);
        intent.putExtra("whiteAuthority", whiteAuthority);
        // When books is null the "books" key is never set, so initData keeps the mode chosen from
        // commentType.
        if (books != null)
            bundle.putSerializable("books", (Serializable) books);
        intent.putExtra("commentType", commentType);
        intent.putExtras(bundle);
        intent.putExtra("invokedWithTask", invokedWithTask);
        intent.putExtra("forumType", forumType);
        intent.putExtra("contentStr", contentStr);
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    /**
     * Opens the screen to edit an existing post. Only the post and its text are passed; the circle
     * id is taken from the post in loadCommentData.
     */
    public static void startActivity(Context context, CommentBean comment, String contentStr) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentBean", comment);
        // The text is stored with putSerializable, but it is still a String, so initData can read
        // it back with getStringExtra.
        bundle.putSerializable("contentStr", contentStr);
        intent.putExtras(bundle);
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    /**
     * Handles the response to an edit request. It holds the activity through a weak reference, so
     * a pending request does not keep a closed screen alive, and it does nothing once that screen
     * is gone.
     */
    public static class CommentEditCallback extends SimpleResponseCallback<ZHResponse<CommentBean>> {
        public final Reference<CommentActivity> activityRef;
        public final String title;

        public CommentEditCallback(CommentActivity activity, String title) {
            activityRef = new WeakReference<>(activity);
            this.title = title;
        }

        @Override
        public void onError(@Nullable ZHResponse<CommentBean> t, int type) {
            // A cleared reference means the screen was already destroyed, so there is no view to
            // update.
            CommentActivity activity = activityRef.get();
            if (activity == null)
                return;
            activity.hideLoadingView();
        }

        /**
         * The response checks run in this order: success, server asks for a safety code,
         * forbidden, login expired, then any other message. Only the first match acts.
         */
        @Override
        public void onSuccess(@Nullable ZHResponse<CommentBean> t, int type) {
            CommentActivity activity = activityRef.get();
            if (activity == null)
                return;

            activity.hideLoadingView();
            if (isSuccess(t) && t != null) {
                activity.showToast2("修改成功");
                // Stores whether this post had an empty title. initData reads the stored flag to
                // start the next new post with the title hidden.
                AppPrefs.setCommentHintTitle(TextUtils.isEmpty(title));
                activity.finish();
            } else if (isNeedSafeCode(t)) {
                CommentActivity.showAuthDialog(activity);
            } else if (isForbidden(t) && t != null) {
                CommentActivity.showErrorMessage(activity, t.getMessage());
            } else if (isLoginExpired(t)) {
                CommentActivity.onCommentFailed(activity);
            } else if (t != null) {
                activity.showToast2(t.getMessage());
            }
        }
    }

    /**
     * Handles the response to a vote post. It uses the same weak-reference pattern and branch
     * order as CommentEditCallback.
     */
    public static class PublishCallback extends SimpleResponseCallback<ZHResponse<CommentBean>> {

        public final Reference<CommentActivity> activityRef;
        public final String title;
        public final boolean invokedWithTask;

        public PublishCallback(CommentActivity activity, String title, boolean invokedWithTask) {

            activityRef = new WeakReference<>(activity);
            this.title = title;
            this.invokedWithTask = invokedWithTask;
        }

        @Override
        public void onError(@Nullable ZHResponse<CommentBean> t, int type) {
            CommentActivity activity = activityRef.get();
            if (activity == null)
                return;
            activity.hideLoadingView();
        }

        /**
         * On success it posts a CommentEvent carrying the new post before finishing.
         */
        @Override
        public void onSuccess(@Nullable ZHResponse<CommentBean> t, int type) {

            CommentActivity activity = activityRef.get();
            if (activity == null)
                return;

            activity.hideLoadingView();
            if (isSuccess(t) && t != null) {
                CommentBean comment = t.getResult();
                // The event is posted even when getResult is null, because the null check below
                // only guards the task tips.
                EventBus.getDefault().post(new CommentEvent(comment));
                // The task toast replaces the plain toast only when the screen was opened for a
                // task and the server returned tips.
                if (invokedWithTask && comment != null && comment.getTaskTips() != null) {
                    TaskToastTips tips = comment.getTaskTips();
                    EventBus.getDefault().post(new CustomToastEvent(tips.getDesc(), tips.getIcon(), "subscriber_circle_detail"));
                } else {
                    activity.showToast2("发表成功");
                }
                AppPrefs.setCommentHintTitle(TextUtils.isEmpty(title));
                activity.finish();
            } else if (isNeedSafeCode(t)) {
                CommentActivity.showAuthDialog(activity);
            } else if (isForbidden(t) && t != null) {
                CommentActivity.showErrorMessage(activity, t.getMessage());
            } else if (isLoginExpired(t)) {
                CommentActivity.onPublishFailed(activity);
            } else if (t != null) {
                activity.showToast2(t.getMessage());
            }
        }
    }

    /**
     * Handles the response to a plain or book post. Besides the usual branches, it can show a
     * server-supplied dialog for the returned post.
     */
    public static class PublishWithImageCallback extends SimpleResponseCallback<ZHResponse<CommentBean>> {
        public final Reference<CommentActivity> activityRef;
        public final String title;
        public final boolean invokedWithTask;
        public final int forumType;

        public PublishWithImageCallback(CommentActivity activity, String title, int forumType, boolean invokedWithTask) {
            activityRef = new WeakReference<>(activity);
            this.title = title;
            this.invokedWithTask = invokedWithTask;
            this.forumType = forumType;
        }

        @Override
        public void onError(@Nullable ZHResponse<CommentBean> t, int type) {

            CommentActivity activity = activityRef.get();
            if (activity == null)
                return;

            activity.hideLoadingView();
        }

        /**
         * Compared with PublishCallback, it shows the toast before posting the events, and it adds
         * the CommentEvent2 and comment-dialog branches.
         */
        @Override
        public void onSuccess(@Nullable ZHResponse<CommentBean> t, int type) {

            CommentActivity activity = activityRef.get();
            if (activity == null)
                return;

            activity.hideLoadingView();
            if (isSuccess(t) && t != null) {
                CommentBean comment = t.getResult();
                if (invokedWithTask && comment != null && comment.getTaskTips() != null) {
                    TaskToastTips tips = comment.getTaskTips();
                    EventBus.getDefault().post(new CustomToastEvent(tips.getDesc(), tips.getIcon(), "subscriber_circle_detail"));
                } else {
                    activity.showToast2("发表成功");
                }
                // CommentEvent is posted here even if comment is null; only CommentEvent2 requires
                // a non-null post.
                EventBus.getDefault().post(new CommentEvent(comment));
                // Only forumType 3 also sends the CommentEvent2 notification.
                if (forumType == 3 && comment != null) {
                    EventBus.getDefault().post(new CommentEvent2(comment));
                }
                AppPrefs.setCommentHintTitle(TextUtils.isEmpty(title));
                activity.finish();
            } else if (isNeedSafeCode(t)) {
                CommentActivity.showAuthDialog(activity);
            } else if (isForbidden(t) && t != null) {
                CommentActivity.showErrorMessage(activity, t.getMessage());
            } else if (isLoginExpired(t)) {
                CommentActivity.onEditFailed(activity);
            } else if (isShowCommentDialog(t) && t != null) {
                DialogUtils.showCommentInfoDialog(activity, t.getResult());
            } else if (t != null) {

                activity.showToast2(t.getMessage());
            }
        }
    }

    /**
     * Binds every view field. initData and setListeners dereference these fields, so they must
     * already be set when those methods run.
     */
    @Override
    public void initViews() {

        submitButton = (TextView) findViewById(R.id.comment_edit_btn_comment);
        clearTitleIcon = (ImageView) findViewById(R.id.clear_title_icon);
        photoGrid = (NoScrollGridView) findViewById(R.id.gridview);
        voteItemsLayout = (LinearLayout) findViewById(R.id.vote_itmes_layout);
        emojiButton = (FilterImageButton) findViewById(R.id.comment_edit_ci_emoji);
        keyboardButton = (FilterImageButton) findViewById(R.id.comment_edit_ci_keyboard);
        atButton = (FilterImageButton) findViewById(R.id.comment_edit_ci_at);
        topicButton = (FilterImageButton) findViewById(R.id.comment_edit_ci_topic);
        bottomBar = (LinearLayout) findViewById(R.id.comment_edit_bottom_bar);
        emojiPanel = (RelativeLayout) findViewById(R.id.comment_edit_ll_face_container);
        toolbarLayout = (RelativeLayout) findViewById(R.id.comment_edit_bottom_bar_2);
        keyboardToolLayout = (LinearLayout) findViewById(R.id.ll_keyboard_add_tool_group);
        titleEdit = (EditText) findViewById(R.id.comment_edit_et_title);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_comment_title);
        titleDivider = findViewById(R.id.edit_title_devider);
        contentEdit = (CommentEditText) findViewById(R.id.comment_edit_et_comment);
        // Focusing the content box early makes it the target of typing and of emoji insertion.
        contentEdit.requestFocus();
        voteLabel = (TextView) findViewById(R.id.vote_item_textview);
        titleToggleText = (TextView) findViewById(R.id.tv_title_visible);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        voteLayout = (RelativeLayout) findViewById(R.id.bottom_add_layout);
    }

    /**
     * Reads the launch extras, prepares the adapters and emoji panel, fills in an edited post or a
     * saved draft, and chooses the mode. Views must already be bound.
     */
    @Override
    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            circleId = intent.getLongExtra("circleId", -1L);
            bookId = intent.getLongExtra("bookId", -1L);
            commentType = intent.getIntExtra("commentType", 0);
            // The instanceof check also covers a missing extra, because then the value is null.
            Serializable commentBean = intent.getSerializableExtra("commentBean");
            if (commentBean instanceof CommentBean) {
                comment = (CommentBean) commentBean;
            } else {
                comment = null;
            }
            // emptyIfNull guarantees contentStr is never null, so restoreDraftText and
            // loadCommentData can test it with isEmpty.
            contentStr = StringUtils.emptyIfNull(intent.getStringExtra("contentStr"));
            invokedWithTask = intent.getBooleanExtra("invokedWithTask", false);
            forumType = intent.getIntExtra("forumType", 0);

        } else {
            circleId = -1L;
            bookId = -1L;
            commentType = 0;
            comment = null;
            contentStr = "";
            invokedWithTask = false;
            forumType = 0;
        }

        // Both adapters share the single photoGrid. onResume and refreshBookList swap which
        // adapter the grid shows.
        photoAdapter = new PhotoGridAdapter(this.context, R.layout.item_gridview_photo);
        bookAdapter = new BookAdapter(this, R.layout.item_recommend_book);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Emoji taps reach onEmojiSelected through the listener set here.
        EmojiPanel emojiPanel = new EmojiPanel(this.context);
        emojiPanel.attachTo(this.emojiPanel);
        emojiPanel.setListener(this);
        // For a new post, the title starts hidden if the last post was sent without a title.
        if (comment == null) { // 新发表主题

            if (AppPrefs.isCommentHintTitle()) {
                titleHidden = true;
                titleLayout.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
                titleToggleText.setText("添加标题");
            }
            restoreDraftText();

        } else {  // 修改主题
            // loadCommentData needs the views and the book adapter already created. Its post type
            // then replaces any commentType passed in.
            loadCommentData();
            commentType = comment.getRecThreadType();
        }
        // Picks the mode and which views are visible. For a new vote, three rows are added: the
        // title plus options 1 and 2. An edited vote already got its rows in loadCommentData, so
        // it adds none here.
        switch (commentType) {

            case 0:
                // 普通主题
                photoGrid.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.GONE);
                voteLabel.setVisibility(View.GONE);
                mode = 1002;
                break;
            case 1:
                // 荐书
                photoGrid.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.GONE);
                voteLabel.setVisibility(View.GONE);
                mode = 1003;
                break;
            case 2:
                // 投票
                mode = 1004;
                photoGrid.setVisibility(View.GONE);
                voteLabel.setVisibility(View.VISIBLE);
                // Only a new vote shows the add-option row; an edited vote has fixed options.
                if (comment == null) {
                    voteLayout.setVisibility(View.VISIBLE);
                    addVoteItems(3);
                }
                break;
        }

        // A "books" extra forces book mode whatever commentType says. The grid itself is filled
        // later by onResume through refreshBookList.
        if (intent != null) {
            if (intent.hasExtra("books")) {

                mode = 1003;
                loadBooks(intent);
            }
        }
        // Focus is requested again because the text changes above may have moved it.
        contentEdit.requestFocus();
    }

    /**
     * Sets up the window and inflates the edit layout with its title bar.
     */
    @Override
    public void initTitleBar() {

        setFullScreen(true);
        setStatusBarColor(com.bytedance.sdk.openadsdk.adhost.R.color.white);
        createContentView(R.layout.activity_comment_edit, 9);
        setTitleRes(R.layout.title_edit_comment);
    }

    /**
     * On every return to the screen, onResume closes the emoji panel, rebuilds the grid for the
     * current mode and, in photo mode, starts the next pending upload.
     */
    @Override
    public void onResume() {

        super.onResume();
        // Closes the emoji panel so the screen always comes back with the keyboard layout.
        resetToolbar();
        switch (mode) {

            case 1001:
                // 添加照片
                photoGrid.setAdapter(photoAdapter);
                updatePhotoPlaceholder();
                break;

            // Photo mode: it rebinds the grid and may append the "add" tile. Because canAddPhoto
            // refuses when the list already ends with that tile, repeated resumes do not add more
            // than one.
            case 1002:
                // 添加照片
                photoGrid.setAdapter(photoAdapter);
                hasUploadedPhotos();
                updatePhotoPlaceholder();
                // An upload starts here only when none is in flight. The first selected photo with
                // no recorded result is marked as uploading (type 1), compressed and sent, and
                // then the loop stops. The upload callback chains the rest through retryUploads.
                if (uploadingMap.size() == 0) {

                    int size = selectedPhotos.size();
                    for (int i = 0; i < size; i++) {

                        // The "add" placeholder is not a real file and is skipped.
                        if (selectedPhotos.get(i).getOriginalPath().equals("add"))
                            continue;

                        if (uploadedUrls.get(selectedPhotos.get(i).getOriginalPath()) == null) {

                            updateUploadType(selectedPhotos.get(i).getOriginalPath(), 1);
                            // Photos marked "error" have a non-null value, so the check above
                            // skips them; they are only retried by hand through uploadImage.
                            File file = BitmapUtils.getCompressedBitmapFile(selectedPhotos.get(i).getOriginalPath());
                            if (file != null && file.length() != 0) {

                                uploadFile(file);
                                uploadingMap.put(selectedPhotos.get(i).getOriginalPath(), true);
                                break;
                            } else {
                                // A missing or empty compressed file stops the whole loop, so
                                // later photos wait for the next resume.
                                showToast2("您上传的图片有误，请检查之后再试!");
                                return;
                            }
                        }
                    }
                }
                break;

            // Book mode: refreshBookList binds the book adapter and adds the placeholder when
            // there is room.
            case 1003:
                // 添加书
                hasUploadedPhotos();
                refreshBookList();
                break;
        }
    }

    /**
     * Returns the toolbar to keyboard mode: the emoji button is visible and the keyboard button
     * and emoji panel are hidden.
     */
    public final void resetToolbar() {

        emojiButton.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * Replaces books with the "books" list from the intent. It does nothing when the intent or its
     * extras are missing.
     */
    public final void loadBooks(Intent intent) {

        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        List<BookBean> tmp = ListUtils.castList(bundle.getSerializable("books"), BookBean.class);
        // The list is cleared even when the incoming list is empty, so an empty result removes
        // every book.
        books.clear();
        if (tmp != null && tmp.size() > 0) {
            books.addAll(tmp);
        }
    }

    /**
     * Adds the placeholder if allowed, then binds the book adapter to the grid and refreshes it.
     */
    public final void refreshBookList() {

        // This runs before setItems, so the adapter receives the list with the placeholder already
        // in it.
        updateBookPlaceholder();
        photoGrid.setAdapter(bookAdapter);
        bookAdapter.setItems(books);
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * Adds or removes the trailing "add" tile, then pushes photos to the adapter. For example,
     * with 3 real photos canAddPhoto is true, so the list grows to 4 entries ending in the tile.
     * With 9 real photos nothing is added.
     */
    public final void updatePhotoPlaceholder() {

        if (canAddPhoto()) {
            PhotoModel model = new PhotoModel();
            model.setOriginalPath("add");
            photos.add(model);
        } else {
            // The tile is dropped only when the list has exactly 9 entries and the last one is the
            // tile.
            if (photos.size() == 9 && photos.get(photos.size() - 1).getOriginalPath().equals("add"))
                photos.remove(photos.size() - 1);
        }
        photoAdapter.update(photos);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as updatePhotoPlaceholder but for books, with a cap of 4 entries and book id -1 as
     * the placeholder. For example, 2 books become 3 entries.
     */
    public final void updateBookPlaceholder() {

        if (canAddBook()) {
            BookBean model = new BookBean();
            model.setBookId(-1);
            books.add(model);
        } else {

            if (books.size() == 4 && books.get(books.size() - 1).getBookId() == -1)
                books.remove(books.size() - 1);
        }
    }

    /**
     * Restores the launch text into the content box, puts the cursor at its end, colours mentions
     * and topics, and makes the submit button active.
     */
    public final void restoreDraftText() {

        if (TextUtils.isEmpty(contentStr)) {
            return;
        }
        if (contentEdit != null) {

            contentEdit.setText(StringUtils.emptyIfNull(contentStr));
            Editable ea = contentEdit.getText();
            // The Editable may be null, so the length falls back to 0 and the cursor move is
            // skipped.
            int len = ea != null ? ea.length() : 0;
            if (len > 0) {
                contentEdit.setFocusable(true);
                contentEdit.requestFocus();
                // A failing setSelection is only logged, so restoring a draft never stops the
                // screen.
                try {
                    contentEdit.setSelection(len);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // Highlighting also rebuilds topics, which sets the topic cap count from the restored
        // text.
        highlightSpecialText();
        if (submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.green_btn_sel);
        }
    }

    /**
     * True when the list is empty, or when it has fewer than 4 entries and does not already end in
     * the placeholder. For example, 3 real books allow one placeholder, giving 4 entries.
     */
    public final boolean canAddBook() {

        if (books.size() == 0) {
            return true;
        } else {
            return books.size() < 4 && books.get(books.size() - 1).getBookId() != -1;
        }
    }

    /**
     * True when the list is empty, or when it has fewer than 9 entries and does not already end in
     * the "add" tile.
     */
    public final boolean canAddPhoto() {

        if (photos.size() == 0) {
            return true;
        } else {
            return (photos.size() < 9) && !photos.get(photos.size() - 1).getOriginalPath().equals("add");
        }
    }

    /**
     * Copies an existing post into the form: circle id, title, text, and then images, books or
     * vote rows depending on the post's type.
     */
    public final void loadCommentData() {

        if (comment == null) {
            return;
        }
        // The circle comes from the post itself, because the edit entry point passes no circleId.
        circleId = comment.getForumsId();
        if (!TextUtils.isEmpty(comment.getTitle())) {

            titleLayout.setVisibility(View.VISIBLE);
            titleEdit.setText(comment.getTitle());

        } else {

            titleLayout.setVisibility(View.GONE);
            titleHidden = true;
            titleToggleText.setText("添加标题");
        }
        // Text goes in only when a draft string was passed; the post's body is not read here.
        if (!TextUtils.isEmpty(contentStr)) {
            contentEdit.setText(contentStr);
            highlightSpecialText();
        }
        submitButton.setBackgroundResource(R.drawable.green_btn_sel);
        // The switch uses the post's own type rather than commentType, which initData sets only
        // after this call.
        switch (comment.getRecThreadType()) {

            case 0:
                // Server images are added only when codes exist. Without codes nothing is added,
                // because imageIds is built from the codes.
                if (comment.getImageUrlList() != null && comment.getImageUrlList().size() > 0) {
                    if (comment.getImageUrlToCodeList() == null || comment.getImageUrlToCodeList().size() <= 0) {
                        break;
                    }
                    List<String> serverImgArray = comment.getImageUrlList();
                    for (int i = 0; i < serverImgArray.size(); i++) {
                        PhotoModel model = new PhotoModel();
                        model.setImageUrl(serverImgArray.get(i));
                        // Server images are marked as uploaded (type 3) and given an empty
                        // original path. setPhotos, onRemoveClick and openPhotoSelector use that
                        // empty path to tell them apart from local photos.
                        model.setUploadType(3);
                        model.setOriginalPath("");
                        photos.add(model);
                        ((Map) imageUrlToCode).put(serverImgArray.get(i), comment.getImageUrlToCodeList().get(i));
                    }
                }
                break;

            // Each recommended book becomes a BookBean. The book id is narrowed from long to int
            // to match BookBean.
            case 1:
                if (comment.getRecommendBookList() != null && comment.getRecommendBookList().size() > 0) {
                    for (RecommendBook item : comment.getRecommendBookList()) {
                        BookBean model = new BookBean();
                        model.setBookId((int) item.getBookId());
                        model.setName(item.getBookName());
                        model.setPicUrl(item.getBookCover());
                        model.setAuthorName(item.getAuthorName());
                        model.setDescription(item.getDescription());
                        model.setCategoryName(item.getCategoryName());
                        model.setSerialStatus(item.getSerialStatus());
                        books.add(model);
                    }
                    refreshBookList();
                }

                break;

            // The add-option row stays hidden for an edited vote.
            case 2:
                if (comment.getThreadVote() != null) {
                    voteLayout.setVisibility(View.GONE);
                    // Adds one row for the title and one for each existing option. For example, 3
                    // options give rows 0 to 3, each filled in and disabled by addVoteItem.
                    addVoteItems(comment.getThreadVote().getVoteItemList().size() + 1);
                }

                break;
        }
    }

    /**
     * Shows the leave-without-sending dialog provided by DialogUtils for this post.
     */
    public final void showExitDialog() {

        DialogUtils.showCommentDialog(this, comment);
    }

    /**
     * Wires up the book tiles, text limits, toolbar buttons and the photo adapter. It must run
     * after the views and adapters exist.
     */
    public final void setListeners() {

        bookAdapter.setListener(new BookAdapter.BookClickListener() {
            @Override
            public void onBookClick(int bookId) {
                if (bookId == -1) {
                    openRecommendBook();
                } else {
                    BookCoverActivity.startActivity(CommentActivity.this.context, bookId);
                }
            }

            // Removing a book calls updateBookPlaceholder afterwards, so a placeholder returns
            // once there is room again.
            @Override
            public void onCoverClick(View view, BookBean book) {
                CommentActivity.getBooks(CommentActivity.this).remove(book);
                CommentActivity.refreshBooks(CommentActivity.this);
                CommentActivity.getBookAdapter(CommentActivity.this).notifyDataSetChanged();
            }
        });

        // The title is capped at 30 characters and content at 5000. skipAt true keeps "@" and "#"
        // typed in the title from opening pickers. The limit value 30 is also how the watcher
        // recognises the title box.
        titleEdit.addTextChangedListener(new TextLimitWatcher(titleEdit, 30, true));
        contentEdit.addTextChangedListener(new TextLimitWatcher(contentEdit, 5000));
        emojiButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnClickListener(this);
        voteLayout.setOnClickListener(this);
        clearTitleIcon.setOnClickListener(this);
        titleToggleText.setOnClickListener(this);
        findViewById(R.id.comment_edit_cancel_btn).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Content focus gets its own listener; onFocusChange only handles the title.
        contentEdit.setOnFocusChangeListener(this::onContentFocusChanged);
        // A long press in the content box closes the emoji panel.
        contentEdit.setOnLongClickListener(this::onContentLongClick);
        photoAdapter.setListener(this);
    }
    
    /**
     * When the content box gains focus, the keyboard, tool group and bottom bar appear. When it
     * loses focus, they hide and any open emoji panel returns to keyboard mode.
     */
    private void onContentFocusChanged(View view, boolean hasFocus) {

        if (hasFocus) {

            showKeyBoard(contentEdit);
            keyboardToolLayout.setVisibility(View.VISIBLE);
            showBottomBar();

        } else {

            hideBottomBar();
            keyboardToolLayout.setVisibility(View.GONE);
            if (emojiPanel.getVisibility() == View.VISIBLE) {

                emojiButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false so the long press is not consumed and the platform's text selection still
     * happens.
     */
    private boolean onContentLongClick(View view) {

        resetToolbar();
        return false;
    }

    /**
     * Shows the emoji panel 200 ms later on the main thread, through a weakly held runnable that
     * does nothing if the screen is gone.
     */
    public final void delayShowTools() {

        SafeHandler.postToMainThreadDelayed(new ShowViewsRunnable(this), 200L);
    }

    /**
     * The bottom bar is always shown. The extra toolbar row is shown only for non-vote posts and
     * only while the content box has focus.
     */
    public final void showBottomBar() {

        if (commentType != 2) {

            if (contentEdit.hasFocus()) {

                toolbarLayout.setVisibility(View.VISIBLE);
            }
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    public final void hideBottomBar() {

        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Opens the captcha dialog only while the window has focus; the entered code goes to
     * submitContent.
     */
    public final void showSubmitDialog() {

        if (hasWindowFocus()) {

            CaptchaDialog dialog = new CaptchaDialog(this.context);
            // The captcha code passes through submitContent, so an edited post still asks for
            // confirmation first.
            dialog.setListener(this::submitContent);
            dialog.show();
        }
    }

    /**
     * A new post is sent straight away; an edit is confirmed first.
     */
    private void submitContent(String code) {

        if (comment == null) {
            // 新发表主题
            submitComment(code);

        } else {
            // 修改主题
            confirmSubmit(code);
        }
    }

    /**
     * Shows the edit-confirm dialog. The callback's onShow branch closes the dialog and submits
     * with the code, while onDismiss only closes it.
     */
    public final void confirmSubmit(String code) {

        DialogUtils.showMessageDialogForResult((Activity) this.context, this.context.getString(R.string.confirm_edit_comment_msg), "取消", "确定", new DialogStateCallback() {
            @Override
            public void onShow(Dialog dialog) {

                dialog.dismiss();
                submitComment(code);
            }

            @Override
            public void onDismiss(Dialog dialog) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Checks run in order, and each failure shows a toast and stops: special characters, network,
     * emoji count, mode-specific validation, then empty content. Only then is the keyboard hidden,
     * the loading view shown and one of three requests sent.
     */
    public void submitComment(String code) {

        // Clearing a hidden title also makes the callbacks store an empty title, so the next new
        // post starts with the title hidden.
        if (titleHidden) {
            titleEdit.setText("");
        }
        String title = titleEdit.getText().toString();
        String content = contentEdit.getEditableText().toString();
        // Text is rejected whenever the filter removes anything, because the lengths then differ.
        // For example, 10 characters in and 9 out means a blocked character was found.
        String specialTitle = SpecialCharFilter.filter(title);
        String special = SpecialCharFilter.filter(content);
        if (special.length() != content.length()
                || specialTitle.length() != title.length()) {

            showToast2("不允许输入特殊字符！");
            return;
        }
        // The network check comes before any request state is touched, so a failed check leaves
        // the form as it was.
        if (NetworkUtils.isDisconnected(this)) {

            showToast2("网络异常，请稍后再试");
            return;
        }
        // The emoji limit counts bracket tokens in the content; more than 100 stops the
        // submission.
        if (EmojiManager.getInstance(TelsaVoApp.mApp).countBrackets(content) > 100) {

            showToast2("表情输入不得超过100个");
            return;
        }
        // Besides checking, this call fills imageIds or bookIds, which the requests below read, so
        // it must come before them.
        validateBeforeSubmit();
        if (!validationPassed) {
            return;
        }
        // A post needs text in every mode, even one that has photos or books.
        if (isContentEmpty(content)) {

            showToast2("请输入您要发表的内容");
            return;
        }
        hideKeyBoard(contentEdit);
        showLoadingView();
        // An edit sends the post's circle and id. A new vote sends the title from row 0 and the
        // "$$"-joined options. Every other new post goes through postCommentSimple.
        if (this.comment != null) {
            ReaderApi.postForumThread(title, content, imageIds, this.comment.getForumsId(),
                    this.comment.getId(), bookIds, code, new CommentEditCallback(this, title));

        } else if (commentType == 2) {
            ReaderApi.postVote(title, content, getVoteTitle2(),
                    circleId, code, buildVoteItemsString(),
                    new PublishCallback(this, title, invokedWithTask));

        } else {
            ReaderApi.postCommentSimple(title, content, imageIds,
                    circleId, bookId, -1L, code, bookIds, null, null, forumType,
                    new PublishWithImageCallback(this, title, forumType, invokedWithTask));
        }
    }

    /**
     * Returns true exactly when s is null or empty, whatever photos or books are present.
     */
    public final boolean isContentEmpty(String s) {

        return TextUtils.isEmpty(s) || (!hasUploadedPhotos() && TextUtils.isEmpty(s));
    }

    /**
     * Counts "@" characters by cutting the text after each one. For example, "a@b@c" gives 2.
     */
    public final int countAtSymbols() {

        int count = 0;
        String content = contentEdit.getEditableText().toString();

        while (content.contains("@")) {
            count++;
            content = content.substring(content.indexOf("@") + 1);
        }
        return count;
    }

    /**
     * The vote title is row 0, trimmed. A missing row gives an empty string.
     */
    public final String getVoteTitle2() {
        String res = voteItems.get(0);
        return res != null ? res.trim() : "";
    }

    /**
     * Joins options 1 to size-1, trimmed, with "$$". For example, rows {0:"Q", 1:" A ", 2:"B"}
     * give "A$$B". Rows 1 and 2 have no delete button, so at least two options exist and the
     * builder is never empty.
     */
    public final String buildVoteItemsString() {

        StringBuilder builder = new StringBuilder();
        int size = voteItems.size();
        for (int i = 1; i < size; i++) {
            String s = voteItems.get(i);
            if (s != null) {
                builder.append(s.trim());
                builder.append("$$");
            }
        }
        // Drops the trailing "$$" left after the last option.
        return builder.substring(0, builder.length() - 2);
    }

    /**
     * Checks options only, not the title. Text is not trimmed here, so an option of only spaces
     * counts as filled.
     */
    public final boolean hasEmptyVoteItem() {

        int size = voteItems.size();
        for (int i = 1; i < size; ++i) {
            String s = voteItems.get(i);
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike hasEmptyVoteItem, this also checks the title in row 0, and it compares each trimmed
     * row against its filtered form.
     */
    public boolean isVoteItemsValid() {

        int size = voteItems.size();
        for (int i = 0; i < size; ++i) {
            String s = voteItems.get(i);
            if (s != null) {
                s = s.trim();
                String f = SpecialCharFilter.filter(s);
                if (f.length() != s.length()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets validationPassed only when every check for the current mode holds, and builds the ids
     * the request needs. Mode 1002 joins image codes, mode 1003 joins book ids, and mode 1004
     * checks a new vote's rows.
     */
    public final void validateBeforeSubmit() {

        validationPassed = false;
        switch (mode) {

            case 1002:
                // Rebuilds uploadedUrls from selectedPhotos, keeping only real results in picking
                // order. Pending (null) and failed entries are dropped, so the count check below
                // sees them as missing.
                Map<String, String> uploaded = new LinkedHashMap<>();
                for (PhotoModel item : selectedPhotos) {
                    if (uploadedUrls.get(item.getOriginalPath()) != null && !"error".equals(uploadedUrls.get(item.getOriginalPath()))) {
                        uploaded.put(item.getOriginalPath(), uploadedUrls.get(item.getOriginalPath()));
                    }
                }
                uploadedUrls.clear();
                uploadedUrls.putAll(uploaded);
                imageIds = "";
                // For example, with 3 photos selected, one of which failed, only 2 results remain
                // and validation stops with the "still uploading" toast.
                if (isUploadIncomplete()) {
                    showToast2("图片上传中，请稍后再试");
                    return;
                }
                // Existing server codes come first, then new results, all comma-joined. For
                // example, codes {u1:"c1"} plus results x and y give "c1,x,y".
                StringBuilder builder = new StringBuilder();
                if (imageUrlToCode.size() > 0) {
                    for (String key : imageUrlToCode.keySet()) {
                        builder.append(imageUrlToCode.get(key));
                        builder.append(",");
                    }
                }
                if (uploadedUrls.size() > 0) {
                    for (String key : uploadedUrls.keySet()) {
                        builder.append(uploadedUrls.get(key));
                        builder.append(",");
                    }
                }
                if (builder.length() > 0) {
                    imageIds = builder.substring(0, builder.length() - 1);
                    Logger.logErrorChunked("CommentActivity", "imgStr= " + imageIds);
                }
                break;

            // The placeholder book is ignored, and at least one real book is required.
            case 1003:
                List<BookBean> books = new ArrayList<>();
                for (BookBean b : CommentActivity.this.books) {
                    if (b.getBookId() != -1) {
                        books.add(b);
                    }
                }
                if (books.size() == 0) {
                    showToast2("请添加您要推荐的书籍");
                    return;
                }
                buildBookIds(books);
                break;

            // Only a new vote is checked; an edited vote's rows are disabled and keep their server
            // text.
            case 1004:
                if (comment == null) {
                    if (TextUtils.isEmpty(getVoteTitle2())) {
                        showToast2("请输入您要发表的投票标题");
                        return;
                    }
                    if (hasEmptyVoteItem()) {
                        showToast2("投票选项不能为空");
                        return;
                    }
                    if (!isVoteItemsValid()) {
                        showToast2("不允许输入特殊字符！");
                        return;
                    }
                }
                break;
        }
        // Reached only when no branch above returned early.
        validationPassed = true;
    }

    /**
     * Compares the number of results with the number of selected photos, not counting a trailing
     * "add" entry. For example, 4 selected photos and 4 results mean the uploads are complete.
     */
    public final boolean isUploadIncomplete() {

        if (selectedPhotos.size() > 0) {

            if (selectedPhotos.get(selectedPhotos.size() - 1).getOriginalPath().equals("add") && uploadedUrls.size() != selectedPhotos.size() - 1) {

                return true;
            } else if (!selectedPhotos.get(selectedPhotos.size() - 1).getOriginalPath().equals("add") && uploadedUrls.size() != selectedPhotos.size()) {

                return true;
            }
        }
        return false;
    }

    /**
     * Joins the ids with commas. For example, books 12 and 34 give "12,34". The caller makes sure
     * the list is not empty.
     */
    public final void buildBookIds(List<BookBean> books) {

        StringBuilder builder = new StringBuilder();
        for (BookBean b : books) {
            builder.append(b.getBookId());
            builder.append(",");
        }
        bookIds = builder.substring(0, builder.length() - 1);
    }

    /**
     * Adds rows with indexes 0 to count-1. Row 0 is the title.
     */
    public final void addVoteItems(int count) {

        for (int i = 0; i < count; i++) {
            addVoteItem(i);
        }
    }

    /**
     * Inflates one vote row and registers it in voteItems under index. Row 0 is the bold title and
     * later rows are numbered options. For an edited vote, rows are filled from the server and
     * disabled.
     */
    @SuppressLint("SetTextI18n")
    public final void addVoteItem(final int index) {

        View view = LayoutInflater.from(this.context).inflate(R.layout.item_comment_vote_layout, null);
        TextView tvNumber = (TextView) view.findViewById(R.id.vote_number_textview);
        EditText etItem = (EditText) view.findViewById(R.id.vote_item_edit);
        ImageView delBtn = (ImageView) view.findViewById(R.id.vote_delete_button);
        // The empty entry is registered before any text, so hasEmptyVoteItem sees a new row as
        // empty until the user types.
        voteItems.put(index, "");
        if (index == 0) { // 主标题

            tvNumber.setVisibility(View.GONE);
            etItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            etItem.setHint("输入投票标题(最多10个字)");
            if (comment != null) {

                if (comment.getThreadVote() != null) {

                    if (comment.getThreadVote().getVoteTitle() != null) {

                        etItem.setText(StringUtils.emptyIfNull(comment.getThreadVote().getVoteTitle()));
                        etItem.setEnabled(false);
                        etItem.setTextColor(ContextCompat.getColor(this.context, R.color.comment_cnt_color));

                    }
                }
            }
        } else { // 投票选项

            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(index + "");
            etItem.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            etItem.setHint("输入投票选项(最多10个字)");
            if (comment != null) {

                if (comment.getThreadVote() != null) {

                    List<CommentBean.VoteItem> voteItems = comment.getThreadVote().getVoteItemList();
                    // Option rows start at 1, so row index minus one gives the position in the
                    // server's option list.
                    int position = index - 1;
                    if (voteItems != null && position >= 0 && voteItems.size() > position) {

                        etItem.setText(StringUtils.emptyIfNull(voteItems.get(position).getItemContent()));
                        etItem.setEnabled(false);
                        etItem.setTextColor(ContextCompat.getColor(this.context, R.color.comment_cnt_color));
                    }
                }
            }
        }

        // The title and the first two options cannot be deleted, which keeps at least two options
        // in every vote.
        if (index == 0 || index == 1 || index == 2) {
            delBtn.setVisibility(View.GONE);
        } else {
            delBtn.setVisibility(View.VISIBLE);
        }

        // The index is captured when the row is created. removeVoteItem shifts text between rows
        // rather than changing these listeners.
        delBtn.setOnClickListener(v -> onVoteDeleteClick(index, v));
        // Keeps voteItems[index] in step with the row's text, including text set by code in
        // removeVoteItem.
        etItem.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    CommentActivity.getVoteItems(CommentActivity.this).put(index, "");
                } else {
                    CommentActivity.getVoteItems(CommentActivity.this).put(index, String.valueOf(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        voteItemsLayout.addView(view);
    }

    /**
     * Deletes the row and then records the click for analytics tracking.
     */
    @SensorsDataInstrumented
    private void onVoteDeleteClick(int index, View v) {

        removeVoteItem(index);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shifts every later value down by one, drops the last key, rewrites each row's text, then
     * removes the last row view. For example, deleting row 3 from {T, A, B, C, D} leaves {T, A, B,
     * D}.
     */
    public final void removeVoteItem(int index) {

        int size = voteItems.size();
        // The index moves forward with each copy, so each later entry is copied one slot down
        // exactly once.
        for (int i = 0; i < size; i++) {

            if (index == i) {
                if (index + 1 < voteItems.size()) {
                    String content = voteItems.get(index + 1);
                    voteItems.put(index, content);
                    index++;
                }
            }
        }
        // The row count matches the number of keys, so childCount-1 is the last key.
        voteItems.remove(voteItemsLayout.getChildCount() - 1);

        size = voteItems.size();
        // Setting each row's text also fires its watcher, which writes the same value back to its
        // own index.
        for (int i = 0; i < size; i++) {

            View view = voteItemsLayout.getChildAt(i);
            EditText etItem = (EditText) view.findViewById(R.id.vote_item_edit);
            etItem.setText(voteItems.get(i));
        }
        // The row view removed is always the last one; the deleted text has already been shifted
        // out.
        voteItemsLayout.removeViewAt(voteItemsLayout.getChildCount() - 1);
    }

    /**
     * A tap on the trailing "add" tile opens the picker, a tap on a failed photo (type 2) retries
     * its upload, and any other tap opens the preview. The first and last paths go through the
     * storage permission check.
     */
    @Override
    public void onItemClick2(int position) {

        PhotoModel model = photoAdapter.getItems().get(position);
        if (position == (photoAdapter.getCount() - 1) && model.getOriginalPath().equals("add")) {

            checkStoragePermission(1, -1);
        } else {

            // Server images have an empty original path, so they can never be retried here.
            if (model.getUploadType() == 2) {
                if (TextUtils.isEmpty(model.getOriginalPath()))
                    return;
                uploadImage(model.getOriginalPath());
            } else {
                checkStoragePermission(2, position);
            }
        }
    }

    /**
     * type selects the action: 1 opens the photo picker and 2 previews the photo at position. In
     * the Worker2 callback, reset shows the "grant storage permission" toast and abort runs the
     * action when storage is mounted.
     */
    public final void checkStoragePermission(int type, int position) {

        PermissionUtils.requestStoragePermission(this, new Worker2() {

            @Override
            public void reset() {
                super.reset();
                showToast2("请授权存储权限！");
            }

            @Override
            public void abort() {
                // Even with permission granted, the action needs mounted external storage; without
                // it a toast is shown instead.
                if (BaseCircleActivity.isExternalStorageMounted()) {

                    if (type == 1) {
                        openPhotoSelector();
                    } else if (type == 2) {
                        previewPhoto(position);
                    }

                } else {
                    showToast2("设备没有SD卡！");
                }
            }
        });
    }

    /**
     * True when any selected photo has a real upload result, or when the book list is not empty.
     */
    public boolean hasUploadedPhotos() {

        if (uploadedUrls.size() > 0) {

            Map<String, String> uploaded = new LinkedHashMap<>();
            for (PhotoModel item : selectedPhotos) {

                // 跳过尚未上传或上传失败的图片
                if (uploadedUrls.get(item.getOriginalPath()) != null && !uploadedUrls.get(item.getOriginalPath()).equals("error")) {
                    uploaded.put(item.getOriginalPath(), uploadedUrls.get(item.getOriginalPath()));
                }
            }
            if (uploaded.size() > 0) {
                return true;
            }
        }
        // The book list counts even if it holds only the placeholder.
        return books.size() > 0;
    }

    /**
     * Retries one photo by hand, and only when no upload is in flight. Its entry is reset to null
     * so the result of this attempt can be stored, and the progress display is reset to 0.
     */
    public void uploadImage(String path) {

        if (uploadingMap.size() == 0) {
            // Replacing "error" with null lets later retry loops treat this photo as pending
            // again.
            uploadedUrls.put(path, null);
            updateUploadType(path, 0);  // 准备更新
            updateUploadProgress(0);  // 恢复初始进度0
            File file = BitmapUtils.getCompressedBitmapFile(path);
            if (file == null || file.length() == 0) {

                showToast2("您上传的图片有误，请检查之后再试!");
            } else {
                uploadFile(file);
                uploadingMap.put(path, true);
            }
        } else {
            showToast2("图片上传中，请稍后！");
        }
    }

    /**
     * Sets the upload state of the adapter item whose original path equals path. Server images
     * (empty path) and the "add" tile are skipped, and a null path matches nothing. States,
     * following updateUploadProgress: 1 uploading, 2 failed, 3 done.
     */
    public final void updateUploadType(String path, int type) {

        if (photoAdapter.getItems() != null && photoAdapter.getItems().size() > 0) {
            for (PhotoModel item : photoAdapter.getItems()) {
                if (!TextUtils.isEmpty(item.getOriginalPath())) {
                    if (!item.getOriginalPath().equals("add")) {

                        if (item.getOriginalPath().equals(path)) {
                            item.setUploadType(type);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one compressed file. Progress updates the grid, and success or failure is recorded
     * under the photo's original path before retryUploads starts the next pending photo.
     */
    public final void uploadFile(File file) {

        // This is the compressed file's path. For non-gif photos, localPathToUrl maps it back to
        // the original path; a gif path is used as the key directly.
        final String path = file.getAbsolutePath();
        ReaderApi.uploadThreadImage(file, 1,
                new ProgressCallback<ZHResponse<String>>() {

                    private void reportProgress(int progress) {
                        updateUploadProgress(progress);
                    }

                    @Override
                    public void onProgress(long total, long progress) {

                        if (uploadingMap == null) {
                            return;
                        }
                        // Example: 51200 of 204800 bytes gives 25. Values over 100 are dropped,
                        // and the UI is updated only while an upload is registered.
                        int percent = (int) (progress * 1.0 / total * 100);
                        if (percent > 100) return;
                        // The progress report is posted to the UI thread because it touches views.
                        if (uploadingMap.size() > 0) {

                            runOnUiThread(() -> reportProgress(percent));
                        }
                    }

                    @Override
                    public void onSuccess(ZHResponse<String> t) {
                        if (localPathToUrl == null) {
                            return;
                        }
                        if (t != null) {

                            String SUFFIX = "gif";
                            String mapPath;
                            // Non-gif results are keyed through localPathToUrl. If no mapping
                            // exists, the result is not stored and nothing further happens.
                            if (!BitmapUtils.getExtension(path).contains(SUFFIX)) {

                                mapPath = localPathToUrl.get(path);
                                updateUploadType(mapPath, 3);
                                // A null mapping has already matched no item in updateUploadType,
                                // so it returns here before the result is written.
                                if (mapPath == null)
                                    return;
                                uploadedUrls.put(mapPath, t.getResult());
                            } else {

                                mapPath = path;
                                updateUploadType(mapPath, 3);
                                uploadedUrls.put(mapPath, t.getResult());
                            }
                            // An empty result increases this path's count in tagCounts.
                            countTag(t.getResult(), mapPath);
                            // Clears the in-flight gate and starts the next photo that has no
                            // result.
                            retryUploads();
                        }
                        hasUploadedPhotos();
                        updateUploadProgress(0);
                        // Requests a garbage collection after each upload, since compressed
                        // bitmaps were just handled.
                        System.gc();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onDestroy nulls these maps, so a callback that arrives after the screen
                        // closed returns here.
                        if (localPathToUrl == null) {

                            return;
                        }
                        // 上传失败
                        String SUFFIX = "gif";
                        if (!BitmapUtils.getExtension(path).contains(SUFFIX)) {

                            String mapPath = localPathToUrl.get(path);
                            updateUploadType(mapPath, 2);
                            // Recording "error" keeps this photo out of the automatic retry loops
                            // and out of imageIds. The user can retry it by tapping the tile.
                            uploadedUrls.put(localPathToUrl.get(path), "error");
                        } else {

                            updateUploadType(path, 2);
                            uploadedUrls.put(path, "error");
                        }
                        // A failed upload still lets the next pending photo start.
                        retryUploads();
                        updateUploadProgress(0);
                    }
                });
    }

    /**
     * Counts server responses that carried no code for this path. A non-empty code leaves the
     * count unchanged.
     */
    public final void countTag(String code, String path) {

        if (TextUtils.isEmpty(code)) {
            Integer count = tagCounts.get(path);
            if (count == null) {
                count = 1;
            } else {
                count++;
            }
            tagCounts.put(path, count);
        }
    }

    /**
     * Clears the in-flight gate, then starts the first of the first 9 selected photos that has no
     * result yet. For example, for [p1 done, p2 "error", p3 null], p3 starts. A photo counted 3 or
     * more times in tagCounts is marked failed instead.
     */
    public final void retryUploads() {

        // Clearing the gate first is what lets this method, or the next resume, start a new
        // upload.
        uploadingMap.clear();
        int size = selectedPhotos.size();
        for (int i = 0; i < size; i++) {

            if (i < 9) { // "9" 表示动态允许发表的最多图片数量
                Integer count = tagCounts.get(selectedPhotos.get(i).getOriginalPath());  // 该图片上传返回空结果的次数
                if (count != null && count >= 3) {

                    updateUploadType(selectedPhotos.get(i).getOriginalPath(), 2);
                } else {
                    if (selectedPhotos.get(i).getOriginalPath().equals("add"))
                        continue;

                    // Only null means pending; "error" and real results are both non-null and are
                    // skipped.
                    if (uploadedUrls.get(selectedPhotos.get(i).getOriginalPath()) == null) {
                        //更换状态 并 重新上传
                        updateUploadType(selectedPhotos.get(i).getOriginalPath(), 0);
                        updateUploadProgress(0);
                        File file = BitmapUtils.getCompressedBitmapFile(selectedPhotos.get(i).getOriginalPath());
                        if (file != null && file.length() != 0) {
                            uploadFile(file);
                            uploadingMap.put(selectedPhotos.get(i).getOriginalPath(), true);
                            // Only one upload starts per call; the callback calls this method
                            // again for the next one.
                            break;
                        } else {
                            showToast2("您上传的图片有误，请检查之后再试!");
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs adapter item i with grid child i and shows its indicator. Type 1 shows the bar with
     * this progress, type 2 shows the failure text, type 3 hides both, and type 0 is left as it
     * is. Children that are not present are skipped.
     */
    public void updateUploadProgress(int progress) {

        try {
            List<PhotoModel> list = photoAdapter.getItems();
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    int type = list.get(i).getUploadType();
                    // Every tile in state 1 receives the same progress value.
                    View view = photoGrid.getChildAt(i);
                    if (view != null) {
                        ImageView uploadImg = (ImageView) view.findViewById(R.id.iv_gv_indicator);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_gv);
                        TextView tvProgress = (TextView) view.findViewById(R.id.pb_text);

                        switch (type) {

                            case 1:
                                // 上传图片
                                uploadImg.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                tvProgress.setVisibility(View.GONE);
                                // Errors from missing or mistyped child views are caught and only
                                // logged.
                                progressBar.setProgress(progress);
                                break;

                            case 2:
                                // 上传图片失败
                                uploadImg.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.VISIBLE);
                                break;

                            case 3:
                                // 上传图片成功

                                uploadImg.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the selection from a new photo list. shouldClearBefore=true (picker) keeps the
     * server images already in photos. shouldClearBefore=false (preview) takes server images from
     * the incoming list and keeps only their codes.
     */
    public final void setPhotos(List<PhotoModel> photoModels, boolean shouldClearBefore) {

        if (photoModels == null) {
            return;
        }
        // 初始化已选照片列表
        selectedPhotos.clear();
        Map<String, String> _uploaded = new LinkedHashMap<>();
        for (PhotoModel photo : photoModels) {

            // Entries with an image URL are server images and never join selectedPhotos.
            if (!TextUtils.isEmpty(photo.getImageUrl())) {
                // 服务器图片跳过
                continue;
            }
            String SUFFIX = "gif";
            // Records the cache-file path for non-gif photos so that upload callbacks can find the
            // original path.
            if (!BitmapUtils.getExtension(photo.getOriginalPath()).contains(SUFFIX)) {
                // 非 gif 图片记录缓存文件路径到原路径的映射
                localPathToUrl.put(BitmapUtils.getCachedFile(photo.getOriginalPath()).getAbsolutePath(), photo.getOriginalPath());
            }

            // Keeps known results and drops results for deselected photos. For example, results
            // {a:"x", b:"error"} with new list [a, c] become {a:"x", c:null}, with a in state 3
            // and c in state 0.
            if (uploadedUrls.get(photo.getOriginalPath()) != null) {
                if ("error".equals(uploadedUrls.get(photo.getOriginalPath()))) {
                    // 上传图片失败
                    photo.setUploadType(2);
                } else {

                    _uploaded.put(photo.getOriginalPath(), uploadedUrls.get(photo.getOriginalPath()));
                    photo.setUploadType(3);
                }
            } else {

                _uploaded.put(photo.getOriginalPath(), null);
                photo.setUploadType(0);
            }
            selectedPhotos.add(photo);
        }
        // 更新已上传图片
        uploadedUrls.clear();
        uploadedUrls.putAll(_uploaded);

        // Server images are placed before local ones. onRemoveClick relies on that order when it
        // treats the first positions as server images.
        List<PhotoModel> list = new ArrayList<>();
        // Server images are recognised by their empty original path, the marker set in
        // loadCommentData.
        if (shouldClearBefore) {

            // 保留已有的服务器图片
            for (PhotoModel item : photos) {
                if (TextUtils.isEmpty(item.getOriginalPath())) {

                    list.add(item);
                }
            }
        } else {

            // Codes whose image is no longer in the list are dropped, so imageIds stops sending
            // them.
            Map<String, String> localUrls = new TreeMap<>();
            for (PhotoModel item : photoModels) {
                // 添加服务器链接图片
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    item.setUploadType(3);
                    list.add(item);
                    String code = imageUrlToCode.get(item.getImageUrl());
                    if (!TextUtils.isEmpty(code)) {
                        localUrls.put(item.getImageUrl(), code);
                    }
                }
            }
            // 重置 远程图片链接
            imageUrlToCode.clear();
            imageUrlToCode.putAll(localUrls);
        }
        // 拼接更新后的图片集合
        list.addAll(selectedPhotos);

        // The "add" tile is not included here; updatePhotoPlaceholder appends it later.
        photos.clear();
        photos.addAll(list);
    }

    /**
     * Positions below the number of kept server codes are treated as server images, because they
     * come first in photos. Removing one also removes its code so it is not sent again.
     */
    @Override
    public void onRemoveClick(int position) {

        // Local photos sit after the server images, so they reach removePhoto.
        if (imageUrlToCode.size() > 0 && position < imageUrlToCode.size()) {
            imageUrlToCode.remove(photos.get(position).getImageUrl());  // 删除该待发布图片
            photos.remove(position);
            updatePhotoPlaceholder();
        } else {
            hasUploadedPhotos();
            removePhoto(position);
        }
    }

    /**
     * Removes a local photo along with its upload result, so isUploadIncomplete stays in step with
     * the selection.
     */
    public void removePhoto(int position) {

        try {

            if (uploadedUrls.get(photos.get(position).getOriginalPath()) != null) {
                uploadedUrls.remove(photos.get(position).getOriginalPath());
            }
            // The PhotoModel object taken from photos is removed from selectedPhotos.
            selectedPhotos.remove(photos.get(position));
            photos.remove(position);
            updatePhotoPlaceholder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the preview with every tile except the "add" tile. That tile is always last, so
     * position means the same photo in both lists. Edits made in the preview come back as a
     * PhotoListEvent.
     */
    public void previewPhoto(int position) {

        // Server images have an empty, non-null original path and pass this filter, so they are
        // previewed too.
        ArrayList<PhotoModel> _photos = new ArrayList<>();
        for (PhotoModel model : photos) {
            if (!model.getOriginalPath().equals("add")) {
                _photos.add(model);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", _photos);
        // "isShowDel" lets the preview delete photos.
        bundle.putInt("position", position);
        bundle.putBoolean("isShowDel", true);
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Opens the picker with the current local photos preselected. Its result arrives in
     * onPhotoResult.
     */
    public void openPhotoSelector() {

        try {

            hideKeyBoard(contentEdit);
            resetToolbar();
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            // The nine-photo limit includes kept server images. For example, 2 server images leave
            // room for 7 local photos.
            intent.putExtra("key_max", 9 - imageUrlToCode.size());  // 最多可以发表9张图片
            Bundle bundle = new Bundle();
            ArrayList<PhotoModel> selected = new ArrayList<>();
            for (PhotoModel model : photos) {
                if (TextUtils.isEmpty(model.getOriginalPath()) || model.getOriginalPath().equals("add"))
                    continue;

                selected.add(model);
            }
            bundle.putParcelableArrayList("selected", selected);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            photoPickerLauncher.launch(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the book picker with the real books. The placeholder is removed first so it is not
     * sent, and the next onResume adds it back.
     */
    public void openRecommendBook() {

        hideKeyBoard(contentEdit);
        resetToolbar();
        Intent intent = new Intent(this, RecommendBookActivity.class);
        Bundle bundle = new Bundle();
        // Only a trailing placeholder is removed, which is where updateBookPlaceholder puts it.
        if (books.size() > 0 && books.get(books.size() - 1).getBookId() == -1) {
            books.remove(books.size() - 1);
        }
        bundle.putSerializable("books", (Serializable) books);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        bookPickerLauncher.launch(intent);
    }

    /**
     * Asks the user to bind a phone number through the login helper, using a default message when
     * the server sent none. It does nothing if the activity is no longer valid.
     */
    public final void showBindPhoneDialog(String msg) {

        if (ClickUtils.isActivityValid(this)) {
            if (TextUtils.isEmpty(msg)) {

                msg = "根据相关法规政策，发布内容需绑定手机号，请先完成手机号绑定";
            }
            LoginHelper.getInstance().loginWithParams(this, 1, true, msg, "确定", "取消");
        }
    }

    /**
     * Back with text in the content box asks before leaving; with no text it closes at once. A
     * repeat count of 0 makes holding the key act only once, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (!TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {

                hideKeyBoard(contentEdit);
                showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The keyboard is hidden on every close path, including the response callbacks.
     */
    @Override
    public void finish() {
        hideKeyBoard(contentEdit);
        super.finish();
    }

    /**
     * Switches between the open emoji panel and the keyboard. Opening the panel hides the keyboard
     * now and shows the panel 200 ms later.
     */
    public final void onAddButtonClick() {

        if (emojiPanel.getVisibility() == View.VISIBLE) {

            showKeyBoard(contentEdit);
            resetToolbar();
        } else {

            delayShowTools();
            hideKeyBoard(contentEdit);
        }
    }

    /**
     * Inserts the chosen emoji's text at the cursor, or appends it when the cursor is at or past
     * the end. The delete icon instead removes the character before the cursor, or a whole "[...]"
     * token.
     */
    @Override
    public void onEmojiSelected(ChatEmoji emoji) {

        int index = contentEdit.getSelectionStart();
        // Example: in "ab[smile]" with the cursor at 9, the "]" before the cursor and the "[" at 2
        // cause characters 2 to 9 to be removed, leaving "ab".
        if (emoji.getId() == R.drawable.face_del_icon) {

            String s1 = contentEdit.getEditableText().toString();
            if (index > 0) {
                // Searches backwards for "[" starting from the character before the cursor.
                int position = s1.lastIndexOf("[", index - 1);
                if ("]".equals(s1.substring(index - 1, index)) && position >= 0) {
                    //删除整个表情
                    contentEdit.getEditableText().delete(position, index);
                    return;
                } else {
                    //删除一个字符
                    contentEdit.getEditableText().delete(index - 1, index);
                }
            }
        }
        Editable editable = contentEdit.getEditableText();
        // Only emojis with text are inserted. After a single-character delete, insertion runs only
        // if the delete icon itself has text.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {

            // A cursor at the end, or no cursor (-1), appends instead of inserting.
            if (index < 0 || index >= editable.length()) {

                editable.append(emoji.getCharacter());
            } else {

                editable.insert(index, emoji.getCharacter());
            }
        }
    }

    /**
     * Registered only on the title box: its cursor is shown only while it has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        titleEdit.setCursorVisible(hasFocus);
    }

    /**
     * Handles every toolbar and form click. The early returns record the analytics event
     * themselves, because they skip the tracking call at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        switch (view.getId()) {

            // Cancel behaves like Back: with text it shows the leave dialog, otherwise it closes.
            case R.id.comment_edit_cancel_btn:
                String content = contentEdit.getEditableText().toString().trim();
                if (!TextUtils.isEmpty(content)) {

                    hideKeyBoard(contentEdit);
                    showExitDialog();
                } else {
                    finish();  // 直接返回
                }
                break;

            // The first attempt sends an empty code. If the server then asks for one, the callback
            // opens the captcha dialog.
            case R.id.comment_edit_btn_comment:
                if (comment == null) {
                    submitComment("");
                } else {
                    confirmSubmit("");
                }
                break;

            case R.id.clear_title_icon:
                titleEdit.setText("");
                break;

            case R.id.comment_edit_ci_emoji:
            case R.id.comment_edit_ci_keyboard:
                onAddButtonClick();
                break;

            // From the @ button the picker is opened with the pending flag set, so onAtUserEvent
            // adds the "@" itself.
            case R.id.comment_edit_ci_at:

                // The button allows a new mention only while the text has fewer than 10 "@".
                if (countAtSymbols() >= 10) {
                    showToast2("已达@用户个数上限");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                atOrTopicPending = true;
                ActivityNavigator.startActivity(this.context, AtUserActivity.class);
                break;

            case R.id.comment_edit_ci_topic:

                // The topic cap uses the distinct topics found by the last highlight pass.
                if (topics.size() >= 10) {
                    showToast2("已达话题个数上限");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                atOrTopicPending = true;
                TopicsSearchActivity.startActivity(context, circleId);
                break;

            // A tap in the content box shows the bar, and closes the emoji panel if the keyboard
            // is active.
            case R.id.comment_edit_et_comment:
                showBottomBar();
                if (inputMethodManager.isActive(contentEdit) && emojiPanel.getVisibility() == View.VISIBLE) {
                    emojiButton.setVisibility(View.VISIBLE);
                    keyboardButton.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.GONE);
                }
                break;

            // Adds one vote option row and scrolls to it.
            case R.id.bottom_add_layout:

                // 21 rows means the title plus 20 options, the maximum.
                if (voteItemsLayout.getChildCount() == 21) {
                    showToast2("最多可以添加20项");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The row count is also the next index; for example, 4 rows make the new row index
                // 4.
                addVoteItem(voteItemsLayout.getChildCount());
                // Posting the scroll lets it run after the new row has been added to the layout.
                SafeHandler.postToMainThread(new ScrollToBottomRunnable(this));
                break;

            // Flips the title row and divider between shown and hidden, and sets the toggle's
            // label.
            case R.id.tv_title_visible:
                titleToggleText.setText(titleHidden ? "隐藏标题" : "添加标题");
                titleLayout.setVisibility(titleHidden ? View.VISIBLE : View.GONE);
                titleDivider.setVisibility(titleHidden ? View.VISIBLE : View.GONE);
                titleHidden = !titleHidden;
                break;
        }
        // Records every click that reached the end of the switch for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The keyboard is hidden whenever the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyBoard(contentEdit);
    }

    /**
     * content 高亮话题和@
     */
    public void highlightSpecialText() {
        // Rebuilds topics from scratch, colours the whole text with a base colour, then colours
        // "@word" mentions and "#...#" topics of 1 to 40 non-# characters.
        topics.clear();
        String content = contentEdit.getEditableText().toString();
        int fullLength = content.length();
        // 先给整串文字设置默认颜色
        contentEdit.getEditableText().setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, 2131099905)), 0, fullLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each carriage return becomes one newline, so the length stays the same and match offsets
        // in s are valid positions in the Editable.
        String s = content.replaceAll("\\r", "\\\n"); // 将 \r 替换为 \n
        SpannableString spannableString = new SpannableString(s);
        // "\w+" stops at the first non-word character, so only the word part after "@" is
        // coloured.
        Pattern pattern = Pattern.compile("@\\w+", Pattern.CASE_INSENSITIVE);
        Pattern pattern2 = Pattern.compile("#([^#]{1,40})#", Pattern.CASE_INSENSITIVE);
        try {
            highlightMentions(spannableString, pattern, 0);
            highlightTopics(spannableString, pattern2, 0);
        } catch (Exception ex) {
            Log.e("dealExpression", ex.getMessage());
        }
    }

    public final void highlightMentions(SpannableString spannableString, Pattern pattern, int position) {

        Editable editable = contentEdit.getEditableText();
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {

            String group = matcher.group();
            // Each recursive call rescans from the start, so matches before position are skipped.
            if (matcher.start() < position) {    //前面已经处理过了
                continue;
            }
            int length = group.length();
            int to = matcher.start() + length;
            editable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.circle_topic)),matcher.start(), to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The recursion ends when a match reaches the end of the text or no later match is
            // found.
            if (to < spannableString.length()) {
                highlightMentions(spannableString, pattern, to);
            }
            break;
        }
    }

    /**
     * Colours "#...#" topics one at a time, in the same recursive way as highlightMentions, and
     * records each distinct match in topics.
     */
    public final void highlightTopics(SpannableString spannableString, Pattern pattern, int position) {
        Editable editable = contentEdit.getEditableText();

        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String group = matcher.group();
            // Matches containing "@" are neither coloured nor counted.
            if (matcher.start() < position || group.contains("@")) {    //前面已经处理过了或包含@用户
                continue;
            }
            int length = group.length();
            int to = matcher.start() + length;
            editable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.circle_topic)), matcher.start(),to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Duplicates are coloured but recorded once. For example, "#a# x #a#" leaves topics as
            // ["#a#"].
            if (!topics.contains(group)) {
                topics.add(group);
            }
            if (to < spannableString.length()) {
                highlightTopics(spannableString, pattern, to);
            }
            break;
        }
    }

    /**
     * 插入话题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicEvent(TopicsEvent topicsEvent) {
        // Inserts "#topic# " at the cursor. A null topic only gives the focus back to the content
        // box.
        TopicsBean topicsBean = topicsEvent.getTopics();
        if (topicsBean == null) {
            contentEdit.setFocusable(true);
            contentEdit.requestFocus();
            return;
        }
        int start = contentEdit.getSelectionStart();
        // The cursor ends just after the closing "#". For example, in "hi#" with the cursor at 3
        // and topic "book", the typed "#" is removed, giving "hi#book# " with the cursor at 8.
        int topicSize = topicsBean.getContent().length() + 2;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentEdit.getText());
        String topicAdd = "#" + topicsBean.getContent() + "#";
        // When the picker was opened by typing "#", that typed character is removed first, so the
        // topic's own "#" replaces it.
        if (!atOrTopicPending) {
            spannableStringBuilder.replace(start - 1, start, "");
            start = start - 1;
        }
        // The topic and a following space are inserted; the space keeps the closing "#" apart from
        // later text.
        spannableStringBuilder.insert(start, new SpannableStringBuilder(topicAdd));
        spannableStringBuilder.insert(start + topicAdd.length(), " ");
        contentEdit.setText(spannableStringBuilder);
        contentEdit.setSelection(start + topicSize);

        contentEdit.setFocusable(true);
        contentEdit.requestFocus();
    }

    /**
     * at用户
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtUserEvent(AtUserEvent atUserEvent) {
        // Inserts a mention at the cursor. A null user only gives the focus back to the content
        // box.
        AtUserBean userBean = atUserEvent.getUser();
        if (userBean == null) {
            contentEdit.setFocusable(true);
            contentEdit.requestFocus();
            return;
        }
        int start = contentEdit.getSelectionStart();
        int topicSize = userBean.getNickName().length() + 2;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentEdit.getText());
        // From the button the "@" is included. After a typed "@" only the name is added. Both
        // forms end with a space, and one more space is inserted after it.
        String topicAdd = atOrTopicPending ? "@" + userBean.getNickName() + " " : userBean.getNickName() + " ";
        spannableStringBuilder.insert(start, topicAdd);
        spannableStringBuilder.insert(start + topicAdd.length(), " ");
        contentEdit.setText(spannableStringBuilder);
        // For example, after a typed "@" in "hi@" with the user "amy", the text becomes "hi@amy  "
        // and the cursor moves to 3+5=8.
        contentEdit.setSelection(start + topicSize);
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();
    }

    /**
     * Photos changed in the preview replace the selection, with server images taken from the
     * event's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePhotosEvent(PhotoListEvent photoListEvent) {
        setPhotos(photoListEvent.getPhotos(), false);
    }

    /**
     * Nulling the upload maps makes late upload callbacks return early through their null checks.
     * The temporary image folder is then emptied.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        // tagCounts is final and not nulled; the callbacks check the other maps before reaching
        // it.
        uploadedUrls = null;
        uploadingMap = null;
        localPathToUrl = null;
        voteItems = null;
        imageUrlToCode = null;
        // 清理缓存
        BitmapUtils.clearDirectory(FileUtils.getTempImageDir());
        overridePendingTransition(0, R.anim.hold_w);
    }

    /**
     * setListeners dereferences the views and adapters, so they must exist once super.onCreate
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The open animation is applied right after the listeners are set.
        setListeners();
        overridePendingTransition(R.anim.slide_right_in, R.anim.hold);

        // Activity-result launchers must be registered before the activity starts, which is why
        // they are set up in onCreate.
        bookPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEditImagesResult
        );
        photoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPhotoResult
        );
    }

    /**
     * Enforces a length limit on one text box and, on single-character input, opens the at-user or
     * topic picker and refreshes highlighting. limit == 30 is how it tells the title box from the
     * content box.
     */
    public class TextLimitWatcher implements TextWatcher {

        public final EditText editText;
        public final int limit;
        public final boolean skipAt;

        public TextLimitWatcher(EditText editText, int limit) {
            this(editText, limit, false);
        }

        public TextLimitWatcher(EditText editText, int limit, boolean skipAt) {
            this.editText = editText;
            this.limit = limit;
            this.skipAt = skipAt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every change. The trigger check below looks only at one-character insertions, so
         * pastes and deletions do not open a picker.
         */
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            // 判断是否有待上传图片
            hasUploadedPhotos();

            // The typed character is read at start. The cursor used for undoing it always comes
            // from the content box, and skipAt is set for the title so the picker triggers never
            // run there.
            if (count == 1 && !TextUtils.isEmpty(sequence)) {
                int index = contentEdit.getSelectionStart();
                char current = sequence.toString().charAt(start);
                if (!skipAt && current == '@') {

                    // The count already includes the "@" just typed. For example, 10 earlier
                    // mentions plus the new one make 11, and the new "@" is removed.
                    if (CommentActivity.getAtCount(CommentActivity.this) > 10) {
                        showToast2("已达@用户个数上限");
                        contentEdit.getEditableText().delete(index - 1, index);
                        return;
                    }
                    atOrTopicPending = false;
                    ActivityNavigator.startActivity(context, AtUserActivity.class);
                }
                if (!skipAt && current == '#') {

                    if (CommentActivity.getTopics(CommentActivity.this).size() >= 10) {
                        showToast2("已达话题个数上限");
                        contentEdit.getEditableText().delete(index - 1, index);
                        return;
                    }
                    atOrTopicPending = false;
                    TopicsSearchActivity.startActivity(context, CommentActivity.getCircleId(CommentActivity.this));
                }
                highlightSpecialText();
            }
        }

        /**
         * Updates the clear-title icon or the submit button's look, then cuts text that exceeds
         * the limit and refreshes the highlighting.
         */
        @Override
        public void afterTextChanged(Editable editable) {

            Editable editable2 = editText.getText();
            int length = editText.getText().length();

            // For the title, the clear icon shows only when there is text. For content, the submit
            // button switches between its active and inactive backgrounds.
            if (limit == 30) {
                CommentActivity.getClearTitleIcon(CommentActivity.this).setVisibility((length > 0) ? View.VISIBLE : View.GONE);
            } else {

                CommentActivity.getSubmitButton(CommentActivity.this).setBackgroundResource(length > 0 ? R.drawable.green_btn_sel : R.drawable.green_btn_nor);
            }
            // For example, 32 characters in the title are cut to the first 30 and the cursor is
            // moved back to 30 at most.
            if (length > limit) {
                int selectionEnd = Selection.getSelectionEnd(editable2);
                String tmp = editable2.toString();
                String stringNeeded = tmp.substring(0, limit);
                // setText calls this watcher again, but the new length equals the limit, so the
                // cut does not repeat.
                editText.setText(stringNeeded);
                editable2 = editText.getText();
                int i = editable2.length();
                if (selectionEnd > i) {
                    selectionEnd = i;
                }
                Selection.setSelection(editable2, selectionEnd);
                if (limit == 30) {
                    showToast2("标题不能超过30个字");
                } else {
                    showToast2("内容不能超过5000个字");
                }
            }
            highlightSpecialText();
        }
    }

    /**
     * Posted after a vote row is added. It scrolls to the bottom once the row is in the layout,
     * and does nothing if the screen is gone.
     */
    public static class ScrollToBottomRunnable implements Runnable {

        public final Reference<CommentActivity> activityRef;

        public ScrollToBottomRunnable(CommentActivity editActivity) {
            activityRef = new WeakReference<>(editActivity);
        }

        @Override
        public void run() {
            CommentActivity editActivity = activityRef.get();
            if (editActivity == null) return;
            CommentActivity.getScrollView(editActivity).fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Run 200 ms after delayShowTools. It switches the toolbar to emoji mode and shows the panel,
     * and does nothing if the screen is gone.
     */
    public static class ShowViewsRunnable implements Runnable {

        public final Reference<CommentActivity> activityRef;

        public ShowViewsRunnable(CommentActivity editActivity) {
            activityRef = new WeakReference<>(editActivity);
        }

        @Override
        public void run() {
            CommentActivity editActivity = activityRef.get();
            if (editActivity == null) return;
            CommentActivity.getEmojiButton(editActivity).setVisibility(View.GONE);
            CommentActivity.getKeyboardButton(editActivity).setVisibility(View.VISIBLE);
            CommentActivity.getToolbarLayout(editActivity).setVisibility(View.VISIBLE);
            CommentActivity.getEmojiPanel(editActivity).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The static helpers below give nested classes access to members, and most of them simply
     * forward to one member.
     */
    public static void putImageCode(CommentActivity editActivity, String code, String path) {
        editActivity.countTag(code, path);
    }

    public static void refreshUploadState(CommentActivity editActivity) {
        editActivity.retryUploads();
    }

    public static void setUploadTypeOf(CommentActivity editActivity, String originalPath, int type) {
        editActivity.updateUploadType(originalPath, type);
    }

    public static void refreshBooks(CommentActivity editActivity) {
        editActivity.updateBookPlaceholder();
    }

    public static List getBooks(CommentActivity editActivity) {
        return editActivity.books;
    }

    public static BookAdapter getBookAdapter(CommentActivity editActivity) {
        return editActivity.bookAdapter;
    }

    /**
     * Sets the pending flag and returns the value it was given.
     */
    public static boolean setAtPending(CommentActivity editActivity, boolean atOrTopicPending) {
        editActivity.atOrTopicPending = atOrTopicPending;
        return atOrTopicPending;
    }

    public static void showAuthDialog(CommentActivity editActivity) {
        editActivity.showSubmitDialog();
    }

    public static void showErrorMessage(CommentActivity editActivity, String message) {
        editActivity.showBindPhoneDialog(message);
    }

    /**
     * The three failure helpers all call unregisterListeners from the base class.
     */
    public static void onEditFailed(CommentActivity editActivity) {
        editActivity.unregisterListeners();
    }

    public static void onPublishFailed(CommentActivity editActivity) {
        editActivity.unregisterListeners();
    }

    public static void onCommentFailed(CommentActivity editActivity) {
        editActivity.unregisterListeners();
    }

    public static long getCircleId(CommentActivity editActivity) {
        return editActivity.circleId;
    }

    public static List getTopics(CommentActivity editActivity) {
        return editActivity.topics;
    }

    /**
     * Direct access to the upload maps; they return null after onDestroy.
     */
    public static Map getUploadedUrls(CommentActivity editActivity) {
        return editActivity.uploadedUrls;
    }

    public static Map getUploadingMap(CommentActivity editActivity) {
        return editActivity.uploadingMap;
    }

    public static ScrollView getScrollView(CommentActivity editActivity) {
        return editActivity.scrollView;
    }

    public static FilterImageButton getEmojiButton(CommentActivity editActivity) {
        return editActivity.emojiButton;
    }

    public static FilterImageButton getKeyboardButton(CommentActivity editActivity) {
        return editActivity.keyboardButton;
    }

    public static RelativeLayout getToolbarLayout(CommentActivity editActivity) {
        return editActivity.toolbarLayout;
    }

    public static RelativeLayout getEmojiPanel(CommentActivity editActivity) {
        return editActivity.emojiPanel;
    }

    public static Map getVoteItems(CommentActivity editActivity) {
        return editActivity.voteItems;
    }

    public static CommentEditText getContentEdit(CommentActivity editActivity) {
        return editActivity.contentEdit;
    }

    public static Map getLocalPathMap(CommentActivity editActivity) {
        return editActivity.localPathToUrl;
    }

    public static int getAtCount(CommentActivity editActivity) {
        return editActivity.countAtSymbols();
    }

    public static TextView getSubmitButton(CommentActivity editActivity) {
        return editActivity.submitButton;
    }

    public static ImageView getClearTitleIcon(CommentActivity editActivity) {
        return editActivity.clearTitleIcon;
    }
}
