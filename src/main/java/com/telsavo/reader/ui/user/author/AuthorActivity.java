/*
 * Shows an author's profile page: a pull-to-refresh list whose two header views hold the author
 * card and a tabbed ViewPager of author content fragments. The card holds the avatar, counts,
 * marks, follow box, related-author strip and forum icons. AuthorHomePresenter keeps the author
 * id, the loaded Author and the follow and tab-filter state. The activity implements the view
 * callbacks the presenter calls (showAuthor, showRelatedAuthors, showFriendCircle, setFollowState)
 * and turns each into view updates. onCreate reads the id into the presenter before anything
 * queries it, builds views before binding listeners, and attaches the list headers last, which
 * also hands the view to the presenter and starts the first refresh. Follow changes cross pages as
 * EventBus events, and most colors and icons switch on presenter.isCurrentAuthorGod(), held in a
 * variable named day.
 */
package com.telsavo.reader.ui.user.author;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ApiImgView;
import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.BookFriend;
import com.telsavo.reader.net.bean.BookFriendCircle;
import com.telsavo.reader.net.bean.RelatedAuthor;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.cover.EclipseTextView;
import com.telsavo.reader.ui.friendscircle.adapter.MyPagerAdapter;
import com.telsavo.reader.ui.friendscircle.fragment.MyViewPager;
import com.telsavo.reader.ui.friendscircle.fragment.UserActiveFragment;
import com.telsavo.reader.ui.friendscircle.fragment.UserBookListFragment;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.view.CommentPullToRefreshListView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.tablayout.TabLayout;

import lib.reader.core.event.AttentionChangeEvent;
import lib.reader.core.event.AttentionStatusEvent;
import com.telsavo.reader.event.LoadMoreFinishEvent;
import app.image.BitmapTarget;
import app.activity.ActivityStack;
import app.reader.core.ui.friends.adapter.CircleDetailAdapter;
import app.author.circle.AuthorDataSourceImpl;
import app.author.circle.AuthorHomePresenter;
import app.author.circle.AuthorHomeView;
import app.main.core.ui.user.home.AuthorProvider;
import app.common.reader.ui.account.verify.helper.VerifyManager;
import app.reader.core.account.AppUser;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import com.telsavo.reader.utils.ColorUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.DeviceUtils;
import com.telsavo.reader.utils.DrawableUtils;
import app.util4.ImageLoader;
import app.util4.ResourceUtils;
import app.util4.SizeUtils;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter drives this class as its AuthorHomeView, other code reads the loaded author
 * through the AuthorProvider method getAuthor, and the class is added as contentPager's
 * page-change listener, though all three page callbacks are empty.
 */
public class AuthorActivity extends BaseActivity implements AuthorHomeView, AuthorProvider, ViewPager.OnPageChangeListener {

    /**
     * Passes the id as the authorId extra, which readIntentExtras later hands to
     * presenter.readAuthorId. Any live page already showing this author is finished first, so
     * going from one author to a related one and back does not pile up copies of the same profile.
     */
    public static void startActivity(Context oldContext, final long authorId) {
        // Close an already open page of the same author before opening a new one
        ActivityStack.getInstance().forEachActivity(activity -> {
            if (!(activity instanceof AuthorActivity)) {
                return false;
            }
            // A page that is no longer alive is passed over even when its id matches, so finish is
            // called only on a live page; the callback returns true for that page and false for
            // every other one.
            if (ActivityUtils.isActivityAlive(activity)
                    && ((AuthorActivity) activity).getAuthorId() == authorId) {
                activity.finish();
                return true;
            }
            return false;
        });
        Intent intent = new Intent(oldContext, AuthorActivity.class);
        intent.putExtra("authorId", authorId);
        ActivityNavigator.INSTANCE.startActivity(oldContext, intent);
    }

    /**
     * Created with the activity. The callbacks below read the author id, the loaded Author, the
     * god and new-level flags, and the follow and filter state back from it instead of keeping
     * their own copies.
     */
    public final AuthorHomePresenter presenter = new AuthorHomePresenter(new AuthorDataSourceImpl());

    /**
     * Title bar view from the base layout. Its height, read by getHeaderBarHeight, becomes the top
     * margin of both the list and topBar.
     */
    public View headerRoot;
    public View tipsContainer;
    public View pagerContainer;
    public View contentBar;
    public TextView liveText;
    public FilterImageButton backButton;
    public View liveContainer;
    public View followCardButton;
    public ImageView liveCover;
    public TextView introText;
    public CommentPullToRefreshListView refreshListView;
    public Button followButton;
    public ListView listView;

    /**
     * First list header, inflated in initHeaderView. On each scroll its measured height is copied
     * into headerHeight, the threshold for showing the title tips.
     */
    public View headerView;
    public CircleImageView avatarView;
    public ImageView coverImage;
    public TextView pseudonymText;
    public TextView followerCountText;
    public TextView followingCountText;
    public TextView followerLabel;
    public TextView followingLabel;
    public EclipseTextView descriptionView;
    public TextView bookCountText;
    public TextView bookCountLabel;
    public View divider1;
    public View divider2;
    public View followArea;
    public View followLayout;
    public TextView followText;
    public ImageView followIcon;
    /**
     * Its tag holds a Boolean for whether the related-author panel is open; updateExpandButton
     * writes it and onRelatedToggleClick reads it.
     */
    public ImageView expandIcon;
    public View relatedPanel;
    public TextView relatedTitle;
    public RecyclerView relatedList;
    public RelatedAuthorAdapter relatedAdapter;
    public View levelTagView;
    public ImageView levelImage;
    public View authorTagContainer;
    public ImageView authorTagImage;
    public ImageView godMarkImage;

    public View authorMarkContainer;
    public View teacherMarkView;
    public ImageView teacherMarkImage;
    public TextView subtitleLabel;

    public View authorizationMarkView;
    public ImageView authorizationMarkImage;
    public TextView subtitleText;

    public View messageButton;

    /**
     * The five forum icon slots are filled by index 0 to 4 from the circle's forum list, and a
     * slot with no matching entry is hidden.
     */
    public ImageView forumIcon0;

    public ImageView forumIcon1;

    public ImageView forumIcon2;

    public ImageView forumIcon3;

    public ImageView forumIcon4;

    public TextView statsText;
    public ImageView verifiedIcon;
    public View tabBackground;
    public MyViewPager contentPager;

    public TabLayout tabLayout;
    /**
     * A second tab row found inside the title_top view, bound to the same pager as tabLayout. It
     * appears with topBar once the list has scrolled far enough.
     */
    public TabLayout fixedTabLayout;
    public View topBar;
    /**
     * Refreshed on every scroll event from headerView's measured height; it stays 0 while
     * headerView is null.
     */
    public int headerHeight;

    /**
     * Pages of the current pager adapter, kept so refreshFragments can update them in place
     * without rebuilding the tabs; null until the first build.
     */
    public List<Fragment> fragments;

