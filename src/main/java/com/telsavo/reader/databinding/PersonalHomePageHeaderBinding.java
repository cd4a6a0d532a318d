/*
 * Gives typed access to the views of the personal_home_page_header layout, so callers do not have
 * to call findViewById themselves. inflate builds the layout from
 * R.layout.personal_home_page_header, optionally adds it to a parent, and passes it to bind. bind
 * looks up one group of views by id in a fixed order and passes them to the constructor, which
 * stores them and resolves a second group through requireView. A missing view stops construction
 * with a NullPointerException naming the resource of the failing id, and a view of an unexpected
 * class fails with ClassCastException at its cast. Every field is final and set once, and getRoot
 * returns the LinearLayout that bind received.
 */
package com.telsavo.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.widget.AvatarFrameView;
import com.telsavo.reader.view.SpecialFontTextView;

/**
 * The public constructor is the only way to build an instance, normally reached through bind or
 * inflate. After that, every field points at a view in the same tree and none is reassigned.
 */
public final class PersonalHomePageHeaderBinding implements ViewBinding {
    /**
     * Looked up under R.id.avatar_frame and cast to AvatarFrameView, so the layout must declare
     * that class or a subclass for this id.
     */
    @NonNull
    public final AvatarFrameView avatarFrame;

    /**
     * Typed only as View, so whatever class the layout uses under R.id.divider is accepted. It is
     * one of the few lookups in bind that has no cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final SpecialFontTextView fontTextFirst;

    /**
     * Looked up under R.id.fontTextFour, whereas fontTextFirst through fontTextThird use ids that
     * match their field names.
     */
    @NonNull
    public final SpecialFontTextView fontTextFourth;

    @NonNull
    public final SpecialFontTextView fontTextSecond;

    @NonNull
    public final SpecialFontTextView fontTextThird;

    /**
     * Looked up under R.id.imageEight. The sixth, seventh, eighth, tenth, eleventh, twelfth and
     * thirteenth images all use the short ids imageSix through imageThirteen rather than their
     * field names.
     */
    @NonNull
    public final ImageView imageEighth;

    @NonNull
    public final ImageView imageEleventh;

    @NonNull
    public final ImageView imageFifth;

    @NonNull
    public final ImageView imageFirst;

    @NonNull
    public final ImageView imageFourth;

    @NonNull
    public final ImageView imageNinth;

    @NonNull
    public final ImageView imageSecond;

    @NonNull
    public final ImageView imageSeventh;

    @NonNull
    public final ImageView imageSixth;

    @NonNull
    public final ImageView imageTenth;

    @NonNull
    public final ImageView imageThird;

    @NonNull
    public final ImageView imageThirteenth;

    @NonNull
    public final ImageView imageTwelfth;

    /**
     * Looked up under R.id.first_relative, just as layoutSecond is looked up under
     * R.id.second_relative. Both must be LinearLayout instances in the layout, or the cast in bind
     * throws.
     */
    @NonNull
    public final LinearLayout layoutFirst;

    @NonNull
    public final LinearLayout layoutFourth;

    @NonNull
    public final LinearLayout layoutSecond;

    @NonNull
    public final LinearLayout layoutThird;

    /**
     * Holds the FrameLayout that bind finds under R.id.mSniperBgLl, which reaches the constructor
     * as the frameLayout argument.
     */
    @NonNull
    public final FrameLayout mSniperBgLl;

    /**
     * Looked up under R.id.relativeLayoutOne, and relativeLayoutSecond under
     * R.id.relativeLayoutTwo. relativeLayoutThird uses an id equal to its own name.
     */
    @NonNull
    public final RelativeLayout relativeLayoutFirst;

    @NonNull
    public final RelativeLayout relativeLayoutSecond;

    @NonNull
    public final RelativeLayout relativeLayoutThird;

    /**
     * Holds the rootView constructor argument, which is the same LinearLayout bind was given and
     * the value getRoot returns.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Looked up under R.id.textEight. textFourth through textNinth all use the short ids textFour
     * through textNine.
     */
    @NonNull
    public final TextView textEighth;

    @NonNull
    public final TextView textFifth;

    @NonNull
    public final TextView textFirst;

