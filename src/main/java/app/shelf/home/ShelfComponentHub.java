/*
 * Creates the shelf page's six presenters, with one ShelfHeadView handed to the list presenter,
 * and relays every lifecycle call to all of them. State changes reach the components on the main
 * thread: they run at once when already there and are posted otherwise. onDestroy empties the
 * list, so any call after it reaches nothing.
 */
package app.shelf.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.telsavo.reader.ui.shelf.home.FragmentShelf;
import com.telsavo.reader.ui.shelf.home.ShelfHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shelf page components and forwards each lifecycle call to all of them.
 * State changes are delivered on the main thread.
 */
public class ShelfComponentHub implements ShelfComponent {

    public final List<ShelfComponent> components = new ArrayList<>();

    /**
     * List order fixes the order in which the components receive every call, so the list presenter
     * always sees each call first.
     */
    public ShelfComponentHub(FragmentShelf shelf) {
        ShelfHeadView headView = new ShelfHeadView(shelf.context);
        components.add(new ShelfListPresenter(shelf, headView));
        components.add(new ShelfPresenter(shelf));
        components.add(new ShelfFloatPresenter(shelf));
        components.add(new ShelfLoginPresenter());
        components.add(new ShelfVipFloatPresenter(shelf));
        components.add(new ChargeCountDownPresenter());
    }

    @Override
    public boolean hasPending() {
        if (components == null) {
            return false;
        }

        boolean hasPending = false;
        for (ShelfComponent component : components) {
            // The non-short-circuit |= still asks every component, even after one reports pending
            // work.
            hasPending |= component.hasPending();
        }

        return hasPending;
    }

    @Override
    public void onViewCreated(View root) {
        if (components == null) {
            return;
        }

        for (ShelfComponent component: components) {
            component.onViewCreated(root);
        }
    }

    @Override
    public void onStateChanged(final ShelfState state) {
        if (components == null) {
            return;
        }

        // dispatchState reads the list when the runnable runs, so a state posted just before
        // onDestroy is delivered to no one.
        final Runnable runnable = () -> dispatchState(state);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void dispatchState(ShelfState state) {
        for (ShelfComponent component: components) {
            component.onStateChanged(state);
        }
    }

    @Override
    public void onDestroy() {
        if (components == null) {
            return;
        }

        for (ShelfComponent component : components) {
            component.onDestroy();
        }
        components.clear();
    }

    @Override
    public void onPause() {
        if (components == null) {
            return;
        }

        for (ShelfComponent component : components) {
            component.onPause();
        }
    }

    @Override
    public void onResume() {
        if (components == null) {
            return;
        }

        for (ShelfComponent component : components) {
            component.onResume();
        }
    }

}
