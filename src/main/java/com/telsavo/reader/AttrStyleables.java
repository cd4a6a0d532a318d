package com.telsavo.reader;

/**
 * The styleable arrays of the app's compound views, under the names the views read them by.
 */
public final class AttrStyleables {
    public static final int[] layoutEditComponent = R.styleable.LayoutEditComponent;
    public static final int[] layoutSelectComponent = R.styleable.LayoutSelectComponent;
    public static final int[] retryImageView = R.styleable.RetryImageView;
}
