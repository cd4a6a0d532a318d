/*
 * Application delegate that ZHApplication loads; it sets up SDKs, timing and logging at startup
 * and watches activity lifecycles. onBaseContextAttached runs first and, in every process, sets
 * the static mApp and mTelsaVoApp and the field mContext; it initializes most SDKs only if the
 * privacy agreement was accepted. onCreate then uses mContext to run executeCreate in the main
 * process only. ActivityTracker counts created and started activities to report pause, destroy,
 * foreground time, channel and aggregate data. When an activity is destroyed, it also cancels the
 * TaskScheduler objects that registerHandlersForActivity stored for it.
 */
package com.telsavo.reader.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;

import device.info.DeviceInfo;
import common.base.app.event.TrimMemoryEvent;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import common.base.app.sdk.ConfigProvider;
import common.base.app.sdk.SdkInitializer;
import common.base.app.session.SessionTracker;
import app.startup.StartupHelper;
import common.base.app.stats.StatsTracker;
import common.base.app.ui.nav.QuanziNavigator;
import common.base.app.ui.page.track.PageTracker;
import common.base.app.ui.push.PushInitializer;
import app.lorvato.LorvaToHelper;
import app.card.feed.JumpHelper;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import com.telsavo.reader.utils.DeviceUtils;
import com.telsavo.reader.utils.NetworkMonitor;
import common.base.app.util.SecurityInitializer;
import com.telsavo.reader.utils.TaskScheduler;
import app.reader.core.util.stats.AnalyticsTracker;
import common.base.app.web.WebViewInitializer;
import common.base.crash.report.config.CrashConfig;
import app.common.log.ProgressLogger;
import app.startup.timing.monitor.TimingMonitor;
import common.config.service.client.core.ConfigManager;
import common.config.service.client.core.ConfigService;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class TelsaVoApp extends DefaultApplicationLike {
    public static boolean isActivityMainRunning = false;
    public static boolean isHasNavigationBar;
    @SuppressLint("StaticFieldLeak")
    public static TelsaVoApp mTelsaVoApp = null;
    public static Application mApp;
    /**
     * TaskScheduler lists keyed by the owning activity's hashCode; registerHandlersForActivity
     * fills them, and they are emptied when that activity is destroyed.
     */
    private final SparseArray<List<TaskScheduler>> mZhHandlers = new SparseArray<>();
	private Context mContext;
	/**
	 * Last resumed activity. It stays set after a pause and is cleared only when that same
	 * activity is destroyed.
	 */
	private Activity mCurrentActivity;

	@SuppressWarnings("unused")
	public TelsaVoApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
	}

	private void initStetho() {
		try {
			Class<?> stetho = Class.forName("com.facebook.stetho.Stetho");

			Object dumperPlugins = stetho.getDeclaredMethod("defaultDumperPluginsProvider", Context.class).invoke(null, this);
			Object inspectorModules = stetho.getDeclaredMethod("defaultInspectorModulesProvider", Context.class).invoke(null, this);

			Object initializerBuilder = stetho.getDeclaredMethod("newInitializerBuilder", Context.class).invoke(null, this);

			Class<?> builderClass = initializerBuilder.getClass();
			builderClass.getDeclaredMethod("enableDumpapp", Class.forName("com.facebook.stetho.DumperPluginsProvider")).invoke(initializerBuilder, dumperPlugins);
			builderClass.getDeclaredMethod("enableWebKitInspector", Class.forName("com.facebook.stetho.InspectorModulesProvider")).invoke(initializerBuilder, inspectorModules);

			Object initializer = builderClass.getDeclaredMethod("build").invoke(initializerBuilder);
			stetho.getDeclaredMethod("initialize", Class.forName("com.facebook.stetho.Stetho$Initializer")).invoke(null, initializer);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBaseContextAttached(Context base) {
		// From Android P on, processes of one app may not share a WebView data directory, so each
		// non-main process gets a suffix taken from its process name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
			// 屏蔽其他进程
			if(!ActivityUtils.isMainProcess(base)){
				WebView.setDataDirectorySuffix(ActivityUtils.getProcessName(base));
			}
		}

		Log.d("StartUpTrace: ", "onBaseContextAttached");
		if (ActivityUtils.isMainProcess(base)) {
			// Timing starts before super and stops after executeBaseContextAttached, so both are
			// measured, in the main process only.
			TimingMonitor.INSTANCE.init(getApplication(),ActivityMain.class.getName()::equals);

			ProgressLogger.init(getApplication());
		}
		super.onBaseContextAttached(base);
		executeBaseContextAttached(base);
		if (ActivityUtils.isMainProcess(base)) {
			TimingMonitor.INSTANCE.stopAppBaseContext();
		}
	}

    @Override
    public void onCreate() {
		// mContext was set in executeBaseContextAttached, which always runs before onCreate.
		if (ActivityUtils.isMainProcess(mContext)) {
			TimingMonitor.INSTANCE.startAppCreate();
		}
        super.onCreate();
		if (ActivityUtils.isMainProcess(mContext)) {
			executeCreate();

			TimingMonitor.INSTANCE.stopAppCreate();
		}

    }
    
    public Activity getCurrentActivity(){
    	return mCurrentActivity;
	}

    private void executeBaseContextAttached(Context base) {
		// Runs in every process, unlike executeCreate, so these statics and the privacy-gated
		// setup below happen wherever the app starts.
		mTelsaVoApp = TelsaVoApp.this;
		// init application instance
		mApp = getApplication();
		mContext = getApplication();

		WebViewInitializer.init();

		ProgressLogger.e(TelsaVoApp.class.getSimpleName(), "================Application onBaseContextAttached============== mApp = " + mApp);

		MultiDex.install(base);
		// 初始化
		if (AppSettings.isPrivacyAgreed()) {
			// Without agreement none of these SDK calls run; the else branch calls
			// JCollectionAuth.setAuth with false instead.
			SdkInitializer.preInit(this);
			SdkInitializer.initBase();
			SdkInitializer.setEnabled(true);

			//初始化ConfigService
			ConfigService.setProvider(new ConfigProvider());
			SdkInitializer.init(this);
			ConfigManager.init(getApplication());
		} else {
			JCollectionAuth.setAuth(getApplication(), false);
		}
    }

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// The event is posted only at that level and only on low-end
		// devices.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
			if(DeviceUtils.isLowEndDevice()) {
				BuglyCustomLog.w("onTrimMemory", "" + level);
				EventBus.getDefault().post(new TrimMemoryEvent());
			}
		}
	}

	private void executeCreate() {
		ProgressLogger.e(TelsaVoApp.class.getSimpleName(), " ================Application onCreate============== ");
		try {
			// WorkManager.initialize throws if WorkManager was already initialized, so the
			// exception is caught and startup goes on.
			WorkManager.initialize(getApplication(), new Configuration.Builder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		StartupHelper.init();

		try {
			SecurityInitializer.init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		PushInitializer.init(mContext);

		//统计activity跳转
		getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
		// 异常捕获
		RxJavaPlugins.setErrorHandler(e -> {
			// Installing a handler keeps RxJava from passing errors that have no subscriber to the
			// thread's uncaught-exception handler; here they are only logged.
			if (e != null) {
				e.printStackTrace();
				ProgressLogger.e(TelsaVoApp.class.getSimpleName(), " RxJavaPlugins ERROR = " + e.getCause());
			}
		});

		CrashConfig.configure(false);
		AccountApi.init();
	}

	/**
	 * startedCount tracks visible activities and createdCount live ones; reaching zero marks the
	 * background and full teardown respectively. resumedAt marks the start of a foreground span
	 * and is reset to 0 once that span is reported, so each span is reported once.
	 */
	public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		public Activity resumedActivity = null;
		public final AtomicInteger startedCount = new AtomicInteger(0);
		public final AtomicInteger createdCount = new AtomicInteger(0);
        public long resumedAt;

        @Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			ProgressLogger.e(TelsaVoApp.class.getSimpleName(), " ================onActivityCreated=" + activity);
			createdCount.incrementAndGet();
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (mCurrentActivity == activity) {
				mCurrentActivity = null;
			}
			// When the last activity is destroyed, a pending pause report is dropped in favour of
			// destroy. The span is reported unless onActivityStopped already did so; that call
			// left resumedAt at 0, which makes reportDuration return early.
			if (createdCount.decrementAndGet() == 0) {
				pauseHandler.removeMessages(1);
				AnalyticsTracker.reportAppState(getApplication(), "destroy");
                reportDuration(resumedAt, SystemClock.elapsedRealtime());
                resumedAt = 0;
			}
			try {
				if (activity == null)
					return;
				// Cancels every TaskScheduler registered for this activity, then drops its list.
				List<TaskScheduler> taskSchedulers = mZhHandlers.get(activity.hashCode());
				if (taskSchedulers != null) {
					for (int i = 0; i < taskSchedulers.size(); i++) {
						TaskScheduler taskScheduler = taskSchedulers.get(i);
						taskScheduler.cancel();
					}
					taskSchedulers.clear();
					mZhHandlers.remove(activity.hashCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// When a reading activity, matched by simple class name, is destroyed while
				// resumedActivity is some other value, QuanziNavigator.navigate is called with
				// resumedActivity and 2.
				if (ActivityRead.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
					if (resumedActivity != activity) {
						QuanziNavigator.navigate(resumedActivity, 2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resumedActivity == activity) {
				resumedActivity = null;
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			LorvaToHelper.getInstance().onPageDetach(activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
            // Only the first resume after a report sets the start, so moving between activities
            // within one foreground span does not restart it.
            if (resumedAt == 0) {
                resumedAt = SystemClock.elapsedRealtime();
            }
			LorvaToHelper.getInstance().onPageAttach(activity);
			SessionTracker.INSTANCE.onResume();
			resumedActivity = activity;
			mCurrentActivity = activity;
			JumpHelper.INSTANCE.setCurrentActivity(activity);

			PageTracker.INSTANCE.onResume(activity);
			NetworkMonitor.INSTANCE.setForeground(true);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			startedCount.incrementAndGet();
			// Removing what 1 cancels a pause report still waiting from a recent stop; for
			// example, a stop followed by a start 1.5 s later sends no pause.
			pauseHandler.removeMessages(1);
			if (AppSettings.isPrivacyAgreed()) {
				JPushInterface.setBadgeNumber(mApp, 0);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// The last started activity stopped, so the app is in the background. The pause report
			// fires 2 s later, and starting an activity or destroying the last one removes it.
			if (startedCount.decrementAndGet() == 0) {
				pauseHandler.sendEmptyMessageDelayed(1, 2000);
				String channelAbName = DeviceInfo.getChannelId(getApplication());
				if (!TextUtils.isEmpty(channelAbName)) AccountApi.reportChannel(channelAbName);
                // Duration is reported each time the app enters the background. resumedAt is reset
                // so that a later destroy does not report the same span again.
                reportDuration(resumedAt, SystemClock.elapsedRealtime());
                resumedAt = 0;
				// 统计用户是在前台还是后台
				NetworkMonitor.INSTANCE.setForeground(false);
				// Upload User Aggr
				reportAggregate();
			}
		}

        /**
         * Example: start 10000 and end 73456 ms give dt 63.456 and the string "63.46", formatted
         * with the default locale's decimal mark. A start of 0, meaning no open span, or a dt of
         * zero or less sends nothing.
         */
        public final void reportDuration(long start, long end) {
            if (start == 0) {
                return;
            }
            double dt = (end - start) / 1000.0;
            if (dt > 0) {
                String fmt = String.format(Locale.getDefault(), "%.2f", dt);
                AnalyticsTracker.reportUseDuration(getApplication(), fmt);
            }
        }
		/**
		 * Runs on the main looper. Only what 1, sent 2 s after the app goes to the background,
		 * reports the pause state and pauses the session.
		 */
		public final Handler pauseHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 1:
						AnalyticsTracker.reportAppState(getApplication(), "pause");
						SessionTracker.INSTANCE.onPause();
						break;
					default:
						break;
				}
			}
		};

		/**
		 * Sends the aggregate request each time the app goes to the background. The stat is
		 * recorded only when isSuccess accepts the response, and errors are ignored.
		 */
		public final void reportAggregate() {
			AccountApi.request("https://api.example/aggr/rp", new ResponseCallback<ZHResponse<Object>>() {
				@Override
				public void onSuccess(@Nullable ZHResponse<Object> response, int what) {
					if (isSuccess(response)) {
						//报点
						StatsTracker.INSTANCE.record("aggr/rp");
					}
				}
                @Override
				public void onError(@Nullable ZHResponse<Object> response, int what) {
				}
			});
		}
	}

	/**
	 * A null owner or task is ignored. Tasks are appended to the list for the owner's hashCode,
	 * which is created on first use; the same task may be added twice.
	 */
	public void registerHandlersForActivity(Activity owner, TaskScheduler task) {
		if (owner == null || task == null) {
			return;
		}
		if (mZhHandlers.get(owner.hashCode()) != null) {
			mZhHandlers.get(owner.hashCode()).add(task);
		} else {
			List<TaskScheduler> taskSchedulers = new ArrayList<>();
			taskSchedulers.add(task);
			mZhHandlers.put(owner.hashCode(), taskSchedulers);
		}
	}
}
