/*
 * Shows the user's month ticket count, three record rows that each open their own screen, and a
 * header that depends on a reminder fetched from ReaderApi on every resume. onCreateView builds
 * the view and wires the rows, then onResume calls loadReminder, whose callback fills
 * overdue_remind_view_stub with either the reminder header or the plain header. The reminder, the
 * count TextView, the stub and the running CountDownTimer live in fields so later callbacks,
 * clicks and onDestroyView can reach them.
 */
package com.telsavo.reader.ui.user.vote.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ReminderBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.user.vote.activity.ActivityMonthTicketConsumer;
import com.telsavo.reader.ui.user.vote.activity.ActivityMonthVoteIncome;
import com.telsavo.reader.ui.user.vote.activity.ActivityMonthVoteOverdue;

import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.util4.ActivityNavigator;
import com.telsavo.reader.user.UserInfo;
import com.telsavo.reader.account.UserManager;
import analytics.events.EventTracker;
import app.reader.core.util.stats.AnalyticsTracker;

/**
 * describe : 月票
 */
public class FragmentMonthVote extends BaseFragment {

    public RelativeLayout giveRecordLayout, voteRecordLayout, expiredRecordLayout;
    public UserInfo userInfo;
    public TextView ticketCountText;
    public ReminderBean reminder;
    /**
     * At most one timer is kept here: bindReminderOverlay cancels the old one before replacing it,
     * and onDestroyView cancels and clears it.
     */
    public CountDownTimer countDownTimer;
    public ViewStub stub;
    
    public View contentView;


