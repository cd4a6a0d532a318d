/*
 * An activity that shows a book's catalogue over the reader. It reads the book id, name and two
 * flags from the launching intent and puts a catalogue fragment into its container. When it opens,
 * it sets a half-transparent background and overrides the transition, then clears the background
 * after the animation time. The fragment's close callback finishes the activity and can re-apply
 * the dimmed exit transition.
 */
package com.telsavo.reader.ui.read.catalog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;

import app.reader.core.ui.read.catalog.CatalogueConstants;
import app.reader.core.ui.read.catalog.CatalogueFragmentBase;

public class ActivityCatalogue extends BaseActivity {
    /**
     * Filled from intent extras by readIntentExtras. If no extras were passed, they keep their
     * defaults of 0, null, false and false.
     */
    public int bookId;
    public String bookName;
    public boolean readRunning;
    public boolean fromSpeech;
    /**
     * The root view, assigned in initViews. It must be set before applyBackgroundTheme runs, or
     * that method throws.
     */
    public View backgroundView;
    /**
     * Created in onCreate on the main thread, so delayed posts such as the background reset run on
     * the UI thread.
     */
    public Handler handler;

    @Override
    public boolean canSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void resetBackground() {
        backgroundView.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, R.color.transparent));
    }

    public static Intent createIntent(Context context, int bookId, String bookName, boolean readRunning) {
        // Convenience overload that passes fromSpeech as false.
        return createIntent(context, bookId, bookName, readRunning, false);
    }

    public static Intent createIntent(Context context, int bookId, String bookName, boolean readRunning, boolean fromSpeech) {
        Intent intent = new Intent(context, ActivityCatalogue.class);
        // These keys must match the ones readIntentExtras reads. Note that fromSpeech is stored
        // under "isFromSpeech".
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("readRunning", readRunning);
        intent.putExtra("isFromSpeech", fromSpeech);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up rl_root.
        setContentLayout(R.layout.catalog_layout_host, 9, R.color.half_trans50);
        handler = new Handler();
        // The order matters: extras must be read before initViews builds the fragment from bookId
        // and the flags, and initViews must assign backgroundView before applyBackgroundTheme uses
        // it.
        readIntentExtras();
        initViews();
        applyBackgroundTheme(true);
    }

    public final void addCatalogueFragment() {
        // The callback's second argument decides whether closeCatalogue re-applies the dimmed exit
        // transition.
        CatalogueFragmentBase catalogueFragment = FragmentCatalogue.newInstance(bookId, bookName, readRunning, false, fromSpeech, (closed, animate) -> {
            closeCatalogue(animate);
        });

        // replace keeps a single catalogue fragment in fl_container. commitAllowingStateLoss lets
        // the commit go through even after state has been saved, and the transaction is lost if
        // state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, (FragmentCatalogue) catalogueFragment)
                .commitAllowingStateLoss();
    }

    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bookId = extras.getInt("bookId");
            bookName = extras.getString("bookName");
            // Missing booleans default to false. A missing bookId reads as 0.
            readRunning = extras.getBoolean("readRunning", false);
            fromSpeech = extras.getBoolean("isFromSpeech", false);
        }
    }

    public final void initViews() {
        setTitleBarVisible(false);

        backgroundView = findViewById(R.id.rl_root);

        addCatalogueFragment();
    }


    public final void closeCatalogue(boolean shouldExit) {
        // overridePendingTransition only affects the exit animation when called right after
        // finish, so the background call must follow this line.
        finish();

        if (shouldExit) {
            applyBackgroundTheme(false);
        }
    }

    /**
     * 应用背景主题动画
     */
    public final void applyBackgroundTheme(boolean shouldApply) {
        // On open, the background is dimmed for the transition, and a reset to transparent is
        // scheduled after CatalogueConstants.ANIM_DURATION, so the dim lasts only as long as the
        // animation.
        if (shouldApply) {
            backgroundView.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, R.color.half_trans50));
            overridePendingTransition(R.anim.push_right_exit_bg, R.anim.push_right_enter_bg);

            handler.postDelayed(this::resetBackground, CatalogueConstants.ANIM_DURATION);
        } else {
            // On close, no reset is scheduled because the activity is already finishing.
            backgroundView.setBackgroundColor(ContextCompat.getColor(TelsaVoApp.mApp, R.color.half_trans50));
            overridePendingTransition(R.anim.push_right_exit_bg, R.anim.push_right_enter_bg);
        }
    }
}
