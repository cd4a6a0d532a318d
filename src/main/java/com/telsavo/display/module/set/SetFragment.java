/*
 * Shows a settings screen whose rows come from presenter callbacks and whose switches start or
 * stop services through a NetworkPresenter. Each onEntryAdded call inflates one row tagged with
 * its entry key, and clean results later arrive as CleanResultTask runnables on the UI thread,
 * which find rows by that tag. The clear button downloads a mapping file on a ThreadPools worker,
 * which reports the maximum and progress to MessageHandler as Message objects. Reaching the
 * maximum stores the app's version code, which isEnvironmentMatched compares on the next initData.
 */
package com.telsavo.display.module.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.display.R;
import com.telsavo.display.base.BaseFragment;

import app.presenter.NetworkPresenter;
import app.display.data.ProviderRegistry;
import app.callback.StatusCallback;
import app.util4.AppPrefs;
import app.util2.AppVersionUtils;
import app.util2.CommonUtils;
import app.util2.ThreadPools;
import app.toast.ToastUtils;
import app.download.MappingDownloader;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Registers itself as the presenter's StatusCallback and as the click listener of the clear
 * button; most callbacks touch views bound in initView, and only onEnabledChanged and
 * onVisibilityChanged check for null first.
 */
public class SetFragment extends BaseFragment<NetworkPresenter, StatusCallback>
        implements StatusCallback, View.OnClickListener {
    public LinearLayout cacheListContainer;
    public SwitchCompat monkeyServiceSwitch;
    public SwitchCompat floatWindowSwitch;
    public LinearLayout clearButtonLayout;
    public TextView statusText;
    public ImageView arrowImage;
    /**
     * Every onEntryAdded call reassigns this field, so after several rows it refers to the most
     * recently added row's switch, and onStateChanged affects only that one.
     */
    public SwitchCompat entrySwitch;
    /**
     * startDownloadFlow replaces this with a new MappingDownloader each time, and
     * downloadMappingFile reads it from the worker thread.
     */
    public MappingDownloader cleanTask;
    public ProgressBar cleanProgressBar;
    /**
     * Set in onAttach by casting the host context and null until then.
     */
    public Callback2 hostCallback;
    /**
     * Holds only the most recently shown dialog because setTestMode and showClearConfirm both
     * overwrite it; onDestroy dismisses just that one.
     */
    public AlertDialog confirmDialog;
    public SwitchCompat testModeSwitch;
    public RelativeLayout cacheRow;
    public View dividerView;
    /**
     * Created when the fragment is constructed, so the no-argument Handler binds to that thread's
     * Looper.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);

    public static SetFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("label", "设置");
        SetFragment setFragment = new SetFragment();
        setFragment.setArguments(bundle);
        return setFragment;
    }

    /**
     * message.obj holds the Integer boxed by sendMessage, and the cast unboxes it to become the
     * bar's maximum.
     */
    public static void setMaxProgress(Message message, SetFragment fragment) {
        int maxProgress = (int) message.obj;
        fragment.cleanProgressBar.setMax(maxProgress);
    }

    /**
     * Adds the step in message.obj to the current progress. With a max of 1000 and steps of 400,
     * 400 and 200, the sum goes 400, 800, 1000, and only the last step runs the completion branch,
     * because that branch needs the sum to equal the max exactly.
     */
    public static void applyProgressUpdate(Message message, SetFragment fragment) {
        int delta = fragment.cleanProgressBar.getProgress() + (int) message.obj;
        fragment.cleanProgressBar.setProgress(delta);
        if (fragment.cleanProgressBar.getMax() == delta) {
            fragment.cleanProgressBar.setVisibility(View.INVISIBLE);
            fragment.updateStatusText(fragment.getResources().getString(R.string.j), false, View.GONE);
            // Without an Activity, the bar and status still change but no version is stored; when
            // the version is stored, isEnvironmentMatched becomes true on later initData calls.
            if (fragment.getActivity() == null) {
                return;
            }
            int versionCode = AppVersionUtils.getVersionCode(fragment.getActivity());
            AppPrefs.setMappingFileVersion(versionCode);
        }
    }

    @Override
    public void initView(View view) {
        // findViewById is generic here, so the field type decides the cast, and a mismatched view
        // type throws ClassCastException at assignment.
        cacheRow = view.findViewById(R.id.S);
        cacheListContainer = view.findViewById(R.id.X);
        monkeyServiceSwitch = view.findViewById(R.id.f0);
        floatWindowSwitch = view.findViewById(R.id.g0);
        clearButtonLayout = view.findViewById(R.id.T);
        statusText = view.findViewById(R.id.o0);
        arrowImage = view.findViewById(R.id.J);
        cleanProgressBar = view.findViewById(R.id.Z);
        dividerView = view.findViewById(R.id.b0);
        testModeSwitch = view.findViewById(R.id.i0);
    }

    @Override
    public void onEnabledChanged(boolean z) {
        SwitchCompat testModeSwitch = this.testModeSwitch;
        if (testModeSwitch == null) {
            return;
        }
        testModeSwitch.setChecked(z);
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        View dividerView = this.dividerView;
        if (dividerView == null) {
            return;
        }
        dividerView.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateChanged(boolean z) {
        // entrySwitch is null until a row exists; the row's listener is attached, so a change here
        // also calls presenter.setProxyEnabled for that row's key.
        entrySwitch.setChecked(z);
    }

    @Override
    public void onItemSelected(String host, int active, boolean success) {
        hostCallback.onItemCleared(host, active, success);
    }

    @Override
    public void onNameChanged(String str, boolean z) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new CleanResultTask(this, str, z, "已清理"));
    }

    @Override
    public void onPairReceived(String itemTag, String resultText) {
        if (getActivity() == null) {
            return;
        }
        // resultText becomes the text shown on the matching row, with success always false.
        getActivity().runOnUiThread(new CleanResultTask(this, itemTag, false, resultText));
    }

    @Override
    public void onEntryAdded(Map.Entry<String, String> entry) {
        // The row is inflated with no parent and joins the screen only through addView at the end;
        // its tag is set to the entry key so CleanResultTask can find it.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.g, null, false);
        LinearLayout itemLayout = (LinearLayout) inflate.findViewById(R.id.V);
        RelativeLayout otherLayout = (RelativeLayout) inflate.findViewById(R.id.c0);
        TextView itemName = (TextView) inflate.findViewById(R.id.t0);
        LinearLayout itemClean = (LinearLayout) inflate.findViewById(R.id.Y);
        // With isDnsLibraryActive set, the row's clean controls are hidden.
        if (presenter.isDnsLibraryActive) {
            otherLayout.setVisibility(View.GONE);
            itemClean.setVisibility(View.GONE);
        }
        // This overwrites the shared entrySwitch field, while the lambdas below capture str, so
        // each row's handlers keep their own key.
        entrySwitch = (SwitchCompat) inflate.findViewById(R.id.h0);
        String str = entry.getKey();

        itemClean.setOnClickListener(view -> onClearItemClick(str, view));

        itemName.setText((CharSequence) entry.getValue());

        itemLayout.setOnClickListener(view -> onOpenItemClick(str, view));

        entrySwitch.setOnCheckedChangeListener((button, z) -> onItemSwitchChanged(str, button, z));

        presenter.runLatencyTest(str);
        inflate.setTag(str);
        // The listener is already attached, so when the stored flag differs from the inflated
        // state, the change calls presenter.setProxyEnabled with that flag and key.
        entrySwitch.setChecked(AppPrefs.getFlag(str));
        cacheListContainer.addView(inflate);
    }

    @Override
    public int getLayoutId() {
        return R.layout.e;
    }

    @Override
    public void initData(View view) {
        presenter.refreshProxyList();

        // refreshSwitches later detaches and reattaches the first two of these listeners around
        // its own setChecked calls.
        monkeyServiceSwitch.setOnCheckedChangeListener((button, z) -> onMonkeyChanged(button, z));

        floatWindowSwitch.setOnCheckedChangeListener((button, z) -> onFloatWindowChanged(button, z));

        testModeSwitch.setOnCheckedChangeListener((button, z) -> onTestModeChanged(button, z));

        // With isDnsLibraryActive set, the cache row is hidden.
        if (presenter.isDnsLibraryActive) {
            cacheRow.setVisibility(View.GONE);
        }
        // setOnClickListener makes the layout clickable, so the updateStatusText calls after it
        // decide its final clickability; without an Activity the method returns here and the
        // button stays clickable.
        clearButtonLayout.setOnClickListener(this);
        if (getActivity() == null) {
            return;
        }
        // A match means a download already completed for this version code, so the status shows
        // R.string.j with the button disabled and the arrow hidden; otherwise it shows R.string.i
        // with the button enabled and the arrow visible.
        if (isEnvironmentMatched(getActivity())) {
            updateStatusText(getResources().getString(R.string.j), false, View.GONE);
        } else {
            updateStatusText(getResources().getString(R.string.i), true, View.VISIBLE);
        }
    }

    public static boolean isEnvironmentMatched(Context context) {
        // applyProgressUpdate stores the version code when a download completes, so after that
        // this stays true until the installed version code changes.
        return AppVersionUtils.getVersionCode(context) == AppPrefs.getMappingFileVersion();
    }

    @Override
    public NetworkPresenter createPresenter() {
        return new NetworkPresenter();
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host context does not implement Callback2.
        hostCallback = (Callback2) context;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the clear button starts a download, but every click routed here is reported to
        // SensorsDataAutoTrackHelper.
        if (view.getId() == R.id.T) {
            ToastUtils.showShortToast("开始下载");
            startDownloadFlow();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last dialog so that it does not stay showing after the fragment is
        // destroyed.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    public void startDownloadFlow() {
        if (getActivity() == null) {
            return;
        }
        cleanTask = new MappingDownloader();
        // Progress is reset to 0 because applyProgressUpdate adds each step to the bar's current
        // value. The status then shows R.string.k with the button disabled, so a second tap cannot
        // start another download.
        cleanProgressBar.setProgress(0);
        cleanProgressBar.setVisibility(View.VISIBLE);
        updateStatusText(getActivity().getResources().getString(R.string.k), false, View.GONE);

        // The download runs on a ThreadPools worker, and only messages to messageHandler come back
        // to the UI.
        ThreadPools.execute(() -> downloadMappingFile());
    }

    private void downloadMappingFile() {
        try {
            // The listener runs off the main thread and never touches views: onProgress posts what
            // 2 and onMaxSet posts what 1. Any exception, including one thrown while building the
            // URL, posts what 0.
            cleanTask.download(getActivity(), buildMappingUrl(), new MappingDownloader.Listener() {
                @Override
                public void onProgress(int progress) {
                    postProgressMessage(SetFragment.this, progress, 2);
                }

                @Override
                public void onMaxSet(int max) {
                    postProgressMessage(SetFragment.this, max, 1);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
            sendMessage(0, 0);
        }
    }

    public static void postProgressMessage(SetFragment fragment, int value, int what) {
        fragment.sendMessage(value, what);
    }

    public final String buildMappingUrl() {
        String versionName = AppVersionUtils.getVersionName(getActivity());
        return "http://downloads.example/apk/Superion/" + versionName.substring(0, 5) + "/" + versionName + "/A1002_Release_Mapping.txt";
    }

    public final void sendMessage(int value, int what) {
        // The int is boxed into obj, and the handler methods cast it back with (int).
        Message message = new Message();
        message.what = what;
        message.obj = value;
        messageHandler.sendMessage(message);
    }

    public static void handleSetMax(Message message, SetFragment fragment) {
        setMaxProgress(message, fragment);
    }

    public static void handleProgressUpdate(Message message, SetFragment fragment) {
        applyProgressUpdate(message, fragment);
    }

    public final void setFloatWindowEnabled(boolean z) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        // Turning on waits for startVpnWithCallback to report a result, and that result decides
        // the switch; turning off clears the stored float-entrance flag before calling
        // prepareVpnService.
        if (z) {
            presenter.startVpnWithCallback(getActivity(), true, (success) -> syncFloatWindowSwitch(success));
        } else {
            AppPrefs.setFloatEntranceSwitch(false);
            presenter.prepareVpnService(getActivity());
        }
    }

    private void syncFloatWindowSwitch(boolean z) {
        // On success the flag is stored, the switch is confirmed and the Activity finishes after a
        // toast. On failure the switch is unchecked while its listener is attached, so a checked
        // switch re-enters setFloatWindowEnabled(false) unless the fast-click guard returns early.
        if (z) {
            AppPrefs.setFloatEntranceSwitch(true);
            floatWindowSwitch.setChecked(true);
            showClosedAndFinish();
        } else {
            floatWindowSwitch.setChecked(false);
        }
    }

    public final void showClosedAndFinish() {
        if (getActivity() != null) {
            ToastUtils.showShortToast("展示系统已关闭");
            getActivity().finish();
        }
    }

    public final void setMonkeyEnabled(boolean z) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        // Follows the same pattern without a stored flag: turning on waits for the result of
        // requestVpnToggle, and turning off calls stopVpnService directly.
        if (z) {
            presenter.requestVpnToggle(true, (success) -> syncMonkeySwitch(success));
        } else {
            presenter.stopVpnService();
        }
    }

    private void syncMonkeySwitch(boolean z) {
        if (z) {
            monkeyServiceSwitch.setChecked(true);
            showClosedAndFinish();
        } else {
            monkeyServiceSwitch.setChecked(false);
        }
    }

    public final void setTestMode(boolean isOn) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        // The presenter setting changes before the dialog appears, and both buttons only dismiss
        // it, so the dialog cannot undo the change; its title names the chosen environment and
        // says a restart is needed.
        presenter.setProxyAutoRun(isOn);
        String msg = isOn ? "测试环境打开，重启app才会生效" : "正式环境打开，重启app才会生效";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(msg);
        builder.setPositiveButton("确定", (dialogInterface, which) -> onClearConfirmPositive(dialogInterface, which));

        builder.setNegativeButton("取消", (dialogInterface, which) -> onTestModeDialogNegative(dialogInterface, which));

        confirmDialog = builder.create();
        confirmDialog.show();
    }

    @SensorsDataInstrumented
    private void onClearConfirmPositive(DialogInterface dialogInterface, int which) {
        confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    @SensorsDataInstrumented
    private void onTestModeDialogNegative(DialogInterface dialogInterface, int which) {
        confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    public final void showClearConfirm(String host) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否清理");
        // Only the positive button calls presenter.runConnectionTest for the captured host; the
        // negative one only dismisses.
        builder.setPositiveButton("确定", (dialog, which) -> {
            onClearConfirmYes(host, dialog, which);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            onClearConfirmNo(dialog, which);
        });
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    @SensorsDataInstrumented
    private void onClearConfirmYes(String host, DialogInterface dialogInterface, int which) {
        presenter.runConnectionTest(host);
        confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    @SensorsDataInstrumented
    private void onClearConfirmNo(DialogInterface dialogInterface, int which) {
        confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the switches follow the current service state and stored flags
        // rather than the last tap.
        refreshSwitches();
    }

    @SensorsDataInstrumented
    private void onClearItemClick(String host, View view) {
        showClearConfirm(host);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOpenItemClick(String host, View view) {
        presenter.cancelTest(host);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onItemSwitchChanged(String host, CompoundButton button, boolean isChecked) {
        presenter.setProxyEnabled(isChecked, host);
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    @SensorsDataInstrumented
    private void onMonkeyChanged(CompoundButton button, boolean isChecked) {
        setMonkeyEnabled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    @SensorsDataInstrumented
    private void onFloatWindowChanged(CompoundButton button, boolean isChecked) {
        setFloatWindowEnabled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    @SensorsDataInstrumented
    private void onTestModeChanged(CompoundButton button, boolean isChecked) {
        setTestMode(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    public final void refreshSwitches() {
        boolean enabled = false;
        boolean monkeyServiceEnabled = false;
        boolean isMonkeyServiceRunning = false;
        if (getActivity() != null) {
            isMonkeyServiceRunning = CommonUtils.isServiceRunning(getActivity(), "com.telsavo.display.service.FloatMonkService");
            enabled = CommonUtils.isServiceRunning(getActivity(), "com.telsavo.display.service.FloatWindowService");
        }
        monkeyServiceEnabled = AppPrefs.isFloatWindowOn();
        // Detaching the listeners first keeps this sync from calling setMonkeyEnabled or
        // setFloatWindowEnabled. Each switch ends checked only when both its flag and its service
        // are on; without an Activity both running flags stay false, so both switches end
        // unchecked.
        monkeyServiceSwitch.setOnCheckedChangeListener(null);
        floatWindowSwitch.setOnCheckedChangeListener(null);
        monkeyServiceSwitch.setChecked((monkeyServiceEnabled && isMonkeyServiceRunning));
        floatWindowSwitch.setChecked((AppPrefs.isFloatEntranceSwitchOn() && enabled));
        monkeyServiceSwitch.setOnCheckedChangeListener((button, z) -> onMonkeyChanged(button, z));
        floatWindowSwitch.setOnCheckedChangeListener((button, z) -> onFloatWindowChanged(button, z));
    }

    /**
     * Sets the status text, the clear button's clickability and the arrow's visibility in one
     * call.
     */
    public final void updateStatusText(String str, boolean clickable, int visibility) {
        statusText.setText(str);
        clearButtonLayout.setClickable(clickable);
        arrowImage.setVisibility(visibility);
    }

    /**
     * Applies the cleared state to every row, in the same way clearMatchingItem does for one row.
     */
    public void markAllCleaned() {
        for (int i = 0; i < cacheListContainer.getChildCount(); i++) {
            View childAt = cacheListContainer.getChildAt(i);
            ((TextView) childAt.findViewById(R.id.s0)).setText("已清理");
            childAt.findViewById(R.id.Y).setClickable(false);
            childAt.findViewById(R.id.N).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the fragment weakly, so a pending task does not keep it reachable and does nothing
     * once it has been collected.
     */
    public static class CleanResultTask implements Runnable {
        public final Reference<SetFragment> fragmentRef;
        public final String itemTag;
        public final boolean success;
        public final String resultText;

        public CleanResultTask(SetFragment fragment, String itemTag, boolean success, String resultText) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.itemTag = itemTag;
            this.success = success;
            this.resultText = resultText;
        }

        /**
         * Scans every row without stopping at the first match, so all rows that share the tag
         * update. "已清理" or "0KB" count as cleared: the text becomes "已清理" and the clean controls
         * are disabled and hidden. Any other result is shown as it is, and the controls stay
         * usable.
         */
        public final void clearMatchingItem(SetFragment fragment) {
            for (int i = 0; i < getCacheContainer(fragment).getChildCount(); i++) {
                View childAt = getCacheContainer(fragment).getChildAt(i);
                if (itemTag.equals(childAt.getTag())) {
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    boolean isCleared = "已清理".equals(resultText) || "0KB".equals(resultText);
                    TextView cleanName = childAt.findViewById(R.id.s0);
                    String str = "已清理";
                    if (!isCleared) {
                        str = resultText;
                    }
                    cleanName.setText(str);
                    if (isCleared) {
                        childAt.findViewById(R.id.Y).setClickable(false);
                        childAt.findViewById(R.id.N).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void run() {
            SetFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only "已清理" produces a toast, R.string.d on success or R.string.c on failure. A
            // failure stops here with the row unchanged, while a success updates the row and calls
            // notifyAdapters. Any other text only updates the matching row.
            if ("已清理".equals(resultText)) {
                ToastUtils.showResToast(success ? R.string.d : R.string.c);
                if (!success) {
                    return;
                }
                clearMatchingItem(fragment);
                ProviderRegistry.getInstance().notifyAdapters();
                return;
            }
            clearMatchingItem(fragment);
        }
    }

    public static LinearLayout getCacheContainer(SetFragment fragment) {
        return fragment.cacheListContainer;
    }


    public static void updateStatus(SetFragment fragment, String msg, boolean clickable, int visibility) {
        fragment.updateStatusText(msg, clickable, visibility);
    }

    public static ProgressBar getCleanProgressBar(SetFragment fragment) {
        return fragment.cleanProgressBar;
    }

    /**
     * The weak reference and the isAdded check skip messages that arrive after the fragment is
     * collected or detached, when getResources would throw.
     */
    public static class MessageHandler extends Handler {
        public final Reference<SetFragment> fragmentRef;

        public MessageHandler(SetFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        // what: 0 = download failed, 1 = maximum progress, 2 = progress step
        @Override
        public void handleMessage(Message msg) {
            SetFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            int what = msg.what;
            if (what != 0) {
                if (what != 1) {
                    if (what == 2) {
                        SetFragment.handleProgressUpdate(msg, fragment);
                    }
                } else {
                    SetFragment.handleSetMax(msg, fragment);
                }
            } else {
                // A failure restores the retry state, with R.string.i shown, the button clickable
                // and the arrow visible, and it hides the bar.
                updateStatus(fragment, fragment.getResources().getString(R.string.i), true, View.VISIBLE);
                getCleanProgressBar(fragment).setVisibility(View.INVISIBLE);
                ToastUtils.showShortToast("下载失败");

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Implemented by the host context and receives the results forwarded by onItemSelected.
     */
    public interface Callback2 {
        void onItemCleared(String host, int active, boolean success);
    }
}
