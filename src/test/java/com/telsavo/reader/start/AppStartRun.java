package com.telsavo.reader.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.TextView;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.ui.audio.SpeechSteps;
import com.telsavo.reader.ui.common.ActivitySplash;

import app.login.OneKeyLoginHelper;
import app.util4.AppSettings;
import backend.ReaderServer;
import core.modules.reader.data.book.BookDataManager;
import core.modules.reader.feature.init.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

/**
 * Opens the app as a person would: the launcher activity that the package manager resolves for this
 * package (or a VIEW intent with the given link), then each activity the app starts in turn; taps the
 * views whose text is given (or a point of the top window, as a finger taps); prints the visible texts and
 * controls of every window (and what the speech engine has said) and saves a PNG.
 * The splash's signature check stays in force and ends a process without a signing certificate (as this
 * host is) once consent is given, so a run goes on behind it with -Dactivity: the splash shows, its consent
 * is recorded as its dialog records it, its start-up after the check runs, and the screen it hands on to
 * opens (with -Dextras=key=value,... when that is -Dactivity, else -Dactivity opens over it with them).
 * Activities pause, stop and end as the system moves them (with the manifest's launch modes), hand their results
 * back and get keys in the top window that can take focus; services run once each, started or bound; the manifest's
 * content providers are created and its normal permissions granted.
 * Not a test of its own (surefire skips it): {@link StartApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppStartRun.Binding.class, AppStartRun.Engine.class})
public class AppStartRun {

    private static Application providersOf;

    /** The activities the app has running, bottom first, as the system keeps them. */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /** The screens started for a result: the activity that asked and the intent it started them with. */
    private final Map<Activity, Map.Entry<Activity, Intent>> results = new HashMap<>();

    @Test
    public void run() throws Exception {
        // As on a device: Retrofit sees Android's VM and hands replies to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> Thread.getAllStackTraces().forEach((t, stack) -> {
            String frames = java.util.Arrays.toString(stack);
            if (frames.contains("java.lang.Shutdown") && !frames.contains(StartApp.class.getName())) {
                System.out.println("The app ended the process:");
                for (StackTraceElement f : stack) {
                    System.out.println("  at " + f);
                }
            }
        })));
        if ("placed".equals(System.getProperty("voicepacks"))) {
            SpeechSteps.placeVoicePacks();
        }
        String link = System.getProperty("link");
        String activity = System.getProperty("activity");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(pkg);
        } else {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        Activity top;
        if (activity != null && !activity.isEmpty()) {
            // Behind the splash: its start-up runs past the check, then the screen it hands on to.
            Intent extras = new Intent();
            for (String pair : System.getProperty("extras", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    if (kv[1].matches("-?\\d{1,9}")) {
                        extras.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else if (kv[1].matches("-?\\d+L")) {
                        extras.putExtra(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
                    } else if (kv[1].equals("true") || kv[1].equals("false")) {
                        extras.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    } else {
                        extras.putExtra(kv[0], kv[1]);
                    }
                }
            }
            System.out.println("Open " + ActivitySplash.class.getName() + ", consent given");
            stack.add(behindSplash(intent));
            Intent main = handedOn(stack.get(0).get());
            if (activity.equals(main.getComponent().getClassName())) {
                main.putExtras(extras);
            } else {
                start(main);
                main = new Intent().setClassName(pkg, activity).putExtras(extras);
            }
            top = start(main);
        } else {
            top = open(intent);
        }
        String clicks = System.getProperty("click", "");
        for (String text : clicks.isEmpty() ? new String[0] : clicks.split("\\|")) {
            if (text.equals("back")) {
                System.out.println("Back");
                back();
                top = follow(top);
                continue;
            }
            if (text.equals("home")) {
                // The home key: the top screen pauses and stops, its windows hidden; then the system ends the app in the
                // background, its screens dropped without more calls (its data kept, as relaunch finds it).
                System.out.println("Home, then the app ends in the background");
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                for (ActivityController<?> c : stack) {
                    show(c.get(), false);
                }
                stack.clear();
                continue;
            }
            if (text.equals("relaunch")) {
                // The next launch: back out of the app (each screen, the main screen's twice), then its icon again.
                System.out.println("Back out of the app");
                for (int i = 0; i < 10 && !stack.isEmpty(); i++) {
                    back();
                    shadowOf(Looper.getMainLooper()).idle();
                    end();
                }
                top = follow(top);
                if (!stack.isEmpty()) {
                    System.out.println("The app did not close");
                    break;
                }
                System.out.println("Open " + ActivitySplash.class.getName());
                stack.add(behindSplash(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)));
                top = follow(start(handedOn(stack.get(0).get())));
                continue;
            }
            if (text.startsWith("drag:")) {
                // A finger's drag on the top window that takes focus, from (x1,y1) to (x2,y2) in fractions of its
                // width and height: down, a move every 20 ms over 15 steps, up (e.g. the reader's pull-down).
                String[] at = text.substring(5).split(",");
                View w = focused();
                float x1 = Float.parseFloat(at[0]) * w.getWidth(), y1 = Float.parseFloat(at[1]) * w.getHeight();
                float x2 = Float.parseFloat(at[2]) * w.getWidth(), y2 = Float.parseFloat(at[3]) * w.getHeight();
                System.out.println("Drag from " + at[0] + "," + at[1] + " to " + at[2] + "," + at[3]);
                long t = SystemClock.uptimeMillis();
                w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
                for (int i = 1; i <= 15; i++) {
                    w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                            x1 + (x2 - x1) * i / 15, y1 + (y2 - y1) * i / 15, 0));
                }
                w.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, x2, y2, 0));
                top = follow(top);
                continue;
            }
            if (text.equals("centre") || text.startsWith("tap:")) {
                // A finger's tap at a point of the top window that takes focus, in fractions of its width and height.
                String[] at = (text.equals("centre") ? "0.5,0.5" : text.substring(4)).split(",");
                View w = focused();
                System.out.println("Tap at " + at[0] + "," + at[1] + " of " + w.getWidth() + "x" + w.getHeight());
                AppSteps.touch(w, Float.parseFloat(at[0]) * w.getWidth(), Float.parseFloat(at[1]) * w.getHeight());
                top = follow(top);
                continue;
            }
            View v = find(text);
            if (v == null) {
                System.out.println("No view shows \"" + text + "\"");
                break;
            }
            System.out.println("Tap \"" + text + "\"");
            if (!v.isClickable() && v.getParent() instanceof AbsListView) {
                // A list's row: the list hands the tap on to its item click listener.
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
            top = follow(top);
        }
        print();
        shoot(System.getProperty("shot", "target/screen.png"));
    }

    private Activity open(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        providers();
        return start(intent.setClassName(intent.getPackage() != null ? intent.getPackage()
                : RuntimeEnvironment.getApplication().getPackageName(), name));
    }

    /**
     * The content providers the manifest declares, created as the system creates them when the app's
     * process starts (Robolectric creates none), and its normal permissions, which the package manager grants
     * at install (Robolectric grants none); once for each Application.
     */
    public static void providers() {
        Application app = RuntimeEnvironment.getApplication();
        if (providersOf == app) {
            return;
        }
        providersOf = app;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
            // The protection level of each permission the app asks for, as the framework's manifest declares it.
            List<String> asked = List.of(info.requestedPermissions);
            XmlResourceParser framework = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
            String android = "http://schemas.android.com/apk/res/android";
            while (framework.next() != XmlPullParser.END_DOCUMENT) {
                if (framework.getEventType() == XmlPullParser.START_TAG && framework.getName().equals("permission")
                        && asked.contains(framework.getAttributeValue(android, "name"))
                        && (framework.getAttributeIntValue(android, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_NORMAL) {
                    shadowOf(app).grantPermissions(framework.getAttributeValue(android, "name"));
                }
            }
            framework.close();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | java.io.IOException
                | org.xmlpull.v1.XmlPullParserException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The splash of a first start with its consent dialog shown, the consent recorded as that dialog records it,
     * then the splash's start-up that follows its signature check, in its order (ActivitySplash.continueStartup):
     * a run that begins behind the check, which stays in force (it ends a process without a signing certificate,
     * as this host is). The splash then hands on to the main screen as it does after consent. At a later start,
     * where consent is kept and the splash goes straight to its check, the run goes behind it the same way.
     */
    public static ActivityController<ActivitySplash> behindSplash(Intent launch) {
        providers();
        Reporter.install();
        AppSettings.setPrivacyAgreed(false);
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class, launch).setup();
        ActivitySplash splash = controller.get();
        Dialog consent = ShadowDialog.getLatestDialog();
        AppSettings.setPrivacyAgreed(true);
        OneKeyLoginHelper.INSTANCE.submitPolicyGrant(true);
        BookDataManager.init();
        splash.clearOldCache();
        BookDataManager.refresh();
        splash.resetLoginFlag();
        splash.initSdks();
        AppInitializer.init(splash);
        splash.initPushListener();
        splash.initAfterSplash();
        splash.checkChannelChange();
        consent.dismiss();
        return controller;
    }

    /** The screen the splash hands on to once its start-up has run, as the app asked the system to start it. */
    public static Intent handedOn(Activity splash) {
        long end = System.currentTimeMillis() + 30000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000L);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!splash.isFinishing() || next == null) {
            throw new AssertionError("the splash handed on to no screen");
        }
        return next;
    }

    /**
     * Starts an activity as the system does: the one on top pauses, the new one is created, started and
     * resumed, then the one below stops (its windows hidden) or, if it is finishing, is destroyed.
     * The manifest's launch mode holds: a singleTask activity that runs comes forward (those above it finish),
     * a singleTop one on top stays; either gets the intent in onNewIntent.
     */
    private Activity start(Intent intent) throws Exception {
        System.out.println("Open " + intent.getComponent().getClassName() + (intent.getData() != null ? " with " + intent.getData() : ""));
        Reporter.install();
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        int mode = info == null ? ActivityInfo.LAUNCH_MULTIPLE : info.launchMode;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> running = stack.get(i);
            if (running.get().getClass().getName().equals(intent.getComponent().getClassName()) && !running.get().isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && running == below)) {
                if (running == below) {
                    running.pause().newIntent(intent).resume();
                    return running.get();
                }
                for (int j = i + 1; j < stack.size(); j++) {
                    stack.get(j).get().finish();
                }
                running.newIntent(intent);
                end();
                return running.get();
            }
        }
        // Which activity asked for a result, as the system records it with the start.
        ShadowActivity.IntentForResult asked = null;
        while (below != null && (asked = shadowOf(below.get()).getNextStartedActivityForResult()) != null && asked.intent != intent) {
            asked = null;
        }
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> started = Robolectric.buildActivity(c, intent).setup();
        stack.add(started);
        if (asked != null && asked.requestCode >= 0) {
            results.put(started.get(), Map.entry(below.get(), intent));
        }
        if (below != null) {
            below.stop();
            show(below.get(), false);
        }
        end();
        return started.get();
    }

    /**
     * Ends the activities that finish, as the system does: a finishing top activity pauses, the topmost one that
     * stays comes back (restarted, given the result it asked for, resumed, its windows shown), then the finished
     * one stops and is destroyed.
     */
    private void end() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            // The top one is resumed unless it was stopped before (its windows hidden).
            boolean wasTop = i == stack.size() - 1 && c.get().getWindow().getDecorView().getVisibility() == View.VISIBLE;
            stack.remove(i);
            if (wasTop) {
                c.pause();
                ActivityController<?> back = null;
                for (int j = stack.size() - 1; j >= 0 && back == null; j--) {
                    back = stack.get(j).get().isFinishing() ? null : stack.get(j);
                }
                if (back != null) {
                    show(back.get(), true);
                    back.restart();
                    result(c.get());
                    back.resume();
                }
                c.stop();
            }
            result(c.get());
            // As the system does, the windows it still holds (a dialog it left open) close with it.
            for (View w : allWindows()) {
                if (w != c.get().getWindow().getDecorView() && onToken(w, c.get())) {
                    c.get().getWindowManager().removeViewImmediate(w);
                }
            }
            c.destroy();
            i = stack.size();
        }
    }

    /** Hands the result of a screen started for one back to the activity that asked, if it still runs. */
    private void result(Activity finished) {
        Map.Entry<Activity, Intent> asked = results.remove(finished);
        if (asked != null && !asked.getKey().isFinishing()) {
            shadowOf(asked.getKey()).receiveResult(asked.getValue(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /** Shows or hides an activity's windows (its own and those on its token), as the window manager does when it starts or stops. */
    private static void show(Activity a, boolean shown) {
        for (View w : allWindows()) {
            if (w == a.getWindow().getDecorView() || onToken(w, a)) {
                w.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** Whether a window belongs to the activity (a dialog on its token, a pop-up on its window's). */
    private static boolean onToken(View w, Activity a) {
        IBinder t = ((WindowManager.LayoutParams) w.getLayoutParams()).token;
        return t != null && (t == a.getWindow().getAttributes().token || t == a.getWindow().getDecorView().getWindowToken());
    }

    /** Lets the app work (network replies arrive on the main looper), then opens what it started. */
    private Activity follow(Activity top) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            settle();
            // The services the app starts run too (the catalogue and the reader open through one), one of each.
            while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
                AppSteps.services();
                settle();
            }
            end();
            // what the ended activities opened as they ended (a dialog shown from onDestroy) lays out
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return stack.isEmpty() ? top : stack.get(stack.size() - 1).get();
            }
            top = start(next);
        }
        return top;
    }

    /** The back key, as the system hands it to the top window that can take focus. */
    private static void back() {
        View w = focused();
        if (w != null) {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** The top window that can take focus (keys and the taps of the start command go there). */
    private static View focused() {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) ws.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return ws.get(i);
            }
        }
        return null;
    }

    /**
     * The platform's speech engine as a device's: once the app makes one, it reports itself ready (onInit) as the
     * engine does once bound; it speaks as Robolectric's shadow.
     */
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int initTts() {
            new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
            return super.initTts();
        }
    }

    /**
     * The device's storage as StatFs reports it: the host's file system that holds the path (Robolectric's own has no
     * free space, so okdownload, which checks the space for a download of known length first, ends it unwritten). The
     * tests have it too (robolectric.properties).
     */
    @Implements(StatFs.class)
    public static class Disk extends ShadowStatFs {
        @Implementation
        @Override
        protected void restat(String path) {
            File disk = new File(path);
            registerStats(path, blocks(disk.getTotalSpace()), blocks(disk.getFreeSpace()), blocks(disk.getUsableSpace()));
            super.restat(path);
        }

        private static int blocks(long bytes) {
            return (int) Math.min(Integer.MAX_VALUE, bytes / BLOCK_SIZE);
        }
    }

    /**
     * Binding a service as the system binds it: the app's one service of that type (created on its first start or
     * bind) gives its binder once, and each page that binds gets it in onServiceConnected.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Binding extends ShadowContextImpl {
        private static final Map<android.app.Service, IBinder> binders = new HashMap<>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // As the system does, after the call returns (a service may bind to itself while it is created).
            new Handler(Looper.getMainLooper()).post(() -> {
                android.app.Service service;
                try {
                    service = AppSteps.service(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(android.app.Service.class), intent).get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                connection.onServiceConnected(intent.getComponent(), binders.computeIfAbsent(service, s -> s.onBind(intent)));
            });
            return true;
        }
    }

    /** Prints an exception that no one catches before the app's own handlers (which end the process) see it. */
    public static final class Reporter implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler next;

        Reporter(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        public static void install() {
            if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof Reporter)) {
                Thread.setDefaultUncaughtExceptionHandler(new Reporter(Thread.getDefaultUncaughtExceptionHandler()));
            }
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            System.out.println("Uncaught in " + t.getName() + ":");
            e.printStackTrace(System.out);
            if (next != null) {
                next.uncaughtException(t, e);
            }
        }
    }

    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("settle", 3000);
        while (System.currentTimeMillis() < end) {
            Reporter.install();
            // The app's clock moves with the wall clock, so delayed posts run when they are due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            frame();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown windows drawn as the screen draws a frame, so that what moves as it is drawn (a page turn) moves on. */
    private static void frame() {
        for (View w : windows()) {
            if (w.getWidth() > 0 && w.getHeight() > 0) {
                w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The shown windows, bottom first: activities' own windows, then dialogs and pop-ups over them (by window type). */
    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View v : allWindows()) {
            if (v.getVisibility() == View.VISIBLE) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<View> allWindows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(String text) throws Exception {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View
                    && !(c.getParent() instanceof AbsListView)) {
                c = (View) c.getParent();
            }
            return c != null && (c.isClickable() || c.getParent() instanceof AbsListView) ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print() throws Exception {
        for (View w : windows()) {
            System.out.println("== window " + w.getClass().getSimpleName() + " " + w.getWidth() + "x" + w.getHeight());
            print(w, "  ");
        }
        if (SpeechSteps.engine() != null) {
            System.out.println("== spoken " + SpeechSteps.spoken()); // what the speech engine has said, as a listener hears it
        }
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = v.getId() != View.NO_ID && v.getResources() != null ? name(v) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String kind = v.isClickable() ? "[" + v.getClass().getSimpleName() + "] " : "";
            String state = v instanceof Checkable ? (((Checkable) v).isChecked() ? " (on)" : " (off)") : "";
            System.out.println(indent + kind + ((TextView) v).getText() + state + id);
        } else if (v.isClickable() && !(v instanceof ViewGroup)) {
            System.out.println(indent + "[" + v.getClass().getSimpleName() + "]" + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private static String name(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void shoot(String file) throws Exception {
        List<View> ws = windows();
        if (ws.isEmpty()) {
            return;
        }
        View first = ws.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : ws) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
