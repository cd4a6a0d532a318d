/*
 * Drives the app from the book store's search to the about screen's paste row in one test. A
 * search keyword writes a stored mode flag, and the Me tab then opens the about screen, whose
 * paste row is checked for visibility, badge height and both clipboard cases. The main activity
 * stays alive across all steps, and the flag stays in the default shared preferences for the rest
 * of the test. Each screen is built by hand from an intent taken off the application's queue of
 * started activities.
 */
package com.telsavo.reader.ui.common;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.search.SearchBookActivity;
import com.telsavo.reader.ui.store.FragmentBookStore;
import com.telsavo.reader.ui.user.FragmentPersonal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-DBG-07: the search keyword "..rd" switches the app to the development environment, which shows the
 * about screen's paste-a-link row (its update row's badge a dot); an empty clipboard gets the app's hint, a copied link opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTelsaVoAboutTest {

    @Test
    public void devKeywordShowsThePasteLinkRow() throws Exception {
        Context app = consented();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Tab 1 holds the book store; its fragment is fetched from the pager adapter by the same
        // index, and its search button is only set once the fragment's view exists, hence the
        // wait.
        main.tabLayout.getTabAt(1).view.performClick();
        FragmentBookStore store = (FragmentBookStore) main.pagerAdapter.getFragment(1);
        await(() -> store.searchButton != null);
        store.searchButton.performClick();
        Intent intent;
        // Intents started earlier may sit in the queue ahead of the search screen's, so each one
        // is discarded until one targets SearchBookActivity.
        while (!(intent = next()).getComponent().getClassName().equals(SearchBookActivity.class.getName())) { }
        SearchBookActivity search = Robolectric.buildActivity(SearchBookActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_edit)).setText("..rd");
        search.findViewById(R.id.btn_search).performClick();
        // The search takes effect asynchronously, so the test polls the preference until it leaves
        // its default of 0, then pins the exact value 1.
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("debug_mode", 0) != 0);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("debug_mode", 0));

        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> me.getView() != null);
        // Drains every queued intent, so the next one read is the one started by the tap below.
        while (next() != null) { }
        // The row is found by its raw resource id; the intent it starts must target the about
        // screen.
        me.getView().findViewById(2131298755).performClick();
        intent = next();
        assertEquals(ActivityTelsaVoAbout.class.getName(), intent.getComponent().getClassName());
        ActivityTelsaVoAbout about = Robolectric.buildActivity(ActivityTelsaVoAbout.class, intent).setup().get();
        View paste = about.findViewById(R.id.conditional_entry);
        assertEquals(View.VISIBLE, paste.getVisibility());
        // The update row's badge is a dot beside its words, not a block that pushes the links below off the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Heights are only real once the main looper has run the pending layout, which is why the
        // idle above comes first.
        assertTrue(about.findViewById(R.id.update_badge).getHeight() <= about.findViewById(R.id.tv_update_action).getHeight());
        // The paste row shows while the separate debug entry stays gone.
        assertEquals(View.GONE, about.findViewById(R.id.debug_entry).getVisibility());

        // With the clipboard still empty, the tap only shows the hint toast, which is read after
        // the looper is idled.
        paste.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("粘贴版内容为空", ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "https://m.novelapp.example/help"));
        // Once a plain-text clip holds a link, the same tap starts the common web view and passes
        // that link unchanged in the param_url extra.
        paste.performClick();
        intent = next();
        assertEquals(ActivityCommonWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.novelapp.example/help", intent.getStringExtra("param_url"));
    }
}
