/*
 * Turns marker-laden post and comment strings into clickable, emoji-parsed text: "[zh_@]" becomes
 * a user mention, "[zh_#]" a topic tag, "[zh_include]" a post link, and recommended book titles
 * are appended at the end, each tap resolved through a map from the shown text to an id or bean.
 * For content types 5, 8 and 9 the text is measured with a StaticLayout while it is set, and a
 * shortened version with an expand label and a full version with a collapse label are built; taps
 * on the labels switch between them. For the other types, onDraw re-ellipsizes the raw text kept
 * in content and rebuilds it through the type's setter. contentType picks the path, the four
 * lookup maps are cleared and refilled on each bind, and trendOffset and linkIndex number the
 * markers across one build. For the measured types, layoutWidth, the line limit and the line
 * spacing must be set before the content, because the measuring happens inside the content setter.
 */
package com.telsavo.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.net.bean.AppForumTrend;
import com.telsavo.reader.net.bean.CommentLinkBean;
import com.telsavo.reader.net.bean.RecommendBook;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.activity.TrendDetailActivity;

import app.util4.ActivityNavigator;
import app.circle.detail.CircleConfig;
import app.util4.ActivityNavigator;
import app.card.feed.ProtocolExecutor;
import com.telsavo.reader.utils.ColorUtils;
import app.util4.EmojiManager;
import app.util4.ResourceUtils;
import app.model2.ScaledImageSpan;
import android.text.style.ImageSpan;
import app.model2.ClickableSpanMovementMethod;
import com.telsavo.reader.view.TextClickSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps all per-binding state in public fields that each setter overwrites, so one instance shows
 * one text at a time, and click handlers read the maps as they stand when tapped.
 */
public class FaceTextView extends AppCompatTextView {
    /**
     * Used for resources, the emoji manager and starting activities from span clicks.
     */
    public final Context context;
    /**
     * Result of the last ellipsizeText pass; listeners hear only when it changes.
     */
    public boolean ellipsized;
    /**
     * Set by buildCollapsedText when the measured text has more lines than allowed; nothing
     * toggles unless it is true.
     */
    public boolean overflowing = false;
    /**
     * True while shortText, the shortened text with the expand label, is shown; buildCollapsedText
     * starts it equal to overflowing.
     */
    public boolean expanded = false;
    public final Map<String, Integer> atUserIds = new TreeMap();
    /**
     * Keys are titles wrapped in 《》, filled by setContent and read by appendBookLinks and
     * onBookClicked.
     */
    public final Map<String, Long> bookIds = new TreeMap();
    /**
     * Keys are "#content# " with the trailing space, the same string the trend span carries.
     */
    public final Map<String, AppForumTrend> trendMap = new TreeMap();
    /**
     * Keys are the link title plus one space, the same string the link span carries.
     */
    public final Map<String, CommentLinkBean> commentLinkMap = new TreeMap();
    /**
     * Selects the path: 5 and 9 toggle with labels, 8 is a reply without labels, and 1, 2, 3, 6
     * and 7 are rebuilt by ellipsizeText.
     */
    public int contentType = 1;
    /**
     * Set by label clicks and by onTouchEvent when an UP lands on a ClickableSpan; reset on each
     * ACTION_DOWN and whenever the labels are rebuilt.
     */
    public boolean clickHandled = false;
    /**
     * Width the measured types use instead of getWidth(), so the text can be measured before the
     * view has been laid out.
     */
    public int layoutWidth = 0;
    /**
     * Only the value "2" produces a reply-name prefix and its span.
     */
    public String replyType = "";
    public String replyName = "";
    /**
     * -1 means no replied user; openUserHome ignores it.
     */
    public long repliedUserId = -1;
    public OnFaceTextClickListener clickListener;
    /**
     * Taken from the type in setContent and from linkMode in setContentInternal; buildLinkText
     * makes post links clickable only when it is 1.
     */
    public int contentTypeCopy;
    public Rect tempBounds;
    /**
     * Drawable resource for the trailing icon; 0 means no icon is drawn.
     */
    public int endIconRes = 0;
    /**
     * -1 makes getExpandTextColor fall back to its default value.
     */
    public int expandTextColor = -1;
    public final List<OnEllipsisChangeListener> ellipsisListeners = new ArrayList();
    /**
     * The limit used in measuring; -1 turns off both truncation paths.
     */
    public int maxLine = -1;
    /**
     * Kept in step with setLineSpacing so StaticLayout measures lines the way the TextView draws
     * them.
     */
    public float lineMultiplier = 1.0f;
    public float lineExtra = 0.0f;
    /**
     * Whether the caller's text for setTrailingIcon already ended in a space, which changes how
     * many trailing spaces addEndIconSpan expects.
     */
    public boolean endsWithSpace = false;
    public boolean drawLinesEnabled = false;
    public Paint linePaint = null;
    public int lineColor = 0;
    /**
     * Clickable expand label appended to shortText; null for type 8.
     */
    public SpannableStringBuilder expandText = null;
    /**
     * Clickable collapse label appended to fullText; null for type 8.
     */
    public SpannableStringBuilder collapseText = null;
    /**
     * Untruncated text plus collapse label, shown when expanded is false.
     */
    public SpannableStringBuilder fullText = null;
    /**
     * Truncated text plus "..." and the expand label, shown when expanded is true.
     */
    public SpannableStringBuilder shortText = null;
    /**
     * Time of the last ACTION_DOWN, used to treat a quick UP as a tap.
     */
    public long lastTouchTime = 0;
    /**
     * The mention, trend and link inputs are cached so ellipsizeText can rebuild the text with the
     * same spans.
     */
    public List<String> atNames = null;
    public List<Integer> atIds = null;
    public boolean compactMode = false;
    public List<AppForumTrend> trends = null;
    public List<CommentLinkBean> commentLinks = null;
    /**
     * Set when text changes from outside or the line limit changes; onDraw then runs ellipsizeText
     * once and clears it.
     */
    public boolean needsRecalc = false;
    /**
     * Number of "[zh_#]" markers already consumed in the current build, so the next text part
     * takes the next trend; reset by buildAtText.
     */
    public int trendOffset = 0;
    /**
     * Same counter for "[zh_include]" markers and comment links.
     */
    public int linkIndex = 0;
    /**
     * Raw text that ellipsizeText and getTextLines measure, not the text currently shown.
     */
    public String content = null;
    /**
     * Raised while ellipsizeText re-sets text so onTextChanged and keepRawText leave content
     * untouched.
     */
    public boolean settingText = false;
    /**
     * Tag text prepended by setTaggedText; type 3 trims by its length in ellipsizeText.
     */
    public String endIconText;

    /**
     * Receives the new state each time ellipsizeText flips ellipsized.
     */
    public interface OnEllipsisChangeListener {
        void onEllipsisChanged(boolean ellipsized);
    }

    /**
     * Callbacks fire after the view has already started its own navigation; onExpandStateChanged
     * gets true when the full text is shown and false when the shortened text is.
     */
    public interface OnFaceTextClickListener {
        void onUserClicked(long userId);

