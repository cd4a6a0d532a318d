/*
 * Base activity that places each subclass's layout inside a shared frame and sets up common
 * services. onCreate first installs the shared activity_system layout through the superclass
 * method. It then prepares the fragment manager, finds the content frame, configures the system
 * bars, creates a Downloader and makes sure emojis are loaded. Subclasses must call super.onCreate
 * before their own setContentView, because the overridden setContentView methods add into
 * contentFrame. The class also provides a call throttle, a single loading dialog, resources with
 * the default configuration applied, and an exit action scheduled on stop when there is no
 * network.
 */
package com.telsavo.reader.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import lib.task.schedule.ActionScheduler;

import com.systembar.SystemBarController;
import com.telsavo.reader.R;
import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.view.LoadingDialog;
import app.util4.EmojiManager;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.ThreadUtils;

import java.util.List;

/**
 * 父Activity
 */
public class AbstractSystemActivity extends FragmentActivity {
    /**
     * Set up in initSystemBar with both bars enabled and a shared bar colour.
     */
    protected SystemBarController systemBarManager;

    protected Downloader downloader;

    protected RelativeLayout rootLayout = null;

    private FrameLayout contentFrame;

    private LoadingDialog loadingDialog;
    protected FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Minimum gap in milliseconds that isRequestBlocked enforces between accepted calls.
     */
    protected long intervalMillis = 1000;
    /**
     * Time of the last accepted call; starting at 0 means the first call is always accepted.
     */
    protected long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the superclass method directly, because this class's own overrides put views into
        // contentFrame, which is still null at this point.
        super.setContentView(R.layout.activity_system);
        initFragments();
        initViews();
        initSystemBar();
        downloader = new Downloader(this);
        loadEmojis();
    }

    private void loadEmojis() {
        List<List<ChatEmoji>> emojis = EmojiManager.getInstance(this).emojiPages;
        // Emoji loading is posted only when the manager's pages are null or empty, so later
        // activities reuse pages that are already loaded.
        if (emojis==null||emojis.size()==0){
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    EmojiManager.getInstance(AbstractSystemActivity.this).loadEmojis(AbstractSystemActivity.this);
                }
            });
        }
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initViews() {
        // 初始化view
        contentFrame = (FrameLayout) super.findViewById(R.id.sys_content);
    }

    private void initSystemBar() {
        systemBarManager = new SystemBarController(this);
        systemBarManager.setStatusBarEnabled(true);
        systemBarManager.setNavigationBarEnabled(true);
        systemBarManager.setBarColor(getResources().getColor(R.color.black17));
    }

    @Override
    public void setContentView(View view) {
        // All three setContentView overrides add subclass content into contentFrame and keep the
        // base layout around it.
        contentFrame.addView(view);
    }

    /** 设置显示内容的View **/
    @Override
    public void setContentView(int layoutResId) {
        getLayoutInflater().inflate(layoutResId, contentFrame);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.addView(view, params);
    }

    /** Adds a new fragment of the class, with args as its arguments, into the container. */
    public void addFragment(Class<? extends Fragment> fragmentClass, int containerId, Bundle args) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        // commitAllowingStateLoss lets the add go through even after state has been saved; the
        // trade-off is that the fragment may be missing after a state restore.
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** True when called again within intervalMillis of the last accepted call; the caller then stops. */
    public boolean isRequestBlocked() {
        long now = System.currentTimeMillis();
        // Example with intervalMillis 1000 and the last accepted call at 5000: a call at 5600
        // returns true and leaves lastTime unchanged, while a call at 6000 is accepted and sets
        // lastTime to 6000.
        if (now - lastTime < intervalMillis) {
            return true;
        }
        lastTime = now;
        return false;
    }

    public void showLoading(String message) {
        // Any dialog already showing is dismissed and replaced, so only the newest message is
        // visible.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = new LoadingDialog(this, message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * reset system font size whatever what the system font size is
     */
    @Override
    public Resources getResources() {
        Resources res;
        try {
            res = super.getResources();
            // On every call, a Configuration reset by setToDefaults is applied, which forces
            // default values such as the font scale. If this fails, the application's resources
            // are returned instead.
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            res = TelsaVoApp.mApp.getResources();
        }
        return res;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity stops with no network available, an "exit_app" action is scheduled
        // through ActionScheduler to run 5000 ms later.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ActionScheduler.schedule(TelsaVoApp.mApp, "exit_app", 5000L);
        }
    }
}
