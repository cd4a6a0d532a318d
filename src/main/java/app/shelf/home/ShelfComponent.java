package app.shelf.home;

import android.view.View;

/**
 * Lifecycle of one part of the shelf page.
 */
public interface ShelfComponent {

    boolean hasPending();

    /**
     * Receives the shelf root view. Each part looks up its own views in it.
     */
    void onViewCreated(View root);

    void onStateChanged(ShelfState state);

    void onDestroy();

    void onPause();

    void onResume();

}
