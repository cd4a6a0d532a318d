/*
 * Connects the activity_make_share_photo layout to typed view references. inflate builds the view
 * tree, attaches it to a parent only on request, and hands the root to bind. bind runs a fixed
 * chain of findViewById lookups, one per required id. It either builds the binding from the views
 * it found or, at the first null, throws a NullPointerException naming that id. The finished
 * object keeps its views in public final fields that callers read directly, and getRoot returns
 * the FrameLayout at the top of the tree. Each bind call does its own lookups, so separate
 * bindings share nothing but the views themselves.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.FullShowListView;
import com.telsavo.reader.view.TypefaceTextView;

/**
 * Implements ViewBinding only through getRoot; every other view is a public final field set once
 * in the constructor, so a binding never changes which views it points to after it is created.
 */
public final class ActivityMakeSharePhotoBinding implements ViewBinding {
    /**
     * Top of the inflated tree and the value getRoot returns; bind casts the view it is given to
     * FrameLayout, so a layout whose root is another type fails with ClassCastException instead of
     * producing a binding.
     */
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final FaceTextView faceText;
    @NonNull
    public final TypefaceTextView titleText;
    @NonNull
    public final TypefaceTextView subtitleText;
    @NonNull
    public final LinearLayout topLayout;
    /**
     * Found under R.id.action_text, and shareText under R.id.share_text, so field names and layout
     * ids differ in spelling; when editing the layout, search for the id rather than the field
     * name.
     */
    @NonNull
    public final TypefaceTextView actionText;
    @NonNull
    public final TypefaceTextView shareText;
    @NonNull
    public final FullShowListView photoList;
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final ImageView thirdImage;
    @NonNull
    public final ImageView fourthImage;
    @NonNull
    public final ImageView fifthImage;
    @NonNull
    public final ImageView sixthImage;
    /**
     * Looked up by R.id.header rather than by an id matching the field name, just as footerLayout
     * below comes from R.id.footer.
     */
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final TypefaceTextView headerText;
    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object as
     * root and the value of getRoot, and changes made through either field show on both.
     */
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final RelativeLayout footerLayout;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final ImageView qrImage;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TypefaceTextView footerTextFirst;
    @NonNull
    public final TypefaceTextView footerTextSecond;

