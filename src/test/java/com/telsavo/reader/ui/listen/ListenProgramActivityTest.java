package com.telsavo.reader.ui.listen;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import backend.FmRoutes;
import backend.ReaderServer;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J-AUDIO-03: a push notice for an FM programme (from=notice, toJumpActivity, fmRadioId) reaches the main screen,
 * whose LaunchRouter queues an FmRadioTask that opens the programme; the programme shows its title and items from
 * the server, and following it puts it on the user's fm shelf on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")   // the header and all items on one screen
public class ListenProgramActivityTest {

    @Test
    public void aNoticeOpensTheProgrammeAndFollowingItIsKept() throws Exception {
        Application app = consented();
        logIn("13800000001", "reader123");
        long userId = ReaderServer.data().userByMobile("13800000001").userId;

        // The extras the push's notice carries, handed on to the main screen.
        Intent notice = new Intent(app, ActivityMain.class).putExtra("from", "notice")
                .putExtra("toJumpActivity", ListenProgramActivity.class.getName()).putExtra("fmRadioId", "501");
        Robolectric.buildActivity(ActivityMain.class, notice).setup();
        Intent[] opened = new Intent[1];
        await(() -> {
            Intent i = next();
            if (i != null && ListenProgramActivity.class.getName().equals(i.getComponent().getClassName())) opened[0] = i;
            return opened[0] != null;
        });
        assertEquals(501L, opened[0].getLongExtra("fmRadioId", 0));

        ListenProgramActivity program = Robolectric.buildActivity(ListenProgramActivity.class, opened[0]).setup().get();
        View screen = program.getWindow().getDecorView();
        await(() -> find(screen, "第三集 失落的港口") != null);
        assertTrue(shown(program).toString(), shown(program).containsAll(Arrays.asList(
                "星河旅人·有声版", "主播：林听", "共3集", "第一集 启程", "第二集 流星雨", "第三集 失落的港口")));

        tap(tappable(screen, "关注"));
        await(() -> FmRoutes.shelf(userId).contains(501L) && find(screen, "已关注") != null);
        assertTrue(FmRoutes.shelf(userId).contains(501L));
        assertTrue(find(screen, "已关注") != null);
    }
}
