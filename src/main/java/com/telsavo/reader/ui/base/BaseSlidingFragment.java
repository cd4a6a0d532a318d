package com.telsavo.reader.ui.base;

public abstract class BaseSlidingFragment extends BaseFragment {
    public boolean userVisible;
    public boolean created;
    public boolean hidden;
    /**
     * Set by subclasses once the page has loaded its data; reset with the other flags in onDestroy.
     */
    public boolean loaded;

    public boolean isReadyToLoad() {
        // All three flags must hold. onDestroy resets every one of them.
        return created && userVisible && !hidden;
    }

    public boolean isFragmentVisible() {
        return isVisible();
    }

    /**
     * Visible to the user as the pager's current page and not hidden. Unlike isFragmentVisible this
     * holds before the view is attached to a window.
     */
    public boolean isPageVisible() {
        return userVisible && !hidden;
    }

    /**
     * The page is shown to the user and has not loaded yet.
     */
    public boolean isFirstVisible() {
        return isPageVisible() && !loaded;
    }

    public void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userVisible = false;
        created = false;
        hidden = false;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // The lazy-load hook runs before userVisible changes, so it can still read the old
            // value.
            if (isVisibleToUser && enableLazyLoad()) {
                onPageVisible();
            }
            userVisible = isVisibleToUser;
            // If the hint turns true while the fragment is not yet visible, onInvisibleToUser runs
            // and loadData does not. Exceptions here are printed and swallowed.
            if(isVisibleToUser && isFragmentVisible() && getUserVisibleHint()){
                onVisibleToUser();
            } else {
                onInvisibleToUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True to have onPageVisible run each time the page is shown to the user.
     */
    public boolean enableLazyLoad() {
        return false;
    }

    /**
     * Lazy-load hook, run on each show when enableLazyLoad is true and from refreshIfVisible.
     * Subclasses keep their own once-only flags.
     */
    public void onPageVisible() {
    }

    /**
     * Runs onPageVisible now when the page is already shown to the user.
     */
    public void refreshIfVisible() {
        if (isPageVisible()) {
            onPageVisible();
        }
    }

    public void onVisibleToUser() {
            loadData();
    }

    public void onInvisibleToUser() {

    }
}
