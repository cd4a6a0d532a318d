/*
 * One ListView has its adapter swapped between chapters, bookmarks and notes as the tabs change;
 * currentTab records which one is showing and decides how a tap is read. Chapters load from the
 * local databases when the view is created. Bookmarks load on the first switch to tab 1, and notes
 * from ReaderApi on the first switch to tab 2; fetchFlag keeps each of these from being fetched
 * twice. Each background result is posted to the view and dropped if the fragment is no longer
 * added. Theme values can arrive before the view exists; they are stored and applied once it is
 * built.
 */
package com.telsavo.reader.ui.read.catalog;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.db.po.DallaNixBean;
import com.telsavo.reader.net.bean.CatalogNoteBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.AsyncTaskRunner;

import java.util.List;

import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.reader.chapterpanel.BasePanelCallback;
import app.reader.chapterpanel.NoteMarkFetchDataFlag;
import app.reader.chapterpanel.ThemeChangeListener;
import app.reader.chapterpanel.adapter.BookmarkAdapter;
import app.reader.chapterpanel.adapter.CatalogNoteAdapter;
import app.reader.chapterpanel.adapter.ChapterListAdapter;
import app.reader.core.ui.read.catalog.CatalogueFragmentBase;
import app.reader.page.BookOpener;

/**
 * 目录：三个标签页，章节（当前阅读的章节高亮）、书签（本地书签库）和笔记（接口取），点一项就去读它。
 * 书签和笔记在第一次切到该页时才取。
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
    public BookmarkAdapter bookmarkAdapter;
    public CatalogNoteAdapter noteAdapter;
    public TextView[] tabViews;
    public TextView emptyView;
    public int currentTab;
    /**
     * Records whether bookmarks and notes were requested; it is set before the request starts, so
     * switching tabs again during a load does not start another.
     */
    public NoteMarkFetchDataFlag fetchFlag = new NoteMarkFetchDataFlag(false, false);
    /**
     * The last theme map received, kept so that onViewCreated and applyTabColors can use values
     * that arrived before the view existed.
     */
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
        // The panel form has no close listener; openChapter goes through the panel callback
        // instead.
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
        emptyView = view.findViewById(R.id.catalogue_empty);
        chapterAdapter = new ChapterListAdapter(view.getContext());
        bookmarkAdapter = new BookmarkAdapter(view.getContext());
        noteAdapter = new CatalogNoteAdapter(view.getContext());
        tabViews = new TextView[]{view.findViewById(R.id.tab_catalogue), view.findViewById(R.id.tab_mark),
                view.findViewById(R.id.tab_note)};
        for (int i = 0; i < tabViews.length; i++) {
            // A per-iteration copy of i is needed because the lambda can capture only an
            // effectively final variable.
            int tab = i;
            tabViews[i].setOnClickListener(v -> selectTab(tab));
        }
        chapterListView.setOnItemClickListener((parent, itemView, position, id) -> onItemClick(position));
        // Selecting tab 0 first installs the chapter adapter before loadChapters posts its data.
        selectTab(0);
        // Applies a theme that arrived before the view and the adapters existed.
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
            // getView is read on the background thread; if the view is already gone, the result is
            // dropped.
            View root = getView();
            if (root == null) {
                return;
            }
            root.post(() -> {
                // Checked again on the main thread because the fragment may have been removed
                // while the post was queued.
                if (!isAdded() || chapterAdapter == null) {
                    return;
                }
                chapterAdapter.setBook(book);
                // Without a stored book, no chapter is marked as current.
                if (book != null) {
                    chapterAdapter.setCurrentChapterId(book.getlReadChapterId());
                }
                chapterAdapter.setChapters(chapters);
                chapterAdapter.notifyDataSetChanged();
                // The jump to the current chapter is skipped if the user has moved to another tab
                // meanwhile, since the list then holds a different adapter.
                if (currentTab == 0) {
                    chapterListView.setSelection(chapterAdapter.findCurrentChapterIndex());
                }
            });
        });
    }

    public final void selectTab(int tab) {
        currentTab = tab;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
        applyTabColors();
        // Tab 0 maps to chapters, 1 to bookmarks, and any other value to notes.
        BaseAdapter adapter = tab == 0 ? chapterAdapter : tab == 1 ? bookmarkAdapter : noteAdapter;
        chapterListView.setAdapter(adapter);
        updateEmptyView();
        // The flag is set before loading, so each list is fetched at most once per fragment unless
        // loadNotes clears the flag after an error.
        if (tab == 1 && !fetchFlag.getMarkHasRequested()) {
            fetchFlag.setMarkHasRequested(true);
            loadBookmarks();
        } else if (tab == 2 && !fetchFlag.getNotHasRequested()) {
            fetchFlag.setNotHasRequested(true);
            loadNotes();
        }
    }

    public final void updateEmptyView() {
        BaseAdapter adapter = (BaseAdapter) chapterListView.getAdapter();
        // The empty text never shows on the chapter tab. On tabs 1 and 2 it shows only when the
        // current adapter has zero rows, for example before bookmarks have arrived.
        emptyView.setVisibility(currentTab != 0 && adapter != null && adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** 书签按添加时间从新到旧 */
    public final void loadBookmarks() {
        AsyncTaskRunner.runOnBackground(() -> {
            List<DallaNixBean> marks = DBInstance.getInstance(TelsaVoApp.mApp).queryBookMarks(bookId, 0L, false, false);
            View root = getView();
            // A null result leaves the bookmark list unchanged, and the request flag stays set.
            if (root == null || marks == null) {
                return;
            }
            root.post(() -> {
                if (!isAdded()) {
                    return;
                }
                bookmarkAdapter.setItems(marks);
                bookmarkAdapter.notifyDataSetChanged();
                // Updates the empty text now that the bookmark count is known.
                updateEmptyView();
            });
        });
    }

    public final void loadNotes() {
        ReaderApi.getCatalogNotes(bookId, new LegacyApiCallback<ZHResponse<List<CatalogNoteBean>>>() {
            @Override
            public void onSuccess(ZHResponse<List<CatalogNoteBean>> response) {
                // Results that arrive after the fragment is detached, fail isSuccess or carry no
                // list are ignored, and the request flag stays set in those cases.
                if (isAdded() && isSuccess(response) && response.getResult() != null) {
                    noteAdapter.setItems(response.getResult());
                    noteAdapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }

            @Override
            public void onError(Throwable e) {
                // 取失败时允许下次切到笔记页再取
                fetchFlag.setNotHasRequested(false);
            }
        });
    }

    /**
     * 章节跳到该章；书签带上书签位置，笔记带上笔记内容（ActivityRead.handleNoteOrMark 读这几个值）。
     */
    public final void onItemClick(int position) {
        Intent intent = new Intent();
        int chapterId;
        if (currentTab == 0) {
            Chapter chapter = chapterAdapter.getItemAt(position);
            // A null row from getItemAt ends the tap without opening anything.
            if (chapter == null) {
                return;
            }
            chapterId = chapter.getChapterId();
        } else if (currentTab == 1) {
            DallaNixBean mark = bookmarkAdapter.getItemAt(position);
            if (mark == null) {
                return;
            }
            chapterId = mark.getChapter_id();
            // The mark position goes in as a long, with the mark id and the from-network flag
            // beside it.
            intent.putExtra("book_mark", (long) mark.getMark_position());
            intent.putExtra("book_mark_id", mark.getMark_id());
            intent.putExtra("book_mark_net", mark.isFromNet());
        } else {
            CatalogNoteBean note = noteAdapter.getItemAt(position);
            if (note == null) {
                return;
            }
            chapterId = note.getChapterId();
            intent.putExtra("note_content", note.getContent());
        }
        // For a chapter tap the intent carries no extras yet; bookmark and note taps bring their
        // own.
        openChapter(chapterId, intent);
    }

    public final void openChapter(int chapterId, Intent intent) {
        // Inside the reader's panel the intent goes back to the reading page and the panel is told
        // to hide; no new activity starts.
        if (panelCallback != null) {
            // ActivityRead.reloadFromIntent reads the chapter to jump to from "chapterID".
            intent.putExtra("chapterID", chapterId);
            panelCallback.onPanelIntent(intent);
            panelCallback.onPanelHidden();
            panelCallback.onPanelStateChanged(false, false);
            return;
        }
        // As a standalone page, it opens the reader at the chapter and then asks the close
        // listener to close this page.
        if (getContext() != null) {
            BookOpener.startReaderAtChapter(getContext(), bookId, chapterId);
        }
        if (closeListener != null) {
            closeListener.onClose(true, false);
        }
    }

    /**
     * Key 0 is the background (the reader menu's), 39, 40 and 41 the chapter name colours (current,
     * normal, locked), 42 the title, 43 the divider and 59 the lock icon, as the reader's other theme
     * maps use them.
     */
    @Override
    public void onThemeChanged(SparseIntArray themeValues) {
        this.themeValues = themeValues;
        // Stored before this check so that a call made before onViewCreated is replayed from
        // there.
        if (chapterAdapter == null || themeValues == null) {
            return;
        }
        View root = getView();
        if (root != null) {
            // Key 0 holds a colour resource id, resolved here through ContextCompat; the adapter
            // values are passed on as they are.
            root.setBackgroundColor(ContextCompat.getColor(root.getContext(), themeValues.get(0)));
        }
        chapterAdapter.setChapterColors(new int[]{themeValues.get(39), themeValues.get(40), themeValues.get(41)});
        chapterAdapter.setTitleColor(themeValues.get(42));
        chapterAdapter.setDividerColor(themeValues.get(43));
        chapterAdapter.setLockIconResId(themeValues.get(59));
        chapterAdapter.notifyDataSetChanged();
        // 与 ReaderThemeApplier 同样的键：书签 40/53/42/43 与图标 54/55，笔记 41/40/43 与图标 56/57
        bookmarkAdapter.setTextColors(new int[]{themeValues.get(40), themeValues.get(53), themeValues.get(42), themeValues.get(43)});
        bookmarkAdapter.setIconIds(new int[]{themeValues.get(54), themeValues.get(55)});
        bookmarkAdapter.notifyDataSetChanged();
        noteAdapter.setTextColors(new int[]{themeValues.get(41), themeValues.get(40), themeValues.get(43)});
        noteAdapter.setIconIds(new int[]{themeValues.get(56)});
        noteAdapter.setBadgeIcons(new int[]{themeValues.get(57)});
        noteAdapter.notifyDataSetChanged();
        // Tab colours are reapplied because they depend on the new map as well as on the
        // selection.
        applyTabColors();
    }

    /** 选中的标签用当前章节的颜色（键 39），其余用章节名颜色（键 40） */
    public final void applyTabColors() {
        // Needs both the map and the tabs, and the tabs exist only after onViewCreated; selectTab
        // calls this so that a newly selected tab changes colour.
        if (themeValues == null || tabViews == null) {
            return;
        }
        for (TextView tabView : tabViews) {
            tabView.setTextColor(ContextCompat.getColor(tabView.getContext(),
                    themeValues.get(tabView.isSelected() ? 39 : 40)));
        }
    }
}
