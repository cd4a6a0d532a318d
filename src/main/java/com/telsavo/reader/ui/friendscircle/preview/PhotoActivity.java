/*
 * Shows a set of images in a swipeable full-screen pager, with one PhotoFragment per image, and
 * lets the owner of a profile photo save it or replace it. The static launchers fill the shared
 * static fields and the intent. onCreate then runs initData, which picks the image source and
 * builds the fragments, followed by initViews, which binds the adapter, the indicator and the
 * buttons to those fragments. RolePicturePresenter supplies role images and like state through the
 * FriendsCirclePreviewView callbacks. Saving loads the current URL as a bitmap on a background
 * task, and an avatar change goes through ImagePickerHelper and an upload whose callback holds the
 * activity weakly.
 */
package com.telsavo.reader.ui.friendscircle.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import app.account.session.ServiceFactoryImpl;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import app.circle.presenter.FriendsCirclePreviewView;
import app.circle.presenter.PersonalHomeGateway;
import app.circle.presenter.RolePicturePresenter;
import app.event.ReaderStatus;
import com.previewlibrary.PhotoViewPager;
import com.telsavo.reader.ui.widget.image.picker.ImagePickerHelper;
import app.reader.core.account.AppUser;
import com.telsavo.reader.user.UserInfo;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.AsyncTaskRunner;
import com.telsavo.reader.utils.DrawableUtils;
import app.util4.FileUtils;
import app.util4.WeakListHolder;
import app.util5.NetworkUtils;
import app.util4.ResourceUtils;
import com.telsavo.reader.utils.toast.ToastUtil;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen pager for previewing photos. Photos come from the "imagePaths" intent list, from the
 * presenter in role mode, or from the WeakListHolder image list. Its state is held in static fields, so it is
 * shared by all instances and outlives a launch; the launchers reset titleText and isUserPhoto.
 */
public class PhotoActivity extends BaseActivity implements FriendsCirclePreviewView {
    // Id of the user whose photo is shown; compared with the logged-in user.
    public static long photoUserId;
    /**
     * Set to true only by startForUser. It is passed to every fragment as "user_photo" and selects
     * the bundled-drawable branch in onSaveClick.
     */
    public static boolean isUserPhoto;
    /**
     * Backs getPhotoUrl, getPhotoCount and createFragments. Whichever image source initData picks
     * replaces it.
     */
    public static List<ThumbViewInfo> thumbViewInfos;
    /**
     * Index of the shown page. It is -1 when the intent has no "position" extra, and it is read by
     * the save task and by onCommentResult.
     */
    public static int currentPosition;
    // Fixed text for the indicator; when empty the page index is shown.
    public static String titleText = "";
    public PhotoViewPager viewPager;
    public TextView indicatorView;
    public View likeView;
    public ImageView likeIcon;
    public TextView likeText;
    public ImagePickerHelper imagePicker;
    /**
     * Filled by createFragments before initViews attaches the adapter, which reads its size and
     * items directly. The list is appended to and never cleared.
     */
    public final List<PhotoFragment> photoFragments = new ArrayList<>();
    /**
     * Attached to this view in initData and detached in onDestroy.
     */
    public final RolePicturePresenter presenter;
    public final ImagePickerHelper.OnImagePickedListener onImagePickedListener = file -> onImagePicked(file);

