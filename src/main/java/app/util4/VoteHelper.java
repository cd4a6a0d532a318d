/*
 * Sends book vote and ticket requests through ReaderApi and turns the asynchronous replies into
 * toasts, EventBus posts of TabEvent and TitleEvent, level-up dialogs and dialog dismissal.
 * showVoteDialog is the entry point from a JSON element: it picks either the month-ticket flow or
 * the numbered vote flow and builds a two-button dialog with
 * DialogUtils.showMessageDialogWithButtons. That dialog's confirm button reaches the callback's
 * onShow and its cancel button reaches onDismiss. Those callbacks call submitMonthTicketVote or
 * voteAndDismiss, passing the Dialog so the network callback can close it after a reply.
 */
package app.util4;

import app.util5.NetworkUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.DonateReturnBean;
import com.telsavo.reader.net.bean.VoteMonthTicketResult;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.net.response.ZHResponseVote;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;

import app.constant.ApiUrls;
import app.event.TabEvent;
import app.event.TitleEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.pay.poll.PayHelper;
import app.shelf.LevelUpDialogs;
import app.shelf.dialog.DialogStateCallback;
import app.toast.ToastUtils;

import org.json.JSONObject;

public class VoteHelper {

    /**
     * Alias for submitVote; the dismissal happens in submitVote's success path.
     */
    public static void voteAndDismiss(Context context, Dialog dialog, int bookId, int numbers, int rewardFrom) {
        submitVote(context, dialog, bookId, numbers, rewardFrom);
    }

    public static void submitVote(Context context, Dialog dialog, int bookId, int numbers, int rewardFrom) {
        ReaderApi.donateVote(bookId, numbers, rewardFrom, "", new LegacyApiCallback<ZHResponseVote<DonateReturnBean>>() {
            @Override
            public void onSuccess(ZHResponseVote<DonateReturnBean> result) {
                try {
                    if (result != null) {
                        // The reply is sorted by predicates. isNotImplemented opens the payment
                        // web page for numbers, and isSuccess posts a TitleEvent and shows any
                        // level-up notice. An internal or timeout error shows the server message
                        // and returns early, so no TabEvent is posted and the dialog stays open.
                        if(isNotImplemented(result)){
                            String url = String.format(ApiUrls.payAmountUrlFormat, numbers, "1");
                            PayHelper.passThrough(url);
                            ActivityCommonWebView.startWithUrl(context, url);
                        }else if(isSuccess(result)){
                            org.greenrobot.eventbus.EventBus.getDefault().post(new TitleEvent(""));
                            LevelUpDialogs.show(context, result.getResult().getBookFansLevelUpNotice());
                        }else if(isInternalError(result) || isTimeoutError(result)){
                            ToastUtils.showLong(context,result.getMessage());
                            return;
                        }
                        // Reached after the pay-page case, the success case and any unmatched
                        // code: listeners get the code and vote count, the dialog is closed if
                        // still showing, and the result's toast text is shown.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TabEvent(result.getCode(), result.getVoteNum()));
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        ToastUtils.showLong(context,result.getResult().getToast());
                    }else{
                        // A null reply is handled like a request failure and shows the
                        // vote-failure toast.
                        onError(null);
                    }
                } catch (Exception e) {
                    // Exceptions while handling the reply, for example from a null inner result,
                    // are printed and swallowed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                String errMsg = context.getResources().getString(R.string.tip_vote_fail);
                ToastUtils.showLong(context,errMsg);
            }
        });
    }

    /**
     * Any non-null reply posts a TabEvent with its code; a null reply does nothing at all.
     */
    public static void donateMonthTicket(Context context, int bookId, int tickets, int numbers) {
        ReaderApi.submitDonate(bookId, tickets, 0, "", new LegacyApiCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> result) {
                if (result != null) {
                    try {
                        String toast = result.getResult();
                        int code = result.getCode();
                        // On code 200 the server text is replaced by a local message whose
                        // remaining count is numbers - tickets. With 10 held and 3 given, it
                        // reports 3 given and 7 left.
                        if (code == 200) {
                            toast = "您给本书投了" + tickets + "张推荐票，账户剩余" + (numbers - tickets) + "张";
                        }
                        ToastUtils.showLong(context,toast);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TabEvent(code));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showLong(context,context.getResources().getString(R.string.tip_donate_fail));
            }
        });
    }

