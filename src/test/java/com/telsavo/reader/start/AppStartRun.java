package com.telsavo.reader.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app as a person would: the launcher activity that the package manager resolves for this
 * package (or a VIEW intent with the given link), then each activity the app starts in turn; taps the
 * views whose text is given; prints the visible texts and controls of every window and saves a PNG.
 * The splash's signature check stays in force and ends a process without a signing certificate (as this
 * host is) once consent is given, so a run goes on behind it with -Dactivity (e.g. the main screen, which
 * the splash hands on to) and optional -Dextras=key=value,... as the splash or a notification sends them.
 * Not a test of its own (surefire skips it): {@link StartApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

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
        String link = System.getProperty("link");
        String activity = System.getProperty("activity");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (activity != null && !activity.isEmpty()) {
            // Behind the splash: consent given as its dialog records it, then the screen it hands on to.
            RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                    .putBoolean("hasAgreePrivateService", true).commit();
            intent = new Intent().setClassName(pkg, activity);
            for (String pair : System.getProperty("extras", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    if (kv[1].matches("-?\\d{1,9}")) {
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else if (kv[1].matches("-?\\d+L")) {
                        intent.putExtra(kv[0], Long.parseLong(kv[1].substring(0, kv[1].length() - 1)));
                    } else if (kv[1].equals("true") || kv[1].equals("false")) {
                        intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
            }
        } else if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(pkg);
        } else {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        Activity top = open(intent);
        String clicks = System.getProperty("click", "");
        for (String text : clicks.isEmpty() ? new String[0] : clicks.split("\\|")) {
            View v = find(text);
            if (v == null) {
                System.out.println("No view shows \"" + text + "\"");
                break;
            }
            System.out.println("Tap \"" + text + "\"");
            v.performClick();
            top = follow(top);
        }
        print();
        shoot(System.getProperty("shot", "target/screen.png"));
    }

    private Activity open(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        System.out.println("Open " + name + (intent.getData() != null ? " with " + intent.getData() : ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
        Reporter.install();
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        return follow(a);
    }

    /** Lets the app work (network replies arrive on the main looper), then opens what it started. */
    private Activity follow(Activity top) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            settle();
            // The services the app starts run too (the catalogue and the reader open through one).
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> sc =
                        (Class<? extends android.app.Service>) Class.forName(s.getComponent().getClassName());
                Robolectric.buildService(sc, s).create().startCommand(0, 1);
                settle();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return top;
            }
            System.out.println("Open " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            top = Robolectric.buildActivity(c, next).setup().get();
        }
        return top;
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
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> out = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            if (v.getVisibility() == View.VISIBLE) {
                out.add(v);
            }
        }
        return out;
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
            while (c != null && !c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c != null && c.isClickable() ? c : v;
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
