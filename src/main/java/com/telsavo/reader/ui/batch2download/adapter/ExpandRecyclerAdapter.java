/*
 * Backs a batch-download chapter list in which group header rows (type 0) can be expanded to show
 * their child chapter rows (type 1). The visible rows live in displayItems, each group's children
 * in chapterGroups keyed by group number, and the chapters that are ticked in selectedItems;
 * clicks from both holder kinds arrive at onItemClick, and selection changes are reported through
 * LoadListener.onDataLoaded. Callers set the chapters, groups, allItems and start chapter id
 * before setDisplayItems, because that method finds, expands and ticks the start chapter from that
 * state. Download progress enters through markChapterDownloaded (status 1) and
 * updateChapterDownloadState (status 2 or 0), which refresh both the child row and its group
 * header.
 */
package com.telsavo.reader.ui.batch2download.adapter;

import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.ui.batch2download.viewholder.BatchViewHolder;
import com.telsavo.reader.ui.batch2download.viewholder.ChildBatchViewHolder;
import com.telsavo.reader.ui.batch2download.viewholder.GroupBatchViewHolder;

import app.util.unicode.Logger;
import app.card.listener.ItemClickListener;
import app.card.listener.LoadListener;
import app.chapter.purchase.model.ExpandChapter;
import app.util4.ClickUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements ItemClickListener so each holder created in onCreateViewHolder can forward its taps,
 * with their position, to onItemClick.
 */
