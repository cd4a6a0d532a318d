package com.telsavo.reader.ui.read.catalog;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.AsyncTaskRunner;

import java.util.List;

import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.reader.chapterpanel.BasePanelCallback;
import app.reader.chapterpanel.ThemeChangeListener;
import app.reader.chapterpanel.adapter.ChapterListAdapter;
import app.reader.core.ui.read.catalog.CatalogueFragmentBase;
import app.reader.page.BookOpener;

/**
 * 目录：列出本书章节，当前阅读的章节高亮，点一章就去读它。
 * 在阅读页面板里时，通过面板回调让阅读页跳到该章；独立目录页时打开阅读页并关闭目录。
 */
public class FragmentCatalogue extends Fragment implements CatalogueFragmentBase, ThemeChangeListener {

    public int bookId;
    public String bookName;
    public boolean readRunning;
    public boolean inPanel;
    public boolean fromSpeech;
    public CloseListener closeListener;
    public BasePanelCallback panelCallback;

    public ListView chapterListView;
    public ChapterListAdapter chapterAdapter;
    public SparseIntArray themeValues;

    public static FragmentCatalogue newInstance(int bookId, String bookName, boolean readRunning, boolean inPanel,
                                                boolean fromSpeech, CloseListener closeListener) {
        FragmentCatalogue fragment = new FragmentCatalogue();
        fragment.bookId = bookId;
        fragment.bookName = bookName;
        fragment.readRunning = readRunning;
        fragment.inPanel = inPanel;
        fragment.fromSpeech = fromSpeech;
        fragment.closeListener = closeListener;
        return fragment;
    }

    public static FragmentCatalogue newInstance(int bookId, String bookName, boolean readRunning, boolean inPanel,
                                                BasePanelCallback panelCallback) {
        FragmentCatalogue fragment = newInstance(bookId, bookName, readRunning, inPanel, false, null);
        fragment.panelCallback = panelCallback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chapterListView = view.findViewById(R.id.lv_capter_list);
        chapterAdapter = new ChapterListAdapter(view.getContext());
        chapterListView.setAdapter(chapterAdapter);
        chapterListView.setOnItemClickListener((parent, itemView, position, id) -> {
            Chapter chapter = chapterAdapter.getItemAt(position);
            if (chapter != null) {
                openChapter(chapter.getChapterId());
            }
        });
        if (themeValues != null) {
            onThemeChanged(themeValues);
        }
        if (panelCallback != null) {
            panelCallback.onPanelShown();
        }
        loadChapters();
    }

    /**
     * Chapters are read from the chapter database off the main thread and shown with the book's
     * last read chapter selected.
     */
    public final void loadChapters() {
        AsyncTaskRunner.runOnBackground(() -> {
            Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId);
            List<Chapter> chapters = DBInstance.getInstance(TelsaVoApp.mApp).getAllChapters(bookId, null);
            View root = getView();
            if (root == null) {
                return;
            }
            root.post(() -> {
                if (!isAdded() || chapterAdapter == null) {
                    return;
                }
                chapterAdapter.setBook(book);
                if (book != null) {
                    chapterAdapter.setCurrentChapterId(book.getlReadChapterId());
                }
                chapterAdapter.setChapters(chapters);
                chapterAdapter.notifyDataSetChanged();
                chapterListView.setSelection(chapterAdapter.findCurrentChapterIndex());
            });
        });
    }

    public final void openChapter(int chapterId) {
        if (panelCallback != null) {
            // ActivityRead.reloadFromIntent reads the chapter to jump to from "chapterID".
            Intent intent = new Intent();
            intent.putExtra("chapterID", chapterId);
            panelCallback.onPanelIntent(intent);
            panelCallback.onPanelHidden();
            return;
        }
        if (getContext() != null) {
            BookOpener.startReaderAtChapter(getContext(), bookId, chapterId);
        }
        if (closeListener != null) {
            closeListener.onClose(true, false);
        }
    }

    /**
     * Keys 39, 40 and 41 are the chapter name colours (current, normal, locked), 42 the title,
     * 43 the divider and 59 the lock icon, as the reader's other theme maps use them.
     */
    @Override
    public void onThemeChanged(SparseIntArray themeValues) {
        this.themeValues = themeValues;
        if (chapterAdapter == null || themeValues == null) {
            return;
        }
        chapterAdapter.setChapterColors(new int[]{themeValues.get(39), themeValues.get(40), themeValues.get(41)});
        chapterAdapter.setTitleColor(themeValues.get(42));
        chapterAdapter.setDividerColor(themeValues.get(43));
        chapterAdapter.setLockIconResId(themeValues.get(59));
        chapterAdapter.notifyDataSetChanged();
    }
}
