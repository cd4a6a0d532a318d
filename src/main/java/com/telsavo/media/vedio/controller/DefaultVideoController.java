/*
 * Drives the default playback overlay, which is made of a control panel, top bar, play button,
 * thin progress bar, buffering spinner, error view and mobile-data tip. Player callbacks from the
 * base class such as play, pause, startBuffer or error pick a visibility set through
 * setStateViews. Clicks and seek-bar drags become calls on the shared MediaPlayerManager.
 * changeControllerState shows the panel and lets hideTask hide it after five seconds. Progress
 * arrives through onTaskRuntime and updateProgressBar, and isSeeking stops those updates from
 * fighting a user drag.
 */
package com.telsavo.media.vedio.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.media.R;
import com.telsavo.media.vedio.base.BaseVideoController;

import lib.core.media.player.manager.MediaPlayerManager;
import g.t.j.util.Logger;
import g.t.j.util.MediaUtils;
import g.t.j.util.RotationAnimator;

/**
 * 默认的播放控制器
 */
public class DefaultVideoController extends BaseVideoController implements SeekBar.OnSeekBarChangeListener {

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, onTaskRuntime leaves
     * the time labels and seek bar position alone so the thumb follows the finger.
     */
    public boolean isSeeking = false;
    public Logger logger = Logger.getInstance("BaseVideoController");
    public View topBar, errorView, mobileTipView,  controlPanel;
    public TextView titleView, currentTimeView, totalTimeView;
    public ImageView playButton, bufferIcon,playButtonIcon;
    public SeekBar seekBar;
    public ProgressBar progressBar;
    public RotationAnimator fadeHelper;

    /**
     * Last playback position reported by onTaskRuntime; the continue_play button resumes from it,
     * and release resets it to 0.
     */
    public long playPosition;

    public DefaultVideoController(@NonNull Context context) {
        this(context, null);
    }

