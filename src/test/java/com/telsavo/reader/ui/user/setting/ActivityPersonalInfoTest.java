/*
 * Drives the profile page against the in-process ReaderServer, checking the server's user record
 * at each step. After consent, storage permissions, mounted external storage and login are set up,
 * the page is opened and waited on until it shows the server's nickname. The nickname editor is
 * built by hand from the intent the page started for a result. A taken name and then a new one are
 * saved in it, and its result is handed back to the page. The avatar row is then walked through
 * the album choice, the gallery answer and the crop answer, each given to the page through
 * receiveResult on the next captured intent, until the server holds the written bytes.
 */
package com.telsavo.reader.ui.user.setting;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.UpdateNickNameActivity;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * J-ACC-07: the profile page shows the server's nickname; a taken name is refused, a new one is saved and shown;
 * a picture picked from the album and cropped (the gallery and crop apps answer as they would) becomes the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPersonalInfoTest {

    /**
     * The same bytes are written as both the picked file and the cropped file, so the final array
     * comparison shows that the server stored exactly what the crop step left behind.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13};

    @Test
    public void nicknameAndAvatarAreSavedOnTheServer() throws Exception {
        consented();
        // These are set before the page opens, so the avatar steps run with both storage
        // permissions granted and external storage reported as mounted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("13800000002", "night456");

        ActivityPersonalInfo.startActivity(RuntimeEnvironment.getApplication(), null);
        ActivityPersonalInfo info = open(ActivityPersonalInfo.class);
        TextView name = info.findViewById(R.id.tv_group_user_name);
        await(() -> "夜读人".contentEquals(name.getText()));
        assertEquals("夜读人", name.getText().toString());

        ShadowActivity shadow = shadowOf(info);
        // Clearing the queue makes the next started-for-result intent the one launched by the
        // nickname row's click, not one left over from login or from opening the page.
        shadow.clearNextStartedActivities();
        info.findViewById(R.id.rel_nick).performClick();
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(UpdateNickNameActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The captured intent is not run by itself, so the editor is built from it here; its
        // result code and result intent are later passed back to the profile page by hand.
        Activity edit = Robolectric.buildActivity(UpdateNickNameActivity.class, editor.intent).setup().get();
        EditText input = edit.findViewById(R.id.edit_nick);
        input.setText("青山读者");
        edit.findViewById(R.id.save_btn).performClick();
        await(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
        // A refused name must leave the editor open, which is why the second attempt reuses the
        // same EditText and save button.
        assertFalse(edit.isFinishing());
        input.setText("夜读新人");
        edit.findViewById(R.id.save_btn).performClick();
        await(edit::isFinishing);
        // The server's user record is checked before the result reaches the profile page, so this
        // asserts the save itself rather than the page's display.
        assertEquals("夜读新人", ReaderServer.data().users.get(10086002L).nickName);
        shadow.receiveResult(editor.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        View review = info.findViewById(R.id.txv_nickname_audit);
        await(() -> review.getVisibility() != View.VISIBLE);   // under review at once, then as the server has it
        assertEquals("夜读新人", name.getText().toString());

        Thread.sleep(600);
        info.findViewById(R.id.rel_icon).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);   // 从相册中选取
        // No await is used here; choosing list item 0 is expected to have already started the
        // gallery, so its intent is taken straight from the queue.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        File picked = new File(info.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        // The gallery's answer carries the picked file's Uri as its data, the way a picker returns
        // one; the page is then expected to have started the crop intent taken next.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // the crop app writes its picture to the media-store row it was given
        Cursor row = info.getContentResolver().query(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // The crop intent's EXTRA_OUTPUT Uri is queried for its DATA column, which holds a file
        // path; moveToFirst is not checked, so a missing row would fail at getString.
        row.moveToFirst();
        File cropped = new File(row.getString(0));
        row.close();
        // The path's parent directory may not exist yet, so it is created before the bytes are
        // written there.
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), PNG);
        // The crop answer has no data intent; the page must find the picture through the output
        // row it passed out.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload finishes asynchronously, so the test waits until the server's record has any
        // avatar before comparing bytes.
        await(() -> ReaderServer.data().users.get(10086002L).avatarImage != null);
        assertArrayEquals(PNG, ReaderServer.data().users.get(10086002L).avatarImage);
    }
}
