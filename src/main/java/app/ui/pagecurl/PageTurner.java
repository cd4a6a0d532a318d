/*
 * Draws one frame of a page-curl turn onto a Canvas. The touch calls store the press, drag and
 * corner points and set the turningFront and turnForward flags. drawFrame then runs updateCurve,
 * which builds two quadratic fold curves from the drag point and the anchored corner. It then
 * draws in a fixed order: the current page outside the curl, the curled page's back inside it, the
 * next page under the fold, then the shadows. Every draw method reads the shared point fields and
 * the one Paint, so it is only correct after updateCurve has run for the current drag point. When
 * turningFront is set, a flat vertical-strip layout built from six edge points replaces the curve.
 */
package app.ui.pagecurl;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

import app.audio.control.TextHighlighter;
import app.reader.layout.Tile;
import app.reader.page.BookMarkTipHelper;
import app.reader.page.ChapterPager;
import app.util4.ClickUtils;

public class PageTurner {

    /**
     * These are static, so one large page raises them to 850 for every instance, and this class
     * never lowers them again; getMaxSize reads them.
     */
    public static int baseWidth = 650;
    public static int baseHeight = 650;

    public final PageSize pageSize = new PageSize(320, 480);
    /**
     * The corner the curl is anchored at, set by dragTo; drawFoldShadow compares its y with 0 and
     * with the page height to pick shadows.
     */
    public final PointF origin = new PointF();
    public boolean isStarted;
    public final PointF midpoint = new PointF();
    public final PointF downPoint = new PointF(0.0F, 0.0F);
    /**
     * The nonzero start keeps the drag point apart from a zero origin, because updateCurve divides
     * by origin minus midpoint.
     */
    public final PointF currentPoint = new PointF(0.01F, 0.01F);
    public final PointF startPoint = new PointF(0.0F, 0.0F);
    /**
     * Each fold holds the origin, control point and tip of a quadratic curve, plus its anchor, the
     * curve's midpoint.
     */
    public final CurlGeometry.CurlPoints firstFold = new CurlGeometry.CurlPoints();
    public final CurlGeometry.CurlPoints secondFold = new CurlGeometry.CurlPoints();
    /**
     * Distance from the drag point to origin; the shadow methods use 17% of it as shadow depth.
     */
    public float cornerDistance;
    public float angle;
    /**
     * Cached page diagonal, refreshed by setPageSize and used to size the fold shadows.
     */
    public float diagonal;
    /**
     * These six points are used only in the turningFront layout, as the page edges and the strip
     * the turned page occupies.
     */
    public final PointF topRightCorner = new PointF(0.0F, 0.0F);
    public final PointF bottomRightCorner = new PointF(0.0F, 0.0F);
    public final PointF topMid = new PointF(0.0F, 0.0F);
    public final PointF bottomMid = new PointF(0.0F, 0.0F);
    public final PointF topLeft = new PointF(0.0F, 0.0F);
    public final PointF bottomLeft = new PointF(0.0F, 0.0F);
    public boolean turnForward;
    public boolean turningFront;
    /**
     * When true, the curled page's back bitmap is skipped, and on large pages antialiasing is
     * switched per frame.
     */
    public boolean useAntiAlias = false;
    /**
     * pressAt sets 0 and pressBack sets 1; dragTo moves origin only in mode 0, or on the first
     * drag in mode 2.
     */
    public int mode;
    public Paint paint;

    public PageTurner(int width, int height) {
        // Throws unless called on the main thread, as ClickUtils reports it.
        if (!ClickUtils.isMainThread()) {
            throw new RuntimeException("PageTurnner need to running in main thread!");
        }
        setPageSize(width, height);
        // The default paint starts anti-aliased even though
        // useAntiAlias starts false.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0F);
    }