    /**
     * The steps run in a fixed order. The title bar must exist before initViews reads it, the
     * author id must be in the presenter before it is queried, and the list headers come last
     * because attaching them starts loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_author, 9, true);
        setTitleLayout(R.layout.title_layout_author);
        // Must come before updateFollowButtonText and applyThemeColors below, which both ask the
        // presenter about the current author.
        readIntentExtras();
        setStatusBarColor(2131100541);
        applyImmersiveUi();
        initViews();
        // The follow label and theme set here use what the presenter holds before any author has
        // loaded; bindAuthorInfo runs applyThemeColors again once data arrives.
        updateFollowButtonText(presenter.isFollowingAuthor());
        applyThemeColors(presenter.isCurrentAuthorGod());
        bindListeners();
        // Puts the tips, live text and related panel into their closed state before the first
        // load.
        initFollowState();
        initListHeaders();
        presenter.trackPageView(this);
    }

    /**
     * The presenter's empty callback draws nothing on this page.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(message);
    }

    @Override
    public boolean isLoaded() {
        return isNetworkUnavailable();
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void showRetry() {
        showErrorView();
    }

    /**
     * Dispatches on view id for the listeners set in bindListeners and for the reload button of
     * the error view. btn_follow goes straight to the presenter. ll_follow_zone asks before
     * unfollowing, and follow_cards first passes the fast-click guard.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left) {
            finish();
        } else if (view.getId() == R.id.btn_load_fail_reload) {
            presenter.reloadAuthor();
        } else if (view.getId() == R.id.btn_follow) {
            presenter.onFollowButtonClick(mContext);
        } else if (view.getId() == R.id.ll_follow_zone) {
            confirmFollow();
        } else if (view.getId() == R.id.ic_expand) {
            onRelatedToggleClick();
        } else if (view.getId() == R.id.follow_cards) {
            followAuthor();
        } else if (view.getId() == R.id.btn_message) {
            presenter.openPersonalHome(this);
        }

    }

    /**
     * A missing or non-Boolean tag counts as closed. Opening is refused while the strip has no
     * items, but closing is always allowed. Opening also calls presenter.refresh(). For example,
     * tag false with three related authors refreshes, then sets the tag to true and shows
     * relatedPanel.
     */
    public final void onRelatedToggleClick() {
        boolean expanded;
        if (expandIcon.getTag() instanceof Boolean) {
            expanded = (Boolean) expandIcon.getTag();
        } else {
            expanded = false;
        }
        if ((relatedAdapter == null || relatedAdapter.getItemCount() == 0) && !expanded) {
            return;
        }
        if (!expanded) {
            presenter.refresh();
        }
        updateExpandButton(presenter.isCurrentAuthorGod(), !expanded);
    }

    /**
     * Only unfollowing asks for confirmation; when the author is not yet followed, followAuthor
     * runs at once. Both dialog buttons dismiss a non-null dialog, and only confirm goes on to
     * followAuthor, which still applies the fast-click guard.
     */
    public final void confirmFollow() {
        if (presenter.isFollowingAuthor()) {
            ConfirmDialogUtil.showConfirmDialog(this, getString(R.string.dialog_title_tips), getString(R.string.text_cancel_follow),
                    getString(R.string.text_confirm), new ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            followAuthor();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        } else {
            followAuthor();
        }
    }

    /**
     * A repeat click inside the fast-click window is dropped before it reaches the presenter.
     */
    public final void followAuthor() {
        if (ActivityUtils.isFastClick()) {
            return;
        }
        presenter.onFollowButtonClick(this);
    }

    /**
     * Called by the presenter after a follow change. It restyles the follow box, rewrites the
     * follower count through formatCount, and swaps the title between avatar and name. The
     * AttentionStatusEvent is posted only once an Author is loaded, and its status is read from
     * the presenter rather than from the followed argument: 1 for following, 0 otherwise.
     */
    @Override
    public void setFollowState(boolean followed) {
        boolean day = presenter.isCurrentAuthorGod();
        updateFollowButton(followed, day);
        setTextSafe(followerCountText, formatCount(presenter.getCurrentFollowerCount()));
        updateLiveView(followed);
        if (presenter.getAuthor() == null) {
            return;
        }
        EventBus.getDefault().post(new AttentionStatusEvent(presenter.getAuthorId(), presenter.isFollowingAuthor() ? 1 : 0,
                true));
    }

    /**
     * When followed, a rounded box with a 6 dp radius and a 0.5 dp stroke in the fill color is
     * drawn, and its colors and check icon depend on day. When not followed, the btn_follow_non
     * drawable is used with white text and a plus icon. If createRoundDrawable returns null, the
     * previous background stays.
     */
    public final void updateFollowButton(boolean followed, boolean day) {
        if (followed) {
            int shellColor;
            int textColor;
            int icon;
            if (day) {
                shellColor = 2131100663;
                textColor = 2131100637;
                icon = R.drawable.ic_attention_ok;
            } else {
                shellColor = 2131099951;
                textColor = 2131099952;
                icon = R.drawable.ic_already_follow;
            }
            GradientDrawable bg = DrawableUtils.createRoundDrawable(
                    DensityUtil.dp2px(this, 6),
                    ColorUtils.getColor(this, shellColor),
                    DensityUtil.dpToPx(this, 0.5f),
                    ColorUtils.getColor(this, shellColor));
            if (bg != null) {
                followLayout.setBackground(bg);
            }
            setTextColorRes(followText, textColor);
            setImageResource(followIcon, icon);
        } else {
            setTextColorRes(followText, R.color.white);
            followLayout.setBackgroundResource(R.drawable.btn_follow_non);
            setImageResource(followIcon, R.drawable.ic_follow_add_white);
        }
        setTextSafe(followText, getString(followed ? R.string.text_followed : R.string.text_follow));
    }

    /**
     * bindAuthorInfo passes presenter.isSelfAuthor() as hideFollowArea. Hiding the follow area
     * also closes the related panel, and the button is restyled in either case.
     */
    public final void updateFollowUi(boolean followed, boolean hideFollowArea, boolean day) {
        setViewVisible(followArea, !hideFollowArea);
        if (hideFollowArea) {
            setViewVisible(relatedPanel, false);
        }
        updateFollowButton(followed, day);
    }

    /**
     * Picks one of four arrow icons from day and expanded. It stores expanded in the icon's tag,
     * which is the open state that onRelatedToggleClick reads, and shows or removes relatedPanel
     * to match.
     */
    public final void updateExpandButton(boolean day, boolean expanded) {
        int icon;
        if (day) {
            icon = expanded ? R.drawable.ic_guide_black_up : R.drawable.ic_guide_black_down;
        } else {
            icon = expanded ? R.drawable.ic_guide_white_up : R.drawable.ic_guide_white_down;
        }
        expandIcon.setImageDrawable(DrawableUtils.getDrawable(this, icon));
        expandIcon.setTag(expanded);
        setViewVisible(relatedPanel, expanded);
    }

    public final void setTextSafe(TextView textView, String text) {
        DrawableUtils.setText(textView, text);
    }

    /**
     * Both color resources are resolved and passed to the EclipseTextView as its two text colors;
     * a null view is ignored.
     */
    public final void setTextGradient(EclipseTextView textView, int start, int end) {
        if (textView == null) {
            return;
        }
        textView.setTextColors(ColorUtils.getColor(this, start), ColorUtils.getColor(this, end));
    }

    public final void setDescriptionTextSize(EclipseTextView textView, int size) {
        if (textView == null) {
            return;
        }
        textView.setTextSize(size);
    }

    public final void setTextColorRes(TextView textView, int colorRes) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(ColorUtils.getColor(this, colorRes));
    }

    /**
     * Converts dp to px and then divides by density, because TextView.setTextSize(float) takes
     * scaled pixels. For example, 15 dp at density 3 gives 45 px and then 15. A density of 0
     * leaves the px value as is, and a result of 0 or less leaves the size unchanged.
     */
    public final void setTextSizeDp(TextView textView, int sizeDp) {
        int px = DensityUtil.dp2px(this, sizeDp);
        float density = DensityUtil.getDensity(this);
        float size = px;
        if (density > 0.0F) {
            size /= density;
        }
        if (size <= 0.0F) {
            return;
        }
        textView.setTextSize(size);
    }

    /**
     * The loading state is ended by changing the list footer state, not by hiding a full-screen
     * view.
     */
    @Override
    public void hideLoading() {
        refreshListView.setFooterState(4);
    }

    /**
     * View.findViewById matches the view itself, so topBar becomes the title_top view passed in.
     * The fixed tab row and its background are looked up inside it.
     */
    public final void initTopBar(View toolbarTopBar) {
        topBar = toolbarTopBar.findViewById(R.id.title_top);
        fixedTabLayout = toolbarTopBar.findViewById(R.id.tabs_select_design_only);
        tabBackground = toolbarTopBar.findViewById(R.id.title_view_background);

    }