        void onTrendClicked(AppForumTrend trend);

        void onExpandStateChanged(boolean expanded);
    }

    /**
     * Same flag as the two getters below; it is reset at every ACTION_DOWN, so read it after the
     * tap's UP.
     */
    public boolean isClickHandled() {
        return this.clickHandled;
    }

    /** Whether the last tap went to a span or to the expand / collapse label. */
    public boolean isSpanClicked() {
        return this.clickHandled;
    }

    public boolean isHighlighted() {
        return this.clickHandled;
    }

    /** Whether the text is longer than the line limit, so it can expand. */
    public boolean isExpandable() {
        return isOverflowing();
    }

    /**
     * Forwards to setLayoutWidth; call it before the content setter for types 5, 8 and 9.
     */
    public void applyMaxTextWidth(int width) {
        setLayoutWidth(width);
    }

    /**
     * Goes through the overridden setMaxLines, so maxLine is recorded and a recalculation is
     * scheduled.
     */
    public void setLineLimit(int maxLines) {
        setMaxLines(maxLines);
    }

    /** Clears the shown content and its link maps, e.g. before the view is bound again. */
    public void resetContent() {
        // Cleared first so no stale key resolves a tap; the CharSequence cast picks TextView's
        // setText rather than this class's String overload, which would switch contentType to 2.
        clearMaps();
        setText((CharSequence) "");
    }

    public FaceTextView(Context context) {
        // This constructor reads no attributes, so maxLine stays -1 and no truncation happens
        // until setMaxLines is called.
        super(context);
        this.contentTypeCopy = 0;
        this.context = context;
        initPaint();
    }

