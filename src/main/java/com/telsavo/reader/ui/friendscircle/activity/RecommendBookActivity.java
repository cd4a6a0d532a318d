/*
 * Hosts RecommendBookFragment so the user can choose books. Any "books" extra seeds the fragment's
 * starting selection. The right-hand button reads the fragment's current choice. When launched
 * with "books", it returns that choice as the result; otherwise it calls openCommentWithBooks with
 * the "circleId" extra. Either way the screen then finishes.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.ui.friendscircle.fragment.RecommendBookFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：添加作品
 */
public class RecommendBookActivity extends BaseCircleActivity implements View.OnClickListener {
    public RecommendBookFragment bookFragment;
    /**
     * Filled once from the intent and handed to the fragment; the final choice is read back from
     * the fragment, not from this list.
     */
    public final List<BookBean> selectedBooks = new ArrayList<>();

    @Override
    public void initViews() {
        findActionButton().setTextColor(ContextCompat.getColor(context, R.color.color_00b569));
    }

    @Override
    public void initTitleBar() {
        createContentView(R.layout.activity_recommend_book, 9);
        setRightButton("选择作品", R.drawable.write_input_enter, "完成");
    }

    public final void bindListeners() {
        findActionButton().setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("books")) {
            // Unchecked cast: the extra is assumed to hold a List of BookBean.
            List<BookBean> books = (List<BookBean>) getIntent().getExtras().getSerializable("books");
            if (books != null){
                selectedBooks.addAll(books);
            }
        }
        bookFragment = RecommendBookFragment.newInstance(selectedBooks);
        // commitAllowingStateLoss lets the transaction go ahead even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.recommend_book_container, bookFragment).commitAllowingStateLoss();

        bindListeners();
    }

    @Override
    public void finish() {
        super.finish();
        // bookFragment stays null until initData runs, so the keyboard is only hidden once the
        // fragment exists.
        if (bookFragment != null) {
            bookFragment.hideKeyboard();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.rl_left_container) {
            finish();
        } else if (v.getId() == R.id.rl_right_container) {
            // This local hides the field of the same name and holds the fragment's current
            // selection.
            List<BookBean> selectedBooks = bookFragment.getSelectedBooks();
            // The presence of the "books" extra picks the mode: it returns a result to the caller
            // or opens the comment flow.
            if (getIntent().hasExtra("books")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("books", (Serializable) selectedBooks);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // circleId is -1 when the extra is absent.
                openCommentWithBooks(getIntent().getLongExtra("circleId", -1), selectedBooks);
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