    public static void showVoteDialog(Context context, JSONObject element) {
        // optInt returns 0 for a missing key. A non-null "tickets" key selects the month-ticket
        // flow; otherwise numbers, balance and rewardFrom drive the numbered vote. context must be
        // an Activity, since it is cast for DialogUtils.
        int bookId = element.optInt("bookId");
        if(!element.isNull("tickets")){
            int tickets = element.optInt("tickets");
            // With no tickets left, a TabEvent with code -1 is posted and no dialog is shown.
            if (tickets <= 0) {
                Toast.makeText(context, "您的账户剩余保底月票不足", Toast.LENGTH_SHORT).show();
                org.greenrobot.eventbus.EventBus.getDefault().post(new TabEvent(-1));
                return;
            }
            String content = "您有" + tickets + "张剩余月票";
            // Confirm ("投全部") maps to onShow and votes every ticket; cancel ("投一张") maps to
            // onDismiss and votes one. With 5 tickets these send 5, leaving 0, or 1, leaving 4.
            DialogUtils.showMessageDialogWithButtons((Activity) context, "请选择投票数量", content, "投一张",
                    "投全部", new DialogStateCallback() {
                        @Override
                        public void onShow(Dialog dialog) {
                            submitMonthTicketVote(context, dialog, bookId, tickets, tickets);
                        }

                        @Override
                        public void onDismiss(Dialog dialog) {
                            submitMonthTicketVote(context, dialog, bookId, 1, tickets);
                        }
                    });
        }else{
            int numbers = element.optInt("numbers");
            int balance = element.optInt("balance");
            int rewardFrom = element.optInt("rewardFrom");
            String numberText = numbers + context.getResources().getString(R.string.vote_hao);
            String content = context.getResources().getString(R.string.balance) + balance + context.getResources().getString(R.string.vote_hao);
            // When the balance cannot cover numbers, the dialog offers a recharge instead: confirm
            // opens the pay page for numbers with the bookId appended to the query, then closes
            // the dialog.
            if (balance < numbers) {
                String title = context.getResources().getString(R.string.confirm_recharge) + numberText;
                DialogUtils.showMessageDialogWithButtons((Activity) context, title, content, "取消", "去充值", new DialogStateCallback() {
                    @Override
                    public void onShow(Dialog dialog) {
                        String url = String.format(ApiUrls.payAmountUrlFormat, numbers, "1") + "&bookId=" + bookId;
                        PayHelper.passThrough(url);
                        ActivityCommonWebView.startWithUrl(context, url);
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                String title = context.getResources().getString(R.string.confirm_vote) + numberText;
                DialogUtils.showMessageDialogWithButtons((Activity) context, title, content, "取消", "确定", new DialogStateCallback() {
                    @Override
                    public void onShow(Dialog dialog) {
                        // Offline, a toast is shown and the dialog is left open; only an online
                        // confirm sends the vote, and the dialog closes on a successful reply.
                        if (NetworkUtils.isDisconnected(context)) {
                            String noNetErr = context.getResources().getString(R.string.no_network_and_try_again);
                            Toast.makeText(context, noNetErr, Toast.LENGTH_SHORT).show();
                        } else {
                            voteAndDismiss(context, dialog, bookId, numbers, rewardFrom);
                        }
                    }

                    @Override
                    public void onDismiss(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * balance is used only to compute the remaining count in the fallback message.
     */
    public static void submitMonthTicketVote(Context context, Dialog mDialog, int bookId, int numbers, int balance) {
        ReaderApi.submitVoteMonthTicket(bookId, numbers, "", new LegacyApiCallback<ZHResponse<VoteMonthTicketResult>>() {
            @Override
            public void onSuccess(ZHResponse<VoteMonthTicketResult> result) {
                if (result != null) {
                    try {
                        int code = result.getCode();
                        String toast = "";
                        if (result.getResult() != null) {
                            toast = result.getResult().toast;
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TabEvent(code));
                        // The local message is built only on code 200 when the result exists but
                        // its toast is null. With no result object, toast stays "" and no fallback
                        // text is built.
                        if (code == 200 && toast == null) {
                            toast = "您给本书投了" + numbers + "张保底月票，账户剩余" + (balance - numbers) + "张";
                        }
                        if (toast != null) {
                            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                        }
                        if (result.getResult() != null) {
                            LevelUpDialogs.show(context, result.getResult().bookFansLevelUpNotice);
                        }

                        // A TitleEvent is posted unless the dialog is a VoteDialog; a null dialog
                        // also posts it, since instanceof is false for null.
                        if (!(mDialog instanceof VoteDialog)) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new TitleEvent(""));
                        }
                        if (mDialog != null) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                String errMsg = context.getResources().getString(R.string.tip_vote_month_ticket_fail);
                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
