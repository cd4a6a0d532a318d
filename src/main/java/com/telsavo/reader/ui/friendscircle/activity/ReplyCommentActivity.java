/*
 * Lets the user compose a reply in a circle thread and post it. A floor reply is text only, with a
 * 200-character limit. Any other reply allows 1000 characters and can carry either uploaded photos
 * or recommended books. startActivity packs the ids into extras, and initData reads them back.
 * onResume starts pending photo uploads, whose callbacks record the server result per original
 * path in uploadStatusMap. sendReply validates text and attachments before sendComment posts
 * through ReaderApi, and a success broadcasts FloorPostedEvent. pageMode is shared state that
 * picks photo or book handling, and updateContentVisibility keeps it in step with the photos and
 * books lists.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.AtUserBean;
import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.FloorBean;
import com.telsavo.reader.net.bean.NetFloorBean;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.CommentEditText;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.NoScrollGridView;

import app.event.AtUserEvent;
import app.event.FloorPostedEvent;
import app.event.PhotoListEvent;
import app.util.callback.Worker2;
import app.net.api.ProgressCallback;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.BookAdapter;
import app.friends.adapter.PhotoGridAdapter;
import app.ui.dialog2.CaptchaDialog;
import app.login.LoginHelper;
import app.toast.ToastUtils;
import app.util.unicode.Logger;
import app.util4.ActivityNavigator;
import app.util4.ActivityNavigator2;
import app.util4.BitmapUtils;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.EmojiManager;
import app.util4.EmojiPanel;
import app.util4.FileUtils;
import app.util4.PermissionUtils;
import app.util4.SafeHandler;
import app.core.main.util.SpecialCharFilter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplyCommentActivity extends BaseCircleActivity implements View.OnClickListener, EmojiPanel.OnEmojiSelectedListener {

	/**
	 * Page modes: no attachment, photos attached, or books attached. onResume and sendReply branch
	 * on them.
	 */
	private final static int PAGE_CONTENT_WITHOUT_BOTTOMBAR = 1001;
	private final static int PAGE_CONTENT_PHOTO = 1002;
	private final static int PAGE_CONTENT_RECOMEND_BOOK = 1003;
	/**
	 * Sent to PhotoSelectorActivity as "key_max". It is static and public, so a change applies to
	 * every instance of this screen.
	 */
	public static int maxPhotoCount = 1;
	public TextView sendButton;
	public FilterImageButton emojiButton;
	public FilterImageButton keyboardButton;
	public RelativeLayout emojiPanel;
	public CommentEditText commentEditText;
	public FilterImageButton bookButton;
	public FilterImageButton photoButton;
	public LinearLayout inputBar;
	public NoScrollGridView photoGrid;
	/**
	 * True when the @ button opened the user picker, so onAtUserEvent must insert the '@' itself.
	 * False when the user typed '@' and it is already in the text.
	 */
	public boolean isAtMode;
	public InputMethodManager inputMethodManager;
	public boolean isFloorReply;
	public boolean whiteAuthority;
	public long circleId;
	public long commentId;
	public long postThreadId;
	public long replyPostId;
	public FilterImageButton atButton;
	public RelativeLayout toolbarContainer;
	public long beRepliedUserId;
	public int pageMode = PAGE_CONTENT_WITHOUT_BOTTOMBAR;
	public int maxTextLength;
	/**
	 * May end with a placeholder item whose original path is "add"; sendReply leaves it out of the
	 * upload count. onUpdatePhotosEvent replaces the list object rather than copying into it.
	 */
	public List<PhotoModel> photos = new ArrayList<>();
	public PhotoGridAdapter photoAdapter;
	public final List<BookBean> books = new ArrayList<>();
	public BookAdapter bookAdapter;
	public String photoIds;
	/**
	 * Keyed by a photo's original path. A null value means pending, "error" means the upload
	 * failed, and any other value is the server result later joined into photoIds. The
	 * LinkedHashMap keeps insertion order for that join.
	 */
	public Map<String, String> uploadStatusMap = new LinkedHashMap<>();
	/**
	 * Maps a non-gif photo's cached file path back to its original path, so that upload callbacks,
	 * which only know the uploaded file's path, can find the right photo entry.
	 */
	public Map<String, String> photoPathMap = new HashMap<>();
	public long bookId;
	public long chapterId;
	/**
	 * Comma-joined book ids filled by buildBookIds. It stays null unless book mode ran before
	 * posting.
	 */
	public String bookIds;

	/**
	 * -1 marks an argument as absent, and its extra is then left out. initData falls back to -1
	 * for the ids but to 0 for bookId and chapterId. The books list is put in a separate bundle,
	 * which putExtras merges in, so its concrete list must be Serializable.
	 */
	public static void startActivity(Context context, long circleId, long commentId, long postThreadId,
									 String userName, boolean whiteAuthority, List<BookBean> books,
									 boolean isFloorReply, long replyPostId, long beRepliedUserId, long bookId, long chapterId) {
		Intent intent = new Intent(context, ReplyCommentActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("circleId", circleId);
		if (commentId != -1) {
			intent.putExtra("commentId", commentId);
		}
		if (postThreadId != -1) {
			intent.putExtra("postThreadId", postThreadId);
		}
		if (!TextUtils.isEmpty(userName)) {
			intent.putExtra("userName", userName);
		}
		intent.putExtra("whiteAuthority", whiteAuthority);
		if (books != null) {
			bundle.putSerializable("books", (Serializable) books);
		}
		intent.putExtra("isFloorReply", isFloorReply);
		if (replyPostId != -1) {
			intent.putExtra("replyPostId", replyPostId);
		}
		if (beRepliedUserId != -1) {
			intent.putExtra("beRepliedUserId", beRepliedUserId);
		}
		if (bookId != -1) {
			intent.putExtra("bookId", bookId);
		}
		if (chapterId != -1) {
			intent.putExtra("chapterId", chapterId);
		}
		intent.putExtras(bundle);
		ActivityNavigator2.INSTANCE.startActivity(context, intent);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("发表回复");
		sendButton = (TextView) findViewById(R.id.send_button);
		commentEditText = (CommentEditText) findViewById(R.id.comment_edittext);
		photoGrid = (NoScrollGridView) findViewById(R.id.photo_gridview);
		emojiButton = (FilterImageButton) findViewById(R.id.btn_emoji);
		keyboardButton = (FilterImageButton) findViewById(R.id.btn_keyboard);
		bookButton = (FilterImageButton) findViewById(R.id.bookrecommend_button);
		atButton = (FilterImageButton) findViewById(R.id.btn_at);
		photoButton = (FilterImageButton) findViewById(R.id.photo_button);
		inputBar = (LinearLayout) findViewById(R.id.inputBar);
		emojiPanel = (RelativeLayout) findViewById(R.id.containter_emojicons);
		toolbarContainer = (RelativeLayout) findViewById(R.id.rl_container_bottom_toolbar);
		// The emoji panel is built in code inside the container, and this activity receives its
		// selections through onEmojiSelected.
		EmojiPanel panel = new EmojiPanel(context);
		panel.attachTo(emojiPanel);
		panel.setListener(this);
	}

	/**
	 * 判断回复的内容是否符合要求
	 */
	public boolean hasValidContent() {
		// Only finished uploads count: a status that is non-null and not "error". Text is not
		// checked here. The temporary map is only measured, and several callers ignore the result.
		// With one photo whose status is "error" and no books, this returns false.
		if (uploadStatusMap.size() > 0) {
			Map map = new LinkedHashMap<String, String>();
			for (PhotoModel photo : photos) {
				if (uploadStatusMap.get(photo.getOriginalPath()) != null
						&& !"error".equals(uploadStatusMap.get(photo.getOriginalPath()))) {
					map.put(photo.getOriginalPath(), uploadStatusMap.get(photo.getOriginalPath()));
				}
			}
			if (map.size() > 0) {
				return true;
			}
		}
		if (books.size() > 0) {
			return true;
		}
		return false;

	}

	/**
	 * Upload types used in this file are 0 new, 1 uploading, 2 failed and 3 uploaded. A null path
	 * matches no item, so a failed photoPathMap lookup leaves every photo unchanged.
	 */
	public final void setPhotoUploadType(String path, int uploadType) {
		if (photoAdapter.getItems() != null && photoAdapter.getItems().size() > 0) {
			for (PhotoModel item : photoAdapter.getItems()) {
				if (item.getOriginalPath().equals(path)) {
					item.setUploadType(uploadType);
				}
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Watches the comment box to open the @ picker, cap the text length and recolour the send
	 * button.
	 */
	public class CommentTextWatcher implements TextWatcher {
		public final EditText editText;
		public final int maxLength;

		public CommentTextWatcher(EditText editText, int maxLength) {
			this.editText = editText;
			this.maxLength = maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			hasValidContent();
			// Only single-character insertions are checked, so pasted text containing '@' does not
			// open the picker.
			if (count == 1 && !TextUtils.isEmpty(charSequence)) {
				int position = commentEditText.getSelectionStart();
				char s = charSequence.toString().charAt(start);
				if (s == '@') {
					// The count already includes the '@' just typed. With ten mentions present, a
					// new one makes 11, so it is removed again, keeping at most ten.
					int atCount = countAtMentions();
					if (atCount > 10) {
						showToast2("已达@用户个数上限");
						// Assumes the cursor sits right after the typed '@'.
						commentEditText.getText().delete(position - 1, position);
						return;
					}
					isAtMode = false;
					ActivityNavigator.openActivity(context, AtUserActivity.class);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// This is the full text length, not a cursor position.
			int selectionEnd = editText.getText().length();
			sendButton.setBackgroundResource(selectionEnd > 0 ? R.drawable.bg_card_blue : R.drawable.bg_card_white);
			// Truncation calls setText, which runs this watcher again, but the length is then
			// exactly maxLength, so it does not loop. Example: with maxLength 200 and a paste that
			// reaches 205 characters with the cursor at 205, the text is cut to 200 and the cursor
			// clamped to 200.
			if (selectionEnd > maxLength) {
				Editable text = editText.getText();
				int selEndIndex = Selection.getSelectionEnd(text);
				//截取新字符串
				String newStr = text.toString().substring(0, maxLength);
				editText.setText(newStr);
				text = editText.getText();
				int newLen = text.length();
				if (selEndIndex > newLen) {
					selEndIndex = text.length();
				}
				//新字符串的2次setSelection
				Selection.setSelection(text, selEndIndex);
				showToast2("内容不能超过" + maxTextLength + "个字");
			}
		}
	}

	public final void uploadImage(final File file) {

		// This is the compressed file's path, not the photo's original path. For non-gif images it
		// must be translated through photoPathMap.
		final String path = file.getAbsolutePath();
		ReaderApi.uploadThreadImage(file, 2, new ProgressCallback<ZHResponse<String>>() {

			@Override
			public void onSuccess(ZHResponse<String> zhResponse) {
				// onDestroy nulls this map, so a callback arriving after the screen closed returns
				// here without touching state.
				if (photoPathMap == null) {
					return;
				}
				if (zhResponse != null) {
					// Gif files are uploaded from their original path and key the maps directly.
					// Other formats go through the cached-path lookup.
					if (!BitmapUtils.getExtension(path).contains("gif")) {
						setPhotoUploadType(photoPathMap.get(path), 3);
						uploadStatusMap.put(photoPathMap.get(path), zhResponse.getResult());
					} else {
						setPhotoUploadType(path, 3);
						uploadStatusMap.put(path, zhResponse.getResult());
					}
				}
				hasValidContent();
				// The adapter refresh is posted to the main thread because the callback thread is
				// not guaranteed to be the UI thread.
				SafeHandler.postToMainThread(() -> refreshPhotoAdapterOnSuccess());
				System.gc();
			}

			private void refreshPhotoAdapterOnSuccess() {
				photoAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable throwable) {
				if (photoPathMap == null) {
					return;
				}
				if (!BitmapUtils.getExtension(path).contains("gif")) {
					setPhotoUploadType(photoPathMap.get(path), 2);
					uploadStatusMap.put(photoPathMap.get(path), "error");
				} else {
					setPhotoUploadType(path, 2);
					uploadStatusMap.put(path, "error");
				}
				SafeHandler.postToMainThread(() -> refreshPhotoAdapterOnError());
			}

			private void refreshPhotoAdapterOnError() {
				photoAdapter.notifyDataSetChanged();
			}

			@Override
			public void onProgress(long total, long progress) {
				// Converts bytes to a percentage, e.g. 500 of 2000 gives 25. A zero total yields
				// NaN or Infinity in double arithmetic, which casts to 0 or Integer.MAX_VALUE; the
				// guard below drops the latter.
				int count = (int) ((progress * 1.0 / total) * 100);
				Logger.logErrorChunked("onUploadProcess", "total = " + total + "  progress = " + progress + "  count = " + count);
				if (count <= 100) {
					SafeHandler.postToMainThread(() -> showUploadProgress(count));
				}
			}

			private void showUploadProgress(int count) {
				// Every item currently uploading receives the same percentage.
				updateUploadProgress(count);
			}
		});

	}

	@Override
	public void onEmojiSelected(ChatEmoji chatEmoji) {
		int position = commentEditText.getSelectionStart();

		// The delete key removes text before the cursor, then still reaches the insertion step
		// below.
		if (chatEmoji.getId() == R.drawable.del_expression) {
			String text = commentEditText.getText().toString();
			if (position > 0) {
				// With a ']' just before the cursor, the whole bracketed emoji code back to the
				// nearest '[' before it is deleted as one unit.
				String lastString = text.substring(position - 1, position);
				if ("]".equals(lastString) && text.lastIndexOf("[", position - 1) >= 0) {
					int index = text.lastIndexOf("[", position - 1);
					commentEditText.getText().delete(index, position);
					return;
				}
				commentEditText.getText().delete(position - 1, position);
			}
		}
		Editable edt = commentEditText.getEditableText();
		if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
			// Inserts at the cursor unless the cursor is at the end or absent (-1), in which case
			// it appends. Example: with "abc" and the cursor at 1, the emoji goes between "a" and
			// "bc".
			if (position >= 0 && position < edt.length()) {
				edt.insert(position, chatEmoji.getCharacter());
			} else {
				edt.append(chatEmoji.getCharacter());
			}
		}

	}

	public final void toggleEmojiPanel() {
		if (emojiPanel.getVisibility() == View.VISIBLE) {
			showKeyBoard(commentEditText);
			hideEmojiPanel();
		} else {
			// The panel is shown after a 200 ms delay while the keyboard is hidden at once, so the
			// two do not appear together.
			scheduleShowEmojiPanel();
			hideKeyBoard(commentEditText);
		}
	}

	public final void scheduleShowEmojiPanel() {
		SafeHandler.postToMainThreadDelayed(() -> showEmojiPanel(), 200L);
	}

	/**
	 * Type 1 opens the photo selector and type 2 previews the photo at position. reset asks the
	 * user to grant storage access, and abort runs the chosen action only when external storage is
	 * mounted.
	 */
	public final void requestPermissionForPhoto(final int type, final int position) {

		PermissionUtils.requestStoragePermission(this, new Worker2() {

			@Override
			public void reset() {
				super.reset();
				ToastUtils.showLong(context, "请授权存储权限！");
			}

			@Override
			public void abort() {
				if (isExternalStorageMounted()) {
					if (type == 1) {
						openPhotoSelector();
					} else if (type == 2) {
						openPhotoPreview(position);
					}
				} else {
					ToastUtils.showLong(context, "设备没有SD卡！");
				}
			}
		});

	}

	public void openBookRecommend() {
		hideKeyBoard(commentEditText);
		hideEmojiPanel();

		Intent intent = new Intent(this, RecommendBookActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("books", (Serializable) books);
		intent.putExtras(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Request code 1003 is handled in onActivityResult, which passes the returned books to
		// setBooks.
		startActivityForResult(intent, 1003);
	}

	public void openPhotoSelector() {
		hideKeyBoard(commentEditText);
		hideEmojiPanel();

		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		// The current photos are passed as the existing selection. The cast requires photos to be
		// an ArrayList at this point.
		intent.putExtra("key_max", maxPhotoCount);
		Bundle data = new Bundle();
		data.putParcelableArrayList("selected", (ArrayList<? extends Parcelable>) photos);
		intent.putExtras(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 1002);
	}

	public void openPhotoPreview(int position) {
		Bundle data = new Bundle();
		data.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) photos);
		data.putInt("position", position);
		data.putBoolean("isShowDel", true);
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtras(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	/**
	 * Counts every '@' by cutting the string after each one found. Example: "a@b@c" gives 2.
	 */
	public final int countAtMentions() {
		String content = commentEditText.getText().toString();
		int count = 0;
		while (content.contains("@")) {
			count++;
			content = content.substring(content.indexOf("@") + 1);
		}
		return count;
	}

	public final void hideEmojiPanel() {
		emojiButton.setVisibility(View.VISIBLE);
		keyboardButton.setVisibility(View.GONE);
		emojiPanel.setVisibility(View.GONE);
	}

	private void showEmojiPanel() {
		toolbarContainer.setVisibility(View.VISIBLE);
		emojiPanel.setVisibility(View.VISIBLE);
		emojiButton.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		hideKeyBoard(commentEditText);
		super.finish();
	}

	public final void initListeners() {
		CommentTextWatcher texWatcher = new CommentTextWatcher(commentEditText, maxTextLength);
		commentEditText.addTextChangedListener(texWatcher);
		emojiButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		commentEditText.setOnClickListener(this);
		atButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		findViewById(R.id.ibtn_back2).setOnClickListener(this);

		// Any focus change closes an open emoji panel and restores the emoji button.
		commentEditText.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChanged(view, hasFocus));
		commentEditText.setOnLongClickListener(view -> onEditLongClick(view));

		// Both adapters must already exist, and initData creates them, so this method depends on
		// initData having run first.
		photoAdapter.setListener(new PhotoGridAdapter.PhotoActionListener() {

			@Override
			public void onRemoveClick(int position) {
				// Removing a photo also drops its upload status, and updateContentVisibility may
				// then switch the page mode back to no attachment.
				hasValidContent();
				removePhoto(position);
				updateContentVisibility();
			}

			@Override
			public void onItemClick2(int position) {
				PhotoModel photo = photoAdapter.getItems().get(position);
				// Tapping a failed photo retries its upload. Tapping any other photo opens the
				// preview after the storage permission check.
				if (photo.getUploadType() == 2) {
					uploadPhoto(photo.getOriginalPath());
				} else {
					requestPermissionForPhoto(2, position);
				}
			}
		});
		bookAdapter.setListener(new BookAdapter.BookClickListener() {

			@Override
			public void onBookClick(int position) {
				// Position -1 stands for the add-book entry. Any other position is passed straight
				// to the cover screen.
				if (position == -1) {
					openBookRecommend();
				} else {
					BookCoverActivity.startActivity(context, position);
				}
			}

			@Override
			public void onCoverClick(View v, BookBean book) {
				books.remove(book);
				bookAdapter.notifyDataSetChanged();
				updateContentVisibility();
			}

		});

	}

	private void onEditFocusChanged(View view, boolean hasFocus) {
		if (emojiPanel.getVisibility() == View.VISIBLE) {
			emojiButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			emojiPanel.setVisibility(View.GONE);
		}
	}

	private boolean onEditLongClick(View view) {
		hideEmojiPanel();
		// Returning false lets the default long-click handling, such as text selection, still run.
		return false;
	}

	public final void refreshPhotoAdapter() {
		// Rebinds to whatever list photos currently references, including one swapped in by
		// onUpdatePhotosEvent.
		photoAdapter.setItems(photos);
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Joins the ids of all books whose id is not -1 and cuts the trailing comma. Example: ids 12
	 * and 34 give "12,34". sendReply calls this only after checking that books is not empty.
	 */
	public final void buildBookIds() {
		StringBuilder ids = new StringBuilder();
		for (BookBean book : books) {
			if (book.getBookId() != -1) {
				ids.append(book.getBookId()).append(",");
			}
		}
		bookIds = ids.substring(0, ids.length() - 1);
	}

	public final void setBooks(List<BookBean> books) {
		this.books.clear();
		this.books.addAll(books);

		// The same grid shows either photos or books, so setting a book list switches its adapter
		// to bookAdapter.
		photoGrid.setAdapter(bookAdapter);
		bookAdapter.setItems(this.books);
		bookAdapter.notifyDataSetChanged();

		updateContentVisibility();
	}

	public void uploadPhoto(final String path) {
		// The photo is marked pending and uploading before compression. If compression fails, the
		// status stays null, so sendReply keeps answering that images are still uploading.
		uploadStatusMap.put(path, null);

		setPhotoUploadType(path, 1);
		final File file = BitmapUtils.getCompressedBitmapFile(path);
		if (file == null || file.length() == 0) {
			showToast2("您上传的图片有误，请检查之后再试!");
			return;
		}
		uploadImage(file);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android delivers this result before onResume, so photos reset to type 0 here are
		// uploaded by the PHOTO branch of onResume.
		if (resultCode == RESULT_OK) {
			List<PhotoModel> photos;
			switch (requestCode) {
				case 1002:
					pageMode = PAGE_CONTENT_PHOTO;
					photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
					if (photos == null) {
						return;
					}
					// Rebuilt status map: photos that are new or that failed go back to pending
					// (null), and finished ones keep their result. Photos no longer selected drop
					// out when the map replaces uploadStatusMap below.
					Map<String, String> map = new LinkedHashMap<String, String>();
					for (PhotoModel photo : photos) {
						if (!BitmapUtils.getExtension(photo.getOriginalPath()).contains("gif")) {
							photoPathMap.put(BitmapUtils.getCachedFile(photo.getOriginalPath()).getAbsolutePath(), photo.getOriginalPath());
						}

						if (uploadStatusMap.get(photo.getOriginalPath()) == null
								|| "error".equals(uploadStatusMap.get(photo.getOriginalPath()))) {

							map.put(photo.getOriginalPath(), null);
							photo.setUploadType(0);

						} else {
							if ("error".equals(uploadStatusMap.get(photo.getOriginalPath()))) {
								photo.setUploadType(2);
							} else {
								map.put(photo.getOriginalPath(), uploadStatusMap.get(photo.getOriginalPath()));
								photo.setUploadType(3);
							}
						}
					}
					uploadStatusMap.clear();
					uploadStatusMap.putAll(map);
					this.photos.clear();
					this.photos.addAll(photos);
					break;
				case 1003:
					// Request code 1003 comes from openBookRecommend.
					List<BookBean> returnBooks = (List<BookBean>) data.getExtras().getSerializable("books");
					setBooks(returnBooks);
					break;
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAtUserEvent(AtUserEvent event) {//@用户
		AtUserBean user = event.getUser();
		int selectedIndex = commentEditText.getSelectionStart();
		int spanStart = selectedIndex;
		// Example: with the cursor at 5, nickname "Amy" and isAtMode, "@Amy " fills 5–9 and an
		// extra space goes at 10, so the cursor lands at 10, between the two spaces. Without
		// isAtMode, "Amy " fills 5–8 and a space goes at 9, so position 10 follows both spaces.
		int spanEnd = spanStart + user.getNickName().length() + 2;
		SpannableStringBuilder style = new SpannableStringBuilder(commentEditText.getText());
		String at = isAtMode ? ("@" + user.getNickName() + " ") : (user.getNickName() + " ");
		style.insert(spanStart, at);
		style.insert(spanStart + at.length(), " ");
		// setText rebuilds the whole text, so the cursor must be set again afterwards and is
		// clamped to the new length.
		commentEditText.setText(style);
		commentEditText.setSelection(Math.min(spanEnd, commentEditText.getText().length()));
		commentEditText.setFocusable(true);
		commentEditText.requestFocus();
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_emoji:
			case R.id.btn_keyboard:
				toggleEmojiPanel();
				break;
			case R.id.photo_button:
				requestPermissionForPhoto(1, -1);
				break;
			case R.id.comment_edittext:
				inputBar.setVisibility(View.VISIBLE);
				// Taps on the text box close the emoji panel only while the input method is active
				// for it.
				if (inputMethodManager.isActive(commentEditText) && emojiPanel.getVisibility() == View.VISIBLE) {
					emojiButton.setVisibility(View.VISIBLE);
					keyboardButton.setVisibility(View.GONE);
					emojiPanel.setVisibility(View.GONE);
				}

				break;
			case R.id.bookrecommend_button:
				openBookRecommend();
				break;
			case R.id.send_button:
				// An empty code marks a first attempt. The captcha dialog later calls sendReply
				// again with the entered code.
				sendReply("");
				break;
			case R.id.ibtn_back2:
				String contentTxt = commentEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(contentTxt)) {
					hideKeyBoard(commentEditText);
					showExitDialog();
				} else {
					finish();
				}
				break;
			case R.id.btn_at:
				// The check uses >= because this button adds one more mention. With ten present,
				// the picker is refused.
				if (countAtMentions() >= 10) {
					showToast2("已达@用户个数上限");
					return;
				}
				isAtMode = true;
				ActivityNavigator.openActivity(context, AtUserActivity.class);
				break;
			default:
				break;
		}
	}

	public final void showExitDialog() {
		DialogUtils.showCommentDialog(this, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listener setup needs the views and adapters that exist once super.onCreate has returned.
		initListeners();
		overridePendingTransition(R.anim.slide_up_view, R.anim.push_bottom_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the maps makes late upload callbacks return early, since they check
		// photoPathMap.
		uploadStatusMap = null;
		photoPathMap = null;
		BitmapUtils.clearDirectory(FileUtils.getTempImageDir());
		overridePendingTransition(0, R.anim.push_bottom_out2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding back acts only once. Non-blank text asks for
		// confirmation instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			String contentTxt = commentEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(contentTxt)) {
				hideKeyBoard(commentEditText);
				showExitDialog();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyBoard(commentEditText);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The emoji panel is closed on every resume, and work then depends on the page mode set
		// before leaving.
		hideEmojiPanel();
		switch (pageMode) {
			case PAGE_CONTENT_WITHOUT_BOTTOMBAR:
				photoGrid.setAdapter(photoAdapter);
				refreshPhotoAdapter();
				if (whiteAuthority) {
					bookButton.setVisibility(View.VISIBLE);
				} else {
					bookButton.setVisibility(View.GONE);
				}
				break;
			case PAGE_CONTENT_PHOTO:
				bookButton.setVisibility(View.GONE);
				photoButton.setVisibility(View.VISIBLE);
				photoGrid.setAdapter(photoAdapter);
				refreshPhotoAdapter();
				hasValidContent();
				photoAdapter.notifyDataSetChanged();
				// At most one photo starts uploading per call. The first pending photo either
				// begins uploading (break) or, if compression fails, shows a toast and ends the
				// method (return).
				for (int i = 0; i < photos.size(); i++) {
					if (uploadStatusMap.get(photos.get(i).getOriginalPath()) == null) {

						setPhotoUploadType(photos.get(i).getOriginalPath(), 1);
						File file = BitmapUtils.getCompressedBitmapFile(photos.get(i).getOriginalPath());
						if (file == null || file.length() == 0) {
							showToast2("您上传的图片有误，请检查之后再试!");
						} else {
							uploadImage(file);
							break;
						}

						return;

					}

				}

				break;

			case PAGE_CONTENT_RECOMEND_BOOK:
				hasValidContent();
				bookButton.setVisibility(View.VISIBLE);

				break;

			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdatePhotosEvent(PhotoListEvent event) {
		// Comes from the photo preview; the list reference is replaced and the bottom toolbar
		// recomputed.
		photos = event.getPhotos();
		updateContentVisibility();
	}

	public final void updateContentVisibility() {
		// Books win over photos, so only one kind of attachment is offered at a time. Example: one
		// book and no photos gives book mode, with the photo button hidden.
		if (books.size() == 0 && photos.size() == 0) {
			pageMode = PAGE_CONTENT_WITHOUT_BOTTOMBAR;
			photoButton.setVisibility(View.VISIBLE);
			bookButton.setVisibility(View.VISIBLE);
		} else if (books.size() > 0) {
			pageMode = PAGE_CONTENT_RECOMEND_BOOK;
			photoButton.setVisibility(View.GONE);
			bookButton.setVisibility(View.VISIBLE);
		} else if (photos.size() > 0) {
			pageMode = PAGE_CONTENT_PHOTO;
			photoButton.setVisibility(View.VISIBLE);
			bookButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		circleId = getIntent().getLongExtra("circleId", -1);
		commentId = getIntent().getLongExtra("commentId", -1);
		postThreadId = getIntent().getLongExtra("postThreadId", -1);
		isFloorReply = getIntent().getBooleanExtra("isFloorReply", false);
		whiteAuthority = getIntent().getBooleanExtra("whiteAuthority", false);
		replyPostId = getIntent().getLongExtra("replyPostId", -1);
		beRepliedUserId = getIntent().getLongExtra("beRepliedUserId", -1);
		// These two default to 0, unlike the other ids, which default to -1.
		bookId = getIntent().getLongExtra("bookId", 0);
		chapterId = getIntent().getLongExtra("chapterId", 0);
		String userName = getIntent().getStringExtra("userName");
		commentEditText.setHint("回复" + userName + "的帖子");
		// Floor replies are text only and shorter: 200 characters and no photo button, against
		// 1000 for other replies.
		if (isFloorReply) {
			maxTextLength = 200;
			photoButton.setVisibility(View.GONE);
		} else {
			maxTextLength = 1000;
			photoButton.setVisibility(View.VISIBLE);
		}
		photoAdapter = new PhotoGridAdapter(context, R.layout.circle_reply_photo_item);
		bookAdapter = new BookAdapter(this, R.layout.circle_book_item2);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The books sent by startActivity in its bundle land in the same extras, so hasExtra finds
		// them.
		if (getIntent().hasExtra("books")) {
			pageMode = PAGE_CONTENT_RECOMEND_BOOK;
			setBooks((List<BookBean>) getIntent().getExtras().getSerializable("books"));
		}
	}

	public void sendReply(String imgCode) {
		if (checkNoNetwork()) {
			return;
		}
		String contentTxt = commentEditText.getText().toString();
		String touTxt = SpecialCharFilter.filter(contentTxt);

		// A length change after filtering means special characters were present, so the text is
		// rejected rather than silently cleaned.
		if (touTxt.length() != contentTxt.length()) {
			showToast2("不允许输入特殊字符！");
			return;
		}
		int count = EmojiManager.getInstance(TelsaVoApp.mApp).countBrackets(contentTxt);
		if (count > 100) {
			showToast2("表情输入不得超过100个");
			return;
		}

		// Reset on each attempt so ids from an earlier try are not reused.
		photoIds = "";
		if (pageMode == PAGE_CONTENT_PHOTO) {
			// Pending and failed entries are dropped, so the size check below passes only when
			// every real photo has a result. Example: photos [p1, "add"] with p1 done gives 1 == 2
			// - 1, and photoIds becomes p1's result.
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (PhotoModel photo : photos) {
				if (uploadStatusMap.get(photo.getOriginalPath()) != null
						&& !"error".equals(uploadStatusMap.get(photo.getOriginalPath()))) {
					map.put(photo.getOriginalPath(), uploadStatusMap.get(photo.getOriginalPath()));
				}
			}
			uploadStatusMap.clear();
			uploadStatusMap.putAll(map);
			if ("add".equals(photos.get(photos.size() - 1).getOriginalPath())) {
				if (uploadStatusMap.size() != photos.size() - 1) {
					showToast2("图片上传中，请稍后再试");
					return;
				}
			} else {
				if (uploadStatusMap.size() != photos.size()) {
					showToast2("图片上传中，请稍后再试");
					return;
				}
			}

			if (uploadStatusMap.size() > 0) {
				StringBuilder ids = new StringBuilder();
				for (String id : uploadStatusMap.keySet()) {
					ids.append(uploadStatusMap.get(id)).append(",");
				}
				photoIds = ids.substring(0, ids.length() - 1);
			}

		} else if (pageMode == PAGE_CONTENT_RECOMEND_BOOK) {
			if (books.size() == 0) {
				showToast2("请添加您要推荐的书籍");
				return;
			}
			buildBookIds();
		}

		// A reply needs text or at least one finished attachment.
		if (!hasValidContent() && TextUtils.isEmpty(contentTxt)) {
			showToast2("请输入您要发表的内容");
			return;
		}
		hideKeyBoard(commentEditText);
		showErrorLayout();
		sendComment(contentTxt, imgCode);
	}

	public final void sendComment(String contentTxt, String imgCode) {
		// Floor replies send the replied post and user but no photos or books. Other replies send
		// photoIds and bookIds.
		if (isFloorReply) {
			ReaderApi.postFloorComment(circleId, commentId, postThreadId, replyPostId, contentTxt,
					imgCode, beRepliedUserId, new LegacyApiCallback<ZHResponse<NetFloorBean>>() {

						@Override
						public void onSuccess(ZHResponse<NetFloorBean> response) {
							hideContent();
							hideKeyBoard(commentEditText);
							if (isSuccess(response)) {
								showToast2("发表成功");
								NetFloorBean netReplyPost = response.getResult();
								if (netReplyPost != null && netReplyPost.getReplyPost() != null) {
									// The event carries postThreadId for floor replies, while the
									// other branch sends -1.
									EventBus.getDefault().post(new FloorPostedEvent(postThreadId, netReplyPost.getReplyPost(), bookId, chapterId));
								}
								finish();
							} else if (isNotImplemented(response)) {
								// This status asks for a captcha, and the dialog resubmits through
								// sendReply, so every check runs again.
								showConfirmSendDialog();
							} else if (isBadGateway(response)) {//未绑定手机
								showBindPhoneDialog(response.getMessage());
							} else if (isUnauthorized(response)) {
								unregisterListeners();
							} else if (response != null) {
								showToast2(response.getMessage());
							}
						}

						@Override
						public void onError(Throwable throwable) {
							hideContent();
							showToast2("发表失败，请稍后再试");
						}
					});
		} else {
			ReaderApi.postFloor(circleId, commentId, postThreadId, contentTxt, photoIds,
					imgCode, bookIds, new LegacyApiCallback<ZHResponse<FloorBean>>() {

						@Override
						public void onSuccess(ZHResponse<FloorBean> response) {
							hideContent();
							hideKeyBoard(commentEditText);
							if (isSuccess(response)) {
								showToast2("发表成功");
								EventBus.getDefault().post(new FloorPostedEvent(-1, response.getResult(), bookId, chapterId));
								finish();
							} else if (isNotImplemented(response)) {
								showConfirmSendDialog();
							} else if (isBadGateway(response)) {
								showBindPhoneDialog(response.getMessage());
							} else if (isUnauthorized(response)) {
								unregisterListeners();
							} else if (response != null) {
								showToast2(response.getMessage());
							}
						}

						@Override
						public void onError(Throwable throwable) {
							hideContent();
							showToast2("发表失败，请稍后再试");
						}
					});
		}
	}

	// 显示验证码对话框
	public final void showConfirmSendDialog() {
		// Without window focus no dialog is shown, and the send simply ends.
		if (!hasWindowFocus()) {
			return;
		}
		CaptchaDialog dialog = new CaptchaDialog(context);
		dialog.setListener(code -> sendReply(code));
		dialog.show();
	}

	public final void showBindPhoneDialog(String message) {
		// The bind-phone prompt appears only for a logged-in user. An empty server message is
		// replaced by a default text.
		if (!ClickUtils.isLoggedIn(this)) {
			return;
		}
		String content = TextUtils.isEmpty(message) ? "根据相关法规政策，发布内容需绑定手机号，请先完成手机号绑定" : message;
		LoginHelper.getInstance().loginWithParams(this, 1, true, content, "确定", "取消");
	}

	public void removePhoto(int position) {
		// An out-of-range position is ignored. The status entry is dropped with the photo so
		// upload counts stay in step.
		if (photos.size() <= position) {
			return;
		}
		if (uploadStatusMap.get(photos.get(position).getOriginalPath()) != null) {
			uploadStatusMap.remove(photos.get(position).getOriginalPath());
		}
		photos.remove(position);
		refreshPhotoAdapter();

	}

	@Override
	public void initTitleBar() {
		setFullScreen(true);
		setStatusBarColor(R.color.white);
		createContentView(R.layout.activity_circle_reply, 9);
		setTitleRes(R.string.title_add_reply);

	}

	public void updateUploadProgress(int progress) {
		// Child index i of the grid is taken as item position i, and each item in the uploading
		// state gets the same value.
		int count = photoAdapter.getItems().size();
		for (int i = 0; i < count; i++) {
			if (photoAdapter.getItems().get(i).getUploadType() == 1) {
				View view = photoGrid.getChildAt(i);
				ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb_upload);
				bar.setProgress(progress);
			}
		}
	}
}
