/*
 * Binds the inflated R.layout.activity_feedback view tree to typed fields: an image, a type label,
 * two layouts and two text inputs. inflate builds the tree and passes it to bind. bind finds the
 * six children in a fixed order and builds the binding only when every one exists. If any child is
 * missing, bind throws a NullPointerException naming the first absent ID. Callers then read the
 * final fields directly, and getRoot returns the LinearLayout root.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;

@SuppressWarnings("all")
public final class ActivityFeedbackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final EditText firstEditText;

    @NonNull
    public final EditText secondEditText;

    public ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
            @NonNull TextView textView, @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout secondLayout, @NonNull EditText firstEditText,
            @NonNull EditText secondEditText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the parent only shapes layout parameters; a true
        // attachToParent then needs a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path, with id
        // already set to the view being searched for.
        missingId:
        {
            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            // For example, if edit_feedback_title is absent, id holds that ID when its break runs
            // and the message names it; edit_feedback_details is never looked up.
            id = R.id.text_feedback_type;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.linear_feedback_type;
            LinearLayout firstLayout = rootView.findViewById(id);
            if (firstLayout == null) {
                break missingId;
            }

            id = R.id.linear_feedback_type_deail;
            LinearLayout secondLayout = rootView.findViewById(id);
            if (secondLayout == null) {
                break missingId;
            }

            id = R.id.edit_feedback_title;
            EditText firstEditText = rootView.findViewById(id);
            if (firstEditText == null) {
                break missingId;
            }

            id = R.id.edit_feedback_details;
            EditText secondEditText = rootView.findViewById(id);
            if (secondEditText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout unchecked, so a different root type fails with
            // ClassCastException rather than the missing-view error.
            return new ActivityFeedbackBinding((LinearLayout) rootView, imageView, textView,
                    firstLayout, secondLayout, firstEditText, secondEditText);
        }
        // Converts the failing numeric ID to its resource name so the thrown message identifies
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
