/*
 * Provides static geometry and paint helpers for a page-curl effect. It turns touch, corner and
 * control points into clip rectangles, paths and transform matrices, and hands out shadow
 * gradients tinted for the day or night scheme. Shadow sets are built lazily, one per scheme, and
 * kept in a soft-referenced two-slot array reached through getShadowSet. computeMirrorMatrix,
 * buildFoldMatrix and buildReflectionMatrix all reset and return the same shared curlMatrix, so a
 * caller must use or copy one result before requesting the next. Several helpers also write into
 * PointF arguments they receive (start, corner, actPos, axis), so those inputs double as outputs.
 */
package app.ui.pagecurl;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import app.reader.page.ReadingSettings;
import app.util.unicode.Logger;
import app.util4.ClickUtils;

import java.lang.ref.SoftReference;

public class CurlGeometry {
    /**
     * Converted from 8dp to pixels once, when the class loads, so it reflects the display density
     * at that moment.
     */
    public static final int SHADOW_SIZE = ClickUtils.dpToPx(8.0f);
    /**
     * Dead band for clampPoint's comparison of the touch x against dimDim.x.
     */
    public static final int SHADOW_INSET = SHADOW_SIZE;

    static {
        Math.sqrt(100.0);
    }

    /**
     * Upper bound applied by limitToMax to strip widths and to the corner offset radius, for
     * example 30px when 10dp maps to 30px.
     */
    public static final int MAX_CURL_SIZE = ClickUtils.dpToPx(10.0f);

