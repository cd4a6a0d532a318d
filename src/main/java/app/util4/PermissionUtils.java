/*
 * Requests storage, camera, microphone, or camera-plus-storage permissions through the app's base
 * activities, and checks whether permissions are granted. Each request method returns at once when
 * ClickUtils.isValid rejects the activity. Otherwise it hands a rationale text, a settings hint,
 * the caller's Worker2 and the permission array to the activity. A BaseActivity receives them
 * through requestPermissions, and a BaseReadActivity through findFooterLayout. Any other activity
 * type gets no request at all.
 */
package app.util4;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.base.BaseReadActivity;

import app.util.callback.Worker2;

public class PermissionUtils {
    /**
     * These arrays are public and mutable, and each request passes the array itself, so changing
     * an element changes what later requests ask for.
     */
    public static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public static String[] cameraAndStoragePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    public static void requestStoragePermission(final Activity activity, final Worker2 worker) {
        if (!ClickUtils.isValid(activity)) {
            return;
        }
        // BaseActivity is tested first, so an activity that is both types takes this branch.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.requestPermissions(activity, "为了确保图片内容能够正常浏览。墨页阅读申请手机存储的权限", "在设置-应用-墨页阅读-权限中开启“存储”权限，以使用存储功能", worker, storagePermissions);
        } else if (activity instanceof BaseReadActivity) {
            BaseReadActivity baseReadActivity = (BaseReadActivity) activity;
            baseReadActivity.findFooterLayout(activity, "为了确保图片内容能够正常浏览。墨页阅读申请手机存储的权限", "在设置-应用-墨页阅读-权限中开启“存储”权限，以使用存储功能", worker, storagePermissions);
        }
    }

    /**
     * Same flow as the storage request, with the camera array and its own texts.
     */
    public static void requestCameraPermission(final Activity activity, final Worker2 worker) {
        if (!ClickUtils.isValid(activity)) {
            return;
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.requestPermissions(activity, "为了正常在社区内拍摄照片上传发布、拍摄照片作为用户头像或使用扫一扫。墨页阅读申请访问摄像头进行拍照权限。", "在设置-应用-墨页阅读-权限中开启“相机”权限，以正常使用墨页阅读功能", worker, cameraPermissions);
        } else if (activity instanceof BaseReadActivity) {
            BaseReadActivity baseReadActivity = (BaseReadActivity) activity;
            baseReadActivity.findFooterLayout(activity, "为了正常在社区内拍摄照片上传发布、拍摄照片作为用户头像或使用扫一扫。墨页阅读申请访问摄像头进行拍照权限。", "在设置-应用-墨页阅读-权限中开启“相机”权限，以正常使用墨页阅读功能", worker, cameraPermissions);
        }
    }

    /**
     * Though declared among the methods, this field is initialized with the other static fields
     * when the class loads, before any method runs.
     */
    public static String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    public static void requestAudioPermission(final Activity activity, final Worker2 worker) {
        if (!ClickUtils.isValid(activity)) {
            return;
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.requestPermissions(activity, "为了正常在网页中录制语音。墨页阅读申请使用麦克风的权限。", "在设置-应用-墨页阅读-权限中开启“麦克风”权限，以正常使用墨页阅读功能", worker, audioPermissions);
        } else if (activity instanceof BaseReadActivity) {
            BaseReadActivity baseReadActivity = (BaseReadActivity) activity;
            baseReadActivity.findFooterLayout(activity, "为了正常在网页中录制语音。墨页阅读申请使用麦克风的权限。", "在设置-应用-墨页阅读-权限中开启“麦克风”权限，以正常使用墨页阅读功能", worker, audioPermissions);
        }
    }

    //动态申请相机和读写SD卡权限
    public static void requestCameraAndStoragePermission(final Activity activity, final Worker2 worker) {
        if (!ClickUtils.isValid(activity)) {
            return;
        }
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.requestPermissions(activity, "为了正常在社区内拍摄照片上传发布、拍摄照片作为用户头像或使用扫一扫。墨页阅读申请访问摄像头进行拍照权限和拍照后读取图片权限。", "在设置-应用-墨页阅读-权限中开启“相机”和“存储”权限，以正常使用墨页阅读功能", worker, cameraAndStoragePermissions);
        } else if (activity instanceof BaseReadActivity) {
            BaseReadActivity baseReadActivity = (BaseReadActivity) activity;
            baseReadActivity.findFooterLayout(activity, "为了正常在社区内拍摄照片上传发布、拍摄照片作为用户头像或使用扫一扫。墨页阅读申请访问摄像头进行拍照权限和拍照后读取图片权限。", "在设置-应用-墨页阅读-权限中开启“相机”和“存储”权限，以正常使用墨页阅读功能", worker, cameraAndStoragePermissions);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Every permission must be granted; the first one not granted returns false, and an
            // empty argument list returns true. The context first goes through
            // ClickUtils.getContext.
            if (ContextCompat.checkSelfPermission(ClickUtils.getContext(context), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        // Gives the same result as hasPermissions.
        return hasPermissions(context, permissions);
    }
}