    /**
     * Handles the three record rows and the reminder button; the button only gets this listener in
     * bindReminderOverlay, and only when the reminder has button text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expiredRecordLayout:
                EventTracker.trackMonthTicketClick(context, "expiredRecord");
                openActivity(ActivityMonthVoteOverdue.class);
                break;
            case R.id.giveRecordLayout:
                openActivity(ActivityMonthVoteIncome.class);
                EventTracker.trackMonthTicketClick(context, "giveRecord");
                break;
            case R.id.voteRecordLayout:
                openActivity(ActivityMonthTicketConsumer.class);
                EventTracker.trackMonthTicketClick(context, "voteRecord");
                break;
            case R.id.overdue_remind_btn:
                // reminder is set only after a successful response that has a result, so a click
                // before that does nothing.
                if (reminder != null) {
                    ActivityNavigator.open(context, reminder.getButtonLink());
                    AnalyticsTracker.trackButtonClick(TelsaVoApp.mApp, reminder.getButtonName(), "expiryTicketSelfCenter", null);
                }
                break;
        }
    }

    public static FragmentMonthVote newInstance() {
        return new FragmentMonthVote();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createView(R.layout.fragment_my_month_vote, 0, container);
        // initViews must run before bindClickListeners, which calls setOnClickListener on the
        // fields it fills.
        initViews(contentView);
        bindClickListeners();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer here keeps it from writing to the time TextView after the fragment's
        // view is gone.
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the count and the reminder when the user comes back
        // from a record screen.
        loadReminder();
    }

    public final void loadReminder() {
        userInfo = UserManager.getInstance().getUserInfo();
        // ticketCountText stays null until bindDefaultState looks it up, so on the first resume
        // only the callback path sets the count; appending "" turns the count into a String for
        // setText.
        if (ticketCountText != null) {
            ticketCountText.setText(userInfo.getMonthTicketCount() + "");
        }
        // A successful response with a non-null result shows the reminder header; a successful
        // response without a result, an unsuccessful one, or onError all fall back to the default
        // header.
        ReaderApi.getMonthTicketReminder(new SimpleResponseCallback<ZHResponse<ReminderBean>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<ReminderBean> response, int errCode) {
                if (isSuccess(response)) {
                    if (response.getResult() != null) {
                        reminder = response.getResult();
                        bindReminderOverlay();
                    } else {
                        bindDefaultState();
                    }
                } else {
                    bindDefaultState();
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<ReminderBean> response, int errCode) {
                bindDefaultState();
            }
        });
    }

    /**
     * 没有过期提醒
     */
    public final void bindDefaultState() {
        // A ViewStub inflates once and then normally leaves the hierarchy, so on later calls this
        // lookup returns null and the header inflated first stays; that is why each lookup here is
        // null-checked.
        stub = contentView.findViewById(R.id.overdue_remind_view_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.header_month_ticket);
            stub.inflate();
        }
        LinearLayout layout = contentView.findViewById(R.id.reminder_null_data);
        ticketCountText = contentView.findViewById(R.id.monthTicketCount);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        userInfo = UserManager.getInstance().getUserInfo();
        if (ticketCountText != null) {
            ticketCountText.setText(userInfo.getMonthTicketCount() + "");
        }
    }

    public final void bindClickListeners() {
        giveRecordLayout.setOnClickListener(this);
        voteRecordLayout.setOnClickListener(this);
        expiredRecordLayout.setOnClickListener(this);
    }

    /**
     * 有过期提醒
     */
    public final void bindReminderOverlay() {
        // The callback can arrive after the view is destroyed, so nothing is bound when there is
        // no view or no reminder.
        if (contentView == null || getView() == null || reminder == null) {
            return;
        }

        stub = contentView.findViewById(R.id.overdue_remind_view_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.header_month_ticket_reminder);
            stub.inflate();
        }


        TextView title = contentView.findViewById(R.id.overdue_remind_title);
        TextView content = contentView.findViewById(R.id.overdue_remind_content);
        TextView btn = contentView.findViewById(R.id.overdue_remind_btn);
        TextView time = contentView.findViewById(R.id.overdue_remind_time);
        // Each text is set only when both the view and the value are present, so an empty value
        // keeps the layout's own text.
        if (title != null && !TextUtils.isEmpty(reminder.getTitle())) {
            title.setText(reminder.getTitle());
        }
        if (content != null && !TextUtils.isEmpty(reminder.getContent())) {
            // The content is parsed as HTML, so markup in it is rendered as styled text.
            content.setText(Html.fromHtml(reminder.getContent()));
        }
        if (btn != null && !TextUtils.isEmpty(reminder.getButtonText())) {
            btn.setText(reminder.getButtonText());
            btn.setOnClickListener(this);
        }
        if (time != null) {
            // getExpireTime is treated as seconds and turned into milliseconds left; for an expiry
            // 90 seconds away this is 90000, and a tick with that much left shows 00:01:30
            // followed by the suffix.
            long expireTime = reminder.getExpireTime() * 1000L - System.currentTimeMillis();
            if (expireTime > 0) {
                // Cancelling first keeps two timers from writing to the same TextView when the
                // overlay is bound again on a later resume.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(expireTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        time.setText(formatTime(millisUntilFinished) + "过期");
                    }

                    @Override
                    public void onFinish() {
                        time.setText("已过期");
                    }
                };
                countDownTimer.start();
            } else {
                // An expiry already in the past shows the expired text at once, without starting a
                // timer.
                time.setText("已过期");
            }
        }
    }
    
    /**
     * Splits whole seconds into hours, minutes and seconds and drops leftover milliseconds;
     * 3723500 ms gives 3723 s and "01:02:03". Hours are not wrapped at 24, so 90000000 ms shows
     * "25:00:00".
     */
    public final String formatTime(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainingSeconds = seconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    /**
     * Finds the three record rows in the inflated view; bindClickListeners dereferences them
     * without null checks.
     */
    public final void initViews(View convertView) {
        giveRecordLayout = convertView.findViewById(R.id.giveRecordLayout);
        voteRecordLayout = convertView.findViewById(R.id.voteRecordLayout);
        expiredRecordLayout = convertView.findViewById(R.id.expiredRecordLayout);
    }


}
