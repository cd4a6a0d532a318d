/*
 * An EditText that colours each "@name" run matching a pattern and treats each one as a single
 * unit. Every text change rebuilds the coloured spans and the mentions list through
 * highlightMentions. Its own watcher reports a typed '@' to a listener, and reports every change
 * to the length and count listeners. Backspace, whether from a hardware key or through the wrapped
 * input connection, first selects a whole mention and deletes it on the second press. Selection
 * changes move the caret out of a mention and widen a partial selection to the whole mention.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带@功能的自定义编辑框
 */
public class MentionEditText extends EditText{

    /**
     * A mention is '@' followed by 1 to 30 underscores, hyphens, word characters or characters in
     * the U+4E00–U+9FA5 range.
     */
    public static String MENTION_PATTERN = "@[_\\-\\u4E00-\\u9FA5\\w]{1,30}";

    public Pattern pattern;
    public List<MentionSpan> mentions;
    /**
     * setText creates this once and posts the same instance on every later call.
     */
    public Runnable selectionRunnable;

    public static String DEFAULT_MENTION_COLOR = "#3a76a6";
    public int mentionColor;
    /**
     * pendingSpan is set together with deleting when a first backspace selects a whole mention.
     * deleting lets the next backspace remove the mention, and pendingSpan stops
     * onSelectionChanged from changing that selection.
     */
    public MentionSpan pendingSpan;
    public boolean deleting;

    public MentionInputListener mentionInputListener;
    public TextLengthListener textLengthListener;
    public AttentionPersonNumListener attentionPersonNumListener;

    public void setAttentionPersonNumListener(AttentionPersonNumListener attentionPersonNumListener) {
        this.attentionPersonNumListener = attentionPersonNumListener;
    }

    /**
     * 实现 MentionInputListener接口
     */
    public void setOnMentionInputListener(MentionInputListener listener){
        mentionInputListener = listener;
    }

    /**
     * 设置文本长度接口的回调
     */
    public void setTextLengthlistener(TextLengthListener listener){
        this.textLengthListener = listener;
    }


    /**
     * 输入时弹出@框的接口
     */
    public interface MentionInputListener {
        void onMentionInput();
    }

    /**
     * 输入文本长度更改的接口
     */
    public interface TextLengthListener{
        void onTextLengthChanged();
    }

    /**
     * 关注人数改变的接口
     */
    public interface AttentionPersonNumListener {
        void onChanged();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 初始化编辑框
     */
    public final void init() {
        //请求获得焦点
        requestFocus();
        //mentions集合的初始化
        mentions = new ArrayList<MentionSpan>(5);
        //正则表达式的提取
        pattern = Pattern.compile(MENTION_PATTERN);
        //默认颜色的提取
        mentionColor = Color.parseColor(DEFAULT_MENTION_COLOR);
        //控件添加文本变化监听
        addTextChangedListener(new MentionTextWatcher());
        highlightMentions();

    }

    /**
     * 文本变化监听类
     */
    public class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //@某人的判断
            if (count == 1) {
                // The check needs count == 1 with '@' at start, so exactly one typed '@' opens the
                // picker; pasted text that contains '@' does not.
                if (!TextUtils.isEmpty(s) && '@' == s.toString().charAt(start)) {
                    //MentionInputListener接口实现
                    if (mentionInputListener != null) {
                        mentionInputListener.onMentionInput();

                    }
                }
            }

            //文本长度更改接口回调
            if(textLengthListener != null){
                // The length and count listeners fire on every change and receive no arguments.
                textLengthListener.onTextLengthChanged();
            }

