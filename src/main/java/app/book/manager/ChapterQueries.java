/*
 * Offers static entry points for chapter storage. Each method forwards to the DBInstance
 * singleton, obtained with the application object, and returns its result unchanged.
 * Single-chapter saves are wrapped into the multi-chapter save, so both paths share one database
 * write.
 */
package app.book.manager;

import android.util.SparseArray;

import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.system.TelsaVoApp;

import java.util.HashMap;
import java.util.List;

/**
 * 章节相关的查询
 */
public class ChapterQueries {

    /**
     * 保存一个章节的内容
     * @param bookId    章节所属的书ID
     * @param content   章节内容
     * @return          是否保存成功
     */
    public static boolean saveChapterContent(int bookId, ChapterContentBean content){
        // A null content returns false without touching the database.
        if (null == content){
            return false;
        }
        // The single content goes into a one-entry map keyed by its chapter id, which reuses the
        // batch save.
        HashMap<Integer, ChapterContentBean> hashMap = new HashMap<Integer, ChapterContentBean>();
        hashMap.put(content.getChapterId(), content);
        return saveChapterContents(bookId, hashMap);
    }

    /**
     * 保存多个章节的内容
     * @param bookId    章节所属的书的ID
     * @param contents  多个章节的内容
     * @return          是否保存成功
     */
    public static boolean saveChapterContents(int bookId, HashMap<Integer, ChapterContentBean> contents){
        // The save result of DBInstance is returned unchanged, so the meaning of false is defined
        // there.
        return DBInstance.getInstance(TelsaVoApp.mApp).saveChapterContents(bookId, contents);
    }

    public static List<Chapter> getChapterList(int bookId, SparseArray<Chapter> chaptersSparse){
        return DBInstance.getInstance(TelsaVoApp.mApp).getAllChapters(bookId, chaptersSparse);
    }

    /**
     * The list comes from DBInstance.getFreeChapters for the book.
     */
    public static List<Chapter> getChapters(int bookId){
        return DBInstance.getInstance(TelsaVoApp.mApp).getFreeChapters(bookId);
    }

    /**
     * 获取章节名称
     * @param bookId    书的ID
     * @param chapterId 章节ID
     * @return          章节名称
     */
    public static String getChapterText(int bookId, int chapterId) {
        // Returns the name DBInstance.getChapterName finds for this book and chapter pair.
        return DBInstance.getInstance(TelsaVoApp.mApp).getChapterName(bookId, chapterId);
    }

    public static int getChapterCount(int bookId) {
        // The returned number is the value of DBInstance.getFirstVipChapterId for the book.
        return DBInstance.getInstance(TelsaVoApp.mApp).getFirstVipChapterId(bookId);
    }

    public static List<Chapter> getChapterListBySparse(int bookId, SparseArray<Chapter> chaptersSparse){
        // Delegates to DBInstance.getNormalChapters, passing the caller's SparseArray through.
        return DBInstance.getInstance(TelsaVoApp.mApp).getNormalChapters(bookId, chaptersSparse);
    }
}
