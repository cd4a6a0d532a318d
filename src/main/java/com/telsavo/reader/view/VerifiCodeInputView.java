/*
 * An edit text for a four-character code that hides its cursor and background, drawing four
 * rounded boxes with a character in each. onSizeChanged derives the box rectangles and character
 * positions from the view width, and onMeasure sets the height from that same width. onTextChanged
 * records the length, tells the listener whether the code is complete and redraws. onDraw outlines
 * the boxes, using the focus colour for each filled slot, then paints the characters. An input
 * filter caps the length at maxLength, and a collapsed selection is kept at the end of the text.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifiCodeInputView extends AppCompatEditText {

    // 字符颜色
    public int textColor = Color.parseColor("#333333");
    // 输入字符长度
    public int inputLength = 0;
    // 默认输入长度为4
    public int maxLength = 4;
    // 边框颜色
    public int borderColor = Color.parseColor("#AAAAAA");
    // 选中边框颜色
    public int focusBorderColor = Color.parseColor("#426BF2");
    // 字符串的Y
    public float baselineY;
    // 字符串头位置X
    public float[] charX;
    // View高度
    public int viewHeight;
    // View宽度
    public int viewWidth;
    // 画笔
    public Paint textPaint;
    // 正常输入框外框画笔
    public Paint borderPaint;
    public Paint focusBorderPaint;
    public CodeInputListener listener;

    /**
     * Horizontal gap between neighbouring boxes, in pixels; three gaps are taken from the width
     * before it is split into box widths.
     */
    public int cellWidth = 65;

    public RectF firstBox = new RectF();
    public RectF secondBox = new RectF();
    public RectF thirdBox = new RectF();
    public RectF fourthBox = new RectF();
    /**
     * Corner radius in raw pixels for every box.
     */
    public int cornerRadius = 15;

    public VerifiCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();

        // 设置背景色透明
        setBackgroundColor(Color.TRANSPARENT);
        // 设置光标不可见
        setCursorVisible(false);
        // 设置输入最大长度
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

    }

    public VerifiCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();

        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // maxLength is read only here, so changing the field later does not change the filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 绘制背景框
     * 等边圆角矩形
     */
    public final void drawBoxes(Canvas c) {
        // The first inputLength boxes get the focus outline and the rest the normal one; any
        // length outside 0 to 4 draws no boxes.
        if (inputLength == 1) {
            // 正在输入第一个数字
            c.drawRoundRect(firstBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(secondBox, cornerRadius, cornerRadius, borderPaint);
            c.drawRoundRect(thirdBox, cornerRadius, cornerRadius, borderPaint);
            c.drawRoundRect(fourthBox, cornerRadius, cornerRadius, borderPaint);
        } else if (inputLength == 2) {
            // 正在输入第二个数字
            c.drawRoundRect(firstBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(secondBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(thirdBox, cornerRadius, cornerRadius, borderPaint);
            c.drawRoundRect(fourthBox, cornerRadius, cornerRadius, borderPaint);
        } else if (inputLength == 3) {
            // 正在输入第三个数字
            c.drawRoundRect(firstBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(secondBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(thirdBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(fourthBox, cornerRadius, cornerRadius, borderPaint);
        } else if (inputLength == 4) {
            // 正在输入第四个数字
            c.drawRoundRect(firstBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(secondBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(thirdBox, cornerRadius, cornerRadius, focusBorderPaint);
            c.drawRoundRect(fourthBox, cornerRadius, cornerRadius, focusBorderPaint);
        } else if (inputLength == 0) {
            // 清空textView
            c.drawRoundRect(firstBox, cornerRadius, cornerRadius, borderPaint);
            c.drawRoundRect(secondBox, cornerRadius, cornerRadius, borderPaint);
            c.drawRoundRect(thirdBox, cornerRadius, cornerRadius, borderPaint);
            c.drawRoundRect(fourthBox, cornerRadius, cornerRadius, borderPaint);
        }
    }

    /**
     * 绘制文字
     */
    public final void drawCodeText(Canvas c) {
        String codeString = getCodeString();
        for (int i = 0; i < codeString.length(); i++) {
            String code = codeString.substring(i, i + 1);
            // Indexes charX by character position, so it relies on the filter keeping the text to
            // at most four characters.
            c.drawText(code, charX[i], baselineY, textPaint);
        }
    }

    public final Paint createPaint(int border, Paint.Style style, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(border);
        textPaint.setStyle(style);
        textPaint.setColor(color);
        textPaint.setAntiAlias(true);
        return textPaint;
    }

    public final void initPaints() {
        textPaint = createPaint(5, Paint.Style.FILL, textColor);
        // The text size and both stroke widths are raw pixels, not scaled for screen density.
        textPaint.setTextSize(50);
        borderPaint = createPaint(3, Paint.Style.STROKE, borderColor);
        focusBorderPaint = createPaint(3, Paint.Style.STROKE, focusBorderColor);
    }

    public String getCodeString() {
        return getText().toString().trim();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBoxes(canvas);
        drawCodeText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totallyLine = cellWidth * 3;
        // Each box is as wide as the width left after three gaps divided by maxLength, and the
        // height adds twice the stroke. For example, a width of 800 gives 605/4 = 151 plus 6,
        // which is 157. The height spec is ignored.
        int height = (width - totallyLine) / maxLength + (int) (borderPaint.getStrokeWidth() * 2);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // A collapsed selection is moved to the end, so a tap cannot place the caret mid-code; a
        // range selection is left as it is.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 获取高度
        viewHeight = h;
        // 获取宽度
        viewWidth = w;
        // 第一个字的起始位置
        charX = new float[4];
        int space = (viewWidth - cellWidth * 3) / maxLength;
        // Each character sits 15 pixels left of its box's midpoint, stepping by space+cellWidth.
        // With a width of 800, space is 151, giving x positions of 60 and 276 for the first two
        // characters.
        charX[0] = (space / 2) - 15;
        charX[1] = charX[0] + space + cellWidth;
        charX[2] = charX[1] + space + cellWidth;
        charX[3] = charX[2] + space + cellWidth;
        // 字符串所在Y坐标
        baselineY = (h / 2) + 15;
        // Boxes are space wide and separated by cellWidth. With a width of 800, they span 3–151,
        // 216–367, 432–583 and 648–799.
        firstBox.set(
                (int) borderPaint.getStrokeWidth(),
                (int) borderPaint.getStrokeWidth(),
                space,
                viewHeight - (int) (borderPaint.getStrokeWidth() * 2)
        );
        secondBox.set(
                space + cellWidth,
                (int) borderPaint.getStrokeWidth(),
                2 * space + cellWidth,
                viewHeight - (int) (borderPaint.getStrokeWidth() * 2)
        );
        thirdBox.set(
                2 * space + 2 * cellWidth,
                (int) borderPaint.getStrokeWidth(),
                3 * space + 2 * cellWidth,
                viewHeight - (int) (borderPaint.getStrokeWidth() * 2)
        );
        fourthBox.set(
                3 * space + 3 * cellWidth,
                (int) borderPaint.getStrokeWidth(),
                4 * space + 3 * cellWidth,
                viewHeight - (int) (borderPaint.getStrokeWidth() * 2)
        );
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        inputLength = text.toString().length();
        if (listener != null) {
            // Completeness is judged on the untrimmed length, while the listener receives the
            // trimmed string.
            if (inputLength == maxLength) {
                listener.onComplete(getCodeString());
            } else {
                listener.onIncomplete(getCodeString());
            }
        }
        invalidate();
    }

    /**
     * Holds a single listener, replaced on each call; null stops the callbacks.
     */
    public void setComparePassword(CodeInputListener listener) {
        this.listener = listener;
    }

    public interface CodeInputListener {
        void onComplete(String code);

        void onIncomplete(String code);
    }

    /** CodeInputListener whose callbacks are named onInputComplete and onInputChanged. */
    public interface OnCompareListener extends CodeInputListener {
        void onInputComplete(String code);

        void onInputChanged(String code);

        /**
         * These defaults route the base callbacks to the renamed ones, so implementers supply only
         * onInputComplete and onInputChanged.
         */
        @Override
        default void onComplete(String code) {
            onInputComplete(code);
        }

        @Override
        default void onIncomplete(String code) {
            onInputChanged(code);
        }
    }
}