    @NonNull
    public final TextView textFourth;

    @NonNull
    public final TextView textNinth;

    @NonNull
    public final TextView textSecond;

    @NonNull
    public final TextView textSeventh;

    @NonNull
    public final TextView textSixth;

    @NonNull
    public final TextView textThird;

    /*
     * The views below are looked up in the constructor through requireView, which throws like bind
     * does when one is missing.
     */
    @NonNull
    public final SpecialFontTextView fontTextName;

    @NonNull
    public final SpecialFontTextView fontTextFifth;

    @NonNull
    public final SpecialFontTextView fontTextSixth;

    @NonNull
    public final SpecialFontTextView fontTextEighth;

    @NonNull
    public final SpecialFontTextView fontTextAuthor;

    @NonNull
    public final SpecialFontTextView fontTextFollowTitle;

    @NonNull
    public final TextView tvReadingTime;

    @NonNull
    public final TextView textViewRectangle;

    /**
     * Resolved by requireView under R.id.fl_label and must be a FrameLayout, or the assignment in
     * the constructor throws ClassCastException.
     */
    @NonNull
    public final FrameLayout flLabel;

    @NonNull
    public final TextView tvLabel;

    @NonNull
    public final ImageView userLevelImage;

    @NonNull
    public final RelativeLayout relativeLayoutCopyright;

    @NonNull
    public final LinearLayout linearAuthor;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final RelativeLayout rlThreeInfo;

    @NonNull
    public final LinearLayout layoutFifth;

    /**
     * Resolved under R.id.badge_image_one, just as the other three badge images use
     * badge_image_two through badge_image_four. All four must be ImageView instances.
     */
    @NonNull
    public final ImageView badgeImageOne;

    @NonNull
    public final ImageView badgeImageTwo;

    @NonNull
    public final ImageView badgeImageThree;

    @NonNull
    public final ImageView badgeImageFour;

    @NonNull
    public final LinearLayout layoutSixth;

    /**
     * Resolved under R.id.pic_url_one, with picUrlTwo through picUrlFour under pic_url_two through
     * pic_url_four. Each must be an ImageView.
     */
    @NonNull
    public final ImageView picUrlOne;

    @NonNull
    public final ImageView picUrlTwo;

    @NonNull
    public final ImageView picUrlThree;

    @NonNull
    public final ImageView picUrlFour;

    /**
     * Typed only as View, so any view class found under R.id.view2 is accepted.
     */
    @NonNull
    public final View view2;