    // Recomputes the fold geometry from the current touch point.
    public final void updateCurve(int type) {
        boolean isForward = true;
        if (type == 1 || type == 65) {
            PointF corredPos = CurlGeometry.computeCornerAdjust(pageSize, downPoint, currentPoint);
            PointF temp = currentPoint;
            temp.x = corredPos.x;
            temp.y = corredPos.y;
        }

        CurlGeometry.computeControlPoint(currentPoint, origin);
        PointF current = currentPoint;
        float midX = (current.x + origin.x) * 0.5F;
        midpoint.x = midX;
        float midY = (current.y + origin.y) * 0.5F;
        midpoint.y = midY;
        CurlGeometry.CurlPoints firstCurl = firstFold;
        PointF firstCurlControl = firstCurl.control;
        // Solves (P − M)·(O − M) = 0 for the point P on the horizontal line y = origin.y; this
        // divides by zero if the midpoint's x equals origin.x.
        firstCurlControl.x = midX - (origin.y - midY) * (origin.y - midY) / (origin.x - midX);
        firstCurlControl.y = origin.y;
        PointF secondCurlControl = secondFold.control;
        secondCurlControl.x = origin.x;
        // The same bisector meets the vertical line x = origin.x here.
        secondCurlControl.y = midY - (origin.x - midX) * (origin.x - midX) / (origin.y - midY);
        PointF firstCurlOrigin = firstCurl.origin;
        // Extends past the control point, away from the corner, by half the control-to-corner
        // distance.
        float newX = firstCurlControl.x - (origin.x - firstCurlControl.x) * 0.5F;
        firstCurlOrigin.x = newX;
        firstCurlOrigin.y = origin.y;
        // Keep the fold inside the page by pulling the drag point back when the fold origin leaves it.
        if (current.x > 0.0F && current.x < (float) pageSize.width && (newX < 0.0F || newX > (float) pageSize.width)) {
            if (newX < 0.0F) {
                // A negative x is mirrored to width − newX, which lies beyond the right edge, so
                // the ratio below stays positive.
                firstCurlOrigin.x = pageSize.width - newX;
            }

            float dragDistance = Math.abs(origin.x - current.x);
            // Scales the x drag by width over fold origin x. The y offset is scaled by the same
            // ratio, so the new drag point stays on the same line through origin.
            float dragX = (float) pageSize.width * dragDistance / firstFold.origin.x;
            currentPoint.x = Math.abs(origin.x - dragX);
            float newY = Math.abs(origin.x - currentPoint.x) * Math.abs(origin.y - currentPoint.y) / dragDistance;
            currentPoint.y = Math.abs(origin.y - newY);
            PointF centerPoint = midpoint;
            PointF curCenter = currentPoint;
            float centerX = (curCenter.x + origin.x) * 0.5F;
            centerPoint.x = centerX;
            float centerY = (curCenter.y + origin.y) * 0.5F;
            centerPoint.y = centerY;
            CurlGeometry.CurlPoints fold1 = firstFold;
            PointF control1 = fold1.control;
            control1.x = centerX - (origin.y - centerY) * (origin.y - centerY) / (origin.x - centerX);
            control1.y = origin.y;
            PointF control2 = secondFold.control;
            control2.x = origin.x;
            control2.y = centerY - (origin.x - centerX) * (origin.x - centerX) / (origin.y - centerY);
            PointF origin1 = fold1.origin;
            // origin1.y keeps the origin.y written above.
            origin1.x = control1.x - (origin.x - control1.x) * 0.5F;
        }

        cornerDistance = (float) Math.hypot(currentPoint.x - origin.x, currentPoint.y - origin.y);
        float tanAlpha = firstFold.control.x - origin.x;
        float tanBeta = secondFold.control.y - origin.y;
        // This angle is later used to rotate the shadows about firstFold.origin.
        angle = CurlGeometry.angleInDegrees(tanAlpha, tanBeta);
        if (turningFront) {
            // In the front layout, only types 1 and 66 count as a forward turn.
            if (type != 1 && type != 66) {
                isForward = false;
            }

            turnForward = isForward;
            int width = pageSize.width;
            topRightCorner.x = width;
            topRightCorner.y = 0.0F;
            bottomRightCorner.x = width;
            int height = pageSize.height;
            bottomRightCorner.y = height;
            // The strip edge sits 40% of the way from the drag x to the right edge. Example: width
            // 320 and drag x 120 give 200.
            topMid.x = current.x + (width - current.x) * 0.4F;
            topMid.y = 0.0F;
            bottomMid.x = topMid.x;
            bottomMid.y = height;
            topLeft.x = current.x;
            topLeft.y = 0.0F;
            bottomLeft.x = topLeft.x;
            bottomLeft.y = height;
        } else {
            CurlGeometry.CurlPoints fold1 = firstFold;
            CurlGeometry.CurlPoints fold2 = secondFold;
            PointF secondCorner = fold2.origin;
            secondCorner.x = origin.x;
            // Mirrors the first fold's origin, extending down the vertical edge by half the
            // control-to-corner distance.
            secondCorner.y = fold2.control.y - (origin.y - fold2.control.y) * 0.5F;
            CurlGeometry.computeIntersection(fold1.tip, currentPoint, fold1.control, fold1.origin, secondCorner);
            CurlGeometry.computeIntersection(fold2.tip, currentPoint, fold2.control, fold1.origin, fold2.origin);
            PointF index1 = fold1.anchor;
            // (P0 + 2·P1 + P2) / 4 is the quadratic Bézier point at t = 0.5, so each anchor is its
            // curve's midpoint.
            index1.x = (fold1.origin.x + 2.0F * fold1.control.x + fold1.tip.x) * 0.25F;
            index1.y = (fold1.origin.y + 2.0F * fold1.control.y + fold1.tip.y) * 0.25F;
            PointF index2 = fold2.anchor;
            index2.x = (fold2.origin.x + 2.0F * fold2.control.x + fold2.tip.x) * 0.25F;
            index2.y = (fold2.origin.y + 2.0F * fold2.control.y + fold2.tip.y) * 0.25F;
        }
    }

