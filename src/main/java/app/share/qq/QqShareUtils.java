/*
 * Holds one static Tencent SDK object, created by init and cleared by release, and sends three
 * kinds of share (web link to QQ, local image to QQ, web link to Qzone) to the matching
 * TencentEntryActivity launcher. Before handing off, each share method checks that a client is
 * installed and, for the link shares, that the SDK supports the target. The install checks look up
 * a package name with the package manager. QQ shares accept either the QQ or the TIM package,
 * while Qzone needs the QQ package itself. Every failed check ends with a short toast or a log
 * line and an early return.
 */
package app.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.telsavo.share.TencentEntryActivity;

import java.io.File;

/**
 * <p/>
 * QQ工具类
 */
public class QqShareUtils {
	/**
	 * Shared by every caller: init sets it and release nulls it, so it is null before init and
	 * after release.
	 */
	public static Tencent tencent;
	public static void release(){
         tencent=null;
	}
	//分享需要提供上下文
	public static void init(Context context, String appId) {
		// The SDK's permission flag is set to granted, with the device model passed along, before
		// the instance is created.
		if (Tencent.isPermissionNotGranted()) {
			Tencent.setIsPermissionGranted(true, Build.MODEL);
		}
		// 实例化Tencent对象
		tencent = Tencent.createInstance(appId, context.getApplicationContext(),
				"com.telsavo.reader.fileprovider");
	}

	public static boolean isQqOrTimInstalled(Context context){
		return isQqInstalled(context) || isTimInstalled(context);
	}
	/**
	 * 检查QQ是否安装
	 */
	public static boolean isQqInstalled(Context context) {
		// Starts true and flips to false only when the lookup throws (the package manager throws
		// when the package is absent). Any Throwable is treated as not installed.
		boolean isQqInstalled = true;
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (Throwable e) {
			e.printStackTrace();
			isQqInstalled = false;
		}
		return isQqInstalled;
	}
	/**
	 * QQ分享
	 */
	public static void shareToQq(Activity activity,String webTitle,String webContent,
								 String webUrl,String webImgUrl) {

		// Either the QQ or the TIM client passes this check, unlike shareToQzone, which needs QQ
		// itself.
		if (!isQqOrTimInstalled(activity)) {
			Toast.makeText(activity, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Tencent.isSupportShareToQQ(activity)) {
			Toast.makeText(activity, "不支持分享到QQ", Toast.LENGTH_SHORT).show();
			return;
		}
		TencentEntryActivity.launchQQShare(activity,webTitle,webContent,webUrl,webImgUrl);
	}
	/**
	 * 检查TIM是否安装
	 */
	public static boolean isTimInstalled(Context context) {
		boolean isTimInstalled = true;
		try {
			context.getPackageManager().getPackageInfo("com.tencent.tim", 0);
		} catch (Throwable e) {
			e.printStackTrace();
			isTimInstalled = false;
		}
		return isTimInstalled;
	}
	/**
	 * QQ图片分享
	 */
	public static void shareImageToQq(Activity activity, String bitmapLocalPath,boolean isShared) {
		// A null, empty or missing path only logs an error and returns, with no toast. This path
		// also skips the SDK support check that the link shares make.
		if (TextUtils.isEmpty(bitmapLocalPath) || !new File(bitmapLocalPath).exists() ){
			Log.e(QqShareUtils.class.getSimpleName()," shareQQBitmap bitmapLocalPath is null || file not exist , please check");
			return;
		} else {

			if (!isQqOrTimInstalled(activity)) {
				Toast.makeText(activity, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		TencentEntryActivity.launchLocalImageShare(activity,bitmapLocalPath,isShared);
	}

	/**
	 * QQ空间分享
	 */
	public static void shareToQzone(Activity activity,String webTitle,String webContent,
									String webUrl,String webImgUrl) {

		// Only the QQ package counts here, so a device with just TIM gets the not-installed toast.
		if (!isQqInstalled(activity)) {
			Toast.makeText(activity, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Tencent.isSupportPushToQZone(activity)) {
			Toast.makeText(activity, "不支持分享到QQ空间", Toast.LENGTH_SHORT).show();
			return;
		}

		TencentEntryActivity.launchQzoneShare(activity,webTitle,webContent,webUrl,webImgUrl);
	}
}
