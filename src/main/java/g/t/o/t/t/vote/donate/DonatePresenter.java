/*
 * Loads and submits donations of tickets to a book, and reports the results to a DonateView.
 * loadDonateInfo sends the fetched info through donateCallback, which picks one of three outcomes:
 * show the info, show the no-tickets tip, or fall through to isNotImplemented. donate records a
 * click event and sends the vote. In the callback, a response matching isNotImplemented opens a
 * pay page, while a successful one updates the view, shows any level-up notice, refreshes the
 * monthly ticket description through monthTicketCallback and posts a TitleEvent. Then
 * showDonateResult picks between a toast and a task-tips dialog.
 */
package g.t.o.t.t.vote.donate;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telsavo.reader.net.bean.DonateReturnBean;
import com.telsavo.reader.net.bean.DonateTicketInfo;
import com.telsavo.reader.net.bean.MonthTicketDesc;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.net.response.ZHResponseVote;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.event.TitleEvent;
import app.event.VoteBackEvent;
import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.pay.poll.PayHelper;
import app.shelf.LevelUpDialogs;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.util.unicode.ActivityProvider;

import java.util.HashMap;

public class DonatePresenter extends BasePresenter<DonateView> {

    /**
     * Carried by the TitleEvent that is posted after each successful donation.
     */
    public static String DONATE_TAG = "DONATE_VIEW";

    // 月票回调
    public final SimpleResponseCallback<ZHResponse<MonthTicketDesc>> monthTicketCallback = new SimpleResponseCallback<ZHResponse<MonthTicketDesc>>() {
        @Override
        public void onError(@Nullable ZHResponse<MonthTicketDesc> response, int status) {
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<MonthTicketDesc> response, int code) {
            // Null and unsuccessful responses are dropped without any message. A successful result
            // is broadcast on the default EventBus, so only registered subscribers see it.
            if (response == null || !isSuccess(response)) {
                return;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new VoteBackEvent(response.getResult()));
        }
    };

    // 捐赠回调
    public final LegacyApiCallback<ZHResponse<DonateTicketInfo>> donateCallback = new LegacyApiCallback<ZHResponse<DonateTicketInfo>>() {

        @Override
        public void onError(Throwable t) {

        }

        @Override
        public void onSuccess(ZHResponse<DonateTicketInfo> response) {
            // Any exception from the checks or the view calls is printed and swallowed, so the
            // callback never throws.
            try {
                if (isSuccess(response)) {
                    getView().showDonateInfo(response.getResult());
                } else if (isBadGateway(response)) {
                    getView().showNoTicketsTip();
                } else {
                    // The return value is ignored here, so this branch only does whatever
                    // isNotImplemented itself does.
                    isNotImplemented(response);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    public DonatePresenter(DonateView view) {
        super(view);
    }

    @Override
    public Class<DonateView> getViewClass() {
        return DonateView.class;
    }

    public void loadDonateInfo(int bookId) {
        ReaderApi.getDonateTicket(bookId, donateCallback);
    }

    public void donate(final Context context, final int bookId, int indexOfBook, final int voteCount, final boolean showTips, String bookName, final Integer recType) {
        HashMap<String, Object> params = new HashMap<>();
        // The book index is tracked under the key click_menu.
        params.put("click_menu", indexOfBook);
        EventTracker.trackClick(TelsaVoApp.mApp, "donate", "donate",null, params);

        ReaderApi.donateVote(bookId, indexOfBook, voteCount, bookName, new LegacyApiCallback<ZHResponseVote<DonateReturnBean>>() {
            @Override
            public void onError(Throwable e) {
                // A failed request shows a fixed string resource as a toast.
                ToastUtils.showLong(context, context.getResources().getString(2131821131));
            }

            @Override
            public void onSuccess(ZHResponseVote<DonateReturnBean> response) {
                try {
                    if (null == response) {
                        // A null response gets the same toast as a failed request.
                        onError(null);
                        return;
                    }

                    // This check comes before isSuccess, so a matching response opens the pay web
                    // page built from indexOfBook, bookId and recType instead of running the
                    // success steps.
                    if (isNotImplemented(response)) {
                        String payUrl = PayHelper.buildPayUrl(indexOfBook, bookId, recType);
                        ActivityCommonWebView.startWithUrl(context, payUrl);
                    } else if (isSuccess(response)) {
                        getView().updateVoteCount(indexOfBook);
                        LevelUpDialogs.show(context, response.getResult().getBookFansLevelUpNotice());
                        // Refreshes the monthly ticket description. The shared callback posts the
                        // result as a VoteBackEvent.
                        ReaderApi.getMonthTicketDesc(bookId, DonatePresenter.getMonthTicketCallback(DonatePresenter.this));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TitleEvent(DONATE_TAG));
                    }
                    // Runs for every non-null response, including unsuccessful ones and those that
                    // opened the pay page.
                    showDonateResult(context, showTips, response);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public final void showDonateResult(Context context, boolean showTips, ZHResponseVote<DonateReturnBean> response) {
                DonateReturnBean result = null;
                if(response!=null){
                    result = response.getResult();
                }

                // Without a result body there is nothing to show, so neither a toast nor a dialog
                // appears.
                if(result==null){
                    return;
                }
                FragmentActivity activity = ActivityProvider.findActivity(context);
                FragmentManager fragmentManager =  null;
                if(activity!=null){
                    fragmentManager = activity.getSupportFragmentManager();
                }
                // The toast is the fallback. The task-tips dialog needs all three conditions: tips
                // are wanted, a FragmentManager is reachable from the context, and the response
                // succeeded.
                if(!showTips || fragmentManager == null || !isSuccess(response)){
                    ToastUtils.showLong(context, result.getToast());
                    return;
                }

                TaskToastTips taskTips = result.getTaskTips();
                if(taskTips!=null){
                    // The dialog replaces the toast only when the result has task tips.
                    ToastUtils.showDialog(fragmentManager, taskTips.getDesc(), taskTips.getIcon());
                }else {
                    ToastUtils.showLong(context, result.getToast());
                }
            }
        });
    }

    /**
     * A static accessor that gives the inner callback to the donate success path. It returns the
     * raw type.
     */
    public static SimpleResponseCallback getMonthTicketCallback(DonatePresenter presenter) {
        return presenter.monthTicketCallback;
    }
}