    /**
     * landscape is true only when width is strictly greater than height; a large page lifts the
     * shared base sizes to 850.
     */
    public void setPageSize(int width, int height) {
        pageSize.width = width;
        pageSize.height = height;
        pageSize.landscape = width > height;
        if (isLargePage()) {
            baseWidth = 850;
            baseHeight = baseWidth;
        }
        diagonal = (float) pageSize.getDiagonal();
    }

    /**
     * Draws the curled page's back inside mask, which drawBackground returns. The paint's color
     * filter is swapped for this call and restored afterwards. Nothing is drawn if canvas or mask
     * is null.
     */
    public final void drawTurnedPage(Canvas canvas, Tile back, Path mask, ChapterPager pageWidget) {
        if (canvas != null && mask != null) {
            ColorFilter oldFilter = paint.getColorFilter();
            paint.setColorFilter(CurlGeometry.getColorFilter());
            canvas.save();
            if (turningFront) {
                canvas.clipPath(mask);
                // The front layout limits the back page to the strip between the drag x and the
                // 40% mark.
                canvas.clipPath(CurlGeometry.buildPolygonPath(bottomLeft, bottomMid, topMid, topLeft), Region.Op.INTERSECT);
                pageWidget.drawBackground(canvas);
                if (!useAntiAlias) {
                    Matrix matrix = CurlGeometry.buildFoldMatrix(pageSize, topLeft);
                    canvas.save();
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(back.bitmap, 0.0F, 0.0F, paint);
                    TextHighlighter.getInstance().drawHighlight(canvas, back, pageWidget);
                    canvas.restore();
                }

                GradientDrawable shadow = CurlGeometry.getFrontLtr();
                shadow.setBounds(CurlGeometry.createRightBounds(bottomLeft, bottomMid, pageSize));
                shadow.draw(canvas);
            } else {
                canvas.clipPath(mask);
                // The back is clipped to the curled flap, bounded by both anchors, both tips and
                // the drag point.
                Path clipArea = CurlGeometry.buildPolygonPath(secondFold.anchor, firstFold.anchor, firstFold.tip, currentPoint, secondFold.tip);
                canvas.clipPath(clipArea, Region.Op.INTERSECT);
                pageWidget.drawBackground(canvas);
                if (!useAntiAlias) {
                    // The back bitmap is reflected across the fold by CurlGeometry, with an extra
                    // offset that depends on landscape and canvas width.
                    Matrix matrix = CurlGeometry.buildReflectionMatrix(origin, firstFold, secondFold);
                    matrix.preConcat(CurlGeometry.buildOffsetMatrix(pageSize.landscape, canvas.getWidth()));
                    canvas.save();
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(back.bitmap, 0.0F, 0.0F, paint);
                    TextHighlighter.getInstance().drawHighlight(canvas, back, pageWidget);
                    canvas.restore();
                }

                // The rotation comes after the nested restore, so only the shadow is rotated,
                // about the first fold origin.
                canvas.rotate(angle, firstFold.origin.x, firstFold.origin.y);
                GradientDrawable shadow = turnForward ? CurlGeometry.getFrontLtr() : CurlGeometry.getFrontRtl();
                shadow.setBounds(CurlGeometry.createFoldBounds(turnForward, firstFold, secondFold, diagonal));
                shadow.draw(canvas);
            }

            canvas.restore();
            paint.setColorFilter(oldFilter);
        }
    }

