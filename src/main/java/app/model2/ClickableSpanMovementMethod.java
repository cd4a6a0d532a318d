/*
 * LinkMovementMethod for TextView that lets arrow keys move a selection between ClickableSpans on
 * the visible lines and lets centre or enter click the selected one. It also fires a span on touch
 * only when the finger lifts within 300 ms of the press. moveToSpan is the shared core: left and
 * up call it with 2, right and down with 3, and the key handler with 1. Each caller falls back to
 * the superclass when it returns false. onTakeFocus sets SPAN_GUARD when focus arrives backward,
 * so the next search starts from the end of the text; initialize clears it.
 */
package app.model2;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanMovementMethod extends LinkMovementMethod {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    public static ClickableSpanMovementMethod instance;

    /**
     * Zero-length marker span at offset 0; its presence means the widget was entered backward.
     */
    public static Object SPAN_GUARD = new NoCopySpan.Concrete();

    /**
     * Time in ms of the last press that landed on a span. It lives on the shared instance, so it
     * is common to every widget using it.
     */
    public long lastTapTime;

    public static MovementMethod getInstance(){
        if(instance==null){
            instance = new ClickableSpanMovementMethod();
        }
        return instance;
    }

    /* Looks for a ClickableSpan within the visible lines.
    *
    * direction=1: click the currently selected span
    * direction=2: select the previous span (left/up)
    * direction=3: select the next span (right/down)
    * */
    public final boolean moveToSpan(int direction, TextView widget, Spannable buffer){
        Layout layout = widget.getLayout();
        // The visible range in layout coordinates runs from scrollY down by the height less the
        // vertical padding, e.g. scrollY 100, height 500 and padding 40 give 100 to 560.
        int height = widget.getTotalPaddingTop()+widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int bottom = top+widget.getHeight()-height;
        int startTopLine = layout.getLineForVertical(top);
        int endBottomLine = layout.getLineForVertical(bottom);
        int start = layout.getLineStart(startTopLine);
        int end = layout.getLineEnd(endBottomLine);
        // Only spans overlapping the characters of the visible lines are candidates for moving.
        ClickableSpan[] spans = buffer.getSpans(start, end, ClickableSpan.class);
        int a = Selection.getSelectionStart(buffer);
        int b = Selection.getSelectionEnd(buffer);
        int selectionStart = Math.min(a, b);
        int selectionEnd = Math.max(a, b);

        // With no selection and the guard present, a collapsed cursor is placed at the end so that
        // "previous" picks the last span.
        if(selectionStart < 0){
            if(buffer.getSpanStart(SPAN_GUARD)>=0){
                selectionEnd = selectionStart = buffer.length();
            }
        }

        // A selection below the visible text becomes a collapsed position past everything, so
        // every visible span counts as a candidate.
        if(selectionStart >end){
            selectionStart = selectionEnd = Integer.MAX_VALUE;
        }

        // A selection above the visible text collapses to -1 for the same reason.
        if(selectionEnd < start){
            selectionStart = selectionEnd = -1;
        }

        switch (direction) {
            case 1:
                // A click needs a non-empty selection that covers exactly one ClickableSpan.
                if (selectionStart == selectionEnd) {
                    return false;
                }

                ClickableSpan[] links = buffer.getSpans(selectionStart, selectionEnd, ClickableSpan.class);
                if (links.length != 1) {
                    return false;
                }
                links[0].onClick(widget);
                break;
            case 2:
                int bestStart = -1;
                int bestEnd = -1;
                // With a non-empty selection, spans ending at or after its end are skipped, and
                // the one with the greatest end wins. For spans [0,4), [10,15) and [20,25) with
                // [10,15) selected, [0,4) is chosen; with a collapsed selection the last span is
                // chosen.
                for (int i=0; i < spans.length; i++) {
                    int end2 = buffer.getSpanEnd(spans[i]);
                    if (end2 >= selectionEnd &&
                            selectionStart != selectionEnd) {
                        continue;
                    }

                    if (end2 > bestEnd) {
                        bestStart = buffer.getSpanStart(spans[i]);
                        bestEnd = end2;
                    }
                }

                if (bestStart >= 0) {
                    // The anchor is placed at the span end; the min/max at the top of the method
                    // normalises this order on the next call.
                    Selection.setSelection(buffer, bestEnd, bestStart);
                    return true;
                }

                break;
            case 3:
                int bestStart2 = Integer.MAX_VALUE;
                int bestEnd2 = Integer.MAX_VALUE;
                // Mirror of the backward case: spans starting at or before the selection start are
                // skipped, and the smallest start wins, so [10,15) selected moves to [20,25).
                for (int i = 0; i < spans.length; i++) {
                    int start2 = buffer.getSpanStart(spans[i]);
                    if (start2 <= selectionStart &&
                            selectionStart != selectionEnd) {
                        continue;
                    }

                    if (start2 < bestStart2) {
                        bestStart2 = start2;
                        bestEnd2 = buffer.getSpanEnd(spans[i]);
                    }
                }

                // bestEnd2 stays at MAX_VALUE when no span qualified.
                if (bestEnd2 < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, bestStart2, bestEnd2);
                    return true;
                }

                break;
        }

        return false;
    }

    @Override
    public boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMeta, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only an unmodified first press (repeat count 0) clicks; key-ups, repeats and
                // unmatched presses go to the superclass.
                if (KeyEvent.metaStateHasNoModifiers(movementMeta)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getRepeatCount() == 0 && moveToSpan(1, widget, buffer)) {
                        return true;
                    }
                }

                break;
        }

        return super.handleMovementKey(widget, buffer, keyCode, movementMeta, event);
    }

    @Override
    public boolean left(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }

        return super.left(widget, buffer);
    }

    @Override
    public boolean right(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }

        return super.right(widget, buffer);
    }

    @Override
    public boolean up(TextView widget, Spannable buffer) {
        if (moveToSpan(2, widget, buffer)) {
            return true;
        }

        return super.up(widget, buffer);
    }

    @Override
    public boolean down(TextView widget, Spannable buffer) {
        if (moveToSpan(3, widget, buffer)) {
            return true;
        }

        return super.down(widget, buffer);
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Starts each text with no selection and no backward-entry marker.
        Selection.removeSelection(text);
        text.removeSpan(SPAN_GUARD);
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);
        // The backward bit places the guard, so the next moveToSpan starts from the end of the
        // text.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(SPAN_GUARD, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(SPAN_GUARD);
        }
    }

    /**
     * 按下与抬起间隔小于300毫秒时才触发点击
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are converted to layout coordinates by removing padding and adding
            // scroll before the line and offset are looked up.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    // A click happens only if release follows the recorded press within 300 ms,
                    // e.g. a press at 1000 and release at 1250 clicks, but a release at 1400 does
                    // not. Either way the event is consumed.
                    if (now - lastTapTime < 300) {
                        spans[spans.length - 1].onClick(widget);
                        Selection.setSelection(buffer, buffer.getSpanStart(spans[spans.length - 1]),
                                buffer.getSpanEnd(spans[spans.length - 1]));
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastTapTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // A touch off any span clears the selection and then lets the superclass handle
                // the event.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }
}