    public class PhotoPagerAdapter extends FragmentPagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return PhotoActivity.this.photoFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoActivity.this.photoFragments.get(position);
        }
    }

    /**
     * The presenter is built here, so it exists before onCreate. Its service factory receives this
     * activity.
     */
    public PhotoActivity() {
        PersonalHomeGateway model = new PersonalHomeGateway();
        this.presenter = new RolePicturePresenter(model, new ServiceFactoryImpl(this));
    }

    @SensorsDataInstrumented
    private void onLikeClick(View view) {
        // Acts on the picture at the current page, not the page the click came from.
        this.presenter.onPictureClick(currentPosition);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onIndicatorClick(View view) {
        // Only reachable when titleText was non-empty, because only then does initViews attach
        // this listener.
        tryChangeAvatar();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        if (NetworkUtils.isConnected(this)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), 2131231350, null);
            // For a user photo whose first URL is empty, saves a bundled drawable instead of a
            // downloaded image. This branch still requires a network connection, because the check
            // above comes first.
            if (isUserPhoto && TextUtils.isEmpty(getPhotoUrl(0)) && bitmapDrawable != null) {
                saveImage(bitmapDrawable.getBitmap());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Returns early so the click is tracked exactly once on this path.
                return;
            }
            saveCurrentImage();
        } else {
            ToastUtil.show(ResourceUtils.getString(2131821459));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onImagePicked(File file) {
        if (!isFinishing()) {
            // The loading indicator stays up until UploadCallback hides it on success or failure.
            showLoading();
            AccountApi.uploadAvatar(file, new UploadCallback(this));
        }
    }

    public static void saveImage(Bitmap bitmap) {
        // The file name is the current epoch milliseconds plus ".jpg", so two saves in the same
        // millisecond share a name.
        FileUtils.saveBitmap(System.currentTimeMillis() + ".jpg", bitmap);
        ToastUtil.showSuccess(ResourceUtils.getString(2131821707));
    }

    @SuppressLint("UnknownNullness")
    public static void start(Activity activity, View view, String url) {
        if (activity == null) {
            return;
        }
        // start always resets this flag to false. When nobody is logged in, titleText keeps
        // whatever value the previous launch left in it.
        isUserPhoto = false;
        if (AppUser.getInstance().isLogin()) {
            UserInfo user = AppUser.getInstance().getUser();
            // Own photo gets the string-resource title. Anyone else's gets "1/1".
            if (user != null && user.getUserId() == photoUserId) {
                titleText = activity.getString(2131821375);
            } else {
                titleText = "1/1";
            }
        }
        ArrayList<ThumbViewInfo> list = new ArrayList<>();
        list.add(new ThumbViewInfo(url));
        // The view's on-screen rectangle becomes the start bounds for the opening transition. If
        // view is null, the rectangle stays empty.
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        list.get(0).setBounds(rect);
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putParcelableArrayListExtra("imagePaths", list);
        intent.putExtra("position", 0);
        activity.startActivity(intent);
    }

    @SuppressLint("UnknownNullness")
    public static void startForUser(Activity activity, View view, String url, long userId) {
        // Must be set before start, because start compares it with the logged-in user.
        photoUserId = userId;
        start(activity, view, url);
        // Set after start, because start resets it to false. The new activity reads it once it
        // starts building fragments, which happens after this method has returned.
        isUserPhoto = true;
    }

    /**
     * Sends no "imagePaths" extra, so initData hands the intent to the presenter. The keys
     * "raleId", "raleName" and "showType" are given to it through readIntentExtras.
     */
    public static void startForRole(Context context, long bookId, long roleId, String roleName, int position) {
        if (context == null) {
            return;
        }
        isUserPhoto = false;
        titleText = "";
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("raleId", roleId);
        intent.putExtra("raleName", roleName);
        intent.putExtra("position", position);
        intent.putExtra("showType", 1);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    /**
     * With no list in the intent, initData falls back to the WeakListHolder image list.
     */
    public static void startActivity(Context context, int position) {
        if (context == null) {
            return;
        }
        isUserPhoto = false;
        titleText = "";
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("position", position);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    public final void finishWithoutAnimation() {
        finish();
        // Passing 0 and 0 suppresses the closing animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns "" for a null list, a null entry or an out-of-range position. For example, position
     * 3 in a list of 3 gives "".
     */
    public final String getPhotoUrl(int position) {
        String url = "";
        if (thumbViewInfos != null && position >= 0 && thumbViewInfos.size() > position) {
            ThumbViewInfo info = thumbViewInfos.get(position);
            if (info != null) {
                url = info.getUrl();
            }
        }
        return url;
    }

    public final int getPhotoCount() {
        List<ThumbViewInfo> list = thumbViewInfos;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onLoadMore() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        finish();
    }

    /**
     * Position 0 with 5 photos gives "1/5". The -1 default gives "0/5".
     */
    public final String getIndicatorText(int position) {
        return (position + 1) + "/" + getPhotoCount();
    }

    /**
     * Returns null for a negative index or one past the end, so callers must check the result.
     */
    public final PhotoFragment getFragment(int position) {
        if (position < 0) {
            return null;
        }
        if (this.photoFragments.size() > position) {
            return this.photoFragments.get(position);
        }
        return null;
    }

    @Override
    public boolean isLoading() {
        // Reports loading only while the activity is finishing.
        return isFinishing();
    }

    public final void initData() {
        findTitleBar().setVisibility(View.GONE);
        findTitleBar().setBackgroundColor(ContextCompat.getColor(this, 2131100541));
        // Hides the status bar for full-screen viewing. On M and later, the hidden title bar is
        // padded by the status-bar height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findTitleBar().setPadding(0, DrawableUtils.getStatusBarHeight(), 0, 0);
        }
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, no fragments are built and the pager shows zero pages.
            return;
        }
        // Attached before any presenter call below, so callbacks during loading reach this
        // activity.
        this.presenter.setView(this);
        // An explicit list takes priority. Otherwise role mode loads through the presenter, and
        // any other case reads the WeakListHolder image list.
        if (intent.hasExtra("imagePaths")) {
            thumbViewInfos = getIntent().getParcelableArrayListExtra("imagePaths");
            // The -1 default is ignored by setCurrentPage, so the pager stays on its first page.
            currentPosition = getIntent().getIntExtra("position", -1);
            createFragments();
        } else {
            this.presenter.readIntentExtras(getIntent());
            if (this.presenter.isRaleMode()) {
                initLikeView();
                this.presenter.loadThumbs();
                // In role mode the fragment list is built by showThumbPreview rather than here.
                return;
            }
            loadFromCache();
        }
    }

    public final void initLikeView() {
        this.likeView = findViewById(2131297945);
        this.likeText = (TextView) findViewById(2131299567);
        this.likeIcon = (ImageView) findViewById(2131297569);
        if (this.likeView != null) {
            // Starts in the unliked state. onCommentResult later switches the drawables.
            Drawable background = this.presenter.buildLikeDrawable(false);
            if (background != null) {
                this.likeView.setBackground(background);
            }
            this.likeView.setVisibility(View.VISIBLE);
            this.likeView.setOnClickListener(view -> onLikeClick(view));
        }
        View bottomView = findViewById(2131296541);
        if (bottomView != null) {
            Drawable background = this.presenter.getPlaceholderDrawable();
            if (background != null) {
                bottomView.setBackground(background);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void initViews() {
        this.viewPager = (PhotoViewPager) findViewById(2131300131);
        this.indicatorView = (TextView) findViewById(2131297245);
        // A fixed title replaces the counter and makes the indicator clickable for an avatar
        // change. Once a page is selected, the counter overwrites it.
        if (!TextUtils.isEmpty(titleText)) {
            this.indicatorView.setText(titleText);
            this.indicatorView.setOnClickListener(view -> onIndicatorClick(view));
        } else {
            this.indicatorView.setText(getIndicatorText(currentPosition));
        }
        // The adapter is attached after initData, so it sees the fragments built there.
        this.viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            @SuppressLint({"SetTextI18n"})
            public void onPageSelected(int position) {
                if (PhotoActivity.this.indicatorView != null) {
                    PhotoActivity.this.indicatorView.setText(PhotoActivity.this.getIndicatorText(position));
                }
                // Stored before onPageChanged so that the presenter and later callbacks use the
                // new page.
                PhotoActivity.currentPosition = position;
                PhotoActivity.this.setCurrentPageSmooth(position, true);
                PhotoActivity.this.onPageChanged(PhotoActivity.currentPosition);
            }
        });
        // Jumps to the starting page without animation.
        setCurrentPage(currentPosition);
        this.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                // Removed first so this runs only after the first layout. By then the fragment at
                // the current position exists and can set up its transform listener.
                PhotoActivity.this.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PhotoFragment fragment = PhotoActivity.this.getFragment(PhotoActivity.currentPosition);
                if (fragment != null) {
                    fragment.setupTransformListener();
                }
            }
        });
        findViewById(2131296978).setOnClickListener(view -> onSaveClick(view));
    }

    public final boolean isOwnPhoto() {
        if (!AppUser.getInstance().isLogin()) {
            return false;
        }
        UserInfo user = AppUser.getInstance().getUser();
        // A logged-out user never owns the photo, so the picker and avatar change stay disabled.
        return user != null && user.getUserId() == photoUserId;
    }

    @Override
    public void onRefresh() {
        if (!isOwnPhoto()) {
            return;
        }
        // The picker is created once and reused. onActivityResult forwards results to it.
        if (this.imagePicker == null) {
            this.imagePicker = new ImagePickerHelper(this, this.onImagePickedListener);
        }
        this.imagePicker.show();
    }

    public final void onPageChanged(int position) {
        // Skipped while the presenter is busy, so a quick swipe can leave a page's like state
        // unrefreshed.
        if (this.presenter.isBusy()) {
            return;
        }
        this.presenter.refreshPictureAt(position);
    }

    public final void setCurrentPage(int position) {
        if (this.viewPager != null && position >= 0) {
            this.viewPager.setCurrentItem(position);
        }
    }

    public final void setCurrentPageSmooth(int position, boolean smoothScroll) {
        if (this.viewPager != null && position >= 0) {
            this.viewPager.setCurrentItem(position, smoothScroll);
        }
    }

    public void goBack() {
        finishWithoutAnimation();
    }

    public final void tryChangeAvatar() {
        // Debounces repeated taps before checking ownership.
        if (ActivityUtils.isFastClick()) {
            return;
        }
        if (!isOwnPhoto()) {
            return;
        }
        this.presenter.loadUserHeadIfNeeded();
    }

    @Override
    public void showToast(@Nullable String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showError(@Nullable String message) {
        // Any error closes the preview, and the message is not shown.
        finish();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePickerHelper picker = this.imagePicker;
        if (picker != null) {
            // The picker sees the result before the superclass does. Without a picker, only super
            // handles it.
            picker.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup failures are printed and swallowed, so the activity may stay open with a partly
        // built screen.
        try {
            setContentLayout(2131492939, 9);
            setRightButton("", 2131232109, "");
            initData();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy, so presenter callbacks that arrive later no longer reach
        // this activity.
        this.presenter.clearView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleLikeEvent(ReaderStatus event) {
        // Delivered on the main thread, so the presenter may update views directly.
        this.presenter.onLikeEvent(event);
    }

    @Override
    public void showThumbPreview(@Nullable List<ThumbViewInfo> imageInfos, int curIndex) {
        currentPosition = curIndex;
        // An index past the end falls back to 0. For example, index 4 with 3 images shows the
        // first image.
        if (curIndex >= imageInfos.size()) {
            currentPosition = 0;
        }
        thumbViewInfos = imageInfos;
        createFragments();
    }

    @Override
    public void onCommentResult(boolean liked, @Nullable String msg, int position) {
        // Results for a page the user has already swiped away from are dropped.
        if (position != currentPosition) {
            return;
        }
        if (this.likeText != null) {
            int color = this.presenter.getLikeTextColor(liked);
            this.likeText.setTextColor(color);
            this.likeText.setText(msg);
        }
        Drawable background = this.presenter.buildLikeDrawable(liked);
        if (background != null) {
            this.likeView.setBackground(background);
        }
        Drawable icon = this.presenter.getLikeIconDrawable(liked);
        if (icon != null && this.likeIcon != null) {
            this.likeIcon.setImageDrawable(icon);
        }
    }

    public final void createFragments() {
        List<ThumbViewInfo> list = thumbViewInfos;
        if (list != null && list.size() > 0) {
            // Builds one fragment per entry, in list order. Only the fragment at currentPosition
            // is flagged with "is_trans_photo" for the opening transition.
            for (int i = 0; i < thumbViewInfos.size(); i++) {
                PhotoFragment photoFragment = new PhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_path", getPhotoUrl(i));
                bundle.putSerializable("user_photo", Boolean.valueOf(isUserPhoto));
                bundle.putParcelable("startBounds", thumbViewInfos.get(i).getBounds());
                bundle.putBoolean("is_trans_photo", currentPosition == i);
                photoFragment.setArguments(bundle);
                this.photoFragments.add(photoFragment);
            }
            return;
        }
        // An empty or null list closes the activity.
        finish();
    }

    public final void loadFromCache() {
        List<Object> images = WeakListHolder.INSTANCE.getList();
        if (images != null && !images.isEmpty()) {
            List<ThumbViewInfo> infos = new ArrayList<>(images.size());
            for (Object image : images) {
                // Entries that are not strings are skipped. If none remain, the activity closes.
                if (image instanceof String) {
                    infos.add(new ThumbViewInfo((String) image));
                }
            }
            if (infos.isEmpty()) {
                finish();
                return;
            }
            currentPosition = getIntent().getIntExtra("position", -1);
            // A position past the end resets to 0, while -1 passes through unchanged.
            if (currentPosition >= infos.size()) {
                currentPosition = 0;
            }
            thumbViewInfos = infos;
            createFragments();
            return;
        }
        finish();
    }

    public final void saveCurrentImage() {
        // Runs off the main thread, because SaveImageTask blocks while the image loads.
        AsyncTaskRunner.execute(new SaveImageTask(this));
    }

    @SuppressLint("UnknownNullness")
    public static void startActivity(Activity activity, ArrayList<ThumbViewInfo> arrayList, int position) {
        isUserPhoto = false;
        titleText = "";
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putParcelableArrayListExtra("imagePaths", arrayList);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    @NonNull
    public Context getContext() {
        return this;
    }

    /**
     * Holds the activity weakly, so a pending upload does not keep a closed activity alive. When
     * it is gone, the result is ignored.
     */
    public static class UploadCallback extends ResponseCallback<ZHResponse<String>> {
        public final Reference<PhotoActivity> activityRef;

        public UploadCallback(PhotoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(@Nullable ZHResponse<String> response, int code) {
            BaseActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoading();
            activity.showToast(ResourceUtils.getString(2131822260));
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<String> response, int code) {
            PhotoActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoading();
            if (response == null) {
                activity.showToast(ResourceUtils.getString(2131822260));
                return;
            }
            // Code 200 reloads the user's head image through the presenter. Otherwise the server
            // message is shown if there is one, and onError handles the rest.
            if (response.getCode() == 200) {
                activity.presenter.reloadUserHead();
            } else if (response.getMessage() != null) {
                activity.showToast(response.getMessage());
            } else {
                onError(null);
            }
        }
    }

    // Loads the current page's image as a bitmap and saves it.
    public static class SaveImageTask implements Runnable {
        public final WeakReference<PhotoActivity> activityRef;

        public SaveImageTask(PhotoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override // java.lang.Runnable
        public void run() {
            PhotoActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                // Integer.MIN_VALUE asks Glide for the original size. get() blocks until the
                // bitmap is ready, and it loads whichever page is current when the task runs.
                Bitmap bitmap = Glide.with(activity).asBitmap()
                        .load(activity.getPhotoUrl(PhotoActivity.currentPosition))
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                if (bitmap != null) {
                    PhotoActivity.saveImage(bitmap);
                }
            } catch (Exception e) {
                // On failure nothing is saved and no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
