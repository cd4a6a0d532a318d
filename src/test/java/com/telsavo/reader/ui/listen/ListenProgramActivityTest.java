package com.telsavo.reader.ui.listen;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.shown;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;


import backend.FmRoutes;
import backend.ReaderServer;
import com.telsavo.media_library.mediaManage.PlaybackControl;
import com.telsavo.reader.R;
import com.telsavo.reader.db.DatabaseHelper;
import com.telsavo.reader.net.download_support_resume.bean.DownLoadListenInfo;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * J-AUDIO-03: a push notice for an FM programme (from=notice, toJumpActivity, fmRadioId) reaches the main screen,
 * whose LaunchRouter queues an FmRadioTask that opens the programme; the programme shows its title and items from
 * the server, and following it puts it on the user's fm shelf on the server. An item's download icon is refused on
 * mobile data; on Wi-Fi it fetches the item's audio file, records the download and shows it as downloaded, and
 * playing the item then plays the local file.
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

        // On mobile data a download is refused with the code's tip; on Wi-Fi the item's file is fetched from the
        // server into the programme's folder and recorded.
        View row = tappable(screen, "第一集 启程");
        ImageView status = row.findViewById(R.id.program_item_chapter_status);
        tap(status);
        awaitServed(() -> "当前为移动网络，已暂停下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前为移动网络，已暂停下载", ShadowToast.getTextOfLatestToast());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
        tap(status);
        File file = new File(DownLoadListenInfo.getNormalFilePath("501", "50101", ".mp3"));
        await(() -> file.exists() && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.program_item_downloaded);
        assertEquals(FmRoutes.mp3(32).length, file.length());
        assertEquals("第一集 启程", DatabaseHelper.getInstance(app).getListenDownloadInfo("501", "50101").getChapterName());
        assertEquals(R.drawable.program_item_downloaded, shadowOf(status.getDrawable()).getCreatedFromResId());

        // Playing the downloaded item plays the local file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(row);
        await(() -> PlaybackControl.getInstance().isPlaying());
        assertEquals(file.getPath(), PlaybackControl.getInstance().getCurrentItem().getPlaySource());
    }
}
