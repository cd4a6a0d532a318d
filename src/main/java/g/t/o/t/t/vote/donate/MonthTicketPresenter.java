/*
 * Submits monthly ticket votes for a book and refreshes the related ticket data, reporting to a
 * MonthTicketView. voteMonthTicket lets only one submission be in flight at a time through the
 * requesting flag, and both of its callbacks clear that flag. scheduleVote waits on the main
 * thread, then fetches the ticket info, which leads to showMonthTicketInfo or showNoTicketsTip.
 * When the delay is positive it also fetches the description (posted as a VoteBackEvent),
 * refreshes the user level and posts an ErrorEvent. getSafeContext supplies the application
 * context when the view has none.
 */
package g.t.o.t.t.vote.donate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.bean.MonthTicketDesc;
import com.telsavo.reader.net.bean.MonthTicketInfo;
import com.telsavo.reader.net.bean.VoteMonthTicketResult;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import account.AccountHelper;
import app.event.ErrorEvent;
import app.event.VoteBackEvent;
import app.account.session.BasePresenter;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.shelf.LevelUpDialogs;
import app.util4.ClickUtils;
import app.toast.ToastUtils;

// 月票
public class MonthTicketPresenter extends BasePresenter<MonthTicketView> {

    /**
     * Set to true just before a submission and back to false at the start of either callback.
     * While it is true, further calls to voteMonthTicket return without sending anything.
     */
    public boolean requesting = false;
    /**
     * The latest delay passed to scheduleVote. It is only read back through getDelay.
     */
    public long undoDelay = 0L;
    // 月票回调
    public final SimpleResponseCallback<ZHResponse<MonthTicketDesc>> monthDescCallback = new SimpleResponseCallback<ZHResponse<MonthTicketDesc>>() {
        @Override
        public void onError(@Nullable ZHResponse<MonthTicketDesc> response, int status) {
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<MonthTicketDesc> response, int code) {
            // Null and unsuccessful responses are dropped without any message. A successful result
            // is broadcast on the default EventBus as a VoteBackEvent.
            if (response == null || !isSuccess(response)) {
                return;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new VoteBackEvent(response.getResult()));
        }
    };

    // 月票信息回调
    public final SimpleResponseCallback<ZHResponse<MonthTicketInfo>> monthTicketInfoCallback = new SimpleResponseCallback<ZHResponse<MonthTicketInfo>>() {

        // Among failures, only responses matching isEmptyMessage show the no-tickets tip. Other
        // failures are silent.
        @Override
        public void onSuccess(@Nullable ZHResponse<MonthTicketInfo> response, int code) {
            if (response == null || !isSuccess(response)) {
                if (isEmptyMessage(response)) {
                    getView().showNoTicketsTip();
                }
                return;
            }
            // Only a successful, non-null response gets this far, so the view gets the info only
            // on success.
            getView().showMonthTicketInfo(response.getResult());
        }

        @Override
        public void onError(@Nullable ZHResponse<MonthTicketInfo> response, int status) {
        }
    };

    public MonthTicketPresenter(MonthTicketView view) {
        super(view);
    }

    public static Context safeContextOf(MonthTicketPresenter presenter) {
        return presenter.getSafeContext();
    }

    @Override
    public Class<MonthTicketView> getViewClass() {
        return MonthTicketView.class;
    }

    public void scheduleVote(final int bookId, final long delayTimeMillis) {
        undoDelay = delayTimeMillis;
        // Posting to the main looper runs the delayed work on the UI thread, whichever thread
        // calls this. Each call posts its own runnable, and earlier ones are not cancelled.
        Handler delayVoteHandler = new Handler(Looper.getMainLooper());
        delayVoteHandler.postDelayed(() -> submitVote(bookId, delayTimeMillis), delayTimeMillis);
    }

    private void submitVote(int bookId, long undoDelay) {
        ReaderApi.getMonthTicketInfo(bookId, monthTicketInfoCallback);
        // With a delay of 0 only the ticket info is refreshed. With 3000, the description fetch,
        // the level refresh and the ErrorEvent also run, all after three seconds.
        if (undoDelay > 0) {
            ReaderApi.getMonthTicketDesc(bookId, monthDescCallback);
            AccountHelper.refreshUserLevel();
            org.greenrobot.eventbus.EventBus.getDefault().post(new ErrorEvent());
        }
    }

    public void voteMonthTicket(int bookId, int voteCount, int ydCount, String bookName) {
        if (isRequesting()) {
            return;
        }
        setRequesting(true);
        ReaderApi.submitVoteMonthTicket(bookId, voteCount, bookName, new SimpleResponseCallback<ZHResponse<VoteMonthTicketResult>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<VoteMonthTicketResult> response, int status) {
                // The flag is cleared before the null check, so a null response still allows the
                // next vote.
                setRequesting(false);
                if (response == null) {
                    return;
                }
                try {
                    if (isSuccess(response)) {
                        getView().updateVoteCount(voteCount);
                        if (response.getResult() != null) {
                            // The level-up notice is shown only when the response carries a
                            // result.
                            LevelUpDialogs.show(ClickUtils.getContext(MonthTicketPresenter.this.getContext()), response.getResult().bookFansLevelUpNotice);
                        }
                    } else if (response.getResult() != null) {
                        // A non-success response with a result shows the server's toast text. One
                        // without a result shows nothing.
                        ToastUtils.showLongWithAppContext(response.getResult().toast);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@Nullable ZHResponse<VoteMonthTicketResult> response,int status) {
                setRequesting(false);
                // The server's toast text is preferred when it is non-empty. Otherwise this string
                // resource is shown.
                String defaultError = getSafeContext().getResources().getString(2131822431);
                String showText = null;
                if (response != null && response.getResult() != null && !TextUtils.isEmpty(response.getResult().toast)) {
                    showText = response.getResult().toast;
                }
                if (TextUtils.isEmpty(showText)) {
                    showText = defaultError;
                }
                Toast.makeText(getSafeContext(), showText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final Context getSafeContext() {
        Context context = getContext();
        // Falls back to the application context when getContext() returns null, so resource
        // lookups and toasts still have a context.
        return context == null ? TelsaVoApp.mApp : context;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean state) {
        requesting = state;
    }

    public long getDelay() {
        return undoDelay;
    }
}