    /**
     * Draws a strip shadow outside clipArea with depth 0.17 × cornerDistance; a distance of 200
     * gives a depth of 34.
     */
    public void drawBackShadow(Canvas canvas, Path clipArea) {
        if (canvas != null && clipArea != null) {
            canvas.save();
            canvas.clipPath(clipArea, Region.Op.DIFFERENCE);
            GradientDrawable shadow = CurlGeometry.getInnerRtl();
            float depth = cornerDistance * 0.17F;
            shadow.setBounds(CurlGeometry.createStripBounds(bottomLeft, bottomMid, depth, pageSize));
            shadow.draw(canvas);
            canvas.restore();
        }

    }

    /**
     * Draws the current page outside the curl region and returns that region for use as the other
     * methods' mask. With a null canvas, an empty path is returned. With useAntiAlias set and
     * secondFold control x below zero, the path is returned without drawing.
     */
    public final Path drawBackground(Canvas canvas, Tile back, ChapterPager pageWidget) {
        Path clipArea = new Path();
        if (canvas != null) {
            canvas.save();
            if (turningFront) {
                clipArea = CurlGeometry.buildPolygonPath(bottomLeft, bottomRightCorner, topRightCorner, topLeft);
            } else {
                clipArea = CurlGeometry.buildCurlPath(firstFold, secondFold, currentPoint, origin);
            }

            if (useAntiAlias) {
                if (secondFold.control.x < 0.0F) {
                    canvas.restore();
                    return clipArea;
                }

                // On large pages antialiasing is on only while the drag x is positive;
                // drawNextPage uses the opposite test, so the two layers alternate.
                if (isLargePage()) {
                    paint.setAntiAlias(currentPoint.x > 0.0F);
                    paint.setSubpixelText(currentPoint.x > 0.0F);
                }
            }

            canvas.clipPath(clipArea, Region.Op.DIFFERENCE);
            canvas.drawBitmap(back.bitmap, 0.0F, 0.0F, paint);
            TextHighlighter.getInstance().drawHighlight(canvas, back, pageWidget);
            BookMarkTipHelper.INSTANCE.drawBottomTipIfHidden(canvas, back.isSelected());
            canvas.restore();
        }
        return clipArea;
    }

