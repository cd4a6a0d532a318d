/*
 * Brings books back into the current user's shelf and moves or deletes their per-account files.
 * recoverBooks saves books missing from the BookManager cache and queues a directory download for
 * each. It also promotes known temporary ones, reloads the cache, and then copies their files in
 * from the zip directory. recoverNetBooks claims books owned by other users up to the account's
 * shelf limit and renames their files from the previous account id suffix to the current user id.
 * deleteBookData removes a book's files for the current user id.
 */
package app.book.manager;

import android.content.Context;

import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;

import account.AccountManager;
import app.bookshelf.ShelfManager;
import app.upgrade.UpgradeHelper;
import app.util.unicode.Logger;
import app.util4.FileUtils;

import java.io.File;
import java.util.List;

public class BookRecovery {
    public static void recoverBooks(Context context, List<com.telsavo.reader.db.po.Book> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        // Snapshot taken once, so books saved by this loop aren't seen by later iterations.
        List<com.telsavo.reader.db.po.Book> books1 = BookManager.getInstance(TelsaVoApp.mApp).getBooks();
        boolean canRecover = true;
        for (com.telsavo.reader.db.po.Book book : books) {
            // Reset for each book; it ends false only when the id is already cached.
            canRecover = true;

            for (int j = 0; j < books1.size(); j++) {
                if (book.getBookId() == books1.get(j).getBookId()) {
                    canRecover = false;
                    break;
                }
            }

            if (canRecover) {
                //找不到视为从书架恢复数据
                if (BookManager.getInstance(context).saveBook(book)) {

                    // A mode-1 directory download is queued only for books whose save succeeded.
                    DirManager.getInstance(context.getApplicationContext()).downloadDir(book.getBookId(),
                                    (short) 1,
                                    " DbBookManager -> recoverNetBook ");
                }
            } else {
                // A known book is only promoted when it sits on the temporary shelf, and then its
                // shelf flag becomes true.
                if (book.isTempInBookShelf()) {
                    book.setIsAddShelf(true);
                    BookManager.getInstance(context).updateBook(book);
                }
            }
        }
        // Reloaded after all writes so the cache matches the database before files are copied.
        BookManager.getInstance(context.getApplicationContext()).reloadShelfData();

        // 把本地文件移动到内部目录
        BookFiles.deleteBookFiles(books);
    }


    /**
     * 删除书籍数据
     */
    public static void deleteBookData(int bookId, Context context) {
        // The current user id is used as the file-name type, so id 42 and user 7 target
        // "book_42_7" and "book_content_42_7.zh" in dbDir.
        int type = AccountManager.getInstance().getAccount().getUserId();
        // Files go when the database delete succeeds, or when the book isn't upgraded even though
        // the delete failed.
        if (BookManager.getInstance(context.getApplicationContext()).deleteBookById(bookId) ||
                !UpgradeHelper.getInstance(context.getApplicationContext()).isBookUpgraded(bookId)) {
            FileUtils.deleteFiles(
                    BookFiles.getDbPath(bookId, type),
                    BookFiles.getContentPath(bookId, type));
            //删除zip目录中的旧书籍文件
            if (type == 0) {
                // Only user 0 also clears the type-0 copies in the zip directory.
                FileUtils.deleteFiles(
                        FileUtils.getZipDir() + BookFiles.getBookFileName(bookId, 0),
                        FileUtils.getZipDir() + BookFiles.getContentFileName(bookId, 0));
            }
        }
    }

    /**
     * 恢复所有书籍
     */
    public static void recoverAllBooks(Context context) {
        recoverNetBooks(context);
    }


    /**
     * 恢复网络登录书籍
     */
    public static void recoverNetBooks(Context context) {
        List<com.telsavo.reader.db.po.Book> recoverBooks = DBInstance.getInstance(context.getApplicationContext()).getOtherUsersBooks();
        Logger.logInfo("需要新用户认领的图书数量为：" + recoverBooks.size());
        // 给新用户分配书籍
        addBooksWithinLimit(recoverBooks, context);
    }

