/*
 * Feeds a list view with pushed books, one row per JPushBookBean in the list given to setBooks.
 * getView recycles rows through ViewHolder and fills cover, title, author, a reading-progress
 * label looked up in the local BookManager and an update line from formatUpdateStatus. It also
 * sets each row's background and padding by its place in the list, so corner radii appear only at
 * the ends. Tapping a row's switch, or the row itself when a listener was set at bind time,
 * forwards the bound book to the OnBookActionListener, and both taps are also reported to the
 * auto-track helper.
 */
package app.reader.switches;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.author.JPushBookBean;
import com.telsavo.reader.view.SwitchCompatState;

import app.book.manager.BookManager;
import app.reader.shelf.BookStatus;
import app.ui.shape.ViewBackgrounds;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util4.TimeFormatter;

import java.util.List;

public class PushBookAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Held by reference from setBooks; null until then, which getCount treats as an empty list.
     */
    public List<JPushBookBean> books;
    public OnBookActionListener listener;

    /**
     * 12 dp converted by ClickUtils.dpToPx, used both as the corner radius and as the outer top or
     * bottom padding of end rows; smallPadding is the 8 dp padding between rows.
     */
    public final int cornerRadius = ClickUtils.dpToPx(12.0F);
    public final int smallPadding = ClickUtils.dpToPx(8.0F);

    public PushBookAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setBooks(List<JPushBookBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setOnBookActionListener(OnBookActionListener listener) {
        this.listener = listener;
    }

    /**
     * The label shows only when BookManager has a local Book with the pushed id, prefixed by a
     * space, middle dot and space; otherwise it is hidden, so a recycled row never keeps an
     * earlier book's label.
     */
    public final void bindBookLabel(ViewHolder holder, JPushBookBean push) {
        Book book = BookManager.getInstance(context).getBook(push.getBookId());
        if (book != null) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(" \u00b7 " + BookStatus.Companion.getReadProgressText(book, context));
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it is only valid after setBooks and for positions below
        // getCount.
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is read on every bind and captured by the click lambdas below, so a recycled
        // row reports the book it currently shows.
        JPushBookBean push = books.get(position);
        ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, hence the InflateParams suppression; the holder is stored
            // as the view's tag for reuse.
            convertView = inflater.inflate(R.layout.item_author_push_book, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.item_book_container);
            holder.switchView = convertView.findViewById(R.id.switch_push_book);
            holder.coverView = convertView.findViewById(R.id.iv_book_cover);
            holder.nameView = convertView.findViewById(R.id.tv_book_name);
            holder.authorView = convertView.findViewById(R.id.tv_author);
            holder.labelView = convertView.findViewById(R.id.tv_label);
            holder.latestChapterView = convertView.findViewById(R.id.tv_latest_chapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().loadRoundedImageNoListener(context, holder.coverView, push.getCoverUrl(), 6);
        holder.nameView.setText(push.getBookName());
        holder.authorView.setText(push.getAuthorName());
        bindBookLabel(holder, push);
        // Example: an ongoing book with no chapter time gives an empty status, so the line reads "
        // · " followed by the chapter name.
        holder.latestChapterView.setText(formatUpdateStatus(push) + " · " + push.getLatestUpdateChapterName());

        int size = books.size();
        // Example with three rows: row 0 gets the radius on the first two corner arguments with 12
        // dp above and 8 dp below, row 1 no radius and 8 dp on both sides, row 2 the radius on the
        // last two arguments with 8 dp above and 12 dp below. A single row is fully rounded with
        // 12 dp on both sides. Every branch sets both background and padding, so recycled rows
        // never keep an earlier style.
        if (size == 1) {
            ViewBackgrounds.setRoundedBackground(holder.container, ClickUtils.getColor(R.color.white), cornerRadius);
            holder.container.setPadding(0, cornerRadius, 0, cornerRadius);
        } else if (position == 0) {
            ViewBackgrounds.setCornerRadiiBackground(holder.container, ClickUtils.getColor(R.color.white),
                    cornerRadius, cornerRadius, 0, 0);
            holder.container.setPadding(0, cornerRadius, 0, smallPadding);
        } else if (position == size - 1) {
            ViewBackgrounds.setCornerRadiiBackground(holder.container, ClickUtils.getColor(R.color.white),
                    0, 0, cornerRadius, cornerRadius);
            holder.container.setPadding(0, smallPadding, 0, cornerRadius);
        } else {
            ViewBackgrounds.setCornerRadiiBackground(holder.container, ClickUtils.getColor(R.color.white), 0, 0, 0, 0);
            holder.container.setPadding(0, smallPadding, 0, smallPadding);
        }

        // The switch is forced on at every bind and again after each tap in onSwitchClick, so it
        // never stays off; a tap is only reported through onSwitchChanged.
        holder.switchView.setChecked(true);
        holder.switchView.setOnClickListener(v -> onSwitchClick(holder.switchView, push, v));
        // Row clicks are wired only when a listener exists at bind time.
        if (listener != null) {
            holder.container.setOnClickListener(v -> onItemClick(push, v));
        }

        return convertView;
    }

    /**
     * serialStatus 0 counts as ongoing: a positive chapter time becomes a relative time from
     * TimeFormatter followed by 更新, while 0 or less gives an empty string. Any other status gives
     * 完结.
     */
    public final String formatUpdateStatus(JPushBookBean push) {
        if (push.getSerialStatus() == 0) {
            return push.getNewChapterCreateTime() > 0
                    ? String.format("%s更新", TimeFormatter.formatTimeAgo(push.getNewChapterCreateTime()))
                    : "";
        }
        return "完结";
    }

    @SensorsDataInstrumented
    private void onSwitchClick(SwitchCompatState switchView, JPushBookBean push, View v) {
        switchView.setChecked(true);
        if (listener != null) {
            listener.onSwitchChanged(push);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onItemClick(JPushBookBean push, View v) {
        listener.onBookClicked(push);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnBookActionListener {
        void onSwitchChanged(JPushBookBean push);

        void onBookClicked(JPushBookBean push);
    }

    public static class ViewHolder {
        public ConstraintLayout container;
        public SwitchCompatState switchView;
        public ImageView coverView;
        public TextView nameView;
        public TextView authorView;
        public TextView labelView;
        public TextView latestChapterView;
    }
}