    /**
     * Takes views in exactly the order bind passes them and keeps those that have fields. Many
     * neighbouring parameters share a type, such as the five ImageView arguments after
     * bottomLayout, so a reordering still compiles but binds the wrong views. Nothing is
     * null-checked here; the non-null guarantee holds only for objects built through bind.
     */
    public ActivityMakeSharePhotoBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout constraintLayout, @NonNull FaceTextView faceText,
            @NonNull TypefaceTextView titleText, @NonNull TypefaceTextView subtitleText,
            @NonNull LinearLayout topLayout, @NonNull TypefaceTextView actionText,
            @NonNull TypefaceTextView shareText, @NonNull FullShowListView photoList,
            @NonNull ImageView firstImage, @NonNull LinearLayout bottomLayout,
            @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
            @NonNull ImageView fourthImage, @NonNull ImageView fifthImage,
            @NonNull ImageView sixthImage, @NonNull LinearLayout defaultTableLayout,
            @NonNull RelativeLayout headerLayout, @NonNull TypefaceTextView headerText,
            @NonNull FrameLayout contentLayout, @NonNull TextView nameText,
            @NonNull ScrollView scrollView4, @NonNull RelativeLayout footerLayout,
            @NonNull TextView dateText, @NonNull ImageView qrImage,
            @NonNull TextView noteText1, @NonNull TextView noteText,
            @NonNull TextView hintText, @NonNull TypefaceTextView footerTextFirst,
            @NonNull TextView textView7, @NonNull TypefaceTextView footerTextSecond) {
        this.root = rootView;
        this.faceText = faceText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.topLayout = topLayout;
        this.actionText = actionText;
        this.shareText = shareText;
        this.photoList = photoList;
        this.firstImage = firstImage;
        this.bottomLayout = bottomLayout;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.headerLayout = headerLayout;
        this.headerText = headerText;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.footerLayout = footerLayout;
        this.dateText = dateText;
        this.qrImage = qrImage;
        this.noteText = noteText;
        this.hintText = hintText;
        this.footerTextFirst = footerTextFirst;
        this.footerTextSecond = footerTextSecond;
    }

    /**
     * Returns the stored root without any lookup, so the value stays the same for the life of the
     * binding.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching, leaving the caller to add getRoot() to a container
     * or window.
     */
    @NonNull
    public static ActivityMakeSharePhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it, attaching the root to parent only when attachToParent is
     * true; passing true with a null parent fails with NullPointerException at addView.
     */
    @NonNull
    public static ActivityMakeSharePhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false even when attaching, so parent only supplies layout parameters and the call
        // returns the layout's own root rather than parent; bind needs that root for its
        // FrameLayout cast and its lookups.
        View root = inflater.inflate(R.layout.activity_make_share_photo, parent, false);
        // Attaching happens before bind, so if bind then throws over a missing view, the
        // incomplete tree stays added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a view already inflated from this layout and searches rootView and its descendants;
     * each call returns a new binding, so binding the same root twice gives two objects over the
     * same views.
     */
    @NonNull
    public static ActivityMakeSharePhotoBinding bind(@NonNull View rootView) {
        // Looks up every required child view; a missing one ends in the exception below.
        int id;
        // The labeled block holds the nested checks. Full success returns from inside it, and any
        // failed check falls out of it to the throw, so code after the block runs only when a view
        // is missing. The label has the same name as the local String below, which Java allows
        // because labels have their own namespace.
        missingId:
        {
            // id is set before each lookup so that, when a lookup returns null, it still holds
            // that view's id for the error message; moving an assignment after its findViewById
            // would report the previous view instead. For example, if secondImage is absent, id
            // equals R.id.secondImage when control leaves the block.
            id = R.id.constraintLayout;
            // bind succeeds only if this view is present, and the same holds for
            // defaultTableLayout, scrollView4, textView7 and textView6 further down.
            ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraintLayout);
            if (constraintLayout != null) {
                id = R.id.faceText;
                FaceTextView faceText = rootView.findViewById(R.id.faceText);
                if (faceText != null) {
                    id = R.id.titleText;
                    TypefaceTextView titleText = rootView.findViewById(R.id.titleText);
                    if (titleText != null) {
                        id = R.id.subtitleText;
                        TypefaceTextView subtitleText = rootView.findViewById(R.id.subtitleText);
                        if (subtitleText != null) {
                            id = R.id.topLayout;
                            LinearLayout topLayout = rootView.findViewById(R.id.topLayout);
                            if (topLayout != null) {
                                id = R.id.action_text;
                                TypefaceTextView actionText = rootView.findViewById(R.id.action_text);
                                if (actionText != null) {
                                    id = R.id.share_text;
                                    TypefaceTextView shareText = rootView.findViewById(R.id.share_text);
                                    if (shareText != null) {
                                        id = R.id.photoList;
                                        FullShowListView photoList = rootView.findViewById(R.id.photoList);
                                        if (photoList != null) {
                                            id = R.id.firstImage;
                                            ImageView firstImage = rootView.findViewById(R.id.firstImage);
                                            if (firstImage != null) {
                                                id = R.id.bottomLayout;
                                                LinearLayout bottomLayout = rootView.findViewById(R.id.bottomLayout);
                                                if (bottomLayout != null) {
                                                    id = R.id.secondImage;
                                                    ImageView secondImage = rootView.findViewById(R.id.secondImage);
                                                    if (secondImage != null) {
                                                        id = R.id.thirdImage;
                                                        ImageView thirdImage = rootView.findViewById(R.id.thirdImage);
                                                        if (thirdImage != null) {
                                                            id = R.id.fourthImage;
                                                            ImageView fourthImage = rootView.findViewById(R.id.fourthImage);
                                                            if (fourthImage != null) {
                                                                id = R.id.fifthImage;
                                                                ImageView fifthImage = rootView.findViewById(R.id.fifthImage);
                                                                if (fifthImage != null) {
                                                                    id = R.id.sixthImage;
                                                                    ImageView sixthImage = rootView.findViewById(R.id.sixthImage);
                                                                    if (sixthImage != null) {
                                                                        id = R.id.defaultTableLayout;
                                                                        LinearLayout defaultTableLayout = rootView.findViewById(R.id.defaultTableLayout);
                                                                        if (defaultTableLayout != null) {
                                                                            id = R.id.header;
                                                                            RelativeLayout headerLayout = rootView.findViewById(R.id.header);
                                                                            if (headerLayout != null) {
                                                                                id = R.id.headerText;
                                                                                TypefaceTextView headerText = rootView.findViewById(R.id.headerText);
                                                                                if (headerText != null) {
                                                                                    // The root view is cast without a lookup and without
                                                                                    // updating id; if rootView is not a FrameLayout,
                                                                                    // ClassCastException is thrown here, before the
                                                                                    // remaining lookups, instead of the missing-view
                                                                                    // exception.
                                                                                    FrameLayout contentLayout = (FrameLayout) rootView;

                                                                                    id = R.id.nameText;
                                                                                    TextView nameText = rootView.findViewById(R.id.nameText);
                                                                                    if (nameText != null) {
                                                                                        id = R.id.scrollView4;
                                                                                        ScrollView scrollView4 = rootView.findViewById(R.id.scrollView4);
                                                                                        if (scrollView4 != null) {
                                                                                            id = R.id.footer;
                                                                                            RelativeLayout footerLayout = rootView.findViewById(R.id.footer);
                                                                                            if (footerLayout != null) {
                                                                                                id = R.id.dateText;
                                                                                                TextView dateText = rootView.findViewById(R.id.dateText);
                                                                                                if (dateText != null) {
                                                                                                    id = R.id.qrImage;
                                                                                                    ImageView qrImage = rootView.findViewById(R.id.qrImage);
                                                                                                    if (qrImage != null) {
                                                                                                        // textView7 is checked before noteText, and
                                                                                                        // textView6 before footerTextSecond; when several
                                                                                                        // views are missing, this order decides which id is
                                                                                                        // reported, because the first missing view in the
                                                                                                        // chain wins.
                                                                                                        id = R.id.textView7;
                                                                                                        TextView textView7 = rootView.findViewById(R.id.textView7);
                                                                                                        if (textView7 != null) {
                                                                                                            id = R.id.noteText;
                                                                                                            TextView noteText = rootView.findViewById(R.id.noteText);
                                                                                                            if (noteText != null) {
                                                                                                                id = R.id.hintText;
                                                                                                                TextView hintText = rootView.findViewById(R.id.hintText);
                                                                                                                if (hintText != null) {
                                                                                                                    id = R.id.footerTextFirst;
                                                                                                                    TypefaceTextView footerTextFirst = rootView.findViewById(R.id.footerTextFirst);
                                                                                                                    if (footerTextFirst != null) {
                                                                                                                        id = R.id.textView6;
                                                                                                                        TextView textView6 = rootView.findViewById(R.id.textView6);
                                                                                                                        if (textView6 != null) {
                                                                                                                            id = R.id.footerTextSecond;
                                                                                                                            TypefaceTextView footerTextSecond = rootView.findViewById(R.id.footerTextSecond);
                                                                                                                            if (footerTextSecond != null) {
                                                                                                                                // Arguments must line up with the constructor's
                                                                                                                                // parameter order; rootView goes in as root and
                                                                                                                                // again as contentLayout, so both fields hold the
                                                                                                                                // same view.
                                                                                                                                return new ActivityMakeSharePhotoBinding((FrameLayout) rootView, constraintLayout,
                                                                                                                                        faceText, titleText,
                                                                                                                                        subtitleText, topLayout,
                                                                                                                                        actionText, shareText,
                                                                                                                                        photoList, firstImage,
                                                                                                                                        bottomLayout, secondImage,
                                                                                                                                        thirdImage, fourthImage,
                                                                                                                                        fifthImage, sixthImage,
                                                                                                                                        defaultTableLayout,
                                                                                                                                        headerLayout, headerText,
                                                                                                                                        contentLayout, nameText,
                                                                                                                                        scrollView4, footerLayout,
                                                                                                                                        dateText, qrImage,
                                                                                                                                        textView7, noteText,
                                                                                                                                        hintText,
                                                                                                                                        footerTextFirst,
                                                                                                                                        textView6,
                                                                                                                                        footerTextSecond);
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name, so the message names the view, ending in id/footerTextSecond if that is
        // the one absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a binding with missing views,
        // and a layout edit that removes a required id fails at the first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
