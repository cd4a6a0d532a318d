/*
 * Lets the user search books by keyword and pick up to four for a recommendation, starting from
 * any books passed in through the arguments. Each text change with a non-empty keyword calls
 * searchBooks, and searchBookResponse fills resultAdapter with the results. Tapping a result calls
 * addBookToSelection, which adds the book to selectedBookList and switches to the selected list.
 * Only one of three views (result list, selected list, no-data layout) is visible at a time, set
 * by the three show methods. onViewCreated must bind views before building adapters and listeners,
 * because both use the bound fields.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.SearchResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.ClearEditText;

import app.util2.CommonUtils;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.friends.adapter.BaseListAdapter;
import app.util4.SafeHandler;
import app.util4.EmojiManager;
import app.util4.StringUtils;
import app.util4.HtmlUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendBookFragment extends BaseFragment implements ClearEditText.InputListener {
   /**
    * Replaced by the "books" argument in setupAdapters; removeBook checks its size when deciding
    * what to show after the last removal.
    */
   public List<BookBean> bookList = new ArrayList();
   public ClearEditText clearEditText;
   public RelativeLayout llNoData;
   /**
    * Sent with every search request and overwritten by the page number in each successful,
    * non-null result.
    */
   public int pageNum = 1;
   public RecommendBookFragment.SearchBookAdapter resultAdapter;
   public ListView resultListView;
   /**
    * Kept in insertion order, with no duplicates (isBookSelected) and at most four entries
    * (addBookToSelection); getSelectedBooks returns this same list, so callers see later changes.
    */
   public final List<BookBean> selectedBookList = new ArrayList();
   public RecommendBookFragment.SelectedBookAdapter selectedBookListAdapter;
   public ListView selectedListView;
   /**
    * Receives the replies to searchBooks; onError hides the results under showEmpty2.
    */
   public final SimpleResponseCallback<ZHResponse<SearchResponse>> searchBookResponse = new SimpleResponseCallback<ZHResponse<SearchResponse>>() {
      @Override
      public void onError(ZHResponse<SearchResponse> response, int code) {
         RecommendBookFragment.this.showEmpty2();
      }

      @Override
      public void onSuccess(ZHResponse<SearchResponse> response, int code) {
         try {
            // Clears any earlier empty state before deciding what this response shows.
            RecommendBookFragment.this.hideEmpty();
            if(this.isSuccess(response)) {
               RecommendBookFragment.this.showSearchResults();
               SearchResponse searchResponse = response.getResult();
               if(searchResponse != null) {
                  RecommendBookFragment.this.pageNum = searchResponse.pageNum;
                  List<BookBean> list = searchResponse.dataList;
                  // Only a page-1 response replaces the result list, and for page 1 an empty or
                  // null list shows the no-data toast and layout; for any other page pageNum is
                  // updated but the list stays as it was.
                  if(RecommendBookFragment.this.pageNum == 1) {
                     if(list != null && list.size() != 0) {
                        RecommendBookFragment.this.resultAdapter.setItems(list);
                        RecommendBookFragment.this.resultAdapter.notifyDataSetChanged();
                     } else {
                        RecommendBookFragment.this.showToast3("暂无此书籍");
                        RecommendBookFragment.this.showEmptyView();
                     }
                  }

                  // Scrolls back to the top after every non-null result, including when the
                  // no-data layout is shown.
                  RecommendBookFragment.this.resultListView.setSelection(0);
               }
            } else if(response != null) {
               RecommendBookFragment.this.showEmpty2();
               RecommendBookFragment.this.showToast3(RecommendBookFragment.this.getResources().getString(2131822069));
            } else {
               RecommendBookFragment.this.showToast3(RecommendBookFragment.this.getResources().getString(2131822069));
               RecommendBookFragment.this.showEmptyView();
            }
         } catch (Exception e) {
            RecommendBookFragment.this.showEmpty2();
            e.printStackTrace();
         }

      }
   };

   /**
    * The fragment itself gets the edit text's input callbacks (afterTextChanged, onFocusChange),
    * Enter goes to SearchKeyListener, and the clicked view's taps go to onClick.
    */
   public final void bindListeners(View view) {
      this.clearEditText.setListener(this);
      this.clearEditText.setOnKeyListener(new RecommendBookFragment.SearchKeyListener(this.clearEditText));
      view.findViewById(2131296571).setOnClickListener(this);
   }

   public final void bindViews(View view) {
      this.clearEditText = (ClearEditText)view.findViewById(2131296531);
      this.resultListView = (ListView)view.findViewById(2131298626);
      this.selectedListView = (ListView)view.findViewById(2131298625);
      this.llNoData = (RelativeLayout)view.findViewById(2131298367);
   }

   /**
    * Returns the trimmed text, or "" for null or whitespace-only input; e.g. "  abc " gives "abc"
    * and "   " gives "".
    */
   public final String getKeyword() {
      Editable text = this.clearEditText.getText();
      if(text != null && !TextUtils.isEmpty(text.toString().trim())) {
         return text.toString().trim();
      } else {
         return "";
      }
   }

   public void hideKeyboard() {
      if(this.clearEditText != null) {
         CommonUtils.hideKeyboard(this.getActivity(), this.clearEditText);
      }

   }

   /**
    * Linear scan that matches on getBookId, so two different BookBean objects with the same id
    * count as the same book; an empty list returns false at once.
    */
   public final boolean isBookSelected(BookBean bookBean) {
      Iterator<BookBean> iterator = this.selectedBookList.iterator();

      BookBean selected;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         selected = iterator.next();
      } while(bookBean.getBookId() != selected.getBookId());

      return true;
   }

   /**
    * The list is cast to Serializable, so at runtime it must be a serializable type such as
    * ArrayList or the cast throws.
    */
   public static RecommendBookFragment newInstance(List<BookBean> books) {
      RecommendBookFragment fragment = new RecommendBookFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("books", (Serializable)books);
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * Preloads only when EmojiManager is not yet loaded, so repeated view creation does not preload
    * again.
    */
   public final void registerStateListener() {
      if(EmojiManager.getInstance(TelsaVoApp.mApp).isLoaded()) {
         return;
      }

      EmojiManager.getInstance(TelsaVoApp.mApp).preload(this.context);
   }

   /**
    * With an empty keyword only a toast is shown and no request is sent; otherwise the request
    * carries the fixed first argument 1, the keyword and the current pageNum.
    */
   public final void searchBooks() {
      String keyword = this.getKeyword();
      if(TextUtils.isEmpty(keyword)) {
         ToastUtils.showLongWithAppContext("请输入搜索内容");
      } else {
         ReaderApi.searchResults(1, keyword, this.pageNum, this.searchBookResponse);
      }
   }

   /**
    * Each show method sets exactly one of the three views visible and hides the other two.
    */
   public final void showEmptyView() {
      this.resultListView.setVisibility(View.GONE);
      this.selectedListView.setVisibility(View.GONE);
      this.llNoData.setVisibility(View.VISIBLE);
   }

   private void showKeyboard() {
      CommonUtils.showKeyboard(this.getActivity(), this.clearEditText);
   }

   public final void showSearchResults() {
      this.resultListView.setVisibility(View.VISIBLE);
      this.selectedListView.setVisibility(View.GONE);
      this.llNoData.setVisibility(View.GONE);
   }

   public final void showSelectedView() {
      this.resultListView.setVisibility(View.GONE);
      this.selectedListView.setVisibility(View.VISIBLE);
      this.llNoData.setVisibility(View.GONE);
   }

   /**
    * The duplicate check runs before the limit check. With four books selected, tapping one of
    * them shows the duplicate toast, and tapping a fifth shows the limit toast. In every case the
    * view switches to the selected list, the search box is cleared and the keyboard is hidden.
    */
   public void addBookToSelection(ImageView ivSelected, BookBean bookBean) {
      if(this.isBookSelected(bookBean)) {
         this.showToast3("您已添加这本书！");
      } else if(this.selectedBookList.size() >= 4) {
         // At most four books can be recommended
         this.showToast3("最多选择4本推荐书");
      } else {
         this.selectedBookList.add(bookBean);
         // Marks the tapped row's indicator right away, without waiting for the result list to
         // rebind.
         ivSelected.setImageResource(2131232549);
         this.selectedBookListAdapter.setItems(this.selectedBookList);
         this.selectedBookListAdapter.notifyDataSetChanged();
      }

      this.showSelectedView();
      this.clearEditText.setText("");
      CommonUtils.hideKeyboard(this.getActivity(), this.clearEditText);
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // Every change to a non-empty keyword sends a new request. Clearing the text returns to the
      // selected list only when books are selected; otherwise the current view stays.
      if(TextUtils.isEmpty(this.getKeyword())) {
         if(this.selectedBookList.size() != 0) {
            this.showSelectedView();
         }
      } else {
         this.searchBooks();
      }

   }

   public List<BookBean> getSelectedBooks() {
      return this.selectedBookList;
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = this.createView(2131493180, 2, container);
      this.setStatusBarColor(2131100552);
      view.setFitsSystemWindows(false);
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Hides the keyboard when the fragment is destroyed, so it is not left open over the next
      // screen.
      CommonUtils.hideKeyboard(this.getActivity(), this.clearEditText);
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         // Shows the keyboard 200 ms after focus is gained, posted to the main thread.
         SafeHandler.postToMainThreadDelayed(() -> RecommendBookFragment.this.showKeyboard(), 200L);
      }

   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View v) {
      int vId = v.getId();
      // Retry searches again only when the network is connected, after hiding the network error;
      // otherwise it shows a toast. The click is tracked exactly once on both paths.
      if (vId == R.id.button_retry) {
         if (!NetworkUtils.isDisconnected(this.context)) {
            this.hideNetworkError();
            this.searchBooks();
         } else {
            this.showToast3("请检查网络连接！");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
         }
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Order matters: setupAdapters and bindListeners use the list views and edit text that
      // bindViews assigns.
      this.bindViews(view);
      this.setupAdapters();
      this.bindListeners(view);
      this.registerStateListener();
   }

   /**
    * The initial books are copied into selectedBookList rather than kept as the same list; a
    * missing argument leaves bookList null, and that case is skipped here.
    */
   public void setupAdapters() {
      this.resultAdapter = new SearchBookAdapter(this.getContext(),2131493384);
      this.resultListView.setAdapter(this.resultAdapter);
      this.selectedBookListAdapter = new SelectedBookAdapter(this.getContext(),2131493385);
      this.selectedListView.setAdapter(this.selectedBookListAdapter);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         this.bookList = (List)arguments.getSerializable("books");
      }

      if(this.bookList != null) {
         this.selectedBookList.addAll(this.bookList);
      }

      // Only a non-empty initial selection switches to the selected list; otherwise the views keep
      // their layout defaults.
      if(this.selectedBookList.size() > 0) {
         this.showSelectedView();
         this.selectedBookListAdapter.setItems(this.selectedBookList);
         this.selectedBookListAdapter.notifyDataSetChanged();
      }

   }

   /**
    * Binds search results with the keyword highlighted and a marker on books that are already
    * selected; tapping a row tries to add it to the selection.
    */
   public class SearchBookAdapter extends BaseListAdapter<BookBean> {

       public SearchBookAdapter(Context context, int layoutResId) {
           super(context, layoutResId);
       }

       @SensorsDataInstrumented
       private void selectBook(ImageView ivSelected, BookBean bookBean, View v) {
         RecommendBookFragment.this.addBookToSelection(ivSelected, bookBean);
           SensorsDataAutoTrackHelper.trackViewOnClick(v);
       }

      @Override
      public void bindView(int position, View convertView) {
         RelativeLayout rlItem = (RelativeLayout)BaseListAdapter.ViewCache.findView(convertView, 2131298622);
         TextView tvName = (TextView)BaseListAdapter.ViewCache.findView(convertView, 2131296524);
         TextView tvAuthor = (TextView)BaseListAdapter.ViewCache.findView(convertView, 2131296426);
         ImageView ivCover = (ImageView)BaseListAdapter.ViewCache.findView(convertView, R.id.iv_book_cover);
         ImageView ivSelected = (ImageView)BaseListAdapter.ViewCache.findView(convertView, 2131296361);
         final BookBean bookBean = this.getItem(position);
         // The highlighted string is rendered as HTML; if highlighting gives null or empty, the
         // plain name is shown.
         String highlightName = StringUtils.highlightKeyword(RecommendBookFragment.this.getKeyword(), bookBean.getName());
         if(StringUtils.isNullOrEmpty(highlightName)) {
            tvName.setText(bookBean.getName());
         } else {
            tvName.setText(HtmlUtils.fromHtml(highlightName));
         }

         String highlightAuthor = StringUtils.highlightKeyword(RecommendBookFragment.this.getKeyword(), bookBean.getAuthorName());
         if(StringUtils.isNullOrEmpty(highlightAuthor)) {
            tvAuthor.setText(bookBean.getAuthorName());
         } else {
            tvAuthor.setText(HtmlUtils.fromHtml(highlightAuthor));
         }

         // Both branches set the marker's visibility, so recycled rows never keep a marker from an
         // earlier book.
         if(RecommendBookFragment.this.isBookSelected(bookBean)) {
            ivSelected.setVisibility(View.VISIBLE);
            ivSelected.setImageResource(2131232550);
         } else {
            ivSelected.setVisibility(View.GONE);
         }

         // The listener is set again on each bind so it captures this row's book and marker.
         rlItem.setOnClickListener(v -> selectBook(ivSelected,bookBean,v));
         ImageLoader.getInstance().loadImageWithError(this.context, ivCover, bookBean.getPicUrl(), 2131231329, 4);
      }
   }

   /**
    * The edit text passed to the constructor is ignored; onKey uses the fragment's clearEditText.
    */
   public class SearchKeyListener implements View.OnKeyListener {
      public SearchKeyListener(ClearEditText editText) {
      }

      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
         // Start a search when Enter is pressed
         if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            // A false result from checkNetworkAndToast lets the search run; a true result shows
            // the network toast instead.
            if(!RecommendBookFragment.this.checkNetworkAndToast()) {
               CommonUtils.hideKeyboard(RecommendBookFragment.this.getActivity(), RecommendBookFragment.this.clearEditText);
               RecommendBookFragment.this.searchBooks();
            } else {
               RecommendBookFragment.this.showToast3("请检查网络连接！");
            }
         }

         // Always returns false, so the key event still goes on to the view's default handling.
         return false;
      }
   }

   /**
    * Shows full details of each selected book; tapping a row opens its cover page, and the remove
    * button takes it out of the fragment's selection.
    */
   public class SelectedBookAdapter extends BaseListAdapter<BookBean> {

       public SelectedBookAdapter(Context context, int layoutResId) {
           super(context, layoutResId);
       }

       @SensorsDataInstrumented
       private void openBook(BookBean bookBean, View view) {
         BookCoverActivity.startActivity(this.context, bookBean.getBookId());
           SensorsDataAutoTrackHelper.trackViewOnClick(view);
       }

       @SensorsDataInstrumented
       private void removeBook(BookBean bookBean, View v) {
         // Removes by the bound BookBean from the fragment's list, then refreshes this adapter.
         RecommendBookFragment.this.selectedBookList.remove(bookBean);
         this.notifyDataSetChanged();
           // When the last book is removed and the fragment started with initial books,
           // showSelectedView followed by hiding the selected list leaves all three views hidden.
           if (RecommendBookFragment.this.selectedBookList.size() == 0 && RecommendBookFragment.this.bookList.size() > 0) {
               RecommendBookFragment.this.showSelectedView();
               RecommendBookFragment.this.selectedListView.setVisibility(View.GONE);
           }
           SensorsDataAutoTrackHelper.trackViewOnClick(v);
       }

      @Override
      public void bindView(int position, View convertView) {
         RelativeLayout rlBook = (RelativeLayout)BaseListAdapter.ViewCache.findView(convertView,R.id.item_container);
           ImageView ivCover = (ImageView)BaseListAdapter.ViewCache.findView(convertView,2131298809);
           TextView tvBookName = (TextView)BaseListAdapter.ViewCache.findView(convertView,2131296524);
           TextView tvBookDescription = (TextView)BaseListAdapter.ViewCache.findView(convertView,2131296515);
           TextView tvBookAuthor = (TextView)BaseListAdapter.ViewCache.findView(convertView,2131296426);
           TextView tvBookKind = (TextView)BaseListAdapter.ViewCache.findView(convertView,2131296534);
           TextView tvBookStatus = (TextView)BaseListAdapter.ViewCache.findView(convertView,2131296521);
           TextView tvRemove = (TextView)BaseListAdapter.ViewCache.findView(convertView,2131296949);
         final BookBean bookBean = this.getItem(position);
         ImageLoader.getInstance().loadRoundedImage(this.context, ivCover, bookBean.getPicUrl(), 3);
         tvBookName.setText(bookBean.getName());
             if (!TextUtils.isEmpty(bookBean.getAuthorName())) {
                 tvBookAuthor.setText(bookBean.getAuthorName());
             } else {
                 tvBookAuthor.setText("");
             }

         tvBookDescription.setText(bookBean.getDescription());
         tvBookKind.setText(bookBean.getCategoryName());
         // Status 0 shows the ongoing label ("连载中"); any other value shows the finished label
         // ("完结").
         if(bookBean.getSerialStatus() == 0) {
            tvBookStatus.setText("连载中");
         } else {
            tvBookStatus.setText("完结");
         }
             rlBook.setOnClickListener(v -> openBook(bookBean, v));
             tvRemove.setOnClickListener(v -> removeBook(bookBean, v));
      }
   }
}
