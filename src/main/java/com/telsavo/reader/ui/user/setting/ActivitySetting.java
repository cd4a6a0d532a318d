/*
 * Builds the main settings screen: rows and buttons share one click handler that opens
 * sub-screens, starts login or logout, clears caches or shows the app and patch version. onResume
 * re-reads push, update-alert, login and cache state each time the screen comes back, so changes
 * made in child screens appear. Cache size is summed on a background runner and posted back to the
 * UI thread. Clearing walks the same cachePaths list with the same backup-folder filter and then
 * recomputes the size. The push switch stores its state and registers or unregisters the device's
 * push id with the server.
 */
package com.telsavo.reader.ui.user.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.preference.ActivityReadingPreferences;
import com.telsavo.reader.ui.common.preference.ActivityReadingPreferencesBase;

import app.book.manager.BookFiles;
import app.common.core.event.LoginOutEvent;
import common.kit.app.image.ImageCacheManager;
import com.telsavo.reader.user.UserInfo;
import app.hotfix.HotfixLoader;
import com.telsavo.reader.ui.common.feedback.ActivityFeedback;
import app.util4.ActivityNavigator;
import app.login.LoginHelper;
import app.shelf.home.PushRemindHelper;
import device.info.DeviceInfo;
import account.AccountHelper;
import app.common.reader.push.PushHelper;
import app.reader.core.net.api.AccountApi;
import app.reader.core.account.AppUser;
import app.util4.AppSettings;
import com.telsavo.reader.utils.AsyncTaskRunner;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.util4.FileUtils;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;
import com.telsavo.reader.view.dialog.DialogClickListener;

import java.io.File;
import java.util.Objects;

public class ActivitySetting extends BaseActivity {

	/** 推送开关 */
	public SwitchCompat pushSwitch;

	/** 更新提醒 */
	public RelativeLayout updateAlertLayout;

	/** 自动订阅 */
	public RelativeLayout autoSubscribeLayout;

	/** 清除缓存 */
	public RelativeLayout cacheLayout;

	/** 其他设置 */
	public RelativeLayout otherSettingsLayout;

	/** 更新状态 */
	public TextView statusText;

	/** 缓存大小 */
	public TextView cacheSizeText;

	/**
	 * Visible only while logged in; refreshViewStates sets its label to the change-account text
	 * when the login type is 1, the same case showLogoutDialog treats as an account switch.
	 */
	public Button logoutButton;

	/**
	 * Always the opposite visibility of logoutButton, set together in refreshViewStates.
	 */
	public Button loginButton;

	/** 需要清理的缓存路径 */
	public final String[] cachePaths = {FileUtils.getCachePath(), FileUtils.getDownloadPath(),
			FileUtils.getImagePath(), FileUtils.getAudioPath(), FileUtils.getTempPath(), FileUtils.getWebPath()};

