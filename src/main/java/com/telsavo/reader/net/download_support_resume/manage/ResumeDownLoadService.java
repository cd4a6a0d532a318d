/*
 * Runs as an Android started Service that owns the DownloadManager and publishes itself through
 * the static serviceInstance. A caller calls startService with a listener; onStartCommand then
 * sets the instance and calls the listener once, and from then on getServiceInstance works. Before
 * that, and after onDestroy, getServiceInstance throws a NullPointerException, so isServiceStop
 * must be checked first. A MediaNetStateManager registered in onCreate pauses all downloads when
 * it reports state 2 and mobile downloading is not allowed.
 */
package com.telsavo.reader.net.download_support_resume.manage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.widget.Toast;

import com.telsavo.media.music.MediaNetStateManager;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

/**
 * <p>
 * 下载服务,同时目前也是放置下载应用管理类的地方.
 * </p>
 */
public class ResumeDownLoadService extends Service {

	/**
	 * Created lazily by getDownloadManager and set back to null by quitDownLoadManage.
	 */
	private DownloadManager mDownloadManager;
	
	/**
	 * Set in onStartCommand, not in onCreate, and cleared in onDestroy.
	 */
	private static ResumeDownLoadService serviceInstance = null;
	
	private MediaNetStateManager mediaNetStateManager;
	
	/**
	 * Only one listener is held. A second startService call before onStartCommand runs replaces
	 * the first listener.
	 */
	private static InitCompleteListener completeListener;
	
	public static void startService(InitCompleteListener listener,Context appContext){
		completeListener = listener;
		Intent service = new Intent(appContext.getApplicationContext(),ResumeDownLoadService.class);
		appContext.startService(service);
	}

	
	public interface InitCompleteListener{
		void complete();
	}

	/**
	 * Calling this after quitDownLoadManage creates a new, empty manager.
	 */
	public DownloadManager getDownloadManager() {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager();
		}
		return mDownloadManager;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding throws, so the service is reached only through startService and the static
		// accessors.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerNetStateReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The listener is called once and then cleared. Later start commands only set the instance
		// again.
		serviceInstance = this;
		if(completeListener != null){
			completeListener.complete();
			completeListener = null;
		}
		
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// callers must check isServiceStop and start it again.
		return START_NOT_STICKY;
	}

	private MediaNetStateManager.NetStateListener netStateListener = new MediaNetStateManager.NetStateListener() {

		@Override
		public void onStateChanged(int state) {
			// 2: 移动网络
			if (state == 2) {
				if (!getDownloadManager().isAllowMobileDownload()) {
					DownloadManager downloadManager = ResumeDownLoadService.getServiceInstance().getDownloadManager();
					if (downloadManager.isDownLoading()) {
						// Downloads are paused, and the toast is shown only when something was
						// downloading.
						downloadManager.toPauseAllDownlaod();
						Toast.makeText(TelsaVoApp.mApp, ResumeDownLoadService.serviceInstance.getResources().getString(R.string.net_wap_tips), Toast.LENGTH_LONG)
						.show();
					}
				}
			}
		}
	};
	
	/**
	 * <p>
	 * 注册网络状态
	 * </p>
	 */
	private void registerNetStateReceiver(){
		// The null check keeps the receiver from being registered twice.
		if(mediaNetStateManager == null){
			mediaNetStateManager = new MediaNetStateManager(this);
			mediaNetStateManager.addListener(netStateListener);
			IntentFilter netWorkStateFilter = new IntentFilter();
			netWorkStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			netWorkStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			registerReceiver(mediaNetStateManager, netWorkStateFilter);
		}
	}

	@Override
	public void onDestroy() {
		// The manager is stopped and saved before the receiver is unregistered and the instance is
		// cleared.
		quitDownLoadManage();
		this.unregisterReceiver(mediaNetStateManager);
		serviceInstance = null;
	}

	/**
	 * <p>
	 * 退出下载管理类,关闭所有下载,并保存当前下载信息
	 * </p>
	 */
	public void quitDownLoadManage() {
		if (mDownloadManager != null) {
			mDownloadManager.stopAllDownload();
			mDownloadManager.saveDownStatusToCache();
			mDownloadManager = null;
		}
		System.gc();
	}
	
	/**
	 * <p>停止服务</p>
	 * */
	public static void stopService(){
		// Does nothing when the service is not running.
		if(serviceInstance != null){
			serviceInstance.stopSelf();
		}
	}
	
	/**
	 * <p>获取服务的实例</p>
	 * <p>如果当前服务已经停止,然后调用这个方法,会抛出NullPointerException<br/>
	 * 先调用isServiceStop判断是否启动,如果没有则startService(InitCompleteListener listener,Context appContext)进行初始化</p>
	 * */
	public static ResumeDownLoadService getServiceInstance(){
		if(serviceInstance == null){
			throw new NullPointerException("service had stop, first call method isServiceStop, "
					+ "if is true call method startService(InitCompleteListener initCompleteListener, "
					+ "Context appContext),then listener to call method getServiceInstance to get serviceInstance");
		}
		return serviceInstance;
	}
	
	/**
	 * <p>判断当前服务是否已经停止</p>
	 * */
	public static boolean isServiceStop(){
		return serviceInstance == null;
	}
}
