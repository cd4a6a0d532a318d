/*
 * Builds a vertical stack of horizontally scrolling filter rows from grouped filter options, and
 * reports the chosen parameter map to a listener. Two instances mirror each other. The one loaded
 * with synchronizeData true creates the adapters, option groups, summary view and
 * selected-parameter map, all held in static fields. The other builds its own rows over those same
 * adapters, so a selection in either shows in both. A group whose first option has sub-options
 * gets a second row directly below it, and row indexes in hlvList and adapters count these sub
 * rows.
 */
package com.telsavo.reader.ui.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.FiltrateBean;
import com.telsavo.reader.view.HorizontalListView;

import app.filter2.FiltrateAdapter;
import com.telsavo.reader.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookHouseFiltrateView extends LinearLayout
{
    Context context;
    /**
     * Static, so both mirrored instances read the same option groups; hasSubRow and adapterIndexOf
     * walk this list to map groups to rows.
     */
    private static ArrayList<ArrayList<FiltrateBean>> filtrateLists;
    /**
     * Rows owned by this instance, in the same order as the shared adapters, so index i in both
     * lists refers to the same row.
     */
    private ArrayList<HorizontalListView> hlvList;
    private LinearLayout.LayoutParams itemParams;
    private static ArrayList<FiltrateAdapter> adapters;
    private static TextView summaryView;
    /**
     * Holds one entry per paramName, so a later selection under the same key overwrites the
     * earlier value.
     */
    private static Map<String, String> selectedParams;
    private FiltrateSelectListener selectListener;
    /**
     * The mirroring instance; its matching sub row is reset together with this one's after a
     * parent selection.
     */
    private BookHouseFiltrateView linkedView;

    /**
     * Attaches a click handler to every row built so far, so it must run after loadFiltrates. A
     * click updates the shared adapter and parameter map, adjusts the sub row beneath, and passes
     * the whole map to listener.
     */
    public void setOnItemSelectListener(FiltrateSelectListener listener)
    {
        this.selectListener = listener;
        for(int i = 0; i < hlvList.size(); i++)
        {
            // Row index, used both in hlvList and in the shared adapters list.
            final int index = i;
            hlvList.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @SensorsDataInstrumented
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                {
                    quan().get(index).setSelectedPosition(position);
                    FiltrateBean b1 = (FiltrateBean) hlvListOf(BookHouseFiltrateView.this).get(index).getItemAtPosition(position);
                    getSelectedParams().put(b1.paramName, b1.paramValue);
                    if(b1.subApiFiltrateOptions != null)
                    {
                        // The chosen option has children: show them in the next row, select its
                        // first entry and record that entry's parameter, so the map always carries
                        // a sub value.
                        quan().get(index + 1).setItems(b1.subApiFiltrateOptions);
                        quan().get(index + 1).setSelectedPosition(0);
                        // After 300 ms on the main thread, the sub row is reset in this view and
                        // in the linked view, since both display the same adapter.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                hlvListOf(BookHouseFiltrateView.this).get(index + 1).resetPosition();
                                getLinkedView(BookHouseFiltrateView.this).getHlvList()
                                        .get(index + 1).resetPosition();
                            }
                        }, 300);
                        getSelectedParams().put(b1.subApiFiltrateOptions.get(0).paramName, b1.subApiFiltrateOptions.get(0).paramValue);
                    }
                    else if(hasSubRow(index))
                    {
                        FiltrateAdapter subAdapter = quan().get(index + 1);
                        if(subAdapter.getCount() > 0)
                        {
                            getSelectedParams().remove(((FiltrateBean) subAdapter.getItem(0)).paramName);
                        }
                        subAdapter.setItems(new ArrayList<FiltrateBean>());
                    }
                    // Only a pick in the bottom row changes the summary text.
                    if(index == hlvListOf(BookHouseFiltrateView.this).size() - 1)
                    {
                        getSummaryView().setText(b1.name);
                    }
                    listener.onFiltrateSelected(getSelectedParams());
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
    }

    /**
     * Adds a 1 px full-width line inset 19 dp from the left, below the row just added.
     */
    private void addDivider()
    {
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(DensityUtil.dp2px(context, 19), 0, 0, 0);
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(2131099968));
        addView(divider, dividerParams);
    }

    /**
     * Closes the stack with a 4 dp bordered spacer.
     */
    private void addSpacer()
    {
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 4));
        View space = new View(context);
        space.setBackgroundResource(R.drawable.shape_f1_solid_bottom_border);
        addView(space, spaceParams);
    }

    /**
     * Only hlvList is created here; the remaining state comes from loadFiltrates.
     */
    public BookHouseFiltrateView(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        hlvList = new ArrayList<>();
    }

    public BookHouseFiltrateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        hlvList = new ArrayList<>();
    }

    public ArrayList<HorizontalListView> getHlvList()
    {
        return hlvList;
    }

    private static ArrayList<FiltrateAdapter> quan()
    {
        return adapters;
    }

    private static ArrayList<HorizontalListView> hlvListOf(BookHouseFiltrateView view)
    {
        return view.hlvList;
    }

    private static Map<String, String> getSelectedParams()
    {
        return selectedParams;
    }

    private static BookHouseFiltrateView getLinkedView(BookHouseFiltrateView view)
    {
        return view.linkedView;
    }

    private static TextView getSummaryView()
    {
        return summaryView;
    }

    /**
     * Converts a group index into a row index by counting two rows for each earlier group with
     * sub-options. Groups [A with sub, B, C] give 2+1=3 for C.
     */
    private static int adapterIndexOf(int filterIndex)
    {
        int row = 0;
        for(int i = 0; i < filterIndex; i++)
        {
            row += filtrateLists.get(i).get(0).subApiFiltrateOptions != null ? 2 : 1;
        }
        return row;
    }

    /**
     * True only when row is the top row of a group whose first option has sub-options. For [A with
     * sub, B]: row 0 is true; row 1 (A's sub row) is never matched and gives false; row 2 (B) is
     * false.
     */
    private static boolean hasSubRow(int row)
    {
        int r = 0;
        for(ArrayList<FiltrateBean> list : filtrateLists)
        {
            boolean sub = list.get(0).subApiFiltrateOptions != null;
            if(r == row)
            {
                return sub;
            }
            r += sub ? 2 : 1;
        }
        return false;
    }

    /**
     * With synchronizeData true, replaces all shared static state and builds rows from filtrates.
     * With false, builds rows over the existing shared adapters and ignores filtrates and summary
     * apart from the null check, so a synchronizing call must come first.
     */
    public void loadFiltrates(ArrayList<ArrayList<FiltrateBean>> filtrates, TextView summary,
            boolean synchronizeData
            , final BookHouseFiltrateView linkedView)
    {
        this.linkedView = linkedView;
        // Every filter row is 42 dp high.
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 42));
        if(filtrates != null)
        {
            //初始化
            if(synchronizeData)
            {
                filtrateLists = filtrates;
                summaryView = summary;
                adapters = new ArrayList<>();
                selectedParams = new HashMap<>();
                for(ArrayList<FiltrateBean> filtrateList : filtrates)
                {
                    HorizontalListView hlv = new HorizontalListView(context);
                    FiltrateAdapter adapter = new FiltrateAdapter(context);
                    hlv.setAdapter(adapter);
                    adapter.setItems(filtrateList);
                    addView(hlv, itemParams);
                    addDivider();
                    hlvListOf(this).add(hlv);
                    quan().add(adapter);
                    // The first option of each group is the default selection, so the map starts
                    // with one entry per row.
                    selectedParams.put(filtrateList.get(0).paramName,
                            filtrateList.get(0).paramValue);
                    if(filtrateList.get(0).subApiFiltrateOptions != null)
                    {
                        HorizontalListView hlv2 = new HorizontalListView(context);
                        FiltrateAdapter adapter2 = new FiltrateAdapter(context);
                        hlv2.setAdapter(adapter2);
                        adapter2.setItems(filtrateList.get(0).subApiFiltrateOptions);
                        addView(hlv2, itemParams);
                        addDivider();
                        hlvListOf(this).add(hlv2);
                        quan().add(adapter2);
                        selectedParams.put(
                                filtrateList.get(0).subApiFiltrateOptions.get(0).paramName,
                                filtrateList.get(0).subApiFiltrateOptions.get(0).paramValue);
                    }
                }
                //summary
                summary.setText(((FiltrateBean) quan().get(quan().size() - 1).getItem(0)).name);
            }
            //从恒定的数据源加载
            else
            {
                // Reusing the shared adapter objects keeps items and selected positions identical
                // to the synchronizing instance.
                for(int i = 0; i < quan().size(); i++)
                {
                    HorizontalListView hlv = new HorizontalListView(context);
                    hlv.setAdapter(quan().get(i));
                    addView(hlv, itemParams);
                    addDivider();
                    hlvListOf(this).add(hlv);
                }
            }
        }
        // The spacer is added even when filtrates is null.
        addSpacer();
    }

    /**
     * Selects the bookType option equal to bookTypeEng and, inside its children, the categoryPid
     * option equal to categoryPid. Both strings must be non-null, and a synchronizing
     * loadFiltrates must have run.
     */
    public void restoreSelection(String bookTypeEng, String categoryPid, boolean notify)
    {
        // The map is rebuilt from scratch, so it ends up holding only the matched entries, not the
        // defaults from other rows.
        selectedParams = new HashMap<>();
        for(int i = 0; i < filtrateLists.size(); i++)
        {
            ArrayList<FiltrateBean> filtrateList = filtrateLists.get(i);
            for(int j = 0; j < filtrateList.size(); j++)
            {
                FiltrateBean b1 = filtrateList.get(j);
                if("bookType".equals(b1.paramName) && bookTypeEng.equals(b1.paramValue))
                {
                    // Group index i becomes a row index, so the sub row is always row + 1.
                    int row = adapterIndexOf(i);
                    selectedParams.put(b1.paramName, b1.paramValue);
                    quan().get(row).setSelectedPosition(j);
                    ArrayList<FiltrateBean> secondLevel = b1.subApiFiltrateOptions;
                    if(secondLevel != null)
                    {
                        quan().get(row + 1).setItems(secondLevel);
                        for(int k = 0; k < secondLevel.size(); k++)
                        {
                            FiltrateBean b2 = secondLevel.get(k);
                            if("categoryPid".equals(b2.paramName) && categoryPid.equals(b2.paramValue))
                            {
                                selectedParams.put(b2.paramName, b2.paramValue);
                                quan().get(row + 1).setSelectedPosition(k);
                            }
                        }
                    }
                }
            }
        }
        // When notify is false, the shared map and adapters still change, but no listener is
        // called.
        if(notify)
        {
            selectListener.onFiltrateSelected(selectedParams);
        }
    }

    public interface FiltrateSelectListener
    {
        void onFiltrateSelected(Map<String, String> params);
    }
}
