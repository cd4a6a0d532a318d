/*
 * Fetches the user's level-upgrade data and shows it in a dialog on a visible fragment. Requests
 * are deferred while PopupVisibility's state is unknown, and replayed when it settles. showOrDefer
 * gates on account, fragment visibility, teenager mode and blocking, and either parks the request
 * or calls requestPopup. requestPopup fetches the data and hands it to tryShowPopup, which gates
 * again and allows one dialog at a time. Static sets dedupe in-flight requests by key and skip
 * popups whose key has already been shown.
 */
package app.shelf;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.telsavo.reader.net.bean.UserLevelUpgradePopupBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseSlidingFragment;

import account.AccountManager;
import app.levelup.popup.UserLevelUpgradeDialog;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.teenager.TeenagerManager;
import app.util4.ClickUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class LevelUpgradePopups {
    /**
     * Request keys added when a fetch is started; each is removed in the callback's onStart2, so a
     * duplicate key is rejected only until then.
     */
    public static final Set<String> pendingKeys =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Keys built from popup content that were already displayed; nothing shown here removes them,
     * so each distinct popup appears at most once per process.
     */
    public static final Set<String> shownKeys =
            Collections.synchronizedSet(new HashSet<>());

    public static WeakReference<UserLevelUpgradeDialog> dialogRef;

    /**
     * Deferred requests in arrival order; a repeated key replaces the earlier fragment. Not
     * synchronized, so it relies on main-thread access.
     */
    public static final Map<String, WeakReference<BaseSlidingFragment>> pendingFragments =
            new LinkedHashMap<>();

    static {
        // Registered once, when the class is first loaded. A will-show signal drops every deferred
        // request, and a settled state of none replays them.
        PopupVisibility.getInstance().addListener(willShow -> {
            if (willShow) {
                pendingFragments.clear();
                return;
            }
            flushPendingPopups();
        });
    }

    public static Set<String> getPendingKeys() {
        return pendingKeys;
    }

    /**
     * Checks run in order: account, then fragment visibility, then teenager mode or blocking. Only
     * an unknown state parks the request; everything else goes straight to requestPopup.
     */
    public static void showOrDefer(@Nullable BaseSlidingFragment hostFragment,
                                   @NonNull String key) {
        if (!AccountManager.getInstance().hasValidAccount()) {
            return;
        }
        if (!isFragmentVisible(hostFragment)) {
            return;
        }
        PopupVisibility visibility = PopupVisibility.getInstance();
        if (TeenagerManager.isTeenagerMode() || visibility.isBlocking()) {
            return;
        }
        if (visibility.isStateUnknown()) {
            pendingFragments.put(key, new WeakReference<>(hostFragment));
            return;
        }
        requestPopup(hostFragment, key);
    }

    public static void requestPopup(@NonNull BaseSlidingFragment hostFragment,
                                    @NonNull String key) {
        if (!pendingKeys.add(key)) {
            return;
        }
        // Only a weak reference crosses the async callback, so the fragment can be collected while
        // the request is pending.
        final WeakReference<BaseSlidingFragment> fragmentRef = new WeakReference<>(hostFragment);
        ReaderApi.getUpgradePopup(new SimpleResponseCallback<ZHResponse<UserLevelUpgradePopupBean>>() {
            @Override
            public void onStart2() {
                getPendingKeys().remove(key);
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<UserLevelUpgradePopupBean> response, int what) {
                if (!isSuccessfulResponse(response)) {
                    return;
                }
                // The fragment may have been collected by now; tryShowPopup then returns at its
                // visibility check.
                showPopup(fragmentRef.get(), response.getResult());
            }

            // Errors are ignored; no retry is made.
            @Override
            public void onError(@Nullable ZHResponse<UserLevelUpgradePopupBean> response, int what) {
            }

        });
    }

    public static boolean isSuccessfulResponse(@Nullable ZHResponse<UserLevelUpgradePopupBean> response) {
        return checkResponseCode(response);
    }

    @MainThread
    public static void flushPendingPopups() {
        if (pendingFragments.isEmpty()) {
            return;
        }
        // The map is copied and cleared first because showOrDefer can add back to pendingFragments
        // while the entries are iterated.
        final Map<String, WeakReference<BaseSlidingFragment>> snapshot =
                new LinkedHashMap<>(pendingFragments);
        pendingFragments.clear();
        for (Map.Entry<String, WeakReference<BaseSlidingFragment>> entry : snapshot.entrySet()) {
            // A cleared reference yields null, which fails isFragmentVisible, so that request is
            // dropped.
            BaseSlidingFragment fragment = entry.getValue() == null ? null : entry.getValue().get();
            showOrDefer(fragment, entry.getKey());
        }
    }

    public static boolean isFragmentVisible(@Nullable BaseSlidingFragment fragment) {
        return fragment != null && fragment.isAdded() && ClickUtils.isActivityAlive(fragment.getActivity())
                && fragment.isVisible() && fragment.getUserVisibleHint();
    }

    /**
     * Codes 200 and 0 both count as success; a null response fails.
     */
    public static boolean checkResponseCode(@Nullable ZHResponse<UserLevelUpgradePopupBean> response) {
        if (response == null) {
            return false;
        }
        final int code = response.getCode();
        return code == 200 || code == 0;
    }

    /**
     * If any text field is non-empty, the key joins all four values with underscores, so null
     * parts appear as "null". For level 3, title "A", and no name or URL, the key is
     * "3_A_null_null". With all three text fields empty it is just "3".
     */
    public static String buildPopupKey(@NonNull UserLevelUpgradePopupBean data) {
        final UserLevelUpgradePopupBean.LevelInfo level = data.getLevel();
        final UserLevelUpgradePopupBean.ActionInfo action = data.getAction();
        final String title = level == null ? null : level.getTitle();
        final String levelName = level == null ? null : level.getLevelName();
        final String url = action == null ? null : action.getUrl();
        final int levelValue = level == null ? 0 : level.getLevel();
        if (!TextUtils.isEmpty(title)
                || !TextUtils.isEmpty(levelName)
                || !TextUtils.isEmpty(url)) {
            return levelValue + "_" + title + "_" + levelName + "_" + url;
        }
        return Integer.toString(levelValue);
    }

    public static void showPopup(@Nullable BaseSlidingFragment hostFragment,
                                 @Nullable UserLevelUpgradePopupBean data) {
        tryShowPopup(hostFragment, data);
    }

    public static void tryShowPopup(@Nullable BaseSlidingFragment hostFragment,
                                    @Nullable UserLevelUpgradePopupBean data) {
        // Rechecks the gates because the state may have changed while the request was in flight;
        // data must also report an upgrade.
        if (!isFragmentVisible(hostFragment) || data == null || !data.isUpgrade()) {
            return;
        }
        if (PopupVisibility.getInstance().isBlocking() || TeenagerManager.isTeenagerMode()) {
            return;
        }
        final String key = buildPopupKey(data);
        if (!TextUtils.isEmpty(key) && shownKeys.contains(key)) {
            return;
        }
        // A dialog still showing blocks a new one.
        UserLevelUpgradeDialog currentDialog = dialogRef == null ? null : dialogRef.get();
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }
        final FragmentActivity activity = hostFragment.getActivity();
        if (!ClickUtils.isActivityAlive(activity)) {
            return;
        }
        final UserLevelUpgradeDialog dialog = new UserLevelUpgradeDialog(activity, data);
        // Dismissal clears the reference so the next popup is not blocked.
        dialog.setOnDismissListener(d -> {
            if (dialogRef != null) {
                dialogRef.clear();
            }
        });
        dialog.show();
        dialogRef = new WeakReference<>(dialog);
        if (!TextUtils.isEmpty(key)) {
            // Recorded only after show() so a popup that was never displayed can be tried again.
            shownKeys.add(key);
        }
    }

}
