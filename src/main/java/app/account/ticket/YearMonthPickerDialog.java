/*
 * Lets the user pick a year and month from a bottom dialog whose range runs from minDateMillis up
 * to the first day of the current month. The wanted year and month can be set before or after
 * creation: they are stored in fields, and initViews copies them into the picker once the layout
 * exists. onCreate inflates the layout, finds the views, locks dragging and then wires the
 * buttons, in that order. Confirming dismisses the dialog and passes the picker's current year and
 * month to the registered listener.
 */
package app.account.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.dialog.BaseDialogLayout;
import com.telsavo.reader.ui.user.account.AccountYearMonthPicker;

import app.ui.base.CustomDialog;

import java.util.Calendar;

public class YearMonthPickerDialog extends CustomDialog implements View.OnClickListener {

    public final Context context;
    public AccountYearMonthPicker yearMonthPicker;
    public Button cancelButton;
    public Button okButton;

    public OnYearMonthSetListener listener;
    public int year;
    public int month;

    /**
     * Lower bound handed to the picker in initViews, so a value given to setMinDate only takes
     * effect if it arrives before onCreate runs.
     */
    public long minDateMillis = 1366992000000L;

    public YearMonthPickerDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    /**
     * Assumes the root built by createLayout is a BaseDialogLayout; any other root type fails the
     * cast. Dragging is turned off so the sheet stays open until one of the two buttons is
     * pressed.
     */
    public final void disableDraggable(View view) {
        @SuppressWarnings("unchecked")
        BottomSheetBehavior<View> behavior =
                ((BaseDialogLayout) view).getBottomSheetUtils().getBottomSheetBehavior();
        if (behavior != null) {
            behavior.setDraggable(false);
        }
    }

    public final void bindClickListeners() {
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        okButton.setOnClickListener(v -> onOkClick(v));
    }

    /**
     * Must run after createLayout, because findViewById returns nothing until the layout is
     * inflated. The upper bound is today with the day set to 1; the time of day is left unchanged.
     */
    public final void initViews() {
        yearMonthPicker = findViewById(R.id.year_month_picker);
        cancelButton = findViewById(R.id.cancel_btn);
        okButton = findViewById(R.id.ok_btn);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.DAY_OF_MONTH, 1);
        yearMonthPicker.setMaxDate(today.getTimeInMillis());
        yearMonthPicker.setMinDate(minDateMillis);
        yearMonthPicker.setYearMonth(year, month);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned root is kept only so disableDraggable can reach its bottom-sheet behavior.
        View root = createLayout(R.layout.dialog_year_month_picker_layout, 2);
        initViews();
        disableDraggable(root);
        bindClickListeners();
    }

    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Before onCreate the picker is still null, so the values are only stored and initViews
        // applies them later.
        if (yearMonthPicker != null) {
            yearMonthPicker.setYearMonth(year, month);
        }
    }

    public void setOnYearMonthSetListener(OnYearMonthSetListener listener) {
        this.listener = listener;
    }

    public void setMinDate(long minDateMillis) {
        this.minDateMillis = minDateMillis;
    }

    @Override
    public void show() {
        try {
            super.show();
            // The window exists only after super.show(), so gravity, animation and full screen
            // width are applied here rather than in the constructor.
            Window window = getWindow();
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the sheet to the full display width in pixels.
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onOkClick(View v) {
        // The picker keeps its selection after dismiss, so it can still be read afterwards; with
        // no listener set, the choice is dropped.
        dismiss();
        if (listener != null) {
            int selectedYear = yearMonthPicker.getYear();
            int selectedMonth = yearMonthPicker.getMonth();
            listener.onYearMonthSet(selectedYear, selectedMonth);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnYearMonthSetListener {
        void onYearMonthSet(int year, int month);
    }
}