    public DefaultVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.default_video_controller, this);
        topBar = findViewById(R.id.top_bar);
        controlPanel = findViewById(R.id.control_panel);
        errorView = findViewById(R.id.error_view);
        mobileTipView = findViewById(R.id.mobile_tip_view);
        View mRePlay = findViewById(R.id.replay);
        View mRetry = findViewById(R.id.retry);
        playButtonIcon = findViewById(R.id.play_button_icon);
        titleView = findViewById(R.id.title_view);
        currentTimeView = findViewById(R.id.current_time_view);
        totalTimeView = findViewById(R.id.total_time_view);
        progressBar = findViewById(R.id.progress_bar);
        bufferIcon = findViewById(R.id.buffer_icon);
        seekBar = findViewById(R.id.seek_bar);
        playButton = findViewById(R.id.play_button);
        // One listener serves all five buttons and branches on the view id; controllerListener
        // comes from the base class and may be null, so each delegation is guarded.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.continue_play) {
                    MediaPlayerManager.getInstance().startPlay(playPosition);//跳到上次播放位置
                } else if (viewId == R.id.replay) {
                    MediaPlayerManager.getInstance().setReplay(true);
                    MediaPlayerManager.getInstance().startPlay(0);
                } else if (viewId == R.id.retry) {
                    if (controllerListener != null) {
                        controllerListener.onRetry();
                    }
                } else if (viewId == R.id.play_button) {
                    // When the manager reports play state 3, the click is handed to the listener
                    // rather than toggling playback; any other state toggles between playing and
                    // paused.
                    if (MediaPlayerManager.getInstance().getPlayState() == 3) {
                        if (controllerListener != null) {
                            controllerListener.onPlayClick();
                        }
                    } else {
                        MediaPlayerManager.getInstance().playOrPause();
                    }
                } else if (viewId == R.id.play_button_icon) {
                        if (controllerListener != null) {
                            controllerListener.onPlayIconClick(null);
                        }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        mRePlay.setOnClickListener(onClickListener);
        mRetry.setOnClickListener(onClickListener);
        playButton.setOnClickListener(onClickListener);
        findViewById(R.id.continue_play).setOnClickListener(onClickListener);
        playButtonIcon.setOnClickListener(onClickListener);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Posted by changeControllerState to auto-hide the controls: it hides the panel, top bar and
     * play button and brings back the thin progress bar in their place.
     */
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (controlPanel != null) {
                controlPanel.setVisibility(INVISIBLE);
            }
            if (topBar != null) {
                topBar.setVisibility(INVISIBLE);
            }
            if (progressBar != null){
                progressBar.setVisibility(VISIBLE);
            }
            if (playButton != null){
                playButton.setVisibility(INVISIBLE);
            }
        }
    };

    /**
     * Applies one visibility to the panel, the play button and, in screen mode 1 only, the top
     * bar. It first cancels any pending hideTask so a scheduled hide cannot undo this change.
     * Hiding also shows the thin progress bar, while showing leaves that bar as it is.
     */
    private void setControlsVisibility(int visibility) {
        removeCallbacks(hideTask);
        if (controlPanel != null) {
            controlPanel.setVisibility(visibility);
        }
        if (screenMode == 1) {
            if (topBar != null) {
                topBar.setVisibility(visibility);
            }
        }
        if (INVISIBLE == visibility && progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (playButton != null){
            playButton.setVisibility(visibility);
        }
    }

    @Override
    public void release() {
        super.release();
        // With the view references nulled, methods that null-check them skip their view updates
        // after release.
        topBar = null;
        controlPanel = null;
        errorView = null;
        mobileTipView = null;
        titleView = null;
        currentTimeView = null;
        totalTimeView = null;
        progressBar = null;
        bufferIcon = null;
        seekBar = null;
        playButton = null;
        isSeeking = false;
        playPosition = 0;
    }


    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public synchronized void play() {
        logger.debug("play：" + screenMode);
        if (playButton != null) {
            playButton.setImageResource(R.drawable.play_button_playing);
        }
        // Modes 0 and 1 both hide the spinner, error and mobile views and show the thin progress
        // bar when the controls are hidden; any other mode changes only the button image.
        if (screenMode == 0) {
            setStateViews(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        } else if (screenMode == 1) {
            setStateViews(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        }
    }

    @Override
    public void updatePlayIcon(int state) {
        if(playButtonIcon != null){
            if (state == 0){
                playButtonIcon.setImageResource(R.drawable.play_icon_normal);
            }else{
                playButtonIcon.setImageResource(R.drawable.play_icon_selected);
            }
        }
    }

    @Override
    public void pause() {
        logger.debug("pause：" + screenMode);
        if (playButton != null){
            playButton.setImageResource(R.drawable.play_button_paused);
        }

        // Pausing brings up the controls and cancels any pending auto-hide, so they stay up until
        // something else hides them; all state views, the thin progress bar included, are then
        // hidden.
        setControlsVisibility(VISIBLE);
        if (screenMode == 0){
            setStateViews(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }else if (screenMode == 1){
            setStateViews(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }
    }

    @Override
    public void mobileWorkTips() {
        logger.debug("mobileWorkTips：" + screenMode);
        setControlsVisibility(INVISIBLE);
        setStateViews(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    @Override
    public void startBuffer() {
        logger.debug("startBuffer：" + screenMode);
        // Showing the spinner starts its rotation and hides the play button; the thin progress bar
        // appears only if the control panel is hidden.
        setStateViews(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void repeatPlay() {
        logger.debug("repeatPlay：" + screenMode);
        if (playButton != null) {
            playButton.setImageResource(R.drawable.play_button_playing);
        }
        if (screenMode == 0) {
            setStateViews(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        } else if (screenMode == 1) {
            setStateViews(INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        }
        // Unlike play, a replay also shows the controls and schedules their auto-hide, since
        // istouch is false.
        changeControllerState(screenMode, false);
    }


    @Override
    public void error(int errorCode, String errorMessage) {
        logger.debug("error,errorMessage:" + errorMessage + ",SCRREN:" + screenMode);
        if (playButton != null){
            playButton.setImageResource(R.drawable.play_button_paused);
        }
        setControlsVisibility(INVISIBLE);
        setStateViews(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    public void updateProgressBar(long totalDurtion, long currentDurtion, int buffPercentage) {
        // Nothing is drawn until a positive total is known, which also avoids dividing by zero.
        // The position is scaled to thousandths, so 30000 of 120000 gives 0.25 * 1000 = 250. A
        // buffered 40 percent becomes 400. Secondary progress only grows, so a lower report cannot
        // pull it back.
        if (totalDurtion > 0) {
            if (progressBar != null) {
                if (currentDurtion > -1) {
                    progressBar.setProgress((int) (((float) currentDurtion / (float) totalDurtion) * 1000));
                    if (progressBar != null) {
                        int secondProgress = progressBar.getSecondaryProgress();
                        if (secondProgress < buffPercentage * 10) {
                            progressBar.setSecondaryProgress(buffPercentage * 10);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTaskRuntime(long totalDurtion, long currentDurtion, int buffPercentage) {
        if (totalDurtion > 0) {
            logger.debug("播放实时进度-->onTaskRuntime-->totalDurtion:" + totalDurtion + ",currentDurtion:" + currentDurtion);
            // The position is stored before the isSeeking check, so continue_play has the latest
            // value even during a drag.
            playPosition = currentDurtion;
            if (!isSeeking) {
                if (totalTimeView != null) {
                    totalTimeView.setText(MediaUtils.formatDuration(totalDurtion));
                    currentTimeView.setText(MediaUtils.formatDuration(currentDurtion));
                }
            }
            // Seek bar progress is a whole percent: 45000 of 90000 gives 0.5 * 100 = 50, with the
            // float division keeping the fraction until the cast truncates it.
            int progress = (int) ((float) currentDurtion / (float) totalDurtion * 100);//计算出实时的播放进度百分比
            if (seekBar != null) {
                // Buffered progress is copied here only once it reports 100 or more and exceeds
                // the current secondary value; partial buffering reaches the seek bar through
                // onBufferingUpdate.
                if (buffPercentage >= 100) {
                    if (seekBar.getSecondaryProgress() < buffPercentage) {
                        seekBar.setSecondaryProgress(buffPercentage);
                    }
                }
                if (!isSeeking) {
                    seekBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void readyPlaying() {
        logger.debug("readyPlaying：" + screenMode);
        setControlsVisibility(INVISIBLE);
        setStateViews(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Zero or negative percents are ignored. Once the secondary progress reaches 100 it is
        // frozen, so a smaller later report cannot shrink a fully buffered bar; below 100 each
        // report overwrites it, up or down.
        if (percent > 0) {
            logger.debug("onBufferingUpdate-->percent-->" + percent);
            if (seekBar != null) {
                int oldPercent = seekBar.getSecondaryProgress();
                if (oldPercent < 100) {
                    seekBar.setSecondaryProgress(percent);
                }
            }
        }
    }

    @Override
    public void reset() {
        logger.debug("reset：" + screenMode);
        // Returns every view to its idle look: the controls and state views are hidden, both time
        // labels read 00:00, both bars are at zero, and the play button is visible with the paused
        // image.
        setControlsVisibility(INVISIBLE);
        setStateViews(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        if (totalTimeView != null) {
            totalTimeView.setText("00:00");
            currentTimeView.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setSecondaryProgress(0);
            seekBar.setProgress(0);
        }
        if (progressBar != null) {
            progressBar.setSecondaryProgress(0);
            progressBar.setProgress(0);
        }
        if (playButton != null) {
            playButton.setImageResource(R.drawable.play_button_paused);
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * A touch while the panel is up simply hides it. Otherwise the panel and play button are
     * shown, plus the top bar in mode 1, the thin progress bar is hidden, and hideTask is reposted
     * for 5000 ms. The earlier callback is removed first, so only one hide is pending and each
     * call restarts the timer.
     */
    @Override
    public void changeControllerState(final int screen_mode, final boolean istouch) {
        if (controlPanel == null)
            return;
        logger.debug("changeControllerState-->" + screen_mode + ",isInterceptIntent:" + istouch);
        //只是拦截时间不是数据更新时;
        if (istouch && controlPanel.getVisibility() == VISIBLE){
            setControlsVisibility(INVISIBLE);
            return;
        }
        removeCallbacks(hideTask);
        if (controlPanel.getVisibility() != VISIBLE) {
            controlPanel.setVisibility(VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (screen_mode == 1 && topBar.getVisibility() != VISIBLE) {
            topBar.setVisibility(VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
        postDelayed(hideTask, 5000);
    }

    /**
     * Sets the four state views in order: loading spinner, thin progress bar, error view and
     * mobile-data tip. The RotationAnimator is created on first use, and a visible spinner also
     * hides the play button.
     */
    private void setStateViews(int loading, int start, int error, int mobile) {
        if (bufferIcon != null) {
            bufferIcon.setVisibility(loading);
            if (fadeHelper == null) {
                fadeHelper = new RotationAnimator();
            }
            if (loading == VISIBLE) {
                fadeHelper.startRotation(bufferIcon);
                playButton.setVisibility(INVISIBLE);
            } else {
                if (fadeHelper != null)
                    fadeHelper.stopRotation();
            }
        }

        if (progressBar != null) {
            // Showing the thin progress bar is skipped while the control panel is visible, so the
            // bar never overlaps the panel; hiding always applies.
            if (start == VISIBLE) {
                if (controlPanel != null && controlPanel.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(start);
                }
            } else {
                progressBar.setVisibility(start);
            }
        }

        if (errorView != null) errorView.setVisibility(error);

        if (mobileTipView != null) mobileTipView.setVisibility(mobile);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label, which shows the time under the thumb without seeking
        // yet: progress 50 of a 120000 total gives 50 * 120000 / 100 = 60000, with the int
        // progress promoted to long for the multiply.
        if (fromUser) { //只在手指拖动时起作用
            long totalDurtion = MediaPlayerManager.getInstance().getDuration();
            if (totalDurtion > 0) {//只有在进行了duration后，seek才有时间显示
                currentTimeView.setText(MediaUtils.formatDuration(progress * totalDurtion / 100));
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Raising the flag first stops onTaskRuntime from moving the thumb, and showing the
        // controls cancels the pending auto-hide for the whole drag.
        isSeeking = true;
        setControlsVisibility(VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        // Unless the manager reports play state 2, the controls are shown again with a fresh
        // auto-hide timer.
        if (MediaPlayerManager.getInstance().getPlayState() != 2) {
            changeControllerState(screenMode, false);
        }
        long totalDurtion = MediaPlayerManager.getInstance().getDuration();
        // The seek happens only here, on release, converting the percent back to a position the
        // same way as onProgressChanged; with no known duration nothing is sought.
        if (totalDurtion > 0) {//只有在进行了duration后，seek才生效
            long position = seekBar.getProgress() * totalDurtion / 100;
            MediaPlayerManager.getInstance().seekTo(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void startHorizontal() {
        logger.debug("startHorizontal");
        // Passing 1 rather than screenMode makes the top bar part of the controls shown here.
        changeControllerState(1, false);
    }

    @Override
    public void startSeek() {
        logger.debug("startSeek：" + screenMode);
        // A seek shows only the spinner, which hides the play button, and hides the thin progress
        // bar until a later state callback restores it.
        setStateViews(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }
}
