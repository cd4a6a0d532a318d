/*
 * Shows a list of actions for a reply, choosing rows from shareType and the other Bundle
 * arguments, and hands them to updateItems when the view is set up. This class has no factory, so
 * callers must supply arguments under the shareType, isFloorPage, hasGag and isShowCopy keys and
 * must assign listener themselves. Each row click calls one action method, which reports to the
 * PanelCallback and dismisses; the handler then logs the click to Sensors Data. isFloorPage picks
 * the item used for the report row, and showCopy decides whether the copy row appears at all.
 */
package com.telsavo.reader.ui.friendscircle.dialog;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.dialog.multiple.CommonMultipleDialogFragment;

import app.ui.dialog2.PanelCallback;
import app.ui.dialog.list.DialogListRow;
import app.ui.dialog.list.DialogItemFactory;

import java.util.ArrayList;

public class ReplyCommentDialogFragment extends CommonMultipleDialogFragment {

    /**
     * Public and with no setter; when it is null, every action method returns without dismissing.
     */
    public PanelCallback listener;

    /**
     * In buildMenu, each of 100, 101 and 102 selects a row set; any other value, including 0 from
     * missing arguments, leaves the menu empty.
     */
    public int shareType;
    public ArrayList<DialogListRow> actions = new ArrayList<>();

    public boolean hasGag;
    public boolean isFloorPage;
    public boolean showCopy;

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        shareType = bundle.getInt("shareType");
        isFloorPage = bundle.getBoolean("isFloorPage");
        hasGag = bundle.getBoolean("hasGag");
        // The argument key is isShowCopy, while the field is named showCopy.
        showCopy = bundle.getBoolean("isShowCopy");
    }

    public final void copyReply() {
        if (listener != null) {
            listener.onActionFive();
            dismiss();
        }
    }

    public final void likeReply() {
        if (listener != null) {
            listener.onActionOne();
            dismiss();
        }
    }

    public final void reportReply() {
        if (listener != null) {
            listener.onActionTwo();
            dismiss();
        }
    }

    public final void gagReply() {
        if (listener != null) {
            // Passes the inverse of hasGag, so hasGag true sends onFlagChanged(false).
            listener.onFlagChanged(!hasGag);
            dismiss();
        }
    }

    public final void replyToReply() {
        if (listener != null) {
            listener.onActionFour();
            dismiss();
        }
    }

    public final void deleteReply() {
        if (listener != null) {
            listener.onActionThree();
            dismiss();
        }
    }

    @Override
    public void onSetupViews(View view) {
        buildMenu();
    }

    public void addAction(DialogListRow action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public final void addCopyAction() {
        // Returns before any row is built, so addAction is never reached and the copy row is
        // absent.
        if (!showCopy) { return; }
        DialogListRow favoriteAction = DialogItemFactory.toListItem(
                DialogItemFactory.createCopyItem(),
                isNightMode()
        );
        favoriteAction.setClickListener(this::onCopyClick);
        addAction(favoriteAction);
    }

    public final void addLikeAction() {
        // The row comes from createDeleteItem, while its clicks go to likeReply through
        // onLikeClick.
        DialogListRow addEditAction = DialogItemFactory.toListItem(
                DialogItemFactory.createDeleteItem(),
                isNightMode()
        );
        addEditAction.setClickListener(this::onLikeClick);
        addAction(addEditAction);
    }

    public final void addGagAction() {
        DialogListRow gagAction = DialogItemFactory.buildListItem(
                DialogItemFactory.createRestoreItem(),
                hasGag,
                isNightMode()
        );
        gagAction.setClickListener(this::onGagClick);
        addAction(gagAction);
    }

    public final void addReplyAction() {
        // The row is built from createSubscribeItem, and its clicks go to replyToReply.
        DialogListRow deleteAction = DialogItemFactory.toListItem(
                DialogItemFactory.createSubscribeItem(),
                isNightMode()
        );
        deleteAction.setClickListener(this::onReplyClick);
        addAction(deleteAction);
    }

    public final void addDeleteAction() {
        DialogListRow deleteAction = DialogItemFactory.toListItem(
                DialogItemFactory.createDetailItem(),
                isNightMode()
        );
        deleteAction.setClickListener(this::onDeleteClick);
        addAction(deleteAction);
    }

    public final void addReportAction() {
        DialogListRow reportAction;
        // Floor pages use the refresh item for this row and other pages use the edit item; both
        // route to reportReply.
        if (isFloorPage) {
            reportAction = DialogItemFactory.toListItem(
                    DialogItemFactory.createRefreshItem(),
                    isNightMode()
            );
        } else {
            reportAction = DialogItemFactory.toListItem(
                    DialogItemFactory.createEditItem(),
                    isNightMode()
            );
        }
        reportAction.setClickListener(this::onReportClick);
        addAction(reportAction);
    }

    public final void buildMenu() {
        // 100 shows reply, copy, gag, like and report; 101 leaves out gag; 102 replaces gag and
        // like with delete. Copy still depends on showCopy, so 101 without it yields three rows.
        switch (shareType) {
            case 100:
                addReplyAction();
                addCopyAction();
                addGagAction();
                addLikeAction();
                addReportAction();
                break;
            case 101:
                addReplyAction();
                addCopyAction();
                addLikeAction();
                addReportAction();
                break;
            case 102:
                addReplyAction();
                addCopyAction();
                addDeleteAction();
                addReportAction();
                break;
            default:
                break;
        }
        updateItems(actions);
    }

    /**
     * The action and its dismiss run before the click is handed to auto-tracking, and every
     * handler below keeps this order.
     */
    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        deleteReply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReportClick(View v) {
        reportReply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCopyClick(View v) {
        copyReply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLikeClick(View v) {
        likeReply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGagClick(View v) {
        gagReply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReplyClick(View v) {
        replyToReply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
