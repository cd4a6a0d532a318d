/*
 * Drives an author's home page: it loads the author and their friend circle in parallel, joins
 * both results and pushes them to AuthorHomeView. Follow clicks send a request, update the
 * author's follow flag and follower count, and refresh the button; a follow change made while the
 * page is not focused is held as pending until onResumeFocus. It also maps tab positions to
 * analytics keys using the two filter values and opens related screens. The view is read through
 * getView, and most paths check isViewNull before using it.
 */
package app.author.circle;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.BookFriendCircle;
import com.telsavo.reader.net.bean.RelatedAuthor;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.user.author.AuthorActivity;
import com.telsavo.reader.ui.user.author.BookFriendCircleActivity;

import account.Account;
import account.AccountManager;
import analytics.events.EventTracker;
import app.account.session.BaseDataHolder;
import app.net.api.SimpleResponseCallback;
import app.util4.ActivityNavigator2;
import app.util4.SafeHandler;
import app.util4.UiHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorHomePresenter extends BaseDataHolder<AuthorDataSource, AuthorHomeView> {
    /**
     * Set by onResumeFocus and cleared by clearFocus; it decides whether applyFollow updates the
     * button now or defers it.
     */
    public boolean isFocused;
    public Author author;
    /**
     * Read from the launching intent; refreshAuthor only loads when it is above 0.
     */
    public long authorId = -1;
    public boolean showFollowEntry = true;
    public final FollowState followTracker;
    /**
     * Set when a follow change arrives while unfocused; cleared whenever showFollowState runs.
     */
    public boolean pendingFollow = false;
    /**
     * -1 means unset. filterChanged treats -1 as matching any value, and buildTabKey counts only
     * the value 1 as active.
     */
    public int filterA = -1;
    public int filterB = -1;
    public long fansCount = 0;
    public long forumCount = 0;
    /**
     * True until the page has built its tabs once.
     */
    public boolean firstLoad = true;

    /**
     * Two separate pairs of flags: followDone and circleDone track staged completion, and
     * followRecorded and unfollowRecorded note which follow directions have happened.
     */
    public static class FollowState {
        public final AuthorDataSource dataSource;
        public boolean followDone = false;
        public boolean circleDone = false;
        public boolean followRecorded = false;
        public boolean unfollowRecorded = false;

        public FollowState(AuthorDataSource dataSource) {
            this.dataSource = dataSource;
        }

        public boolean checkFollow() {
            return dataSource.checkFollow();
        }

        public boolean isDone() {
            return followDone && circleDone;
        }

        // Resets the data source once both a follow and an unfollow have been recorded.
        public void completeFollow(boolean followed) {
            recordFollow(followed);
            if (isIncomplete()) {
                return;
            }
            // Both recorded flags stay set after the reset, so every later completeFollow resets
            // the data source again until clear() is called.
            dataSource.reset();
        }

        public final boolean isIncomplete() {
            return !unfollowRecorded || !followRecorded;
        }

        public void clear() {
            followDone = false;
            circleDone = false;
            unfollowRecorded = false;
            followRecorded = false;
        }

        /**
         * The first argument is the value and the second picks which flag gets it: true selects
         * circleDone, false selects followDone.
         */
        public void setDone(boolean done, boolean stage) {
            if (stage) {
                circleDone = done;
            } else {
                followDone = done;
            }
        }

        public void recordFollow(boolean followed) {
            if (followed) {
                followRecorded = true;
            } else {
                unfollowRecorded = true;
            }
        }
    }

    /**
     * Runs one author-plus-circle load: both requests are sent together, and whichever callback
     * finishes second delivers the pair to the presenter. It holds the presenter weakly, so an
     * outstanding request does not keep it alive, and a collected presenter simply receives
     * nothing.
     */
    public static class AuthorLoader {

        public final long authorIdValue;
        public final WeakReference<AuthorHomePresenter> presenterRef;
        public boolean authorDone;
        public boolean circleDone;
        public Author loadedAuthor;
        public BookFriendCircle loadedCircle;

        public AuthorLoader(AuthorHomePresenter presenter, long authorId) {
            this.authorIdValue = authorId;
            this.authorDone = false;
            this.circleDone = false;
            this.presenterRef = new WeakReference<>(presenter);
        }

        public void load() {
            fetchAuthor(authorIdValue);
            fetchCircle(authorIdValue);
        }

        public final void notifyIfReady() {
            AuthorHomePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            // Both callbacks set their done flag before calling here, so the presenter is notified
            // exactly once, after the slower of the two.
            if (!authorDone || !circleDone) {
                return;
            }
            presenter.onAuthorDataLoaded(loadedAuthor, loadedCircle);
        }

        public final void fetchAuthor(long id) {
            AuthorHomePresenter presenter = presenterRef.get();
            // If the presenter is already gone, no request is sent and authorDone stays false, so
            // nothing is ever delivered.
            if (presenter == null) {
                return;
            }
            presenter.getModel().loadAuthor(id, new SimpleResponseCallback<ZHResponse<Author>>() {
                @Override
                public void onError(@Nullable ZHResponse<Author> data, int code) {
                    AuthorLoader.this.loadedAuthor = null;
                    AuthorLoader.this.authorDone = true;
                    notifyIfReady();
                }

                @Override
                public void onSuccess(@Nullable ZHResponse<Author> data, int code) {
                    // Only a response code of 200 counts as success; any other response leaves the
                    // author null, and onAuthorDataLoaded then shows the fallback state.
                    if (data != null && data.getCode() == 200) {
                        AuthorLoader.this.loadedAuthor = data.getResult();
                    } else {
                        AuthorLoader.this.loadedAuthor = null;
                    }
                    AuthorLoader.this.authorDone = true;
                    notifyIfReady();
                }
            });
        }

        public final void fetchCircle(long id) {
            AuthorHomePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            presenter.getModel().loadFriendCircle(id, new SimpleResponseCallback<ZHResponse<BookFriendCircle>>() {
                @Override
                public void onSuccess(@Nullable ZHResponse<BookFriendCircle> data, int code) {
                    if (data != null && isSuccess(data)) {
                        AuthorLoader.this.loadedCircle = data.getResult();
                        // A successful response with no result becomes an empty circle with zero
                        // fans and forums, so the author can still be shown; a failed response
                        // leaves it null.
                        if (AuthorLoader.this.loadedCircle == null) {
                            AuthorLoader.this.loadedCircle = createEmptyCircle();
                        }
                    } else{
                        AuthorLoader.this.loadedCircle = null;
                    }
                    AuthorLoader.this.circleDone = true;
                    notifyIfReady();
                }

                @Override
                public void onError(@Nullable ZHResponse<BookFriendCircle> data, int code) {
                    AuthorLoader.this.loadedCircle = null;
                    AuthorLoader.this.circleDone = true;
                    notifyIfReady();
                }
            });
        }

        public final BookFriendCircle createEmptyCircle() {
            BookFriendCircle circle = new BookFriendCircle();
            circle.setTotalForum(0);
            circle.setTotalFans(0);
            return circle;
        }
    }

    public AuthorHomePresenter(AuthorDataSource dataSource) {
        super(dataSource);
        followTracker = new FollowState(dataSource);
    }

    public boolean isFilterAActive() {
        return isTypeOne(filterA);
    }

    public boolean isFilterBSelected() {
        return isSelectedType(filterB);
    }

    public boolean isSelectedType(int value) {
        return isTypeOne(value);
    }

    public boolean isTypeOne(int value) {
        return value == 1;
    }

    public boolean checkFollowState() {
        return followTracker.checkFollow();
    }

    public void completeFollowState(boolean followed) {
        followTracker.completeFollow(followed);
    }

    /**
     * Hides the loading state first, then takes the same load-or-fallback path as refresh.
     */
    public void reloadAuthor() {
        AuthorHomeView view = getView();
        view.hideLoading();
        refreshAuthor(view);
    }

    public void readAuthorId(Intent intent) {
        if (intent != null) {
            // A missing extra yields -1, which refreshAuthor treats as no author to load.
            authorId = intent.getLongExtra("authorId", -1);
        } else {
            authorId = -1;
        }
    }

    public boolean isCurrentUserBookAuthor(){
        return UiHelper.isCurrentUserBook(authorId);
    }

    public boolean isShowFollowEntry() {
        return showFollowEntry;
    }

    public boolean isCurrentAuthorGod(){
        return checkGodAuthor(this.author);
    }

    public boolean checkGodAuthor(Author author) {
        return UiHelper.isGodAuthor(author);
    }

    public boolean isFollowingAuthor(){
        return this.author != null && this.author.isHasFollowThisAuthor();
    }

    public boolean isFollowDone(){
        return followTracker.isDone();
    }

    public boolean isSelfAuthor() {
        if (!AccountManager.getInstance().hasValidAccount()) {
            return false;
        }
        Account userInfo = AccountManager.getInstance().getAccount();
        // The page is the user's own when the logged-in user id equals the author id; without a
        // valid account this is always false.
        return userInfo != null && userInfo.getUserId() == getAuthorId();
    }

    public boolean isFocusedNow() {
        return isFocused;
    }

    public boolean isNewLevelAuthor(){
        return this.author != null && author.getNewLevel() == 1;
    }

    public boolean canShowFollow(){
        return !isSelfAuthor() && !isFollowingAuthor();
    }

    public boolean isPendingFollow() {
        return pendingFollow;
    }

    /**
     * The filters count as changed only if a stored value is set (not -1) and differs from the new
     * one. Example: stored (-1, 2) with new (1, 3) gives true because filterB differs; stored (-1,
     * -1) never changes.
     */
    public boolean filterChanged(int newFilterA, int newFilterB) {
        return !((filterA == -1 || filterA == newFilterA) &&
                (filterB == -1 || filterB == newFilterB));
    }

    public void refresh() {
        AuthorHomeView view = getView();
        refreshAuthor(view);
    }

    public final void refreshAuthor(AuthorHomeView view) {
        long authorId = getAuthorId();
        // Fetches only for a positive id whose data the view has not loaded yet; in every other
        // case the empty or loading fallback is shown.
        if (authorId > 0 && !view.isLoaded()) {
            loadAuthorData(authorId);
        }else{
            showCircleOrRetry(view);
        }
    }

    public void clearFocus() {
        this.isFocused = false;
    }

    /**
     * Any follow change deferred while unfocused is pushed to the view now.
     */
    public void onResumeFocus() {
        this.isFocused = true;
        if (!isPendingFollow()) {
            return;
        }
        refreshFollowState();
    }

    public void applyFollow(Author item, boolean followed) {
        if (item == null) {
            return;
        }
        // Nothing happens if the author already has the requested state, so repeated notices do
        // not change the follower count twice.
        if (item.isHasFollowThisAuthor() == followed) {
            return;
        }
        updateFollowState(item, followed);
        if (isFocusedNow()) {
            refreshFollowState();
        } else {
            setPendingFollow(true);
        }
    }

    public void applyFollowToCurrent(boolean followed) {
        applyFollow(this.author, followed);
    }

    public void reloadIfNotLoaded() {
        AuthorHomeView view = getView();
        if (!view.isLoaded()) {
            reloadAuthor();
        }
    }

    public void resetFollowTracker() {
        followTracker.clear();
    }

    public void onFollowButtonClick(Context context) {
        boolean isLogin = AccountManager.getInstance().hasValidAccount();
        handleFollowClick(context, this.author, isLogin);
    }

    /**
     * Without a login only the error state is shown and no request is sent. The requested state is
     * the opposite of the current flag, and the analytics event fires at once, before the server
     * replies.
     */
    public void handleFollowClick(Context context, Author authorInfo, boolean isLogin) {
        if (authorInfo == null) {
            return;
        }
        if (!isLogin) {
            getView().showError();
            return;
        }
        boolean followed = !authorInfo.isHasFollowThisAuthor();
        sendFollowRequest(getAuthorId(), followed);
        if (followed) {
            trackFollowEvent(context, "follow_on");
        } else {
            trackFollowEvent(context, "follow_off");
        }
    }

    public final void updateFollowState(Author authorInfo, boolean followed) {
        if (authorInfo.isHasFollowThisAuthor() == followed) {
            return;
        }
        // Follower count goes up by one on follow and down by one on unfollow, but never below
        // zero: unfollowing with 0 followers leaves 0 and still clears the flag.
        long fansCount = getFollowerCount(authorInfo);
        if (followed) {
            authorInfo.setFollowerNum(fansCount + 1);
        } else {
            if (fansCount > 0) {
                authorInfo.setFollowerNum(fansCount - 1);
            }
        }
        authorInfo.setHasFollowThisAuthor(followed);
    }

    public void sendFollowRequest(long authorId, boolean followed) {
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        // Request code 1 asks to follow and 2 asks to unfollow.
        int isFollow = followed ? 1 : 2;
        getModel().followAuthor(authorId, isFollow, new SimpleResponseCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<String> data, int code) {
                // Success applies the new state and shows the server message; an unauthorised
                // reply shows the error state; any other reply with a body only shows its message;
                // a transport error shows the retry state.
                if (isSuccess(data)) {
                    applyFollowResult(followed);
                    showMessage(data != null ? data.getMessage() : "");
                } else if (isUnauthorized(data)) {
                    onLoadFailed();
                } else if (data != null) {
                    showMessage(data.getMessage());
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<String> data, int code) {
                onFollowFailed();
            }
        });
    }

    public void setFansCount(long fansCount){
        this.fansCount = fansCount;
    }

    public void trackFollowEvent(Context context, String pageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("author_id", authorId + "");
        params.put("author_name", getAuthorName());
        EventTracker.trackClick(
                context, pageName, "authorHomePage", "button",
                params);
    }

    public void setForumCount(long forumCount){
        this.forumCount = forumCount;
    }

    public void trackTabClick(Context context, int position) {
        String pageName = buildTabKey(position);
        Context appContext = context.getApplicationContext();
        // Tab clicks are reported with the application context and the key from buildTabKey.
        trackFollowEvent(appContext, pageName);
    }

    public void setShowFollowEntry(boolean showFollowEntry){
        this.showFollowEntry = showFollowEntry;
    }

    public void applyFollowResult(boolean followed) {
        applyFollowResultTo(followed, this.author);
    }

    public void setFollowDone(boolean followDone, boolean circleDone){
        this.followTracker.setDone(followDone, circleDone);
    }

    /**
     * The author's data is updated even when the view is gone; only the button refresh needs an
     * attached view.
     */
    public void applyFollowResultTo(boolean followed, Author authorInfo) {
        if (authorInfo != null) {
            updateFollowState(authorInfo, followed);
        }
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        showFollowState(view, followed);
    }

    public void setPendingFollow(boolean pendingFollow){
        this.pendingFollow = pendingFollow;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    public void setFilters(int filterA, int filterB){
        this.filterA = filterA;
        this.filterB = filterB;
    }

    public void onFollowFailed() {
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        view.showRetry();
    }

    public void onAuthorDataLoaded(Author author, BookFriendCircle friendCircle) {
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        // Stored even when null, so getAuthorName and the follow checks then see no author.
        this.author = author;
        // The page is shown only when both parts arrived. Related authors are left out on the
        // user's own page. Otherwise the counts are zeroed and the fallback state is shown with
        // empty related-author and circle sections.
        if (author != null && friendCircle != null) {
            setFansCount(friendCircle.getTotalFans());
            setForumCount(friendCircle.getTotalForum());
            view.showAuthor(this.author);
            List<RelatedAuthor> relatedAuthors = null;
            if (!isSelfAuthor()) {
                relatedAuthors = this.author.getRelatedAuthorList();
            }
            view.showRelatedAuthors(relatedAuthors);
            view.showFriendCircle(friendCircle);
        } else {
            setFansCount(0);
            setForumCount(0);
            showCircleOrRetry(view);
            view.showRelatedAuthors(null);
            view.showFriendCircle(null);
        }
    }

    public final void trackPageViewWithName(Context context, String pageName, String authorName) {
        Map<String, Object> params = new HashMap<>();
        params.put("author_id", authorId + "");
        params.put("author_name", authorName);
        EventTracker.trackView(context, pageName, null, params);
    }

    public Author getAuthor() {
        return author;
    }

    public void trackPageView(Context context) {
        String authorName = getAuthorName();
        trackPageViewWithName(context, "authorHomePage", authorName);
    }

    public void trackOtherAuthorView(Context context) {
        String authorName = getAuthorName();
        trackPageViewWithName(context, "otherAuthor", authorName);
    }

    public long getAuthorId() {
        return authorId;
    }

    public void openBookFriendCircle(Context context) {
        Intent intent = new Intent(
                context, BookFriendCircleActivity.class);
        intent.putExtra("authorId", getAuthorId());
        intent.putExtra("authorName", getAuthorName());
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
        trackFollowEvent(context, "shuyouquan");
    }

    public void loadAuthorData(long authorId) {
        AuthorLoader loader = new AuthorLoader(this, authorId);
        loader.load();
    }

    public void openPersonalHome(Context context) {
        PersonalHomePageActivity.start(context, getAuthorId());
    }

    public String getAuthorName() {
        return author != null ? author.getPseudonym() : "";
    }

    public void openOtherAuthor(Context context, long authorId) {
        AuthorActivity.startActivity(context, authorId);
        trackFollowEvent(context, "otherAuthor");
    }

    public long getFansCount() {
        return fansCount;
    }

    public void refreshFollowState() {
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        boolean isFollow = this.author != null && this.author.isHasFollowThisAuthor();
        showFollowState(view, isFollow);
    }

    public long getForumCount() {
        return forumCount;
    }

    public void showFollowState(AuthorHomeView view, boolean following) {
        setPendingFollow(false);
        view.setFollowState(following);
    }

    // Offsets the position according to the two filter flags, then maps it to a tab key.
    public final String buildTabKey(int position) {
        int index;
        if (isFilterBSelected() && isFilterAActive()) {
            index = position + 0;
        } else if (!isFilterAActive()) {
            if (!isFilterBSelected()) {
                index = position + 2;
            } else if (position > 0) {
                index = position + 1;
            } else {
                index = position;
            }
        } else {
            index = position + 1;
        }
        switch (index) {
            case 0:
                return "baike";
            case 1:
                return "milestone";
            case 2:
                return "book";
            case 3:
                return "news";
            case 4:
                return "shelf";
            default:
                return "";
        }
    }

    /**
     * Only a delta of 1 increases the count; every other value decreases it by one, and never
     * below zero.
     */
    public void adjustFansCount(int delta) {
        if (delta == 1) {
            fansCount += 1;
        } else {
            if (fansCount > 0) {
                fansCount -= 1;
            }
        }
    }

    public String getCoverUrl() {
        String coverUrl = this.author != null ? this.author.getCoverUrl() : null;
        // Never returns null, so callers can pass the result straight to an image loader.
        return coverUrl == null ? "" : coverUrl;
    }

    public void showCircleOrRetry(AuthorHomeView view) {
        // With the follow entry shown, the empty state appears at once; otherwise the loading
        // state is shown after 300 ms, and only if a view is still attached by then.
        if (isShowFollowEntry()) {
            view.showEmpty();
        } else {
            SafeHandler.postToMainThreadDelayed(() -> showLoadingIfAttached(), 300);
        }
    }

    private void showLoadingIfAttached() {
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        view.showLoading();
    }

    public void showMessage(String message) {
        // Null or empty messages produce no toast.
        if (message != null && !"".equals(message)) {
            AuthorHomeView view = getView();
            if (isViewNull(view)) {
                return;
            }
            view.showToast(message);
        }
    }

    public long getCurrentFollowerCount() {
        return this.author != null ? getFollowerCount(this.author) : 0;
    }

    public void onLoadFailed() {
        AuthorHomeView view = getView();
        if (isViewNull(view)) {
            return;
        }
        view.showError();
    }

    /**
     * The author must be non-null; callers check for null before calling.
     */
    public final long getFollowerCount(Author authorInfo) {
        return authorInfo.getFollowerNum();
    }
}
