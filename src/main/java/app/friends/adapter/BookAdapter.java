/*
 * Binds a list of books where each row shows a cover, a select icon and a title, and forwards taps
 * to a BookClickListener set by the owner. A book id of -1 switches the row to a dotted
 * placeholder cover with no title or select icon. Each cover view keeps a tag holding the last URL
 * it loaded. Taps on the select icon report the view and the book, while taps on the row report
 * only the book id.
 */
package app.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;

import app.util4.ImageLoader;

public class BookAdapter extends BaseListAdapter<BookBean> {

    /**
     * Optional receiver of both tap kinds; while it is null, taps are only recorded by the
     * analytics helper.
     */
    public BookClickListener listener;

    public BookAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        RelativeLayout lb_prLayout_book = ViewCache
                .findViewById(convertView, R.id.lb_prLayout_book);
        ImageView lb_iv_photo = ViewCache.findViewById(convertView, R.id.lzbq_iv_cover);
        ImageView lb_iv_select = ViewCache.findViewById(convertView, R.id.lzbq_iv_select);
        TextView lb_tv_bookName = ViewCache.findViewById(convertView, R.id.lzbq_tv_bookName);

        final BookBean book = getItem(position);

        // a book id of -1 marks the "add book" placeholder item
        if (book.getBookId() == -1) {
            lb_iv_select.setVisibility(View.GONE);
            lb_tv_bookName.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResourceImage(context, lb_iv_photo, R.drawable.bg_grey_dotted_book);
            // Clearing the URL tag matters because the view may be recycled: a real book later
            // bound here must not match a stale URL and skip its load.
            lb_iv_photo.setTag(R.id.iv_photo_url, null);
        } else {
            lb_iv_select.setVisibility(View.VISIBLE);
            lb_tv_bookName.setVisibility(View.VISIBLE);
            lb_tv_bookName.setText(book.getName());

            String picUrl = book.getPicUrl();
            if (!TextUtils.isEmpty(picUrl)) {
                // The tag holds the URL this recycled view last loaded; when it equals picUrl the
                // load is skipped, so scrolling back to the same book does not reload its cover.
                String url = (String) lb_iv_photo.getTag(R.id.iv_photo_url);
                if (url == null || !url.equals(picUrl)) {
                    ImageLoader.getInstance().loadRoundedImage(context, lb_iv_photo, picUrl, 3);
                    lb_iv_photo.setTag(R.id.iv_photo_url, picUrl);
                }
            }
        }

        // The book is captured as final at bind time, so each listener reports the item bound on
        // this pass even after the view is reused.
        lb_iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverClick(v, book);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        lb_prLayout_book.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                if (listener != null) {
                    listener.onBookClick(book.getBookId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setListener(BookClickListener listener) {
        this.listener = listener;
    }

    public interface BookClickListener {
        void onCoverClick(View view, BookBean book);
        void onBookClick(int id);
    }
}