    @SuppressLint("InflateParams")
    public final void initViews() {
        // layout comes from BaseActivity. The title-bar controls are found under headerRoot, while
        // the list and contentBar come from the activity content.
        headerRoot = layout.titleBarView;
        View titleBackground = headerRoot.findViewById(2131300339);
        tipsContainer = headerRoot.findViewById(2131300114);
        liveText = (TextView) headerRoot.findViewById(2131299997);
        backButton = (FilterImageButton) headerRoot.findViewById(R.id.title_left);
        liveContainer = headerRoot.findViewById(2131297096);
        followCardButton = headerRoot.findViewById(R.id.follow_cards);
        liveCover = (ImageView) headerRoot.findViewById(2131297762);
        introText = (TextView) headerRoot.findViewById(2131299999);
        refreshListView = (CommentPullToRefreshListView) findViewById(2131298455);
        listView = refreshListView.getRefreshableView();
        // Pull gestures are disabled here, so the refresh listener set in bindListeners does not
        // fire while this mode holds.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        followButton = (Button) headerRoot.findViewById(R.id.btn_follow);
        followButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        contentBar = findViewById(2131297056);
        // Both views are inflated without a parent; initListHeaders later adds them to the list as
        // headers, in this order.
        initHeaderView(getLayoutInflater().inflate(2131493238, null));
        initPagerView(getLayoutInflater().inflate(2131493236, null));
        // Must run before the layout params below, because topBar is assigned inside it.
        initTopBar(findViewById(R.id.title_top));
        initRelatedList();
        int backgroundColor = ColorUtils.getColor(this, 2131100541);
        headerRoot.setBackgroundColor(backgroundColor);
        titleBackground.setBackgroundColor(backgroundColor);
        // From API 23 the title bar is padded by the status bar height. getContentHeight subtracts
        // the status bar itself only below that level, so the two cases give the same pager
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerRoot.setPadding(0, DrawableUtils.getStatusBarHeight(), 0, 0);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // measure(0, 0) passes unspecified specs, so getHeaderBarHeight can read a measured height
        // before the first layout pass. If that is still 0, getHeaderBarHeight falls back to the
        // layout height or 48 dp.
        headerRoot.measure(0, 0);
        // One params object, with the title bar height as its top margin, is given to both the
        // list and topBar so both begin just below the title bar.
        params.setMargins(0, getHeaderBarHeight(), 0, 0);
        refreshListView.setLayoutParams(params);
        topBar.setLayoutParams(params);
    }

    public final void initHeaderView(View view) {
        headerView = view.findViewById(2131300134);
        avatarView = (CircleImageView) view.findViewById(2131297373);
        coverImage = (ImageView) view.findViewById(2131297374);
        pseudonymText = (TextView) view.findViewById(2131299259);
        followerCountText = (TextView) view.findViewById(2131299256);
        followingCountText = (TextView) view.findViewById(2131299254);
        followerLabel = (TextView) view.findViewById(2131299255);
        followingLabel = (TextView) view.findViewById(2131299253);
        descriptionView = (EclipseTextView) view.findViewById(2131297009);
        descriptionView.setMaxLine(2);
        bookCountText = (TextView) view.findViewById(2131300011);
        bookCountLabel = (TextView) view.findViewById(2131300010);
        divider1 = view.findViewById(2131300154);
        divider2 = view.findViewById(2131300155);
        followArea = view.findViewById(2131300133);
        followLayout = view.findViewById(R.id.ll_follow_zone);
        followText = (TextView) view.findViewById(2131299252);
        followIcon = (ImageView) view.findViewById(2131297362);
        expandIcon = (ImageView) view.findViewById(R.id.ic_expand);
        relatedPanel = view.findViewById(2131297990);
        relatedTitle = (TextView) view.findViewById(2131299786);
        relatedList = (RecyclerView) view.findViewById(2131298567);
        levelTagView = view.findViewById(2131297057);
        authorTagContainer = view.findViewById(2131297058);
        levelImage = (ImageView) view.findViewById(2131297364);
        authorTagImage = (ImageView) view.findViewById(2131297366);
        godMarkImage = (ImageView) view.findViewById(2131297591);
        authorMarkContainer = view.findViewById(2131300137);
        teacherMarkView = view.findViewById(2131300135);
        teacherMarkImage = (ImageView) view.findViewById(2131297367);
        subtitleLabel = (TextView) view.findViewById(2131299257);
        authorizationMarkView = view.findViewById(2131300136);
        authorizationMarkImage = (ImageView) view.findViewById(2131297368);
        subtitleText = (TextView) view.findViewById(2131299258);
        messageButton = view.findViewById(R.id.btn_message);
        forumIcon0 = (ImageView) view.findViewById(2131297396);
        forumIcon1 = (ImageView) view.findViewById(2131297397);
        forumIcon2 = (ImageView) view.findViewById(2131297398);
        forumIcon3 = (ImageView) view.findViewById(2131297399);
        forumIcon4 = (ImageView) view.findViewById(2131297400);
        statsText = (TextView) view.findViewById(2131299307);
        verifiedIcon = (ImageView) view.findViewById(2131297395);
    }