    /**
     * 把书籍文件移到新的账号目录
     */
    public static void moveBookFiles(List<com.telsavo.reader.db.po.Book> books, int type) {
        // With previous id 0 and type 7, "book_42_0" becomes "book_42_7"; the content file, the
        // book file and then the companions are moved in that order.
        for (com.telsavo.reader.db.po.Book book : books) {
            FileUtils.moveFile(new File(BookFiles.getContentPath(book.getBookId(), AccountManager.getPreviousAccountId())), new File(BookFiles.getContentPath(book.getBookId(), type)));
            FileUtils.moveFile(new File(BookFiles.getDbPath(book.getBookId(), AccountManager.getPreviousAccountId())), new File(BookFiles.getDbPath(book.getBookId(), type)));
            moveSidecarFiles(book, type);
        }

    }

    public static List<com.telsavo.reader.db.po.Book> getAllBooks() {
        return DBInstance.getInstance(TelsaVoApp.mApp).getDefaultBooks();
    }

    public static void restoreBooks(List<com.telsavo.reader.db.po.Book> books) {
        try {
            if (books != null && !books.isEmpty()) {
                for (com.telsavo.reader.db.po.Book book : books) {
                    // 还原书籍为非默认书籍
                    book.setBookFromType(1);
                    book.setDefault(0);


                    // updateBook only merges into cached books, so an empty cache is reloaded
                    // before the update.
                    if (BookManager.getInstance(TelsaVoApp.mApp).getBooks().size() <= 0) {
                        BookManager.getInstance(TelsaVoApp.mApp).reloadShelfData();
                    }
                    BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);
                    if (ShelfManager.hasInstance()) {
                        // Progress -100 is sent only when a ShelfManager instance already exists.
                        ShelfManager.getExistingInstance().setProgress(book.getBookId(),
                                -100);
                    }
                }
            }
            // Files are copied in from the zip directory after the loop.
            BookFiles.deleteBookFiles(books);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void moveSidecarFiles(com.telsavo.reader.db.po.Book book, int type) {
        try {
            //同时移动附带的文件
            for (String sidecarSuffix : BookFiles.sidecarSuffixes) {
                // Each suffix is tried for both the content file and the book file, and missing
                // ones are skipped; any exception stops the rest and is only printed.
                File sidecarFile = new File(BookFiles.getContentPath(book.getBookId(), AccountManager.getPreviousAccountId()) + sidecarSuffix);
                if (sidecarFile.exists()) {
                    FileUtils.moveFile(sidecarFile, new File(BookFiles.getContentPath(book.getBookId(), type) + sidecarSuffix));
                }
                File dbSidecarFile = new File(BookFiles.getDbPath(book.getBookId(), AccountManager.getPreviousAccountId()) + sidecarSuffix);
                if (dbSidecarFile.exists()) {
                    FileUtils.moveFile(dbSidecarFile, new File(BookFiles.getDbPath(book.getBookId(), type) + sidecarSuffix));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加书籍到书架，保证书籍数量在允许的范围之内
     */
    public static void addBooksWithinLimit(List<com.telsavo.reader.db.po.Book> books, Context context) {
        DBInstance dbInstance = DBInstance.getInstance(context.getApplicationContext());
        // Counts the books already in the database against the account's shelf limit.
        int tempCount = dbInstance.getBookCount();
        int count = AccountManager.getInstance().getAccount().getMaxBookShelf();

        //已经大于可拥有数量了
        if (tempCount >= count) {
            return;
        }

        List<com.telsavo.reader.db.po.Book> dbBooks = books;
        // E.g. 8 books held, limit 10 and 5 offered: subList(0, 2) claims the first two, and the
        // other three are left unchanged.
        if (books.size() + tempCount > count) {
            // 抛弃多出来的书籍
            dbBooks = books.subList(0, count - tempCount);
        }


        // 设置书籍的所属用户
        dbInstance.assignBooksToCurrentUser(dbBooks);
        // Files are renamed only for the claimed books, after their ownership is set.
        moveBookFiles(dbBooks, AccountManager.getInstance().getAccount().getUserId());
    }
}
