package com.telsavo.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.start.AppStartRun;
import com.telsavo.reader.ui.common.ActivitySplash;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.login.LoginActivity;
import com.telsavo.reader.ui.user.setting.ActivityAccountSet;
import com.telsavo.reader.ui.user.setting.ActivitySetting;

import app.util4.AppSettings;
import fps.trace.ActivityCallbacksAdapter;
import account.Account;
import account.AccountManager;
import backend.Data;
import backend.ReaderServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The steps the app's tests share: the start behind the splash, a log-in, waits, taps and what a screen shows. */
public final class AppSteps {

    /** The services running in the app of the current test (the system keeps one of each). */
    private static final Map<Class<?>, ServiceController<?>> running = new HashMap<>();
    private static Application runningIn;
    /** The main screen's intent as the splash handed it on. */
    private static Intent handedOn;

    private AppSteps() {
    }

    /**
     * The app as it is once the splash has passed: the stand-in server is this JVM's, the manifest's providers
     * created, the splash shown with consent given and its start-up run behind its check (AppStartRun.behindSplash).
     */
    public static Application consented() {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        Application app = RuntimeEnvironment.getApplication();
        if (!AppSettings.isPrivacyAgreed()) {
            ActivityController<ActivitySplash> splash = AppStartRun.behindSplash(
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            handedOn = AppStartRun.handedOn(splash.get());
            splash.pause();
            // As the system does, the finished splash stops and ends once the next screen has come up.
            app.registerActivityLifecycleCallbacks(new ActivityCallbacksAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    splash.stop().destroy();
                }
            });
        }
        return app;
    }

    /** Logs in on the log-in screen with an account and its password, and waits until that screen closes with the account kept. */
    public static LoginActivity logIn(String mobile, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.user_login_tab_password));
        ((EditText) login.findViewById(R.id.user_login_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_login_password)).setText(password);
        tap(login.findViewById(R.id.user_login_submit));
        await(() -> login.isFinishing() && AccountManager.getInstance().hasValidAccount());
        return login;
    }

    /** Logged in as a log-in leaves the app: the account of the server's user with this mobile is stored. */
    public static Data.User loggedIn(String mobile) {
        Data.User user = ReaderServer.data().userByMobile(mobile);
        AccountManager.getInstance().setAccount(account(user));
        return user;
    }

    /** As loggedIn, with the coins and recommend tickets the log-in answer gives the account. */
    public static Data.User loggedInWithTickets(String mobile) {
        Data.User user = ReaderServer.data().userByMobile(mobile);
        Account account = account(user);
        account.setBalance(user.balance);
        account.setRecommendTicket(user.recommendTicket);
        AccountManager.getInstance().setAccount(account);
        return user;
    }

    /** The main screen as the app opens it once the splash has passed, after its first loads have run. */
    public static ActivityMain mainScreen() throws InterruptedException {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, handedOn).setup().get();
        pass(15);
        return main;
    }

    /** The main screen's shelf list once this account has logged in on the log-in screen and these books show on it. */
    public static View shelfOf(ActivityMain main, String mobile, String password, String... books)
            throws InterruptedException {
        View shelf = main.findViewById(R.id.pull_refresh_view);
        logIn(mobile, password);
        await(() -> Arrays.stream(books).allMatch(book -> find(shelf, book) != null));
        return shelf;
    }

    /** The menu a long press on this book's shelf row opens, once it shows what it loads (e.g. the circle's thread count). */
    public static View bookMenu(View shelf, String book, String loaded) throws InterruptedException {
        row(shelf, book).performLongClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), loaded) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The vote dialog a book's cover opens from its vote button, once the cover shows that button. */
    public static Dialog voteDialog(BookCoverActivity cover) throws InterruptedException {
        await(() -> cover.findViewById(R.id.vote_button).isShown());
        cover.findViewById(R.id.vote_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The text view showing text on this tab of a freshly opened main screen (consent given), once it shows. */
    public static TextView mainTab(int tab, String text) throws InterruptedException {
        consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, handedOn).setup().get();
        main.tabLayout.getTabAt(tab).view.performClick();
        View window = main.getWindow().getDecorView();
        await(() -> find(window, text) != null);
        return find(window, text);
    }

    /** The account security page of this account, logged in on the log-in screen, opened from the settings. */
    public static Activity accountSecurity(String mobile, String password) throws InterruptedException {
        consented();
        logIn(mobile, password);
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settings.findViewById(R.id.rlayout_account_set).performClick();
        return open(ActivityAccountSet.class);
    }

    /** The account a log-in gives this user: its id and a token the server issued. */
    public static Account account(Data.User user) {
        Account account = new Account();
        account.setUserId((int) user.userId);
        account.setToken(ReaderServer.data().issueToken(user));
        account.setValidUser(0);
        return account;
    }

    /** A book's cover page, opened as the app's links to a book open it. */
    public static BookCoverActivity cover(int bookId) {
        BookCoverActivity.startActivity(RuntimeEnvironment.getApplication(), bookId);
        return open(BookCoverActivity.class);
    }

    /** Runs the main looper, with its clock, until done holds; fails, naming what it waited for, if thirty seconds pass first
     * (room for a loaded machine, where the tests' JVMs share the cores). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        if (!run(done, 30)) {
            StackTraceElement at = Arrays.stream(new Throwable().getStackTrace())
                    .filter(f -> !f.getClassName().equals(AppSteps.class.getName()) || !f.getMethodName().startsWith("await"))
                    .findFirst().get();
            String line = at.toString();
            try {
                line = Files.readAllLines(Path.of("src/test/java", at.getClassName().replaceAll("\\.[^.]*$", "")
                        .replace('.', '/'), at.getFileName())).get(at.getLineNumber() - 1).trim() + " (" + at + ")";
            } catch (IOException | RuntimeException e) {
                // no source to quote: the frame names the wait
            }
            throw new AssertionError("waited 30 s in vain: " + line);
        }
    }

    /** Lets this many seconds pass, as for a person who waits: the main looper runs with its clock. */
    public static void pass(int seconds) throws InterruptedException {
        run(() -> false, seconds);
    }

    /** Runs the main looper, with its clock, until done holds or the seconds pass: whether done held. */
    private static boolean run(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        boolean held;
        while (!(held = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            AppStartRun.Reporter.install();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return held;
    }

    /** As await, while the services the app starts run as the system would run them. */
    public static void awaitServed(BooleanSupplier done) throws InterruptedException {
        await(() -> {
            services();
            return done.getAsBoolean();
        });
    }

    /**
     * Runs the services the app has asked to start since the last call, as the system would: a service already
     * running (started or bound before) gets the start command, one not running (or stopped) is created first.
     */
    public static void services() {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
                service(type, s).withIntent(s).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's running service of this type, as the system keeps one: created with this intent if none runs (the start
     * command binds through it too). */
    @SuppressWarnings("unchecked")
    public static <T extends Service> ServiceController<T> service(Class<T> type, Intent intent) {
        ServiceController<T> service = (ServiceController<T>) running().get(type);
        if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
            // kept before it is created: a bind made while it is created reaches this one
            service = Robolectric.buildService(type, intent);
            running.put(type, service);
            service.create();
        }
        return service;
    }

    /** The app's service of this type, created as the system creates it when a page binds to it; binding reaches it. */
    public static <T extends Service> T bound(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, type);
        ServiceController<T> service = Robolectric.buildService(type, bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.get().onBind(bind));
        running().put(type, service.create());
        return service.get();
    }

    /** The services running in the current test's app. */
    private static Map<Class<?>, ServiceController<?>> running() {
        if (runningIn != RuntimeEnvironment.getApplication()) {
            running.clear();
            runningIn = RuntimeEnvironment.getApplication();
        }
        return running;
    }

    /** A person's tap: the app drops taps that follow the last one too closely. */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at (x, y) of a window: a touch down, then up 80 ms later. */
    public static void touch(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown text view under v with this text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tappable view (the text's nearest clickable ancestor) showing text under v, or null. */
    public static View tappable(View v, String text) {
        View found = find(v, text);
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** The list row (a RecyclerView's item) under v that shows text, or null. */
    public static View row(View v, String text) {
        View found = find(v, text);
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    /** The texts shown under v, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The texts shown under v, each on a line of its own. */
    public static String lines(View v) {
        StringBuilder out = new StringBuilder();
        for (String text : texts(v)) {
            out.append(text).append('\n');
        }
        return out.toString();
    }

    /** Whether a button that shows no word shows under v. */
    public static boolean blankButton(View v) {
        if (v instanceof Button && v.isShown() && ((Button) v).getText().length() == 0) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (blankButton(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The texts an activity's window shows. */
    public static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** How many requests the stand-in server has had for this path. */
    public static long sent(String path) {
        return ReaderServer.requests().stream().filter(r -> r.startsWith(path + " ")).count();
    }

    /** The activity the app asked to start last, as the system hands it on. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for, as the system would. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = next();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    /** The first web view under v, or null. */
    public static WebView webViewOf(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The addresses the web views under v last loaded, added to out. */
    public static List<String> loaded(View v, List<String> out) {
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            out.add(shadowOf((WebView) v).getLastLoadedUrl());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            loaded(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
