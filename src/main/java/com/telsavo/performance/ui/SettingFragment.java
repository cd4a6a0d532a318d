/*
 * Settings page for how often performance data is sampled and how often the cache is cleared. A
 * seek bar sets the sampling interval, and updateInterval recomputes it on every change: seconds
 * for the label and milliseconds for storage. A text field takes the cache interval and is
 * submitted on the keyboard's done action. On pause, the interval, seek progress and cache text
 * are written to the TimerPresenter. On resume the presenter is asked to report, and its showTimer
 * callback loads an interval and progress back into the views.
 */
package com.telsavo.performance.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.performance.R;

import app.performance.presenter.TimerPresenter;
import app.performance.view.TimerView;

public class SettingFragment extends Fragment implements TimerView {


    public SeekBar intervalSeekBar;
    public TextView valueText;
    public TextView cacheText;
    public EditText cacheInput;
    public final TimerPresenter presenter = new TimerPresenter<>();
    /**
     * intervalMillis is intervalSeconds in milliseconds, and progress is the seek bar position
     * they come from. All three change together in updateInterval and showTimer.
     */
    public long intervalMillis = 0;
    public int progress;
    public float intervalSeconds = 0;
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the bar's own progress, not the callback argument, so every change, including
            // programmatic ones, updates the label and the stored interval.
            updateInterval();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };


    private boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
        // On done, the typed value goes to the presenter and the label is refreshed from the
        // presenter's total. Returning false leaves the action unconsumed.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            saveCacheText();
            refreshCacheText();
        }
        return false;
    }

    public final void saveCacheText() {
        String textStr = null;
        // Without the field, a null value is passed to the presenter.
        if (cacheInput != null) {
            textStr = cacheInput.getText().toString();
        }
        presenter.updateTime(textStr);
    }

    public final void saveProgress() {
        presenter.setCount(progress);
    }

    public final void saveInterval() {
        presenter.setStartTime(intervalMillis);
    }

    // Every 5 steps of progress: 10s down to 1s, then 0.1s steps down to a floor of 0.1s
    public final void updateInterval() {
        progress = intervalSeekBar.getProgress();
        intervalSeconds = 0;
        int tmp;
        // For example, progress 23 gives 23 / 5 = 4 and 6 s. Progress 60 gives 12, then 12 - 10 =
        // 2 and 0.8 s, stored as 800 ms.
        if ((tmp = progress / 5) <= 9) {
            intervalSeconds = 10 - tmp;
        } else {
            tmp -= 10;
            intervalSeconds = (float) (1.0 - tmp * 0.1);
            // Results below 0.2 s are held at 0.1 s, the shortest interval.
            if (intervalSeconds < 0.2) {
                intervalSeconds = 0.1f;
            }
        }
        showIntervalText(intervalSeconds);
        intervalMillis = (long) (intervalSeconds * 1000);
    }

    public final void attachPresenter() {
        presenter.attachView(this);
    }


    public final void initViews(View view) {
        valueText = view.findViewById(R.id.interval_text);
        cacheText = view.findViewById(R.id.cache_text);
        cacheInput = view.findViewById(R.id.cache_input);
        intervalSeekBar = view.findViewById(R.id.interval_seek_bar);
        intervalSeekBar.setOnSeekBarChangeListener(seekListener);
        cacheInput.setOnEditorActionListener((textView, actionId, event) -> handleEditorAction(textView, actionId, event));
    }

    public final void refreshCacheText() {
        long totalSeconds = presenter.getTotalSeconds();
        String text;
        // A zero or negative total shows a fixed message in place of a seconds count.
        if (totalSeconds <= 0) {
            text = "当前缓存清除间隔:0, 不会自动清除缓存";
        } else {
            text = "当前缓存清除间隔:" + totalSeconds + "s";
        }
        cacheText.setText(text);
    }

    public final void showIntervalText(float seconds) {
        String timeSecond = "性能数据采集间隔:" + seconds + "s";
        valueText.setText(timeSecond);
    }

    public final void resumePresenter() {
        presenter.reportTimer();
    }

    @Override
    public void showTimer(long intervalMilliSecond, int progress) {
        // The seconds shown come from the given milliseconds, so 2500 ms shows 2.5 s.
        this.intervalMillis = intervalMilliSecond;
        this.intervalSeconds = intervalMilliSecond / 1000f;
        this.progress = progress;
        showIntervalText(intervalSeconds);
        // setProgress notifies seekListener when the value changes, so updateInterval then
        // recomputes the interval from the progress.
        intervalSeekBar.setProgress(this.progress);
        refreshCacheText();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        // The views are looked up first, so the fields are set before the presenter can call
        // showTimer.
        attachPresenter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // Each value is handed to the presenter whenever the page leaves the foreground, in the
        // order interval, progress, cache text.
        saveInterval();
        saveProgress();
        saveCacheText();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Asks the presenter to report the current timer; in this class the views are updated only
        // through showTimer.
        resumePresenter();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
