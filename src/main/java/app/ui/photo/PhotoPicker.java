/*
 * Lets a BaseActivity pick an image from the gallery or camera, crop it and hand the cropped file
 * to a PhotoCallback. showSourceDialog leads to openGallery or openCamera, which request
 * permissions and then fire intents with codes 160 or 161. The host forwards results to
 * onActivityResult: handlePicked creates a crop output Uri and starts cropping with code 162, and
 * that result reaches deliverFile. cameraUri and cropUri carry state from launch to result, so the
 * same instance must receive the forwarded results. The activity is held weakly, and results are
 * dropped once it is gone or finishing.
 */
package app.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.telsavo.reader.ui.base.BaseActivity;

import app.util.callback.Worker2;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.FileUtils;
import app.util4.ImageIntents;
import app.util4.MediaStoreHelper;
import app.util4.PermissionUtils;
import app.toast.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择与裁剪工具类，封装相册/拍照调起、裁剪流程。
 * <p>支持 Activity 回调转发：在目标 Activity 的 onActivityResult 中调用 {@link #onActivityResult}</p>
 */
public class PhotoPicker {
    /**
     * The three request codes must stay distinct, since onActivityResult tells the steps apart by
     * them alone.
     */
    private static final int REQUEST_CODE_GALLERY = 160;
    private static final int REQUEST_CODE_CAMERA = 161;
    private static final int REQUEST_CODE_CROP = 162;
    public final WeakReference<BaseActivity> activityRef;
    public final PhotoCallback callback;
    /**
     * A fixed path, so each capture overwrites the previous photo.jpg.
     */
    public final File photoFile = new File(FileUtils.getCameraImageDir() + "/photo.jpg");

    /**
     * Set by openCamera before capture and read by handlePicked as the crop source.
     */
    public Uri cameraUri;
    /**
     * Set by handlePicked and read by deliverFile to find the cropped image.
     */
    public Uri cropUri;

    public static boolean isStorageAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isExternalStorageMounted() {
        // Compares with "mounted", the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public interface PhotoCallback {
        void onFileReady(File sourceFile);
    }

    public PhotoPicker(BaseActivity activity, PhotoCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    public final boolean isActivityAlive() {
        return activityRef.get() != null && !activityRef.get().isFinishing();
    }

    /**
     * 弹出选择对话框：第一项从相册中选取，第二项拍照。
     * 仅在 Activity 仍存活时显示对话框。
     */
    public void showSourceDialog() {
        if (!isActivityAlive()) return;
        final BaseActivity activity = activityRef.get();
        List<String> items = new ArrayList<>();
        items.add("从相册中选取");
        items.add("");

        DialogUtils.showChoiceDialog(activity, "", items, (dialog, parent, view, position, id) -> {
            // Position 0 opens the gallery and position 1 the camera; the dialog is dismissed
            // after either.
            if (position == 0) {
                openGallery(activity);
            } else if (position == 1) {
                openCamera(activity);
            }
            dialog.dismiss();
        });
    }

    /** 打开系统相册选择图片。需要存储权限，被拒绝时提示用户。 */
    public final void openGallery(Activity activity) {
        PermissionUtils.requestStoragePermission(activity, new Worker2() {
            @Override
            public void reset() {
                super.reset();
                // 权限被拒绝时提示用户
                ToastUtils.showShortResource(2131820794);
            }

            @Override
            public void abort() {
                // 权限已授予，启动系统相册选择器
                ImageIntents.pickFromGallery(activity, REQUEST_CODE_GALLERY);
            }
        });
    }

    /** 调起系统相机拍照。需要相机 + 存储权限。 */
    public final void openCamera(Activity activity) {
        // Returns silently when ClickUtils reports the camera cannot be opened, before any
        // permission request.
        if (!ClickUtils.canOpenCamera(activity)) return;
        PermissionUtils.requestCameraAndStoragePermission(activity, new Worker2() {
            @Override
            public void reset() {
                super.reset();
                // 权限被拒绝时提示用户
                ToastUtils.showShortResource(2131820792);
            }

            @Override
            public void abort() {
                // 检查外部存储是否可用
                if (isStorageAvailable()) {
                    // 使用 fromFile 创建 Uri 作为相机输出路径
                    cameraUri = Uri.fromFile(photoFile);
                    // Android N 及以上改用 FileProvider 提供的 Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraUri = FileProvider.getUriForFile(activity, "com.telsavo.reader.fileprovider", photoFile);
                    }
                    ImageIntents.takePhoto(activity, cameraUri, REQUEST_CODE_CAMERA);
                } else {
                    ToastUtils.showShortResource(2131821097);
                }
            }
        });
    }

    /**
     * 转发 Activity 的 onActivityResult 回调，由目标 Activity 的 onActivityResult 调用。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据 Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving cameraUri and cropUri as they were.
        if (resultCode != Activity.RESULT_OK) return;
        if (!isActivityAlive()) return;

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
            case REQUEST_CODE_CAMERA:
                handlePicked(requestCode, data);
                break;
            case REQUEST_CODE_CROP:
                deliverFile();
                break;
        }
    }

    /**
     * 从相册或拍照的结果中获取图片文件，并启动裁剪（正方形）。
     *
     * @param requestCode 请求来源（相册/相机）
     * @param data        返回的数据 Intent（包含图片 Uri）
     */
    public final void handlePicked(int requestCode, Intent data) {
        try {
            // 获取裁剪输出 Uri
            cropUri = MediaStoreHelper.INSTANCE.insertImageUri(activityRef.get());
            if (cropUri == null) {
                ToastUtils.showShortResource(2131821268);
                return;
            }
            // 相机拍照结果：直接使用 cameraUri 作为源，裁剪到输出 Uri
            if (requestCode == REQUEST_CODE_CAMERA) {
                // Camera results use the stored cameraUri, not data, so a null data Intent is fine
                // on this path.
                ImageIntents.startCrop(activityRef.get(), null, cameraUri, cropUri, 1, 1, 390, 390, REQUEST_CODE_CROP);
            }
            // 相册选择结果：需要从 content:// Uri 转换为实际文件路径
            else if (isExternalStorageMounted()) {
                // For gallery results data is used; a null data or path throws and is only printed
                // by the catch below.
                Uri uri = Uri.parse(ImageIntents.getPath(activityRef.get(), data.getData()));
                // 兼容 Android N 以上的 FileProvider URI 转换
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activityRef.get(), "com.telsavo.reader.fileprovider", new File(uri.getPath()));
                }
                ImageIntents.startCrop(activityRef.get(), null, uri, cropUri, 1, 1, 390, 390, REQUEST_CODE_CROP);
            } else {
                ToastUtils.showShortResource(2131821097);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪完成后，交付处理好的文件给调用方。
     */
    public final void deliverFile() {
        try {
            // 获取裁剪后图片的文件路径
            String croppedImagePath = MediaStoreHelper.INSTANCE.queryImagePath(cropUri, activityRef.get());
            // A null path shows a toast; a missing file or a null callback ends silently with no
            // notice.
            if (croppedImagePath == null) {
                ToastUtils.showShortResource(2131822324);
                return;
            }
            File croppedFile = new File(croppedImagePath);
            if (croppedFile.exists()) {
                if (callback != null) {
                    callback.onFileReady(croppedFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