            //关注人数更改接口回调
            if(attentionPersonNumListener != null){
                attentionPersonNumListener.onChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * @代表的user在文本框中时候所有@user的着色显示
     */
    public final void highlightMentions() {
        Editable text;
        // The delete state and the mention list are rebuilt from scratch, since an edit may shift
        // or break earlier spans. mentions and pattern stay null until init runs, which is why
        // both are checked.
        deleting = false;
        if(mentions != null){
            mentions.clear();
        }
        text = getText();
        if (pattern != null && text != null && !TextUtils.isEmpty(text.toString())) {
            //删除所有前景样式
            for (Object span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                text.removeSpan(span);
            }
            String textStr = text.toString();
            Matcher matcher = pattern.matcher(textStr);
            int start;
            int end = -1;
            while (matcher.find()) {
                String match = matcher.group();
                if (end != -1) {
                    // Searching from the previous end finds this match's own position. For
                    // example, "@ab hi @cd" yields [0,3) and [7,10).
                    start = textStr.indexOf(match, end);
                } else {
                    start = textStr.indexOf(match);
                }
                end = start + match.length();
                // With EXCLUSIVE_EXCLUSIVE, text typed at either edge of a mention is not coloured
                // with it until the next rebuild.
                text.setSpan(new ForegroundColorSpan(mentionColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mentions.add(new MentionSpan(start, end));
            }
        }
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The keyboard's connection is wrapped so that soft-keyboard deletes reach the mention
        // handling in sendKeyEvent.
        return new MentionInputConnection(connection, true, this);
    }

    public class MentionInputConnection extends InputConnectionWrapper {

        public EditText editText;

        public MentionInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean deleteSurroundingText(int before, int after) {
            // A one-character backspace becomes DEL key down and up events, so it takes the same
            // path as a hardware key.
            if (before == 1 && after == 0) {
                if (!sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))) {
                    return false;
                }
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                return super.deleteSurroundingText(before, after);
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL){
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                MentionSpan mention = findMentionAt(selectionStart, selectionEnd);
                if (mention == null) {
                    deleting = false;
                    return super.sendKeyEvent(event);
                }
                // Inside a mention, or at its end, the first DEL selects the whole mention from
                // end to start and consumes the key. The next DEL, with deleting set, removes the
                // selection. For example, after "@ab" with the caret at 3, one press selects 0-3
                // and a second press deletes it. At the mention's start the key deletes normally.
                if ((deleting || selectionStart == mention.start)) {
                    deleting = false;
                    return super.sendKeyEvent(event);
                } else {
                    deleting = true;
                    pendingSpan = mention;
                    setSelection(mention.end, mention.start);
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }


    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Each text change rebuilds the colouring and the mentions list.
        highlightMentions();
    }


    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The reversed selection made by the first backspace is left as it is; otherwise the steps
        // below would snap or widen it.
        if (pendingSpan != null && pendingSpan.matches(selStart, selEnd)) {
            return;
        }

        /**
         * 关于MentionSpan在@选择某人后，再继续编辑的处理
         */
        MentionSpan mSpan = findMentionAt(selStart, selEnd);
        // Putting the caret at a mention's end clears deleting, so the next backspace starts again
        // by selecting the mention.
        if (mSpan != null && mSpan.end == selEnd) {
            deleting = false;
        }

        MentionSpan span = findOverlappingMention(selStart, selEnd);
        if (span == null) {
            return;
        }

        // A caret strictly inside a mention moves to the nearer edge, and a range is widened to
        // cover the mention. setSelection calls back into this method, but the new ends then sit
        // on the edges, which overlaps does not count, so the calls stop.
        if (selStart == selEnd) {
            setSelection(span.nearestBound(selStart));
        } else {
            if (selEnd < span.end) {
                setSelection(selStart, span.end);
            }
            if (selStart > span.start) {
                setSelection(span.start, selEnd);
            }
        }
    }


    /**
     * 判断是否是一个MentionSpan
     */
    public final MentionSpan findMentionAt(int start, int end) {
        if (mentions == null) {
            return null;
        }
        for (MentionSpan mention : mentions) {
            if (mention.contains(start, end)) {
                return mention;
            }
        }
        return null;
    }

    /**
     * 是否出现重叠
     */
    public final MentionSpan findOverlappingMention(int start, int end) {
        if (mentions == null) {
            return null;
        }
        for (MentionSpan mention : mentions) {
            if (mention.overlaps(start, end)) {
                return mention;
            }
        }
        return null;
    }

    /**
     * 设置颜色
     */
    public void setMentionTextColor(int mentionColor) {
        // The new colour applies at the next rebuild, which runs on the next text change.
        this.mentionColor = mentionColor;
    }

    /**
     * 设置正则表达式
     */
    public void setPattern(String pattern) {
        // The new pattern is used from the next text change, when highlightMentions runs again.
        this.pattern = Pattern.compile(pattern);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (selectionRunnable == null) {
            selectionRunnable = new Runnable() {
                @Override
                public void run() {
                    MentionEditText.this.setSelection(MentionEditText.this.getText().length());
                }
            };
        }
        // The caret is moved to the end of the new text in a later UI-thread pass, not inside
        // setText itself.
        post(selectionRunnable);
    }


    public class MentionSpan {

        public int start;
        public int end;

        public MentionSpan(int start, int end) {
            this.start = start;
            this.end = end;
        }

        /**
         * 判断给定范围是否在该MentionSpan之内
         *
         * @param start 输入的开始位置
         * @param end 输入的结束位置
         * @return 是输入的开始大于等于在集合mentionSpan中的开始，并且输入的结束地方小于集合mentionSpan中对应的结束地方
         */
        public boolean contains(int start, int end) {
            // Both bounds are inclusive, so a caret at either edge counts as inside.
            return this.start <= start && this.end >= end;
        }

        public int nearestBound(int location) {
            // The method picks the closer edge, and a tie goes to end. For a mention [0,4),
            // location 2 gives 2-2 = 0, so 4; location 1 gives 1-3 = -2, so 0.
            if (location - start - (end - location) >= 0) {
                return end;
            } else {
                return start;
            }
        }

        public boolean matches(int start, int end) {
            // Both orders are accepted because the first backspace selects a mention from end to
            // start.
            return (this.start == start && this.end == end) || (this.start == end && this.end == start);
        }

        public boolean overlaps(int start, int end) {
            // Only endpoints strictly inside the mention count, so a selection that touches its
            // edges does not overlap it.
            return (start > this.start && start < this.end) || (end > this.start && end < this.end);
        }
    }
}
