/*
 * Copies per-book database files from the directory returned by FileUtils.getZipDir into the app's
 * databases directory, and builds, measures and deletes the "book_" files there. File names come
 * from getBookFileName and getContentFileName. BookRecovery fills their type suffix with an
 * account id, while this class uses 0 when reading the zip directory. Most copies go through
 * copyWithSidecars, so companion files move along with their main file.
 */
package app.book.manager;

import android.annotation.SuppressLint;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BookFiles {
    /**
     * Companion files are named as the main file plus one of these suffixes; copyWithSidecars here
     * and BookRecovery.moveSidecarFiles carry them along with the main file.
     */
    public static final String[] sidecarSuffixes = {"-wal", "-journal", "-shm"};
    @SuppressLint("SdCardPath")
    public static String dbDir = String.format("/data/data/%s/databases/", TelsaVoApp.mApp.getPackageName());

    /**
     * The main file is copied unconditionally and each companion only when it exists, so a
     * "book_42_0" with just a "-wal" file beside it copies two files.
     */
    private static void copyWithSidecars(File file) throws IOException {
        FileUtils.copyFileTo(file, dbDir);
        for (String suffix : sidecarSuffixes) {
            File sidecar = new File(file.getPath() + suffix);
            if (sidecar.exists()) {
                FileUtils.copyFileTo(sidecar, dbDir);
            }
        }
    }

    /**
     * 把书籍文件从zip目录复制到数据库目录
     */
    public static void deleteBookFiles(List<com.telsavo.reader.db.po.Book> books) {
        // For each book, the type-0 content file and book file are copied with their companions,
        // e.g. "book_content_42_0.zh" and "book_42_0" for id 42. The try wraps the whole loop, so
        // an IOException stops the remaining books and is only printed.
        try {
            //文件夹不存在直接退出
            if (!new File(FileUtils.getZipDir()).exists()) {
                return;
            }
            for (com.telsavo.reader.db.po.Book book : books) {
                copyWithSidecars(new File(FileUtils.getZipDir() + getContentFileName(book.getBookId(), 0)));
                copyWithSidecars(new File(FileUtils.getZipDir() + getBookFileName(book.getBookId(), 0)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把zip目录中的书籍文件移到数据库目录
     *
     * @param isMigrateDefault true: 同时移动"data.db"
     *                         false：只移动书籍文件
     */
    public static void clearCacheFiles(boolean isMigrateDefault) {
        try {
            File zipDir = new File(FileUtils.getZipDir());
            if (!zipDir.exists()) {
                return;
            }
            // Only the last character is checked, so this matches "book_42_0" and also
            // "book_42_10". "book_content_42_0.zh" and "book_42_0-wal" don't match, though the
            // latter still arrives through copyWithSidecars.
            File[] bookFiles = zipDir.listFiles(pathname -> pathname.getName().startsWith("book_") && pathname.getName().endsWith("0"));
            // listFiles returns null only when the directory can't be listed, so a readable but
            // empty zip directory still wipes dbDir here. The wipe must come before every copy
            // below, or it would delete what they copied.
            if (bookFiles != null) {
                //先清理数据库目录
                FileUtils.deleteCounting(new File(dbDir));
            }
            //1、移动book_content文件
            File[] contentFiles = zipDir.listFiles(pathname -> pathname.getName().startsWith("book_content_"));
            // Content files are copied without their companions.
            if (contentFiles != null) {
                for (File contentFile : contentFiles) {
                    FileUtils.copyFileTo(contentFile, dbDir);
                }
            }
            //2、移动以0结尾的book_文件
            if (bookFiles != null) {
                for (File bookFile : bookFiles) {
                    copyWithSidecars(bookFile);

                }
            }
            //3、按需移动data.db
            if (isMigrateDefault) {
                // data.db and its companions are copied only on request, after the book files.
                copyWithSidecars(new File(FileUtils.getZipDir() + "data.db"));
            }
        } catch (IOException e) {
            // An IOException at any step skips every remaining step and is only printed.
            e.printStackTrace();
        }
    }

    public static boolean hasDataDb() {
        return new File(dbDir, "data.db").exists();
    }

    /**
     * Sums the lengths of every entry starting with "book_", which includes content files and
     * companions such as "book_42_0-wal"; returns 0 when dbDir can't be listed.
     */
    public static long getBookFilesSize() {
        File file = new File(dbDir);
        File[] files = file.listFiles();
        if (files == null) return 0L;

        long size = 0L;
        for (File file2 : files) {
            if (file2.getName().startsWith("book_")) {
                size += file2.length();
            }
        }
        return size;
    }

    public static String getDbPath(int bookId, int type) {
        return dbDir + getBookFileName(bookId, type);
    }

    /**
     * E.g. (42, 7) gives "book_42_7"; callers pass an account id or 0 as type.
     */
    public static String getBookFileName(int bookId, int type) {
        return "book_" + bookId + "_" + type;
    }

    public static String getContentPath(int bookId, int type) {
        return dbDir + getContentFileName(bookId, type);
    }

    /**
     * E.g. (42, 7) gives "book_content_42_7.zh".
     */
    public static String getContentFileName(int bookId, int type) {
        return "book_content_" + bookId + "_" + type + ".zh";
    }

    public static boolean deleteAllBookFiles() {
        File file = new File(dbDir);
        File[] files = file.listFiles();

        boolean haveBooks = false;
        if (files != null) {
            for (File e : files) {
                if (e.getName().startsWith("book_")) {
                    // The result of delete is ignored, so the return value says a "book_" entry
                    // was found, not that it was removed.
                    e.delete();
                    haveBooks = true;
                }
            }
        }

        return haveBooks;
    }
}
