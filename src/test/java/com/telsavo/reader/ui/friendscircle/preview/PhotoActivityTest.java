/*
 * Opens the details of post 300003 in circle 20003, taps its picture, and checks that the
 * full-screen viewer downloaded it from the server and shows it with the loading view hidden, at
 * position 1/1 since the post has one picture.
 */
package com.telsavo.reader.ui.friendscircle.preview;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.circle.ActivityPostDetails;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J-CIRCLE-10: a post's picture, tapped on the post's page, opens full screen, loaded from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {

    @Test
    public void pictureShownFullScreen() throws Exception {
        consented();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("circleId", 20003L).putExtra("commentId", 300003L);
        ActivityPostDetails post = Robolectric.buildActivity(ActivityPostDetails.class, intent).setup().get();
        // The picture view exists only once the post has loaded, so both its presence and its
        // visibility are waited on before the tap.
        await(() -> post.findViewById(R.id.iv_postcontent) != null && post.findViewById(R.id.iv_postcontent).isShown());
        tap(post.findViewById(R.id.iv_postcontent));

        PhotoActivity photo = open(PhotoActivity.class);
        View loading = photo.findViewById(R.id.loading_view);
        // The fragment for page 0 may not exist yet and its image comes from a download, so the
        // wait is on imageReady becoming true.
        await(() -> photo.getFragment(0) != null && photo.getFragment(0).imageReady);
        // Downloaded from the server and shown at full size, with its place among the pictures.
        assertTrue(ReaderServer.requests().stream().anyMatch(r -> r.startsWith("/cover/post300003.png ")));
        assertTrue(photo.getFragment(0).imageReady);
        // Once the image is ready the loading view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(photo.findViewById(R.id.long_photo_view).isShown());
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.icon_more)).getText().toString());
    }
}
