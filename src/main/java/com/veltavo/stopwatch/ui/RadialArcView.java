/*
 * Draws an animated circular dial inside an Android View: a progress arc, one of several tick-ring
 * effects that react to a progress angle, or an analog clock face with hands. animateToTime is the
 * entry point for new values. It runs short ValueAnimators that write progress and the hour,
 * minute and second fields, and each animation frame requests a redraw. onDraw reads those fields,
 * picks a drawing routine by the style number, and then schedules itself again about 16 ms later,
 * so the view repaints continuously. setTheme and the mode setters change shared paints and flags
 * that later frames read; they don't redraw on their own.
 */
package com.veltavo.stopwatch.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.graphics.ColorUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class RadialArcView extends View {
    /**
     * Color of the second hand in the clock face. It stays 0, which is fully transparent, until
     * setTheme assigns it.
     */
    int secondHandColor;
    /**
     * Base line width: 2 dp converted to pixels in the constructor. The progress and track paints
     * use 4 and 2 times it, and style 6 resets the tick paint back to it for each tick.
     */
    float strokeWidth;
    private Paint trackPaint;
    private Paint progressPaint;
    /**
     * Sweep angle in degrees, measured clockwise from 12 o'clock. Only the progress animator
     * writes it, and every style reads it.
     */
    private float progress = 0f;
    /**
     * Clock-hand positions in their own units: hours from 0 to 12 with a fractional part, and
     * minutes and seconds from 0 to 60. drawClockFace converts them to degrees, at 30 per hour and
     * 6 per minute or second.
     */
    private float hourAngle = 0f;
    private float minuteAngle = 0f;
    private float secondAngle = 0f;
    /**
     * Set by enterAmbientMode. Style 1 then switches to fixed stroke widths, and the clock face
     * drops its shading, minor ticks and hands.
     */
    private boolean ambientMode = false;
    /**
     * Inner ring radius as a fraction of the face radius. Tick styles 3, 4, 5 and 7 draw in the
     * band between this radius and the face edge.
     */
    private float ringScale = 0.86f;
    private Paint tickPaint;
    private Random random = new Random();
    /**
     * When true, the tick styles and style 1 skip their palette coloring and keep the theme color
     * from setTheme, and the clock face fills with accentColor instead of grey. setTheme sets it
     * to true unless analogClock is passed.
     */
    boolean autoColor = false;
    /**
     * Monochrome flag from setTheme. The clock face then skips its shadow, face, ring and rim,
     * fills the center cap with accentColor and uses a smaller, lighter top shadow.
     */
    boolean simpleMode = false;
    /**
     * Zero means fully transparent until setTheme stores the accent. The clock face compares it
     * against Color.BLACK.
     */
    int accentColor = 0x00000000;
    private Paint ringPaint;
    /**
     * Grey stops for the outer ring gradient, used only when setTheme gets darkInverse with a
     * black accent. faceColorsDark plays the same role for the inner disk.
     */
    int[] faceColors = new int[]{
            Color.parseColor("#444444"),
            Color.parseColor("#222222"),
            Color.parseColor("#000000")
    };
    int[] faceColorsDark = new int[]{
            Color.parseColor("#333333"),
            Color.parseColor("#222222"),
            Color.parseColor("#000000")
    };
    /**
     * Outer ring gradient colors from the center out to the face radius, at stops 0, 0.5 and 1.
     * ringColorsDark fills the inner disk out to the ring radius with stops 0, 0.3 and 1. Each
     * array needs exactly three entries to match those stop arrays.
     */
    int[] ringColors = new int[]{
            Color.parseColor("#666666"),
            Color.parseColor("#444444"),
            Color.parseColor("#222222")
    };
    int[] ringColorsDark = new int[]{
            Color.parseColor("#444444"),
            Color.parseColor("#333333"),
            Color.parseColor("#222222")
    };

    /**
     * Three colors, each covering a third of the circle. colorAtAngle and the inline code in
     * styles 3 to 6 blend from one entry to the next and wrap from the last entry back to the
     * first.
     */
    public static final int[] palette = {
            Color.rgb(145,119,199),
            Color.rgb(71,150,227),
            Color.rgb(202,102,115)
    };
    /**
     * Set in the constructor to white with alpha 190 and 220, so the hour hand is slightly more
     * transparent than the minute hand.
     */
    int hourHandColor;
    int minuteHandColor;

    /**
     * Takes an AttributeSet, which makes this the constructor used when the view is created from a
     * layout. The paints are built once here; the draw code later changes their colors and widths
     * instead of making new ones.
     */
    public RadialArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hourHandColor = ColorUtils.setAlphaComponent(Color.WHITE, 190);
        minuteHandColor = ColorUtils.setAlphaComponent(Color.WHITE, 220);
        // Example: on a display with density 2.0 this gives 4 px, so the progress stroke is 16 px
        // and the track is 8 px.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        // Styles 3 and 6 and the clock face overwrite this width while drawing, and style 4
        // overwrites its alpha. The last value set carries into the next frame and into any style
        // that doesn't set it again.
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4F * strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(2F * strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Tick and progress paints take primary at alpha 210, and the track takes it at alpha 50.
     * Without darkInverse, both ring gradients are rebuilt from the accent. With darkInverse and a
     * black accent, they switch to the grey face colors. With darkInverse and any other accent,
     * they keep what they held before. autoColor ends up as the inverse of analogClock.
     */
    public final void setTheme(int primary, int accent, int secondHandColor, boolean darkInverse, boolean monochrome, boolean analogClock) {
        tickPaint.setColor(ColorUtils.setAlphaComponent(primary, 210));
        progressPaint.setColor(ColorUtils.setAlphaComponent(primary, 210));
        trackPaint.setColor(ColorUtils.setAlphaComponent(primary, 50));
        simpleMode = monochrome;
        accentColor = accent;
        this.secondHandColor = secondHandColor;
        if (!darkInverse) {
            ringColors = makePalette(accent);
            ringColorsDark = makePalette(accent);
        } else if (accent == Color.BLACK) {
            ringColors = faceColors;
            ringColorsDark = faceColorsDark;
        }
        autoColor = true;
        if (analogClock)
            autoColor = false;
    }

    /**
     * Returns three colors for a three-stop gradient: the base with its HSL lightness raised by
     * 0.09, the base itself, and the base with its lightness lowered by 0.02, each clamped to
     * 0..1. Example: a base at lightness 0.50 yields 0.59, 0.50 and 0.48 with the same hue and
     * saturation.
     */
    public static int[] makePalette(int base) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(base, hsl);
        float h = hsl[0], s = hsl[1], l = hsl[2];
        float l1 = Math.min(1f, l + 0.09f);     // lighter
        float l2 = Math.max(0f, l - 0.02f);     // darker
        return new int[]{
                ColorUtils.HSLToColor(new float[]{h, s, l1}),
                base,
                ColorUtils.HSLToColor(new float[]{h, s, l2})
        };
    }

    /**
     * Only turns the flag on; the change shows on the next self-scheduled frame.
     */
    public final void enterAmbientMode() {
        ambientMode = true;
    }

    /**
     * Takes the hour in any range (reduced mod 12), minute and second in 0..60, and prog as the
     * new sweep in degrees. Minutes feed a fraction into the hour and seconds into the minute, so
     * those hands move between marks; the second is used as given. Example: hour 14, minute 30,
     * second 15 gives an hour value of 2.5, a minute value of 30.25 and a second value of 15. Each
     * animator starts from the field's value at the moment of the call.
     */
    public final void animateToTime(float hour, float minute, float second, float prog, boolean isDebug) {
        // Debug calls divide the 200 ms duration by 5, giving 40 ms. The separate debug branches
        // below set the same 40 ms.
        int MUCH_FASTER_TIME_TEST = 5;
        int speed = 200;
        if (isDebug)
            speed /= MUCH_FASTER_TIME_TEST;
        final float finalHour = hour % 12f;
        float hourFraction = minute / 60f;
        final float finalHourAngle = finalHour + hourFraction;
        float minuteFraction = second / 60f;
        final float finalMinuteAngle = minute + minuteFraction;

        final ValueAnimator progressAnimater = ValueAnimator.ofFloat(progress, prog);
        if (isDebug)
            progressAnimater.setDuration(40);
        else
            progressAnimater.setDuration(speed);
        progressAnimater.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidateOnAnimation();
            }
        });
        progressAnimater.start();

        long hourSpeed;
        if (isDebug)
            hourSpeed = 40;
        else
            hourSpeed = speed;
        long minuteSpeed = speed;
        if (isDebug)
            minuteSpeed = 40;
        long secondSpeed = speed;
        if (isDebug)
            secondSpeed = 40;

        // When the hour value crosses 12 o'clock, for example from 11.95 to 0.05, animating
        // between the two numbers would run the hand backwards around the whole dial, so the value
        // jumps instead. The second half of the test covers the reverse step from near 0 to near
        // 12.
        if ((hourAngle >= 11.9f && finalHourAngle < 0.11f) || (hourAngle <= 0.1f && finalHourAngle >= 11.9f)) {
            hourAngle = finalHourAngle;
            postInvalidateOnAnimation();
        } else {
            final ValueAnimator hourAnimater = ValueAnimator.ofFloat(hourAngle, finalHourAngle);
            hourAnimater.setDuration(hourSpeed);
            hourAnimater.setInterpolator(new AccelerateDecelerateInterpolator());
            hourAnimater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    hourAngle = (float) animation.getAnimatedValue();
                    postInvalidateOnAnimation();
                }
            });
            hourAnimater.start();
        }

        // Same wrap jump for the minute value around 60, with its own thresholds of 59.8 and 0.1.
        if ((minuteAngle >= 59.8f && finalMinuteAngle <= 0.1f) || (minuteAngle <= 0.1f && finalMinuteAngle >= 59.8f)) {
            minuteAngle = finalMinuteAngle;
            postInvalidateOnAnimation();
        } else {
            final ValueAnimator minuteAnimater = ValueAnimator.ofFloat(minuteAngle, finalMinuteAngle);
            minuteAnimater.setDuration(minuteSpeed);
            minuteAnimater.setInterpolator(new AccelerateDecelerateInterpolator());
            minuteAnimater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    minuteAngle = (float) animation.getAnimatedValue();
                    postInvalidateOnAnimation();
                }
            });
            minuteAnimater.start();
        }

        // Seconds compare the raw second argument with wider thresholds. A step from 59 to 0.3,
        // for example, jumps straight to 0.3.
        if ((secondAngle >= 58.5f && second <= 0.5f) || (secondAngle <= 0.5f && second >= 59.6f)) {
            secondAngle = second;
            postInvalidateOnAnimation();
        } else {
            final ValueAnimator secondAnimater = ValueAnimator.ofFloat(secondAngle, second);
            secondAnimater.setDuration(secondSpeed);
            secondAnimater.setInterpolator(new AccelerateDecelerateInterpolator());
            secondAnimater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    secondAngle = (float) animation.getAnimatedValue();
                    postInvalidateOnAnimation();
                }
            });
            secondAnimater.start();
        }
    }

    /**
     * Selects the drawing routine in onDraw. Values 1 to 7 are progress effects, 8 draws nothing,
     * and any other value, including the default 9, draws the clock face.
     */
    private int style = 9;

    /**
     * No invalidate is called here; the new style appears on the next frame that onDraw schedules
     * for itself.
     */
    public final void setStyle(int style) {
        this.style = style;
    }

    /**
     * Each frame recomputes its geometry from the current size, so a resize needs no extra
     * handling. Example: a 400 by 300 view gives a center of (200, 150), a face radius of 150 and
     * a ring radius of 129.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        float faceRadius = Math.min(centerX, centerY) * 1.0f;
        float radius = faceRadius * ringScale;

// Progress angle in the same frame as the tick angles
        float adjustedProgress = (progress - 90f);
        // Moves progress into the canvas angle frame, where 0 is 3 o'clock and angles grow
        // clockwise, so it can be compared with tick angles. Example: progress 30 becomes -60,
        // then 300, which is exactly the angle of tick 5.
        if (adjustedProgress < 0f) {
            adjustedProgress += 360f;
        }
        switch (style) {
            case 1: {
                // Style 1 draws a full faint track circle with a progress arc over it, both
                // starting at 12 o'clock. The radius is 0.912 of half the shorter side.
                float sweep = progress;
                int w = getWidth();
                int h = getHeight();
                float cx = w / 2f, cy = h / 2f;
                float r = Math.min(cx, cy) * 0.95f * 0.96f;
                // In ambient mode the widths become a fixed 7 and 10 px, and they stay set on the
                // shared paints afterwards.
                if (ambientMode) {
                    trackPaint.setStrokeWidth(7);
                    progressPaint.setStrokeWidth(10);
                }
                RectF mainArc = new RectF(cx - r, cy - r, cx + r, cy + r);
                // Full arc gradient
                int[] gradientColors = {palette[0], palette[1], palette[2], palette[0]};
                // The first color repeats at position 1, so the gradient closes without a seam
                // where 360° meets 0°.
                float[] positions = {0f, 0.33f, 0.66f, 1f};
                SweepGradient sweepGradient = new SweepGradient(cx, cy, gradientColors, positions);
                Matrix gradientMatrix = new Matrix();
                // A sweep gradient starts at 3 o'clock. Rotating it by -90° about the center lines
                // its start up with the arc's start at 12 o'clock.
                gradientMatrix.postRotate(-90f, cx, cy);
                sweepGradient.setLocalMatrix(gradientMatrix);
                canvas.drawArc(mainArc, -90f, 360f, false, trackPaint);
                // Dynamic color
                if (!autoColor)
                    progressPaint.setShader(sweepGradient);
                canvas.drawArc(mainArc, -90f, sweep, false, progressPaint);
                // progressPaint is shared, so clearing the shader keeps later styles and frames
                // from drawing with this gradient.
                progressPaint.setShader(null);
                break;
            }
            case 2: {
                // Style 2 keeps 60 ticks centered on a circle at 92% of the face radius. A tick
                // appears only once progress reaches its angle, and it then grows over the next
                // 6°.
                int w = getWidth();
                int h = getHeight();
                float cx = w / 2f, cy = h / 2f;
                float outerR = Math.min(cx, cy) * 1.0f;            // outer radius of the face
                float innerR = outerR * 0.92f;                    // base inner radius
                float maxAdd = (outerR - innerR);

                int ticks = 60;
                float step = 360f / ticks;

                for (int i = 0; i < ticks; i++) {
                    float tickAngle = i * step;                     // 0 at top, increasing clockwise
                    float angleDeg = 270f + tickAngle;             // rotate so 0 is at top
                    float rad = (float) Math.toRadians(angleDeg);

                    // How "touched" is this tick by progress?
                    float dist = progress - tickAngle;
                    // Ticks ahead of progress are skipped, so nothing at all is drawn there.
                    if (dist < 0) continue;                    // not yet reached -> no extension
                    float t = dist / step;
                    // Capped at 1, t feeds the ease-out curve (2 - t) * t, so a tick grows fast
                    // and then slows, with half of maxAdd at full size. Example: an outer radius
                    // of 100 gives an inner radius of 92 and a maxAdd of 8. Progress 33 puts tick
                    // 5 (at 30°) at t = 0.5, so extra is 3 and the line runs from radius 89 to 95.
                    if (t > 1f) t = 1f;                        // clamp full extension

                    // Eased extension, at most half of maxAdd when t = 1
                    float extra = maxAdd * ((2f - t) * t) / 2f;

                    // The tick grows by extra both inward and outward around innerR
                    float rInner = innerR - extra;
                    // The line spans innerR - extra to innerR + extra, so a fully grown tick is
                    // maxAdd long and its outer end stops at innerR + maxAdd / 2, inside the face.
                    float xi = cx + (float) Math.cos(rad) * rInner;
                    float yi = cy + (float) Math.sin(rad) * rInner;

                    float rOuter = innerR + extra;
                    float xo = cx + (float) Math.cos(rad) * rOuter;
                    float yo = cy + (float) Math.sin(rad) * rOuter;

                    // colorAtAngle adds 90 back onto angleDeg, so the color follows the tick's
                    // clockwise angle from the top.
                    if (!autoColor)
                        tickPaint.setColor(colorAtAngle(angleDeg));
                    canvas.drawLine(xi, yi, xo, yo, tickPaint);
                }
                break;
            }
            case 3: {
                // Styles 3 to 6 share the same tick frame: tick i sits at i * 6 - 90 degrees,
                // wrapped into 0..360, so tick 0 is at 12 o'clock.
                for (int i = 0; i < 60; i++) {
                    float tickAngle = i * 6f - 90f;
                    if (tickAngle < 0) tickAngle += 360f;
                    float rad = (float) Math.toRadians(tickAngle);
                    // Compute distance from progress angle
                    float delta = Math.abs(adjustedProgress - tickAngle);
                    // Keeps the shorter way round the circle. Progress at 355 and a tick at 5 give
                    // 350, which is reduced to 10.
                    if (delta > 360f - delta) delta = 360f - delta; // wrap
                    // Normalize delta to 0..1, 0 = at hand, 1 = far
                    float norm = Math.min(delta, 30f) / 30f; // only fade over ~30 degrees
                    // Use cosine for soft falloff
                    float fade = (float) Math.cos(Math.toRadians(norm * 90f)); // 1 to 0
                    // Within 30° of the progress angle, the cosine falloff runs from 1 at the hand
                    // down to 0 at 30°; farther ticks get 0. Example: 15° away gives norm 0.5, a
                    // fade of cos 45° ≈ 0.71, and a width of 1 + 0.71 * 7 ≈ 5.9 px.
                    fade = Math.max(fade, 0f);
                    float minWidth = 1f, maxWidth = 8f;
                    tickPaint.setStrokeWidth(minWidth + fade * (maxWidth - minWidth));
                    // Color computation
                    float h = (tickAngle + 90f) % 360f;
                    // h is the clockwise angle from the top. Scaling it by 3/360 gives a position
                    // from 0 to 3, whose whole part picks the palette entry and whose fraction
                    // sets the blend toward the next entry. Example: h = 180 gives 1.5, halfway
                    // from palette[1] to palette[2].
                    int idx = (int) (h / 360f * 3f) % 3;
                    int idx2 = (idx + 1) % 3;
                    float blend = (h / 360f * 3f) - idx;
                    int interpColor = blendColor(blend, palette[idx], palette[idx2]);
                    if (!autoColor) {
                        tickPaint.setColor(interpColor);
                    }
                    float innerR = radius;
                    // The tick runs outward from the ring radius over 60% of the band to the face
                    // edge. With a face radius of 150 and a ring radius of 129, it runs from 129
                    // to about 141.6.
                    float outerR = (faceRadius - radius) * 0.6F + radius;
                    float ix = centerX + (float) Math.cos(rad) * innerR;
                    float iy = centerY + (float) Math.sin(rad) * innerR;
                    float ox = centerX + (float) Math.cos(rad) * outerR;
                    float oy = centerY + (float) Math.sin(rad) * outerR;
                    canvas.drawLine(ix, iy, ox, oy, tickPaint);
                }
                break;
            }
            case 4: {
                // Style 4 uses the same falloff but fades alpha instead of width. Ticks more than
                // 30° from progress get alpha 0 and vanish, and the width is whatever tickPaint
                // last held.
                for (int i = 0; i < 60; i++) {
                    float tickAngle = i * 6f - 90f;
                    if (tickAngle < 0) tickAngle += 360f;
                    float rad = (float) Math.toRadians(tickAngle);

                    float delta = Math.abs(adjustedProgress - tickAngle);
                    if (delta > 360f - delta) delta = 360f - delta;
                    float norm = Math.min(delta, 30f) / 30f;
                    float fade = (float) Math.cos(Math.toRadians(norm * 90f));
                    fade = Math.max(fade, 0f);

                    // Alpha for tick
                    int alpha = (int) (fade * 255);
                    // With autoColor set, only this alpha changes, and the theme color's RGB
                    // stays.
                    tickPaint.setAlpha(alpha);
                    // Color
                    float h = (tickAngle + 90f) % 360f;
                    int idx = (int) (h / 360f * 3f) % 3;
                    int idx2 = (idx + 1) % 3;
                    float blend = (h / 360f * 3f) - idx;
                    int interpColor = blendColor(blend, palette[idx], palette[idx2]);
                    // Preserve alpha for color as well
                    interpColor = Color.argb(alpha, Color.red(interpColor), Color.green(interpColor), Color.blue(interpColor));
                    if (!autoColor) {
                        tickPaint.setColor(interpColor);
                    }
                    float innerR = radius;
                    float outerR = (faceRadius - radius) * 0.6F + radius;
                    float ix = centerX + (float) Math.cos(rad) * innerR;
                    float iy = centerY + (float) Math.sin(rad) * innerR;
                    float ox = centerX + (float) Math.cos(rad) * outerR;
                    float oy = centerY + (float) Math.sin(rad) * outerR;
                    canvas.drawLine(ix, iy, ox, oy, tickPaint);
                }
                break;
            }

            // Style 5 scales tick length instead: full length at the progress angle, falling to
            // almost nothing at 20° away.
            case 5: {
                int ticks = 60;
                float innerR = radius;
                float maxTickLength = (faceRadius - radius) * 0.6f;

                for (int i = 0; i < ticks; i++) {
                    float tickAngle = i * 6f - 90f;
                    if (tickAngle < 0) tickAngle += 360f;
                    float rad = (float) Math.toRadians(tickAngle);

                    // Compute alignment with progress
                    float delta = Math.abs(adjustedProgress - tickAngle);
                    if (delta > 360f - delta) delta = 360f - delta;
                    float norm = Math.min(delta, 20f) / 20f;
                    float fade = (float) Math.cos(Math.toRadians(norm * 90f));
                    fade = Math.max(fade, 0f);

                    float tickLength = maxTickLength * fade;
                    // Far ticks keep a tiny length. With the round cap, each still draws as a dot
                    // as wide as the stroke.
                    if (tickLength < 0.01) tickLength = 0.01f;

                    // Per-tick RGB color code
                    float h = (tickAngle + 90f) % 360f;
                    int idx = (int) (h / 360f * 3f) % 3;
                    int idx2 = (idx + 1) % 3;
                    float blend = (h / 360f * 3f) - idx;
                    int tickColor = blendColor(blend, palette[idx], palette[idx2]);
                    if (!autoColor)
                        tickPaint.setColor(tickColor);

                    float outerEnd = innerR + tickLength;
                    float x1 = centerX + (float) Math.cos(rad) * innerR;
                    float y1 = centerY + (float) Math.sin(rad) * innerR;
                    float x2 = centerX + (float) Math.cos(rad) * outerEnd;
                    float y2 = centerY + (float) Math.sin(rad) * outerEnd;
                    canvas.drawLine(x1, y1, x2, y2, tickPaint);
                }
                break;
            }
            // Style 6 draws short ticks of fixed length near 0.9 of half the shorter side, and
            // tilts those within 10° of progress by up to 40°.
            case 6: {
                int w = getWidth();
                int h = getHeight();
                float cx = w / 2f, cy = h / 2f;
                float spaceRadius = Math.min(cx, cy) * 0.9f;

                float innerR = spaceRadius * .96f;         // Start of ripple zone

                // Ticks start at 96% of spaceRadius and span 90% of the remaining 4%, so each is
                // about 3.6% of spaceRadius long.
                float waveAmplitude = (spaceRadius - innerR) * 0.9f;
                float proximityDegrees = 10f;      // sine-wave fall off in degrees
                float maxTiltDegrees = 40f;           // For visible tilt
                for (int i = 0; i < 60; i++) {
                    float tickAngle = i * 6f - 90f;
                    if (tickAngle < 0) tickAngle += 360f;
                    float rad = (float) Math.toRadians(tickAngle);

                    // Angular distance to progress, accounting for wrap
                    float delta = Math.abs(adjustedProgress - tickAngle);
                    if (delta > 360f - delta) delta = 360f - delta;

                    // Proximity score (0 = aligned, 1 = far)
                    float prox = Math.min(delta, proximityDegrees) / proximityDegrees;
                    float pop = (float) Math.cos(Math.toRadians(prox * 90f)); // Use cosine for sine wave falloff
                    // Example: 5° away gives prox 0.5, a pop of about 0.71 and a tilt of about
                    // 28°.
                    pop = Math.max(pop, 0f);

                    float tiltDegrees = maxTiltDegrees * pop;
                    // Resets the width for each tick, since other styles leave different values on
                    // the shared paint.
                    tickPaint.setStrokeWidth(strokeWidth);

                    // Cycle color by angle
                    float h2 = (tickAngle + 90f) % 360f;
                    int idx = (int) (h2 / 360f * 3f) % 3;
                    int idx2 = (idx + 1) % 3;
                    float blend = (h2 / 360f * 3f) - idx;
                    int tickColor = blendColor(blend, palette[idx], palette[idx2]);
                    if (!autoColor) {
                        tickPaint.setColor(tickColor);
                    }
                    float rippleStart = innerR;
                    float rippleEnd = rippleStart + waveAmplitude;

                    float ix = cx + (float) Math.cos(rad) * rippleStart;
                    float iy = cy + (float) Math.sin(rad) * rippleStart;
                    float ox = cx + (float) Math.cos(rad) * rippleEnd;
                    float oy = cy + (float) Math.sin(rad) * rippleEnd;

                    // Only tilt the drawing
                    canvas.save();
                    // Rotating the canvas about the tick's inner end pivots the line there. The
                    // surrounding save and restore keep the rotation from reaching the next tick.
                    canvas.rotate(tiltDegrees, ix, iy);
                    canvas.drawLine(ix, iy, ox, oy, tickPaint);
                    canvas.restore();
                }

                break;
            }
            case 7: {
                // Style 7 draws 120 rays, one every 3°, outward from the ring radius. They are
                // longest at the progress angle and shrink over 70° on each side.
                int w = getWidth();
                int h = getHeight();
                float centerX2 = w / 2f, centerY2 = h / 2f;

// Settings
                int rays = 120;
                float step = 360f / rays;
                float radialLength = (faceRadius - radius) * 0.50f; // Stays within the face
                // Rays never drop below 10% of the full length, so every ray stays visible.
                float minLength = 0.10f * radialLength;             // Shortest ray length
                float shockwaveWidth = 70f;                         // Falloff width in degrees

                for (int i = 0; i < rays; i++) {
                    float rayAngle = step * i;
                    float angleDeg = rayAngle - 90f;
                    if (angleDeg < 0f) angleDeg += 360f;
                    float rad = (float) Math.toRadians(angleDeg);
                    // Same conversion as adjustedProgress, repeated for each ray.
                    float progAngle = (progress - 90f);
                    if (progAngle < 0f) progAngle += 360f;
                    float d = Math.abs(progAngle - angleDeg);
                    // min(d, 360 - d) takes the shorter way round. Example: a ray 35° from
                    // progress gives 35 / 70 * 90 = 45°, a cosine of about 0.71, so it is 71% of
                    // radialLength.
                    float wave = (float) Math.max(0f, Math.cos(Math.toRadians(Math.min(Math.min(d, 360f - d), shockwaveWidth) / shockwaveWidth * 90f)));
                    float drawLen = Math.max(minLength, wave * radialLength);

                    float x1 = centerX2 + (float) Math.cos(rad) * radius;
                    float y1 = centerY2 + (float) Math.sin(rad) * radius;
                    float x2 = centerX2 + (float) Math.cos(rad) * (radius + drawLen);
                    float y2 = centerY2 + (float) Math.sin(rad) * (radius + drawLen);

                    if (!autoColor)
                        tickPaint.setColor(colorAtAngle(angleDeg));
                    canvas.drawLine(x1, y1, x2, y2, tickPaint);
                }
                break;
            }
            // Style 8 draws nothing but still reaches the reschedule below.
            case 8:
                break;
            default: {
                drawClockFace(canvas, centerX, centerY, radius, faceRadius, progress);
            }
        }
        // This repeat keeps the view redrawing about 60 times a second even when no animator is
        // running. The animators' postInvalidateOnAnimation calls add frames only while they run.
        postInvalidateDelayed(16); // ~60 FPS
    }

    /**
     * Paints back to front: drop shadow and face, ring gradient and rim, the progress fog arc,
     * tick marks, then the three hands, a blurred shadow and the center cap over them. Later
     * layers cover earlier ones, so the cap hides whatever lies inside the ring radius. Every
     * paint used here except tickPaint is created anew on each frame.
     */
    private void drawClockFace(Canvas canvas, float centerX, float centerY, float radius, float faceRadius, float progress) {
        // The drop shadow and the face circle reach 25 px beyond the face radius.
        float handRadius = faceRadius + 25.0f;

        int faceColor = Color.parseColor("#222222");
        // Face color is grey by default, black for a black accent, and the accent itself when
        // autoColor is on; the last check wins.
        if (Color.BLACK == accentColor) {
            faceColor = Color.BLACK;
        }

        if (autoColor)
            faceColor = accentColor;
        int shadowColor = Color.parseColor("#60000000");
        Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setColor(faceColor);
        facePaint.setStyle(Paint.Style.FILL);

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));

        int rimColor = Color.parseColor("#88000000");
        Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4f);
        rimPaint.setMaskFilter(new BlurMaskFilter(18f, BlurMaskFilter.Blur.INNER));

        float topShadowRadius = radius + 15f;
        int topShadowColor = Color.parseColor("#55000000");

        if (simpleMode) {
            topShadowRadius = 5f + radius;
            topShadowColor = Color.parseColor("#33000000");
        }

        Paint topShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topShadowPaint.setColor(topShadowColor);
        topShadowPaint.setStyle(Paint.Style.FILL);
        topShadowPaint.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL));

        // Simple and ambient modes skip the shadow, face, ring and rim. That leaves the fog and
        // the ticks, plus the hands and cap outside ambient mode.
        if (!simpleMode && !ambientMode)
            canvas.drawCircle(centerX, centerY + (float) 0.0, handRadius, shadowPaint);
        if (!simpleMode && !ambientMode)
            canvas.drawCircle(centerX, centerY, handRadius, facePaint);

        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.FILL);
        float[] ringStops = {0.0f, 0.5f, 1.0f};
        ringPaint.setShader(new RadialGradient(centerX, centerY, faceRadius, ringColors, ringStops, Shader.TileMode.CLAMP));
        if (!simpleMode && !ambientMode)
            canvas.drawCircle(centerX, centerY, faceRadius, ringPaint);
        if (!simpleMode && !ambientMode)
            canvas.drawCircle(centerX, centerY + (float) 0.0, faceRadius - 1, rimPaint);

        Paint innerShadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerShadingPaint.setStyle(Paint.Style.FILL);
        // In ambient mode this paint keeps its defaults, but it is only used inside the
        // non-ambient block further down.
        if (!ambientMode) {
            if (!simpleMode) {
                float[] shadingStops = {0.0f, 0.3f, 1.0f};
                innerShadingPaint.setShader(new RadialGradient(centerX, centerY, radius, ringColorsDark, shadingStops, Shader.TileMode.CLAMP));
            } else {
                innerShadingPaint.setColor(accentColor);
            }
        }

        Paint fogPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fogPaint.setStyle(Paint.Style.STROKE);
        fogPaint.setStrokeCap(Paint.Cap.BUTT);
        fogPaint.setStrokeWidth(8f);

        // The fog arc sits 10 px inside the face edge.
        RectF arcRect = new RectF(centerX - faceRadius + 10f, centerY - faceRadius + 10f,
                centerX + faceRadius - 10f, centerY + faceRadius - 10f);

        int[] fogColors = {Color.parseColor("#00FFFFFF"), Color.WHITE};
        float[] fogStops = {0f, 1f};

        Path fogPath = new Path();
        float fogSweep = progress;
        float fogStart = -90f;
        // The fog trails the progress angle over at most 120°. At progress 200, it starts at -10°
        // in canvas angles and sweeps 120° to end at 110°, which is 200° clockwise from the top.
        if (fogSweep > 120f) {
            fogStart = -90f + fogSweep - 120f;
            fogSweep = 120f;
        }
        fogPath.addArc(arcRect, fogStart, fogSweep);

        PathMeasure fogMeasure = new PathMeasure(fogPath, false);
        float fogLength = fogMeasure.getLength();
        float[] fogPos = new float[2];
        float[] fogPos2 = new float[2];
        // An empty path has no points to sample, so with zero sweep both gradient ends fall back
        // to one fixed point on the right edge.
        if (fogSweep > 0f) {
            fogMeasure.getPosTan(0f, fogPos, null);
            fogMeasure.getPosTan(fogLength, fogPos2, null);
        } else {
            fogPos[0] = centerX + faceRadius;
            fogPos[1] = centerY;
            fogPos2[0] = centerX + faceRadius;
            fogPos2[1] = centerY;
        }

        // The gradient runs from transparent white at the arc's tail to opaque white at its head,
        // so the fog brightens toward the current progress.
        fogPaint.setShader(new LinearGradient(fogPos[0], fogPos[1], fogPos2[0], fogPos2[1], fogColors, fogStops, Shader.TileMode.CLAMP));
        canvas.drawArc(arcRect, fogStart, fogSweep, false, fogPaint);
        fogPaint.setShader(null);

        int totalTicks = 60;
        float tickAngle = 360f / totalTicks;

        for (int i = 0; i <= totalTicks; i++) {
            float tickStep = i * tickAngle - 90f;
            if (tickStep < 0) tickStep += 360f;
            float tickRadian = (float) Math.toRadians(tickStep);

            float innerRadius, outerRadius;
            // Every fifth tick is a major mark.
            boolean isMajor = (i % 5 == 0);

            // Example with a face radius of 150 and a ring radius of 129: major ticks run from 129
            // out to 140 at 4 px. Minor ticks run from 129 in to 125 at 2 px, where the center cap
            // drawn later mostly covers them. In ambient mode the cap is skipped and only major
            // ticks are drawn.
            if (isMajor) {
                outerRadius = radius;
                innerRadius = faceRadius - 10f;
                this.tickPaint.setStrokeWidth(4f * 1f);
            } else {
                outerRadius = radius;
                innerRadius = faceRadius - 25f;
                this.tickPaint.setStrokeWidth(2f * 1f);
            }

            float startX = centerX + (float) Math.cos(tickRadian) * outerRadius;
            float startY = centerY + (float) Math.sin(tickRadian) * outerRadius;
            float endX = centerX + (float) Math.cos(tickRadian) * innerRadius;
            float endY = centerY + (float) Math.sin(tickRadian) * innerRadius;

            if (!ambientMode || isMajor)
                canvas.drawLine(startX, startY, endX, endY, this.tickPaint);
        }

        Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handPaint.setColor(Color.WHITE);
        handPaint.setStyle(Paint.Style.FILL);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        handPaint.setStrokeWidth(3f);

        Calendar.getInstance(TimeZone.getTimeZone("Asia/Manila"), Locale.US);
        // Converts the hand values to canvas degrees, with 12 o'clock at -90. An hour value of 2.5
        // gives -15°, and a minute value of 30.25 gives 91.5°.
        float finalHourAngle = hourAngle * 30f - 90f;
        float finalMinuteAngle = minuteAngle * 6f - 90f;
        float finalSecondAngle = secondAngle * 6f - 90f;

        float handLen = faceRadius - 10f;
        if (!ambientMode) {

            handPaint.setColor(hourHandColor);
            // Each hand is drawn near the rim, starting at 0.95 of the face radius. Its width is
            // 10%, 8% or 5% of the face radius for the hour, minute or second hand.
            drawHand(canvas, centerX, centerY, handLen, finalHourAngle, handPaint, faceRadius * 0.95f, 0.1f, faceRadius);
            handPaint.setColor(minuteHandColor);
            drawHand(canvas, centerX, centerY, handLen, finalMinuteAngle, handPaint, faceRadius * 0.95f, 0.08f, faceRadius);
            handPaint.setColor(secondHandColor);
            // The second hand gets its own copy of the paint.
            drawHand(canvas, centerX, centerY, handLen, finalSecondAngle, new Paint(handPaint), faceRadius * 0.95f, 0.05f, faceRadius);
            // The top shadow is drawn after the hands, and the cap right after it. Only a blurred
            // band 15 px wide (5 px in simple mode) shows around the cap.
            canvas.drawCircle(centerX, centerY + (float) 0.0, topShadowRadius, topShadowPaint);
            float centerCapRadius = radius;
            canvas.drawCircle(centerX, centerY, centerCapRadius, innerShadingPaint);
        }
    }

    /**
     * Draws a line from startOffset to length along the angle. It adds a triangle whose tip is at
     * startOffset and whose base, widthPercent * scale wide, lies 0.05 * scale nearer the center.
     * A rectangle of the same width then runs a further 0.2 * scale inward from that base. Example
     * with scale 100, startOffset 95 and widthPercent 0.1: tip at 95, a base 10 wide at 90, and a
     * rectangle from 90 to 70.
     */
    private static void drawHand(Canvas canvas, float centerX, float centerY, float length, float angleDeg, Paint paint, float startOffset, float widthPercent, float scale) {
        float angle = (float) Math.toRadians(angleDeg);
        float width = widthPercent * scale;
        float tipWidth = 0.2f * scale;
        float baseLen = 0.05f * scale;
        canvas.drawLine(
                centerX + (float) Math.cos(angle) * startOffset,
                centerY + (float) Math.sin(angle) * startOffset,
                centerX + (float) Math.cos(angle) * length,
                centerY + (float) Math.sin(angle) * length,
                paint
        );
        float bx = (startOffset - baseLen);
        Path prongPath = new Path();

        float px = centerX + (float) Math.cos(angle) * startOffset;
        float py = centerY + (float) Math.sin(angle) * startOffset;
        float perpAngle = angle + (float) Math.PI / 2f;
        float offsetX = (float) Math.cos(perpAngle) * (width / 2f);
        float offsetY = (float) Math.sin(perpAngle) * (width / 2f);

        PointF p1 = new PointF(
                centerX + offsetX + (float) Math.cos(angle) * bx,
                centerY + offsetY + (float) Math.sin(angle) * bx
        );
        perpAngle = angle - (float) Math.PI / 2f;
        offsetX = (float) Math.cos(perpAngle) * (width / 2f);
        offsetY = (float) Math.sin(perpAngle) * (width / 2f);
        PointF p2 = new PointF(
                centerX + offsetX + (float) Math.cos(angle) * bx,
                centerY + offsetY + (float) Math.sin(angle) * bx
        );
        prongPath.moveTo(px, py);
        prongPath.lineTo(p1.x, p1.y);
        prongPath.lineTo(p2.x, p2.y);
        prongPath.close();
        canvas.drawPath(prongPath, paint);
        Path prongPath2 = new Path();
        // p2 minus p1 points along the triangle's base. (dy, -dx) divided by its length is the
        // unit vector toward the center, so p1c and p2c sit tipWidth further in.
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        float prongLen = (float) Math.sqrt(dx * dx + dy * dy);
        PointF p1b = new PointF(p1.x, p1.y);
        PointF p2b = new PointF(p2.x, p2.y);
        PointF p1c = new PointF(p1b.x + (dy / prongLen) * (tipWidth), p1b.y - (dx / prongLen) * (tipWidth));
        PointF p2c = new PointF(p2b.x + (dy / prongLen) * (tipWidth), p2b.y - (dx / prongLen) * (tipWidth));
        prongPath2.moveTo(p1b.x, p1b.y);
        prongPath2.lineTo(p2b.x, p2b.y);
        prongPath2.lineTo(p2c.x, p2c.y);
        prongPath2.lineTo(p1c.x, p1c.y);
        prongPath2.close();
        canvas.drawPath(prongPath2, paint);
    }

    /**
     * Takes a canvas angle, where 0 is 3 o'clock. Adding 90 turns it into clockwise degrees from
     * the top, which scale to 0..3 across the palette. Example: 270 (the top) maps to 0 and
     * palette[0], and 30 maps to 1.0 and palette[1].
     */
    private static int colorAtAngle(float angle) {
        float position = (angle + 90f) % 360f / 360f * 3f;
        int idx = (int) position % 3;
        int nextIdx = (idx + 1) % 3;
        return blendColor(position - idx, palette[idx], palette[nextIdx]);
    }

    /**
     * Mixes linearly per channel, with 0 giving color1 and 1 giving color2. The result is always
     * opaque, and each channel is truncated toward zero. Example: halfway from (145, 119, 199) to
     * (71, 150, 227) gives (108, 134, 213).
     */
    private static int blendColor(float fraction, int color1, int color2) {
        int r1 = Color.red(color1), g1 = Color.green(color1), b1 = Color.blue(color1);
        int r2 = Color.red(color2), g2 = Color.green(color2), b2 = Color.blue(color2);
        return Color.rgb(
                (int) (r1 + (r2 - r1) * fraction),
                (int) (g1 + (g2 - g1) * fraction),
                (int) (b1 + (b2 - b1) * fraction)
        );
    }

}