    public FaceTextView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FaceTextView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.contentTypeCopy = 0;
        this.context = context;
        // Only android:maxLines is requested, so index 0 is that attribute; absent, it defaults to
        // 2 and passes through the overridden setMaxLines.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, new int[]{android.R.attr.maxLines});
        setMaxLines(obtainStyledAttributes.getInt(0, 2));
        obtainStyledAttributes.recycle();
        initPaint();
    }

    /**
     * Types 5 and 9 get clickable expand and collapse labels.
     */
    public final boolean isToggleType(int type) {
        return isType9(type) || isType5(type);
    }

    public final String getExpandLabel(int type) {
        // Type 9 has its label on its own line and needs no gap; the other types get a leading
        // space to separate the label from "...".
        return isType9(type) ? "展开" : " 展开";
    }

    public final String getCollapseLabel(int type) {
        return isType9(type) ? "收起" : " 收起";
    }

    /**
     * Type 8, the reply type, is truncated without labels.
     */
    public final boolean isReplyType(int type) {
        return 8 == type;
    }

    public final boolean isType5(int type) {
        return 5 == type;
    }

    public final boolean isType9(int type) {
        return 9 == type;
    }

    /**
     * These three types are measured while the text is set; every other type is handled in onDraw.
     */
    public final boolean isCollapsible(int type) {
        return isToggleType(type) || isReplyType(type);
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public boolean isEllipsized() {
        return this.ellipsized;
    }

    public final boolean isOverflowing() {
        return this.overflowing;
    }

    public final boolean negate(boolean value) {
        return !value;
    }

    public final String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Shows shortText; applies only to toggle types that overflow while the full text is shown.
     */
    public final void tryAutoExpand() {
        if (isToggleType(this.contentType) && isOverflowing() && !isExpanded()) {
            this.expanded = true;
            showCollapsedText();
        }
    }

    /**
     * Shows fullText; applies only to toggle types that overflow while the shortened text is
     * shown.
     */
    public final void tryCollapse() {
        if (isToggleType(this.contentType) && isOverflowing() && isExpanded()) {
            this.expanded = false;
            showFullText();
        }
    }

    /**
     * Unlike the two methods above, this also acts on type 8; there only one of shortText and
     * fullText is kept, so the null one leaves the text as it is while the listener still fires.
     */
    public final void toggleExpanded() {
        if (isOverflowing()) {
            boolean isExpanded = isExpanded();
            boolean nowExpanded = !isExpanded;
            this.expanded = nowExpanded;
            if (nowExpanded) {
                showCollapsedText();
            } else {
                showFullText();
            }
        }
    }

    public final void showCollapsedText() {
        // super.setMaxLines restores the limit without touching maxLine or needsRecalc; setText
        // then triggers onTextChanged, which stores the shown text in content, but onDraw skips
        // rebuilding for these types.
        super.setMaxLines(this.maxLine);
        SpannableStringBuilder collapsed = this.shortText;
        if (collapsed != null) {
            setText(collapsed);
        }
        OnFaceTextClickListener listener = this.clickListener;
        if (listener != null) {
            listener.onExpandStateChanged(false);
        }
    }

    public final void showFullText() {
        // Lifts the limit so the collapse label at the end of fullText is not cut off; maxLine
        // keeps the configured value for later measuring.
        super.setMaxLines(Integer.MAX_VALUE);
        SpannableStringBuilder full = this.fullText;
        if (full != null) {
            setText(full);
        }
        OnFaceTextClickListener listener = this.clickListener;
        if (listener != null) {
            listener.onExpandStateChanged(true);
        }
    }

    /**
     * Builds expandText, the label shown after the shortened text. Its click sets clickHandled,
     * which onTouchEvent reads.
     */
    public final void setCollapseSpan(int type) {
        // A rebuild drops any earlier label click so the touch handling starts clean.
        this.clickHandled = false;
        if (isReplyType(type)) {
            this.expandText = null;
            return;
        }
        String expandLabel = getExpandLabel(type);
        if (TextUtils.isEmpty(expandLabel)) {
            this.expandText = null;
            return;
        }
        this.expandText = new SpannableStringBuilder(expandLabel);
        TextClickSpan clickSpan = new TextClickSpan(expandLabel, getExpandTextColor());
        this.expandText.setSpan(clickSpan, 0, expandLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span hands its own label text to the callback, which ignores it and toggles.
        clickSpan.setOnTextClickListener(str -> onExpandClicked(str));
    }

    /**
     * Builds collapseText, the label appended to fullText; its click toggles back to the shortened
     * text.
     */
    public final void setExpandSpan(int type) {
        this.clickHandled = false;
        if (isReplyType(type)) {
            this.collapseText = null;
            return;
        }
        String collapseLabel = getCollapseLabel(type);
        if (TextUtils.isEmpty(collapseLabel)) {
            this.collapseText = null;
            return;
        }
        this.collapseText = new SpannableStringBuilder(collapseLabel);
        TextClickSpan clickSpan = new TextClickSpan(collapseLabel, getExpandTextColor());
        this.collapseText.setSpan(clickSpan, 0, collapseLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickSpan.setOnTextClickListener(str -> onCollapseClicked(str));
    }

    public final Layout buildStaticLayout(String str) {
        // Example: layoutWidth 1000 with padding 20 on each side measures at 960; other types use
        // the measured view width, which is only known after layout.
        int width = isCollapsible(this.contentType) ? this.layoutWidth : getWidth();
        // Measures a plain String, so spans such as emoji images are measured as their underlying
        // characters; includepad false and the stored spacing are meant to match the drawn lines.
        return new StaticLayout(str, getPaint(), (width - getPaddingLeft()) - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, this.lineMultiplier, this.lineExtra, false);
    }

    public final String getReplyContent(int type, String replyType, String text, String replyName) {
        // The name is stored even when no prefix is added, so getReplyStartIndex and findReplyEnd
        // can use it.
        this.replyName = nullToEmpty(replyName);
        if (!TextUtils.isEmpty(replyName) && replyType != null) {
            // The parameter shadows the field; setContent has already copied it to the field that
            // getReplyStartIndex reads.
            if (!"2".equals(replyType)) {
                return nullToEmpty(text);
            }
            if (isToggleType(type)) {
                // Example: name "ab", text "hi" gives "回复 ab：hi"; the name begins at index 3,
                // which getReplyStartIndex returns for toggle types.
                return "回复 " + replyName + "：" + text;
            } else if (isReplyType(type)) {
                // Type 8 starts with the name, so its span starts at index 0.
                return replyName + "：" + text;
            } else {
                return nullToEmpty(text);
            }
        }
        return nullToEmpty(text);
    }

    public final int getReplyStartIndex(int type) {
        // -1 tells buildCollapsedText to add no name span.
        if (TextUtils.isEmpty(this.replyType) || TextUtils.isEmpty(this.replyName) || !this.replyType.equals("2")) {
            return -1;
        }
        if (isToggleType(type)) {
            // Length of the three-character prefix "回复 " that getReplyContent adds for toggle
            // types.
            return 3;
        }
        return isReplyType(type) ? 0 : -1;
    }

    public final int findReplyEnd(int start, String str) {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        // Exclusive end of the name; example start 3 and name "ab" give 5.
        return start + str.length();
    }

    public final int countPrintable(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return 0;
        }
        int count = 0;
        for (int index = 0; index < charSequence.length(); index++) {
            char charAt = charSequence.charAt(index);
            // Counts characters from space to tilde, the printable ASCII range; CJK characters and
            // emoji add nothing.
            if (charAt >= ' ' && charAt <= '~') {
                count++;
            }
        }
        return count;
    }

    public final void applyExpandSpans(int type) {
        // Both calls reset clickHandled and rebuild the labels for the given type.
        setCollapseSpan(type);
        setExpandSpan(type);
    }

    public final SpannableStringBuilder appendBookLinks(SpannableStringBuilder source) {
        // With no books the source is returned as is; otherwise a copy is extended, so the
        // caller's builder stays unchanged.
        if (this.bookIds.isEmpty()) {
            return source;
        }
        SpannableStringBuilder result = new SpannableStringBuilder(source);
        // TreeMap iteration gives the titles in sorted key order, not in the order the books were
        // passed.
        for (Map.Entry<String, Long> entry : this.bookIds.entrySet()) {
            String key = entry.getKey();
            SpannableStringBuilder bookLink = new SpannableStringBuilder(key);
            TextClickSpan clickSpan = new TextClickSpan(key);
            bookLink.setSpan(clickSpan, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.append((CharSequence) bookLink);
            // The tap passes the title text, which is the key onBookClicked looks up.
            clickSpan.setOnTextClickListener(str -> onBookClicked(str));
        }
        return result;
    }

    public final SpannableStringBuilder buildCollapsedText(int type, SpannableStringBuilder source) {
        // Book titles are appended before measuring, so they count toward the line limit and can
        // be truncated.
        SpannableStringBuilder appendBookLinks = appendBookLinks(source);
        // Reset first so a text with no limit, or one that fits, ends up not overflowing.
        this.overflowing = false;
        boolean isReplyType = isReplyType(type);
        if (!isReplyType) {
            // Other types start with two full copies; type 8 picks one of them below.
            this.shortText = new SpannableStringBuilder(appendBookLinks);
            this.fullText = new SpannableStringBuilder(appendBookLinks);
        }
        // Local copy, because type 9 gives up a line to its label.
        int lines = this.maxLine;
        if (lines != -1) {
            Layout layout = buildStaticLayout(appendBookLinks.toString());
            // type 9 puts the expand/collapse label on a line of its own
            boolean labelOnNewLine = isType9(type) && lines > 1;
            // Example: maxLine 3 on type 9 allows the text 2 lines and puts the label on the
            // third; with maxLine 1 the label stays inline.
            if (labelOnNewLine) {
                lines--;
            }
            // Overflow means more measured lines than the text may use.
            this.overflowing = layout.getLineCount() > lines;
            if (isReplyType) {
                // Type 8 keeps only the shortened builder when it overflows and only the full one
                // when it fits, so one of them is always null.
                if (this.overflowing) {
                    this.shortText = new SpannableStringBuilder(appendBookLinks);
                    this.fullText = null;
                } else {
                    this.fullText = new SpannableStringBuilder(appendBookLinks);
                    this.shortText = null;
                }
            }
            if (this.overflowing) {
                applyExpandSpans(type);
                // The collapse label goes at the end of fullText, after a line break for type 9.
                if (this.collapseText != null) {
                    SpannableStringBuilder full = this.fullText;
                    if (full != null) {
                        if (labelOnNewLine) {
                            full.append((CharSequence) "\n");
                        }
                        this.fullText.append((CharSequence) this.collapseText);
                    }
                }
                int lineEnd = layout.getLineEnd(lines - 1);
                if (appendBookLinks.length() <= lineEnd) {
                    this.shortText = appendBookLinks;
                } else {
                    this.shortText = new SpannableStringBuilder(appendBookLinks.subSequence(0, lineEnd));
                }
                // Trial text is the cut plus "..." plus the inline label, the form that must still
                // fit.
                SpannableStringBuilder append = new SpannableStringBuilder(this.shortText).append((CharSequence) "...");
                if (negate(labelOnNewLine) && this.expandText != null) {
                    append.append((CharSequence) this.expandText);
                }
                // Drops one character per pass and re-measures until the trial fits in the allowed
                // lines; an empty cut ends the loop.
                for (Layout trialLayout = buildStaticLayout(append.toString()); trialLayout.getLineCount() > lines; trialLayout = buildStaticLayout(append.toString())) {
                    int length = this.shortText.length() - 1;
                    if (length == -1) {
                        break;
                    }
                    if (appendBookLinks.length() <= length) {
                        this.shortText = appendBookLinks;
                    } else {
                        this.shortText = new SpannableStringBuilder(appendBookLinks.subSequence(0, length));
                    }
                    append = new SpannableStringBuilder(this.shortText).append((CharSequence) "...");
                    if (negate(labelOnNewLine) && this.expandText != null) {
                        append.append((CharSequence) this.expandText);
                    }
                }
                // Second trim for the inline label. It takes the window of label length before the
                // cut and trims by its printable count minus the label's printable count plus 1.
                if (!isReplyType && this.shortText != null) {
                    int length = this.shortText.length();
                    if (length >= 0 && appendBookLinks.length() > length) {
                        CharSequence subSequence;
                        if (this.expandText != null) {
                            if (!negate(labelOnNewLine)) {
                                subSequence = appendBookLinks.subSequence(0, length);
                            } else if (length >= this.expandText.length()) {
                                // Window of the same length as the label, ending at the cut.
                                subSequence = appendBookLinks.subSequence(length - this.expandText.length(), length);
                            } else {
                                subSequence = appendBookLinks;
                            }
                        } else {
                            subSequence = appendBookLinks;
                        }
                        int printableDiff;
                        if (negate(labelOnNewLine) && this.expandText != null && length >= this.expandText.length()) {
                            // Example: label " 展开" holds one printable character; if the window is
                            // "xyz" the diff is 3 - 1 + 1 = 3 and three characters go, while three
                            // CJK characters give 0 and nothing is trimmed.
                            printableDiff = (countPrintable(subSequence) - countPrintable(this.expandText)) + 1;
                        } else {
                            // For a label on its own line the diff stays 0, so the window chosen
                            // above has no effect.
                            printableDiff = 0;
                        }
                        if (printableDiff > 0) {
                            length -= printableDiff;
                        }
                        // Only shortens, never to an empty string, and rebuilds from the source so
                        // no earlier ellipsis is kept.
                        if (length > 0 && appendBookLinks.length() > length && this.shortText != null) {
                            this.shortText = new SpannableStringBuilder(appendBookLinks.subSequence(0, length));
                        }
                    }
                }
                SpannableStringBuilder collapsed = this.shortText;
                if (collapsed != null) {
                    // The last two characters give way to "..."; example "abcdef" becomes
                    // "abcd...", and text of two characters or fewer just gets "..." appended.
                    if (collapsed.length() > 2) {
                        this.shortText.delete(this.shortText.length() - 2, this.shortText.length());
                    }
                    this.shortText.append((CharSequence) "...");
                }
                if (this.expandText != null) {
                    SpannableStringBuilder collapsedWithLabel = this.shortText;
                    if (collapsedWithLabel != null) {
                        // Type 9 puts the expand label on a new line below the ellipsis.
                        if (labelOnNewLine) {
                            collapsedWithLabel.append((CharSequence) "\n");
                        }
                        this.shortText.append((CharSequence) this.expandText);
                    }
                }
            }
        } else if (isReplyType) {
            this.fullText = new SpannableStringBuilder(appendBookLinks);
            this.shortText = null;
        }
        // The reply name gets its span only after truncation, at a fixed offset from
        // getReplyStartIndex. Both builders start with the same prefix, so the same offsets fit
        // both. On shortText the end is clamped to its length.
        int replyStartIndex = getReplyStartIndex(type);
        if (replyStartIndex >= 0) {
            int replyEnd = findReplyEnd(replyStartIndex, this.replyName);
            if (replyEnd > 0) {
                // Type 8 makes the name tappable to open repliedUserId's home; the other types
                // only colour it.
                if (isReplyType(type)) {
                    TextClickSpan replySpan = new TextClickSpan(this.replyName, ContextCompat.getColor(getContext(), 2131099916));
                    replySpan.setOnTextClickListener(str -> onRepliedUserClicked(str));
                    SpannableStringBuilder collapsed = this.shortText;
                    // The shortened text may have cut into the name, so the end is clamped and the
                    // span skipped if nothing of the name is left.
                    if (collapsed != null && Math.min(replyEnd, collapsed.length()) > replyStartIndex) {
                        collapsed.setSpan(replySpan, replyStartIndex, Math.min(replyEnd, collapsed.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    SpannableStringBuilder full = this.fullText;
                    if (full != null) {
                        full.setSpan(replySpan, replyStartIndex, replyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorUtils.getColor(2131099916));
                    SpannableStringBuilder collapsed = this.shortText;
                    if (collapsed != null && Math.min(replyEnd, collapsed.length()) > replyStartIndex) {
                        collapsed.setSpan(foregroundColorSpan, replyStartIndex, Math.min(replyEnd, collapsed.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    SpannableStringBuilder full = this.fullText;
                    if (full != null) {
                        full.setSpan(foregroundColorSpan, replyStartIndex, replyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // Overflowing text starts shortened; text that fits returns fullText, which for type 8
        // without a limit is the copy made just above.
        this.expanded = this.overflowing;
        return this.expanded ? this.shortText : this.fullText;
    }

    public final SpannableStringBuilder buildTrendText(String str, List<AppForumTrend> list) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Without trends the text goes straight to buildLinkText, and any "[zh_#]" stays in as
        // literal text.
        if (list != null && list.size() != 0) {
            ArrayList trendContents = new ArrayList();
            for (AppForumTrend appForumTrend : list) {
                trendContents.add(appForumTrend.getContent());
                // The map is refilled on every call; trends with the same content share a key and
                // the last one wins.
                this.trendMap.put("#" + appForumTrend.getContent() + "# ", appForumTrend);
            }
            // Limit -1 keeps trailing empty parts, so N markers always give N + 1 parts.
            String[] parts = str.split("\\[zh_#\\]", -1);
            for (int index = 0; index < parts.length; index++) {
                int offset = this.trendOffset;
                // The offset appears on both sides and cancels, so every part but the last gets a
                // trend after it; the offset only picks which trend.
                if (index + offset < (parts.length + offset) - 1) {
                    // Example: "a[zh_#]b" with one trend T gives "a" + "#T# " + "b", and
                    // trendOffset moves from 0 to 1.
                    String trendText = "#" + ResourceUtils.getOrDefault(trendContents, index + this.trendOffset, "") + "# ";
                    SpannableStringBuilder trendLink = new SpannableStringBuilder(trendText);
                    TextClickSpan clickSpan = new TextClickSpan(trendText);
                    trendLink.setSpan(clickSpan, 0, trendText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each plain part also goes through buildLinkText, so post links inside it are
                    // resolved with the shared linkIndex.
                    result.append((CharSequence) buildLinkText(parts[index], this.commentLinks)).append((CharSequence) trendLink);
                    clickSpan.setOnTextClickListener(new TextClickSpan.OnTextClickListener() {
                        @Override
                        public void onTextClick(String text) {
                            // The span passes its own text, built the same way as the map key, so
                            // the lookup finds the trend from the current build.
                            AppForumTrend trend = FaceTextView.this.trendMap.get(text);
                            if (trend != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("appTrendBean", trend);
                                ActivityNavigator.start(FaceTextView.this.context, TrendDetailActivity.class, bundle);
                                OnFaceTextClickListener listener = FaceTextView.this.clickListener;
                                if (listener != null) {
                                    listener.onTrendClicked(trend);
                                }
                            }
                        }
                    });
                } else {
                    result.append((CharSequence) buildLinkText(parts[index], this.commentLinks));
                }
            }
            // Moves past the markers consumed here, so the next part that buildAtText passes in
            // continues the numbering.
            this.trendOffset += parts.length - 1;
            return result;
        }
        return buildLinkText(str, this.commentLinks);
    }

    /**
     * Same marker scheme as buildTrendText, for "[zh_include]" and comment links, with keys "title
     * ". A part gets a link whenever a marker follows it; linkIndex only shifts which link is chosen.
     */
    public final SpannableStringBuilder buildLinkText(String str, List<CommentLinkBean> list) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (list != null && list.size() != 0) {
            ArrayList titles = new ArrayList();
            for (CommentLinkBean commentLinkBean : list) {
                titles.add(commentLinkBean.getTitle());
                this.commentLinkMap.put(commentLinkBean.getTitle() + " ", commentLinkBean);
            }
            // Limit -1 keeps trailing empty parts, so each marker has a part before it.
            String[] parts = str.split("\\[zh_include\\]", -1);
            for (int index = 0; index < parts.length; index++) {
                if (index + this.linkIndex < (parts.length + this.linkIndex) - 1) {
                    String linkText = ResourceUtils.getOrDefault(titles, index + this.linkIndex, "") + " ";
                    SpannableStringBuilder link = new SpannableStringBuilder(linkText);
                    // Loaded again for every link, so each ImageSpan gets its own drawable
                    // instance with its own bounds.
                    Drawable drawable = ContextCompat.getDrawable(this.context, 2131232162);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }
                    // The image covers the first character of the link text, drawing the icon in
                    // its place.
                    link.setSpan(new ImageSpan(drawable), 0, 1, 1);
                    // Only contentTypeCopy 1 makes the link tappable; any other value only colours
                    // it.
                    if (this.contentTypeCopy == 1) {
                        TextClickSpan clickSpan = new TextClickSpan(linkText);
                        link.setSpan(clickSpan, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result.append((CharSequence) EmojiManager.getInstance(this.context).parseEmojis(parts[index])).append((CharSequence) link);
                        clickSpan.setOnTextClickListener(text -> onPostLinkClicked(text));
                    } else {
                        link.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, 2131099748)), 0, linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        result.append((CharSequence) EmojiManager.getInstance(this.context).parseEmojis(parts[index])).append((CharSequence) link);
                    }
                } else {
                    result.append((CharSequence) EmojiManager.getInstance(this.context).parseEmojis(parts[index]));
                }
            }
            // Moves past the markers consumed here, so the next call continues with the next link.
            this.linkIndex += parts.length - 1;
            return result;
        }
        // Without links only emojis are parsed and "[zh_include]" stays in the text.
        return result.append((CharSequence) EmojiManager.getInstance(this.context).parseEmojis(str));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only the non-measured types rebuild, and the built-in ellipsize is turned off first so
        // TextView does not truncate a second time; the rebuild needs getWidth(), which is known
        // by the time the view draws.
        if (this.needsRecalc && !isCollapsible(this.contentType)) {
            super.setEllipsize(null);
            ellipsizeText();
        }
        super.onDraw(canvas);
        // Read after super.onDraw so the count matches the text just drawn.
        int lineCount = getLineCount();
        if (!this.drawLinesEnabled) {
            return;
        }
        // Draws one rule per line at baseline plus descent, widened by the start and end padding.
        // It relies on linePaint and tempBounds from initPaint, which every constructor runs.
        for (int line = 0; line < lineCount; line++) {
            int baseline = getLineBounds(line, this.tempBounds);
            // The colour is set for every line from lineColor, so a later change to lineColor
            // applies on the next draw.
            this.linePaint.setColor(this.lineColor);
            canvas.drawLine(this.tempBounds.left - getPaddingStart(), baseline + getPaint().getFontMetricsInt().descent, this.tempBounds.right + getPaddingEnd(), baseline + getPaint().getFontMetricsInt().descent, this.linePaint);
        }
    }

    /**
     * Manual ellipsizing for the non-collapsible types. It measures content, the raw text captured
     * by onTextChanged or kept by keepRawText, not the current spans.
     */
    public final void ellipsizeText() {
        // With -1 no trimming happens and the raw text is re-set as it stands.
        int maxLine = getMaxLine();
        String text = this.content;
        boolean isEllipsized;
        Layout layout;
        if (maxLine != -1 && (layout = buildStaticLayout(text)).getLineCount() > maxLine) {
            String truncated = this.content.substring(0, layout.getLineEnd(maxLine - 1));
            for (Layout trialLayout = buildStaticLayout(truncated + "..."); trialLayout.getLineCount() > maxLine; trialLayout = buildStaticLayout(truncated + "...")) {
                // Each failed trial drops two characters, or for type 3 the tag's length.
                int end = this.contentType == 3 ? truncated.length() - this.endIconText.length() : (truncated.length() - 1) - 1;
                if (end < 0) {
                    end = 0;
                }
                truncated = truncated.substring(0, end);
            }
            text = truncated + "...";
            isEllipsized = true;
        } else {
            isEllipsized = false;
        }
        if (!text.equals(getText())) {
            // Without this flag onTextChanged would store the truncated string in content and the
            // next pass would measure it instead of the full text.
            this.settingText = true;
            try {
                // Each type is rebuilt by its own setter with the cached lists; any other type
                // keeps its text, but the flag below is still cleared.
                switch (this.contentType) {
                    case 1:
                        setRichText(text, this.atNames, this.atIds, this.trends, this.commentLinks, this.compactMode);
                        break;
                    case 2:
                        setEmojiText(text);
                        break;
                    case 3:
                        setTaggedText(text, this.atNames, this.atIds);
                        break;
                    case 6:
                        setEndIcon(text);
                        break;
                    case 7:
                        setRichTextWithIcon(text, this.atNames, this.atIds, this.trends, this.commentLinks, this.compactMode);
                        break;
                }
            } finally {
                this.settingText = false;
            }
        }
        // Cleared so the next draw does not repeat the work unless the text or the line limit
        // changes again.
        this.needsRecalc = false;
        // Listeners hear only about changes, not about every pass.
        if (isEllipsized != this.ellipsized) {
            this.ellipsized = isEllipsized;
            for (OnEllipsisChangeListener onEllipsisChangeListener : this.ellipsisListeners) {
                onEllipsisChangeListener.onEllipsisChanged(isEllipsized);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        // Changes made by ellipsizeText are skipped; any other text change becomes the new raw
        // content and schedules a rebuild on the next draw.
        if (!this.settingText) {
            this.content = charSequence.toString();
            this.needsRecalc = true;
        }
    }

    /**
     * DOWN records the time and resets clickHandled. An UP within 300 ms is
     * passed straight to the movement method and consumed if a ClickableSpan covers the selection.
     * Longer presses fall through to the default handling.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean spanClicked = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - this.lastTouchTime < 300) {
                MovementMethod movementMethod = getMovementMethod();
                if (movementMethod != null) {
                    // The cast relies on the text being Spannable, which a set movement method
                    // ensures; the span check reads the selection after the movement method has
                    // handled the event.
                    movementMethod.onTouchEvent(this, (Spannable) getText(), motionEvent);
                    spanClicked = ((Spannable) getText()).getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class).length > 0;
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN still goes to TextView so press state and the later UP handling work as usual.
            this.lastTouchTime = System.currentTimeMillis();
            this.clickHandled = false;
            return super.onTouchEvent(motionEvent);
        }
        if (spanClicked) {
            // Recorded so that a list's item click can tell the tap went to a span.
            this.clickHandled = true;
            return true;
        }
        // A label click during the movement-method call sets clickHandled through onExpandClicked
        // or onCollapseClicked, and the text is replaced at once, so the selection may no longer
        // cover a span; the flag still marks the event as consumed.
        if (this.clickHandled) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The icon replaces the last character, which must be the placeholder space added by
     * setTrailingIcon. When the caller's text already ended in a space, two trailing spaces are
     * required.
     */
    public final void addEndIconSpan() {
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        String charSequence = text.toString();
        if (TextUtils.isEmpty(charSequence)) {
            return;
        }
        if (this.endsWithSpace) {
            if (!charSequence.endsWith("  ")) {
                return;
            }
        } else if (!charSequence.endsWith(" ")) {
            return;
        }
        // Spans can only be attached to Spannable text.
        if (!(text instanceof Spannable)) {
            return;
        }
        if (this.endIconRes == 0) {
            return;
        }
        Context context = this.context;
        if (context == null) {
            return;
        }
        // The bitmap is decoded again on every call; a resource that cannot be decoded leaves the
        // text without an icon.
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), this.endIconRes);
        if (decodeResource == null) {
            return;
        }
        Spannable spannable = (Spannable) text;
        ScaledImageSpan iconSpan = new ScaledImageSpan(this.context, decodeResource, 1.0f);
        // The span covers exactly the last character, the placeholder space.
        spannable.setSpan(iconSpan, spannable.length() - 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setMentionText(String str, List<String> names, List<Integer> ids) {
        // Not compact: emoji alpha is turned off.
        setMentionText(str, names, ids, false);
    }

    public void setMentionText(String str, List<String> names, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList) {
        // Stored first because setRichText and buildAtText read the trends and links from these
        // fields, not from the parameters.
        this.trends = trendList;
        this.commentLinks = linkList;
        setRichText(str, names, ids, trendList, linkList, false);
    }

    public void setMentionText(String str, List<String> names, List<Integer> ids, boolean compact) {
        SpannableStringBuilder buildAtText = buildAtText(str, names, ids);
        // The null check covers a collapsible type whose chosen builder is null.
        if (buildAtText != null) {
            setText(buildAtText);
        }
        // A movement method lets spans take taps and makes TextView keep the text as Spannable,
        // which the cast in linkifyUrls needs.
        setMovementMethod(ClickableSpanMovementMethod.getInstance());
        EmojiManager.getInstance(this.context).setAlphaEnabled(compact);
        linkifyUrls();
        // Stores the text with its markers so a later rebuild starts from the original.
        keepRawText(str, names, ids);
    }

    /**
     * The prefix (e.g. "name : ") goes before the text in a transparent colour, keeping room for
     * the name view laid over it; the rest is built as in setMentionText.
     */
    public void setPrefixMentionText(String prefix, String str, List<String> names, List<Integer> ids) {
        SpannableStringBuilder result = new SpannableStringBuilder(prefix);
        // The span runs over the whole prefix, so the prefix takes up room without being visible.
        result.setSpan(new ForegroundColorSpan(android.graphics.Color.TRANSPARENT), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder buildAtText = buildAtText(str, names, ids);
        // Falls back to the plain string when the build returns null.
        result.append(buildAtText != null ? buildAtText : str);
        setText(result);
        setMovementMethod(ClickableSpanMovementMethod.getInstance());
        EmojiManager.getInstance(this.context).setAlphaEnabled(false);
        // No keepRawText here, so content is the shown string taken by onTextChanged, prefix
        // included.
        linkifyUrls();
    }

    public void setTaggedText(String str, List<String> names, List<Integer> ids) {
        SpannableStringBuilder tag = new SpannableStringBuilder(this.endIconText);
        // The tag keeps its colour across its full length.
        tag.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, 2131100541)), 0, this.endIconText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder result = new SpannableStringBuilder();
        SpannableStringBuilder buildAtText = buildAtText(str, names, ids);
        // An empty build, for example names given but no ids, falls back to the emoji-parsed raw
        // string so the text is still shown.
        if (TextUtils.isEmpty(buildAtText.toString())) {
            result.append((CharSequence) tag).append((CharSequence) EmojiManager.getInstance(this.context).parseEmojis(str));
        } else {
            result.append((CharSequence) tag).append((CharSequence) buildAtText);
        }
        setText(result);
        setMovementMethod(ClickableSpanMovementMethod.getInstance());
        EmojiManager.getInstance(this.context).setAlphaEnabled(false);
        linkifyUrls();
    }

    public void setRichText(String str, List<String> names, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList, boolean compact) {
        // The trend and link parameters are not read here; buildAtText takes them from the fields,
        // so callers set those first.
        setText(buildAtText(str, names, ids));
        setMovementMethod(ClickableSpanMovementMethod.getInstance());
        EmojiManager.getInstance(this.context).setAlphaEnabled(compact);
        linkifyUrls();
        keepRawText(str, names, ids);
    }

    public final void setRichTextWithIcon(String str, List<String> names, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList, boolean compact) {
        setRichText(str, names, ids, trendList, linkList, compact);
        // The icon is added only for type 7, and addEndIconSpan needs a trailing placeholder space
        // in the text.
        if (this.contentType != 7) {
            return;
        }
        addEndIconSpan();
    }

    public void setMentionContent(String str, List<String> names, String replyType, String replyName, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList, List<RecommendBook> books, boolean compact, int type) {
        setContent(str, names, replyType, replyName, ids, trendList, linkList, books, compact, type);
    }

    public void setContent(String str, List<String> names, String replyType, String replyName, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList, List<RecommendBook> books, boolean compact, int type) {
        // Every field is set before the build because buildAtText, buildCollapsedText and
        // getReplyStartIndex read them, not the parameters.
        this.contentType = type;
        this.replyType = replyType;
        this.atNames = names;
        this.atIds = ids;
        this.compactMode = compact;
        this.trends = trendList;
        this.commentLinks = linkList;
        this.contentTypeCopy = type;
        // Maps are emptied before the book titles are added below, so only this binding's books
        // stay.
        clearMaps();
        String replyContent = getReplyContent(type, replyType, str, replyName);
        if (books != null && books.size() > 0) {
            for (RecommendBook recommendBook : books) {
                // The key carries the 《》 marks, matching the text appendBookLinks shows; a
                // repeated title keeps the last id.
                this.bookIds.put("《" + recommendBook.getBookName() + "》", recommendBook.getBookId());
            }
        }
        // Passes the prefixed reply text, so the reply name is measured and truncated along with
        // the body.
        setMentionText(replyContent, this.atNames, this.atIds, this.compactMode);
    }

    public void setAtContent(String str, List<String> names, List<Integer> ids) {
        // Uses link mode 0, so post links are only coloured, and contentType is left as it is.
        setContentInternal(str, names, ids, null, null, false, 0);
    }

    public void setTrendContent(String str, List<String> names, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList) {
        this.contentType = 1;
        // Type 1 means the mentions, trends and links are added when onDraw's ellipsizeText
        // rebuilds through setRichText.
        setContentInternal(str, names, ids, trendList, linkList, false, 0);
    }

    public void setTrendContentWithType(String str, List<String> names, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList, int linkMode) {
        this.contentType = 1;
        setContentInternal(str, names, ids, trendList, linkList, false, linkMode);
    }

    /**
     * Shows only emoji-parsed text at once; the cached names and lists are used when ellipsizeText
     * rebuilds for the current type.
     */
    public void setContentInternal(String str, List<String> names, List<Integer> ids, List<AppForumTrend> trendList, List<CommentLinkBean> linkList, boolean compact, int linkMode) {
        this.atNames = names;
        this.atIds = ids;
        this.compactMode = compact;
        this.trends = trendList;
        this.commentLinks = linkList;
        this.contentTypeCopy = linkMode;
        clearMaps();
        // onTextChanged stores the emoji-parsed string as content and flags the rebuild.
        setEmojiText(str);
        EmojiManager.getInstance(this.context).setAlphaEnabled(compact);
    }

    /**
     * Outside ellipsizeText, keeps the text with its markers, and its names, for the rebuild in
     * onDraw; the shown text has lost the markers.
     */
    public final void keepRawText(String str, List<String> names, List<Integer> ids) {
        // Skipped during ellipsizeText's re-set so the truncated string never overwrites the
        // stored original.
        if (!this.settingText) {
            this.content = str;
            this.atNames = names;
            this.atIds = ids;
        }
    }

    /**
     * Empties the four lookup maps so a tap cannot resolve a key left from an earlier binding.
     */
    public final void clearMaps() {
        Map<String, Integer> userMap = this.atUserIds;
        if (userMap != null && userMap.size() > 0) {
            this.atUserIds.clear();
        }
        Map<String, Long> bookMap = this.bookIds;
        if (bookMap != null && bookMap.size() > 0) {
            this.bookIds.clear();
        }
        Map<String, AppForumTrend> trends = this.trendMap;
        if (trends != null && trends.size() > 0) {
            this.trendMap.clear();
        }
        Map<String, CommentLinkBean> links = this.commentLinkMap;
        if (links == null || links.size() <= 0) {
            return;
        }
        this.commentLinkMap.clear();
    }

    public final SpannableStringBuilder buildAtText(String str, List<String> names, List<Integer> ids) {
        // Counters restart so marker numbering begins at the first trend and link of this text.
        this.trendOffset = 0;
        this.linkIndex = 0;
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Without names only trends and links are applied, then the collapsible types are measured
        // and shortened.
        if (names == null || names.size() == 0) {
            if (isCollapsible(this.contentType)) {
                return buildCollapsedText(this.contentType, buildTrendText(str, this.trends));
            }
            return buildTrendText(str, this.trends);
        } else if (ids == null || ids.size() == 0) {
            // Names without ids give an empty result, so the text is not shown at all.
            return result;
        } else {
            try {
                for (int index = 0; index < names.size(); index++) {
                    // Names and ids are paired by index.
                    this.atUserIds.put("@" + names.get(index) + " ", ResourceUtils.getOrDefault(ids, index, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Limit -1 keeps trailing empty parts, so each "[zh_@]" has a part before it.
                String[] parts = str.split("\\[zh_@\\]", -1);
                for (int index = 0; index < parts.length; index++) {
                    // Every part but the last is followed by a mention; example "hi [zh_@]ok" with
                    // names ["ab"] and ids [7] gives "hi " + "@ab " + "ok" and maps "@ab " to 7.
                    if (index < parts.length - 1) {
                        if (index < names.size()) {
                            String atText = "@" + ResourceUtils.getOrDefault(names, index, "") + " ";
                            SpannableStringBuilder atLink = new SpannableStringBuilder(atText);
                            TextClickSpan clickSpan = new TextClickSpan(atText);
                            atLink.setSpan(clickSpan, 0, atText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            result.append((CharSequence) buildTrendText(parts[index], this.trends)).append((CharSequence) atLink);
                            clickSpan.setOnTextClickListener(new TextClickSpan.OnTextClickListener() {
                                @Override
                                public void onTextClick(String text) {
                                    Integer userId = FaceTextView.this.atUserIds.get(text);
                                    if (userId != null) {
                                        PersonalHomePageActivity.start(FaceTextView.this.context, userId.intValue());
                                        OnFaceTextClickListener listener = FaceTextView.this.clickListener;
                                        if (listener != null) {
                                            listener.onUserClicked(userId.intValue());
                                        }
                                    }
                                }
                            });
                        } else {
                            // More markers than names: the extra marker is put back as literal
                            // text.
                            result.append((CharSequence) buildTrendText(parts[index], this.trends)).append((CharSequence) "[zh_@]");
                        }
                    } else {
                        // Every part goes through buildTrendText, so the trend and link counters
                        // run on across mention boundaries.
                        result.append((CharSequence) buildTrendText(parts[index], this.trends));
                    }
                }
                // Measuring runs on the fully built text, mentions included.
                if (isCollapsible(this.contentType)) {
                    return buildCollapsedText(this.contentType, result);
                }
                return result;
            } catch (Exception e) {
                // On any exception the partly built text is returned, without truncation even for
                // collapsible types.
                e.printStackTrace();
                return result;
            }
        }
    }

    private void onExpandClicked(String str) {
        // Set before the toggle so onTouchEvent consumes the event even though the text changes
        // under the tap.
        this.clickHandled = true;
        toggleExpanded();
    }

    private void onCollapseClicked(String str) {
        this.clickHandled = true;
        toggleExpanded();
    }

    private void onRepliedUserClicked(String str) {
        // The tapped text is ignored; the id comes from setRepliedUserId.
        openUserHome(this.repliedUserId);
    }

    private void onPostLinkClicked(String str) {
        // The key is the span text, title plus one space, the same form buildLinkText uses for the
        // map.
        if (this.commentLinkMap.get(str) != null) {
            CommentLinkBean bean;
            if (this.commentLinkMap.isEmpty()) {
                bean = null;
            } else {
                bean = this.commentLinkMap.get(str);
            }
            long forumId;
            long threadId;
            if (bean != null) {
                forumId = bean.getForumId();
                threadId = bean.getThreadId();
            } else {
                forumId = -1L;
                threadId = -1L;
            }
            // Opens the post detail screen for the link's forum and thread.
            ActivityPostDetails.Companion.startActivity(new CircleConfig(this.context, forumId, threadId, "quanziDetail"));
        }
    }

    private void onBookClicked(String str) {
        // The lookup is by the tapped title, wrapped in 《》.
        if (this.bookIds.get(str) != null) {
            Long bookId = this.bookIds.get(str);
            Objects.requireNonNull(bookId);
            ProtocolExecutor.openBookById(this.context, bookId.toString());
        }
    }

    public final void openUserHome(long userId) {
        // -1 is the no-user value that repliedUserId starts with.
        if (userId == -1) {
            return;
        }
        PersonalHomePageActivity.start(this.context, userId);
    }

    public final void initPaint() {
        // Allocated once here so onDraw does not create objects per frame; every constructor calls
        // this.
        this.tempBounds = new Rect();
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.lineColor = ContextCompat.getColor(this.context, 2131100720);
        // Given the same raw value that getExpandTextColor falls back to for -1.
        this.expandTextColor = 2131100247;
    }

    public void setSetLines(boolean enabled) {
        // Enables the per-line rules drawn in onDraw.
        this.drawLinesEnabled = enabled;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored before super so StaticLayout measuring uses the same spacing as TextView drawing.
        this.lineExtra = add;
        this.lineMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    /**
     * Only calls whose argument is typed String reach this overload; other CharSequence calls go
     * to TextView's setText and leave contentType unchanged.
     */
    public void setText(String str) {
        // Type 2 means onDraw's ellipsizeText rebuilds through setEmojiText.
        this.contentType = 2;
        setEmojiText(str);
        EmojiManager.getInstance(this.context).setAlphaEnabled(false);
    }

    public void setEmojiText(String str) {
        setText(EmojiManager.getInstance(this.context).parseEmojis(str));
        // Set before linkifyUrls so the text is Spannable when it is cast.
        setMovementMethod(ClickableSpanMovementMethod.getInstance());
        linkifyUrls();
    }

    public void setType(int type) {
        // Setting the current type again does nothing, keeping the icon resource.
        if (this.contentType == type) {
            return;
        }
        this.contentType = type;
        // Any type but 7 clears the icon, including 6; setTrailingIcon sets its type field
        // directly and so keeps its icon.
        if (type != 7) {
            this.endIconRes = 0;
        }
    }

    public void setTrailingIcon(String str, int iconRes) {
        this.endIconRes = iconRes;
        String iconText = " ";
        if (str == null) {
            this.endsWithSpace = false;
        } else {
            this.endsWithSpace = str.endsWith(" ");
            // The added space is the placeholder the icon replaces. Example: "abc" becomes "abc "
            // with endsWithSpace false, and "abc " becomes "abc  ", which matches the two-space
            // check in addEndIconSpan.
            iconText = str + " ";
        }
        this.contentType = 6;
        setEndIcon(iconText);
        EmojiManager.getInstance(this.context).setAlphaEnabled(false);
    }

    public void setEndIcon(String str) {
        setEmojiText(str);
        // The icon is added only for type 6.
        if (this.contentType != 6) {
            return;
        }
        addEndIconSpan();
    }

    /**
     * Swaps each URLSpan for an AutolinkSpan on the first matching text. If the full URL is not in
     * the text, the scheme is dropped and the search repeated. In that case the click opens the
     * scheme-less string.
     */
    public final void linkifyUrls() {
        Spannable spannable = (Spannable) getText();
        // Only URLSpans already present in the text are handled.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (int index = 0; index < urlSpans.length; index++) {
            String url = urlSpans[index].getURL();
            // Finds the first occurrence only, so several spans for the same URL all land on that
            // first match.
            int start = spannable.toString().indexOf(url);
            int end = url.length() + start;
            if (start == -1) {
                // Only the first scheme found is removed, at every place it occurs in the URL.
                if (url.contains("http://")) {
                    url = url.replace("http://", "");
                } else if (url.contains("https://")) {
                    url = url.replace("https://", "");
                } else if (url.contains("rtsp://")) {
                    url = url.replace("rtsp://", "");
                }
                start = spannable.toString().indexOf(url);
                end = url.length() + start;
            }
            // A URL not found even without its scheme keeps its original URLSpan.
            if (start != -1) {
                spannable.removeSpan(urlSpans[index]);
                // The span is given the original URL, while the click listener opens linkUrl.
                AutolinkSpan autolinkSpan = new AutolinkSpan(this.context, urlSpans[index].getURL());
                spannable.setSpan(autolinkSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                final String linkUrl = url;
                autolinkSpan.setListener(new AutolinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String str) {
                        ActivityCommonWebView.startWithUrl(FaceTextView.this.context, linkUrl);
                    }
                });
            }
        }
    }

    public void setLayoutWidth(int width) {
        this.layoutWidth = width;
    }

    public void setRepliedUserId(long userId) {
        this.repliedUserId = userId;
    }

    public void setOnFaceTextClickListener(OnFaceTextClickListener onFaceTextClickListener) {
        this.clickListener = onFaceTextClickListener;
    }

    public int getExpandTextColor() {
        int color = this.expandTextColor;
        // -1 picks the default value; any other stored value is returned as it is.
        return color == -1 ? 2131100247 : color;
    }

    public void setExpandTextColor(int color) {
        this.expandTextColor = color;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The overridden version records the limit and flags a rebuild; showCollapsedText and
        // showFullText call super directly so that maxLine keeps its configured value.
        super.setMaxLines(maxLines);
        this.maxLine = maxLines;
        this.needsRecalc = true;
    }

    public void setTextTypeface(Typeface typeface) {
        // Null falls back to the default typeface rather than being passed on.
        if (typeface != null) {
            setTypeface(typeface);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
    }

    public int getMaxLine() {
        return this.maxLine;
    }

    /**
     * Strips the collapse label, and for type 9 the line break before it, from fullText. Example, type 9:
     * "hello\n收起" is 8 long, minus 2 minus 1 leaves "hello". Appended book titles stay in.
     */
    public String getRealContent() {
        boolean isToggleType = isToggleType(this.contentType);
        if (isToggleType) {
            SpannableStringBuilder full = this.fullText;
            if (full != null) {
                // Without overflow no collapse label was appended, so fullText is already the
                // content.
                if (!isOverflowing() || this.collapseText == null) {
                    return full.toString();
                }
                int length = isType9(this.contentType) ? (this.fullText.length() - this.collapseText.length()) - 1 : this.fullText.length() - this.collapseText.length();
                // A cut that leaves nothing returns an empty string rather than a negative
                // substring.
                return (length <= 0 || this.fullText.length() <= length) ? "" : this.fullText.toString().substring(0, length);
            }
        }
        // Other types return the shown text, which may be truncated and end in "...".
        return getText() != null ? getText().toString() : "";
    }

    public int getTextLines() {
        // Measures the raw content with the same width and spacing as the truncation paths.
        return buildStaticLayout(this.content).getLineCount();
    }
}
