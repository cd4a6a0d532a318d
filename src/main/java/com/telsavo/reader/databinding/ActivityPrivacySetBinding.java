/*
 * Binds the inflated activity_privacy_set layout to typed fields. inflate builds the view tree
 * without attaching it, optionally adds it to a parent, then hands it to bind. bind checks for
 * four child views and throws NullPointerException if any is absent. The root is cast to
 * LinearLayout and returned by getRoot. Of the children, only the RelativeLayout and the two
 * SwitchCompatState views are kept as fields; the TextView must exist but is not stored.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.view.SwitchCompatState;

public final class ActivityPrivacySetBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final SwitchCompatState secondSwitch;
    @NonNull
    public final SwitchCompatState switchState;

    /**
     * Receives views that bind has already found and null-checked; the TextView argument is
     * accepted but not assigned to any field.
     */
    public ActivityPrivacySetBinding(@NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout, @NonNull SwitchCompatState switchCompatState, @NonNull SwitchCompatState switchCompatState2, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.layout = relativeLayout;
        this.switchState = switchCompatState;
        this.secondSwitch = switchCompatState2;
    }

    @NonNull
    public static ActivityPrivacySetBinding bind(@NonNull View view) {
        // id always holds the ID being looked up, so the exception names the first view that was
        // not found.
        int id = R.id.layout;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout);
        if (relativeLayout != null) {
            id = R.id.switch_state;
            SwitchCompatState switchCompatState = (SwitchCompatState) view.findViewById(R.id.switch_state);
            if (switchCompatState != null) {
                id = R.id.switch_state_s;
                SwitchCompatState switchCompatState2 = (SwitchCompatState) view.findViewById(R.id.switch_state_s);
                if (switchCompatState2 != null) {
                    id = R.id.tv_cancel;
                    TextView textView = (TextView) view.findViewById(R.id.tv_cancel);
                    if (textView != null) {
                        // The cast assumes the bound view is the layout's LinearLayout root, so a
                        // view with another root type ends in ClassCastException here rather than
                        // in the missing-view exception.
                        return new ActivityPrivacySetBinding((LinearLayout) view, relativeLayout, switchCompatState, switchCompatState2, textView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityPrivacySetBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent and false, the returned root is detached and gets no layout
        // parameters from inflation, so the caller must place getRoot() in a hierarchy itself.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityPrivacySetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the inflater returns the layout's own root, which bind needs,
        // instead of the parent; a non-null parent still supplies layout parameters.
        View inflate = layoutInflater.inflate(R.layout.activity_privacy_set, viewGroup, false);
        // When z is true, viewGroup must be non-null because addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
