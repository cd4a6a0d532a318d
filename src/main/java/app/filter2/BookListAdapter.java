/*
 * Feeds a ListView with book rows. The held BookBean list is either replaced together with a
 * search keyword or grown page by page, and each change calls notifyDataSetChanged so the list
 * redraws. getView reuses recycled rows through a holder kept in the view tag, loads the cover
 * with rounded corners, and highlights the keyword in the name and author. As a scroll listener it
 * passes scroll-state changes on to ListScrollHelper.
 */
package app.filter2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;

import app.util4.HtmlUtils;
import app.util4.ImageLoader;
import lib.common.reader.widget.ListScrollHelper;

import java.util.List;

public class BookListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	public LayoutInflater inflater;
	public Context context;

	public List<BookBean> books;

	/**
	 * Term highlighted in the name and author. Only setBooks sets it, so appendBooks keeps
	 * whatever term was last set, and it is null until then.
	 */
	public String keyword;

    public BookListAdapter(Context context) {
    	inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/** Shows books itself, the caller's list: what the caller changes in it is what is shown. */
	public BookListAdapter(Context context, List<BookBean> books) {
		this(context);
		this.books = books;
	}
    
    /**
     * A null page changes nothing and fires no redraw. When no list is held yet, the page list
     * itself becomes the held list, so later pages are added into the caller's object. Otherwise
     * items are appended in order, and duplicates are kept.
     */
    public void appendBooks(List<BookBean> data) {
		if (data == null){
			return;
		}
    	if (books == null){
    		books = data;
    	}else{
    		books.addAll(data);
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * Replaces the list and the keyword together, so rows never pair a new list with an old
     * highlight term.
     */
    public void setBooks(List<BookBean> success, String keyWord) {
    	this.books = success;
    	this.keyword = keyWord;
    	notifyDataSetChanged();
    }
    
    @Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects 0 <= position < getCount(); the list is not null-checked here.
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not book ids, so an id does not follow its book when the list is
		// replaced.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookBean bookBean = books.get(position);
        BookViewHolder viewHolder;
        // Child views are looked up only for a newly inflated row; a recycled row brings its
        // holder in its tag, which saves the findViewById calls.
        if (convertView == null){
        	convertView = inflater.inflate(R.layout.activity_book_list_item, null);
        	viewHolder = new BookViewHolder();
        	viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
        	viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_book_name);
        	viewHolder.authorView = (TextView) convertView.findViewById (R.id.tv_book_auth);
        	viewHolder.statusView = (TextView) convertView.findViewById (R.id.tv_book_status);
        	viewHolder.categoryView =  (TextView) convertView.findViewById(R.id.tv_book_category);
        	viewHolder.descriptionView = (TextView) convertView.findViewById (R.id.tv_book_desc);
    		convertView.setTag(viewHolder);
        }else{
        	viewHolder = (BookViewHolder) convertView.getTag();
        }

		// Runs on every bind, including recycled rows, so a reused row is given this book's cover.
		ImageLoader.getInstance().loadRoundedImage(context,
				viewHolder.cover, bookBean.getPicUrl(),
				2);


        // Spans are rebuilt on every bind, so a recycled row does not keep the previous book's
        // highlighting.
        SpannableStringBuilder nameStr = HtmlUtils.highlightWithDefaultColor(context, bookBean.getName(), keyword);
        viewHolder.nameView.setText(nameStr);
        
        SpannableStringBuilder authorStr = HtmlUtils.highlightWithDefaultColor(context, bookBean.getAuthorName(), keyword);
        viewHolder.authorView.setText(authorStr);
        
        viewHolder.categoryView.setText(bookBean.getCategoryName());
        
        viewHolder.descriptionView.setText(bookBean.getDescription());
        // A serial status of 0 selects the first label; any other value selects the second.
        if(bookBean.getSerialStatus() == 0){
        	viewHolder.statusView.setText("连载");
        }else{
        	viewHolder.statusView.setText("完结");
        }
        
        return convertView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Covers wait while the list flings.
		ListScrollHelper.onScrollStateChanged(context, view, scrollState);
	}

	/**
	 * No per-frame work is done here; only scroll-state changes are used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Holds the six child views of one row. It is stored as the row's tag, so the views are looked
	 * up once per inflated row.
	 */
	public static class BookViewHolder {
		public ImageView cover;
		public TextView nameView ;
		public TextView authorView ;
		public TextView statusView ; 
		public TextView categoryView ;
		public TextView descriptionView ;
	}
	
}
