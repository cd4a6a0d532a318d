package app.reader.core.ui.community.common.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.reader.consume.batch.BookDetailView;

/**
 * Ties a page's loading dialog to the page: it is dismissed when the page is destroyed, so no
 * dialog window outlives its activity.
 */
public class DialogHelper {

    public static void attach(final Activity activity) {
        if (!(activity instanceof LifecycleOwner) || !(activity instanceof BookDetailView)) {
            return;
        }
        ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ((BookDetailView) activity).dismissProgressDialog();
                }
            }
        });
    }
}
