/*
 * A dialog that picks the listen-to-book playback speed with a seek bar from 0 to 15. The bar
 * starts at the speed held by SpeechManager. formatSpeed turns each position into the multiplier
 * shown as the bar's label, and buildSpeedLabel prefixes it with a string resource for callers
 * outside the dialog. The listener gets the raw progress only when the user releases the bar;
 * nothing here stores the speed.
 */
package com.telsavo.reader.ui.audio.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;
import com.telsavo.reader.ui.read.view.SeekBarWithText;

import app.audio.control.SpeechManager;

/**
 * 听书播放倍数选择
 */

public class DialogSpeechSpeed extends BaseDialogFragment {

    public SeekBarWithText seekBar;
    public SpeedChangeListener speedListener;

    public interface SpeedChangeListener {
        void onSpeedSelected(int progress);
    }

    // Progress below 5 maps to 0.5x-0.9x, from 5 on it maps to progress / 5
    public static String formatSpeed(int progress) {
        // Worked values: 0 gives "0.5", 5 gives "1.0", 10 gives "2.0" and 15 gives "3.0"; 4 gives
        // about 0.9, and because the result is a float its string may carry rounding digits.
        if (progress >= 5) {
            return "" + ((progress * 1.0f) / 5.0f);
        } else {
            return "" + ((((progress * 1.0f) / 5.0f) / 2.0f) + 0.5f);
        }
    }

    @NonNull
    public static String buildSpeedLabel(int progress) {
        // Uses the application-wide context, so it works without a dialog instance.
        String string = TelsaVoApp.mApp.getString(R.string.speech_auto_speed);
        return string + formatSpeed(progress);
    }

    @NonNull
    public static DialogSpeechSpeed newInstance(@Nullable SpeedChangeListener listener) {
        DialogSpeechSpeed dialog = new DialogSpeechSpeed();
        dialog.setSpeedListener(listener);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = createView(R.layout.dialog_mode, 2, container);

        bindViews(root);
        setupSeekBar();

        return root;
    }

    public final void bindViews(View view) {
        this.seekBar = view.findViewById(R.id.sb_speed);
        // The maximum is set before the progress, so SeekBar clamps the stored speed to 0..15.
        this.seekBar.setMax(15);
        int speed = SpeechManager.getInstance().getSpeed();
        this.seekBar.setProgress(speed);
        ((TextView) view.findViewById(R.id.tv_speed_title)).setText(R.string.select_play_speed);
        view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_mode_bg).setBackgroundResource(R.drawable.menu_bg);
    }

    public final void setupSeekBar() {
        this.seekBar.setOnSeekBarChangeListener(new SeekBarWithText.ProgressTextListener() {
            @Override
            public String formatProgress(int progress, int max) {
                // The label shows the multiplier, not the raw progress.
                return "" + DialogSpeechSpeed.formatSpeed(progress);
            }

            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // The listener is attached after bindViews sets the initial progress, so that
                // first setProgress does not vibrate.
                DialogSpeechSpeed.this.seekBar.performHapticFeedback(0);
            }

            @Override
            public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
                // Fires once per release with the raw position, not the multiplier; a null
                // listener means the choice is ignored.
                if (DialogSpeechSpeed.this.speedListener != null && seekBar != null) {
                    DialogSpeechSpeed.this.speedListener.onSpeedSelected(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    public final void setSpeedListener(SpeedChangeListener listener) {
        this.speedListener = listener;
    }
}