	// 版本号点击计数相关
	public int tapCount = 0; // 记录连续点击的次数
	/**
	 * Reset to 0 after a reveal, so the next tap always counts as a fresh first tap, because now
	 * minus 0 is far above 300 ms.
	 */
	public long lastTapTime = 0; // 记录上一次点击的时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting, 9);
		setLeftButton("设置", R.drawable.img_back_dark, Color.WHITE);
		// initViews must run before bindListeners, which dereferences the view fields it assigns.
		initViews();
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate picks up changes made in the update-alert
		// screen, at login, or by clearing the cache once the user returns.
		refreshViewStates();
	}

	/** 初始化视图控件 */
	public final void initViews() {
		getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.color_black_0d));
		pushSwitch = findViewById(R.id.setting_switch_push);
		updateAlertLayout = findViewById(R.id.update_alert);
		autoSubscribeLayout = findViewById(R.id.rlayout_auto_sub);
		otherSettingsLayout = findViewById(R.id.rlayout_setting_other);
		cacheLayout = findViewById(R.id.cache_layout);
		statusText = findViewById(R.id.update_alert_status);
		cacheSizeText = findViewById(R.id.cache_size);
		// Rows that are only clicked are not kept in fields; every click lands in this activity's
		// onClick.
		findViewById(R.id.rlayout_privacy_set).setOnClickListener(this);
		findViewById(R.id.rlayout_account_set).setOnClickListener(this);
		findViewById(R.id.rlayout_reader_setting).setOnClickListener(this);
		findViewById(R.id.rlayout_setting_advice).setOnClickListener(this);
		findViewById(R.id.rlayout_version_update).setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		loginButton = (Button) findViewById(R.id.btn_login);
	}

	/** 绑定所有点击和勾选监听事件 */
	public final void bindListeners() {
		updateAlertLayout.setOnClickListener(this);
		autoSubscribeLayout.setOnClickListener(this);
		otherSettingsLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		pushSwitch.setOnCheckedChangeListener(
				(buttonView, isChecked) -> onPushSwitchChanged(buttonView, isChecked));
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		super.onClick(view);
		// Ids with no case fall through, are only passed to the base class, and are still tracked
		// below.
		switch (view.getId()) {
			case R.id.iv_back_left:
				finish();
				break;
			case R.id.cache_layout:
				showClearCacheDialog();
				break;
			case R.id.btn_login:
				toLogin();
				break;
			case R.id.btn_logout:
				showLogoutDialog();
				break;
			case R.id.update_alert:
				openActivity(ActivityUpdateAlert.class);
				break;
			case R.id.rlayout_setting_advice:
				ActivityNavigator.openActivity(this, ActivityFeedback.class);
				break;
			case R.id.rlayout_version_update:
				onVersionTapped();
				break;
			case R.id.rlayout_auto_sub:
				onAutoSubscribeClick();
				break;
			case R.id.rlayout_account_set:
				// Account settings need a logged-in user; otherwise the login flow opens instead.
				if (!AppUser.getInstance().isLogin()) {
					toLogin();
				} else {
					openActivity(ActivityAccountSet.class);
				}
				break;
			case R.id.rlayout_privacy_set://隐私设置
				ActivityPrivacySet.startActivity(context, context.getString(R
						.string.privacy_set_text));
				break;
			case R.id.rlayout_reader_setting://阅读设置
				ActivityReadingPreferencesBase.saveShowTitleType(context, 1);
				openActivity(ActivityReadingPreferences.class);
				break;
			case R.id.rlayout_setting_other://其他设置
				openActivity(ActivitySettingOther.class);
				break;
		}
		// Runs after the switch, so each click is tracked, handled or not.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/** 推送开关变化逻辑 */
	@SensorsDataInstrumented
	private void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		// The state is stored as 1 for on and 0 for off before any server call, so the local
		// setting changes even when no registration id exists.
		if (isChecked) {
			AppSettings.setPushState(1);
			enablePush();
		} else {
			AppSettings.setPushState(0);
			disablePush();
		}
		onAttachedToWindow();
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}

	/** 推送开启：向服务器登记本机推送 id */
	private void enablePush() {
		// An empty or missing registration id skips the server call.
		String regId = PushHelper.getRegistrationId(getApplicationContext());
		if (!TextUtils.isEmpty(regId)) {
			AccountApi.registerPush(regId);
		}
	}

	/** 推送关闭：注销本机推送 id */
	private void disablePush() {
		String regId = PushHelper.getRegistrationId(getApplicationContext());
		if (!TextUtils.isEmpty(regId)) {
			AccountApi.unregisterPush(regId);
		}
	}

	/** 更新 UI 状态 */
	public final void refreshViewStates() {
		// setChecked fires the switch's listener only when the stored value differs from what the
		// switch shows, which stores the same state again and repeats the server call.
		pushSwitch.setChecked(AppSettings.isPushOn());

		// Shows on only when both the app setting and system notifications are on; for example,
		// setting on but notifications blocked shows off.
		statusText.setText(
				(AppSettings.isUpdateAlertOn() && PushRemindHelper.INSTANCE.isNotificationEnabled()) ? "已开启" : "已关闭" );

		if (AppUser.getInstance().isLogin()) {
			logoutButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}

		refreshCacheSize();

		logoutButton.setText( AppSettings.getLoginType() == 1 ?
				getString(R.string.change_account) : getString(R.string.exit_current_account));
	}

	/**
	 * 计算缓存大小（异步）
	 * */
	public final void refreshCacheSize() {
		// Sizes are read from disk off the UI thread; the result comes back through runOnUiThread
		// in computeCacheSize.
		AsyncTaskRunner.execute(this::computeCacheSize);
	}

	/**
	 * 计算缓存大小
	 * */
	private void computeCacheSize() {
		try {
			long total = 0;
			for (String cachePath : cachePaths) {
				// Paths containing /backup/ are measured entry by entry, leaving out names
				// starting with book_ and data.db, the same filter clearCacheFiles uses when
				// deleting.
				if (cachePath.contains("/backup/")) {
					File[] files = new File(cachePath).listFiles(
							file -> !file.getName().startsWith("book_") && !"data.db".equals(file.getName()));
					// listFiles returns null when the path is not a readable directory, so that
					// path adds nothing.
					if (files != null && files.length > 0) {
						for (File f : files) {
							total += FileUtils.getFileSize(f);
						}
					}
				} else {
					total += FileUtils.getFileSize(new File(cachePath));
				}
			}
			total += BookFiles.getBookFilesSize();
			// A total of 0 shows the cleared text instead of a formatted size such as 0 B.
			String result = total > 0 ? FileUtils.formatSize(total) : "已清空";
			// The TextView must be changed on the UI thread, so the text is posted back.
			runOnUiThread(() -> setCacheSizeText(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置缓存大小
	 * */
	private void setCacheSizeText(String text) {
		cacheSizeText.setText(text);
	}

	/**
	 * 注销弹窗
	 * */
	public final void showLogoutDialog() {
		UserInfo account = AppUser.getInstance().getUserInfo();
		// Checks run in order: a bookbar admin or an image upload in progress blocks logout with
		// an alert; login type 1 switches account; everything else asks to log out.
		if (account != null && account.isAdmin()) {
			ConfirmDialogUtil.showAlertDialog(this, getResources().getString(R.string.logout_is_bookbar_admin), "确定");
		} else if (ImageCacheManager.with(getApplicationContext()).isUploading()) {
			ConfirmDialogUtil.showAlertDialog(this, getResources().getString(R.string.logout_is_uploading), "确定");
		} else if (AppSettings.getLoginType() == 1) {
			// With member privilege the account switch starts at once; otherwise the user is first
			// warned that the account may be lost.
			if (AccountHelper.hasMemberPrivilege()) {
				LoginHelper.getInstance().loginDefault(this);
			} else {
				ConfirmDialogUtil.showTipDialog(this,
						"当前示例账号没有绑定手机号或者第三方账号，切换账号可能会导致此账号丢失，确定要切换账号？",
						"取消", "确定", new DialogClickListener() {
							@Override
							public void onConfirm(Dialog d) {
								d.dismiss();
								LoginHelper.getInstance().loginDefault(ActivitySetting.this);
							}

							@Override
							public void onCancel(Dialog d) {
								d.dismiss();
							}
						});
			}
		} else {
			ConfirmDialogUtil.showTitledConfirmDialog(this, "提醒", "确定退出当前账号吗？", "取消", "确定",
					new ConfirmDialogListener() {
						@Override
						public void onConfirm(Dialog dialog) {
							// Logs out, then posts the event so other screens can react before
							// this one closes.
							AccountHelper.logout();
							org.greenrobot.eventbus.EventBus.getDefault().post(new LoginOutEvent());
							dialog.dismiss();
							finish();
						}

						@Override
						public void onCancel(Dialog dialog) {
							dialog.dismiss();
						}
					});
		}
	}

	/** 清除缓存弹窗 */
	public final void showClearCacheDialog() {
		ConfirmDialogUtil.showConfirmDialog(this,
						"确定清除缓存？", "取消","确定",
				new ConfirmDialogListener() {
					@Override
					public void onConfirm(Dialog dialog) {
						dialog.dismiss();
						// Deletion runs on the background runner so large folders do not block the
						// UI thread.
						AsyncTaskRunner.execute(() -> clearCacheFiles());
					}

					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}

					/** 清除缓存操作 */
					private void clearCacheFiles() {
						try {
							int totalCount = 0;
							for (String cachePath : cachePaths) {
								File fileDir = new File(cachePath);
								// Missing paths are skipped and add nothing to the count.
								if (!fileDir.exists()) {
									continue;
								}
								if (cachePath.contains("/backup/")) {
									File[] files = fileDir.listFiles(
											file -> !file.getName().startsWith("book_") && !"data.db".equals(file.getName()));
									if (files != null && files.length > 0) {
										for (File f : files) {
											totalCount += FileUtils.deleteFile(f);
										}
									}
								} else if (!fileDir.isDirectory()) {
									// A plain file in the list is deleted itself and counts as 1
									// when deletion succeeds.
									totalCount += fileDir.delete() ? 1 : 0;
								} else if (fileDir.listFiles() != null && Objects.requireNonNull(fileDir.listFiles()).length > 0) {
									for (File f : Objects.requireNonNull(fileDir.listFiles())) {
										totalCount += FileUtils.deleteFile(f);
									}
								}
							}
							boolean cloudCacheCleared = BookFiles.deleteAllBookFiles();
							// Feedback and a size refresh happen only when something was removed;
							// otherwise the dialog closes with no message.
							if (totalCount > 0 || cloudCacheCleared) {
								runOnUiThread(() -> onCacheCleared());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					/** 清除缓存成功后刷新 */
					private void onCacheCleared() {
						ToastUtil.show(ActivitySetting.this, "清除缓存成功");
						// Recomputes the size so the label shows the cleared text or whatever
						// could not be deleted.
						refreshCacheSize();
					}
				});
	}

	/** 自动订阅点击 */
	public final void onAutoSubscribeClick() {
		if (!AppUser.getInstance().isLogin()) {
			toLogin();
		} else {
			openActivity(ActivityAutoSubscribePager.class);
		}
	}

	/**
	 * 版本更新点击
	 * */
	public final void onVersionTapped() {
		// Three taps, each within 300 ms of the previous one, show the version toast; for example,
		// taps at 0, 200 and 450 ms give gaps of 200 and 250, so the count reaches 3 on the last
		// tap.
		long now = System.currentTimeMillis();
		if (now - lastTapTime < 300L) {
			tapCount++;
			// After the reveal, both counters reset so a fourth quick tap starts a new count
			// rather than showing the toast again.
			if (tapCount >= 3) {
				String version = DeviceInfo.getVersionName(TelsaVoApp.mApp);
				String patchVersion = HotfixLoader.getPatchVersion();
				String message = version + "\n" + "PatchVersion=" + patchVersion;
				ToastUtil.show(TelsaVoApp.mApp, message);
				tapCount = 0;
				lastTapTime = 0L;
			} else {
				lastTapTime = now; // 更新最后的点击时间
			}
		} else {
			// A gap of 300 ms or more makes this tap the first of a new sequence.
			tapCount = 1; // 重置计数
			lastTapTime = now; // 记录当前时间
		}
	}
}
