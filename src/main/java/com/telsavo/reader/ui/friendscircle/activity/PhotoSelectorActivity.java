/*
 * Lets the user pick photos from device albums or a new camera shot and hands the chosen list back
 * to the caller. initData reads the limit and any preselected photos from the intent. Once storage
 * permission is granted, it loads all photos and the album list through PhotoLoader, which answers
 * via photoCallback and albumCallback. Grid taps toggle entries in selectedPhotos; togglePhoto
 * mirrors each change into the album adapter, and updateConfirmState shows it on the confirm and
 * preview buttons. The album popup sets currentAlbum and reloads the grid, and confirming returns
 * the list under "photos" with RESULT_OK.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AlbumModel;
import com.telsavo.reader.net.bean.PhotoModel;

import app.util.callback.Worker2;
import app.friends.adapter.AlbumAdapter;
import app.friends.adapter.PhotoSelectAdapter;
import app.util4.AnimationBuilder;
import app.util4.BitmapUtils;
import device.info.DeviceInfo;
import app.util4.DisplayUtils;
import app.util4.FileUtils;
import app.util4.ActivityNavigator;
import app.util4.PermissionUtils;
import app.util4.PhotoLoader;
import app.toast.ToastUtils;
import app.util.unicode.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：相册选择器
 */
