// Stand-in for the photo-view attacher of the zoomable-image library (not served): only the two tap
// listener types the preview page registers on its image view.
package n.a.a.a;

import android.view.View;

public class d {

    /** Tap on the photo; x and y are fractions of the drawable's width and height. */
    public interface f_2 {
        void a(View view, float x, float y);
    }

    /** Tap anywhere on the view; x and y are view coordinates. */
    public interface h_2 {
        void a(View view, float x, float y);
    }
}
