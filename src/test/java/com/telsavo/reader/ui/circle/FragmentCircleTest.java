/*
 * Checks the circle tab of the main screen. Its discover page must list the recommended circle and
 * thread, and a thread row must label its counts and show its full text. Emoji faces must be
 * dimmed while alpha is enabled. Following a circle from the discover page must add it to the
 * follow page. Both pages are child fragments of the circle tab's fragment, found by their type,
 * and the follow page is checked again only after the activity is paused and resumed and a further
 * feeds request has been sent.
 */
package com.telsavo.reader.ui.circle;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.row;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.view.tablayout.TabLayout;

import account.AccountManager;
import app.util4.EmojiManager;
import backend.ReaderServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-CIRCLE-01: the circle tab's discover page shows the recommended circles and threads with their counts; following a
 * recommended circle there puts it on the follow page once the tab is shown again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentCircleTest {

    /**
     * Returns the view of the first child fragment of the given type under the circle fragment;
     * get() throws if no such child is attached, so this is only called once the matching tab has
     * been selected and the looper idled.
     */
    private static View page(Fragment circle, Class<?> kind) {
        return circle.getChildFragmentManager().getFragments().stream().filter(kind::isInstance).findFirst().get().getView();
    }

    @Test
    public void recommendedFeedAndFollowingACircle() throws Exception {
        consented();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        main.tabLayout.getTabAt(2).select();
        await(() -> sent("/api/forum/v2/feeds") >= 2);
        Fragment circle = main.pagerAdapter.getFragment(2);
        ((TabLayout) circle.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Idling the main looper runs the work queued by the tab switch, so the discover fragment
        // is attached before page() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        View discover = page(circle, FragmentDiscover.class);
        await(() -> lines(discover).contains("求推荐同类型的书\n"));
        String shown = lines(discover);
        assertTrue(shown, shown.contains("星河旅人书友圈\n") && shown.contains("求推荐同类型的书\n"));
        // The follow page must not list the circle before the follow, so the later check proves
        // that the follow is what added it.
        assertFalse(lines(page(circle, FragmentFollow.class)).contains("星河旅人书友圈"));
        // A thread without replies shows the label of its reply count, not the share count's.
        View thread = row(discover, "求推荐同类型的书");
        assertEquals("评论", ((TextView) thread.findViewById(R.id.conversation_bottom_answer_num_tv)).getText().toString());
        assertEquals("分享", ((TextView) thread.findViewById(R.id.conversation_bottom_forward_num_tv)).getText().toString());
        // The thread's text shows whole (it is folded only past its lines, against the row's width).
        assertEquals("#星图之谜# 读完想找点类似的星际冒险，大家有推荐吗？",
                ((TextView) thread.findViewById(R.id.conversation_center_content_tv)).getText().toString());

        // The circle tab loads the faces; with alpha on (night mode) a face is drawn at 80% opacity.
        EmojiManager emojis = EmojiManager.getInstance(main);
        // faceMap is awaited because parsing a face needs the map filled.
        await(() -> emojis.faceMap != null);
        emojis.setAlphaEnabled(true);
        SpannableString dimmed = emojis.parseEmojis("[喜欢]");
        // Alpha is switched back off right after parsing, so the setting does not carry over to
        // later uses of this instance; the span parsed while it was on keeps its dimmed bitmap.
        emojis.setAlphaEnabled(false);
        Bitmap face = ((BitmapDrawable) dimmed.getSpans(0, dimmed.length(), ImageSpan.class)[0].getDrawable()).getBitmap();
        int[] pixels = new int[face.getWidth() * face.getHeight()];
        face.getPixels(pixels, 0, face.getWidth(), 0, 0, face.getWidth(), face.getHeight());
        // 80% of full alpha 255 is 204, so every pixel must be either fully transparent (0) or
        // carry exactly that alpha.
        assertTrue(Arrays.stream(pixels).allMatch(p -> p == 0 || Color.alpha(p) == 204));

        assertEquals("关注", ((TextView) discover.findViewById(R.id.tv_follow)).getText().toString());
        // findViewById returns the first match under the discover view, which the check just above
        // confirms is a 关注 button.
        discover.findViewById(R.id.tv_follow).performClick();
        await(() -> sent("/api/forum/c") == 1);
        long me = AccountManager.getInstance().getAccountId();
        // 20001 is the circle the follow request is expected to add to the signed-in account's
        // forums on the server.
        assertTrue(ReaderServer.data().users.get(me).forums.contains(20001L));

        ((TabLayout) circle.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();
        // The count is taken before the pause and resume, so the wait can tell a fresh feeds
        // request apart from the earlier ones.
        long before = sent("/api/forum/v2/feeds");
        controller.pause().resume();
        await(() -> sent("/api/forum/v2/feeds") > before
                && lines(page(circle, FragmentFollow.class)).contains("星河旅人书友圈\n"));
        shown = lines(page(circle, FragmentFollow.class));
        // The follow page must list the circle just followed and not 长安花信书友圈, which was never
        // followed.
        assertTrue(shown, shown.contains("星河旅人书友圈\n") && !shown.contains("长安花信书友圈"));
    }
}
