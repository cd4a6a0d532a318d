/*
 * Renders one book as a card page and starts reading or opens the book's detail page from it.
 * newInstance puts the book and its page index into the arguments. onCreate reads them back,
 * onCreateView inflates the layout and finds the views, and onActivityCreated fills them with
 * bindBook. The lifecycle order means the views exist before binding. A cover click opens the
 * detail screen; the read-now button opens the book from its start and logs an event with the page
 * index.
 */
package com.telsavo.reader.ui.home.bookcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.common.reader.db.ChapterDao;
import app.reader.page.BookOpener;
import common.kit.app.util.ForumTypeParser;
import app.util4.ImageLoader;
import app.reader.core.util.stats.AnalyticsTracker;
import java.text.DecimalFormat;

public class FragmentBookCard extends BaseFragment {

    public ImageView coverView;
    public TextView nameView;
    public TextView authorView;
    public TextView statusView;
    public TextView categoryView;
    public TextView wordCountView;
    public TextView descriptionView;

    public BookBean book;

    public int position;

    /**
     * The book and page index go into the arguments bundle, which the framework restores when it
     * recreates the fragment, and onCreate reads them from there.
     */
    public static FragmentBookCard newInstance(BookBean bookBean, int position) {
        FragmentBookCard fragment = new FragmentBookCard();
        Bundle b = new Bundle();
        // BookBean must be Serializable for this bundle entry.
        b.putSerializable("book", bookBean);
        b.putInt("position", position);
        fragment.setArguments(b);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    public final void bindBook(@NonNull BookBean book) {
        nameView.setText(book.getName());
        authorView.setText(book.getAuthorName());
        // A serial status of 0 shows the ongoing label; any other value shows the finished label.
        statusView.setText(book.getSerialStatus() == 0 ? "连载中" : "已完结");

        categoryView.setText(book.getCategoryName());
        // Counts above 10000 are shown in units of ten thousand with one decimal: 123456 becomes
        // 12.3456 and prints as 12.3 followed by the unit. Exactly 10000 or less prints the raw
        // value as given.
        if (ForumTypeParser.INSTANCE.toInt(book.getTotalWord()) > 10000) {
            wordCountView.setText("字数：" + new DecimalFormat("#.0").format(ForumTypeParser.INSTANCE.toNumber(book.getTotalWord()) / 10000D) + "万字");
        } else {
            wordCountView.setText("字数：" + book.getTotalWord() + "字");
        }

        descriptionView.setText(book.getDescription());

        ImageLoader.getInstance().displayImage(context, coverView, book.getPicUrl(), 2);
    }

    public final void initViews(@NonNull View v) {
        nameView = v.findViewById(R.id.book_name);
        authorView = v.findViewById(R.id.book_author);
        statusView = v.findViewById(R.id.book_status);
        categoryView = v.findViewById(R.id.book_category);
        wordCountView = v.findViewById(R.id.book_word_count);
        descriptionView = v.findViewById(R.id.book_description);
        coverView = v.findViewById(R.id.iv_cover);
        // The fragment handles clicks for both the cover and the read-now button.
        coverView.setOnClickListener(this);

        Button readNowButton = v.findViewById(R.id.btn_read_now);
        readNowButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Book stays null when the fragment has no arguments, and the views then keep their layout
        // defaults.
        if (book != null) {
            bindBook(book);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_read_now:
                readNow();
                // Reports the page index as a string and the book id in two fields; this line,
                // like the cover case, assumes book is non-null.
                AnalyticsTracker.trackEvent(context, "327", position + "", "book", book.getBookId() + "", book.getBookId() + "", null, null);
                break;
            case R.id.iv_cover:
                BookCoverActivity.startActivity(getActivity(), book.getBookId());
                break;
            default:
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Only the cover and read-now button are registered in initViews, so any other id
                // that reaches this switch is tracked and then throws.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, book stays null and position stays 0.
        if (getArguments() != null) {
            book = (BookBean) getArguments().getSerializable("book");
            position = getArguments().getInt("position");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(R.layout.fragment_book_card, 0, container);
        initViews(v);
        return v;
    }

    public final void readNow() {
        try {
            Book bookRead = Book.castBookBeanToBook(this.book);
            // The book's sequence is one past the highest stored by ChapterDao; if that maximum is
            // 41 the book gets 42.
            int seq = ChapterDao.getInstance(context).getMaxSequence() + 1;
            bookRead.setSequence(seq);
            // The context is cast to Activity, and both callbacks are empty, so the result of
            // opening is ignored here.
            BookOpener.openBookFromStart((Activity) context, bookRead, true, " FragmentBookCard -> readNow ", new BookOpener.BookOpenCallback() {
                @Override
                public void onOpenFailed() {
                }

                @Override
                public void success() {

                }
            });
        } catch (Exception e) {
            // A failure anywhere above, whether in the conversion, the database query or the cast,
            // is only printed, and the user gets no feedback.
            e.printStackTrace();
        }
    }
}
