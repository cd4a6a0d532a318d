/*
 * An image view that either takes a ready GenericDraweeHierarchy or builds one from XML
 * attributes. Every constructor except the first calls loadAttributes. It seeds local defaults and
 * overwrites only those whose attributes appear in the AttributeSet. It then feeds the results
 * into a GenericDraweeHierarchyBuilder and installs the built hierarchy with setHierarchy. Enum
 * scale-type attributes go through readScaleType, which indexes SCALE_TYPES, and the aspect ratio
 * is the one attribute applied straight to the view during parsing rather than through the
 * builder.
 */
package com.facebook.drawee.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.R;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import javax.annotation.Nullable;

/**
 * Draweeview 通用实现，是DraweeView<GenericDraweeHierarchy> 的便利类
 */
public class GenericDraweeView extends DraweeView<GenericDraweeHierarchy> {

  /**
   * Uses the given hierarchy as is; no attributes are read, so fade, images and rounding come
   * entirely from the caller.
   */
  public GenericDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context);
    setHierarchy(hierarchy);
  }

  /**
   * With a null AttributeSet, loadAttributes skips parsing and builds a hierarchy from the
   * defaults alone: a 300 ms fade, default scale types, no images and no rounding.
   */
  public GenericDraweeView(Context context) {
    super(context);
    loadAttributes(context, null);
  }

  public GenericDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs);
  }

  public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    loadAttributes(context, attrs);
  }

  /**
   * Needs API 21, where View gained the four-argument constructor that also takes a default style
   * resource.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GenericDraweeView(
          Context context,
          AttributeSet attrs,
          int defStyleAttr,
          int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    loadAttributes(context, attrs);
  }

  /**
   * Reads every attribute into locals before touching the builder, so the order of attributes in
   * XML does not matter for anything but the aspect ratio; each image is then loaded only for a
   * positive resource id, and rounding is added only when a circle or a positive radius was asked
   * for.
   */
  private void loadAttributes(Context context, @Nullable AttributeSet attrs) {
    Resources resources = context.getResources();

    // A resource id of 0 means no image; the builder steps below test for a positive id.
    int placeholderImageResourceId = 0;
    ScalingUtils.ScaleType placeholderImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    int retryImageResourceId = 0;
    ScalingUtils.ScaleType retryImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    int failureImageResourceId = 0;
    ScalingUtils.ScaleType failureImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    int progressBarImageResourceId = 0;
    ScalingUtils.ScaleType progressBarImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
    ScalingUtils.ScaleType actualImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
    int backgroundImageResourceId = 0;
    int overlayImageResourceId = 0;
    int pressedStateOverlayImageResourceId = 0;
    // Fade length in milliseconds, kept when fadeDuration is absent and always passed to the
    // builder.
    int fadeDurationMs = 300;
    boolean isCircle = false;
    int roundingBorderWidth = 0;
    int roundingBorderColor = 0;
    int overlayColor = 0;
    int roundedCornerRadius = 0;
    // Corners default to rounded, so setting only roundedCornerRadius rounds all four.
    boolean roundTopLeft = true;
    boolean roundTopRight = true;
    boolean roundBottomRight = true;
    boolean roundBottomLeft = true;
    int roundingBorderPadding = 0;
    // 0 leaves the progress bar drawable unrotated; only a positive value wraps it below.
    int progressBarAutoRotateIntervalMs = 0;
    // Without attributes the loop is skipped and every local keeps its default.
    if (attrs != null) {
      TypedArray gdraweeview = context.obtainStyledAttributes(
              attrs,
              R.styleable.GenericDraweeView);
      try {
        // getIndexCount and getIndex visit only the attributes actually present, so each local
        // keeps its default unless its own attribute appears.
        int iAttr = gdraweeview.getIndexCount();
        for (int i = 0; i < iAttr; i++) {
          int attr = gdraweeview.getIndex(i);
          if (attr == R.styleable.GenericDraweeView_actualImageScaleType) {
            actualImageScaleType = readScaleType(
                    gdraweeview,
                    R.styleable.GenericDraweeView_actualImageScaleType,
                    actualImageScaleType);
          } else if (attr == R.styleable.GenericDraweeView_placeholderImage) {
            placeholderImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_placeholderImage,
                    placeholderImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_pressedStateOverlayImage) {
            pressedStateOverlayImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_pressedStateOverlayImage,
                    pressedStateOverlayImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_progressBarImage) {
            progressBarImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_progressBarImage,
                    progressBarImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_fadeDuration) {
            fadeDurationMs = gdraweeview.getInt(
                    R.styleable.GenericDraweeView_fadeDuration,
                    fadeDurationMs);
          } else if (attr == R.styleable.GenericDraweeView_viewAspectRatio) {
            // Applied to the view at once through setAspectRatio instead of being kept for the
            // builder.
            setAspectRatio(
                    gdraweeview.getFloat(
                            R.styleable.GenericDraweeView_viewAspectRatio,
                            getAspectRatio()));
          } else if (attr == R.styleable.GenericDraweeView_placeholderImageScaleType) {
            placeholderImageScaleType = readScaleType(
                    gdraweeview,
                    R.styleable.GenericDraweeView_placeholderImageScaleType,
                    placeholderImageScaleType);
          } else if (attr == R.styleable.GenericDraweeView_retryImage) {
            retryImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_retryImage,
                    retryImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_retryImageScaleType) {
            retryImageScaleType = readScaleType(
                    gdraweeview,
                    R.styleable.GenericDraweeView_retryImageScaleType,
                    retryImageScaleType);
          } else if (attr == R.styleable.GenericDraweeView_failureImage) {
            failureImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_failureImage,
                    failureImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_failureImageScaleType) {
            failureImageScaleType = readScaleType(
                    gdraweeview,
                    R.styleable.GenericDraweeView_failureImageScaleType,
                    failureImageScaleType);
          } else if (attr == R.styleable.GenericDraweeView_progressBarImageScaleType) {
            progressBarImageScaleType = readScaleType(
                    gdraweeview,
                    R.styleable.GenericDraweeView_progressBarImageScaleType,
                    progressBarImageScaleType);
          } else if (attr == R.styleable.GenericDraweeView_progressBarAutoRotateInterval) {
            // Falls back to 0 rather than the current value, which at this point is the same.
            progressBarAutoRotateIntervalMs = gdraweeview.getInteger(
                    R.styleable.GenericDraweeView_progressBarAutoRotateInterval,
                    0);
          } else if (attr == R.styleable.GenericDraweeView_backgroundImage) {
            backgroundImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_backgroundImage,
                    backgroundImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_overlayImage) {
            overlayImageResourceId = gdraweeview.getResourceId(
                    R.styleable.GenericDraweeView_overlayImage,
                    overlayImageResourceId);
          } else if (attr == R.styleable.GenericDraweeView_roundAsCircle) {
            isCircle = gdraweeview.getBoolean(
                    R.styleable.GenericDraweeView_roundAsCircle,
                    isCircle);
          } else if (attr == R.styleable.GenericDraweeView_roundedCornerRadius) {
            roundedCornerRadius = gdraweeview.getDimensionPixelSize(
                    R.styleable.GenericDraweeView_roundedCornerRadius,
                    roundedCornerRadius);
          } else if (attr == R.styleable.GenericDraweeView_roundTopLeft) {
            roundTopLeft = gdraweeview.getBoolean(
                    R.styleable.GenericDraweeView_roundTopLeft,
                    roundTopLeft);
          } else if (attr == R.styleable.GenericDraweeView_roundTopRight) {
            roundTopRight = gdraweeview.getBoolean(
                    R.styleable.GenericDraweeView_roundTopRight,
                    roundTopRight);
          } else if (attr == R.styleable.GenericDraweeView_roundBottomRight) {
            roundBottomRight = gdraweeview.getBoolean(
                    R.styleable.GenericDraweeView_roundBottomRight,
                    roundBottomRight);
          } else if (attr == R.styleable.GenericDraweeView_roundBottomLeft) {
            roundBottomLeft = gdraweeview.getBoolean(
                    R.styleable.GenericDraweeView_roundBottomLeft,
                    roundBottomLeft);
          } else if (attr == R.styleable.GenericDraweeView_roundWithOverlayColor) {
            overlayColor = gdraweeview.getColor(
                    R.styleable.GenericDraweeView_roundWithOverlayColor, overlayColor);
          } else if (attr == R.styleable.GenericDraweeView_roundingBorderWidth) {
            roundingBorderWidth = gdraweeview.getDimensionPixelSize(
                    R.styleable.GenericDraweeView_roundingBorderWidth,
                    roundingBorderWidth);
          } else if (attr == R.styleable.GenericDraweeView_roundingBorderColor) {
            roundingBorderColor = gdraweeview.getColor(
                    R.styleable.GenericDraweeView_roundingBorderColor, roundingBorderColor);
          } else if (attr == R.styleable.GenericDraweeView_roundingBorderPadding) {
            roundingBorderPadding = gdraweeview.getDimensionPixelSize(
                    R.styleable.GenericDraweeView_roundingBorderPadding,
                    roundingBorderPadding);
          }
        }
      } finally {
        // Recycled in finally so the TypedArray is released even if a getter throws.
        gdraweeview.recycle();
      }
    }

    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
    builder.setFadeDuration(fadeDurationMs);
    // Each image slot is filled only for a positive resource id and paired with its own scale
    // type; unset slots are left untouched on the builder.
    if (placeholderImageResourceId > 0) {
      builder.setPlaceholderImage(resources.getDrawable(placeholderImageResourceId), placeholderImageScaleType);
    }
    if (retryImageResourceId > 0) {
      builder.setRetryImage(resources.getDrawable(retryImageResourceId), retryImageScaleType);
    }
    if (failureImageResourceId > 0) {
      builder.setFailureImage(resources.getDrawable(failureImageResourceId), failureImageScaleType);
    }
    if (progressBarImageResourceId > 0) {
      Drawable progressBarDrawable = resources.getDrawable(progressBarImageResourceId);
      // With a positive interval the progress drawable is wrapped in an AutoRotateDrawable that
      // turns it at that interval; with 0 it is used unchanged.
      if (progressBarAutoRotateIntervalMs > 0) {
        progressBarDrawable = new AutoRotateDrawable(
                progressBarDrawable,
                progressBarAutoRotateIntervalMs);
      }
      builder.setProgressBarImage(progressBarDrawable, progressBarImageScaleType);
    }
    if (backgroundImageResourceId > 0) {
      builder.setBackground(resources.getDrawable(backgroundImageResourceId));
    }
    if (overlayImageResourceId > 0) {
      builder.setOverlay(resources.getDrawable(overlayImageResourceId));
    }
    if (pressedStateOverlayImageResourceId > 0) {
      builder.setPressedStateOverlay(getResources().getDrawable(pressedStateOverlayImageResourceId));
    }
    // Always applied, so a view without actualImageScaleType still gets
    // DEFAULT_ACTUAL_IMAGE_SCALE_TYPE explicitly.
    builder.setActualImageScaleType(actualImageScaleType);

    // RoundingParams are created only for a circle or a positive radius, so overlay color, border
    // and padding alone have no effect; for example a 2dp roundingBorderWidth with a border color
    // but neither roundAsCircle nor a radius draws no border.
    if (isCircle || roundedCornerRadius > 0) {
      RoundingParams roundingParams = new RoundingParams();
      roundingParams.setRoundAsCircle(isCircle);
      if (roundedCornerRadius > 0) {
        // Each corner gets the radius only if its flag is true, passed in the order top-left,
        // top-right, bottom-right, bottom-left; a radius of 8 px with roundTopRight false gives 8,
        // 0, 8, 8.
        float radii = roundTopLeft ? roundedCornerRadius : 0;
        float radiit = roundTopRight ? roundedCornerRadius : 0;
        float radiib = roundBottomRight ? roundedCornerRadius : 0;
        float radiiil = roundBottomLeft ? roundedCornerRadius : 0;
        roundingParams.setCornersRadii(radii,radiit,radiib,radiiil);
      }
      // A color of 0 is treated as unset.
      if (overlayColor != 0) {
        roundingParams.setOverlayColor(overlayColor);
      }
      // A border needs both a non-zero color and a positive width; either one alone is dropped.
      if (roundingBorderColor != 0 && roundingBorderWidth > 0) {
        roundingParams.setBorder(roundingBorderColor, roundingBorderWidth);
      }
      // getDimensionPixelSize has already converted the padding from its XML unit to pixels; it is
      // passed on as a float.
      if (roundingBorderPadding != 0) {
        roundingParams.setPadding((float) roundingBorderPadding);
      }
      builder.setRoundingParams(roundingParams);
    }
    // Built and installed last, once every option is on the builder.
    setHierarchy(builder.build());
  }

  /** The scale types in the order of the XML enum values, from 0. */
  private static final ScalingUtils.ScaleType[] SCALE_TYPES = {
          ScalingUtils.ScaleType.FIT_XY,
          ScalingUtils.ScaleType.FIT_START,
          ScalingUtils.ScaleType.FIT_CENTER,
          ScalingUtils.ScaleType.FIT_END,
          ScalingUtils.ScaleType.CENTER,
          ScalingUtils.ScaleType.CENTER_INSIDE,
          ScalingUtils.ScaleType.CENTER_CROP,
          ScalingUtils.ScaleType.FOCUS_CROP};

  /**
   * Maps an enum attribute to a ScaleType by using its integer value as an index into
   * SCALE_TYPES. The XML enum values must therefore run from 0 in that order.
   */
  private static ScalingUtils.ScaleType readScaleType(
          TypedArray gdraweeview,
          int id,
          ScalingUtils.ScaleType defaultScaleType) {
    // A -1 fallback means the attribute gave no integer, so the caller's default is returned;
    // otherwise the value is the index, e.g. 6 gives CENTER_CROP and 7 gives FOCUS_CROP.
    int scaleTypeId = gdraweeview.getInt(id, -1);
    if (scaleTypeId >= 0) {
      return SCALE_TYPES[scaleTypeId];
    }
    return defaultScaleType;
  }
}
