/*
 * Serves as a base activity that adds each instance to ActivityStack and EventBus in onCreate,
 * removes it in finish and onDestroy, and runs a tip-first runtime permission flow.
 * requestPermissionsWithTip stores the hint and callback in fields, then either answers at once
 * when every permission is held or shows a tip dialog that asks the system.
 * onRequestPermissionsResult reads the same fields to call the callback or open
 * showSettingsDialog, whose buttons call release or reset. A sliding-back layout, once set up,
 * gets the resume and stop calls.
 */
package com.telsavo.reader.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.slidingback.SlidingFrameLayout;

import app.activity.ActivityStack;
import app.common.mvp.presenter.Presenter;
import app.common.reader.resource.ResourceManager;
import app.common.reader.ui.account.verify.helper.VerifyManager;
import app.util.callback.Worker2;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;

import org.greenrobot.eventbus.EventBus;

public class BaseReadActivity extends AppCompatActivity {
    /**
     * Not assigned in this class; when a subclass sets it, onDestroy destroys it and clears the
     * field.
     */
    public Presenter presenter;
    /**
     * Null until setupSlidingLayout runs, and onResume and onStop skip it while null.
     */
    public SlidingFrameLayout slidingLayout;
    /**
     * Set to this activity in onCreate; checkPermissions passes it to ActivityUtils.getContext, so
     * it is null for any check made before onCreate.
     */
    public Context context;

    /**
     * The hint and callback hold the state of the latest permission request.
     * requestPermissionsWithTip overwrites both, and onRequestPermissionsResult and
     * showSettingsDialog read them, so a second request made before the first result arrives
     * replaces the first callback.
     */
    public String permissionHint;
    public Worker2 permissionCallback;

    public void releaseResources() {
        ResourceManager.release();
        VerifyManager.getInstance().detach(this);
    }

    /**
     * 判断授权状态
     */
    public boolean checkPermissions(String... permissions) {
        // Returns false at the first permission not granted. An empty list returns true, so a
        // request for no permissions counts as already held.
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(ActivityUtils.getContext(context), permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        // Removes this activity from ActivityStack as soon as finish is called, ahead of
        // onDestroy, which removes it again.
        ActivityStack.getInstance().removeActivity(this);
        super.finish();
    }

    /**
     * 请求授权
     */
    public void requestPermissionsWithTip(final Activity activity, String tip, String hint, Worker2 callback, final int requestCode, final String... permissions) {
        // With a null array the new hint and callback are not stored. Only the callback left from
        // the previous request, if any, gets abort and then setIndices(null).
        if (permissions == null) {
            if (permissionCallback != null) {
                permissionCallback.abort();
                permissionCallback.setIndices(null);
            }
            return;
        }
        permissionHint = hint;
        this.permissionCallback = callback;
        //6.0以下 不需要检测
        boolean needPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Below API 23 (M), permissions are granted at install time, so hasPermission stays true
        // and the granted branch runs without a check.
        boolean hasPermission = true;
        if (needPermissions) {
            hasPermission = checkPermissions(permissions);
        }
        if (hasPermission) {
            //有权限 直接回调
            if (permissionCallback != null) {
                permissionCallback.abort();
                try {
                    // The result mirrors the permissions one-to-one, all granted. For example, two
                    // permissions give {GRANTED, GRANTED}. Exceptions from setIndices are caught and
                    // printed; those from abort (granted) are not.
                    int[] result = new int[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                        result[i] = PackageManager.PERMISSION_GRANTED;
                    }
                    permissionCallback.setIndices(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //没权限  弹出提示 申请权限
            ConfirmDialogUtil.showTitledConfirmDialog(BaseReadActivity.this, "权限申请", tip, null, "我知道了", new ConfirmDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    //执行申请权限操作
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            });
        }
    }
    /**
     * 请求权限
     * @param activity 权限申请页面
     * @param tip 提示文案
     * @param hint 授权文案
     * @param callback 结果回调
     * @param permissions 要申请的权限
     */
    public void findFooterLayout(Activity activity, String tip, String hint, Worker2 callback, String... permissions) {
        // Fixes the request code at 10000, so when activity is this one a full grant calls abort
        // and any denial opens the settings dialog.
        this.requestPermissionsWithTip(activity, tip, hint, callback, 10000, permissions);
    }

    /**
     * 添加手势侧滑 Layout
     */
    public void setupSlidingLayout() {
        // Each call replaces any earlier sliding layout, and onResume and onStop forward to the
        // current one.
        this.slidingLayout = new SlidingFrameLayout(this);
        slidingLayout.attachToActivity();
        // The behind activity is read from ActivityStack at call time.
        Activity activity = ActivityStack.getInstance().getPreviousActivity();
        slidingLayout.setBehindActivity(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        ActivityStack.getInstance().pushActivity(this);
        // EventBus register needs at least one @Subscribe method in the registered object's class
        // or its superclasses; this class declares none itself. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The stack removal runs before super.onDestroy, while presenter teardown and EventBus
        // unregistration run after it.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as delivered when the request is interrupted, counts as
        // not granted.
        boolean hasAllPermission = grantResults.length > 0;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                hasAllPermission = false;
                break;
            }
        }
        // 10000: success calls abort (granted) and any denial shows the settings dialog; setIndices
        // is not called. 10001: raw results go to setIndices with no dialog. Other codes are ignored.
        if (requestCode == 10000) {
            if (hasAllPermission) {//申请成功
                if (permissionCallback != null) {
                    permissionCallback.abort();
                }
            } else {//申请失败，弹出对话框提示单击设置
                if (TextUtils.isEmpty(permissionHint)) {
                    // A null or empty hint falls back to the fixed text and is written back into
                    // the field, so later denials reuse it until a new request sets another hint.
                    permissionHint = "在设置-应用-示例阅读-权限中开启相关权限信息，以正常使用示例阅读功能";
                }
                showSettingsDialog(permissionHint);
            }
        } else if (requestCode == 10001) {
            if (permissionCallback != null) {
                // grantResults is passed on as delivered, so it can be empty when the request was
                // interrupted.
                permissionCallback.setIndices(grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (slidingLayout != null) {
            slidingLayout.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (slidingLayout != null) {
            slidingLayout.onActivityStop();
        }
    }

    /**
     * 提示获取手机权限
     */
    public void showSettingsDialog(String permissionHint) {
        // The permissionHint parameter shadows the field. The message uses the argument, while
        // both buttons act on the permissionCallback field.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseReadActivity.this);
        builder.setMessage(permissionHint);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and recents.
                // release (gone to settings) fires right after launch, not when the user returns.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                if (permissionCallback != null) {
                    permissionCallback.release();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                if (permissionCallback != null) {
                    permissionCallback.reset();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        Dialog dialog = builder.create();
        // Back and outside touches cannot close the dialog, so the user must press a button and
        // exactly one of release (settings) or reset (cancel) runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
