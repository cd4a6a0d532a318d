package com.telsavo.reader.account;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.user.AccountBalance;
import com.telsavo.reader.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import account.Account;
import account.AccountManager;
import app.book.manager.BookManager;

/**
 * The signed-in user with the books kept for that user. Account state comes from AccountManager,
 * books from BookManager's cache.
 */
public class UserManager {
    private static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public Account getAccount() {
        return AccountManager.getInstance().getAccount();
    }

    public UserInfo getUser() {
        return new UserInfo(getAccount());
    }

    public UserInfo getUserInfo() {
        return getUser();
    }

    public boolean isLogin() {
        return AccountManager.getInstance().hasValidAccount();
    }

    /**
     * Money balance, reading units and coupons of the current account.
     */
    public AccountBalance getAccountBalance() {
        Account account = getAccount();
        return new AccountBalance(account.getBalance(), account.getLeaveReadUnit(), account.getCoupon());
    }

    /**
     * Every stored book, on the shelf or not.
     */
    public List<Book> getBooks() {
        return BookManager.getInstance(TelsaVoApp.mApp).getBooks();
    }

    /**
     * The stored books that stand on the shelf.
     */
    public List<Book> getShelfBooks() {
        List<Book> shelfBooks = new ArrayList<>();
        for (Book book : getBooks()) {
            if (book.isInBookShelf()) {
                shelfBooks.add(book);
            }
        }
        return shelfBooks;
    }
}
