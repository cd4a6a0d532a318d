package com.telsavo.reader.ui.friendscircle.preview;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J-CIRCLE-10: a post's picture opens full screen, loaded from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {

    @Test
    public void pictureShownFullScreen() throws Exception {
        consented();
        // As a post's picture is tapped: the picture's address and where it sat on the screen.
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        String url = ReaderServer.SELF + "/cover/post300001.png";
        PhotoActivity.start(post, null, url);
        Intent intent = shadowOf(post).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        View loading = photo.findViewById(R.id.loading_view);
        await(() -> photo.getFragment(0) != null && photo.getFragment(0).imageReady);
        // Downloaded from the server and shown at full size, with its place among the pictures.
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/cover/post300001.png ")));
        assertTrue(photo.getFragment(0).imageReady);
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(photo.findViewById(R.id.long_photo_view).isShown());
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.icon_more)).getText().toString());
    }
}