public class PhotoSelectorActivity extends BaseCircleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /*选中的图片*/
    public ArrayList<PhotoModel> selectedPhotos;
    /*相机图片路径*/
    public File cameraFile;
    /*照片网格*/
    public GridView photoGrid;
    /*相册列表*/
    public ListView albumList;
    /*预览按钮*/
    public TextView previewButton;

    /*图片加载工具对象*/
    public PhotoLoader mediaLoader;
    /*图片网格适配器*/
    public PhotoSelectAdapter photoAdapter;
    /*相册列表适配器*/
    public AlbumAdapter albumAdapter;
    /*相册列表 父布局*/
    public RelativeLayout albumContainer;
    /*完成按钮*/
    public TextView confirmButton;

    /*请求相机图片*/
    private final int REQUEST_CAMERA = 1;
    /*最近照片目录*/
    public static String recentAlbumName = "最新照片";
    /*当前目录*/
    public AlbumModel currentAlbum;
    /*所选图片数*/
    public static int selectedCount = 0;
    // 最大可选数量
    public static int maxCount;

    /**
     * Fills the album list. When photos were preselected, it calls resetChoosePhotoNum first and
     * then marks each selected photo, so the album entries reflect the selection carried in from
     * the intent.
     */
    public AlbumLoadCallback albumCallback = new AlbumLoadCallback() {
        @Override
        public void onAlbumsLoaded(List<AlbumModel> list) {
            albumAdapter.update(list);
            if (selectedPhotos.size() > 0) {
                // 初始有选中且该相册时
                albumAdapter.resetChoosePhotoNum();
                for (PhotoModel photo : selectedPhotos) {
                    albumAdapter.setPhotoSelected(photo, true);
                }
            }
        }
    };

    public PhotoLoadCallback photoCallback = new PhotoLoadCallback() {
        @Override
        public void onPhotosLoaded(List<PhotoModel> list) {
            // Inserts a placeholder at index 0 of the loader's list, so grid position 0 is always
            // the camera entry; onPhotoItemClick opens the camera for position 0, and
            // onActivityResult inserts new shots at index 1, just after it.
            list.add(0, new PhotoModel("getPhoto", false, 0, ""));
            for (PhotoModel photo : list) {
                // Matching uses PhotoModel equality against selectedPhotos, so photos picked in
                // one album keep their tick when the grid is reloaded for another album or for all
                // photos.
                if (selectedPhotos.contains(photo)) {
                    photo.setChecked(true);
                }
            }

            photoAdapter.update(list);
            // Each load, whether the first or after an album switch, returns the grid to the top.
            photoGrid.smoothScrollToPosition(0);
        }
    };

    @Override
    public void initViews() {
        photoGrid = (GridView) findViewById(R.id.photo_grid);
        albumList = (ListView) findViewById(R.id.album_list);
        previewButton = (TextView) findViewById(R.id.atv_preview);
        albumContainer = (RelativeLayout) findViewById(R.id.rl_album);
        confirmButton = (TextView) findViewById(R.id.ok);

        // The title starts with the up arrow, which matches the hidden popup; setArrowIcon swaps
        // it when the popup opens or closes.
        Drawable drawable = context.getResources().getDrawable(R.drawable.cpt_popup_up_arrow);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        findTitleView().setCompoundDrawables(null, null, drawable, null);
        findTitleView().setCompoundDrawablePadding(DisplayUtils.dp2px(this, 7f));
    }

    @Override
    public void initTitleBar() {
        createContentView(R.layout.layout_photo_selector, 9);
        setLeftButton("选择相册", R.drawable.write_input_enter, -1);
    }

    @Override
    public void initData() {
        mediaLoader = new PhotoLoader(getApplicationContext());
        findTitleView().setText(recentAlbumName);

        photoAdapter = new PhotoSelectAdapter(this, R.layout.adapter_photo);
        photoGrid.setAdapter(photoAdapter);
        // Grid taps go to onPhotoItemClick. The activity's own onItemClick is kept for the album
        // list, which bindListeners wires up.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoItemClick(parent, view, position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        albumAdapter = new AlbumAdapter(context, R.layout.adapter_album);
        albumList.setAdapter(albumAdapter);

        selectedPhotos = new ArrayList<>();
        // maxCount is static and is only assigned when extras exist. Without extras it keeps
        // whatever value it already holds (0 before any assignment), and the confirm button then
        // shows that number.
        if (getIntent().getExtras() != null) {
            // Falls back to 9 when extras exist but "key_max" is absent.
            maxCount = getIntent().getIntExtra("key_max", 9);
            ArrayList<PhotoModel> selected = getIntent().getParcelableArrayListExtra("selected");
            if (selected != null) {
                selectedPhotos.addAll(selected);
            }
        }
        // Loading waits for the permission callback. The confirm and preview buttons, however, are
        // updated at once to reflect the preselected photos.
        requestStorageAction(BUSINESS_TYPE_DEFAULT_LOAD);
        updateConfirmState();
    }

    /**
     * Dereferences views that initViews looks up, so it must run only after they have been found;
     * onCreate calls it after super.onCreate.
     */
    public final void bindListeners() {
        findTitleView().setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        albumContainer.setOnClickListener(this);
        albumList.setOnItemClickListener(this);
    }


    /**
     * GONE is the hidden state. Any other visibility is treated as shown and gets hidden.
     */
    public final void toggleAlbumPopup() {
        if (albumContainer.getVisibility() == View.GONE) {
            showAlbumPopup();
        } else {
            hideAlbumPopup();
        }
    }

    /**
     * Position 0 is the camera placeholder. For other positions, a large GIF is rejected before
     * any state changes. Deselecting is always allowed. Selecting is refused once selectedCount
     * equals maxCount: with maxCount 9 and 9 chosen, a tenth tap shows the toast and returns.
     */
    public final void onPhotoItemClick(AdapterView<?> parent, View view, int position) {
        final PhotoModel photoModel = (PhotoModel) parent.getItemAtPosition(position);

        if (position == 0) {
            openCamera();
        } else {

            if (BitmapUtils.isLargeGif(photoModel.getOriginalPath())) {
                showToast2("您选择的图片过大！");
                return;
            }

            ImageView checkButton = (ImageView) view.findViewById(R.id.iv_selector_status);
            ImageView checkContainer = (ImageView) view.findViewById(R.id.checkmark);

            // The tapped cell's views are updated directly, without refreshing the adapter, so
            // only this cell redraws.
            if (photoModel.isChecked()) {
                // 取消选中
                checkContainer.setBackgroundResource(R.drawable.selector_check_off);
                checkButton.setVisibility(View.GONE);
                // This adjustment is provisional. togglePhoto ends in updateConfirmState, which
                // resets selectedCount to selectedPhotos.size().
                selectedCount--;
                photoModel.setChecked(false);
            } else {
                // 选中
                if (selectedCount == maxCount) {
                    showToast2("最多只能选取" + maxCount + "张图片！");
                    return;
                }
                checkContainer.setBackgroundResource(R.drawable.selector_check_on);
                selectedCount++;
                checkButton.setVisibility(View.VISIBLE);
                photoModel.setChecked(true);
            }
            // togglePhoto adds or removes based on list membership, not on the checked flag set
            // just above.
            togglePhoto(photoModel);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a return to portrait, asks the media scanner to index the last camera file so it
        // appears in the gallery.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (cameraFile != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraFile.getAbsolutePath()));
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the album popup first; only a second press leaves the screen.
        if (albumContainer.getVisibility() == View.VISIBLE) {
            hideAlbumPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindListeners();
    }

    /**
     * Takes one of the three action codes declared below. In the Worker2 callback, reset shows the
     * grant-permission toast, while abort runs the requested action, but only when external
     * storage is mounted.
     */
    public final void requestStorageAction(final int action) {
        PermissionUtils.requestCameraAndStoragePermission(this, new Worker2() {
            @Override
            public void reset() {
                super.reset();
                ToastUtils.showLong(context,"请授权存储权限！");
            }

            @Override
            public void abort() {
                if (isExternalStorageMounted()) {
                    switch (action) {
                        // The first load fetches both the full photo grid and the album list.
                        case BUSINESS_TYPE_DEFAULT_LOAD: // 首次加载页面时
                            mediaLoader.loadAllPhotos(photoCallback);
                            mediaLoader.loadAlbums(albumCallback);
                            break;
                        case BUSINESS_TYPE_ALBUM_ITEM: // 相册列表条目点击时,刷新照片列表
                            loadSelectedAlbumPhotos();
                            break;
                        case BUSINESS_TYPE_PREVIEW_CLICK: // 点击预览时
                            openPreview();
                            break;
                    }
                } else {
                    ToastUtils.showLong(context, "设备没有SD卡！");
                }
            }
        });
    }

    private static final int BUSINESS_TYPE_DEFAULT_LOAD = 1;
    private static final int BUSINESS_TYPE_ALBUM_ITEM = 2;
    private static final int BUSINESS_TYPE_PREVIEW_CLICK = 3;

    /**
     * Picks a target file in the current album's directory. When no album is chosen, or the recent
     * album is current, it uses the camera image directory instead. From Android N on, a
     * FileProvider content URI with a read grant replaces the file URI. Any exception is logged
     * and turned into a "cannot open camera" toast.
     */
    public void openCamera() {
        PermissionUtils.requestCameraPermission(this, new Worker2() {
            @Override
            public void reset() {
                super.reset();
                showToast2("请授权开启相机！");
            }

            @Override
            public void abort() {
                try {
                    if (!DeviceInfo.hasSdCard()) {
                        showToast2("请检查SD卡");
                        return;
                    }
                    // These strings are the values of MediaStore.ACTION_IMAGE_CAPTURE and, below,
                    // MediaStore.EXTRA_OUTPUT, so the camera app writes the full image to
                    // cameraFile.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (currentAlbum != null && !currentAlbum.getName().equals(recentAlbumName)) {
                        cameraFile = new File(BitmapUtils.getDirectory(currentAlbum.getRecent()), createPhotoFileName());
                    } else {
                        cameraFile = new File(FileUtils.getCameraImageDir(), createPhotoFileName());
                    }
                    Uri localUri = Uri.fromFile(cameraFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string must match the FileProvider declared for the app;
                        // otherwise getUriForFile throws, and the catch below shows the camera
                        // toast.
                        Uri imageUri = FileProvider.getUriForFile(PhotoSelectorActivity.this, "com.telsavo.reader.fileprovider", cameraFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        localUri = imageUri;
                    }
                    intent.putExtra("output", localUri);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Exception e) {
                    Logger.logError("e = " + e.getMessage());
                    showToast2("无法打开相机！");
                }
            }
        });
    }

    /**
     * The quoted 'IMG' is a literal, so the name is IMG_, then yyyyMMdd_HHmmss, then .jpg. Because
     * it resolves to the second, two shots taken within the same second get the same file name.
     */
    public final String createPhotoFileName() {
        Date localDate = new Date(System.currentTimeMillis());
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        return localSimpleDateFormat.format(localDate) + ".jpg";
    }


    /**
     * 隐藏相册列表弹窗
     */
    public final void hideAlbumPopup() {
        setArrowIcon(R.drawable.cpt_popup_up_arrow);

        // The slide_down animation is started and the container is set GONE right after, in the
        // same call.
        AnimationBuilder produce = new AnimationBuilder(getApplicationContext(), R.anim.slide_down);
        produce.setLinearInterpolator();
        produce.start(albumContainer);
        albumContainer.setVisibility(View.GONE);
    }

    /**
     * 显示相册列表弹窗
     */
    public final void showAlbumPopup() {
        setArrowIcon(R.drawable.cpt_popup_down_arrow);

        // Visibility is set before slide_up starts, so the animation plays on a visible view.
        albumContainer.setVisibility(View.VISIBLE);

        AnimationBuilder produce = new AnimationBuilder(getApplicationContext(), R.anim.slide_up);
        produce.setLinearInterpolator();
        produce.start(albumContainer);
    }

    /**
     * 确认选择的图片
     */
    public final void confirmSelection() {
        // An empty selection returns silently. More than maxCount shows the limit toast and keeps
        // the screen open.
        if (selectedPhotos.size() == 0) {
            return;
        } else if (selectedPhotos.size() > maxCount) {
            showToast2(String.format(getString(R.string.text_final_selected_photo_nums), maxCount));
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", selectedPhotos);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the current selection to the preview with deletion hidden. The preview button is only
     * enabled while at least one photo is selected.
     */
    public final void openPreview() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", selectedPhotos);
        bundle.putBoolean("isShowDel", false);
        ActivityNavigator.startActivity(this, PhotoPreviewActivity.class, bundle);
    }

    public final void setArrowIcon(int arrowDown) {
        Drawable drawable = getResources().getDrawable(arrowDown);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); /// 这一步必须要做,否则不会显示.
        findTitleView().setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful shot, the file is rotated when its EXIF degree is nonzero and then
        // sent to the media scanner. A model for it is built as checked. If the limit is already
        // reached (for example, 9 of 9), the toast shows and the model is unchecked and not added.
        // Either way the shot is inserted at grid index 1.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (cameraFile != null) {
                int degree = BitmapUtils.readPictureDegree(cameraFile.getAbsolutePath());
                if (degree != 0) {
                    BitmapUtils.rotatePictureFile(this, cameraFile.getAbsolutePath());
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraFile.getAbsolutePath()));
                sendBroadcast(intent);

                PhotoModel photo = new PhotoModel(Uri.fromFile(cameraFile).getPath(), true, 0, "");
                if (selectedPhotos.size() >= maxCount) {
                    showToast2(String.format(getString(R.string.text_final_selected_photo_nums), maxCount));
                    photo.setChecked(false);
                } else {
                    if (!selectedPhotos.contains(photo)) {
                        selectedPhotos.add(photo);
                        albumAdapter.setPhotoSelected(photo, true);
                    }
                }
                updateConfirmState();
                List<PhotoModel> firstList = photoAdapter.getItems();
                firstList.add(1, photo);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新确定按钮状态，文字等样式
     */
    public final void updateConfirmState() {
        // Keeps the static counter in step with the list, so the limit check in onPhotoItemClick
        // always compares against the true size.
        selectedCount = selectedPhotos.size();
        confirmButton.setText("确定(" + selectedCount + "/" + maxCount + ")");
        if (selectedPhotos.size() > 0) {
            previewButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(R.color.tab_font_color_selected));
            confirmButton.setBackgroundResource(R.drawable.bg_cl4fd7a6);
        } else {
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(R.color.tab_font_color_nomal));
            confirmButton.setBackgroundResource(R.drawable.bg_c656565);
        }
    }

    /**
     * 切换图片选中状态
     */
    public void togglePhoto(PhotoModel photoModel) {
        // Membership decides the branch. A photo already in the list is removed even if the caller
        // has just marked it checked.
        if (!selectedPhotos.contains(photoModel)) {
            selectedPhotos.add(photoModel);
            albumAdapter.setPhotoSelected(photoModel, true);
        } else {
            selectedPhotos.remove(photoModel);
            albumAdapter.setPhotoSelected(photoModel, false);
        }
        updateConfirmState();
        // Runs after the per-photo update, so the album adapter recounts with this photo's new
        // state included.
        albumAdapter.resetChoosePhotoNum();
    }

    /**
     * Loads the bucket named after currentAlbum, unless the album is null, has an empty name, or
     * is the recent album; those three cases fall back to all photos.
     */
    public final void loadSelectedAlbumPhotos() {
        // 加载对应目录下的所有照片
        if (currentAlbum != null && !TextUtils.isEmpty(currentAlbum.getName()) && !currentAlbum.getName().equals(recentAlbumName)) {
            mediaLoader.loadPhotosInBucket(currentAlbum.getName(), photoCallback);
        } else {
            mediaLoader.loadAllPhotos(photoCallback);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The left container closes without a result. Preview goes through the permission check
        // first, and tapping the popup backdrop closes it.
        switch (v.getId()) {
            case R.id.atv_top_center: // 点击选择相册上方title时
                toggleAlbumPopup();
                break;
            case R.id.rl_left_container:
                finish();
                break;
            case R.id.ok:
                confirmSelection();
                break;
            case R.id.atv_preview:
                requestStorageAction(BUSINESS_TYPE_PREVIEW_CLICK);
                break;
            case R.id.rl_album:
                hideAlbumPopup();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) { // 点击相册列表条目首先选中相册，再刷新照片列表
        // Marks only the clicked album as checked, closes the popup, and shows the album name as
        // the title before reloading the grid under the permission check.
        currentAlbum = (AlbumModel) adapterView.getItemAtPosition(position);
        int count = adapterView.getCount();
        for (int i = 0; i < count; i++) {
            AlbumModel item = (AlbumModel) adapterView.getItemAtPosition(i);
            item.setCheck(i == position);
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbumPopup();
        findTitleView().setText(currentAlbum.getName());

        requestStorageAction(BUSINESS_TYPE_ALBUM_ITEM);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    /**
     * 保存已选中的照片
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is stored as a Serializable under "selected".
        outState.putSerializable("selected", selectedPhotos);
    }

    /**
     * 图片加载后回调Listener
     */
    public interface PhotoLoadCallback {
        /**
         * Implemented by photoCallback, which inserts the camera placeholder into the very list it
         * receives.
         */
        void onPhotosLoaded(List<PhotoModel> photos);
    }

    /**
     * 相册加载后回调Listener
     */
    public interface AlbumLoadCallback {
        /**
         * Implemented by albumCallback, which hands the list straight to the album adapter.
         */
        void onAlbumsLoaded(List<AlbumModel> albums);
    }

}
