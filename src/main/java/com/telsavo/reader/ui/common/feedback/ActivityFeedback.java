/*
 * Runs a feedback screen where the user types into two fields, attaches up to three photos and
 * submits them. Photos are picked in PhotoSelectorActivity and come back through onActivityResult
 * or a PhotoListEvent. Either way they replace the shared photos list, which refreshPhotoViews
 * mirrors one to one as thumbnails in secondLayout, so child index equals photo index. Submitting
 * uploads pending photos one at a time in list order. Each success callback stores the returned
 * URL and starts the next pending photo, and when none remain the URLs are sent with the text
 * through uploadContent. Upload progress arrives through updateImageProgress and is posted to the
 * UI thread.
 */
package com.telsavo.reader.ui.common.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityFeedbackBinding;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.friendscircle.activity.PhotoPreviewActivity;
import com.telsavo.reader.ui.friendscircle.activity.PhotoSelectorActivity;

import account.AccountManager;
import app.util.callback.Worker2;
import app.event.PhotoListEvent;
import app.event.ScrollEvent;
import app.upload.UploadPresenter;
import app.upload.UploadView;
import app.util4.DialogUtils;
import app.util4.DisplayUtils;
import app.util5.NetworkUtils;
import app.util4.PermissionUtils;
import app.toast.ToastUtils;
import app.core.common.widget.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFeedback extends BaseActivity implements UploadView {
    public ActivityFeedbackBinding binding;

    public View rootView;

    public RoundOutlineProvider outlineProvider;

    /**
     * Request code matched in onActivityResult to recognise the selector's result.
     */
    public int photoRequestCode = 1000;
    public List<PhotoModel> photos = new ArrayList<>();
    public UploadPresenter uploader;
    /**
     * Created lazily on the first progress report and reused for every later one.
     */
    public UploadProgressRunnable progressRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        rootView = setContentLayoutWithView(binding.getRoot(), 9, false);
        setRightButton("问题反馈", R.drawable.about_that, "在线客服");

        uploader = new UploadPresenter(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops onUpdatePhotosEvent from being delivered to this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePhotosEvent(PhotoListEvent event) {
        // Before the new selection replaces the old one, each incoming photo whose original path
        // matches a current photo takes that photo's image URL. For example, if the current list
        // is [a with URL u1, b] and the event holds [a, c], the new a keeps u1, c has none, and b
        // is dropped. Only the URL is carried over, not the upload type.
        List<PhotoModel> uris = event.getPhotos();
        if (uris != null && uris.size() != 0) {
            for (int i = 0; i < uris.size(); i++) {
                for (int j = 0; j < photos.size(); j++) {
                    PhotoModel policy = uris.get(i);
                    PhotoModel model = photos.get(j);
                    if (TextUtils.equals(policy.getOriginalPath(), model.getOriginalPath())) {
                        policy.setImageUrl(model.getImageUrl());
                    }
                }
            }
            // The event's list becomes the working list itself. A null or empty event clears the
            // current photos instead.
            this.photos = uris;
        } else {
            photos.clear();
        }

        refreshPhotoViews();
    }

    public final void initViews() {
        // The photo area and its add button are only shown and wired up when AccountManager
        // reports a valid account.
        if (AccountManager.getInstance().hasValidAccount()) {
            binding.firstLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 the provider stays null, and applyOutline then leaves views
                // unrounded.
                outlineProvider = new RoundOutlineProvider(10.0F);
            }
            binding.imageView.setOnClickListener(this);
            applyOutline(binding.imageView);
        }

        Button button = rootView.findViewById(R.id.btn_faq_contact);
        button.setTextColor(getResources().getColor(R.color.color_2eabfe));
        button.setOnClickListener(this);
        // The watcher enables binding.textView only while the first input field is non-empty.
        binding.firstEditText.addTextChangedListener(textWatcher);
        binding.textView.setOnClickListener(this);

        rootView.findViewById(R.id.rl_like_left).setOnClickListener(this);
    }

    public void openPhotoSelector() {
        try {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            // Caps the selector at three photos, the same limit refreshPhotoViews enforces when it
            // hides the add button. The current selection is passed along under "selected".
            intent.putExtra("key_max", 3);

            Bundle bundle = new Bundle();
            // The cast requires photos to be an ArrayList. Any exception in this block is only
            // logged, and the selector then does not open.
            bundle.putParcelableArrayList("selected", (ArrayList<? extends Parcelable>) photos);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, photoRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPhotoPreview(int index) {
        if (photos.size() <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        // The preview receives fresh copies holding only the path, upload type and checked flag,
        // so it gets no image URLs and shares no objects with photos.
        List<PhotoModel> list = new ArrayList<>();
        for (int j = 0; j < photos.size(); j++) {
            PhotoModel model = photos.get(j);
            PhotoModel p = new PhotoModel();
            p.setOriginalPath(model.getOriginalPath());
            p.setUploadType(model.getUploadType());
            p.setChecked(model.isChecked());
            list.add(p);
        }
        bundle.putParcelableArrayList("photos", (ArrayList<? extends Parcelable>) list);
        // The preview starts on the tapped photo, and isShowDel asks it to offer deletion.
        bundle.putInt("position", index);
        bundle.putBoolean("isShowDel", true);
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * 请求存储权限
     */
    public final void requestPermissionAndPreview(final int index) {
        // PermissionUtils decides which callback fires. abort() opens the preview at the given
        // index, and reset() shows a toast asking for storage permission.
        PermissionUtils.requestStoragePermission(this, new Worker2() {
            @Override
            public void abort() {
                openPhotoPreview(index);
            }

            @Override
            public void reset() {
                super.reset();
                ToastUtils.showLong(context, "请授权开启存储权限！");
            }
        });
    }

    @SensorsDataInstrumented
    private void onPhotoItemClick(View v) {
        try {
            // The thumbnail's tag is its index, set in refreshPhotoViews. A tag that is not
            // numeric falls back to the first photo.
            requestPermissionAndPreview(Integer.parseInt(v.getTag().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            requestPermissionAndPreview(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPhotoDeleteClick(View v) {
        // The delete icon sits inside the thumbnail view, so removing its parent drops the whole
        // thumbnail. The remaining children shift down in the same order as the list.
        binding.secondLayout.removeView((ViewGroup)v.getParent());
        if (v.getTag() instanceof PhotoModel) {
            // The model was stored on the delete icon by refreshPhotoViews, so it is removed by
            // object rather than by index.
            photos.remove((PhotoModel) v.getTag());
        }
        if (photos.size() < 3) {
            binding.imageView.setVisibility(View.VISIBLE);
        }
        refreshPhotoViews();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, and only a result carrying "photos" replaces the list.
        // Unlike onUpdatePhotosEvent, no image URLs are carried over from the old list.
        if (requestCode == photoRequestCode && data != null) {
            if (data.hasExtra("photos")) {
                photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                refreshPhotoViews();
            }
        }
    }

    public final void applyOutline(View v) {
        // 当传入view为空的时候
        if (v == null) {
            return;
        }
        // 小于安卓5.0的手机禁止套用OutlineProvider
        if (outlineProvider == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        v.setOutlineProvider(outlineProvider);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            binding.textView.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Reconciles secondLayout's children with photos by index: it reuses existing thumbnails,
     * inflates missing ones, and trims extras from the end. For example, with 3 children and 1
     * photo, count is 3 and the loop removes indices 2 and 1. The later reuse check still compares
     * against the original count, which is safe because only children past photos.size() were
     * removed.
     */
    public final void refreshPhotoViews() {
        if (photos.size()==0){
            binding.secondLayout.removeAllViews();
        }else{
            // The add button is hidden only at exactly three photos and shown again below three at
            // the end of the method.
            if (photos.size() == 3) {
                binding.imageView.setVisibility(View.GONE);
            }
            // 加载图片
            try {
                int count = binding.secondLayout.getChildCount();
                if (photos.size() < count) {
                    for (int j = count - 1; j > photos.size() - 1; j--) {
                        binding.secondLayout.removeViewAt(j);
                    }
                }
                for (int j = 0; j < photos.size(); j++) {
                    PhotoModel model = photos.get(j);
                    boolean added = false;
                    View switchLike;
                    // Thumbnails that are reused keep the click listener they were given when
                    // inflated. Only new ones get a listener and are added to the layout after
                    // being filled.
                    if (count > j) {
                        switchLike = binding.secondLayout.getChildAt(j);
                    } else {
                        switchLike = LayoutInflater.from(this).inflate(R.layout.layout_cover, (ViewGroup) rootView, false);
                        switchLike.setOnClickListener(this::onPhotoItemClick);
                        added = true;
                    }
                    // The index tag is rewritten on every refresh so that taps still open the
                    // right photo after deletions shift positions.
                    switchLike.setTag(j);
                    ImageView imgShow = (ImageView) switchLike.findViewById(R.id.iv_like_info);
                    String key = null;
                    if (imgShow.getTag() != null) {
                        key = imgShow.getTag().toString();
                    }
                    // The ImageView's tag caches the path it last showed. The file is decoded only
                    // when the path differs, so an unchanged thumbnail is not decoded again.
                    if (!TextUtils.isEmpty(model.getOriginalPath()) && (key == null || !TextUtils.equals(key, model.getOriginalPath()))) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(model.getOriginalPath());
                            imgShow.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imgShow.setTag(model.getOriginalPath());
                    }
                    applyOutline(imgShow);
                    ImageView imgDel = switchLike.findViewById(R.id.iv_out_fans_club);
                    imgDel.setTag(model);
                    imgDel.setVisibility(View.VISIBLE);
                    imgDel.setOnClickListener(this::onPhotoDeleteClick);
                    if (added) {
                        binding.secondLayout.addView(switchLike);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (photos.size() < 3) {
            binding.imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends a thumbnail's upload state. Success hides the shade and failure keeps it, the progress
     * bar is hidden in both cases, and a labelled icon shows the result.
     */
    public final void updateUploadStatus(View childView, boolean success) {
        View v = childView.findViewById(R.id.v_club_shade);
        v.setVisibility(success ? View.GONE : View.VISIBLE);
        ProgressBar progressBar = childView.findViewById(R.id.progress_cover_info);
        progressBar.setVisibility(View.GONE);
        TextView textView = childView.findViewById(R.id.tv_like_info);
        Drawable drawable = getResources().getDrawable(success ? R.drawable.icon_feed_upload_success : R.drawable.icon_feed_upload_error);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set explicitly to
        // a square of scaleIntToPx(context, 15) on each side.
        drawable.setBounds(new Rect(0, 0, DisplayUtils.scaleIntToPx(context, 15), DisplayUtils.scaleIntToPx(context, 15)));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(success ? "上传成功" : "上传失败");
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Assumes the thumbnail at index exists. If it does not, the resulting exception is only
     * logged.
     */
    public final void showProgress(long totalSize, long progressSize, int index) {
        try {
            if (photos.size() > index) {
                PhotoModel model = photos.get(index);
                View childView = binding.secondLayout.getChildAt(index);
                TextView textView = childView.findViewById(R.id.tv_like_info);
                textView.setVisibility(View.GONE);
                View v = childView.findViewById(R.id.v_club_shade);
                v.setVisibility(View.VISIBLE);
                ProgressBar progressBar = childView.findViewById(R.id.progress_cover_info);
                progressBar.setVisibility(View.VISIBLE);
                // For example, 256 of 1024 bytes gives 0.25 and a bar value of 25. A totalSize of
                // 0 with non-negative progress takes the else branch, so no division by zero
                // happens.
                if (progressSize < totalSize) {
                    double percentage = progressSize * 1.0 / totalSize;
                    int progress = (int) (percentage * 100);
                    progressBar.setProgress(progress);
                    // Type 1 marks the photo as in progress, and 3 is set once all bytes are
                    // reported. The bar is not moved to 100 in that case.
                    model.setUploadType(1);
                } else {
                    model.setUploadType(3);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at most one upload: the first photo from position onward whose type is 0 or 2. For
     * example, with types [3, 2, 0], uploadFrom(0) uploads index 1 and returns true. It returns
     * false when nothing is pending, which callers take as the signal to submit.
     */
    public final boolean uploadFrom(int position) {
        for (int i = position; i < photos.size(); i++) {
            PhotoModel model = photos.get(i);
            if (model.getUploadType() == 2 || model.getUploadType() == 0) {
                uploader.uploadImage(model.getOriginalPath(), i);
                return true;
            }
        }
        return false;
    }

    public final void submitFeedback() {
        String qq = binding.firstEditText.getText().toString();;
        String question = null;
        if (binding.secondEditText.getText() != null) {
            question = binding.secondEditText.getText().toString();
        }
        // Joins the photos' image URLs in list order with commas and no trailing comma, for
        // example "u1,u2". With no photos the string is empty.
        StringBuilder pictures = new StringBuilder();
        for (int j = 0; j < photos.size(); j++) {
            pictures.append(photos.get(j).getImageUrl());
            if (j != photos.size() - 1) {
                pictures.append(",");
            }
        }
        uploader.uploadContent(question, pictures.toString(), qq);
    }

    @Override
    public void onContentUploaded() {
        hideLayoutLoading();
        ToastUtils.showShort(context, "反馈提交成功");
        // The ScrollEvent is posted before finish(), so its subscribers hear of the submission as
        // this screen closes.
        EventBus.getDefault().post(new ScrollEvent());
        finish();
    }

    @Override
    public void showContentError(String msg) {
        ToastUtils.showShort(context, msg);
        hideLayoutLoading();
    }

    @Override
    public void onImageUploaded(String url, final int index) {
        // Records the URL and marks the photo done (type 3), then continues the chain with the
        // next index. Once uploadFrom finds nothing left, the feedback content is submitted.
        if (photos.size() > index) {
            PhotoModel model = photos.get(index);
            model.setImageUrl(url);
            model.setUploadType(3);
            try {
                updateUploadStatus(binding.secondLayout.getChildAt(index), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!uploadFrom(index + 1)) {
                    submitFeedback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showImageError(final int index, final String msg) {
        // Posted to the layout so that the view changes and toast run on the UI thread. Type 2
        // makes uploadFrom pick this photo up again on the next submit. The chain stops here, so
        // later photos are not tried in this round.
        binding.secondLayout.post(new Runnable() {
            @Override
            public void run() {
                if (photos.size() > index) {
                    PhotoModel model = photos.get(index);
                    View childView = binding.secondLayout.getChildAt(index);
                    updateUploadStatus(childView, false);

                    model.setUploadType(2);
                }
                ToastUtils.showShort(context, msg);
                hideLayoutLoading();
            }
        });
    }

    @Override
    public void updateImageProgress(int index, long now, long total) {
        if (progressRunnable == null) {
            progressRunnable = new UploadProgressRunnable();
        }
        LinearLayout layout = binding.secondLayout;
        // The single runnable's fields are overwritten by each report, so several posts that are
        // still queued all show the latest values rather than each intermediate one.
        UploadProgressRunnable runnable = progressRunnable;
        runnable.setProgress(index, total, now);
        layout.post(runnable);
    }

    /**
     * Carries the most recent progress values from the upload callback to showProgress on the UI
     * thread.
     */
    public class UploadProgressRunnable implements Runnable {

        public long total = 0;
        public long transferred = 0;
        public int position = 0;

        public Runnable setProgress(int index, long total, long now) {
            this.total = total;
            this.transferred = now;
            this.position = index;
            return this;
        }

        @Override
        public void run() {
            showProgress(total, transferred, position);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_like_left:
                finish();
                break;
            case R.id.btn_faq_contact:
                DialogUtils.showHelpImageDialog(this);
                break;
            case R.id.imageView:
                // The add button opens the photo selector through the same storage-permission flow
                // that the preview uses.
                PermissionUtils.requestStoragePermission(this, new Worker2() {
                    @Override
                    public void abort() {
                        openPhotoSelector();
                    }

                    @Override
                    public void reset() {
                        super.reset();
                        ToastUtils.showLong(context, "请授权开启存储权限！");
                    }
                });
                break;
            // Submission checks connectivity first, then shows the loading view. It either starts
            // the first pending upload or, with nothing pending, submits the text straight away.
            // The loading view is hidden in onContentUploaded, showContentError or showImageError.
            case R.id.text_feedback_type:
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtils.showShort(context, "请检查网络设置");
                    break;
                }
                showLoadingView();

                if (!uploadFrom(0)) {
                    submitFeedback();
                }

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