    /**
     * Color matrix that keeps the colors and scales alpha down to 10%.
     */
    public static final float COLOR_MATRIX[] = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 0.1f, 0};
    /**
     * Built on first use by getColorFilter. It is volatile so the double-checked lock there
     * publishes a fully built filter.
     */
    public static volatile ColorMatrixColorFilter colorFilter;

    /**
     * Single matrix shared by every matrix builder except buildOffsetMatrix. Each call resets it,
     * so earlier results are overwritten.
     */
    public static volatile Matrix curlMatrix;
    /**
     * Row-major 3x3 backing array for buildReflectionMatrix, which overwrites entries 0, 1, 3 and
     * 4 on every call. The translation entries stay 0 and the last entry stays 1.
     */
    public static float REFLECT_VALUES[] = new float[]{
            0f, 0f, 0f,
            0f, 0f, 0f,
            0f, 0f, 1f};

    /**
     * Each direction getter looks up the set for the current color scheme, so the returned
     * drawable changes when day/night mode changes.
     */
    public static GradientDrawable getFrontRtl() {
        return ShadowDrawables.getFrontRtl(getShadowSet());
    }

    public static GradientDrawable getBackRtl() {
        return ShadowDrawables.getBackRtl(getShadowSet());
    }

    public static GradientDrawable getFrontLtr() {
        return ShadowDrawables.getFrontLtr(getShadowSet());
    }

    public static GradientDrawable getBackLtr() {
        return ShadowDrawables.getBackLtr(getShadowSet());
    }

    /**
     * Gives a full-height strip ending at pos.x whose width is fold capped at MAX_CURL_SIZE. For
     * example, with pos.x=300, fold=50 and a cap of 30, the strip spans x 270..300.
     */
    public static Rect createStripBounds(PointF pos, PointF origin, float fold, PageSize mPageSize) {
        return new Rect((int) (pos.x - limitToMax(fold)), 0, (int) pos.x, mPageSize.height);
    }

    /**
     * Sizes a narrow box at origin.x whose width is the smaller of two half-distances, then pads
     * it by 2px. Example: origin.x=100 and control.x=160 give temp=130 and diffX=30; touch y
     * values 400 and 500 give tempY=-50, so tempX=30. With ltr the box spans x 98..132; otherwise
     * it spans 68..102.
     */
    public static Rect createFoldBounds(boolean ltr, CurlPoints cp, CurlPoints cptouch, float fold) {
        float x = cp.origin.x;
        float controlX = cp.control.x;
        // The int cast and the >>1 shift halve by flooring, so an odd sum such as 291 gives 145.
        float temp = (int) (x + controlX) >> 1;
        float tempy = (int) (cptouch.origin.y + cptouch.control.y) >> 1;
        // Signed half of the vertical gap between the touch origin and its control point. Only its
        // magnitude is used below.
        float tempY = tempy - cptouch.control.y;

        float diffX = Math.abs(temp - controlX);
        float tempX = Math.min(diffX, Math.abs(tempY));

        int diag_min;
        float edge;
        // Left-to-right grows the box rightward from origin.x; right-to-left grows it leftward.
        // Both sides get 2px of slack.
        if (ltr) {
            diag_min = (int) (x - 2);
            edge = x + tempX;
        } else {
            edge = x;
            diag_min = (int) (edge - tempX - 2);
        }
        int diag_max = (int) (edge + 2);

        // The height comes straight from fold and is not capped, unlike the widths in the other
        // bounds helpers.
        return new Rect(diag_min, (int) cp.origin.y, diag_max, (int) (cp.origin.y + fold));
    }

    /**
     * Builds a horizontal band next to the control point whose height is the capped fold. Its x
     * extent depends on how the control point's distance compares with borderLegal.
     */
    public static Rect createDiagonalBounds(boolean ltr, CurlPoints cp, float borderLegal, float fold, PageSize mPageSize) {
        Rect rect = new Rect();
        int yStart;
        int yEnd;
        // With ltr the band starts 1px above control.y and runs down; otherwise it ends 1px below
        // control.y and runs up.
        if (ltr) {
            yStart = (int) (cp.control.y - 1);
            yEnd = (int) (cp.control.y + limitToMax(fold));
        } else {
            yStart = (int) (cp.control.y - limitToMax(fold));
            yEnd = (int) (cp.control.y + 1);
        }
        // Distance of the control point from the origin. When control.y is negative, the page
        // height is first subtracted from y. Example: control (30,40) gives 50.
        float control = (float) Math.hypot((double) (cp.control.x), (double) (cp.control.y < 0 ? cp.control.y - mPageSize.height : cp.control.y));
        // Past borderLegal, the band is shifted left by the distance. Otherwise it covers
        // borderLegal pixels ending at control.x; for control (30,40) and borderLegal 100 that is
        // x -70..30.
        if (control > borderLegal) {
            rect.set((int) (cp.control.x - limitToMax(fold) - control), yStart, (int) (cp.control.x + borderLegal - control), yEnd);
        } else {
            rect.set((int) (cp.control.x - borderLegal), yStart, (int) (cp.control.x), yEnd);
        }
        return rect;
    }

    /**
     * Strip a quarter of fold wide beside origin.x, running borderLegal pixels down from origin.y.
     * Example: fold=40 gives 10px, plus 1px on the right for ltr.
     */
    public static Rect createEdgeBounds(boolean ltr, CurlPoints cp, float borderLegal, float fold) {
        int xStart;
        int xEnd;
        if (ltr) {
            xStart = (int) (cp.origin.x);
            xEnd = (int) (cp.origin.x + fold * 0.25f) + 1;
        } else {
            xStart = (int) (cp.origin.x - fold * 0.25f);
            xEnd = (int) (cp.origin.x);
        }
        return new Rect(xStart, (int) (cp.origin.y), xEnd, (int) (borderLegal + cp.origin.y));
    }

    /**
     * Full-height band around end.x reaching 15% of the drag span behind it and 30% ahead.
     * Example: start.x=100 and end.x=300 give x 270..360.
     */
    public static Rect createLeftBounds(PointF start, PointF end, PageSize mPageSize) {
        return new Rect((int) (end.x - 0.15f * (end.x - start.x)), 0, (int) (end.x + 0.30f * (end.x - start.x)), mPageSize.height);
    }

    public static Rect createRightBounds(PointF start, PointF end, PageSize mPageSize) {
        // Mirror of createLeftBounds with the weights swapped and 2px of padding. With start.x=100
        // and end.x=300, outer=238 and inner=332.
        int outer = (int) (end.x - 0.30f * (end.x - start.x)) - 2;
        int inner = (int) (end.x + 0.15f * (end.x - start.x)) + 2;
        return new Rect(outer, 0, inner, mPageSize.height);
    }

    /**
     * Strip of height borderLegal ending at control.y, with capped fold width to the right for ltr
     * or to the left otherwise. The right-to-left form adds 1px so the control column is included.
     */
    public static Rect createBottomBounds(boolean ltr, CurlPoints cp, float borderLegal, float fold) {
        int xStart;
        int xEnd;
        if (ltr) {
            xStart = (int) (cp.control.x);
            xEnd = (int) (cp.control.x + limitToMax(fold));
        } else {
            xStart = (int) (cp.control.x - limitToMax(fold));
            xEnd = (int) (cp.control.x) + 1;
        }
        return new Rect(xStart, (int) (cp.control.y - borderLegal), xEnd, (int) (cp.control.y));
    }

    public static GradientDrawable getInnerRtl() {
        return ShadowDrawables.getInnerRtl(getShadowSet());
    }

    public static GradientDrawable getInnerLtr() {
        return ShadowDrawables.getInnerLtr(getShadowSet());
    }

    public static GradientDrawable getBottomShadow() {
        return ShadowDrawables.getBottomShadow(getShadowSet());
    }

    public static GradientDrawable getTopShadow() {
        return ShadowDrawables.getTopShadow(getShadowSet());
    }

    /**
     * The soft reference lets the garbage collector drop both shadow sets under memory pressure;
     * the next lookup rebuilds them.
     */
    public static volatile SoftReference<ShadowDrawables[]> cachedShadows;

    /**
     * Double-checked creation of the two-slot array under the ShadowDrawables class lock. The
     * local variable holds a strong reference, so the returned array cannot be cleared before the
     * caller uses it.
     */
    public static ShadowDrawables[] getShadowCache() {
        ShadowDrawables[] shadows = cachedShadows == null ? null : cachedShadows.get();
        if (shadows == null) {
            synchronized (ShadowDrawables.class) {
                // Re-read inside the lock because another thread may have stored an array between
                // the first check and acquiring the lock.
                shadows = cachedShadows == null ? null : cachedShadows.get();
                if (shadows == null) {
                    shadows = new ShadowDrawables[2];
                    cachedShadows = new SoftReference<ShadowDrawables[]>(shadows);
                }
            }
        }
        return shadows;
    }

    public static ShadowDrawables getShadowSet() {
        // Slot 0 holds the day set and slot 1 the night set; both slots are filled lazily and
        // independently.
        final int themeIndex = (ReadingSettings.getInstance().getColorScheme().isDayMode()) ? 0 : 1;
        final ShadowDrawables[] shadows = getShadowCache();
        if (shadows[themeIndex] == null) {
            // Uses the same lock as getShadowCache, so array creation and slot filling never run
            // at the same time.
            synchronized (ShadowDrawables.class) {
                if (shadows[themeIndex] == null) {
                    shadows[themeIndex] = new ShadowDrawables();
                }
            }
        }
        return shadows[themeIndex];
    }

    /**
     * Holds eight linear gradients: front, back and inner shadows for both horizontal directions,
     * plus top and bottom shadows that reuse the inner colors.
     */
    public static class ShadowDrawables {

        public GradientDrawable frontRtl;
        public GradientDrawable backLtr;
        public GradientDrawable backRtl;
        public GradientDrawable frontLtr;
        public GradientDrawable topShadow;
        public GradientDrawable bottomShadow;
        public GradientDrawable innerLtr;
        public GradientDrawable innerRtl;

        /**
         * Row 0 is for day and row 1 for night. Each pair is start and end color in ARGB. The
         * front shadow fades in from alpha 0 to alpha 0xB0.
         */
        public final static int[][] frontShadowColors = new int[][]{
                {0x454545, 0xB0454545},
                {0x151515, 0xB0151515}
        };
        /**
         * Back shadows go from opaque to fully transparent.
         */
        public final static int[][] backShadowColors = new int[][]{
                {0xFF454545, 0x454545},
                {0xFF151515, 0x151515}
        };
        /**
         * Inner, top and bottom shadows go from alpha 0x80 to fully transparent.
         */
        public final static int[][] innerShadowColors = new int[][]{
                {0x80454545, 0x454545},
                {0x80151515, 0x151515}
        };

        /**
         * Reads the color scheme itself to pick the color row, independently of the slot
         * getShadowSet stores it in.
         */
        public ShadowDrawables() {
            final int themeIndex = (ReadingSettings.getInstance().getColorScheme().isDayMode()) ? 0 : 1;

            // RIGHT_LEFT puts the first color at the right edge, so right-to-left variants fade
            // toward the left.
            frontRtl = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    frontShadowColors[themeIndex]);
            frontRtl.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            frontLtr = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    frontShadowColors[themeIndex]);
            frontLtr.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            backRtl = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    backShadowColors[themeIndex]);
            backRtl.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            backLtr = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    backShadowColors[themeIndex]);
            backLtr.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            innerLtr = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    innerShadowColors[themeIndex]);
            innerLtr.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            innerRtl = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    innerShadowColors[themeIndex]);
            innerRtl.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            topShadow = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    innerShadowColors[themeIndex]);
            topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            bottomShadow = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    innerShadowColors[themeIndex]);
            bottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }


        /**
         * Plain field reads. A null set throws NullPointerException on the field access.
         */
        public static GradientDrawable getFrontRtl(ShadowDrawables speCial) {
            return speCial.frontRtl;
        }

        public static GradientDrawable getBackRtl(ShadowDrawables speCial) {
            return speCial.backRtl;
        }

        public static GradientDrawable getFrontLtr(ShadowDrawables speCial) {
            return speCial.frontLtr;
        }

        public static GradientDrawable getBackLtr(ShadowDrawables speCial) {
            return speCial.backLtr;
        }

        public static GradientDrawable getBottomShadow(ShadowDrawables speCial) {
            return speCial.bottomShadow;
        }

        public static GradientDrawable getTopShadow(ShadowDrawables speCial) {
            return speCial.topShadow;
        }

        public static GradientDrawable getInnerRtl(ShadowDrawables speCial) {
            return speCial.innerRtl;
        }

        public static GradientDrawable getInnerLtr(ShadowDrawables speCial) {
            return speCial.innerLtr;
        }
    }

    /**
     * Point group for one quadratic curve. buildCurlPath starts at origin, bends through control
     * and ends at tip.
     */
    public static class CurlPoints {
        public PointF origin;
        public PointF control;
        public PointF anchor;
        public PointF tip;

        public CurlPoints() {
            origin = new PointF();
            control = new PointF();
            anchor = new PointF();
            tip = new PointF();
        }
    }

    // Intersection of the line through (lineAStart, lineAEnd) with the line
    // through (lineBStart, lineBEnd), written into result.
    public static void computeIntersection(PointF result, PointF lineAStart, PointF lineAEnd,
                                           PointF lineBStart, PointF lineBEnd) {
        // Puts each line in slope-intercept form y = slope*x + offset, then solves for x where the
        // lines meet. Example: A (0,0)-(2,2) has slope 1 and offset 0, B (0,2)-(2,0) has slope -1
        // and offset 2, giving (1,1).
        float slopeA = (lineAEnd.y - lineAStart.y) / (lineAEnd.x - lineAStart.x);
        float offsetA = (lineAEnd.y * lineAStart.x - lineAStart.y * lineAEnd.x) / (lineAStart.x - lineAEnd.x);
        // Float division by zero yields infinity or NaN rather than throwing, so a vertical line A
        // is only logged and the result takes those values. Parallel lines likewise make the final
        // division zero.
        if (lineAEnd.x - lineAStart.x == 0f)
            Logger.logError("illegal point");

        float offsetB = (lineBEnd.y * lineBStart.x - lineBStart.y * lineBEnd.x) / (lineBStart.x - lineBEnd.x);
        float slopeB = (lineBEnd.y - lineBStart.y) / (lineBEnd.x - lineBStart.x);
        result.x = (offsetB - offsetA) / (slopeA - slopeB);
        result.y = slopeA * result.x + offsetA;
    }

    /**
     * Horizontal drag distance depends on the mode: 2 uses the start x against the page width, 1
     * uses the fold point, and any other mode leaves x at 0. Vertical distance runs to just inside
     * the bottom or top edge.
     */
    public static Point computeDragPoint(PointF start, PointF corner, PageSize mPageSize, int currentMode) {
        Point result = new Point();
        switch (currentMode) {
            case 2:
                result.x = -(int) (mPageSize.width - 0.1f + start.x);
                break;
            case 1:
                // Mode 1 falls through into default, which only breaks, so the shared y logic
                // below still runs.
                PointF fold = CurlGeometry.computeFoldPoint(mPageSize, start);
                result.x = (int) (mPageSize.width * 1.6667f - fold.x);
                // Overwrites the caller's start.y with the folded y, so the dy below is measured
                // from the folded position.
                start.y = fold.y;
            default:
                break;
        }

        int dy;
        // A corner below y=0 targets the bottom edge. Example: height 1000 and start.y 400 give
        // (int) 598.9, which is 598.
        if (corner.y > 0) {
            dy = (int) (mPageSize.height - 0.1f - 1.0f - start.y);
        } else {
            dy = (int) (1.0f - start.y + 0.1f);
        }
        result.y = dy;
        return result;
    }


    /**
     * getCachedOffset sets COFFSET to 0 on first use, so unless COFFSET is assigned elsewhere the
     * result equals x.
     */
    public static int subtractOffset(int x) {
        return x - getCachedOffset();
    }

    // Nudges start.x when it coincides with one of the derived control points.
    public static void computeControlPoint(PointF start, PointF corner) {
        // center is the midpoint of start and corner. temp and controlPoint are where the
        // perpendicular bisector of start–corner crosses the corner's horizontal and vertical
        // lines.
        PointF center = new PointF();
        center.x = (start.x + corner.x) * 0.5f;
        center.y = (start.y + corner.y) * 0.5f;

        PointF temp = new PointF();
        temp.x = center.x - (corner.y - center.y) * (corner.y - center.y) / (corner.x - center.x);
        temp.y = corner.y;
        PointF controlPoint = new PointF();
        controlPoint.x = corner.x;
        controlPoint.y = center.y - (corner.x - center.x) * (corner.x - center.x) / (corner.y - center.y);

        // When start.x matches either crossing's x, that x difference is zero. Moving start.x 0.13
        // left makes both differences nonzero; the caller's point is changed in place.
        if (start.x - temp.x == 0f || start.x - controlPoint.x == 0f) {
            Logger.logError("E.R.R.O.R: [" + (start.x - temp.x) + ", " + (start.x - controlPoint.x) + "]");
            start.x -= 0.13f;
        }
    }

    /**
     * A negative value marks the offset as not yet computed.
     */
    public static int COFFSET = -1;

    public static int getCachedOffset() {
        if (COFFSET < 0) {
            synchronized (CurlGeometry.class) {
                if (COFFSET < 0) {
                    COFFSET = (0);
                }
            }
        }
        return COFFSET;
    }

    /**
     * Writes the clamped position into actPos. Returns true only when y was snapped to just above
     * the bottom edge, so the caller can tell a forced bottom drag from a free one.
     */
    public static boolean setPointBounded(PageSize mPageSize, PointF actPos, PointF origin, float posX,
                                          float posY, boolean boundX) {
        // The x clamp applies only when boundX is set. A value exactly equal to the width passes
        // unchanged, while 0 or less becomes 0.1.
        if (boundX && (posX > mPageSize.width)) {
            posX = mPageSize.width - 0.1f;
        } else if (boundX && posX <= 0) {
            posX = 0.1f;
        }

        actPos.x = posX;

        if ("4.1.1".equals(Build.VERSION.RELEASE)) {
            actPos.y = mPageSize.height - 0.1f;
            return true;
        }
        // a start in the middle third of the page snaps to the bottom edge
        if (origin != null
                && origin.y > mPageSize.height * 0.3333f && origin.y < mPageSize.height * 0.6667f) {
            actPos.y = mPageSize.height - 0.1f;
            return true;
        } else if (posY > mPageSize.height) {
            actPos.y = mPageSize.height - 0.1f;
        } else if (posY < 0) {
            actPos.y = 0.1f;
        } else {
            actPos.y = posY;
        }
        return false;
    }

    /**
     * Takes y before x, like Math.atan2, and returns a value in -180..180 degrees.
     */
    public static float angleInDegrees(float y, float x) {
        double ang = Math.atan2(y, x);
        return (float) Math.toDegrees(ang);
    }

    /**
     * Places the corner on a circle of radius 1.414 times the capped limitRadius around activePos,
     * rotated by 45 degrees minus the control-to-touch angle. Example: curlSet false, control
     * (0,0), activePos (10,0) and radius 30 give an angle of 0, offsets of about 30 each, and a
     * corner near (40,-20).
     */
    public static PointF computeCornerPoint(CurlPoints spots, PointF activePos, boolean curlSet, float limitRadius) {
        // compute rotation angle of curl spots layer
        double angle;
        if (curlSet) {
            // With curlSet the y difference is negated, and the final y offset is added instead of
            // subtracted, so both branches mirror each other vertically.
            angle = Math.atan2(spots.control.y - activePos.y, activePos.x - spots.control.x);
        } else {
            angle = Math.atan2(activePos.y - spots.control.y, activePos.x - spots.control.x);
        }
        angle = (Math.PI / 4) - angle;

        // offset of the corner point from activePos
        float cornerX = (float) (1.414f * limitToMax(limitRadius) * Math.cos(angle));
        float cornerY = (float) (1.414f * limitToMax(limitRadius) * Math.sin(angle));

        // compute final position of cornerPoint
        if (curlSet)
            return new PointF(activePos.x + cornerX, activePos.y + cornerY);
        else
            return new PointF(activePos.x + cornerX, activePos.y - cornerY);

    }

    public static float limitToMax(float x) {
        return Math.min(MAX_CURL_SIZE, x);
    }

    /**
     * Exact float comparison against the bottom-left (0,height) and top-right (width,0) corners.
     * && binds before ||, so each pair is tested together.
     */
    public static boolean isCornerPoint(PageSize mPageSize, PointF pos) {
        return pos.x == 0 && pos.y == mPageSize.height || pos.x == mPageSize.width && pos.y == 0;
    }

    /**
     * Sets axis.x to the page width whatever the horizontal change between touch and dimDim.
     * axis.y goes to the top edge when dimDim.y is within the top third, otherwise to the bottom.
     * Example: height 900 with dimDim.y 250 gives 0.
     */
    public static void clampPoint(PointF axis, PointF touch, PointF dimDim, PageSize mPageSize) {

        float change = touch.x - dimDim.x;
        if (change < -SHADOW_INSET) {
            axis.x = mPageSize.width;
        } else if (change > SHADOW_INSET) {
            axis.x = mPageSize.width;
        } else {
            axis.x = mPageSize.width;
        }
        axis.y = dimDim.y < mPageSize.height * 0.3333f ? 0 : mPageSize.height;

    }

    /**
     * One filter is shared by all callers. Its matrix keeps RGB and scales alpha by 0.1, so alpha
     * 255 becomes about 25.
     */
    public static ColorMatrixColorFilter getColorFilter() {
        if (colorFilter == null) {
            synchronized (ColorMatrixColorFilter.class) {
                if (colorFilter == null) {
                    ColorMatrix filter = new ColorMatrix();
                    filter.set(COLOR_MATRIX);
                    colorFilter = new ColorMatrixColorFilter(filter);
                }
            }
        }
        return colorFilter;
    }

    /**
     * Closed outline: a curve from spots.origin to its tip, straight lines to extraEdge and the
     * forward tip, a curve back to the forward origin, then a line to extraForward and back to the
     * start. If any argument is null, an empty path is returned.
     */
    public static Path buildCurlPath(CurlPoints spots, CurlPoints spotsForward, PointF extraEdge, PointF extraForward) {
        Path path = new Path();
        if (spots != null && spotsForward != null && extraEdge != null && extraForward != null) {
            path.moveTo(spots.origin.x, spots.origin.y);
            // draw the curl path
            path.quadTo(spots.control.x, spots.control.y, spots.tip.x, spots.tip.y);
            path.lineTo(extraEdge.x, extraEdge.y);
            path.lineTo(spotsForward.tip.x, spotsForward.tip.y);
            path.quadTo(spotsForward.control.x, spotsForward.control.y, spotsForward.origin.x,
                    spotsForward.origin.y);
            path.lineTo(extraForward.x, extraForward.y);
            path.close();
        }
        return path;
    }

    /**
     * Fewer than two points give an empty path. Two points give a closed segment and three a
     * triangle, always closed back to the first point.
     */
    public static Path buildPolygonPath(PointF... args) {
        Path polygon = new Path();
        int sides = args.length;
        if (args == null || sides <= 1)
            return polygon;
        polygon.moveTo(args[0].x, args[0].y);
        for (int i = 1; i < sides; ++i) {
            polygon.lineTo(args[i].x, args[i].y);
        }
        polygon.close();
        return polygon;
    }

    /**
     * Points go through the shift first, then the horizontal flip, then a move to pos.x, so x' =
     * width - x + pos.x. Example: width 1000 and pos.x 600 map x=0 to 1600 and x=1000 to 600. With
     * center set, x' = pos.x - x.
     */
    public static Matrix computeMirrorMatrix(PageSize mPageSize, PointF pos, boolean center) {
        if (curlMatrix == null) {
            synchronized (Matrix.class) {
                if (curlMatrix == null) {
                    curlMatrix = new Matrix();
                }
            }
        } else
            curlMatrix.reset();

        // Shift the page left by its width.
        if (!center)
            curlMatrix.preTranslate(-mPageSize.width, 0);

        // Mirror horizontally.
        curlMatrix.postScale(-1, 1);

        // Finally move the mirrored bitmap to current position.
        curlMatrix.postTranslate(pos.x, 0);
        return curlMatrix;
    }

    /**
     * Returns a fresh matrix, not the shared one, translated horizontally by the negated cached
     * offset.
     */
    public static Matrix buildOffsetMatrix(boolean offset, int rightOffset) {
        Matrix offsetMatrix = new Matrix();
        offsetMatrix.postTranslate(subtractOffset(0), 0);

        return offsetMatrix;
    }

    public static PointF computeFoldPoint(PageSize mPageSize, PointF start) {
        return computeFoldPointMode(mPageSize, start, 1);
    }

    /**
     * Only modes 1 and 65 compute a point; any other mode returns (0,0). x lies about two thirds
     * of the way from width toward start.x. Below height/3, y is reflected as 2y - height.
     */
    public static PointF computeFoldPointMode(PageSize mPageSize, PointF start, int currentMode) {
        PointF point = new PointF();

        switch (currentMode) {
            case 65:
            case 1:

                point.x = (start.x * 2 + mPageSize.width) * 0.3333f;
                point.y = start.y;
                // height is an int here, so height / 3 uses integer division. Example: width 900,
                // height 1200 and start (300,800) give x ≈ 499.95 and y 400.
                point.y = point.y > mPageSize.height / 3 ? point.y * 2 - mPageSize.height
                        : point.y;
        }

        return point;
    }

    public static Matrix buildReflectionMatrix(PointF pos, CurlPoints spots, CurlPoints spotsForward) {
        if (curlMatrix == null) {
            synchronized (Matrix.class) {
                if (curlMatrix == null) {
                    curlMatrix = new Matrix();
                }
            }
        } else
            curlMatrix.reset();

        // Temporary values to avoid calculating slope multiple
        // times
        float sqrt = (float) Math.hypot(pos.x - spots.control.x,
                spotsForward.control.y - pos.y);
        // Unit direction of the fold line. If both differences are zero, the length is zero and
        // these entries become NaN.
        float sqrtX = (pos.x - spots.control.x) / sqrt;
        float sqrtY = (spotsForward.control.y - pos.y) / sqrt;

        // [[1-2y², 2xy],[2xy, 1-2x²]] reflects across a line through the origin along this unit
        // direction. Direction (1,0) gives [[1,0],[0,-1]], a flip of y.
        REFLECT_VALUES[0] = 1 - 2 * sqrtY * sqrtY;
        REFLECT_VALUES[1] = 2 * sqrtX * sqrtY;
        REFLECT_VALUES[3] = REFLECT_VALUES[1];
        REFLECT_VALUES[4] = 1 - 2 * sqrtX * sqrtX;

        curlMatrix.setValues(REFLECT_VALUES);

        // The pre-translate moves the control point to the origin before reflecting, and the
        // post-translate moves it back, so the mirror line passes through spots.control.
        curlMatrix.preTranslate(-spots.control.x, -spots.control.y);
        curlMatrix.postTranslate(spots.control.x, spots.control.y);

        return curlMatrix;
    }

    /**
     * Same shifted mirror as computeMirrorMatrix with center false, so it shares and resets
     * curlMatrix.
     */
    public static Matrix buildFoldMatrix(PageSize mPageSize, PointF pos) {
        return computeMirrorMatrix(mPageSize, pos, false);
    }

    public static PointF computeCornerAdjust(PageSize mPageSize, PointF start, PointF corner) {
        return computeAdjustedPoint(mPageSize, start, corner, 1);
    }

    /**
     * Only pageWidth values 1 and 65 compute a point; others return (0,0). The corner may be
     * pushed right to 40% of the width in place before the point is derived.
     */
    public static PointF computeAdjustedPoint(PageSize mPageSize, PointF start, PointF corner, int pageWidth) {
        PointF point = new PointF();
        if (pageWidth == 1 || pageWidth == 65) {
            // touch start on bottom
            if (start.y > mPageSize.height * 0.6667f) {

                // A bottom-third start with the corner in the upper-left 40% region moves corner.x
                // to 40% of the width.
                if (corner.x < mPageSize.width * 0.4f && corner.y < mPageSize.height * 0.4f) {
                    corner.x = mPageSize.width * 0.4f;
                }
            }

            // A top-third start with the corner below the top third and left of 40% gets the same
            // push.
            if (start.y < mPageSize.height * 0.3333f && corner.x < mPageSize.width * 0.4f
                    && corner.y > mPageSize.height * 0.3333f) {
                corner.x = mPageSize.width * 0.4f;
            }

            // x steps left of the corner by half its distance to the right edge. y moves halfway
            // to the bottom when below the top third. Example: width 1000, height 1500 and corner
            // (600,900) give (400,1200).
            point.x = corner.x - (mPageSize.width - corner.x) * 0.5f;
            point.y = corner.y > mPageSize.height * 0.3333f ? corner.y + (mPageSize.height - corner.y) * 0.5f : corner.y;
        }
        return point;
    }
}
