/*
 * Binds activity_setting_other. inflate builds the tree detached, optionally attaches it to a
 * parent, then calls bind. bind requires five children in a fixed order, three SwitchCompatState
 * switches and two TextViews, and throws NullPointerException for the first one absent. The
 * switches are kept as firstSwitch, secondSwitch and thirdSwitch alongside the LinearLayout root;
 * both text views are checked but not stored.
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
import com.telsavo.reader.view.SwitchCompatState;

public final class ActivitySettingOtherBinding implements ViewBinding {
    @NonNull
    public final SwitchCompatState firstSwitch;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final SwitchCompatState secondSwitch;
    @NonNull
    public final SwitchCompatState thirdSwitch;

    /**
     * The parameter order puts the first TextView between the first and second switch, matching
     * the order bind finds them. The two SwitchCompatState arguments after the TextView share a
     * type, so swapping them compiles and binds the wrong fields.
     */
    public ActivitySettingOtherBinding(@NonNull LinearLayout linearLayout, @NonNull SwitchCompatState switchCompatState, @NonNull TextView textView, @NonNull SwitchCompatState switchCompatState2, @NonNull SwitchCompatState switchCompatState3, @NonNull TextView textView2) {
        this.rootView = linearLayout;
        this.firstSwitch = switchCompatState;
        this.secondSwitch = switchCompatState2;
        this.thirdSwitch = switchCompatState3;
    }

    @NonNull
    public static ActivitySettingOtherBinding bind(@NonNull View view) {
        // id is updated before each lookup, so the thrown message names the first missing view,
        // e.g. third_tv when only it is absent.
        int id = R.id.first_switch;
        SwitchCompatState switchCompatState = (SwitchCompatState) view.findViewById(R.id.first_switch);
        if (switchCompatState != null) {
            id = R.id.first_tv;
            TextView textView = (TextView) view.findViewById(R.id.first_tv);
            if (textView != null) {
                // No TextView is looked up between the second and third switch, so the sequence is
                // switch, text, switch, switch, text.
                id = R.id.second_switch;
                SwitchCompatState switchCompatState2 = (SwitchCompatState) view.findViewById(R.id.second_switch);
                if (switchCompatState2 != null) {
                    id = R.id.third_switch;
                    SwitchCompatState switchCompatState3 = (SwitchCompatState) view.findViewById(R.id.third_switch);
                    if (switchCompatState3 != null) {
                        id = R.id.third_tv;
                        TextView textView2 = (TextView) view.findViewById(R.id.third_tv);
                        if (textView2 != null) {
                            // This is reached only after all five lookups succeed; if the root is
                            // not a LinearLayout, the cast throws ClassCastException here.
                            return new ActivitySettingOtherBinding((LinearLayout) view, switchCompatState, textView, switchCompatState2, switchCompatState3, textView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivitySettingOtherBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout parameters from inflation and is returned
        // unattached for the caller to place.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivitySettingOtherBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so bind receives the layout root rather than the parent;
        // attaching happens only in the z branch.
        View inflate = layoutInflater.inflate(R.layout.activity_setting_other, viewGroup, false);
        // z true requires a non-null viewGroup, because addView is called on it.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received, so it is the view to hand to the
        // hierarchy when inflate was called without attaching.
        return this.rootView;
    }
}
