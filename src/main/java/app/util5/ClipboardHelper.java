/*
 * Wraps the system ClipboardManager in one process-wide instance and keeps weak references to the
 * listeners it registers, so they can later be removed together. getInstance stores an application
 * context in a static field before it touches the holder class. The holder's static initializer
 * reads that field, so the first getInstance call decides which context the instance's manager
 * comes from. copyText registers its listener before setting the clip, so that listener is already
 * attached when the clip changes.
 */
package app.util5;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClipboardHelper {
    public static Context appContext;
    public ClipboardManager clipboardManager;
    public List<WeakReference<ClipboardManager.OnPrimaryClipChangedListener>> listeners;

    public static Context getAppContext() {
        return appContext;
    }

    public ClipboardHelper(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    public static ClipboardHelper getInstance(Context context) {
        // This has to run before the holder is touched, because the holder builds the instance
        // from appContext on first access. Later calls only overwrite the static field and leave
        // the existing manager as it is.
        appContext = context instanceof Application ? context : context.getApplicationContext();

        return ClipboardHelperHolder.getInstance();
    }

    public void addListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        // The list is created on the first add. Adding the same listener twice stores two entries
        // and registers it twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(new WeakReference<>(listener));
        clipboardManager.addPrimaryClipChangedListener(listener);
    }


    public void removeAllListeners() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        // Listeners are removed from the manager, but the list keeps its entries. Entries whose
        // referent has been collected are skipped.
        final int size = listeners.size();

        for (int i = 0; i < size; i++) {
            ClipboardManager.OnPrimaryClipChangedListener listener = listeners.get(i).get();

            if (listener != null) {
                removeListener(listener);
            }
        }
    }

    public void copyText(String label, String text, ClipboardManager.OnPrimaryClipChangedListener listener) {
        addListener(listener);
        setClip(ClipData.newPlainText(label, text));
    }

    public void removeListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        clipboardManager.removePrimaryClipChangedListener(listener);
    }

    public final void setClip(ClipData clip) {
        clipboardManager.setPrimaryClip(clip);
    }


    public static class ClipboardHelperHolder {
        /**
         * Runs once, the first time the holder is accessed, using whatever appContext holds at
         * that moment, so getInstance(Context) must have set it already.
         */
        public static final ClipboardHelper instance = new ClipboardHelper(getAppContext());

        public static ClipboardHelper getInstance() {
            return instance;
        }
    }
}
