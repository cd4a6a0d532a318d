package com.telsavo.reader.ui.base;

public abstract class BaseSlidingFragment extends BaseFragment {
    public boolean userVisible;
    public boolean created;
    public boolean hidden;

    public boolean isReadyToLoad() {
        // All three flags must hold. onDestroy resets every one of them.
        return created && userVisible && !hidden;
    }

    public boolean isFragmentVisible() {
        return isVisible();
    }

    public abstract void loadData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        userVisible = false;
        created = false;
        hidden = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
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

    public void onVisibleToUser() {
            loadData();
    }

    public void onInvisibleToUser() {

    }
}
