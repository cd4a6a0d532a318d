/*
 * Filters the given list down to VIP chapters not yet bought, then runs the balance check and the
 * purchase as one background task. doInBackground returns null for success or a message for
 * failure, and onPostExecute turns that into one BuyCallback call. Free books and empty filters
 * skip the network and report success at once.
 */
package com.telsavo.reader.ui.buy;

import android.app.Activity;

import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.BalanceBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.ZHResponse;

import java.util.ArrayList;
import java.util.List;

import app.util4.ZhAsyncTask;

/**
 * Buys the VIP chapters of one book that are not bought yet, with the balance: the price is
 * checked first, and the purchase is made only when the balance covers it.
 */
public class BuyHelper {
    private final Activity activity;
    private final int bookId;
    /** The book's charge type; 0 is a free book, which needs no purchase. */
    private final int type;
    private final BuyCallback callback;

    public BuyHelper(Activity activity, int bookId, int type, BuyCallback callback) {
        this.activity = activity;
        this.bookId = bookId;
        this.type = type;
        this.callback = callback;
    }

    public void buyVipChapters(List<ChapterBean> chapters) {
        final List<ChapterBean> toBuy = new ArrayList<ChapterBean>();
        if (chapters != null) {
            for (ChapterBean chapter : chapters) {
                // vip 1 marks a paid chapter and status 1 a bought one; a null list leaves nothing
                // to buy.
                if (chapter.getVip() == 1 && chapter.getStatus() != 1) {
                    toBuy.add(chapter);
                }
            }
        }
        if (type == 0 || toBuy.isEmpty()) {
            // Reported synchronously, before buyVipChapters returns.
            callback.onSuccess();
            return;
        }
        new ZhAsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                try {
                    Downloader downloader = new Downloader(activity);
                    // Both requests send the same id string built from the filtered chapters.
                    String ids = LoadConfirmTask.chapterIds(toBuy);
                    ZHResponse<BalanceBean> check = downloader.checkBalance(bookId, ids);
                    if (check.getCode() != 200 || check.getResult() == null) {
                        return check.getMessage();
                    }
                    // afford 1 means the balance covers the price; otherwise the purchase is never
                    // requested.
                    if (check.getResult().getAfford() != 1) {
                        return "余额不足，请先充值";
                    }
                    // The last argument is the auto-order choice, always off here.
                    ZHResponse<BalanceBean> bought = downloader.buyChapters(bookId, ids, false);
                    if (bought.getCode() != 200 || bought.getResult() == null || bought.getResult().getAfford() != 1) {
                        return bought.getMessage();
                    }
                    // Passes the remaining balance from the reply to RunTimeAccount.
                    RunTimeAccount.getInstance(activity).updateBalance((long) bought.getResult().getBalance());
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any thrown exception becomes this fixed message.
                    return "网络异常，请稍后重试";
                }
            }

            @Override
            public void onPostExecute(String failure) {
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(failure);
                }
            }
        }.execute();
    }
}