    /**
     * Draws up to two shadows outside clipArea, one along each fold, each rotated to its fold's
     * angle and sized by depth and the diagonal.
     */
    public void drawFoldShadow(Canvas canvas, Path clipArea) {
        if (canvas != null && clipArea != null) {
            float depth = 0.17F * cornerDistance;
            PointF cornerPoint = CurlGeometry.computeCornerPoint(firstFold, currentPoint, turnForward, depth);
            float tanLeft = currentPoint.x - firstFold.control.x;
            float tanRight = firstFold.control.y - currentPoint.y;
            float firstCurl = CurlGeometry.angleInDegrees(tanLeft, tanRight);
            // Each shadow is drawn only while its fold angle stays within limits that depend on
            // whether origin is on the bottom edge or the top edge.
            if (origin.y == (float) pageSize.height && firstCurl > -89.0F
                    || origin.y == 0.0F && (firstCurl < -95.0F || firstCurl > 0.0F)) {
                canvas.save();
                canvas.clipPath(clipArea, Region.Op.DIFFERENCE);
                Path firstClipArea = CurlGeometry.buildPolygonPath(cornerPoint, currentPoint, firstFold.control, firstFold.origin);
                canvas.clipPath(firstClipArea, Region.Op.INTERSECT);
                GradientDrawable firstShadow = turnForward ? CurlGeometry.getInnerLtr() : CurlGeometry.getInnerRtl();
                firstShadow.setBounds(CurlGeometry.createBottomBounds(turnForward, firstFold, diagonal, depth));
                float curlX = currentPoint.x - firstFold.control.x;
                float curlY = firstFold.control.y - currentPoint.y;
                float firstCurlDegree = CurlGeometry.angleInDegrees(curlX, curlY);
                canvas.rotate(firstCurlDegree, firstFold.control.x, firstFold.control.y);
                firstShadow.draw(canvas);
                canvas.restore();
            }

            float tanTop = secondFold.control.y - currentPoint.y;
            float tanBottom = secondFold.control.x - currentPoint.x;
            // The arguments are in the opposite order from the first fold's, so this angle is
            // measured from the other axis.
            float secondCurl = CurlGeometry.angleInDegrees(tanTop, tanBottom);
            if (origin.y == (float) pageSize.height && secondCurl < 85.0F
                    || origin.y == 0.0F && secondCurl > -85.0F) {
                canvas.save();
                canvas.clipPath(clipArea, Region.Op.DIFFERENCE);
                Path secondClipArea = CurlGeometry.buildPolygonPath(cornerPoint, currentPoint, secondFold.control, secondFold.origin);
                canvas.clipPath(secondClipArea, Region.Op.INTERSECT);
                GradientDrawable secondShadow = turnForward ? CurlGeometry.getTopShadow() : CurlGeometry.getBottomShadow();
                secondShadow.setBounds(CurlGeometry.createDiagonalBounds(turnForward, secondFold, diagonal, depth, pageSize));
                canvas.rotate(secondCurl, secondFold.control.x, secondFold.control.y);
                secondShadow.draw(canvas);
                canvas.restore();
            }
        }

    }

    /**
     * Draws the next page under the curl and clipped to mask, then a back shadow; nothing is drawn
     * if canvas or mask is null.
     */
    public final void drawNextPage(Canvas canvas, Tile next, Path mask, ChapterPager pageWidget) {
        if (canvas != null && mask != null) {
            canvas.save();
            if (useAntiAlias && isLargePage()) {
                paint.setAntiAlias(currentPoint.x < 0.0F);
                paint.setSubpixelText(currentPoint.x < 0.0F);
            }

            if (turningFront) {
                canvas.clipPath(mask);
                Path clipArea = CurlGeometry.buildPolygonPath(bottomMid, bottomRightCorner, topRightCorner, topMid);
                canvas.clipPath(clipArea, Region.Op.INTERSECT);
                canvas.save();
                canvas.translate(0.0F, 0.0F);
                canvas.drawBitmap(next.bitmap, 0.0F, 0.0F, paint);
                TextHighlighter.getInstance().drawHighlight(canvas, next, pageWidget);
                BookMarkTipHelper.INSTANCE.drawBottomTipIfHidden(canvas, next.isSelected());
                canvas.restore();
                GradientDrawable shadow = CurlGeometry.getBackLtr();
                shadow.setBounds(CurlGeometry.createLeftBounds(bottomLeft, bottomMid, pageSize));
                shadow.draw(canvas);
            } else {
                // This region runs from each fold origin through its anchor to the corner, the
                // part of the next page the flap has uncovered.
                Path clipArea = CurlGeometry.buildPolygonPath(firstFold.origin, firstFold.anchor, secondFold.anchor, secondFold.origin, origin);
                canvas.clipPath(mask);
                canvas.clipPath(clipArea, Region.Op.INTERSECT);
                canvas.save();
                canvas.translate(0.0F, 0.0F);
                canvas.drawBitmap(next.bitmap, 0.0F, 0.0F, paint);
                TextHighlighter.getInstance().drawHighlight(canvas, next, pageWidget);
                BookMarkTipHelper.INSTANCE.drawBottomTipIfHidden(canvas, next.isSelected());
                canvas.restore();
                // As in drawTurnedPage, the rotation follows the nested restore so that only the
                // shadow turns.
                canvas.rotate(angle, firstFold.origin.x, firstFold.origin.y);
                GradientDrawable shadow = turnForward ? CurlGeometry.getBackLtr() : CurlGeometry.getBackRtl();
                shadow.setBounds(CurlGeometry.createEdgeBounds(turnForward, firstFold, diagonal, cornerDistance));
                shadow.draw(canvas);
            }

            canvas.restore();
        }
    }

