/*
 * Fetches the cost of the selected chapters for ActivityBuyChapterConfirm and writes the reply
 * into the activity's fields before showing the order screen. chapterIds turns the selection into
 * the id string the balance request takes. doInBackground runs that request, and onPostExecute
 * copies auto-order, balance, total cost and chapter count onto the activity.
 */
package com.telsavo.reader.ui.buy;

import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.BalanceBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.toast.ToastUtils;
import app.util4.ZhAsyncTask;

/**
 * Asks the server what the selected chapters cost against the balance, then shows the summary
 * (status 0) or the recharge prompt (status 1). A failed check closes the page.
 */
class LoadConfirmTask extends ZhAsyncTask<Void, Void, BalanceBean> {
    private final ActivityBuyChapterConfirm activity;

    LoadConfirmTask(ActivityBuyChapterConfirm activity) {
        this.activity = activity;
    }

    /**
     * Joins ids with commas, adding the separator only once something is already in the builder.
     * Chapters with ids 12, 15 and 20 give "12,15,20"; an empty selection gives an empty string.
     */
    static String chapterIds(Iterable<ChapterBean> chapters) {
        StringBuilder ids = new StringBuilder();
        for (ChapterBean bean : chapters) {
            ids.append(ids.length() == 0 ? "" : ",").append(bean.getChapterId());
        }
        return ids.toString();
    }

    @Override
    public void onPreExecute() {
        activity.showLoading();
    }

    @Override
    public BalanceBean doInBackground(Void... params) {
        try {
            ZHResponse<BalanceBean> response = activity.downloader.checkBalance(activity.bookId,
                    chapterIds(activity.selectedChapters));
            // A null reply, a code other than 200 and an exception all return null, which
            // onPostExecute answers with a toast and by closing the page.
            if (response != null && response.getCode() == 200) {
                return response.getResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(BalanceBean bean) {
        if (bean == null) {
            ToastUtils.showShort(activity.appContext, "网络异常，请稍后重试");
            activity.finish();
            return;
        }
        activity.autoOrder = bean.isAutoOrder();
        // The int casts narrow whatever numeric type the bean returns for balance and total price.
        activity.balance = (int) bean.getBalance();
        activity.totalCost = (int) bean.getTotalprice();
        // The chapter count comes from the local selection, not from the server reply.
        activity.vipChapterCount = activity.selectedChapters.size();
        // An afford value of 1 maps to status 0 (summary). Any other value, 0 included, maps to
        // status 1 (recharge prompt).
        activity.showOrderSummary(bean.getAfford() == 1 ? 0 : 1);
    }
}
