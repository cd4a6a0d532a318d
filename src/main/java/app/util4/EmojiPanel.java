/*
 * Builds a swipeable emoji picker from EmojiManager's pages and reports taps to a listener.
 * createView inflates the panel. When pages exist, buildGrids makes one seven-column grid per
 * page, each with its own EmojiGridAdapter, and setupPager puts the grids into the ViewPager. A
 * page-change listener keeps currentPage in step with the pager, and onItemClick uses that index
 * with the tapped position to find the ChatEmoji in gridAdapters. If the pages are still empty,
 * createView starts a background load and returns a panel with no grids; a later createView picks
 * up the filled list.
 */
package app.util4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.ChatEmoji;
import com.telsavo.reader.ui.friendscircle.adapter.ViewPagerAdapter;
import com.telsavo.reader.view.NoScrollGridView;

import app.friends.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel implements AdapterView.OnItemClickListener {
    public final Context context;
    public OnEmojiSelectedListener listener;
    public ViewPager pager;
    /**
     * Index into gridAdapters of the visible page; onItemClick depends on it matching the pager.
     */
    public int currentPage = 0;
    /**
     * Kept in the same order as the pager's views, so page i uses adapter i; each buildGrids call
     * replaces it.
     */
    public List<EmojiGridAdapter> gridAdapters;

    public EmojiPanel(Context context) {
        this.context = context;
    }

    /**
     * Returns null and adds nothing when parent is null or the view cannot be made.
     */
    public View attachTo(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        View panel = createView();
        if (panel == null) {
            return null;
        }
        parent.addView(panel);
        return panel;
    }

    public final View createView() {
        // This is EmojiManager's live page list, so pages loaded later show up in it without
        // another call.
        List<List<ChatEmoji>> pages = EmojiManager.getInstance(context).getEmojiPages();
        if (pages == null || pages.isEmpty()) {
            // The load runs on a pool thread, so this call still sees the empty list and builds no
            // grids.
            preloadEmojis();
        }

        View view = LayoutInflater.from(context).inflate(2131493143, null);
        if (view == null) {
            return null;
        }

        ViewPager pager = (ViewPager) view.findViewById(2131297025);
        // Stored before buildGrids runs, because setupPager reads this field and does nothing
        // while it is null.
        this.pager = pager;

        buildGrids(context, pages);
        return view;
    }

    public final void buildGrids(Context context, List<List<ChatEmoji>> pages) {
        if (pages == null || pages.size() <= 0) {
            return;
        }

        List<View> views = new ArrayList<>();
        gridAdapters = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            NoScrollGridView gridView = new NoScrollGridView(context);
            EmojiGridAdapter adapter = new EmojiGridAdapter(context, 2131493325);
            adapter.setItems(pages.get(i));
            gridView.setAdapter(adapter);
            gridAdapters.add(adapter);
            // This panel is the single listener for every grid. Position alone does not say which
            // page was tapped, so onItemClick also needs currentPage.
            gridView.setOnItemClickListener(this);

            // Seven columns lay out each 21-entry page from EmojiManager as three full rows.
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(DensityUtils.dpToPx(context, 15.0F));
            gridView.setVerticalSpacing(DensityUtils.dpToPx(context, 20.0F));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(
                    DensityUtils.dpToPx(context, 9.0F),
                    DensityUtils.dpToPx(context, 15.0F),
                    DensityUtils.dpToPx(context, 9.0F),
                    DensityUtils.dpToPx(context, 15.0F)
            );
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);

            views.add(gridView);
        }

        setupPager(views);
    }

    public final void setupPager(List<View> views) {
        ViewPager pager = this.pager;
        if (pager == null) {
            return;
        }

        pager.setAdapter(new ViewPagerAdapter(views));
        // With more than one page the pager opens on index 1, the second page; with one page it
        // stays on index 0.
        if (views != null && views.size() > 1) {
            setPage(1);
        }

        // Read back from the pager after setPage, so currentPage matches what is shown even when
        // setPage changed nothing.
        currentPage = getCurrentPage(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Returns -1 when there is no pager, and getEmoji treats that as no page.
     */
    public final int getCurrentPage(ViewPager pager) {
        return pager != null ? pager.getCurrentItem() : -1;
    }

    public void preloadEmojis() {
        EmojiManager.getInstance(context).preload(context);
    }

    public final void setPage(int page) {
        // Negative pages, a missing pager or adapter, and pages beyond the adapter's count are all
        // ignored.
        if (page < 0) {
            return;
        }
        ViewPager pager = this.pager;
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null && adapter.getCount() > page) {
            pager.setCurrentItem(page);
        }
    }

    public void setListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Blank padding entries are ChatEmoji objects too, so taps on them also reach the
        // listener. The tracking call runs on every exit path, including when no emoji or no
        // listener is found.
        ChatEmoji emoji = getEmoji(currentPage, position);
        if (emoji == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        listener.onEmojiSelected(emoji);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Returns null for negative indices, a page without an adapter, or a position past that
     * adapter's count, rather than throwing.
     */
    public final ChatEmoji getEmoji(int page, int position) {
        if (page < 0 || position < 0) {
            return null;
        }
        List<EmojiGridAdapter> adapters = gridAdapters;
        if (adapters == null || adapters.size() <= page) {
            return null;
        }
        EmojiGridAdapter adapter = adapters.get(page);
        if (adapter == null) {
            return null;
        }
        if (adapter.getCount() <= position) {
            return null;
        }
        Object item = adapter.getItem(position);
        if (item instanceof ChatEmoji) {
            return (ChatEmoji) item;
        }
        return null;
    }

    /**
     * Binds each cell's image view to the resource id of its ChatEmoji. If binding a cell fails,
     * the error is printed and the cell is left as it was.
     */
    public static class EmojiGridAdapter extends BaseListAdapter<ChatEmoji> {
        public EmojiGridAdapter(Context context, int itemLayout) {
            super(context, itemLayout);
        }

        @Override
        public void bindView(int position, View view) {
            if (view == null) {
                return;
            }
            try {
                ImageView image = (ImageView) ViewCache.findView(view, R.id.item_iv_face);
                ChatEmoji emoji = getItem(position);
                ImageLoader.getInstance().loadResourceImage(context, image, emoji.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onItemClick with the tapped entry.
     */
    public interface OnEmojiSelectedListener {
        void onEmojiSelected(ChatEmoji emoji);
    }
}