    /**
     * tabLayout here and fixedTabLayout in initTopBar share the same id but are found under
     * different parents.
     */
    public final void initPagerView(View view) {
        pagerContainer = view.findViewById(2131299040);
        contentPager = (MyViewPager) view.findViewById(2131300167);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs_select_design_only);
    }

    /**
     * Writes the same label to followButton and, when the title layout contains it, to a second
     * button. onCreate is the only caller, so later follow changes are shown through
     * updateFollowButton instead.
     */
    public final void updateFollowButtonText(boolean followed) {
        Button titleButton = (Button) headerRoot.findViewById(2131296618);
        String text = ResourceUtils.getString(followed ? 2131821454 : 2131822011);
        followButton.setText(text);
        if (titleButton != null) {
            titleButton.setText(text);
        }
    }

    /**
     * Fills the header from a loaded Author. The theme goes first so the later views get their
     * colors, then avatar, marks, counts, description, level and god tags, and the follow box; the
     * content tabs are built last. Follower and following counts go through formatCount, while the
     * book count is printed whole.
     */
    public final void bindAuthorInfo(Author author) {
        final boolean day = presenter.isCurrentAuthorGod();
        applyThemeColors(day);
        setCoverVisible(author.getCoverUrl(), day);
        setContentBarVisible(day);
        applyMarks(author);
        setTextSafe(pseudonymText, author.getPseudonym());
        setTextSafe(bookCountText, String.valueOf(author.getTotalBook()));
        setTextSafe(followerCountText, formatCount(author.getFollowerNum()));
        setTextSafe(followingCountText, formatCount(author.getFollowingUserNum()));
        setDescription(descriptionView, author.getDescription());
        updateLevelTag(author);
        loadGodMark(author);
        updateFollowUi(author.isHasFollowThisAuthor(), presenter.isSelfAuthor(), day);
        // The last argument is true only when the privacy status is exactly 1, and it is passed to
        // the activity and book-list pages.
        refreshAuthorContent(presenter.getAuthorId(),
                author.getShowMilestone(), author.getHasBaiKe(), author.getAuthorPrivacyStatus() == 1);
    }

    /**
     * Runs in onCreate and again from bindAuthorInfo. Both branches set the same views, so either
     * state fully overwrites the other. followCardButton is the one view styled differently: a
     * solid rounded block in one branch and a white block with a colored stroke in the other.
     */
    public final void applyThemeColors(boolean day) {
        if (day) {
            setTextColorRes(liveText, R.color.white);
            setImageResource(backButton, R.drawable.ic_back_white);
            setTextColorRes(followButton, 2131100721);
            setTextColorRes(pseudonymText, R.color.white);
            setDescriptionTextSize(descriptionView, 13);
            setTextGradient(descriptionView, 2131099909, R.color.white);
            setTextColorRes(bookCountText, R.color.white);
            setTextColorRes(bookCountLabel, 2131099909);
            setTextColorRes(followerCountText, R.color.white);
            setTextColorRes(followerLabel, 2131099909);
            setTextColorRes(followingCountText, R.color.white);
            setTextColorRes(followingLabel, 2131099909);
            setBackgroundColorRes(divider1, 2131099946);
            setBackgroundColorRes(divider2, 2131099946);
            setTextColorRes(subtitleText, 2131099999);
            setTextColorRes(subtitleLabel, 2131099999);
            // The radius here matters only when setTintedBackground falls back to a plain rounded
            // block.
            setTintedBackground(expandIcon, DensityUtil.dp2px(this, 6), 2131100663, 2131100635);
            setRoundBackground(followCardButton, DensityUtil.dp2px(this, 15), 2131099781);
            setTextColorRes(introText, R.color.white);
            setRoundBackground(messageButton, DensityUtil.dp2px(this, 30), 2131100663);
            setTextColorRes(statsText, R.color.white);
            setImageResource(verifiedIcon, R.drawable.ic_forum_verify_day);
            setTextColorRes(relatedTitle, 2131100638);
            setBackgroundColorRes(pagerContainer, 2131099944);
            setBackgroundColorRes(tabBackground, 2131099944);
            setBackgroundColorRes(tipsContainer, 2131099999);
        } else {
            setTextColorRes(liveText, 2131099903);
            setImageResource(backButton, R.drawable.ic_back_black);
            setTextColorRes(followButton, 2131099903);
            setTextColorRes(pseudonymText, 2131099903);
            setDescriptionTextSize(descriptionView, 13);
            setTextGradient(descriptionView, 2131099909, 2131099903);
            setTextColorRes(bookCountText, 2131099903);
            setTextColorRes(bookCountLabel, 2131099909);
            setTextColorRes(followerCountText, 2131099903);
            setTextColorRes(followerLabel, 2131099909);
            setTextColorRes(followingCountText, 2131099903);
            setTextColorRes(followingLabel, 2131099909);
            setBackgroundColorRes(divider1, 2131099999);
            setBackgroundColorRes(divider2, 2131099999);
            setTextColorRes(subtitleText, 2131099903);
            setTextColorRes(subtitleLabel, 2131099903);
            setTintedBackground(expandIcon, DensityUtil.dp2px(this, 6), R.color.white, 2131099990);
            setGradientBackgroundColors(followCardButton, DensityUtil.dp2px(this, 15),
                    2131100227, ResourceUtils.getStrokeWidth(DensityUtil.dp2px(this, 1)), R.color.white);
            setTextColorRes(introText, 2131099781);
            setRoundBackground(messageButton, DensityUtil.dp2px(this, 30), 2131099951);
            setTextColorRes(statsText, 2131099909);
            setImageResource(verifiedIcon, R.drawable.ic_forum_verify);
            setTextColorRes(relatedTitle, 2131099953);
            setBackgroundColorRes(pagerContainer, 2131099978);
            setBackgroundColorRes(tabBackground, 2131099978);
            setBackgroundColorRes(tipsContainer, 2131099999);
        }
    }

    /**
     * Builds a rounded drawable filled with startColor and stroked with endColor at strokeWidth
     * pixels. If the builder returns null, the view falls back to a flat fill of the start color.
     */
    public final void setGradientBackgroundColors(View view, float radius, int startColor, int strokeWidth, int endColor) {
        int resolvedStart = ColorUtils.getColor(this, startColor);
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(radius, resolvedStart, strokeWidth, ColorUtils.getColor(this, endColor));
        if (drawable != null) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundColor(resolvedStart);
        }
    }

    /**
     * Fill and a 1 px stroke share one color, which gives a plain rounded block.
     */
    public final void setRoundBackground(View view, float radius, int color) {
        setGradientBackgroundColors(view, radius, color, 1, color);
    }

    /**
     * Above API 21 it tints a mutated copy of btn_follow_non with a state list: pressed and
     * focused use pressedColor, and any other state uses selectedColor. The empty state set is
     * last because a ColorStateList uses the first entry that matches. On older versions, or if
     * any step throws, a rounded block of selectedColor is drawn instead and pressedColor is not
     * used.
     */
    public final void setTintedBackground(View view, float radius, int selectedColor, int pressedColor) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                Drawable img = DrawableUtils.getDrawable(this, R.drawable.btn_follow_non);
                // mutate() gives this copy its own state, so the tint does not spread to other
                // places that load the same drawable.
                Drawable tintedDrawable = DrawableCompat.wrap(img).mutate();
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{}
                };

                int pressedResolved = ColorUtils.getColor(this, pressedColor);
                int[] colors = new int[]{
                        pressedResolved,
                        pressedResolved,
                        ColorUtils.getColor(this, selectedColor)
                };
                DrawableCompat.setTintList(tintedDrawable, new ColorStateList(states, colors));
                view.setBackground(tintedDrawable);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setRoundBackground(view, radius, selectedColor);
    }

    public final void setBackgroundColorRes(View view, int colorRes) {
        view.setBackgroundColor(ColorUtils.getColor(this, colorRes));
    }

    /**
     * Presenter callback once the author has loaded. The loading layer is removed before binding,
     * so the header is drawn with the new data.
     */
    @Override
    public void showAuthor(Author author) {
        hideLayoutLoading();
        bindAuthorInfo(author);

    }

    /**
     * Themes and fills the adapter, then closes an open panel when the new list is null or empty.
     * The toggle icon is shown only when at least one related author exists.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showRelatedAuthors(List<RelatedAuthor> authors) {
        relatedAdapter.applyTheme(presenter.isCurrentAuthorGod());
        relatedAdapter.setAuthors(authors);
        relatedAdapter.notifyDataSetChanged();
        boolean hasItems = authors != null && authors.size() > 0;
        if (isViewVisible(relatedPanel) && !hasItems) {
            setViewVisible(relatedPanel, false);
        }
        setViewVisible(expandIcon, hasItems);
    }

    @Override
    public void showFriendCircle(BookFriendCircle circle) {
        updateCircleIcons(circle);
    }

    /**
     * A null circle gives zero stats and a null forum list, which hides all five icons.
     */
    public final void updateCircleIcons(BookFriendCircle circle) {
        List<BookFriend> friends = circle != null ? circle.getForumList() : null;
        updateCircleStats(circle);
        loadForumIcon(friends, 0, forumIcon0);
        loadForumIcon(friends, 1, forumIcon1);
        loadForumIcon(friends, 2, forumIcon2);
        loadForumIcon(friends, 3, forumIcon3);
        loadForumIcon(friends, 4, forumIcon4);
    }

    public final void updateCircleStats(BookFriendCircle circle) {
        if (circle != null) {
            updateStats(circle.getTotalForum(), circle.getTotalFans());
        } else {
            updateStats(0L, 0L);
        }
    }

    /**
     * Builds the stats line from a string resource through the application context, with both
     * counts passed through formatCountWan.
     */
    public final void updateStats(long totalForum, long fans) {
        Context app = TelsaVoApp.mApp;
        setTextSafe(statsText, app.getString(R.string.text_post_follow, formatCountWan(totalForum),
                formatCountWan(fans)));
    }

    /**
     * Counts up to and including 10000 are shown whole. Above that, the count is divided by 10000,
     * formatted with one decimal and given the suffix w; for example, 12345 gives 1.2w and 10001
     * gives 1.0w. The decimal separator follows the default locale.
     */
    public final String formatCount(long count) {
        if (count <= 10000L) {
            return String.valueOf(count);
        }
        return new DecimalFormat("#.0").format(count / 10000.0) + "w";
    }

    /**
     * Same threshold and rounding as formatCount, but the suffix is the character U+4E07 instead
     * of w; for example, 25000 gives 2.5 followed by that character.
     */
    public final String formatCountWan(long count) {
        if (count <= 10000L) {
            return String.valueOf(count);
        }
        return new DecimalFormat("#.0").format(count / 10000.0) + "\u4e07";
    }

    /**
     * A null or empty list, or an index past the end, hides the target. For example, with two
     * forums, slots 0 and 1 load and slots 2 to 4 are hidden.
     */
    public final void loadForumIcon(List<BookFriend> friends, int index, ImageView target) {
        boolean hasValue = friends != null && !friends.isEmpty();
        boolean hasImage = hasValue && friends.size() > index;
        BookFriend item = hasImage ? friends.get(index) : null;
        String url = item != null ? item.getImgUrl() : null;
        loadForumImage(hasImage, url, target);
    }

    /**
     * An entry whose URL is null still loads, with an empty string and the default book avatar as
     * the placeholder, and its slot is shown.
     */
    public final void loadForumImage(boolean hasImage, String url, ImageView target) {
        if (hasImage) {
            ImageLoader.getInstance().loadImage(mContext, url == null ? "" : url, R.drawable.avatar_default_book, target);
            setViewVisible(target, true);
        } else {
            setViewVisible(target, false);
        }
    }

    /**
     * A null description is shown as empty text, so the previous author's text is not left behind.
     */
    public final void setDescription(EclipseTextView view, String description) {
        if (view == null) {
            return;
        }
        view.setText(description == null ? "" : description);
    }

    /**
     * Handles three cases. God authors load the server tag image into authorTagImage, and
     * levelTagView is left as it was. New-level authors show levelTagView with a bundled animated
     * WebP. Any other author has levelTagView hidden.
     */
    public final void updateLevelTag(Author author) {
        if (presenter.isCurrentAuthorGod()) {
            loadLevelTagImage(author.getAuthorLevelTag());
        } else if (presenter.isNewLevelAuthor()) {
            setViewVisible(levelTagView, true);
            ImageLoader.getInstance().loadResource(mContext, levelImage, R.drawable.ic_new_webp_author_level,
                    new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            applyLevelTagStyle();
                            // Returning true keeps Glide from replacing the color block on the target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                                       DataSource dataSource, boolean b) {
                            if (drawable instanceof WebpDrawable) {
                                WebpDrawable webp = (WebpDrawable) drawable;
                                // Animated WebP tags stop after three loops instead of repeating
                                // forever.
                                webp.setLoopCount(3);
                            }
                            // Returning false lets Glide put the drawable on the target as usual.
                            return false;
                        }
                    });
        } else {
            setViewVisible(levelTagView, false);
        }
    }

    /**
     * Does nothing when the tag or its URL is missing, so the container keeps its previous
     * visibility. The size is set before the request so the image lays out at the server
     * dimensions. The container and image become visible only on success and gone on failure.
     */
    public final void loadLevelTagImage(ApiImgView imgView) {
        if (imgView != null && !TextUtils.isEmpty(imgView.getUrl())) {
            resizeTagImage(imgView);
            ImageLoader.getInstance().loadWithListener(this, authorTagImage, imgView.getUrl(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    authorTagContainer.setVisibility(View.GONE);
                    authorTagImage.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                               DataSource dataSource, boolean b) {
                    if (drawable instanceof WebpDrawable) {
                        WebpDrawable webp = (WebpDrawable) drawable;
                        webp.setLoopCount(3);
                    }
                    authorTagContainer.setVisibility(View.VISIBLE);
                    authorTagImage.setVisibility(View.VISIBLE);
                    return false;
                }
            });
        }
    }

    /**
     * Sets authorTagImage's layout width and height from the tag's width and height through
     * DensityUtil.scaleSize. The view's existing layout params are edited, so the view must
     * already have them.
     */
    public final void resizeTagImage(ApiImgView imgView) {
        if (imgView != null) {
            ImageView tagImage = authorTagImage;
            if (tagImage != null) {
                ViewGroup.LayoutParams params = tagImage.getLayoutParams();
                params.width = DensityUtil.scaleSize(imgView.getWt());
                params.height = DensityUtil.scaleSize(imgView.getHg());
                authorTagImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Fallback when the bundled level badge fails to load: the image becomes a rounded block of
     * one color with an 18 dp radius and a matching 1 px stroke.
     */
    public final void applyLevelTagStyle() {
        int activeColor = ColorUtils.getColor(this, 2131099947);
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(DensityUtil.dp2px(this, 18), activeColor, 1, activeColor);
        if (drawable != null) {
            levelImage.setImageDrawable(drawable);
        }
    }

    /**
     * Runs only for god authors. Success shows godMarkImage and failure hides it, and both
     * outcomes hide coverImage, which setCoverVisible already hides for these authors.
     */
    public final void loadGodMark(Author author) {
        if (!presenter.isCurrentAuthorGod()) {
            return;
        }
        ImageLoader.getInstance().loadWithListener(this, godMarkImage, author.getGodMarkUrl(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                godMarkImage.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                           DataSource dataSource, boolean b) {
                if (drawable instanceof WebpDrawable) {
                    WebpDrawable webp = (WebpDrawable) drawable;
                    webp.setLoopCount(3);
                }
                godMarkImage.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * contentBar is shown only when day is true, so it follows presenter.isCurrentAuthorGod().
     */
    public final void setContentBarVisible(boolean day) {
        setViewVisible(contentBar, day);
    }

    /**
     * The URL is loaded into avatarView, and an empty URL leaves it as it was. coverImage shows
     * only for authors who are not god authors.
     */
    public final void setCoverVisible(String coverUrl, boolean day) {
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.getInstance().loadImage(mContext, coverUrl, R.drawable.avatar_default_book, avatarView);
        }
        boolean show = !presenter.isCurrentAuthorGod();
        setViewVisible(coverImage, show);
    }

    /**
     * The teacher mark shows when its flag is exactly 1. The authorization mark shows when its
     * flag is exactly 1 and the author is not a god author. The container is shown if at least one
     * mark is. Each mark view is colored and shown before its bitmap arrives, and a failed load
     * puts a bundled fallback icon in its place.
     */
    public final void applyMarks(Author author) {
        boolean visible = false;
        if (author.getTeacherMark() == 1) {
            applyMarkBackground(teacherMarkView, author);
            setViewVisible(teacherMarkView, true);
            ImageLoader.getInstance().loadBitmap(this, author.getTeacherMarkUrl(),
                    new BitmapTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            setImageResource(teacherMarkImage, R.drawable.ic_book_box_577);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Drawing a recycled bitmap throws, so a bitmap that arrives already
                            // recycled is not set on the view.
                            if (!resource.isRecycled()) {
                                teacherMarkImage.setImageBitmap(resource);
                            }
                        }
                    });
            visible = true;
        } else {
            setViewVisible(teacherMarkView, false);
        }
        if (author.getIsAuthorizationAuthor() == 1 && !presenter.isCurrentAuthorGod()) {
            applyMarkBackground(authorizationMarkView, author);
            setViewVisible(authorizationMarkView, true);
            ImageLoader.getInstance().loadBitmap(this, author.getAuthorizationAuthorUrl(),
                    new BitmapTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            setImageResource(authorizationMarkImage, R.drawable.ic_book_box_577);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (!resource.isRecycled()) {
                                authorizationMarkImage.setImageBitmap(resource);
                            }
                        }
                    });
            visible = true;
        } else {
            setViewVisible(authorizationMarkView, false);
        }
        setViewVisible(authorMarkContainer, visible);
    }

    /**
     * An existing GradientDrawable background is recolored in place, keeping its shape and radius.
     * Otherwise a new rounded drawable with a 16 dp radius is set. The color depends on whether
     * the presenter reports a new-level author.
     */
    public final void applyMarkBackground(View view, Author author) {
        int color = presenter.isNewLevelAuthor() ? 2131100543 : 2131099983;
        int resolvedColor = ColorUtils.getColor(this, color);
        if (view.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.setColor(resolvedColor);
            drawable.setStroke(1, resolvedColor);
            return;
        }
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(DensityUtil.dp2px(this, 16),
                resolvedColor, 1, resolvedColor);
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Starting state: the tips bar is invisible but keeps its space, the live text is empty, and
     * the related panel is closed with the icon tag set to false.
     */
    public final void initFollowState() {
        hideView(tipsContainer);
        setTextSafe(liveText, "");
        updateExpandButton(presenter.isCurrentAuthorGod(), false);
    }

    /**
     * Pager height is the screen height minus the title bar and 42 dp, and below API 23 the status
     * bar height too. For example, a 2000 px screen with a 150 px title bar and 42 dp at density 3
     * (126 px) gives 1724.
     */
    public final int getContentHeight() {
        int height = DrawableUtils.getScreenHeight(this) - getHeaderBarHeight();
        height -= SizeUtils.dp2px(mContext, 42.0f);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            height -= DrawableUtils.getStatusBarHeight();
        }
        return height;
    }

    /**
     * Falls back step by step: the laid-out height, then the measured height, then a positive
     * fixed layout height, then 48 dp. A null headerRoot goes straight to 48 dp.
     */
    public final int getHeaderBarHeight() {
        if (headerRoot == null) {
            return DensityUtil.dp2px(this, 48);
        }
        int height = headerRoot.getHeight();
        if (height <= 0) {
            height = headerRoot.getMeasuredHeight();
        }
        if (height <= 0 && headerRoot.getLayoutParams() != null && headerRoot.getLayoutParams().height > 0) {
            height = headerRoot.getLayoutParams().height;
        }
        if (height <= 0) {
            height = DensityUtil.dp2px(this, 48);
        }
        return height;
    }

    /**
     * The six header and title buttons share onClick. The list gets a refresh listener and a
     * scroll listener, and each tab row gets a selection listener that restyles its tabs.
     */
    public final void bindListeners() {
        backButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        followCardButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fixed tab row in the title shows once firstVisibleItem is 2 or more and no
                // more than two rows are visible, and it is hidden otherwise.
                setTopBarVisible(firstVisibleItem >= 2 && visibleItemCount <= 2);
                if (listView != null && listView.getChildCount() > 0) {
                    // getTop of the first visible child is 0 or negative while scrolling, so its
                    // absolute value is how far that child has moved above the list top.
                    int headerTop = Math.abs(listView.getChildAt(0).getTop());
                    // The height is refreshed on every scroll because the header can change size
                    // after data loads.
                    refreshHeaderHeightNow();
                    // The title tips stay hidden while the header is still on screen
                    if (headerTop == 0) {
                        hideTipsAction();
                    } else if (headerTop >= headerHeight || firstVisibleItem > 1) {
                        showTipsAction();
                    } else {
                        hideTipsAction();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

        });
        // Both rows share applyTabStyle; the last argument tells the presenter which row the
        // selection came from.
        tabLayout.addOnTabSelectedListener(new TabLayout.TabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabStyle(tab, false, false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabStyle(tab, true, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        fixedTabLayout.addOnTabSelectedListener(new TabLayout.TabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabStyle(tab, false, true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabStyle(tab, true, true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Tabs without the custom view that setupTabs adds are skipped.
     */
    public final void applyTabStyle(TabLayout.Tab tab, boolean selected, boolean fixed) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        setTabTextStyle(customView.findViewById(R.id.title_choiceness_tab), selected);
        updatePageTab(customView, fixed);
    }

    /**
     * Acts only while presenter.isFilterBSelected() is true, presenter.checkFollowState() is
     * false, and the tab view carries an Integer tag. Before isFollowDone, a tab event on the page
     * from getPageIndex calls setFollowDone(true, fixed). After that, a select or unselect event
     * on tab 0 whose red dot is visible hides the dot and calls completeFollowState(fixed).
     */
    public final void updatePageTab(View customView, boolean fixed) {
        if (!presenter.isFilterBSelected()) {
            return;
        }
        if (presenter.checkFollowState()) {
            return;
        }
        Object tag = customView.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        if (!presenter.isFollowDone()) {
            int targetPage = getPageIndex(presenter.isFilterAActive(), presenter.isFilterBSelected());
            if (((Integer) tag) == targetPage) {
                presenter.setFollowDone(true, fixed);
            }
            return;
        }
        if ((Integer) tag != 0) {
            return;
        }
        View point = customView.findViewById(R.id.tab_reddot);
        if (point == null) {
            return;
        }
        if (!isViewVisible(point)) {
            return;
        }
        setViewVisible(point, false);
        presenter.completeFollowState(fixed);
    }

    /**
     * The selected tab is bold in the selected color, the others regular in the plain color, both
     * chosen by presenter.isCurrentAuthorGod().
     */
    public final void setTabTextStyle(View tabView, boolean selected) {
        if (tabView == null) {
            return;
        }
        boolean day = presenter.isCurrentAuthorGod();
        ((TextView) tabView).setTextColor(selected ? getSelectedTabColor(day) : getTabColor(day));
        ((TextView) tabView).setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * The touch listener returns false so the tab still handles its own click and selection; it
     * only reports ACTION_UP to the presenter with the tab index.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setTabTouchListener(View view, final int index) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return onTabTouch(index, view, motionEvent);
                }
            });
        }
    }

    private boolean onTabTouch(int index, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        presenter.trackTabClick(this, index);
        return false;
    }

    public final void setImageResource(final ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * setFollowState passes the followed flag as hasLive. When false, the cover URL is loaded into
     * liveCover with a white border of width 1; when true, the author name goes to liveText.
     * Visibility is switched only if one of the two is already visible, so a follow change while
     * both are gone does not bring them back.
     */
    public final void updateLiveView(boolean hasLive) {
        if (!hasLive) {
            ImageLoader.getInstance().loadBorderedImageWidth(mContext, presenter.getCoverUrl(), liveCover, R.drawable.avatar_default_book, 1, R.color.white);
        } else {
            setTextSafe(liveText, presenter.getAuthorName());
        }
        if (isViewVisible(liveContainer) || isViewVisible(liveText)) {
            setViewVisible(liveContainer, !hasLive);
            setViewVisible(liveText, hasLive);
        }
    }

    /**
     * A null view counts as not visible.
     */
    public final boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike setViewVisible, which uses GONE.
     */
    public final void hideView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    public final void setViewVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void refreshHeaderHeightNow() {
        headerHeight = headerView != null ? headerView.getMeasuredHeight() : 0;
    }

    /**
     * The strip scrolls horizontally, and a tapped author is handed to presenter.openOtherAuthor.
     */
    public final void initRelatedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedList.setLayoutManager(layoutManager);
        relatedAdapter = new RelatedAuthorAdapter(this);
        relatedList.setAdapter(relatedAdapter);
        relatedAdapter.setListener(author -> openRelatedAuthor(author));
    }

    /**
     * A null item from the adapter is ignored.
     */
    private void openRelatedAuthor(RelatedAuthor author) {
        if (author != null) {
            presenter.openOtherAuthor(this, author.getAuthorId());
        }
    }

    /**
     * Headers are added before setAdapter, which older ListView versions require, and in this
     * order, so the card sits above the tabbed pager.
     */
    public final void initListHeaders() {
        if (headerView != null) {
            refreshListView.getRefreshableView().addHeaderView(headerView);
        }
        if (pagerContainer != null) {
            refreshListView.getRefreshableView().addHeaderView(pagerContainer);
        }
        refreshListView.setAdapter(new CircleDetailAdapter(this));
        // The view is attached before refresh, so load results have a target.
        presenter.setView(this);
        presenter.refresh();
    }

    @SuppressLint("ObsoleteSdkInt")
    public void applyImmersiveUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar icons only outside night mode
            getWindow().getDecorView().setSystemUiVisibility(!AppSettings.isNightMode() ? 12802 : 4610);
        }
    }

    /**
     * Immersive flags are reapplied only when the device counts as immersive and translucent bars
     * are supported. It runs on resume and before the tabs are built.
     */
    public final void updateImmersiveUi() {
        if (isImmersiveEnabled()) {
            applyImmersiveUi();
        }
    }

    /**
     * Both the device check and the translucency check must pass.
     */
    public final boolean isImmersiveEnabled() {
        return DeviceUtils.isImmersiveDevice() && DrawableUtils.isTranslucentSupported(this);
    }

    /**
     * Passing false to setTipsVisible is what shows tipsContainer; the boolean there acts as a
     * hide flag.
     */
    public final void showTipsAction() {
        setTipsVisible(false);
    }

    /**
     * Passing true hides tipsContainer and both live views.
     */
    public final void hideTipsAction() {
        setTipsVisible(true);
    }

    public final void readIntentExtras() {
        presenter.readAuthorId(getIntent());
    }

    /**
     * true makes tipsContainer invisible and removes both live views. false shows tipsContainer
     * and lets updateLiveBadge choose between avatar and name.
     */
    public final void setTipsVisible(boolean visible) {
        if (visible) {
            hideView(tipsContainer);
        } else {
            setViewVisible(tipsContainer, true);
        }
        updateLiveBadge(!visible);
    }

    /**
     * With a cover URL, the bordered avatar shows and liveText is hidden; without one, the author
     * name shows instead. When hasLive is false, both views are hidden.
     */
    public final void updateLiveBadge(boolean hasLive) {
        if (hasLive) {
            boolean ready = !TextUtils.isEmpty(presenter.getCoverUrl());
            if (ready) {
                ImageLoader.getInstance().loadBorderedImageWidth(mContext, presenter.getCoverUrl(), liveCover, R.drawable.avatar_default_book, 1, R.color.white);
            } else {
                setTextSafe(liveText, presenter.getAuthorName());
            }
            setViewVisible(liveContainer, ready);
            setViewVisible(liveText, !ready);
        } else {
            setViewVisible(liveContainer, hasLive);
            setViewVisible(liveText, hasLive);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * On immersive devices the build is posted to contentPager's message queue, so it runs after
     * the immersive flags just applied have been handled; otherwise it runs at once.
     */
    public final void refreshAuthorContent(final long authorId, final int showMilestone, final int hasBaik, final boolean isPublic) {
        updateImmersiveUi();
        if (DeviceUtils.isImmersiveDevice()) {
            contentPager.post(new Runnable() {
                @Override
                public void run() {
                    loadContent(authorId, showMilestone, hasBaik, isPublic);
                }
            });
        } else {
            loadAuthorContent(authorId, showMilestone, hasBaik, isPublic);
        }
    }

    private void loadContent(long authorId, int showMilestone, int hasBaik, boolean isPublic) {
        loadAuthorContent(authorId, showMilestone, hasBaik, isPublic);
    }

    /**
     * After the first build, if the milestone and baike flags match the stored ones, the existing
     * pages are refreshed in place. Otherwise the pager is rebuilt: the flags are stored, titles
     * and pages are made in matching order, old tabs are cleared, both rows are bound to the new
     * adapter, sizes are set and the default page is chosen.
     */
    public final void loadAuthorContent(long authorId, int showMilestone, int hasBaik, boolean isPublic) {
        setTopBarVisible(false);
        if (!presenter.isFirstLoad() && !presenter.filterChanged(showMilestone, hasBaik)) {

            refreshFragments(isPublic);
        } else {

            presenter.setFirstLoad(false);
            presenter.resetFollowTracker();
            presenter.setFilters(showMilestone, hasBaik);
            boolean showMilestoneContent = presenter.isTypeOne(showMilestone);
            boolean showBaike = presenter.isSelectedType(hasBaik);
            setViewVisible(pagerContainer, true);

            String[] titles = getTabTitles(showMilestoneContent, showBaike);
            List<Fragment> newFragments = createFragments(authorId, showMilestoneContent, showBaike, isPublic);
            clearTabs();
            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), newFragments);
            adapter.setTitles(titles);

            contentPager.setAdapter(adapter);
            // With the offscreen limit equal to the page count, the pager keeps every page alive.
            contentPager.setOffscreenPageLimit(newFragments.size());
            // setupWithViewPager creates the tabs from the adapter titles, and
            // setupTabLayoutParams then replaces each tab's view, so it has to come after both
            // rows are bound.
            tabLayout.setupWithViewPager(contentPager);
            fixedTabLayout.setupWithViewPager(contentPager);
            contentPager.addOnPageChangeListener(this);
            setupTabLayoutParams(showMilestoneContent, showBaike, titles);
            if (contentPager.getLayoutParams() != null) {
                ViewGroup.LayoutParams params = contentPager.getLayoutParams();
                // A list header has no bounded height of its own, so the pager gets a fixed height
                // from getContentHeight.
                params.height = getContentHeight();
                contentPager.setLayoutParams(params);
            }
            // Stored only after the adapter is set, so refreshFragments works on the pages that
            // are really shown.
            fragments = newFragments;
            scrollToDefaultPage(showMilestoneContent, showBaike);
        }
    }

    public final void setTopBarVisible(boolean visible) {
        setViewVisible(topBar, visible);
    }

    /**
     * The order matches createFragments: baike, milestone, works, activity, book list. The first
     * two are optional, giving three to five titles.
     */
    public final String[] getTabTitles(boolean showMilestone, boolean showBaike) {
        if (showBaike && showMilestone) {
            return new String[]{
                    ResourceUtils.getString(R.string.text_baike),
                    ResourceUtils.getString(R.string.text_milepost),
                    ResourceUtils.getString(R.string.text_works),
                    ResourceUtils.getString(R.string.text_dynamic),
                    ResourceUtils.getString(R.string.text_auth_list)
            };
        }
        if (showBaike) {
            return new String[]{
                    ResourceUtils.getString(R.string.text_baike),
                    ResourceUtils.getString(R.string.text_works),
                    ResourceUtils.getString(R.string.text_dynamic),
                    ResourceUtils.getString(R.string.text_auth_list)
            };
        }
        if (showMilestone) {
            return new String[]{
                    ResourceUtils.getString(R.string.text_milepost),
                    ResourceUtils.getString(R.string.text_works),
                    ResourceUtils.getString(R.string.text_dynamic),
                    ResourceUtils.getString(R.string.text_auth_list)
            };
        }
        return new String[]{
                ResourceUtils.getString(R.string.text_works),
                ResourceUtils.getString(R.string.text_dynamic),
                ResourceUtils.getString(R.string.text_auth_list)
        };
    }

    /**
     * Both rows are emptied before rebinding so old tabs are not kept next to the new ones.
     */
    public final void clearTabs() {
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        if (fixedTabLayout.getTabCount() > 0) {
            fixedTabLayout.removeAllTabs();
        }
    }

    /**
     * Baike and milestone pages are added only when their flags are set, each with the id under
     * authorId. Works, activity and book list are always added, so the list has three to five
     * pages.
     */
    public final List<Fragment> createFragments(long authorId, boolean showMilestone, boolean showBaike, boolean isPublic) {
        List<Fragment> items = new ArrayList<Fragment>();
        if (showBaike) {
            AuthorBaikeFragment fragment = new AuthorBaikeFragment();
            Bundle args = new Bundle();
            args.putLong("authorId", authorId);
            fragment.setArguments(args);
            items.add(fragment);
        }
        if (showMilestone) {
            AuthorMilepostFragment fragment = new AuthorMilepostFragment();
            Bundle args = new Bundle();
            args.putLong("authorId", authorId);
            fragment.setArguments(args);
            items.add(fragment);
        }
        items.add(WorksFragment.newInstance(authorId));
        items.add(UserActiveFragment.newInstanceWithFlags(authorId, isPublic, true, presenter.isCurrentAuthorGod()));
        items.add(UserBookListFragment.newInstance(authorId, isPublic));
        return items;
    }

    /**
     * Measures titles with a bold 15 sp paint on a temporary TextView to give both tab rows the
     * same fixed width. firstWidth is titles[1] when baike is shown, else titles[0]; the other
     * width is the last title's when milestone is shown, else firstWidth. For example, four titles
     * with widths 60 and 80 px, a 12 px gap and 42 px padding give 60 + 240 + 432 = 732.
     */
    public final void setupTabLayoutParams(boolean showMilestone, boolean showBaike, String[] titles) {
        TextView metricView = new TextView(TelsaVoApp.mApp);
        metricView.setTypeface(Typeface.DEFAULT_BOLD);
        setTextSizeDp(metricView, 15);
        TextPaint paint = metricView.getPaint();
        int maxIndex = titles.length - 1;
        int firstWidth = ResourceUtils.getTextWidth(titles[showBaike ? 1 : 0], paint);
        int milestoneWidth = showMilestone ? ResourceUtils.getTextWidth(titles[maxIndex], paint) : firstWidth;
        int tabPadding = SizeUtils.dp2px(mContext, 14.0F);
        int itemGap = SizeUtils.dp2px(mContext, 4.0F);
        int totalWidth = firstWidth + milestoneWidth * maxIndex + (itemGap + tabPadding) * 2 * titles.length;
        // Height is the text height plus the gap plus 5 dp.
        int tabHeight = ResourceUtils.getTextHeight(paint) + itemGap + SizeUtils.dp2px(mContext, 5.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, tabHeight);
        tabLayout.setLayoutParams(params);
        fixedTabLayout.setLayoutParams(params);
        // hasIcon is showBaike, so the first-tab red dot is only offered when the baike tab leads.
        setupTabs(tabLayout, titles, 15, tabPadding, itemGap, showBaike);
        setupTabs(fixedTabLayout, titles, 15, tabPadding, itemGap, showBaike);
    }

    /**
     * Replaces each existing tab's view with tabs_item. The first tab starts bold in the selected
     * color; the others are plain. Tab margins come from tabPadding and inner padding from
     * itemGap. The index tag set here is what updatePageTab and applyTabImage read. titles needs
     * at least as many entries as there are tabs.
     */
    public final void setupTabs(TabLayout layout, String[] titles, int textSizeDp, int tabPadding, int itemGap, boolean hasIcon) {
        if (layout == null) {
            return;
        }
        boolean day = presenter.isCurrentAuthorGod();
        int textColor = getTabColor(day);
        int selectedTextColor = getSelectedTabColor(day);
        for (int i = 0; i < layout.getTabCount(); i++) {
            TabLayout.Tab tab = layout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            View custom = LayoutInflater.from(this).inflate(R.layout.tabs_item, null);
            if (custom == null) {
                continue;
            }
            TextView text = (TextView) custom.findViewById(R.id.title_choiceness_tab);
            text.setPadding(itemGap, 0, itemGap, 0);
            setTextSizeDp(text, textSizeDp);
            if (i == 0) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
                text.setTextColor(selectedTextColor);
            } else {
                text.setTextColor(textColor);
            }
            View tabView = tab.view;
            if (tabView != null && tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                params.leftMargin = tabPadding;
                params.rightMargin = tabPadding;
                tabView.setLayoutParams(params);
            }
            text.setText(titles[i]);
            applyTabImage(custom, hasIcon, i);
            custom.setTag(i);
            tab.setCustomView(custom);
            setTabTouchListener(tab.view, i);
        }
    }

    /**
     * Applies only to the first tab, only when hasIcon is set and checkFollowState() is false. It
     * tags the dot, fills it from createTabBackground and shows it; updatePageTab hides it later.
     */
    public final void applyTabImage(View customView, boolean hasIcon, int index) {
        if (!hasIcon) {
            return;
        }
        if (index != 0) {
            return;
        }
        if (presenter.checkFollowState()) {
            return;
        }
        ImageView badge = customView.findViewById(R.id.tab_reddot);
        if (badge == null) {
            return;
        }
        badge.setTag(index);
        Drawable drawable = createTabBackground();
        if (drawable == null) {
            return;
        }
        badge.setImageDrawable(drawable);
        setViewVisible(badge, true);
    }

    /**
     * A rounded dot with a 4 dp radius and a white stroke: the stroke is 1 dp for god authors and
     * 1 px otherwise, and the fill color also differs.
     */
    public final Drawable createTabBackground() {
        int radius = DensityUtil.dp2px(this, 4);
        if (presenter.isCurrentAuthorGod()) {
            return DrawableUtils.createRoundDrawable(radius, ColorUtils.getColor(this, 2131099781),
                    DensityUtil.dp2px(this, 1), ColorUtils.getColor(this, R.color.white));
        }
        return DrawableUtils.createRoundDrawable(radius, ColorUtils.getColor(this, 2131100319),
                1, ColorUtils.getColor(this, R.color.white));
    }

    /**
     * An index the adapter does not reach, or a missing adapter, leaves the current page
     * unchanged.
     */
    private void selectPage(int index) {
        PagerAdapter adapter = contentPager.getAdapter();
        if (adapter == null || adapter.getCount() <= index) {
            return;
        }
        contentPager.setCurrentItem(index);
    }

    /**
     * Opens on the works tab. When that tab is already index 0 nothing is done; otherwise the
     * switch is posted so it runs after the pager has taken the new adapter.
     */
    public final void scrollToDefaultPage(final boolean showMilestone, final boolean showBaike) {
        final int defaultPage = getPageIndex(showMilestone, showBaike);
        if (defaultPage == 0) {
            return;
        }
        contentPager.post(new Runnable() {
            @Override
            public void run() {
                selectPage(defaultPage);
            }
        });
    }

    // Index of the works tab, which follows the optional baike and milestone tabs
    public final int getPageIndex(boolean showMilestone, boolean showBaike) {
        if (showBaike && showMilestone) {
            return 2;
        }
        if (showBaike || showMilestone) {
            return 1;
        }
        return 0;
    }

    /**
     * Updates pages without rebuilding them: works loads more, the activity and book-list pages
     * take the new privacy flag, and the milestone page refreshes. A baike page is not touched,
     * and a null or empty list does nothing.
     */
    public final void refreshFragments(boolean isPublic) {
        if (fragments != null && fragments.size() > 0) {
            for (Fragment item : fragments) {
                if (item instanceof WorksFragment) {
                    ((WorksFragment) item).loadMore();
                }
                if (item instanceof UserBookListFragment) {
                    ((UserBookListFragment) item).setPrivacy(isPublic);
                }
                if (item instanceof UserActiveFragment) {
                    ((UserActiveFragment) item).setPrivacy(isPublic);
                }
                if (item instanceof AuthorMilepostFragment) {
                    ((MilepostFragment) item).refresh();
                }
            }
        }
    }

    /**
     * Selected tab text is white when day is true; the unselected color below also switches on
     * day.
     */
    public final int getSelectedTabColor(boolean day) {
        return ColorUtils.getColor(this, day ? R.color.white : 2131099903);
    }

    public final int getTabColor(boolean day) {
        return ColorUtils.getColor(this, day ? 2131100635 : 2131099952);
    }

    /**
     * Removes this view from the presenter; it pairs with setView in initListHeaders.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearView();
    }

    /**
     * startActivity compares this value to find an open page of the same author.
     */
    public long getAuthorId() {
        return presenter.getAuthorId();
    }

    /**
     * Ends the list's refresh animation when a load-more finishes, but only while this activity is
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinishEvent(LoadMoreFinishEvent event) {
        if (ActivityUtils.isActivityAlive(this)) {
            refreshListView.onRefreshComplete();
        }

    }

    /**
     * Events for other users are ignored. For this author, the presenter's fan count is adjusted
     * by the new follow state, and the stats line is redrawn with its forum and fan counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionEvent(AttentionChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.getUserId() != presenter.getAuthorId()) {
            return;
        }
        presenter.adjustFansCount(event.getFollowState());
        updateStats(presenter.getForumCount(), presenter.getFansCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAttentionStatusEvent(AttentionStatusEvent event) {
        if (event != null) {
            if (!ActivityUtils.isActivityAlive(this)) {
                return;
            }
        } else {
            return;
        }
        // Events this page posted itself (see setFollowState) are ignored, so a status
        // change does not come back to the same page.
        if (event.isSelfPosted()) {
            return;
        }
        // Acts only for the author shown here; status 1 is read as following.
        if (presenter.getAuthorId() != event.getAuthorId()) {
            return;
        }
        presenter.applyFollowToCurrent(event.getStatus() == 1);
    }

    /**
     * The presenter is told the page has focus again, and the immersive flags are reapplied,
     * because they can change while another screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumeFocus();
        updateImmersiveUi();
    }

    /**
     * Counterpart of onResume: the presenter drops focus while the page is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.clearFocus();
    }


    /**
     * Null until the presenter has loaded an author, which setFollowState checks before posting.
     */
    @Override
    public Author getAuthor() {
        return presenter.getAuthor();
    }

    /**
     * Unlike showRetry, which shows the error view, this callback clears the stored login and
     * starts verification from this activity.
     */
    @Override
    public void showError() {
        AppUser.getInstance().clearLogin();
        VerifyManager.getInstance().startVerify(this);
    }
}
