/*
 * Shows a monthly vote ranking panel: a three-place podium, a row for the current user, a rolling
 * list of broadcast rows and, when the response carries calendar entries, a second tab with a
 * four-column calendar grid. bindData is the entry point. It stores the response lists and a
 * SparseIntArray whose integer keys map to color and drawable resource ids. It then themes the
 * views, fills the podium, pulls the user's own entry out of the broadcast list, sizes the rolling
 * list and starts it. A main-looper Handler drives the rolling list: it appends a row every 800 ms
 * and drops the oldest once four are shown.
 */
package com.telsavo.reader.ui.shelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BroadcastList;
import com.telsavo.reader.net.bean.VoteRankBean;
import com.telsavo.reader.net.bean.VoteRankResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import analytics.events.EventTracker;

import java.util.List;

/**
 * Acts as the click listener for its own avatar frames, tabs and close button, and dispatches on
 * the view id in onClick.
 */
public class MonthVoteRankView extends RelativeLayout implements View.OnClickListener {
    public final Context context;
    /**
     * 每行广播占用多长
     */
    public int slotHeight;
    /**
     * Vertical margin above and below each broadcast row; it is also the gap after the name text
     * inside a row.
     */
    public int slotMargin;

    //左上角
    public LinearLayout leftContent;
    public FrameLayout leftAvatarFrame;
    public CircleImageView leftAvatar;
    public TextView leftName;
    public TextView leftVoteCount;
    public TextView leftEmpty;
    public View leftBackground;
    public ImageView leftCrown;

    //中间
    public LinearLayout middleContent;
    public FrameLayout middleAvatarFrame;
    public CircleImageView middleAvatar;
    public TextView middleName;
    public TextView middleVoteCount;
    public TextView middleEmpty;
    public View middleBackground;
    public ImageView middleCrown;

    //右上角
    public LinearLayout rightContent;
    public FrameLayout rightAvatarFrame;
    public CircleImageView rightAvatar;
    public TextView rightName;
    public TextView rightVoteCount;
    public TextView rightEmpty;
    public View rightBackground;
    public ImageView rightCrown;

    // Calendar Tab
    public LinearLayout calendarContainer;
    public TextView contributeTab;
    public TextView calendarTab;
    public RecyclerView calendarList;
    public LinearLayout rankPanel;
    /**
     * Created on the first bind that has calendar entries and reused afterward, so the grid's
     * layout manager and decoration are set up only once.
     */
    public CalendarAdapter calendarAdapter;

    // 本月
    public LinearLayout rankList; // 最大允许4条记录
    /**
     * Position in broadcastList of the next row to append. createBroadcastView wraps it back to 0
     * once it passes the end, and clearBroadcast resets it.
     */
    public int broadcastIndex = 0;

    //自己
    public View selfRow;
    public TextView selfName;
    public TextView selfVotes;
    public ImageView selfAvatar;
    public View selfBackground;
    public TextView selfRank;
    /**
     * Remembers whether the last bind found the user's own entry, so switching back to the
     * contribute tab can show the self row again.
     */
    public boolean hasSelfRank = false;

    public int paddingHorizontal;
    public int paddingVertical;

    public DismissListener listener;
    /**
     * Maps integer keys to resource ids. The values go to setBackgroundResource, setImageResource
     * or getColor2 and are never used as colors directly. The calendar adapter receives the same
     * map when it is created.
     */
    public SparseIntArray colorMap;
    public List<VoteRankBean> rankBeans;
    /**
     * Holds the response's own list. bindSelfRank removes the user's entry from it, so the rolling
     * list and its height count only the other entries.
     */
    public List<BroadcastList> broadcastList;

