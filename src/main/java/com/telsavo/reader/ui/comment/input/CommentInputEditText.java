package com.telsavo.reader.ui.comment.input;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Comment input field that reports every caret or selection change to its listener, so mentions and
 * topics can be kept whole.
 */
public class CommentInputEditText extends AppCompatEditText {

    public interface CommentInputListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private CommentInputListener listener;

    public CommentInputEditText(Context context) {
        super(context);
    }

    public CommentInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCommentInputEditListener(CommentInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called from the TextView constructor too, before the listener field exists.
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }
}