    /**
     * Stores the views bind found, then resolves the rest itself against rootView. Those lookups
     * run after the plain assignments, so a missing one throws from inside the constructor even
     * though bind's own checks all passed. Parameters are positional and many share a type, so
     * reordering them without matching bind's call would still compile but wire views to the wrong
     * fields.
     */
    public PersonalHomePageHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull SpecialFontTextView fontTextFirst, @NonNull LinearLayout layoutFirst,
            @NonNull SpecialFontTextView fontTextSecond, @NonNull LinearLayout layoutSecond,
            @NonNull RelativeLayout relativeLayoutFirst, @NonNull TextView secondCut,
            @NonNull ImageView imageFirst, @NonNull TextView textFirst,
            @NonNull RelativeLayout relativeLayoutSecond, @NonNull ImageView imageSecond,
            @NonNull ImageView imageThird, @NonNull ImageView imageFourth,
            @NonNull ImageView imageFifth, @NonNull TextView textSecond,
            @NonNull LinearLayout root, @NonNull View dividerFirst, @NonNull View divider,
            @NonNull SpecialFontTextView fontTextThird, @NonNull LinearLayout layoutThird,
            @NonNull LinearLayout layoutFourth, @NonNull RelativeLayout relativeLayoutThird,
            @NonNull ImageView imageSixth, @NonNull ImageView imageSeventh,
            @NonNull ImageView imageEighth, @NonNull AvatarFrameView avatarFrame,
            @NonNull ImageView iconImage, @NonNull TextView textThird,
            @NonNull ImageView imageNinth, @NonNull ImageView imageTenth,
            @NonNull ImageView imageEleventh, @NonNull ImageView imageTwelfth,
            @NonNull FrameLayout frameLayout,
            @NonNull RelativeLayout relativeLayoutFourth, @NonNull RelativeLayout linearLayoutFourth,
            @NonNull TextView textFourth, @NonNull RelativeLayout linearLayoutFifth,
            @NonNull TextView textFifth, @NonNull TextView textSixth, @NonNull TextView textSeventh,
            @NonNull SpecialFontTextView fontTextFourth, @NonNull ImageView imageThirteenth,
            @NonNull TextView textEighth, @NonNull TextView textNinth,
            @NonNull RelativeLayout relativeLayoutFifth) {
        this.root = rootView;
        this.fontTextFirst = fontTextFirst;
        this.layoutFirst = layoutFirst;
        this.fontTextSecond = fontTextSecond;
        this.layoutSecond = layoutSecond;
        this.relativeLayoutFirst = relativeLayoutFirst;
        this.imageFirst = imageFirst;
        this.textFirst = textFirst;
        this.relativeLayoutSecond = relativeLayoutSecond;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.imageFifth = imageFifth;
        this.textSecond = textSecond;
        this.divider = divider;
        this.fontTextThird = fontTextThird;
        this.layoutThird = layoutThird;
        this.layoutFourth = layoutFourth;
        this.relativeLayoutThird = relativeLayoutThird;
        this.imageSixth = imageSixth;
        this.imageSeventh = imageSeventh;
        this.imageEighth = imageEighth;
        this.avatarFrame = avatarFrame;
        this.textThird = textThird;
        this.imageNinth = imageNinth;
        this.imageTenth = imageTenth;
        this.imageEleventh = imageEleventh;
        this.imageTwelfth = imageTwelfth;
        // The frameLayout argument is kept under the field name mSniperBgLl.
        this.mSniperBgLl = frameLayout;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.fontTextFourth = fontTextFourth;
        this.imageThirteenth = imageThirteenth;
        this.textEighth = textEighth;
        this.textNinth = textNinth;
        // The requireView calls run in this order, so when several of these views are missing only
        // the earliest one in the sequence is reported. The generic return type lets each result
        // be assigned straight to its typed field.
        this.fontTextName = requireView(rootView, R.id.font_text_name);
        this.fontTextFifth = requireView(rootView, R.id.font_text_fifth);
        this.fontTextSixth = requireView(rootView, R.id.font_text_sixth);
        this.fontTextEighth = requireView(rootView, R.id.font_text_eighth);
        this.fontTextAuthor = requireView(rootView, R.id.font_text_author);
        this.fontTextFollowTitle = requireView(rootView, R.id.font_text_follow_title);
        this.tvReadingTime = requireView(rootView, R.id.tv_reading_time);
        this.textViewRectangle = requireView(rootView, R.id.text_view_rectangle);
        this.flLabel = requireView(rootView, R.id.fl_label);
        this.tvLabel = requireView(rootView, R.id.tv_label);
        this.userLevelImage = requireView(rootView, R.id.user_level_image);
        this.relativeLayoutCopyright = requireView(rootView, R.id.relative_layout_copyright);
        this.linearAuthor = requireView(rootView, R.id.linear_author);
        this.imageView4 = requireView(rootView, R.id.image_view4);
        this.rlThreeInfo = requireView(rootView, R.id.rl_three_info);
        this.layoutFifth = requireView(rootView, R.id.layout_fifth);
        this.badgeImageOne = requireView(rootView, R.id.badge_image_one);
        this.badgeImageTwo = requireView(rootView, R.id.badge_image_two);
        this.badgeImageThree = requireView(rootView, R.id.badge_image_three);
        this.badgeImageFour = requireView(rootView, R.id.badge_image_four);
        this.layoutSixth = requireView(rootView, R.id.text_give_study);
        this.picUrlOne = requireView(rootView, R.id.pic_url_one);
        this.picUrlTwo = requireView(rootView, R.id.pic_url_two);
        this.picUrlThree = requireView(rootView, R.id.pic_url_three);
        this.picUrlFour = requireView(rootView, R.id.pic_url_four);
        this.view2 = requireView(rootView, R.id.view2);
    }

    /**
     * Looks up one view by id under rootView and returns it typed as the caller's field type, or
     * throws when it is absent.
     */
    @NonNull
    private static <V extends View> V requireView(@NonNull View rootView, int id) {
        // findViewById searches rootView and its descendants and returns null when no view carries
        // the id. Because of erasure the result reaches V unchecked, so a view of the wrong class
        // shows up as ClassCastException at the caller's field assignment, not here.
        V view = rootView.findViewById(id);
        if (view == null) {
            // The message uses getResourceName, which gives the id in package:type/entry form. An
            // id that is not a known resource makes getResourceName throw
            // Resources.NotFoundException instead.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * Each lookup is nested inside the success of the one before it, so the first missing view
     * ends the chain. Before each lookup, id is set to that view's id, and the single throw at the
     * end reports it. For example, if fontTextFirst and the view under R.id.first_relative exist
     * but R.id.fontTextSecond does not, the nesting unwinds with id equal to R.id.fontTextSecond.
     */
    @NonNull
    public static PersonalHomePageHeaderBinding bind(@NonNull View rootView) {
        // id starts at the first id to be looked up, so the throw reports the right name even when
        // this very first lookup fails.
        int id = R.id.fontTextFirst;
        // The cast runs before the null check. A null passes the cast, but a view of another class
        // throws ClassCastException at once rather than the NullPointerException below.
        SpecialFontTextView fontTextFirst = (SpecialFontTextView) rootView.findViewById(R.id.fontTextFirst);
        if (fontTextFirst != null) {
            id = R.id.first_relative;
            LinearLayout layoutFirst = (LinearLayout) rootView.findViewById(R.id.first_relative);
            if (layoutFirst != null) {
                id = R.id.fontTextSecond;
                SpecialFontTextView fontTextSecond = (SpecialFontTextView) rootView.findViewById(R.id.fontTextSecond);
                if (fontTextSecond != null) {
                    id = R.id.second_relative;
                    LinearLayout layoutSecond = (LinearLayout) rootView.findViewById(R.id.second_relative);
                    if (layoutSecond != null) {
                        id = R.id.relativeLayoutOne;
                        RelativeLayout relativeLayoutFirst = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutOne);
                        if (relativeLayoutFirst != null) {
                            id = R.id.secondCut;
                            TextView secondCut = (TextView) rootView.findViewById(R.id.secondCut);
                            if (secondCut != null) {
                                id = R.id.imageFirst;
                                ImageView imageFirst = (ImageView) rootView.findViewById(R.id.imageFirst);
                                if (imageFirst != null) {
                                    id = R.id.textFirst;
                                    TextView textFirst = (TextView) rootView.findViewById(R.id.textFirst);
                                    if (textFirst != null) {
                                        id = R.id.relativeLayoutTwo;
                                        RelativeLayout relativeLayoutSecond = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutTwo);
                                        if (relativeLayoutSecond != null) {
                                            id = R.id.imageSecond;
                                            ImageView imageSecond = (ImageView) rootView.findViewById(R.id.imageSecond);
                                            if (imageSecond != null) {
                                                id = R.id.imageThird;
                                                ImageView imageThird = (ImageView) rootView.findViewById(R.id.imageThird);
                                                if (imageThird != null) {
                                                    id = R.id.imageFourth;
                                                    ImageView imageFourth = (ImageView) rootView.findViewById(R.id.imageFourth);
                                                    if (imageFourth != null) {
                                                        id = R.id.imageFifth;
                                                        ImageView imageFifth = (ImageView) rootView.findViewById(R.id.imageFifth);
                                                        if (imageFifth != null) {
                                                            id = R.id.textSecond;
                                                            TextView textSecond = (TextView) rootView.findViewById(R.id.textSecond);
                                                            if (textSecond != null) {
                                                                // rootView itself is cast rather than searched, so
                                                                // no id is recorded. A root that is not a
                                                                // LinearLayout throws ClassCastException here,
                                                                // before the remaining lookups run.
                                                                LinearLayout root = (LinearLayout) rootView;
                                                                // This lookup uses a numeric literal where its
                                                                // neighbours use R.id constants. It is still stored
                                                                // in id first, so a failure reports its resource
                                                                // name the same way.
                                                                id = 2131296724;
                                                                View dividerFirst = rootView.findViewById(2131296724);
                                                                if (dividerFirst != null) {
                                                                    id = R.id.divider;
                                                                    View divider = rootView.findViewById(R.id.divider);
                                                                    if (divider != null) {
                                                                        id = R.id.fontTextThird;
                                                                        SpecialFontTextView fontTextThird = (SpecialFontTextView) rootView.findViewById(R.id.fontTextThird);
                                                                        if (fontTextThird != null) {
                                                                            id = R.id.layoutThird;
                                                                            LinearLayout layoutThird = (LinearLayout) rootView.findViewById(R.id.layoutThird);
                                                                            if (layoutThird != null) {
                                                                                id = R.id.layoutFourth;
                                                                                LinearLayout layoutFourth = (LinearLayout) rootView.findViewById(R.id.layoutFourth);
                                                                                if (layoutFourth != null) {
                                                                                    id = R.id.relativeLayoutThird;
                                                                                    RelativeLayout relativeLayoutThird = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutThird);
                                                                                    if (relativeLayoutThird != null) {
                                                                                        id = R.id.imageSix;
                                                                                        ImageView imageSixth = (ImageView) rootView.findViewById(R.id.imageSix);
                                                                                        if (imageSixth != null) {
                                                                                            id = R.id.imageSeven;
                                                                                            ImageView imageSeventh = (ImageView) rootView.findViewById(R.id.imageSeven);
                                                                                            if (imageSeventh != null) {
                                                                                                id = R.id.imageEight;
                                                                                                ImageView imageEighth = (ImageView) rootView.findViewById(R.id.imageEight);
                                                                                                if (imageEighth != null) {
                                                                                                    id = R.id.avatar_frame;
                                                                                                    // Cast to the custom AvatarFrameView class, so a
                                                                                                    // plain view under R.id.avatar_frame would fail here
                                                                                                    // with ClassCastException.
                                                                                                    AvatarFrameView avatarFrame = (AvatarFrameView) rootView.findViewById(R.id.avatar_frame);
                                                                                                    if (avatarFrame != null) {
                                                                                                        id = R.id.textThird;
                                                                                                        ImageView iconImage = (ImageView) rootView.findViewById(R.id.textThird);
                                                                                                        if (iconImage != null) {
                                                                                                            id = R.id.imageNine;
                                                                                                            TextView textThird = (TextView) rootView.findViewById(R.id.imageNine);
                                                                                                            if (textThird != null) {
                                                                                                                id = 2131298587;
                                                                                                                ImageView imageNinth = (ImageView) rootView.findViewById(2131298587);
                                                                                                                if (imageNinth != null) {
                                                                                                                    id = R.id.imageTen;
                                                                                                                    ImageView imageTenth = (ImageView) rootView.findViewById(R.id.imageTen);
                                                                                                                    if (imageTenth != null) {
                                                                                                                        id = R.id.imageEleven;
                                                                                                                        ImageView imageEleventh = (ImageView) rootView.findViewById(R.id.imageEleven);
                                                                                                                        if (imageEleventh != null) {
                                                                                                                            id = R.id.imageTwelve;
                                                                                                                            ImageView imageTwelfth = (ImageView) rootView.findViewById(R.id.imageTwelve);
                                                                                                                            if (imageTwelfth != null) {
                                                                                                                                id = R.id.mSniperBgLl;
                                                                                                                                // This FrameLayout becomes the mSniperBgLl field
                                                                                                                                // once the constructor runs.
                                                                                                                                FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.mSniperBgLl);
                                                                                                                                if (frameLayout != null) {
                                                                                                                                    id = R.id.relativeLayoutFour;
                                                                                                                                    RelativeLayout relativeLayoutFourth = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFour);
                                                                                                                                    if (relativeLayoutFourth != null) {
                                                                                                                                        id = R.id.linearLayoutFive;
                                                                                                                                        RelativeLayout linearLayoutFourth = (RelativeLayout) rootView.findViewById(R.id.linearLayoutFive);
                                                                                                                                        if (linearLayoutFourth != null) {
                                                                                                                                            id = R.id.textFour;
                                                                                                                                            TextView textFourth = (TextView) rootView.findViewById(R.id.textFour);
                                                                                                                                            if (textFourth != null) {
                                                                                                                                                id = R.id.linearLayoutSix;
                                                                                                                                                RelativeLayout linearLayoutFifth = (RelativeLayout) rootView.findViewById(R.id.linearLayoutSix);
                                                                                                                                                if (linearLayoutFifth != null) {
                                                                                                                                                    id = R.id.textFive;
                                                                                                                                                    TextView textFifth = (TextView) rootView.findViewById(R.id.textFive);
                                                                                                                                                    if (textFifth != null) {
                                                                                                                                                        id = R.id.textSix;
                                                                                                                                                        TextView textSixth = (TextView) rootView.findViewById(R.id.textSix);
                                                                                                                                                        if (textSixth != null) {
                                                                                                                                                            id = R.id.textSeven;
                                                                                                                                                            TextView textSeventh = (TextView) rootView.findViewById(R.id.textSeven);
                                                                                                                                                            if (textSeventh != null) {
                                                                                                                                                                id = R.id.fontTextFour;
                                                                                                                                                                SpecialFontTextView fontTextFourth = (SpecialFontTextView) rootView.findViewById(R.id.fontTextFour);
                                                                                                                                                                if (fontTextFourth != null) {
                                                                                                                                                                    id = R.id.imageThirteen;
                                                                                                                                                                    ImageView imageThirteenth = (ImageView) rootView.findViewById(R.id.imageThirteen);
                                                                                                                                                                    if (imageThirteenth != null) {
                                                                                                                                                                        id = R.id.textEight;
                                                                                                                                                                        TextView textEighth = (TextView) rootView.findViewById(R.id.textEight);
                                                                                                                                                                        if (textEighth != null) {
                                                                                                                                                                            id = R.id.textNine;
                                                                                                                                                                            TextView textNinth = (TextView) rootView.findViewById(R.id.textNine);
                                                                                                                                                                            if (textNinth != null) {
                                                                                                                                                                                id = R.id.wantCollLayout;
                                                                                                                                                                                RelativeLayout relativeLayoutFifth = (RelativeLayout) rootView.findViewById(R.id.wantCollLayout);
                                                                                                                                                                                if (relativeLayoutFifth != null) {
                                                                                                                                                                                    // Reached only after every lookup above returned
                                                                                                                                                                                    // non-null. The arguments must stay in the
                                                                                                                                                                                    // constructor's parameter order, since many share a
                                                                                                                                                                                    // type and a swap would still compile.
                                                                                                                                                                                    return new PersonalHomePageHeaderBinding((LinearLayout) rootView, fontTextFirst, layoutFirst, fontTextSecond, layoutSecond, relativeLayoutFirst, secondCut, imageFirst, textFirst, relativeLayoutSecond, imageSecond, imageThird, imageFourth, imageFifth, textSecond, root, dividerFirst, divider, fontTextThird, layoutThird, layoutFourth, relativeLayoutThird, imageSixth, imageSeventh, imageEighth, avatarFrame, iconImage, textThird, imageNinth, imageTenth, imageEleventh, imageTwelfth, frameLayout, relativeLayoutFourth, linearLayoutFourth, textFourth, linearLayoutFifth, textFifth, textSixth, textSeventh, fontTextFourth, imageThirteenth, textEighth, textNinth, relativeLayoutFifth);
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
        // Reached whenever any null check fails, because every failing branch falls out of the
        // nesting to this point. id then holds the id of the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent and without attaching. With a null parent the inflater creates no
     * layout parameters for the root, so its layout_ attributes have no effect until it is added
     * to a container.
     */
    @NonNull
    public static PersonalHomePageHeaderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A non-null viewGroup lets the inflater build layout parameters for the root from it, but
     * inflation itself never attaches. When attachToParent is true, viewGroup must be non-null
     * because addView is called on it.
     */
    @NonNull
    public static PersonalHomePageHeaderBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root rather than
        // the parent. bind needs that root, since it casts its argument to LinearLayout.
        View inflate = layoutInflater.inflate(R.layout.personal_home_page_header, viewGroup, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind then throws for a missing view the
            // inflated tree stays attached to viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the LinearLayout that bind was called with, which is the top of the inflated layout
     * when the binding comes from inflate.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