    public final boolean isLargePage() {
        // A page counts as large when either side exceeds 1900 pixels.
        return pageSize.width > 1900 || pageSize.height > 1900;
    }

    public Point getPointAt(int distance) {
        return CurlGeometry.computeDragPoint(startPoint, origin, pageSize, distance);
    }

    public int getMaxSize(int message) {
        // Messages 65 and 66 give 600. Message 1 gives baseHeight and any other message gives
        // baseWidth, each scaled by two thirds when turningFront; 650 becomes 1300 / 3 = 433 by
        // integer division.
        return message != 65 && message != 66 ? (message == 1 ? (turningFront ? baseHeight * 2 / 3 : baseHeight) : (turningFront ? baseWidth * 2 / 3 : baseWidth)) : 600;
    }

    public PointF getDownPoint() {
        return downPoint;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    /**
     * When back is missing, clipArea stays null, so drawNextPage and both shadow methods skip
     * their drawing.
     */
    public void drawFrame(Canvas canvas, Tile back, Tile next, int message, ChapterPager pageWidget) {
        canvas.save();
        updateCurve(message);
        Path clipArea = null;
        if (back != null && back.bitmap != null) {
            clipArea = drawBackground(canvas, back, pageWidget);
            drawTurnedPage(canvas, back, clipArea, pageWidget);
        }

        if (next != null && next.bitmap != null) {
            drawNextPage(canvas, next, clipArea, pageWidget);
        }

        // Shadows are skipped only when useAntiAlias is set and the second fold's control x is not
        // positive.
        if (!useAntiAlias || secondFold.control.x > 0.0F) {
            if (turningFront) {
                drawBackShadow(canvas, clipArea);
            } else {
                drawFoldShadow(canvas, clipArea);
            }
        }

        canvas.restore();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaint(Paint mPaint) {
        paint = mPaint;
    }

    public void setUseAntiAlias(boolean useFilter) {
        useAntiAlias = useFilter;
    }

    public void dragTo(float x, float y, boolean screenSize) {
        // setPointBounded returns the new turningFront value as it writes currentPoint.
        turningFront = CurlGeometry.setPointBounded(pageSize, currentPoint, downPoint, x, y, screenSize);
        // In mode 2, isStarted becomes true after the first drag, so later drags keep the origin
        // and direction chosen then.
        if (mode == 0 || !isStarted && mode == 2) {
            CurlGeometry.clampPoint(origin, downPoint, currentPoint, pageSize);
            turnForward = CurlGeometry.isCornerPoint(pageSize, origin);
            isStarted = mode == 2;
        }
    }

    public void pressAt(float x, float y, boolean screenSize) {
        // The hook receives 0 before mode is reset, so an override still sees the previous mode in
        // the field.
        isStarted = false;
        onModeChanged(0);
        mode = 0;
        turningFront = CurlGeometry.setPointBounded(pageSize, downPoint, null, x, y, screenSize);
    }

    /**
     * Mode 1 means later dragTo calls never move origin or change turnForward.
     */
    public void pressBack(float x, float y, boolean screenSize) {
        isStarted = false;
        mode = 1;
        turningFront = CurlGeometry.setPointBounded(pageSize, startPoint, downPoint, x, y, screenSize);
    }

    /**
     * Does nothing here; pressAt calls it before switching to mode 0.
     */
    public void onModeChanged(int newMode) {
    }
}
