/*
 * Helpers that bring the local bookshelf in line with the server. Single adds and ID lists fetch
 * book data on a background pool and store it through BookManager; ID batches that fail to fetch
 * are recorded in ShelfBookIdStore. syncUploadShelf splits upload results into three groups: books
 * already stored locally, which are only flagged; banned books, which are built from the upload
 * data; and entries with status 2 or 199, which are fetched in batches of 20 and merged with their
 * upload data. The stored last-sync time ends as lastSynTime only when every batch was fetched,
 * and 0 otherwise. Groups are synced separately, with their book IDs parsed from comma lists.
 */
package app.shelf;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.BookGroup;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.UploadShelfDataResult;
import com.telsavo.reader.net.bean.UploadShelfGroupData;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import app.book.manager.BookManager;
import app.event.SelectionEvent;
import app.net.api.ReaderApi;
import app.reader.shelf.BookGroupManager;
import app.reading.block.ChapterBlockPolicy;
import app.startup.ShelfSync;
import app.teenager.TeenagerManager;
import app.util.unicode.Logger;
import app.util4.AppPrefs;
import app.util4.ShelfBookIdStore;
import app.util4.ShelfSyncHelper;
import app.util4.ThreadPoolManager;

import account.AccountManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShelfUtils {
    /**
     * 添加书到书库
     */
    public static void addBookToShelf(int bookId, int bookFromType) {
        addBookToShelfInBackground(bookId, bookFromType, false);
    }

    /**
     * Runs on the pool. Only a 200 response with a result goes on to be stored; any other response
     * is dropped without a retry record.
     */
    public static void addBookToShelfInBackground(int bookId, int bookFromType, boolean needDownload) {
        ThreadPoolManager.executeParallel(() -> {
            ZHResponse<BookBean> bookBeanResponse = ReaderApi.getBookById(bookId, null);
            if (bookBeanResponse != null && bookBeanResponse.getCode() == 200 && bookBeanResponse.getResult() != null) {
                ChapterBlockPolicy.Companion.updateBlockTimeFromBook(bookBeanResponse.getResult());
                Book book = Book.castBookBeanToBook(bookBeanResponse.getResult());
                book.setBookFromType(bookFromType);
                BookManager.getInstance(TelsaVoApp.mApp).startDownloadWithFlag((short) 1, book, "ShelfUtils -> addShelf", null, needDownload);
            }
        });
    }

    /**
     * 根据 ID 列表分批（每批 20 个）同步加入书库
     */
    public static void syncBooksByIds(List<Long> bookIds) {
        // The null or empty check sits inside the task, so the call always returns at once. For
        // example, 45 IDs become batches of 20, 20 and 5.
        ThreadPoolManager.executeParallel(() -> {
            if (bookIds == null || bookIds.isEmpty()) return;
            List<String> bookIdLists = buildIdBatches(bookIds);
            for (String bookIdList : bookIdLists) {
                ZHResponse<List<BookBean>> response = ReaderApi.getBookList(bookIdList);
                if (isResponseOk(response)) {
                    List<Book> books = new ArrayList<>();
                    for (BookBean bookBean : response.getResult()) {
                        // Books already stored locally are only flagged as on the shelf and are
                        // not added, uploaded or counted here.
                        if (markBookOnShelf(bookBean.getBookId())) continue;
                        books.add(Book.castBookBeanToBook(bookBean));
                    }
                    BookManager.getInstance(TelsaVoApp.mApp).addBooks(books);
                    EventBus.getDefault().post(new SelectionEvent());
                    uploadBookList(books);
                    // A batch that succeeds is removed from the retry store; a failed batch string
                    // is added to it.
                    ShelfBookIdStore.Companion.removeBookIds(bookIdList);
                } else {
                    ShelfBookIdStore.Companion.addBookIds(bookIdList);
                }
            }
        });
    }

    /**
     * 填充 Book 对象的属性，根据 UploadShelfDataResult 中的数据对 Book 对象的不同属性进行赋值和处理
     */
    public static void fillBookFromUpload(Book book, UploadShelfDataResult uploadShelfDataResult) {
        // Applies the upload data to the book. A non-empty recommendation message sets from-type
        // 1. Type 8 sets the top time to -1, and type 15 sets it to the operate time. Read time is
        // copied only when progress is above 0. Type 20 replaces the add-to-shelf time with the
        // current local time.
        int type = uploadShelfDataResult.getBookFromType();
        if (!TextUtils.isEmpty(uploadShelfDataResult.getRecommendMsg())) {
            book.setBookFromType(1);
        }
        if (type == 8) {
            book.setAddTopTime(-1);
        } else if (type == 15) {
            book.setAddTopTime(uploadShelfDataResult.getOperateTime());
        }
        book.setlReadChapterId(uploadShelfDataResult.getLastReadChapterId());
        if (uploadShelfDataResult.getProgress() > 0) {
            book.setlReadTime(uploadShelfDataResult.getOperateTime());
        }
        book.setProgress(uploadShelfDataResult.getProgress());
        book.setAddBookShelfTime(uploadShelfDataResult.getOperateTime());
        book.setSynTime(System.currentTimeMillis());
        book.setIsTeenagerBook(0);
        book.setIsAddShelf(true);

        if (type == 20) {
            // 类型 20 以本地当前时间作为加入书架时间
            book.setAddBookShelfTime(System.currentTimeMillis());
        }
        // A banned book is not fetched from the server, so its identity and display fields are
        // copied from the upload result.
        if (uploadShelfDataResult.isBanned()) {
            book.setBookId(uploadShelfDataResult.getBookId());
            book.setCoverUrl(uploadShelfDataResult.getCoverUrl());
            book.setAuthor(uploadShelfDataResult.getAuthorName());
            book.setName(uploadShelfDataResult.getBookName());
            book.setIsBanned(true);
            book.setSerialStatus(uploadShelfDataResult.getSerialStatus());
            book.setUserId(AccountManager.getInstance().getAccount().getUserId());
        }
    }

    /**
     * Joins with commas and drops the trailing comma. For example, IDs 3, 7, 9 give "3,7,9", and
     * an empty list gives "".
     */
    public static String joinBookIds(List<UploadShelfDataResult> dataResults) {
        StringBuilder sb = new StringBuilder();
        for (UploadShelfDataResult data : dataResults) {
            sb.append(data.getBookId()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 数据库存储并设置一下最后时间
     *
     * @param books       表示要保存的书籍列表。
     * @param lastSynTime 表示最后一次同步时间。
     */
    public static void saveBooksToShelf(List<Book> books, long lastSynTime) {
        // Does nothing for an empty list or without a valid account. The stored time is
        // lastSynTime only when addBooks returns 1, and 0 otherwise.
        if (books.size() > 0 && AccountManager.getInstance().hasValidAccount()) {
            long t = BookManager.getInstance(TelsaVoApp.mApp).addBooks(books) == 1 ? lastSynTime : 0;
            AppPrefs.setShelfBookLastUpdateTime(t);
            EventBus.getDefault().post(new SelectionEvent());
        }
    }

    /**
     * 拆分上传结果：本地已有的书标记为加入书架；被封禁的书转为 Book 放入列表；状态为 2 或 199 的放入 Map
     *
     * @param uploadShelfDataResults 上传结果列表
     * @return 下标 0 为 Book 列表，下标 1 为以书籍 ID 为键的 Map
     */
    public static Object[] splitUploadResults(List<UploadShelfDataResult> uploadShelfDataResults) {
        // Returns an ArrayList and a HashMap, the concrete types syncUploadShelf casts to. The
        // loop stops as soon as the account is no longer valid, returning whatever was gathered so
        // far. Entries that are not local, not banned and not status 2 or 199 are dropped, and a
        // repeated book ID keeps only its last entry.
        List<Book> normalBooks = new ArrayList<>();
        Map<Integer, UploadShelfDataResult> syncOrHandleMap = new HashMap<>(20);
        for (UploadShelfDataResult uploadShelfDataResult : uploadShelfDataResults) {
            if (!AccountManager.getInstance().hasValidAccount()) {
                break;
            }
            Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(uploadShelfDataResult.getBookId());
            if (book != null) {
                book.setIsAddShelf(true);
                BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);
                EventBus.getDefault().post(new SelectionEvent());
            } else {
                if (uploadShelfDataResult.isBanned()) {
                    book = new Book();
                    fillBookFromUpload(book, uploadShelfDataResult);
                    normalBooks.add(book);
                } else if (uploadShelfDataResult.getStatus() == 2 || uploadShelfDataResult.getStatus() == 199) {
                    syncOrHandleMap.put(uploadShelfDataResult.getBookId(), uploadShelfDataResult);
                }
            }
        }
        return new Object[]{normalBooks, syncOrHandleMap};
    }

    /**
     * 如果书籍存在，会将书籍的 isAddShelf 属性设置为 true，并更新到数据库中。成功标记后会返回 true。
     * 如果书籍不存在，方法会保持原样，返回 false
     *
     * @param bookId 表示要标记为书架的书的ID
     * @return 一个布尔值，表示书是否成功标记为书架上的书。
     */
    public static boolean markBookOnShelf(int bookId) {
        Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId);
        if (book != null) {
            book.setIsAddShelf(true);
            BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);
            EventBus.getDefault().post(new SelectionEvent());
            return true;
        }
        return false;
    }

    public static boolean isResponseOk(ZHResponse<List<BookBean>> response) {
        return response != null && response.getCode() == 200 && response.getResult() != null;
    }


    /**
     * 该方法的功能是同步书籍信息，并更新本地书库，同时保存书籍的推荐语
     *
     * @param bookResultMap 按批次分组的上传结果
     * @param handleMap     以书籍 ID 为键的上传结果
     * @param lastSynTime   最后一次同步时间
     * @return 成功同步的批次数
     */
    public static int syncShelfBooks(Map<Integer, List<UploadShelfDataResult>> bookResultMap, Map<Integer, UploadShelfDataResult> handleMap, long lastSynTime) {
        // Batches are taken in the iteration order of the map. For each fetched book the matching
        // upload entry, if any, is applied and its recommendation text remembered. Each successful
        // batch is saved on its own. The first failed batch has its IDs saved for retry and ends
        // the loop; loss of a valid account also ends it.
        int syncCount = 0;
        List<Book> books = new ArrayList<>();
        Map<Integer, String> recommendWordMap = new HashMap<>();
        for (Map.Entry<Integer, List<UploadShelfDataResult>> entry : bookResultMap.entrySet()) {
            if (!AccountManager.getInstance().hasValidAccount()) {
                Logger.logErrorChunked("同步", "停止继续请求数据了");
                break;
            }
            List<UploadShelfDataResult> dataResult = entry.getValue();
            ZHResponse<List<BookBean>> bookResponse = ReaderApi.getBookList(joinBookIds(dataResult));
            if (isResponseOk(bookResponse)) {
                for (BookBean bookBean : bookResponse.getResult()) {
                    Book book = Book.castBookBeanToBook(bookBean);
                    UploadShelfDataResult uploadShelfDataResult = handleMap.get(book.getBookId());
                    if (uploadShelfDataResult != null) {
                        fillBookFromUpload(book, uploadShelfDataResult);
                        recommendWordMap.put(uploadShelfDataResult.getBookId(), uploadShelfDataResult.getRecommendMsg());
                    }
                    books.add(book);
                }
                syncCount++;
                Logger.logErrorChunked("test", "设置进去的正常数据为：" + books.size());
                saveBooksToShelf(books, lastSynTime);
                // Clearing after each save means every batch is written only once.
                books.clear();
                Logger.logErrorChunked("test", "执行了刷新了：" + books.size());
            } else {
                ShelfBookIdStore.Companion.saveUploadedBookIds(dataResult);
                break;
            }
        }

        // The recommendation texts from all fetched batches are written once at the end, even when
        // the loop stopped early.
        String json = new Gson().toJson(recommendWordMap);
        AppPrefs.setBookRecommendWord(json);
        return syncCount;
    }

    public static void syncUploadShelf(List<UploadShelfDataResult> uploadShelfDataResults, long lastSynTime) {
        Object[] syncData = splitUploadResults(uploadShelfDataResults);
        //封禁的书籍
        ArrayList<Book> books = (ArrayList<Book>) syncData[0];
        //批量同步数据
        HashMap<Integer, UploadShelfDataResult> uploadMap = (HashMap<Integer, UploadShelfDataResult>) syncData[1];
        saveBooksToShelf(books, lastSynTime);
        Map<Integer, List<UploadShelfDataResult>> dataResult = partitionIntoBatches(uploadMap, 20);
        final int result = syncShelfBooks(dataResult, uploadMap, lastSynTime);
        //只有所有批次都同步成功才记录同步时间，否则置 0
        long lastSynTime1 = result == dataResult.size() ? lastSynTime : 0;
        AppPrefs.setShelfBookLastUpdateTime(lastSynTime1);
        //青少年模式下重新加载书架数据
        if (TeenagerManager.isTeenagerMode()) {
            BookManager.getInstance(TelsaVoApp.mApp).reloadShelfData();
        }
    }

    public static void syncShelfGroups(List<UploadShelfGroupData> uploadShelfGroupDatas, long lastSynTime) {
        // A group with book IDs but no name is named from its group ID. Once any group add does
        // not return 1, lastSynTime stays 0 for all later groups, and the time is saved after each
        // group.
        if (uploadShelfGroupDatas.size() > 0 && AccountManager.getInstance().hasValidAccount()) {
            //没有分组名但有书籍的，默认名为 分组：分组ID
            for (UploadShelfGroupData shelfGroupData : uploadShelfGroupDatas) {
                if (TextUtils.isEmpty(shelfGroupData.getGroupName()) && !TextUtils.isEmpty(shelfGroupData.getBookIdList())) {
                    shelfGroupData.setGroupName("分组：" + shelfGroupData.getGroupId());
                }
                BookGroup group = ShelfSyncHelper.INSTANCE.toBookGroup(shelfGroupData);
                int result = BookGroupManager.Companion.addGroup(group);
                if (result != 1) lastSynTime = 0;
                AppPrefs.setShelfBookLastUpdateTime(lastSynTime);
                String bookIdList = shelfGroupData.getBookIdList();
                BookManager.getInstance(TelsaVoApp.mApp).setGroupName(parseIdList(bookIdList), group.getGroupName());
            }
            EventBus.getDefault().post(new SelectionEvent());
        }
    }

    /**
     * 将 ID 列表按每 20 个一批拼接成逗号分隔的字符串
     *
     * @param inputList ID 列表
     * @return 每批对应的字符串
     */
    public static List<String> buildIdBatches(List<Long> inputList) {
        // Builds comma strings of at most 20 IDs each. For example, 45 IDs give three strings
        // holding 20, 20 and 5 IDs; an empty list gives no strings.
        int size = 20;
        List<String> sqlList = new ArrayList<>();
        int index = 0;

        while (index < inputList.size()) {
            List<Long> batch = inputList.subList(index, Math.min(index + size, inputList.size()));

            StringBuilder sqlBuilder = new StringBuilder();
            for (int j = 0; j < batch.size(); j++) {
                Long ids = batch.get(j);
                sqlBuilder.append(ids);
                if (j < batch.size() - 1) {
                    sqlBuilder.append(",");
                }
            }
            index += size;
            sqlList.add(sqlBuilder.toString());
        }
        return sqlList;
    }

    /**
     * 将 Map 中的所有值按 maxValuesPerPart 大小分批，返回以批次序号（从 1 开始）为键的 Map，每批的值列表长度不超过 maxValuesPerPart。
     *
     * @param map              待分批的 Map
     * @param maxValuesPerPart 每批最大数量
     * @param <K>              键类型
     * @param <V>              值类型
     * @return 分批结果
     */
    public static <K, V> Map<Integer, List<V>> partitionIntoBatches(Map<K, V> map, int maxValuesPerPart) {
        // Values are taken in map.values() order, and batch keys count up from 1. For example, 45
        // values with a maximum of 20 give {1: 20, 2: 20, 3: 5}. With a maximum of 0 or less the
        // count never equals it, so all values go into batch 1.
        Map<Integer, List<V>> partitionedMap = new HashMap<>(20);
        List<V> currentValues = new ArrayList<>();
        int currentPartKey = 1;
        int currentValueCount = 0;

        for (V value : map.values()) {
            currentValues.add(value);
            currentValueCount++;

            if (currentValueCount == maxValuesPerPart) {
                partitionedMap.put(currentPartKey, new ArrayList<>(currentValues));
                currentValues.clear();
                currentPartKey++;
                currentValueCount = 0;
            }
        }

        // 添加剩余的值到最后一个分组中
        if (!currentValues.isEmpty()) {
            partitionedMap.put(currentPartKey, new ArrayList<>(currentValues));
        }

        return partitionedMap;
    }

    /**
     * 将逗号分隔的字符串解析为整型列表
     *
     * @param string 逗号分隔的 ID 字符串
     * @return 整型列表
     */
    public static List<Integer> parseIdList(String string) {
        // Null or empty input gives an empty list. A blank or non-numeric piece, such as the
        // middle of "1,,2", makes Integer.parseInt throw NumberFormatException.
        List<Integer> integers = new ArrayList<>();
        if (TextUtils.isEmpty(string)) {
            return integers;
        }
        String[] split = string.split(",");
        for (String value : split) {
            integers.add(Integer.parseInt(value));
        }
        return integers;
    }

    public static void uploadBookList(List<Book> books) {
        // Nothing is uploaded in teenager mode or without a valid account.
        boolean teenagerMode = TeenagerManager.isTeenagerMode();
        if (teenagerMode) return;
        boolean invalidAccount = AccountManager.getInstance().hasValidAccount();
        if (!invalidAccount) return;
        new ShelfSync().uploadBooks(books, 2);
    }
}
