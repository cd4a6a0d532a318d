/*
 * A TextView that reads a font name from its styled attributes and applies either a downloaded
 * font file or the system default. The font path is built once in a static block from the
 * settings' font source and the app's font directory, and the loaded Typeface is cached in a
 * static field shared by all instances. When creating the typeface from the file throws, the code
 * falls back to the default and, while the download state is 1 and the retry counter is at most 3,
 * deletes the file and resets the state to 0. Several static queries all reduce to whether the
 * file at that path exists.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telsavo.reader.R;

import app.util4.AppSettings;
import app.util4.EmojiListReader;
import app.util4.FileUtils;
import app.util4.ResourceUtils;

import java.io.File;

/**
 * 带字体的TextView
 */
public class BaseTypefaceTextView extends AppCompatTextView {

	public static int retryCount = 0;

	public static Typeface typeface = null;

	public static String fontName = null;
	public static String fontDir = null;
	public static String fontPath = null;

	static {
		fontName = ResourceUtils.toFileName(AppSettings.fontSource);
		fontDir = FileUtils.getFontDir();
		fontPath = fontDir + fontName;
	}

	public BaseTypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFontFromAttributes(context, attrs);
	}

	public void setTextTypeface(Typeface typeface) {
		if (typeface != null) {
			setTypeface(typeface);
		} else {
			setTypeface(Typeface.DEFAULT);
		}
	}

	public final void applyFontFromAttributes(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseTypefaceTextView);
		// Index 0 is the first attribute of the styleable; when it is absent the view keeps
		// whatever typeface the superclass set.
		String font = array.getString(0);
		if (font == null) {
			array.recycle();
			return;
		}
		// Only these two names are handled, and any other value leaves the typeface unchanged; the
		// bold case reloads from disk on each inflation rather than going through
		// getCustomTypeface.
		switch (font) {
			case "SOURCEHANSERIFCN-BOLD":
				typeface = loadTypeface();
				setTextTypeface(typeface);
				break;
			case "systemDefault":
				setTextTypeface(Typeface.DEFAULT);
				break;
		}
		array.recycle();
	}

	public static Typeface loadTypeface() {
		try {
			typeface = fontExists() ? Typeface.createFromFile(fontPath) : Typeface.DEFAULT;
		} catch (Throwable e) {
			e.printStackTrace();
			typeface = Typeface.DEFAULT;
			resetFontIfNeeded();
		}
		return typeface;
	}

	public static void resetFontIfNeeded() {
		// retryCount <= 3 lets the delete run four times per process, at counts 0, 1, 2 and 3.
		if (AppSettings.getFontDownloadState() == 1 && retryCount <= 3) {
			retryCount++;
			if (deleteFile(new File(fontPath))) {
				AppSettings.setFontDownloadState(0);
			}
		}
	}

	public static boolean deleteFile(File file) {
		try {
			// Returns true when the file was deleted or was already absent, so a missing file
			// still lets the download state be reset.
			return (file.exists() && file.delete()) || !file.exists();
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 字体是否存在
	 */
	public static boolean fontExists() {
		return isFileValid(fontPath);
	}

	/**
	 * Whether the downloaded custom font is there to be used.
	 */
	public static boolean hasCustomTypeface() {
		return fontExists();
	}

	public static boolean isFontApplied() {
		return fontExists();
	}

	public static boolean isTypefaceEnabled() {
		return fontExists();
	}

	/**
	 * The shared custom typeface, loaded on first use.
	 */
	public static Typeface getCustomTypeface() {
		// After a failed load the cached value is Typeface.DEFAULT, which is not null, so later
		// calls return it without trying the file again.
		return typeface != null ? typeface : loadTypeface();
	}

	public static boolean isValidFontFile(String path) {
		return isFileValid(path);
	}

	/**
	 * 根据文件路径判断是否存在满足条件的文件
	 */
	public static boolean isFileValid(String path) {
		return EmojiListReader.fileExists(path);
	}
}
