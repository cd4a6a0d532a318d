/*
 * Opens a gift pack through ReaderApi and puts the books it returns on the shelf. openGift and
 * openGiftWithListener post the request with a GiftOpenCallback. That callback toasts the server
 * message and tells an optional listener. On success it passes the result's bookList to
 * onGiftListLoaded, which builds a Book from each entry's BookBean and hands it to addBookToShelf.
 * addBookToShelf shelves a book BookManager already holds or starts its download.
 */
package app.gift;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.GiftCenterOpenBean;
import com.telsavo.reader.net.bean.GiftOpenResponse;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼包书籍“添加到书架”逻辑
 * - 根据 bookId 判断已在书架或需要下载
 */
public class GiftShelfHelper {

    /**
     * 礼包书籍列表加载后的处理入口
     */
    public static void onGiftListLoaded(List<GiftCenterOpenBean> list) {
        addGiftBooksToShelf(list);
    }

    /**
     * Looks the book up by id in BookManager. A stored book is added only when BookShelfHelper
     * does not list it yet, so repeated calls add it once. A book that is not stored is downloaded
     * instead. Any exception is printed and the method returns normally.
     */
    public static void addBookToShelf(Book book) {
        try {
            if (BookManager.getInstance(TelsaVoApp.mApp).getBook(book.getBookId()) != null) {
                if (!BookShelfHelper.instance.isBookInShelf(book.getBookId())) {
                    BookShelfHelper.instance.addToShelf(book.getBookId());
                }
                ToastUtils.showShortWithAppContext(TelsaVoApp.mApp.getResources().getString(2131821157));
            } else {
                //需要下载
                boolean netAvailable = NetworkUtils.isDisconnected(TelsaVoApp.mApp);
                // The flag holds the result of NetworkUtils.isDisconnected, so when that reports
                // true a toast is shown and no download starts.
                if (netAvailable) {
                    ToastUtils.showShortWithAppContext(TelsaVoApp.mApp.getResources().getString(2131821523));
                    return;
                }
                // The tag string names the caller, and the listener argument is null, so nothing
                // here learns when the download ends.
                BookManager.getInstance(TelsaVoApp.mApp).startDownload((short) 1, book, " FragmentGiftVirtual -> addToShelf ", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one shelf Book per gift entry and passes each one to addBookToShelf in list order. A
     * null list throws NullPointerException, which this method does not catch.
     */
    public static void addGiftBooksToShelf(List<GiftCenterOpenBean> list) {

        LocalDataManager.getInstance(TelsaVoApp.mApp).refresh();
        List<BookBean> bookBeanList = new ArrayList<>();
        for (GiftCenterOpenBean giftCenterOpenBean : list) {
            bookBeanList.add(giftCenterOpenBean.getBookBean());
        }
        // An empty list returns here, before DBInstance is opened.
        if (bookBeanList.size() == 0) {
            return;
        }

        DBInstance dBInstance = DBInstance.getInstance(TelsaVoApp.mApp);
        for (int i = 0; i < bookBeanList.size(); i++) {
            BookBean bookBean = bookBeanList.get(i);
            Book shelfBook = new Book();
            shelfBook.setBookId(bookBean.getBookId());
            shelfBook.setAuthor(bookBean.getAuthorName());
            shelfBook.setName(bookBean.getName());
            shelfBook.setCoverUrl(bookBean.getPicUrl());
            shelfBook.setUserId(AccountManager.getInstance().getAccount().getUserId());
            // The max sequence is read again for every book, so each entry goes one past the
            // highest value stored at that moment; with a stored max of 7 the book gets 8.
            shelfBook.setSequence(dBInstance.getMaxBookSequence() + 1);
            shelfBook.setType(bookBean.getType());
            shelfBook.setCategoryId(StringUtils.parseIntOrZero(bookBean.getCategoryId()));
            shelfBook.setCategoryName(bookBean.getCategoryName());
            shelfBook.setLastUpdateTime(System.currentTimeMillis());
            shelfBook.setAddBookShelfTime(System.currentTimeMillis());
            shelfBook.setlReadChapterId((int) bookBean.getlReadChapterId());
            shelfBook.setDescription(bookBean.getDescription());
            addBookToShelf(shelfBook);
        }
    }

    public static void openGift(String giftId, String packId){
        openGiftWithListener(giftId, packId, null);
    }

    /**
     * 打开礼包，结果通过监听器回调
     */
    public static void openGiftWithListener(String giftId, String packId, ExchangeResultListener listener) {
        ReaderApi.postGiftOpen(giftId, packId, new GiftOpenCallback(giftId, packId, listener));
    }

    /** 打开礼包回调，以弱引用持有监听器 */
    public static class GiftOpenCallback extends LegacyApiCallback<ZHResponse<GiftOpenResponse>> {
        /**
         * Held weakly so that a pending request does not keep the listener alive.
         */
        public final WeakReference<ExchangeResultListener> listenerRef;
        
        public GiftOpenCallback(String giftId, String packId, ExchangeResultListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onSuccess(ZHResponse<GiftOpenResponse> response) {
            ExchangeResultListener listener = listenerRef.get();
            // The listener may be absent or collected; the toast and shelf steps still run.
            
            try {
                // The not-implemented and bad-gateway branch does the same as the final else
                // branch: it toasts and calls onFailure.
                if (isSuccess(response)) {
                    // 打开礼包成功
                    ToastUtils.showShortWithAppContext(response.getMessage());
                    // The listener hears of success before the books are shelved, so a later
                    // exception while shelving, caught below, does not change what it was told.
                    if (listener != null) listener.onSuccess(response.getCode(), response.getMessage());
                    if (response.getResult() != null) {
                        onGiftListLoaded(response.getResult().bookList);
                    }
                } else if (isNotImplemented(response) || isBadGateway(response)) {
                    // 异常状态，Toast提示
                    ToastUtils.showShortWithAppContext(response.getMessage());
                    if (listener != null) listener.onFailure(response.getCode(), response.getMessage());
                } else {
                    ToastUtils.showShortWithAppContext(response.getMessage());
                    if (listener != null) listener.onFailure(response.getCode(), response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Transport errors show nothing and never reach the listener.
         */
        @Override
        public void onError(Throwable e) {
        }
    }
}
