/*
 * Sends a device-bind request and handles its reply. bindDevice maps the bag type to a bind-type
 * string and hands a BindResponseCallback to the API. On a successful reply with a result, the
 * callback turns each returned book bean into a Book owned by the current account. It passes each
 * Book through addToShelfIfNeeded, which re-marks a book the book manager already holds or, when
 * online, starts a download. Local data is then refreshed and the listener is told of success.
 * Error replies, transport errors and exceptions while handling the reply go to the listener's
 * onFailure.
 */
package app.gift;

import android.content.Context;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.ActBookDeviceBindBean;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.shelf.BookShelfHelper;
import app.toast.ToastUtils;
import app.upgrade.LocalDataManager;
import app.util5.NetworkUtils;
import app.util4.StringUtils;

import java.util.List;

/**
 * 绑定操作工具类
 */

public class BookBindUtils {

    /**
     * Reply handler for ReaderApi.bindDevice. It keeps the shelf-hint flag and the listener for
     * use when the reply arrives.
     */
    public static class BindResponseCallback extends LegacyApiCallback<ZHResponse<ActBookDeviceBindBean>> {

        /**
         * Held until the reply comes: the caller's listener (the dialog's, which closes as the claim
         * goes out) has no other holder, and the reply's books and toast go through it.
         */
        public final BindResultListener listener;
        /**
         * Passed on to addToShelfIfNeeded as showHint, which decides whether a toast appears when
         * a returned book is already in the book manager.
         */
        public boolean autoAddToShelf;

        public BindResponseCallback(int bagType, boolean autoAddToShelf, BindResultListener listener) {
            this.autoAddToShelf = autoAddToShelf;
            this.listener = listener;
        }

        @Override
        public void onSuccess(ZHResponse<ActBookDeviceBindBean> response) {
            // With no listener the reply is dropped entirely, so no returned books are stored or
            // shelved.
            if (listener == null) {
                return;
            }
            try {
                if (isSuccess(response)) {
                    ActBookDeviceBindBean actBookDeviceBindBean = response.getResult();
                    // A successful reply with no result body calls neither listener method.
                    if (actBookDeviceBindBean != null) {
                        // A null book list throws in the loop below; the catch turns that into
                        // onFailure with code -1.
                        List<BookBean> books = actBookDeviceBindBean.getBookInfos();

                        DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
                        for (BookBean bookBean : books) {
                            Book book = new Book();
                            book.setBookId(bookBean.getBookId());
                            book.setAuthor(bookBean.getAuthorName());
                            book.setName(bookBean.getName());
                            book.setCoverUrl(bookBean.getPicUrl());
                            book.setUserId(AccountManager.getInstance().getAccount().getUserId());
                            // The maximum sequence is read again for each book, so each book gets
                            // one more than the largest sequence stored at that moment.
                            book.setSequence(dbInstance.getMaxBookSequence() + 1);
                            book.setType(bookBean.getType());
                            // The category id arrives as a string and is parsed to an int here.
                            book.setCategoryId(StringUtils.parseIntOrZero(bookBean.getCategoryId()));
                            book.setCategoryName(bookBean.getCategoryName());
                            book.setLastUpdateTime(System.currentTimeMillis());//上次更新时间
                            book.setAddBookShelfTime(System.currentTimeMillis());//加入书架时间
                            book.setlReadChapterId((int) bookBean.getlReadChapterId());
                            book.setDescription(bookBean.getDescription());
                            BookBindUtils.addToShelf(book, autoAddToShelf);
                        }
                        // Refreshed once after all books are handled, and before the listener
                        // hears of success.
                        LocalDataManager.getInstance(TelsaVoApp.mApp).refresh();

                        listener.onSuccess(response.getCode(), response.getMessage());
                    }
                } else {
                    // Codes 501 and 502, like every other error code, reach onFailure with the
                    // server's own code and message.
                    if (response.getCode() == 501
                            || response.getCode() == 502) {
                        listener.onFailure(response.getCode(), response.getMessage());
                    } else {
                        listener.onFailure(response.getCode(), response.getMessage());
                    }
                }
            } catch (Exception e) {
                // Exceptions from book building or the listener are reported to the listener as a
                // failure.
                e.printStackTrace();
                // Uses the same code -1 and network-error text as onError, so the listener cannot
                // tell these two cases apart.
                listener.onFailure(-1, TelsaVoApp.mApp.getString(R.string.network_error));
            }
        }

        @Override
        public void onError(Throwable exception) {
            // Transport failures are reported only when a listener exists, as code -1 with the
            // network-error string.
            if (listener != null) {
                listener.onFailure(-1, TelsaVoApp.mApp.getString(R.string.network_error));
            }
        }
    }

    /**
     * 判断是否在书架，不在则加入书架；showHint 控制已在书架时是否提示
     */
    public static void addToShelfIfNeeded(final Book book, final boolean showHint) {
        Context context = TelsaVoApp.mApp;
        try {
            // 判断书架是否有书，有的话就不给下载书籍
            final com.telsavo.reader.db.po.Book isbook = BookManager.getInstance(context).getBook(book.getBookId());
            // A book the manager already holds is only re-marked on the shelf; no download happens
            // in this branch.
            if (isbook != null) {
                BookShelfHelper.INSTANCE.addToShelf(book.getBookId());
                if (showHint) {
                    ToastUtils.showShortWithAppContext(context.getResources().getString(R.string.addbooktoshelf));
                }
            } else {
                // 如果不在书架请求网络下载加入书架操作
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtils.showShortWithAppContext(context.getResources().getString(R.string.chapter_network_error));
                    return;
                }

                // Unknown books go to the book manager's download, using the Book built from the
                // reply.
                BookManager.getInstance(context).startDownload((short) 1, book, " ActBookBindUtils -> addToShelf ", null);
            }
        } catch (Exception e) {
            // Any failure here is only printed, so callers such as the bind callback never see it.
            e.printStackTrace();
        }
    }

    /**
     * Delegates unchanged; the flag becomes addToShelfIfNeeded's showHint.
     */
    public static void addToShelf(Book book, boolean autoAddToBookshelf) {
        addToShelfIfNeeded(book, autoAddToBookshelf);
    }

    /**
     * @param autoAddToBookshelf 书籍已在书架时是否提示
     */
    public static void bindDevice(String deviceId, String deviceCode, boolean autoAddToBookshelf,
            int bagType, BindResultListener listener) {
        // Bag type 7 maps to bind type "1", bag type 4 to "2", and anything else to "3". For
        // example, bagType 4 sends "2".
        String bindType = "3";
        if (bagType == 7) {
            bindType = "1";
        } else if (bagType == 4) {
            bindType = "2";
        }

        // Returns at once; the result reaches the listener later through BindResponseCallback.
        ReaderApi.bindDevice(deviceId, deviceCode, bindType,
                new BindResponseCallback(bagType, autoAddToBookshelf, listener));

    }
}