public class ExpandRecyclerAdapter extends RecyclerView.Adapter<BatchViewHolder>
        implements ItemClickListener {
    //存储加载过的章节  num position index == groupNum
    public SparseArray<List<ExpandChapter>> chapterGroups = new SparseArray<>();
    //章节所有数据
    public List<Chapter> chapters = new ArrayList<>();
    //显示的数据
    public List<ExpandChapter> displayItems = new ArrayList<>();
    //所有数据
    public List<ExpandChapter> allItems = new ArrayList<>();
    /**
     * Nothing is reported when this is null; notifySelectionChanged and selectAll both check it
     * first.
     */
    public LoadListener listener;
    //存储用户勾选加载的章节
    public HashSet<ExpandChapter> selectedItems = new HashSet<>();
    //章节开始
    public int startChapterId = -1;
    /**
     * startGroupIndex is the group number of startChapterId, set in setDisplayItems, and
     * startChildIndex is its index inside that group of 20, set by findGroupIndexByChapterId; -1
     * means not found.
     */
    public int startGroupIndex = -1, startChildIndex = -1;

    /**
     * Inserts a group's children directly after its header and marks the header expanded;
     * onItemClick checks isExpanded before calling it.
     */
    public final void expandGroup(int groupPosition) {
        //判断数据需不需要更新
        if (chapterGroups == null || displayItems == null) {
            return;
        }
        if (groupPosition >= 0 && groupPosition < displayItems.size()) {
            // The header's own group number is needed because display positions shift once earlier
            // groups are open: with group 0 expanded to 20 children, group 1's header sits at
            // position 21 but getGroup returns 1.
            int groupNum = getGroupIdAt(groupPosition);
            //groupNum即当前组在总数据中是第几组
            List<ExpandChapter> items = chapterGroups.get(groupNum);
            if (items == null) {
                return;
            }
            //展开组，添加子Item到数据中
            displayItems.get(groupPosition).setExpanded(true);
            displayItems.addAll(groupPosition + 1, items);
            // The range matches the inserted block exactly, so RecyclerView animates an insertion
            // instead of rebinding the whole list.
            notifyItemRangeInserted(groupPosition + 1, items.size());
        }
    }

    /**
     * Called from setDisplayItems with startGroupIndex as the display position, which matches the
     * group number while displayItems holds only headers.
     */
    public final void expandAndSelectStart(int index){
        if(displayItems==null||chapterGroups==null){
            return;
        }
        expandGroup(index);

        //进入批量下载时，选择开始下载章节
        if(startChildIndex >=0&&startChildIndex<displayItems.size()) {
            // Children are fetched by the stored group number from the shared map, not from a
            // display position.
            List<ExpandChapter> items = chapterGroups.get(startGroupIndex,null);
            if(items==null){
                return;
            }
            if(startChildIndex < items.size()) {
                if(items.get(startChildIndex)!=null) {
                    // Only a not-yet-downloaded start chapter (status 0) is ticked; an already
                    // downloaded one (2) only triggers a report, and one downloading (1) does
                    // nothing.
                    if (items.get(startChildIndex).getDownloadStatus() == 0) {//未下载
                        items.get(startChildIndex).setSelectedStatus(2);//设置为选中
                        selectedItems.add(items.get(startChildIndex));//添加到勾选列表
                        notifyItemChanged(computeStartPosition());
                        // Passing the child's position works because getGroupIdAt reads the
                        // child's group and findGroupHeaderPosition walks back to its header.
                        updateGroupCheckState(computeStartPosition());//更新组勾选状态
                        // true marks this report as coming from the start chapter, while user
                        // clicks pass false.
                        notifySelectionChanged(true);//通知更新勾选列表
                    }else if(items.get(startChildIndex).getDownloadStatus()==2){//已下载
                        notifySelectionChanged(true);
                    }
                }
            }
        }
    }

    /**
     * removeAll drops the children by equality wherever they are, while the notification assumes
     * they were the contiguous block right after the header.
     */
    public final void collapseGroup(int groupPosition) {
        if (displayItems == null || chapterGroups == null) {
            return;
        }

        //收起组，去除子Item
        if (groupPosition >= 0 && groupPosition < displayItems.size()) {
            int groupNum = getGroupIdAt(groupPosition);
            List<ExpandChapter> items = chapterGroups.get(groupNum, null);
            if (items == null) {
                return;
            }
            displayItems.get(groupPosition).setExpanded(false);
            displayItems.removeAll(items);
            notifyItemRangeRemoved(groupPosition + 1, items.size());
        }

    }

    @Override
    public int getItemCount() {
        if (displayItems == null) {
            return 0;
        }
        return displayItems.size();
    }

    /**
     * A null row falls through to child type 1.
     */
    @Override
    public int getItemViewType(int position) {
        //0为组，1为子Item
        if (displayItems != null && displayItems.get(position) != null && displayItems.get(position).getType() == 0) {
            return 0;
        }
        return 1;
    }

    public SparseArray<List<ExpandChapter>> getChapterGroups() {
        return chapterGroups;
    }

    /**
     * Walks backwards to the nearest header, returning the position itself for a header: with a
     * header at 4 and its children at 5..24, a click at 10 gives 4. Positions past the end are
     * skipped rather than read.
     */
    public final int findGroupHeaderPosition(int clickedPosition) {
        if (displayItems == null) return -1;
        for (int index = clickedPosition; index >= 0; index--) {
            if (index < displayItems.size() && displayItems.get(index) != null && displayItems.get(index).getType() == 0) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Out-of-range positions fall back to group 0 instead of failing.
     */
    public final int getGroupIdAt(int curPosition) {
        if (displayItems != null && curPosition >= 0 && curPosition < displayItems.size()) {
            return displayItems.get(curPosition).getGroup();
        }
        return 0;
    }

    /**
     * Recomputes a header's tick state from its children, where the target is the number of
     * children not yet downloaded.
     */
    public final void updateGroupCheckState(int curPosition) {
        if (chapterGroups == null || selectedItems == null || displayItems == null) {
            return;
        }
        int groupNum = getGroupIdAt(curPosition);
        int position = findGroupHeaderPosition(curPosition);

        int count = 0;
        List<ExpandChapter> item = chapterGroups.get(groupNum);
        if (item == null) {
            return;
        }
        // Example: 20 children with 5 downloaded gives a target of 15; 0 ticked yields 0, 7 ticked
        // yields 1, 15 ticked yields 2. A count above the target matches no branch and leaves
        // state 0.
        int downloadNum = 0;
        for (int i = 0; i < item.size(); i++) {
            if (selectedItems.contains(item.get(i))) {
                count++;//选中数量
            }
            if (item.get(i).getDownloadStatus() == 2) {
                downloadNum++;//组内下载成功章节数
            }
        }

        //更新组勾选状态：0未选中，1部分选中，2全部选中
        if (groupNum >= 0 && groupNum < displayItems.size()) {
            int state = 0;
            if (count == 0) {
                state = 0;
            } else if (count < (item.size() - downloadNum)) {
                state = 1;//有已下载章节的情况下，部分选中
            } else if (count == (item.size() - downloadNum)) {
                state = 2;
            }
            // Writes and rebinds the header only when its state actually changes.
            if (state != displayItems.get(position).getSelectedStatus()) {
                displayItems.get(position).setSelectedStatus(state);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * The first argument is true only when no displayed row has status 0, which includes an empty
     * list; partially ticked headers (1) count as ticked.
     */
    public final void notifySelectionChanged(boolean isReadSeek) {
        if (listener != null && displayItems != null && selectedItems != null) {
            boolean flag = false;
            for (int i = 0; i < displayItems.size(); i++) {
                if (displayItems.get(i).getSelectedStatus() == 0) {
                    flag = true;
                    break;
                }
            }
            // A new list is handed over, so the listener holds a snapshot rather than the live
            // set.
            listener.onDataLoaded(!flag, new ArrayList<>(selectedItems),isReadSeek);
        }
    }

    /**
     * Groups are fixed at 20 chapters by index: the chapter at index 45 is in group 45/20 = 2 at
     * child 45%20 = 5. A -1 id never matches.
     */
    public final int findGroupIndexByChapterId(int chapterId) {
        if (chapters == null || displayItems == null) {
            return -1;
        }

        //每组20章
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i) != null) {
                if(chapterId!=-1&&chapters.get(i)!=null&&chapters.get(i).getChapterId()==chapterId){
                    // Side effect: finding the start chapter also records its child index for
                    // computeStartPosition.
                    if(chapterId ==startChapterId){
                        startChildIndex = i % 20;
                    }
                    int group = i/20;
                    // A group number beyond the displayed row count is reported as -1.
                    return (group >= 0 && group < displayItems.size())?group:-1;
                }
            }
        }
        return -1;
    }

    /**
     * Turns a group number into a display position by taking the chapter id of allItems at that
     * index and returning the first displayed row with the same id; the bound is checked against
     * displayItems, not allItems.
     */
    public final int findDisplayGroupPosition(int allItemGroupPosition) {
        if (displayItems == null || allItemGroupPosition < 0 || allItemGroupPosition >= displayItems.size()) {
            return -1;
        }
        // This local shadows the field of the same name; the field is not changed here.
        int startChapterId = allItems.get(allItemGroupPosition).getChapterId();
        for (int i = 0; i < displayItems.size(); i++) {
            if (startChapterId == displayItems.get(i).getChapterId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: startGroupIndex 3 and startChildIndex 5 give 3+1+5 = 9, the sixth child after the
     * header at 3, which holds while the groups before it are collapsed.
     */
    public int computeStartPosition() {
        if (startGroupIndex != -1) {
            return (startGroupIndex + 1) + startChildIndex;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
        // Binds by the row's own type, so the same ExpandChapter model drives either a header or a
        // child layout.
        ExpandChapter item = displayItems.get(position);
        if ((holder == null) || (item == null)) {
            return;
        }
        if (holder instanceof GroupBatchViewHolder) {
            GroupBatchViewHolder contentHolder = (GroupBatchViewHolder) holder;
            contentHolder.titleView.setText(item.getTitle());
            // With no price left: paid and VIP shows the bought label, paid without VIP shows zero
            // coins, unpaid shows the free label; onChaptersPurchased sets hasPay once no unpaid
            // VIP chapter remains.
            if (item.getPrice() <= 0) {
                if (item.hasPay()) {
                    if (item.hasVip()) {
                        contentHolder.subtitleView.setText("已购买");
                    } else {
                        contentHolder.subtitleView.setText(Html.fromHtml("<font color= '#FFB419'>0</font> 书币"));
                    }
                } else {
                    contentHolder.subtitleView.setText("免费");
                }
            } else {
                String txt = "<font color= '#FFB419'>" + ((int) item.getPrice()) + "</font> 书币";//int型书币
                contentHolder.subtitleView.setText(Html.fromHtml(txt));
            }

            // Each branch sets all three views because holders are recycled; status 2 shows the
            // count, 1 shows progress, and 0 shows the tick image chosen by selected status 0, 1
            // or 2.
            if (item.getDownloadStatus() == 2) {//已下载
                contentHolder.arrowView.setVisibility(View.GONE);
                contentHolder.progressBar.setVisibility(View.GONE);
                contentHolder.countView.setVisibility(View.VISIBLE);
            } else if (item.getDownloadStatus() == 0) {//等待下载
                contentHolder.arrowView.setVisibility(View.VISIBLE);
                contentHolder.countView.setVisibility(View.GONE);
                contentHolder.progressBar.setVisibility(View.GONE);
                if (item.getSelectedStatus() == 2) {
                    contentHolder.arrowView.setImageResource(2131232415);
                } else if (item.getSelectedStatus() == 1) {
                    contentHolder.arrowView.setImageResource(2131231496);
                } else if (item.getSelectedStatus() == 0) {
                    contentHolder.arrowView.setImageResource(2131232416);
                }
            } else if (item.getDownloadStatus() == 1) {//正在下载
                contentHolder.arrowView.setVisibility(View.GONE);
                contentHolder.countView.setVisibility(View.GONE);
                contentHolder.progressBar.setVisibility(View.VISIBLE);
            }

            // The icon follows isExpanded, which expandGroup and collapseGroup set before
            // onItemClick rebinds the header.
            if (item.isExpanded()) {
                contentHolder.iconView.setImageResource(2131231565);
            } else {
                contentHolder.iconView.setImageResource(2131231814);
            }
        } else if (holder instanceof ChildBatchViewHolder) {
            ChildBatchViewHolder childHolder = (ChildBatchViewHolder) holder;
            Chapter chapter = item.getChapter();
            if (chapter == null) {
                return;
            }
            childHolder.titleView.setText(chapter.getName());
            // VIP 0 is free; VIP 1 shows bought for status 1 or the coin price for status 0.
            if (chapter.getVip() == 0) {
                childHolder.statusView.setText("免费");
            } else if (chapter.getVip() == 1) {
                if (chapter.getStatus() == 1) {
                    childHolder.statusView.setText("已购买");
                } else if (chapter.getStatus() == 0) {
                    String txt = "<font color= '#FFB419'>" + ((int) item.getPrice()) + "</font> 书币";//int型书币
                    childHolder.statusView.setText(Html.fromHtml(txt));
                }
            }

            if (item.getDownloadStatus() == 2) {
                childHolder.iconView.setVisibility(View.GONE);
                childHolder.progressBar.setVisibility(View.GONE);
                childHolder.countView.setVisibility(View.VISIBLE);
            } else if (item.getDownloadStatus() == 0) {
                childHolder.iconView.setVisibility(View.VISIBLE);
                childHolder.countView.setVisibility(View.GONE);
                childHolder.progressBar.setVisibility(View.GONE);
                // A child has only on and off looks, so statuses 1 and 2 share the ticked image.
                if (item.getSelectedStatus() == 2 || item.getSelectedStatus() == 1) {
                    childHolder.iconView.setImageResource(2131232415);
                } else {
                    childHolder.iconView.setImageResource(2131232416);
                }
            } else if (item.getDownloadStatus() == 1) {
                childHolder.iconView.setVisibility(View.GONE);
                childHolder.countView.setVisibility(View.GONE);
                childHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and both holders register this adapter as their
        // click listener; any other type returns null.
        if (viewType == 0) {
            final GroupBatchViewHolder groupHolder = new GroupBatchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(2131493248, parent, false));
            groupHolder.setListener(this);
            return groupHolder;
        } else if (viewType == 1) {
            final ChildBatchViewHolder childHolder = new ChildBatchViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(2131493247, parent, false));
            childHolder.setListener(this);
            return childHolder;
        }
        return null;
    }

    /**
     * Pushes a header's tick status onto each of its children: 2 adds only not-downloaded children
     * to the selection, 0 removes every child, and any other value only sets the status.
     */
    public final void setGroupChildrenState(int groupStatus,int position){
        if (chapterGroups == null || selectedItems == null || displayItems == null) {
            return;
        }
        int groupNum = getGroupIdAt(position);
        List<ExpandChapter> item = chapterGroups.get(groupNum,null);//选中当前组，取出子Item

        if (item == null) {
            return;
        }
        for (int i = 0; i < item.size(); i++) {//同步组子Item勾选状态
            item.get(i).setSelectedStatus(groupStatus);
            if (groupStatus == 2) {
                //未下载，记入选中列表中
                if (item.get(i).getDownloadStatus() == 0){
                    selectedItems.add(item.get(i));
                }
            } else if (groupStatus == 0) {
                selectedItems.remove(item.get(i));
            }
        }
        // The header is found from the clicked position; if its group is open, the visible
        // children are rebound.
        int position1 = findGroupHeaderPosition(position); //位置转换
        //刷新已经展开的Item
        if (displayItems.get(position1).isExpanded()) {//可能会被点击收缩
            int cnt = item.size();
            // Clamps the range to the list end: header at 30, 20 children and 40 rows gives
            // 30+20+1 = 51 ≥ 40, so cnt becomes 9 and rows 31..39 are rebound.
            if (position + cnt + 1 >= displayItems.size()) {
                cnt = displayItems.size() - position - 1;
            }
            notifyItemRangeChanged(position + 1, cnt);
        }
    }

    /**
     * Sets the matching child in the group list by chapter id, then adds or removes the displayed
     * object in the selection; state 1 neither adds nor removes.
     */
    public final void setChildCheckState(int state,int position){
        if (displayItems == null || chapterGroups == null|| selectedItems == null) {
            return;
        }
        int groupNum = getGroupIdAt(position);
        List<ExpandChapter> item = chapterGroups.get(groupNum,null);
        ExpandChapter chapter = displayItems.get(position);

        if (item == null) {
            return;
        }
        for(int i=0;i<item.size();i++){
            if(chapter.getChapter().getChapterId()==item.get(i).getChapter().getChapterId()){
                item.get(i).setSelectedStatus(state);
                break;
            }
        }
        //记录勾选的数据
        if(state==2){
            selectedItems.add(chapter);
            Logger.logErrorChunked("ExpandRecyclerAdapter","勾选列表添加单个成功：size="+selectedItems.size());
        }else if(state==0){
            selectedItems.remove(chapter);
            Logger.logErrorChunked("ExpandRecyclerAdapter","勾选列表移除单个成功：size="+selectedItems.size());
        }
    }

    /**
     * Out-of-range positions are dropped, and so is a click for which ClickUtils.isFastClick(70)
     * returns true.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(view==null||displayItems==null||position<0||position>=displayItems.size()){
            return;
        }
        if (ClickUtils.isFastClick(70)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_type:
            case R.id.ll_status:
                // Only child rows that are neither downloading nor downloaded toggle: status 0 or
                // 1 becomes 2, and 2 becomes 0.
                if (displayItems.get(position).getType() == 1
                        &&displayItems.get(position).getDownloadStatus() != 1
                        &&displayItems.get(position).getDownloadStatus() != 2) {
                    int status = displayItems.get(position).getSelectedStatus();
                    status = (status == 0
                            || status == 1) ? 2
                            : 0;
                    // Child state and selection change first so updateGroupCheckState counts the
                    // new selection.
                    setChildCheckState(status,position);//更新子Item状态
                    updateGroupCheckState(position);//更新组Item状态
                    // The displayed row is set too, so its own status matches even when it is a
                    // different object from the group-list entry.
                    displayItems.get(position).setSelectedStatus(status);
                    notifyItemChanged(position);
                    notifySelectionChanged(false);
                }
                break;
            // Header tick area; groups that are downloading or downloaded ignore it.
            case R.id.ll_epub_count:
                if(displayItems.get(position).getDownloadStatus() == 2
                        || displayItems.get(position).getDownloadStatus() == 1){
                    return;
                }
                int groupStatus = displayItems.get(position).getSelectedStatus();
                // 0 or 1 becomes 2, 2 becomes 0, and any other value is kept.
                groupStatus = (groupStatus == 0
                        || groupStatus == 1) ? 2
                        : ((groupStatus == 2) ? 0 : groupStatus);
                // Children are updated before the header and before the report, so onDataLoaded
                // sees the full new selection.
                setGroupChildrenState(groupStatus,position);
                displayItems.get(position).setSelectedStatus(groupStatus);
                notifyItemChanged(position);
                notifySelectionChanged(false);
                break;
            case R.id.ll_title:
                // Title taps only toggle headers; the header is rebound afterwards so its expand
                // icon follows the new state.
                if (displayItems.get(position).getType() == 0) {
                    if (displayItems.get(position).isExpanded()) {
                        collapseGroup(position);
                    } else {
                        expandGroup(position);
                    }
                    notifyItemChanged(position);//展开组，收起组
                }
                break;
        }
    }

    /**
     * Applies a chapter's final download result, then derives its header's state. Success stamps
     * the current time and sets status 2; failure clears the time, unticks the chapter and sets
     * status 0. Ids ≤ 0 are ignored.
     */
    public void updateChapterDownloadState(int chapterId,boolean isDownloadSuccess){
        if (displayItems == null || chapterGroups == null||chapterId<=0) {
            return;
        }

        // Can also reset startChildIndex when chapterId equals startChapterId.
        int groupNum = findGroupIndexByChapterId(chapterId);
        List<ExpandChapter> item = chapterGroups.get(groupNum,null);
        int indexInChapter = -1;
        if (item == null) {//数据更新不全或更新的章节id不在列表中，直接返回
            return;
        }
        boolean downloading = false;
        boolean downloadFinished = false;
        for(int i=0;i<item.size();i++){
            if(item.get(i).getChapter()!=null&&item.get(i).getChapter().getChapterId()==chapterId){
                if(isDownloadSuccess){
                    item.get(i).getChapter().setDownTime(System.currentTimeMillis());
                    item.get(i).setDownloadStatus(2);//更改状态为已下载
                }else{//下载失败，更改数据
                    item.get(i).getChapter().setDownTime(0L);
                    item.get(i).setSelectedStatus(0);//设置为未选中
                    item.get(i).setDownloadStatus(0);//更改状态为未下载
                }
                indexInChapter = i;
            }
            // Every child is checked, not only the updated one, so the header reflects the whole
            // group.
            if(item.get(i).getDownloadStatus()==1){//正在下载
                downloading = true;
            }
            // && binds tighter than ||, so the flag is set by a missing download time or by an
            // unpaid VIP chapter.
            if(item.get(i).getChapter()!=null && (item.get(i).getChapter().getDownTime()<=0 ||
                    item.get(i).getChapter().getVip() == 1 && item.get(i)
                            .getChapter().getStatus() == 0)){
                downloadFinished = true;
            }
        }

        int recyclerIndex = findDisplayGroupPosition(groupNum);

        //数据结束，更新RecyclerView
        if(recyclerIndex>=0&&recyclerIndex<displayItems.size()){
            //更新所有数据后再更新UI
            if(displayItems.get(recyclerIndex).isExpanded()){
                int itemIndex = 0;
                if(indexInChapter>=0&&indexInChapter<item.size()){
                    // +1 skips the header: header at 21 and child index 3 rebinds row 25; if the
                    // chapter was not found, only the header row is rebound.
                    itemIndex = indexInChapter + 1;  //标题栏是第一个Item
                }
                notifyItemChanged(recyclerIndex+itemIndex);
            }
            // Any child still downloading keeps the header at 1; otherwise a group with an
            // undownloaded or unpaid chapter returns to 0, and a fully downloaded group goes to 2,
            // both unticked.
            if(downloading){//更新组UI
                if (displayItems.get(recyclerIndex).getDownloadStatus() != 1) {
                    displayItems.get(recyclerIndex).setDownloadStatus(1);
                    notifyItemChanged(recyclerIndex);
                }
            }else{
                if(downloadFinished){
                    displayItems.get(recyclerIndex).setDownloadStatus(0);
                    displayItems.get(recyclerIndex).setSelectedStatus(0);
                    notifyItemChanged(recyclerIndex);
                }else {
                    displayItems.get(recyclerIndex).setDownloadStatus(2);
                    displayItems.get(recyclerIndex).setSelectedStatus(0);//已下载，设置为0
                    notifyItemChanged(recyclerIndex);
                }
            }

            Logger.logErrorChunked("after","groupInData="+recyclerIndex);
        }
    }

    /**
     * Marks one chapter as downloading (status 1) using the group number stored on the chapter
     * itself.
     */
    public void markChapterDownloaded(ExpandChapter expandChapter) {
        if (displayItems == null || expandChapter == null) {
            return;
        }

        if (chapterGroups == null) {
            return;
        }
        int group = expandChapter.getGroup();
        List<ExpandChapter> items = chapterGroups.get(group, null);
        if (items == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            // The first child with the same chapter id is the one marked.
            if (items.get(i) != null && items.get(i).getChapter().getChapterId() == expandChapter.getChapter().getChapterId()) {
                items.get(i).setDownloadStatus(1);
                position = i;
                break;
            }
        }
        int groupInData = findDisplayGroupPosition(group);//Data里
        if (groupInData >= 0 && groupInData < displayItems.size()) {
            if (displayItems.get(groupInData).isExpanded()) {//当前是展开状态才刷新
                int itemIndex = 0;
                if(position>=0&&position<items.size()) {
                    itemIndex = position + 1;
                }
                notifyItemChanged(groupInData+itemIndex);
            }
            // The header is switched to 1 and rebound only on the first chapter of the group.
            if(displayItems.get(groupInData).getDownloadStatus()!=1){//确保组状态只更改一次
                displayItems.get(groupInData).setDownloadStatus(1);
                notifyItemChanged(groupInData);
            }
            Logger.logErrorChunked("before","groupInData="+groupInData);
        }
    }



    /**
     * Sets every displayed row and every group child to 2 or 0, and rebuilds the selection with
     * only the not-downloaded children when flag is true.
     */
    public void selectAll(boolean flag) {
        if (displayItems == null||selectedItems==null||chapters==null||chapterGroups==null||listener==null) {
            return;
        }

        for (int i = 0; i < displayItems.size(); i++) {
            displayItems.get(i).setSelectedStatus((flag) ? 2 : 0);
        }
        notifyDataSetChanged();

        selectedItems.clear();
        if (chapters != null) {
            // Groups are fetched by keys 0 to size()-1, which reaches every group when keys run
            // consecutively from 0.
            for (int i = 0; i < chapterGroups.size(); i++) {
                List<ExpandChapter> item = chapterGroups.get(i,null);
                if (item != null) {
                    for (int j = 0; j < item.size(); j++) {
                        if (flag && item.get(j).getDownloadStatus() == 0) {
                            selectedItems.add(item.get(j));
                        }
                        if (flag) {
                            item.get(j).setSelectedStatus(2);
                        } else {
                            item.get(j).setSelectedStatus(0);
                        }
                    }
                }
            }
        }

        // flag itself is reported as the all-selected value, with false for isReadSeek.
        listener.onDataLoaded(flag, new ArrayList<>(selectedItems),false);
    }

    /**
     * For each purchased chapter, marks the matching child as bought and recomputes the group's
     * remaining price from its unpaid VIP children.
     */
    public void onChaptersPurchased(List<ExpandChapter> items) {
        if (displayItems == null || chapterGroups == null || items == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                int group = items.get(i).getGroup();
                int pos = findDisplayGroupPosition(group);
                if (pos >= 0 && pos < displayItems.size()) {
                    List<ExpandChapter> children = chapterGroups.get(group, null);
                    if (children == null) continue;
                    // Example: unpaid children priced 10 and 20, buying the first leaves price 20
                    // and hasPay false; buying both leaves 0 and true, so the header shows the
                    // bought label.
                    int update = 0;
                    double price = 0.0d;
                    boolean hasPay = false;
                    // 重新计算剩余价格并标记已支付
                    for (int m = 0; m < children.size(); m++) {
                        if (children.get(m).getChapter().getChapterId() == items.get(i).getChapter().getChapterId()) {
                            children.get(m).getChapter().setStatus((short) 1);
                            // Remembers the matched child index; with no match it stays 0 and the
                            // first child is rebound.
                            update = m;
                        }
                        Chapter chapter = children.get(m).getChapter();
                        if (chapter != null && chapter.getVip() == 1
                                && chapter.getStatus() == 0) {
                            price += chapter.getPrice();
                            hasPay = true;
                        }
                    }
                    if (pos >= 0 && pos < displayItems.size()) {
                        displayItems.get(pos).setPrice(price);
                        displayItems.get(pos).setHasPay(!hasPay);
                        notifyItemChanged(pos);
                    }
                    // 更新展开项
                    if (displayItems.get(pos).isExpanded()) {
                        int childIndex = pos + 1 + update;
                        if (childIndex < displayItems.size()) notifyItemChanged(childIndex);
                    }
                }
            }
        }
    }

    /**
     * Null is ignored; otherwise the old map is emptied before the reference is replaced, so
     * anyone still holding it, such as via getChapterGroups, sees it empty.
     */
    public void setChapterGroups(SparseArray<List<ExpandChapter>> groups){
        if(groups==null){
            return;
        }
        chapterGroups.clear();
        this.chapterGroups = groups;
    }

    /**
     * Copies into the existing list, then resolves the start group through chapters and expands
     * and ticks it through chapterGroups, so both must be set first.
     */
    public void setDisplayItems(List<ExpandChapter> items) {
        displayItems.clear();
        if(items!=null){
            displayItems.addAll(items);
        }
        notifyDataSetChanged();
        startGroupIndex = findGroupIndexByChapterId(startChapterId);
        if(startGroupIndex!=-1){
            expandAndSelectStart(startGroupIndex);
        }
    }

    /**
     * Resets a header to not downloaded and unticked without notifying, so the caller must rebind
     * it.
     */
    public void resetItemState(int groupIndex){
        int groupPosition = findDisplayGroupPosition(groupIndex);
        if(groupPosition<0||groupPosition>=displayItems.size()){
            return;
        }
        if(displayItems.get(groupPosition).getType()==0){
            displayItems.get(groupPosition).setDownloadStatus(0);
            displayItems.get(groupPosition).setSelectedStatus(0);
        }
    }

    public void setStartChapterId(int startChapterId){
        this.startChapterId = startChapterId;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored; the given list is kept as is, not copied.
     */
    public void setChapters(List<Chapter> chapters){
        if(chapters!=null){
            this.chapters = chapters;
        }
    }

    /**
     * Copies into the existing list that findDisplayGroupPosition reads by group number.
     */
    public void setAllItems(List<ExpandChapter> items){
        allItems.clear();
        if(items!=null){
            allItems.addAll(items);
        }

    }

    /**
     * Only empties the set; row statuses stay unchanged and the listener is not notified.
     */
    public void clearSelection(){
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }
}