    public MonthVoteRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: dimensions are read first because broadcast rows use them, and
     * bindClickListeners needs the views that initViews looks up.
     */
    public MonthVoteRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadDimensions();
        initViews();
        bindClickListeners();
    }

    public final void loadDimensions() {
        slotHeight = DisplayUtils.dipToPx(context, 32.0F);
        slotMargin = DisplayUtils.dipToPx(context, 2.0F);

        paddingHorizontal = DisplayUtils.dipToPx(context, 10.0F);
        paddingVertical = DisplayUtils.dipToPx(context, 6.0F);
    }

    public final void initViews() {
        // Inflated with attachToRoot true so the layout's children sit directly under this view;
        // every findViewById call below depends on that.
        LayoutInflater.from(context).inflate(2131493796, this, true);

        //本月
        rankList = findViewById(R.id.rank_list);

        // Calendar Tab
        calendarContainer = findViewById(R.id.calendar_container);
        contributeTab = findViewById(R.id.tab_contribute);
        calendarTab = findViewById(R.id.tab_calendar);
        calendarList = findViewById(R.id.rv_calendar_list);
        rankPanel = findViewById(R.id.rank_panel);

        contributeTab.setOnClickListener(this);
        calendarTab.setOnClickListener(this);

        selfRow = findViewById(R.id.my_rank_wrapper);
        selfBackground = findViewById(R.id.my_rank_content);
        selfName = findViewById(R.id.my_name);
        selfVotes = findViewById(R.id.my_votes);
        selfAvatar = findViewById(R.id.my_rump);
        selfRank = findViewById(R.id.my_rank_text);

        // Assigns the field declared near the end of the class; bindClickListeners needs it to be
        // non-null.
        closeButton = findViewById(R.id.close_btn);

        // 左上角
        leftAvatarFrame = findViewById(R.id.left_avatar_frame);
        leftAvatar = findViewById(R.id.left_avatar);
        leftBackground = findViewById(R.id.left_rank_content);
        leftCrown = findViewById(R.id.left_rump);
        leftName = findViewById(R.id.left_name);
        leftVoteCount = findViewById(R.id.left_votes);
        leftEmpty = findViewById(R.id.left_empty_text);
        leftContent = findViewById(R.id.left_rank_wrapper);

        // 中间
        middleAvatarFrame = findViewById(R.id.middle_avatar_frame);
        middleAvatar = findViewById(R.id.middle_avatar);
        middleBackground = findViewById(R.id.middle_rank_content);
        middleCrown = findViewById(R.id.middle_rump);
        middleName = findViewById(R.id.middle_name);
        middleVoteCount = findViewById(R.id.middle_votes);
        middleEmpty = findViewById(R.id.middle_empty_text);
        middleContent = findViewById(R.id.middle_rank_wrapper);

        // 右上角
        rightAvatarFrame = findViewById(R.id.right_avatar_frame);
        rightAvatar = findViewById(R.id.right_avatar);
        rightBackground = findViewById(R.id.right_rank_content);
        rightCrown = findViewById(R.id.right_rump);
        rightName = findViewById(R.id.right_name);
        rightVoteCount = findViewById(R.id.right_votes);
        rightEmpty = findViewById(R.id.right_empty_text);
        rightContent = findViewById(R.id.right_rank_wrapper);
    }

    public final void bindClickListeners() {
        leftAvatarFrame.setOnClickListener(this);
        middleAvatarFrame.setOnClickListener(this);

        rightAvatarFrame.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Expects non-null data and colors: the calendar branch reads colors at once, and every themed
     * view helper reads colorMap. The call order below is required. bindSelfRank removes the
     * user's entry before updateRankListHeight counts rows. clearBroadcast empties the old rows
     * and pending messages before scheduleBroadcast starts a new run from index 0.
     */
    public void bindData(VoteRankResponse data, SparseIntArray colors) {
        rankBeans = data.getResultList();
        broadcastList = data.getBroadcastList();
        colorMap = colors;
        // Without calendar entries the tab strip is hidden and the rank panel is forced visible,
        // with calendarList hidden as well.
        if (data.getCalendarList() != null && !data.getCalendarList().isEmpty()) {
            calendarContainer.setVisibility(VISIBLE);
            calendarContainer.setBackgroundResource(colors.get(88));
            if (data.getContributeTitle() != null) {
                contributeTab.setText(data.getContributeTitle());
            }
            if (data.getCalendarTitle() != null) {
                calendarTab.setText(data.getCalendarTitle());
            }
            // Later binds only swap the item list; the adapter keeps the color map it was first
            // given.
            if (calendarAdapter == null) {
                calendarAdapter = new CalendarAdapter(
                        data.getCalendarList(),
                        colors
                );
                calendarList.setBackgroundResource(colors.get(90));
                // Four columns; CalendarGridDecoration uses the same column count when it finds
                // the last row.
                calendarList.setLayoutManager(new GridLayoutManager(context, 4));
                calendarList.addItemDecoration(
                        new CalendarGridDecoration(context)
                );
                calendarList.setAdapter(calendarAdapter);
            } else {
                calendarAdapter.setItems(data.getCalendarList());
            }
            // Every bind with calendar data returns to the contribute tab. This runs before
            // bindSelfRank, which then decides on the self row anew.
            switchTab(0);
        } else {
            calendarContainer.setVisibility(GONE);
            rankPanel.setVisibility(VISIBLE);
            calendarList.setVisibility(GONE);
        }

        applyThemeColors();
        assignTopThree();
        bindSelfRank();
        updateRankListHeight();
        clearBroadcast();
        scheduleBroadcast();
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the rolling list and removes its rows without touching the podium or the self row;
     * bindData or scheduleBroadcast starts it again.
     */
    public void reset() {
        clearBroadcast();
    }

    public void scheduleBroadcast() {
        // isShown is false unless this view and every ancestor are visible and attached to a
        // window. In that case nothing is posted, and the rolling list stays empty until
        // scheduleBroadcast is called again.
        if (!isShown()) return;
        handler.sendEmptyMessageDelayed(0, 800);
    }

    /**
     * Cancels the pending append and remove messages before clearing rows, so a delayed removal
     * cannot act on the first row of the new run.
     */
    public final void clearBroadcast() {
        handler.removeMessages(0);
        handler.removeMessages(2);
        rankList.removeAllViews();
        broadcastIndex = 0;
    }

    public final void applyThemeColors() {
        // Self section
        selfBackground.setBackgroundResource(colorMap.get(47));
        selfName.setTextColor(getColor2(colorMap.get(80)));
        selfVotes.setTextColor(getColor2(colorMap.get(48)));
        selfAvatar.setImageResource(colorMap.get(81));
        selfRank.setTextColor(getColor2(colorMap.get(80)));

        // Left section
        leftBackground.setBackgroundResource(colorMap.get(76));
        leftCrown.setImageResource(colorMap.get(73));
        leftName.setTextColor(getColor2(colorMap.get(3)));
        leftVoteCount.setTextColor(getColor2(colorMap.get(78)));
        leftEmpty.setTextColor(getColor2(colorMap.get(78)));

        // Middle section
        middleBackground.setBackgroundResource(colorMap.get(75));
        middleCrown.setImageResource(colorMap.get(72));
        middleName.setTextColor(getColor2(colorMap.get(3)));
        middleVoteCount.setTextColor(getColor2(colorMap.get(78)));
        middleEmpty.setTextColor(getColor2(colorMap.get(78)));

        // Right section
        rightBackground.setBackgroundResource(colorMap.get(77));
        rightCrown.setImageResource(colorMap.get(74));
        rightName.setTextColor(getColor2(colorMap.get(3)));
        rightVoteCount.setTextColor(getColor2(colorMap.get(78)));
        rightEmpty.setTextColor(getColor2(colorMap.get(78)));
    }

    /**
     * Fills the podium in display order: the first entry goes to the middle, the second to the
     * left and the third to the right. With two entries the right slot is empty; with none, all
     * three show their empty text. The chosen beans are also kept in fields for onClick.
     */
    public final void assignTopThree() {
        int availableRanks = rankBeans == null ? 0 : rankBeans.size();
        leftRank = availableRanks >= 2 ? rankBeans.get(1) : null;
        middleRank = availableRanks >= 1 ? rankBeans.get(0) : null;
        rightRank = availableRanks >= 3 ? rankBeans.get(2) : null;
        bindTopThreeViews(leftRank, middleRank, rightRank);
    }

    public final void bindTopThreeViews(@Nullable VoteRankBean leftRank, @Nullable VoteRankBean middleRank, @Nullable VoteRankBean rightRank) {
        bindRankSlot(leftRank, leftContent, leftEmpty, leftAvatar, leftName, leftVoteCount);
        bindRankSlot(middleRank, middleContent, middleEmpty, middleAvatar, middleName, middleVoteCount);
        bindRankSlot(rightRank, rightContent, rightEmpty, rightAvatar, rightName, rightVoteCount);
    }

    /**
     * Shows either the content block or the empty text for one podium slot. With data, the avatar
     * loads from coverImg and the vote count gets the 月票 suffix, so 25 becomes "25月票". Without
     * data, the avatar is reset to a fixed drawable.
     */
    @SuppressLint("SetTextI18n")
    public final void bindRankSlot(@Nullable VoteRankBean data, View content, View empty, CircleImageView avatar, TextView name, TextView votes) {
        if (data != null) {
            content.setVisibility(VISIBLE);
            empty.setVisibility(GONE);
            ImageLoader.getInstance().loadPlaceholder(context.getApplicationContext(), data.coverImg, avatar);
            name.setText(data.nickName);
            votes.setText(data.voteNum + "月票");
        } else {
            content.setVisibility(GONE);
            empty.setVisibility(VISIBLE);
            avatar.setImageResource(2131231366);
        }
    }

    /**
     * Starts hidden and false on every bind, then takes the first entry whose user type is 1 as
     * the user's own. The row is shown only while the rank panel is visible, so on the calendar
     * tab it stays hidden until switchTab(0). The matched entry is removed from broadcastList and
     * the loop stops, so a second such entry stays in the rolling list.
     */
    public final void bindSelfRank() {
        hasSelfRank = false;
        selfRow.setVisibility(GONE);
        if (broadcastList == null || broadcastList.isEmpty()) return;
        for (int i = 0; i < broadcastList.size(); i++) {
            BroadcastList item = broadcastList.get(i);
            if (item.getUserType() == 1) {
                hasSelfRank = true;
                if (rankPanel.getVisibility() == VISIBLE) {
                    selfRow.setVisibility(VISIBLE);
                }
                // When getVoteNum exceeds 100, the name is limited to seven ems on one line with a
                // middle ellipsis; the same value is also passed to the rank string below.
                if (item.getVoteNum() > 100) {
                    selfName.setMaxEms(7);
                    selfName.setSingleLine(true);
                    selfName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
                selfName.setText(context.getString(2131822441, item.getNickName()));
                selfVotes.setText(item.getVoteStr());
                selfRank.setText(context.getString(2131822433, item.getVoteNum()));
                broadcastList.remove(i);
                break;
            }
        }
    }

    /**
     * Position 0 selects the contribute tab; any other value selects the calendar. The selected
     * tab is bold, with the color from key 48 and the background from key 89. The other tab is
     * normal weight with key 85, and resource 0 clears its background.
     */
    public final void switchTab(int position) {
        if (position == 0) {
            contributeTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            contributeTab.setTextColor(getColor2(colorMap.get(48)));
            contributeTab.setBackgroundResource(colorMap.get(89));

            calendarTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            calendarTab.setTextColor(getColor2(colorMap.get(85)));
            calendarTab.setBackgroundResource(0);

            rankPanel.setVisibility(VISIBLE);
            if (rankList != null) {
                rankList.setVisibility(VISIBLE);
            }
            // The self row returns only if the last bindSelfRank found an entry.
            if (hasSelfRank) {
                selfRow.setVisibility(VISIBLE);
            }
            calendarList.setVisibility(GONE);
        } else {
            contributeTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            contributeTab.setTextColor(getColor2(colorMap.get(85)));
            contributeTab.setBackgroundResource(0);

            calendarTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            calendarTab.setTextColor(getColor2(colorMap.get(48)));
            calendarTab.setBackgroundResource(colorMap.get(89));

            rankPanel.setVisibility(GONE);
            if (rankList != null) {
                rankList.setVisibility(GONE);
            }
            selfRow.setVisibility(GONE);
            calendarList.setVisibility(VISIBLE);
        }
    }

    /**
     * The height grows by 36 dp per row, which is one 32 dp slot plus its 2 dp top and bottom
     * margins. One row gives 44, two give 80 and three give 116. Four or more stay at 144, and the
     * handler never keeps more than four rows. A null or empty list sets the height to 0.
     */
    public final void updateRankListHeight() {
        if (rankList == null) return;
        int height = 0;
        final int size = broadcastList == null ? 0 : broadcastList.size();
        if (size != 0) {
            if (size == 1) {
                height = 44;
            } else if (size == 2) {
                height = 80;
            } else if (size == 3) {
                height = 116;
            } else {
                height = 144;
            }
        }

        final ViewGroup.LayoutParams layoutParams = rankList.getLayoutParams();
        layoutParams.height = DisplayUtils.dipToPx(context, height);
        rankList.setLayoutParams(layoutParams);
    }

    /**
     * Avatar taps open the profile only when the slot holds a bean, so empty slots do nothing. Tab
     * taps switch the tab and log a click event. Every click, matched or not, is then passed to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                if (listener != null) {
                    listener.onDismiss();
                }
                break;
            case R.id.left_avatar_frame:
                if (leftRank != null) {
                    PersonalHomePageActivity.start(context, leftRank.userId);
                }
                break;
            case R.id.middle_avatar_frame:
                if (middleRank != null) {
                    PersonalHomePageActivity.start(context, middleRank.userId);
                }
                break;
            case R.id.right_avatar_frame:
                if (rightRank != null) {
                    PersonalHomePageActivity.start(context, rightRank.userId);
                }
                break;
            case R.id.tab_contribute:
                switchTab(0);
                EventTracker.trackClickEvent(context, "monthTicketRank", "readBox", "button");
                break;
            case R.id.tab_calendar:
                switchTab(1);
                EventTracker.trackClickEvent(context, "doubleMonthTicket", "readBox", "button");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Resolves a color resource id, as stored in colorMap, to a color value through the view's
     * context.
     */
    public int getColor2(@ColorRes int id) {
        return context.getResources().getColor(id);
    }

    /**
     * Draws a dashed 1 px line under every grid cell except those in the last row, and reserves a
     * 1 px gap below each of those cells for it.
     */
    public static class CalendarGridDecoration extends RecyclerView.ItemDecoration {
        public final Paint paint;
        public final int offset;

        public CalendarGridDecoration(Context context) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(context, 2131099993));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);

            // Dashes of 3 dp separated by gaps of 3 dp.
            float[] intervals = {
                    DisplayUtils.dipToPx(context, 3.0F),
                    DisplayUtils.dipToPx(context, 3.0F)
            };
            paint.setPathEffect(new DashPathEffect(intervals, 0));

            offset = 1;
        }

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state
        ) {
            int position = parent.getChildAdapterPosition(view);
            // Index of the first item in the last row of four. For example, 10 items give (9 / 4)
            // * 4 = 8, so positions 0 to 7 get the gap and 8 and 9 do not; 8 items give 4. Zero
            // items give 0, because Java truncates -1 / 4 to 0.
            int lastRowStart =
                    ((state.getItemCount() - 1) / 4) * 4;

            if (position < lastRowStart) {
                outRect.bottom = offset;
            }
        }

        @Override
        public void onDraw(
                @NonNull Canvas canvas,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state
        ) {
            int childCount = parent.getChildCount();
            int lastRowStart =
                    ((state.getItemCount() - 1) / 4) * 4;

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);

                if (position >= lastRowStart) continue;

                // Centers the line in the 1 px gap, 0.5 px below the cell's bottom edge.
                float y = child.getBottom() + offset / 2f;

                Path path = new Path();
                path.moveTo(child.getLeft(), y);
                path.lineTo(child.getRight(), y);

                canvas.drawPath(path, paint);
            }
        }
    }

    public static class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {
        public List<VoteRankResponse.CalendarItem> items;
        public SparseIntArray colorMap;

        public CalendarAdapter(List<VoteRankResponse.CalendarItem> items, SparseIntArray colorMap) {
            this.items = items;
            this.colorMap = colorMap;
        }

        /**
         * Swaps the list reference and rebinds every cell, with no diffing.
         */
        public void setItems(List<VoteRankResponse.CalendarItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493447, parent, false);
            return new CalendarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CalendarViewHolder holder, int position) {
            VoteRankResponse.CalendarItem item = items.get(position);
            holder.titleView.setText(item.getText1());
            holder.subtitleView.setText(item.getText2());
            // Double items get the highlighted colors and a visible badge; other items use key 92
            // for both texts and hide the badge. Holders are recycled, so each branch sets every
            // text color it depends on.
            if (item.isDouble()) {
                holder.titleView.setTextColor(getItemColor(holder, 48));

                holder.subtitleView.setTextColor(getItemColor(holder, 93));

                holder.badgeView.setBackgroundResource(colorMap.get(91));
                holder.badgeView.setTextColor(getItemColor(holder, 48));
                holder.badgeView.setVisibility(VISIBLE);
            } else {
                holder.titleView.setTextColor(getItemColor(holder, 92));

                holder.subtitleView.setTextColor(getItemColor(holder, 92));

                holder.badgeView.setVisibility(GONE);
            }
            // Year styling is applied only to year items, but visibility is set on every bind, so
            // a recycled holder hides the year view for other items.
            if (item.isYear()) {
                holder.yearView.setBackgroundResource(colorMap.get(95));
                holder.yearView.setTextColor(getItemColor(holder, 94));
            }
            holder.yearView.setVisibility(item.isYear() ? VISIBLE : GONE);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Reads a color through the item view's context. The key must exist in colorMap:
         * SparseIntArray returns 0 for a missing key, and 0 is not a valid resource id.
         */
        public int getItemColor(CalendarViewHolder holder, int key) {
            return holder.itemView.getContext()
                    .getResources()
                    .getColor(colorMap.get(key));
        }

        public static class CalendarViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public TextView badgeView;
            public TextView yearView;

            public CalendarViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_calendar_top);
                badgeView = itemView.findViewById(R.id.tv_calendar_badge);
                subtitleView = itemView.findViewById(R.id.tv_calendar_bottom);
                yearView = itemView.findViewById(R.id.v_calendar_year);
            }
        }
    }

    // 消息 0：追加下一条广播；1：首条淡出；2：移除首条
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // A null list makes every message a no-op; the message codes are listed above the
            // handler.
            if (broadcastList == null) return;

            switch (msg.what) {
                case 0: {
                    // Keeps appending forever while the list has four or more entries, or until
                    // every entry of a shorter list has been shown once. With three entries,
                    // indices 0, 1 and 2 are added; then the index equals the size and no further
                    // message is posted.
                    if (broadcastList.size() >= 4 || broadcastList.size() != broadcastIndex) {
                        View view = createBroadcastView();
                        rankList.addView(view);
                        // When the fourth row arrives, the first row gets a foreground drawable,
                        // which View supports from API 23. It is scheduled for removal 680 ms
                        // later, before the next append at 800 ms, so the list drops to three rows
                        // before it grows again. Below API 23 the row is removed without
                        // restyling.
                        if (rankList.getChildCount() == 4) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                rankList.getChildAt(0).setForeground(ContextCompat.getDrawable(TelsaVoApp.mApp, 2131231425));
                                rankList.getChildAt(0).setBackground(null);
                            }
                            handler.sendEmptyMessageDelayed(2, 800 - 120);
                        }
                        handler.sendEmptyMessageDelayed(0, 800);
                    }
                }
                break;
                case 1:
                    // Fades the first row to transparent over 200 ms without removing it.
                    rankList.getChildAt(0).animate().alpha(0).setDuration(200).start();
                    break;
                case 2:
                    // Removes the oldest row; clearBroadcast cancels this message so it cannot
                    // strike a freshly started list.
                    rankList.removeViewAt(0);
                    break;
            }
        }
    };

    /**
     * Builds one row for broadcastIndex and advances the index, wrapping to 0 past the end. The
     * handler calls it only when the list has at least four entries or the index differs from the
     * size. Each row is a horizontal LinearLayout holding the bold name and the vote text. It is
     * sized from the dimensions loaded in the constructor and themed from colorMap.
     */
    public final View createBroadcastView() {
        if (broadcastIndex >= broadcastList.size()) {
            broadcastIndex = 0;
        }

        final BroadcastList data = broadcastList.get(broadcastIndex++);
        LinearLayout slot = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        slot.setOrientation(LinearLayout.HORIZONTAL);
        slot.setVerticalGravity(Gravity.CENTER_VERTICAL);
        params.setMargins(0, slotMargin, 0, slotMargin);
        params.height = slotHeight;
        slot.setLayoutParams(params);

        slot.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        slot.setBackgroundResource(colorMap.get(47));

        TextView name = new TextView(context);
        name.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        name.setTextSize(11);
        name.setPadding(0, 0, slotMargin, 0);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setTextColor(getColor2(colorMap.get(80)));
        name.setText(data.getNickName());

        TextView votes = new TextView(context);
        votes.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        votes.setTextSize(11);
        votes.setTextColor(getColor2(colorMap.get(48)));
        votes.setText(data.getVoteStr());

        slot.addView(name);
        slot.addView(votes);
        return slot;
    }

    /**
     * Podium beans chosen by assignTopThree; onClick reads them, and null means the slot is empty.
     */
    public VoteRankBean leftRank;
    public VoteRankBean middleRank;
    public VoteRankBean rightRank;
    public View closeButton;

    /**
     * Notified when the close button is tapped; it is set through setListener.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
