/*
 * The click handler on the confirmation page, given a status when built. For status 0 it runs one
 * purchase request through a ZhAsyncTask: the loading view is shown first, the request for the
 * page's chaptersToBuy runs in doInBackground, and onPostExecute updates the balance and the
 * result. The page is closed after every reply, successful or not.
 */
package com.telsavo.reader.ui.buy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.response.BalanceBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.RechargeActivity;

import app.toast.ToastUtils;
import app.util4.ZhAsyncTask;

/**
 * Status 0 buys the chapters of the order (with the auto-order choice) and closes the page with
 * RESULT_OK; any other status opens the recharge page (request 6).
 */
class ConfirmOrderClickListener implements View.OnClickListener {
    private final ActivityBuyChapterConfirm activity;
    private final int status;

    ConfirmOrderClickListener(ActivityBuyChapterConfirm activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        if (status != 0) {
            activity.startActivityForResult(new Intent(activity, RechargeActivity.class), 6);
            return;
        }
        // Read from the switch at click time and captured, so the task sends the choice made
        // before it started.
        final boolean autoOrder = activity.autoOrderSwitch.isChecked();
        new ZhAsyncTask<Void, Void, ZHResponse<BalanceBean>>() {
            @Override
            public void onPreExecute() {
                activity.showLoading();
            }

            @Override
            public ZHResponse<BalanceBean> doInBackground(Void... params) {
                try {
                    return activity.downloader.buyChapters(activity.bookId,
                            LoadConfirmTask.chapterIds(activity.chaptersToBuy), autoOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown exception becomes a null response, which the handler reports as a
                    // network error.
                    return null;
                }
            }

            @Override
            public void onPostExecute(ZHResponse<BalanceBean> response) {
                // Success needs code 200 and afford 1; the returned balance is then stored, and
                // RESULT_OK tells the caller the chapters are bought.
                if (response != null && response.getCode() == 200 && response.getResult().getAfford() == 1) {
                    RunTimeAccount.getInstance(activity.appContext).updateBalance((long) response.getResult().getBalance());
                    ToastUtils.showShort(activity.appContext, "订阅成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    ToastUtils.showShort(activity.appContext, response == null ? "网络异常，请稍后重试" : "订阅失败");
                    activity.finish();
                }
            }
        }.execute();
    }
}
