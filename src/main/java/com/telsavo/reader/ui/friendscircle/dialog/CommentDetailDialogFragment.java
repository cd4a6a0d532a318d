/*
 * Shows a list of moderation actions for a comment, using a numeric shareType to choose which rows
 * appear and the has* flags to set each row's checked state. show writes everything into the
 * arguments Bundle, readArguments restores the fields, and onSetupViews calls buildMenu, which
 * fills actions and hands them to updateItems. Each row's click handler calls one action method,
 * which reports to the ControlsListener and dismisses the dialog, and then the handler logs the
 * click to Sensors Data. Toggle actions send the opposite of the current flag, so the listener
 * receives the requested new state.
 */
package com.telsavo.reader.ui.friendscircle.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.base.dialog.multiple.CommonMultipleDialogFragment;

import app.ui.dialog2.ControlsListener;
import app.ui.dialog.list.DialogListRow;
import app.ui.dialog.list.DialogItemFactory;

import java.util.ArrayList;

public class CommentDetailDialogFragment extends CommonMultipleDialogFragment implements
        View.OnClickListener {

    /**
     * Set directly by show rather than through the Bundle; when it is null, every action method
     * does nothing and the dialog stays open.
     */
    public ControlsListener listener;

    /**
     * Chooses the menu layout in buildMenu: each of 100 to 104 gives a row set, and any other
     * value gives an empty list.
     */
    public int shareType;
    public boolean hasFavorite;
    public boolean hasGag;
    public boolean hasTop;
    public boolean hasHighLight;
    public boolean hasLockComment;
    /**
     * Rows collected by buildMenu in display order and handed to updateItems.
     */
    public final ArrayList<DialogListRow> actions = new ArrayList<>();

    public static void show(final Activity activity,
                            int type,
                            boolean hasFavorite,
                            boolean hasGag,
                            boolean hasTop,
                            boolean hasHighLight,
                            boolean hasLockComment,
                            boolean hasUpdate,
                            ControlsListener listener) {
        // A BaseActivity is needed for its support fragment manager; with any other activity
        // nothing is shown.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        CommentDetailDialogFragment dialog = new CommentDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("shareType", type);
        bundle.putBoolean("hasFavorite", hasFavorite);
        bundle.putBoolean("hasGag", hasGag);
        bundle.putBoolean("hasTop", hasTop);
        // The key is spelled hashighLight both here and in readArguments, so both must change
        // together; a mismatch makes getBoolean return false.
        bundle.putBoolean("hashighLight", hasHighLight);
        bundle.putBoolean("hasLockComment", hasLockComment);
        bundle.putBoolean("hasUpdate", hasUpdate);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        dialog.showDialog(
                ((BaseActivity) activity).getSupportFragmentManager()
        );
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        // Without arguments, every field keeps its default, including shareType 0, which buildMenu
        // treats as the default case and shows no rows.
        if (bundle == null) {
            return;
        }
        shareType = bundle.getInt("shareType");
        hasFavorite = bundle.getBoolean("hasFavorite");
        hasGag = bundle.getBoolean("hasGag");
        hasTop = bundle.getBoolean("hasTop");
        hasHighLight = bundle.getBoolean("hashighLight");
        hasLockComment = bundle.getBoolean("hasLockComment");
    }

    /**
     * Sends the inverse of hasLockComment: a locked comment (true) yields
     * onFlagFourChanged(false), and then the dialog closes.
     */
    public final void toggleLockComment() {
        if (listener != null) {
            listener.onFlagFourChanged(!hasLockComment);
            dismiss();
        }
    }

    /**
     * Each action method calls the listener before dismiss; when there is no listener, the dialog
     * is not dismissed.
     */
    public final void replyComment() {
        if (listener != null) {
            listener.onActionOne();
            dismiss();
        }
    }

    public final void editComment() {
        if (listener != null) {
            listener.onActionTwo();
            dismiss();
        }
    }

    public final void toggleHighLight() {
        if (listener != null) {
            listener.onFlagTwoChanged(!hasHighLight);
            dismiss();
        }
    }

    public final void toggleFavorite() {
        if (listener != null) {
            listener.onFlagThreeChanged(!hasFavorite);
            dismiss();
        }
    }

    public final void toggleGag() {
        if (listener != null) {
            listener.onFlagFiveChanged(!hasGag);
            dismiss();
        }
    }

    public final void deleteComment() {
        if (listener != null) {
            listener.onActionThree();
            dismiss();
        }
    }

    public final void toggleTop() {
        if (listener != null) {
            listener.onFlagOneChanged(!hasTop);
            dismiss();
        }
    }

    public final void setListener(ControlsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSetupViews(View view) {
        // The rows are built here, after readArguments has filled the fields they depend on.
        buildMenu();
    }

    /**
     * Null rows are dropped, so updateItems never receives a null entry.
     */
    public void addAction(DialogListRow action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public final void addLockAction() {
        // buildListItem takes the current flag as the row's state, while toListItem rows (report,
        // edit, delete) carry no state.
        DialogListRow lockAction = DialogItemFactory.buildListItem(
                DialogItemFactory.createBlockItem(),
                hasLockComment,
                isNightMode()
        );
        lockAction.setClickListener(this::onLockClick);
        addAction(lockAction);
    }

    public final void addReportAction() {
        // The row is built from createCopyItem, and its clicks go to replyComment through
        // onReplyClick.
        DialogListRow favoriteAction = DialogItemFactory.toListItem(
                DialogItemFactory.createCopyItem(),
                isNightMode()
        );
        favoriteAction.setClickListener(this::onReplyClick);
        addAction(favoriteAction);
    }

    public final void addEditAction() {
        // The row is built from createDeleteItem, and its clicks go to editComment through
        // onEditClick.
        DialogListRow addEditAction = DialogItemFactory.toListItem(
                DialogItemFactory.createDeleteItem(),
                isNightMode()
        );
        addEditAction.setClickListener(this::onEditClick);
        addAction(addEditAction);
    }

    public final void addHighLightAction() {
        // The row is built from createReportItem, checked by hasHighLight, and its clicks go to
        // toggleHighLight.
        DialogListRow addHightLightAction = DialogItemFactory.buildListItem(
                DialogItemFactory.createReportItem(),
                hasHighLight,
                isNightMode()
        );
        addHightLightAction.setClickListener(this::onHighLightClick);
        addAction(addHightLightAction);
    }

    public final void addFavoriteAction() {
        DialogListRow favoriteAction = DialogItemFactory.buildListItem(
                DialogItemFactory.createCollectItem(),
                hasFavorite,
                isNightMode()
        );
        favoriteAction.setClickListener(this::onFavoriteClick);
        addAction(favoriteAction);
    }

    public final void addGagAction() {
        // The row is built from createRestoreItem, checked by hasGag, and its clicks go to
        // toggleGag.
        DialogListRow gagAction = DialogItemFactory.buildListItem(
                DialogItemFactory.createRestoreItem(),
                hasGag,
                isNightMode()
        );
        gagAction.setClickListener(this::onGagClick);
        addAction(gagAction);
    }

    public final void addDeleteAction() {
        // The row is built from createDetailItem, and its clicks go to deleteComment through
        // onRemoveClick.
        DialogListRow deleteAction = DialogItemFactory.toListItem(
                DialogItemFactory.createDetailItem(),
                isNightMode()
        );
        deleteAction.setClickListener(this::onRemoveClick);
        addAction(deleteAction);
    }

    public final void addTopAction() {
        DialogListRow topAction = DialogItemFactory.buildListItem(
                DialogItemFactory.createPinTopItem(),
                hasTop,
                isNightMode()
        );
        topAction.setClickListener(this::onTopClick);
        addAction(topAction);
    }

    public final void buildMenu() {
        // Cases 100 and 104 give the same seven rows; 101 drops the edit row; 102 shows favorite,
        // report and edit; 103 shows favorite, report and delete.
        switch (shareType) {
            case 100:
                addFavoriteAction();
                addReportAction();
                addGagAction();
                addEditAction();
                addTopAction();
                addHighLightAction();
                addLockAction();
                break;
            case 101:
                addFavoriteAction();
                addReportAction();
                addGagAction();
                addTopAction();
                addHighLightAction();
                addLockAction();
                break;
            case 102:
                addFavoriteAction();
                addReportAction();
                addEditAction();
                break;
            case 103:
                addFavoriteAction();
                addReportAction();
                addDeleteAction();
                break;
            case 104: {
                addFavoriteAction();
                addReportAction();
                addGagAction();
                addEditAction();
                addTopAction();
                addHighLightAction();
                addLockAction();
                break;
            }
            default:
                break;
        }
        // Called even when no case matched, which gives an empty menu.
        updateItems(actions);
    }

    /**
     * The action runs first and may dismiss the dialog, and only then is the click passed to
     * Sensors Data auto-tracking; every handler below keeps this order.
     */
    @SensorsDataInstrumented
    private void onLockClick(View v) {
        toggleLockComment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReplyClick(View v) {
        replyComment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onEditClick(View v) {
        editComment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onHighLightClick(View v) {
        toggleHighLight();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFavoriteClick(View v) {
        toggleFavorite();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGagClick(View v) {
        toggleGag();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRemoveClick(View v) {
        deleteComment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTopClick(View v) {
        toggleTop();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
