/*
 * Holds the views of the about screen's layout and wires their clicks to an AboutActions. A
 * binding comes from inflate or bind, and bind looks up each required view by id and throws,
 * naming the id, at the first one it cannot find. setActions should be called after the binding
 * exists: it sets listeners on the version text, on ten rows it finds under the root by id, and on
 * the two entry views held as fields.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;

/**
 * Views of activity_about; setActions routes each row's click to the screen's AboutActions.
 */
@SuppressWarnings("all")
public final class ActivityAboutBinding implements ViewBinding {
    /**
     * Root of the layout; getRoot returns it, and setActions searches under it for the rows it
     * does not keep as fields.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final View updateBadge;

    @NonNull
    public final TextView tvUpdateAction;

    /** The debug panel (id mask), shown after ten quick taps on the version. */
    @NonNull
    public final LinearLayout debugPanel;

    /**
     * Clicking it calls pasteAndOpenLink on the actions passed to setActions.
     */
    @NonNull
    public final View conditionalEntry;

    /**
     * Clicking it calls clearCache on the actions passed to setActions.
     */
    @NonNull
    public final View debugEntry;

    /**
     * Stores the views as given with no checks of its own; bind is the path that makes sure none
     * of them is null.
     */
    public ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVersion,
            @NonNull View updateBadge, @NonNull TextView tvUpdateAction,
            @NonNull LinearLayout debugPanel, @NonNull View conditionalEntry,
            @NonNull View debugEntry) {
        this.rootView = rootView;
        this.tvVersion = tvVersion;
        this.updateBadge = updateBadge;
        this.tvUpdateAction = tvUpdateAction;
        this.debugPanel = debugPanel;
        this.conditionalEntry = conditionalEntry;
        this.debugEntry = debugEntry;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Calling it again replaces every listener set before. The rows are found through findViewById
     * at call time and used without a null check, so each of these ids must be in the inflated
     * layout.
     */
    public void setActions(@NonNull final ActivityTelsaVoAbout.AboutActions actions) {
        // Each tap is passed on as it comes; any counting of taps is left to tapVersion.
        tvVersion.setOnClickListener(v -> actions.tapVersion());
        rootView.findViewById(R.id.about_update).setOnClickListener(v -> actions.checkUpdate());
        rootView.findViewById(R.id.about_share).setOnClickListener(v -> actions.shareApp());
        rootView.findViewById(R.id.about_terms).setOnClickListener(v -> actions.openTerms());
        rootView.findViewById(R.id.about_privacy).setOnClickListener(v -> actions.openPrivacyPolicy());
        rootView.findViewById(R.id.about_child_privacy).setOnClickListener(v -> actions.openChildPrivacy());
        rootView.findViewById(R.id.about_license).setOnClickListener(v -> actions.openLicense());
        rootView.findViewById(R.id.about_copyright).setOnClickListener(v -> actions.openCopyright());
        rootView.findViewById(R.id.about_feedback).setOnClickListener(v -> actions.openFeedback());
        rootView.findViewById(R.id.about_info).setOnClickListener(v -> actions.openAbout());
        // These two views were checked by bind, unlike the rows above.
        conditionalEntry.setOnClickListener(v -> actions.pasteAndOpenLink());
        debugEntry.setOnClickListener(v -> actions.clearCache());
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the layout's own root, which bind needs as rootView; with
        // true it would return the parent instead.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup under way, so that after a break it names the view that was
        // missing.
        int id;
        // A break out of this labelled block skips the return and lands on the throw below.
        missingId:
        {
            id = R.id.tv_version;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
                break missingId;
            }
            id = R.id.update_badge;
            View updateBadge = rootView.findViewById(id);
            if (updateBadge == null) {
                break missingId;
            }
            id = R.id.tv_update_action;
            TextView tvUpdateAction = rootView.findViewById(id);
            if (tvUpdateAction == null) {
                break missingId;
            }
            // The debug panel is found under the id mask.
            id = R.id.mask;
            LinearLayout debugPanel = rootView.findViewById(id);
            if (debugPanel == null) {
                break missingId;
            }
            id = R.id.conditional_entry;
            View conditionalEntry = rootView.findViewById(id);
            if (conditionalEntry == null) {
                break missingId;
            }
            id = R.id.debug_entry;
            View debugEntry = rootView.findViewById(id);
            if (debugEntry == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a LinearLayout; binding any other root
            // type throws ClassCastException.
            return new ActivityAboutBinding((LinearLayout) rootView, tvVersion, updateBadge,
                    tvUpdateAction, debugPanel, conditionalEntry, debugEntry);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
