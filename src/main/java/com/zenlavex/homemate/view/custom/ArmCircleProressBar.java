/*
 * Draws a circular sensor gauge and reports taps on parts of it. A value setter starts a linear
 * animation, and each frame redraws the view. Each onDraw pass caches the center and radius, then
 * paints a color-graded background, a 270-degree track with a progress arc and marker, and a tick
 * scale chosen by the style. It then adds a center image with the number, unit and level text,
 * and, while arming, a blinking badge with an optional clear button. Drawing rebuilds the tap
 * rectangles that onTouchEvent tests, so taps register only after a frame has been drawn; the draw
 * helpers share one Paint and each sets what it needs first.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.util.SensorLevelHelper;
import com.zenlavex.homemate.util.DisplayUtil;
import com.smarthome.gynoid.R;

public class ArmCircleProressBar extends View {
    private Context mcontext;
    private boolean mIsHideArrow;    //是否隐藏箭头
    /**
     * 文字大小
     */
    private float centerTextSize;
    private float centerTextWidth;
    private Bitmap center_bitmap;
    /**
     * Both widths are overwritten in init with dp-based values; these defaults only hold before
     * init runs.
     */
    private float bar_width = 50;
    private float OutCircleWidth = 10;

    /**
     * Selects the scale: 1 uses the ppm arc mapping and its tick layout, 2 the mg/m³ one. Any
     * other value draws no ticks and follows the non-1 branches for the arc and the text.
     */
    private int mStyle;
    /**
     * Zero means not yet computed: onDraw fills both in, and onSizeChanged resets them.
     */
    private float center_cx, center_cy;
    private float radius;
    private Bitmap point_bitmap; // 小园点
    private float unitTextSize = 5; // 计量单位大小
    private float centerLevelTextSize = 10; // 中间等级描述大小

    private boolean isArm;
    private boolean isShowMute;
    private Bitmap police_light;
    private Bitmap police_normal;
    /**
     * Starts null so the first arming draw picks police_normal; after that each draw swaps it.
     */
    private Bitmap current_draw;
    private int armColor = Color.parseColor("#f5544a");
    private float armTextSize;
    private float clearTextSize;
    /**
     * Holds the last requested target, set as soon as an animation starts, so the next animation
     * begins from this target rather than from the value shown at that moment.
     */
    private float oldValue;
    private ValueAnimator animator;
    /**
     * Value currently drawn, stepped by the animator from oldValue toward the new target.
     */
    private float level_value;
    private String level4_text, level3_text, level2_text, level1_text;
    private float levelTextSize;
    private float levelWidth;
    private float leftMargin;

    private Paint mPaint;

    /**
     * Animation lengths in milliseconds; the one-argument setter uses shortTime.
     */
    public static final long shortTime = 1000;
    public static final long longTime = 1500;
    private LevelOnClickListener listener;
    /**
     * 撤防点击事件
     */
    private ClearOnClistener clearOnClistener;
    /**
     * Both rectangles are rebuilt while drawing; they are null until the first frame, and
     * clear_Rectf is nulled whenever the clear button is not shown.
     */
    private RectF level_Rectf;// 空气质量点击区域
    private RectF clear_Rectf;// 撤防点击区域
    private boolean isDown;
    private boolean isClear;
    private StatusColorListener colorListener;
    private OnClickListener onClickListener;

    public interface LevelOnClickListener {
        void onLevelClick();
    }

    public interface ClearOnClistener {
        void onClearClick();
    }

    public interface StatusColorListener {
        void setColor(int color);
    }

    public ArmCircleProressBar(Context context) {
        this(context, null);
    }

    public ArmCircleProressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArmCircleProressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mcontext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        police_light = BitmapFactory.decodeResource(getResources(), R.drawable.bg_call_police_light);
        police_normal = BitmapFactory.decodeResource(getResources(), R.drawable.bg_call_police_normal);
        point_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_point);
        center_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_center_bottom);
        // Sizes are converted from dp or sp once here; the bitmaps decoded above are drawn at
        // their native pixel size.
        OutCircleWidth = DisplayUtil.dp2px(mcontext, 3);
        bar_width = DisplayUtil.dp2px(mcontext, 15);
        centerTextSize = DisplayUtil.sp2px(mcontext, 50);
        centerTextWidth = DisplayUtil.dp2px(mcontext, 5);
        unitTextSize = DisplayUtil.sp2px(mcontext, 15);
        centerLevelTextSize = DisplayUtil.sp2px(mcontext, 16);
        levelTextSize = DisplayUtil.sp2px(mcontext, 10);
        levelWidth = DisplayUtil.dp2px(mcontext, 2);
        leftMargin = DisplayUtil.dp2px(mcontext, 15);
        armTextSize = DisplayUtil.dp2px(mcontext, 18);
        clearTextSize = DisplayUtil.sp2px(mcontext, 12);

    }

    /**
     * Returns early when the style is unchanged, so a first call with 0, the field's initial
     * value, leaves the four level strings null. Style 2 loads the formalin_* strings and any
     * other style the co_* strings.
     */
    public void setStyle(int style) {
        if (mStyle == style) return;
        this.mStyle = style;
        if (mStyle == 2){
            level1_text = getResources().getString(R.string.formalin_levle1);
            level2_text = getResources().getString(R.string.formalin_levle2);
            level3_text = getResources().getString(R.string.formalin_levle3);
            level4_text = getResources().getString(R.string.formalin_levle4);
        }else {
            level1_text = getResources().getString(R.string.co_levle1);
            level2_text = getResources().getString(R.string.co_levle2);
            level3_text = getResources().getString(R.string.co_levle3);
            level4_text = getResources().getString(R.string.co_levle4);
        }
        invalidate();
    }

    /**
     * Negative readings are clamped to 0 before animating.
     */
    public void setLevel_value(float level_value) {
        startAnimatorValue(level_value < 0 ? 0 : level_value, shortTime);
    }

    public void setLevel_value(float level_value, long time) {
        startAnimatorValue(level_value < 0 ? 0 : level_value, time);
    }

    /**
     * Hiding the button drops its tap area at once, so a press already on it cannot fire a clear
     * click. The message redraws, and while arming it keeps the blink loop going.
     */
    public void setIsShowMute(boolean isShowMute) {
        this.isShowMute = isShowMute;
        if (!isShowMute) {
            clear_Rectf = null;
        }
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    public boolean isArm() {
        return isArm;
    }

    /**
     * The message starts the blink loop when arm is true. When false, the handler redraws once and
     * does not reschedule, and that redraw lets drawArm remove the clear button's tap area.
     */
    public void setArm(boolean arm) {
        isArm = arm;
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    public void setIsHideArrow(boolean mIsHideArrow) {
        this.mIsHideArrow = mIsHideArrow;
        invalidate();
    }

    public void setListener(LevelOnClickListener listener) {
        this.listener = listener;
    }

    public void setColorListener(StatusColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Keeps its own copy and still registers the listener with the base View, which receives the
     * touches that land outside the gauge's own tap areas.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        super.setOnClickListener(onClickListener);
    }

    public void setClearOnClistener(ClearOnClistener clearOnClistener) {
        this.clearOnClistener = clearOnClistener;
    }

    /**
     * An equal target is ignored, so repeating a value does not restart the animation. A running
     * animator is cancelled first; its last frame stays in level_value, while the new one starts
     * from oldValue.
     */
    private void startAnimatorValue(float f, long time) {
        if (f == oldValue) return;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(oldValue, f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated value and requests a redraw, and onDraw reads
                // level_value.
                level_value = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(time);
        animator.start();
        oldValue = f;
    }

    /**
     * A down inside the center image or the visible clear button is consumed here and marks the
     * press; any other down goes to the base View. An up fires the matching listener only if it
     * lands inside that rectangle, then clears the flags; a cancel only clears them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                if (level_Rectf != null && level_Rectf.contains(downX, downY)) {
                    isDown = true;
                    return true;
                } else if (isShowMute && clear_Rectf != null && clear_Rectf.contains(downX, downY)) {
                    isDown = true;
                    isClear = true;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (level_Rectf != null && isDown && level_Rectf.contains(upX, upY)) {
                    if (listener != null) {
                        listener.onLevelClick();
                    }
                }
                if (clear_Rectf != null && isClear && clear_Rectf.contains(upX, upY)) {
                    if (clearOnClistener != null) {
                        clearOnClistener.onClearClick();
                    }
                }
                // Flags are reset on every up, and the redraw removes the pressed look.
                isDown = false;
                isClear = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                isClear = false;
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zeroing the cached center makes the next onDraw recompute the center and radius for the
        // new size.
        center_cx = 0;
        center_cy = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is cached once both center values are nonzero. A size change clears it so it
        // is recomputed. With width 400, paddingLeft 20 and paddingRight 10, center_cx = 200 + 20 -
        // 10 = 210.
        if (center_cx == 0 || center_cy == 0) {
            center_cx = getWidth() / 2 + getPaddingLeft() - getPaddingRight();
            center_cy = getHeight() / 2 + getPaddingTop() - getPaddingBottom();
            // Radius is half the smaller padded side, capped at 11/12 of the center image's larger
            // side; with a 240 px image the integer math gives 240 * 11 / 12 = 220.
            radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            if (center_bitmap != null) {
                float f = Math.max(center_bitmap.getWidth(), center_bitmap.getHeight()) * 11 / 12;
                radius = radius > f ? f : radius;
            }
        }
        // The color follows the animated value, so it shifts while an animation runs.
        int status_color = SensorLevelHelper.getPollutionColor(mStyle, level_value);

        // The gradient runs from the full color at the top to the same color with alpha 166 at the
        // bottom; arming replaces both ends with the flat armColor.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), status_color,
                DisplayUtil.withAlpha(status_color, 166), Shader.TileMode.CLAMP);
        if (isArm) {
            status_color = armColor;
            linearGradient = new LinearGradient(0, 0, 0, getHeight(), armColor, armColor, Shader.TileMode.CLAMP);
        }
        // Order sets stacking: background first, then the arcs, scale, center image and text, with
        // the arming badge on top.
        drawBackColor(canvas, linearGradient);
        drawOutCircleProgress(canvas, level_value);
        drawLevelBar(canvas);
        drawCenterBitmap(canvas);
        drawCenterText(canvas, level_value, status_color);
        drawArm(canvas);
        // The listener gets the color on every frame, including each animation and blink frame.
        if (colorListener != null) {
            colorListener.setColor(status_color);
        }
    }

    /**
     * Draws the arming badge below the gauge and, when muting is shown, a clear button. It owns
     * clear_Rectf, rebuilding it on each call and nulling it when not arming.
     */
    private void drawArm(Canvas canvas) {
        if (isArm) {
            String arm_text = mcontext.getString(R.string.now_arming);
            String clear_text = "";
            if (isShowMute) {
                clear_text = mcontext.getString(R.string.clear);
            }
            // Swaps the bitmap on every call: anything other than police_normal becomes
            // police_normal, and police_normal becomes police_light. The 200 ms handler loop turns
            // this into a blink, and any other redraw, such as an animation frame, also swaps it.
            if (current_draw != police_normal) {
                current_draw = police_normal;
            } else if (current_draw != police_light) {
                current_draw = police_light;
            }
            mPaint.setColor(Color.WHITE);
            mPaint.setShader(null);
            mPaint.setTextSize(armTextSize);
            float arm_width = mPaint.measureText(arm_text);
            mPaint.setTextSize(clearTextSize);
            float clear_width = mPaint.measureText(clear_text);
            mPaint.setTextSize(armTextSize);
            // Row width is the arm text plus the bitmap plus the clear text; the clear width is 0
            // when muting is hidden, since clear_text is then empty.
            float content_width = arm_width + current_draw.getWidth() + clear_width;
            // Places the row at the height of the arc's two ends, 45 degrees below horizontal;
            // with radius 200 the top is center_cy + 141.4.
            float top = center_cy + (float) Math.sqrt(2) / 2 * radius;
            // The bitmap sits at the left end of the centered row, pushed a further leftMargin
            // outward, while the arm text is centered on center_cx on its own.
            canvas.drawBitmap(current_draw, center_cx - content_width / 2 - leftMargin, top, mPaint);
            FontMetrics fm = mPaint.getFontMetrics();
            float descent = fm.descent;
            // The baseline is the bitmap's bottom minus the descent, so the text's lowest point
            // lines up with the bitmap's bottom.
            canvas.drawText(arm_text, center_cx - arm_width / 2,
                    current_draw.getHeight() + top - descent, mPaint);
            if (isShowMute) {
                // The clear text is right-aligned to the row and pushed leftMargin outward,
                // mirroring the bitmap. Its tap box adds 25 px on each side and 3 px above and
                // below the bitmap's height.
                float startX = center_cx + content_width / 2 - clear_width + leftMargin;
                clear_Rectf = new RectF();
                clear_Rectf.left = startX - 25;
                clear_Rectf.top = top - 3;
                clear_Rectf.right = startX + clear_width + 25;
                clear_Rectf.bottom = top + current_draw.getHeight() + 3;
                mPaint.setTextSize(clearTextSize);
                mPaint.setStrokeWidth(1.5f);
                mPaint.setStyle(Style.FILL);
                FontMetricsInt fmInt = mPaint.getFontMetricsInt();
                // Subtracting the mean of the font's top and bottom from the mean of the box's top
                // and bottom gives a baseline that centers the text vertically.
                float baseLinetext_y = (clear_Rectf.bottom + clear_Rectf.top - fmInt.bottom - fmInt.top) / 2;
                float te_w = mPaint.measureText(clear_text);
                canvas.drawText(clear_text, clear_Rectf.centerX() - te_w / 2, baseLinetext_y, mPaint);
                // The pressed state uses a stronger translucent fill than the idle state; both get
                // the same translucent outline.
                if (isClear) {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(Color.parseColor("#4dffffff"));
                    canvas.drawRoundRect(clear_Rectf, 10f, 10f, mPaint);
                    mPaint.setColor(Color.parseColor("#40ffffff"));
                    mPaint.setStyle(Style.STROKE);
                    canvas.drawRoundRect(clear_Rectf, 10f, 10f, mPaint);
                } else {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(Color.parseColor("#1fffffff"));
                    canvas.drawRoundRect(clear_Rectf, 10f, 10f, mPaint);
                    mPaint.setColor(Color.parseColor("#40ffffff"));
                    mPaint.setStyle(Style.STROKE);
                    canvas.drawRoundRect(clear_Rectf, 10f, 10f, mPaint);
                }
            }
        } else {
            // Without arming there is no clear button, so taps in its old area are ignored.
            clear_Rectf = null;
        }
    }

    /**
     * Converts an angle in degrees to a point at the given radius from the center. Screen y grows
     * downward, so angles grow clockwise, with 0 at the right and 90 at the bottom.
     */
    private float[] calcuteXY(float radius, float deg) {
        float[] result = new float[]{0, 0};
        result[0] = center_cx + (float) Math.cos(deg / 180f * Math.PI) * radius;
        result[1] = center_cy + radius * (float) Math.sin(deg / 180f * Math.PI);
        return result;
    }

    /**
     * Redraw messages run on the Looper of the thread that created the view. Removing pending
     * DRAW_WHAT messages before rescheduling collapses repeated setArm or setIsShowMute calls into
     * one loop, and the loop ends once isArm is false.
     */
    private static final int DRAW_WHAT = 1;
    /**
     * Blink interval in milliseconds.
     */
    private long DELAY_TIME = 200;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                invalidate();
                handler.removeMessages(DRAW_WHAT);
                if (isArm) {
                    handler.sendEmptyMessageDelayed(DRAW_WHAT, DELAY_TIME);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isArm) {
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending redraws so none run while the view is detached.
        handler.removeMessages(DRAW_WHAT);
        super.onDetachedFromWindow();
    }

    /**
     * 绘制响应背景颜色
     *
     * @param canvas
     */
    private void drawBackColor(Canvas canvas, LinearGradient linearGradient) {
        // Fills the whole view, padding included, using a fresh Paint so the shared mPaint's
        // settings are untouched.
        RectF rf = new RectF(0, 0, getWidth(), getHeight());
        final Paint paint = new Paint();
        paint.setShader(linearGradient);
        canvas.drawRect(rf, paint);
    }

    /**
     * 画背景圆弧
     *
     * @param canvas
     * @param level_value
     */
    private void drawOutCircleProgress(Canvas canvas, float level_value) {
        // Track and progress share one oval and start at 135 degrees, the lower left, sweeping
        // clockwise; the full track spans 270 degrees and ends at the lower right.
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(OutCircleWidth);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.circle_white));
        // 矩形
        RectF oval = new RectF();
        oval.left = center_cx - radius;
        oval.top = center_cy - radius;
        oval.right = center_cx + radius;
        oval.bottom = center_cy + radius;
        float end = 270;
        canvas.drawArc(oval, 135, end, false, mPaint);  // 绘制白色圆弧

        mPaint.setColor(Color.parseColor("#a6ffffff"));
        float value = level_value < 0 ? 0 : level_value;

        // Style 1 maps 0 to 100 onto the first 225 degrees and 100 to 1000 onto the last 45; a
        // reading of 550 gives (450 / 900) * 45 + 225 = 247.5 degrees. Above 1000 the arc is full.
        if (mStyle == 1) {
            if (value > 100 && value <= 1000) {
                end = (value - 100) / 900 * 45 + 225;
            } else if (value > 1000) {
                end = (float) (270);
            } else {
                end = value / 100 * 225;
            }
        } else {
            // Other styles map 0 to 0.12 onto the first 202.5 degrees (135 * 1.5) and 0.12 to 10
            // onto the remaining 67.5; a reading of 0.06 gives 0.06 / 0.12 * 202.5 = 101.25
            // degrees.
            if (value > 0.12 && value <= 10) {
                end = (float) (value - 0.12) / 9.88f * 67.5f + 202.5f;
            } else if (value > 10) {
                end = 270;
            } else {
                end = value / 0.12f * 135 * 1.5f;
            }
        }

        canvas.drawArc(oval, 135, end, false, mPaint);  // 根据数值绘制进度圆弧
        mPaint.setStyle(Style.FILL);
        // The marker is centered on the end of the progress arc, at 135 degrees plus the sweep.
        float[] poi_xy = calcuteXY(radius, 135 + end);
        mPaint.setColor(Color.WHITE);//原始颜色
        canvas.drawBitmap(point_bitmap, poi_xy[0] - point_bitmap.getWidth() / 2, poi_xy[1]
                - point_bitmap.getHeight() / 2, mPaint);
    }

    /**
     * 画空气质量梯度条
     *
     * @param canvas
     */
    private void drawLevelBar(Canvas canvas) {
        // 画中间背景
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(bar_width);
        mPaint.setStrokeCap(Cap.ROUND);
        // The scale band sits one and a half bar widths inside the outer track, drawn as a
        // bar_width stroke over the same 270 degrees.
        float bg_radius = radius - bar_width * 3 / 2;
        mPaint.setColor(getResources().getColor(R.color.circle_white));
        RectF bg_oval = new RectF();
        bg_oval.left = center_cx - bg_radius;
        bg_oval.top = center_cy - bg_radius;
        bg_oval.right = center_cx + bg_radius;
        bg_oval.bottom = center_cy + bg_radius;
        canvas.drawArc(bg_oval, 135, 270, false, mPaint);
        // Only styles 1 and 2 add ticks and labels to the band.
        if (mStyle == 1) {
            drawLevel(canvas);
        } else if (mStyle == 2) {
            drawLevelFormalin(canvas);
        }
    }

    /**
     * 甲醛等级
     *
     * @param canvas
     */
    private void drawLevelFormalin(Canvas canvas) {
        // The save is matched by the restore after the loop, so none of the rotations carry over
        // to the labels.
        canvas.save();
        // Rotating by -225 turns the horizontal tick right of center to 135 degrees, the start of
        // the arc. Each of the 8 steps then adds 270 / 8 = 33.75, putting ticks at 135 + n *
        // 33.75. Tick 6 lands at 135 + 202.5, the 0.12 breakpoint of the progress arc.
        canvas.rotate(-225, center_cx, center_cy);
        // 线条等级
        float level_right = center_cx + (radius - bar_width * 3 / 2) + bar_width / 2 - 4;
        float level_left = level_right - bar_width + 6;

        for (int level_number = 0; level_number < 8; level_number++) {
            if (level_number == 0 || level_number == 2 || level_number == 4 || level_number == 6) {
                mPaint.setStrokeWidth(6);
                mPaint.setColor(Color.parseColor("#e3ffffff"));
                canvas.drawLine(level_right, center_cy, level_left, center_cy, mPaint);
            } else if (level_number == 1 || level_number == 3 || level_number == 5) {
                mPaint.setStrokeWidth(6);
                mPaint.setColor(Color.parseColor("#33ffffff"));
                canvas.drawLine(level_right - 4, center_cy, level_left + 4, center_cy, mPaint);
            }
            canvas.rotate(270f / 8, center_cx, center_cy);
        }
        canvas.restore();
        drawLevelTitleFormalin(canvas);
    }

    private void drawLevelTitleFormalin(Canvas canvas) {
        mPaint.setTextSize(levelTextSize);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Style.FILL);
        // Labels follow a circle of radius radius - 2.8 * bar_width, inside the band; the path
        // begins at the circle's rightmost point, so the canvas rotation sets where the text
        // starts. Subtracting te_deg = atan((w / 2) / r) centers the text on its angle; with w =
        // 40 and r = 100 that shift is about 11.3 degrees.
        float level_titleRadius = radius - bar_width * 2.8f;

        {
            String level_text = "0";
            // The first pass steps counterclockwise from the top: n = 0 at 270 degrees (tick 4,
            // value 0.08), n = 2 at 202.5 (tick 2, value 0.04) and n = 4 at 135 (tick 0, "0"). Odd
            // n place level2_text on tick 3 and level1_text on tick 1.
            for (int level_number = 0; level_number < 5; level_number++) {
                canvas.save();
                if (level_number == 0 || level_number == 2) {
                    level_text = "" + (0.08 - 0.02 * level_number);
                } else if (level_number == 1) {
                    level_text = level2_text;
                } else if (level_number == 3) {
                    level_text = level1_text;
                } else if (level_number == 4) {
                    level_text = "0";
                }
                // 计算text的宽度
                float te_w = mPaint.measureText(level_text);
                float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
                canvas.rotate(-(90 + level_number * 270f / 8 + te_deg), center_cx, center_cy);
                Path path = new Path();
                path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
                canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
                canvas.restore();
            }
        }

        {
            String level_text = "0";
            // The second pass steps clockwise from the top. n = 0 saves and restores without
            // drawing, n = 1 puts level3_text on tick 5, n = 2 puts the computed 0.08 + 0.04 on
            // tick 6, and n = 3 puts level4_text on tick 7.
            for (int level_number = 0; level_number < 4; level_number++) {
                canvas.save();
                if (level_number == 0) {
                    canvas.restore();
                } else {
                    if (level_number == 2) {
                        level_text = "" + (0.08 + 0.02 * level_number);
                    } else if (level_number == 1) {
                        level_text = level3_text;
                    } else if (level_number == 3) {
                        level_text = level4_text;
                    }

                    float te_w = mPaint.measureText(level_text);
                    float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
                    canvas.rotate(-90 + level_number * 270f / 8 - te_deg, center_cx, center_cy);
                    Path path = new Path();
                    path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
                    canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
                    canvas.restore();
                }

            }
        }
    }

    /**
     * Style 1 scale: 11 ticks step back 22.5 degrees (225 / 10) from 0, the right, to 135 at tick
     * 10, covering the 0 to 100 part of the arc. Ticks 0, 5, 7 and 10 are long and bright, and the
     * save and restore keep the rotations away from the labels.
     */
    private void drawLevel(Canvas canvas) {
        // 线条等级
        canvas.save();
        float level_right = center_cx + (radius - bar_width * 3 / 2) + bar_width / 2 - 4;
        float level_left = level_right - bar_width + 6;
        for (int level_number = 0; level_number < 11; level_number++) {
            if (level_number == 0 || level_number == 5 || level_number == 7 || level_number == 10) {
                mPaint.setStrokeWidth(levelWidth);
                mPaint.setColor(Color.parseColor("#e3ffffff"));
                canvas.drawLine(level_right, center_cy, level_left, center_cy, mPaint);
            } else {
                mPaint.setStrokeWidth(levelWidth);
                mPaint.setColor(Color.parseColor("#33ffffff"));
                canvas.drawLine(level_right - 4, center_cy, level_left + 4, center_cy, mPaint);
            }
            canvas.rotate(-225f / 10, center_cx, center_cy);
        }
        canvas.restore();
        float level_titleRadius = radius - bar_width * 2.8f;


        // Labels 100 - n * 10 go on the long ticks only, giving 100, 50, 30 and 0. Tick 5 sits at
        // -112.5, that is 247.5 degrees, which is where the progress arc puts a reading of 50 (135
        // + 112.5).
        for (int level_number = 0; level_number < 11; level_number++) {
            if (level_number == 0 || level_number == 5 || level_number == 7 || level_number == 10) {
                // 画刻度数值
                canvas.save();
                mPaint.setTextSize(levelTextSize);
                mPaint.setStrokeWidth(2);
                mPaint.setStyle(Style.FILL);
                String level_text = "" + (100 - level_number * 10);
                // 计算text的宽度
                float te_w = mPaint.measureText(level_text);
                float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
                canvas.rotate(level_number * -225f / 10 - te_deg, center_cx, center_cy);
                Path path = new Path();
                path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
                canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
                canvas.restore();
            }
        }
        drawLevelTitle(canvas);

    }

    /**
     * Each level name is centered between two long ticks: level1_text at 168.75 degrees (a reading
     * of 15), level2_text at 225 (40), level3_text at 303.75 (75). level4_text goes at 22.5, the
     * middle of the 100 to 1000 stretch (550).
     */
    private void drawLevelTitle(Canvas canvas) {
        mPaint.setTextSize(levelTextSize);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Style.FILL);
        float level_titleRadius = radius - bar_width * 2.8f;
        {
            canvas.save();
            String level_text = level3_text;
            // 计算text的宽度
            float te_w = mPaint.measureText(level_text);
            float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
            canvas.rotate(-90 + 45 * 3f / 4 - te_deg, center_cx, center_cy);
            Path path = new Path();
            path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
            canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
            canvas.restore();
        }
        {
            canvas.save();
            String level_text = level4_text;
            // 计算text的宽度
            float te_w = mPaint.measureText(level_text);
            float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
            canvas.rotate(-90 + 45 * 5f / 2 - te_deg, center_cx, center_cy);
            Path path = new Path();
            path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
            canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
            canvas.restore();
        }
        {
            canvas.save();
            String level_text = level2_text;
            // 计算text的宽度
            float te_w = mPaint.measureText(level_text);
            float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
            canvas.rotate(-45 - te_deg - 90, center_cx, center_cy);
            Path path = new Path();
            path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
            canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
            canvas.restore();
        }
        {
            canvas.save();
            String level_text = level1_text;
            // 计算text的宽度
            float te_w = mPaint.measureText(level_text);
            float te_deg = (float) Math.toDegrees(Math.atan(te_w / 2 / level_titleRadius));
            canvas.rotate(-45 * 17f / 4 - te_deg, center_cx, center_cy);
            Path path = new Path();
            path.addCircle(center_cx, center_cy, level_titleRadius, Path.Direction.CW);
            canvas.drawTextOnPath(level_text, path, 0, 0, mPaint);
            canvas.restore();
        }
    }

    /**
     * 画圆心图片
     *
     * @param canvas
     */
    private void drawCenterBitmap(Canvas canvas) {
        // Sets level_Rectf to the image's bounds on each draw, so the level tap area matches the
        // image; with no image the area stays null and level taps never fire.
        if (center_bitmap != null) {
            mPaint.setColor(Color.BLACK);
            float center_bitmap_w = center_bitmap.getWidth();
            float center_bitmap_h = center_bitmap.getHeight();
            canvas.drawBitmap(center_bitmap, center_cx - center_bitmap_w / 2, center_cy - center_bitmap_h / 2, mPaint);
            level_Rectf = new RectF(center_cx - center_bitmap_w / 2, center_cy - center_bitmap_h / 2,
                    center_cx + center_bitmap_w / 2, center_cy + center_bitmap_h / 2);
        }
    }

    /**
     * 画里面的文字
     *
     * @param canvas
     * @param level_value
     */
    @SuppressWarnings("deprecation")
    private void drawCenterText(Canvas canvas, float level_value, int color) {
        mPaint.setStrokeWidth(centerTextWidth);
        mPaint.setTextSize(centerTextSize);
        mPaint.setColor(color);
        mPaint.setStyle(Style.FILL);

        Rect rectf = new Rect();
        rectf.left = getPaddingLeft();
        rectf.top = getPaddingTop();
        rectf.right = getWidth() - getPaddingRight();
        rectf.bottom = getHeight() - getPaddingBottom();
        FontMetricsInt fmInt = mPaint.getFontMetricsInt();
        // Centers the number vertically in the padded area, then shifts it by half the difference
        // between the top and bottom padding.
        int baseLinetext_y = (rectf.bottom + rectf.top - fmInt.bottom - fmInt.top - getPaddingBottom() + getPaddingTop()) / 2;

        String level_text = "";
        // Style 1 shows the whole-number part. Other styles truncate to two decimals, so 0.456
        // gives (int) 45.6 = 45 and 45 / 100.0 = 0.45.
        if (mStyle == 1) {
            level_text = "" + (int) level_value;
        } else {
            int value = (int) (level_value * 100);
            level_text = "" + (double) value / 100;
        }

        level_text = deleteEndZero(level_text);

        float te_w = mPaint.measureText(level_text);
        canvas.drawText(level_text, rectf.centerX() - te_w / 2, baseLinetext_y, mPaint);

        mPaint.setTextSize(unitTextSize);
        // te_h comes from the large number font measured earlier, so the unit sits 2/3 of the
        // number's height above its baseline and the level text half of it below.
        int te_h = fmInt.bottom - fmInt.top;
        String dw;
        if (mStyle == 1) {
            dw = "ppm";
        } else {
            dw = "mg/m³";
        }
        float dw_w = mPaint.measureText(dw);
        canvas.drawText(dw, rectf.centerX() - dw_w / 2, baseLinetext_y - 2f * te_h / 3, mPaint);

        mPaint.setTextSize(centerLevelTextSize);

        // The level line shows the helper's description for this value plus an optional arrow;
        // when there is no level, nothing is drawn.
        SensorLevel sensorLevel = SensorLevelHelper.getSensorLevel(mStyle, (double) level_value);
        if (sensorLevel != null) {
            level_text = sensorLevel.getLevelDesc() + (mIsHideArrow ? "" : ">");
            float level_text_w = mPaint.measureText(level_text);
            canvas.drawText(level_text, rectf.centerX() - level_text_w / 2, baseLinetext_y
                    + 1f * te_h / 2, mPaint);
        }
    }

    /**
     * Cuts everything after the second decimal, then strips trailing zeros and a bare dot, so
     * "2.00" becomes "2.0", then "2.", then "2", and "1.50" becomes "1.5". Text without a dot is
     * returned unchanged.
     */
    private String deleteEndZero(String level_text) {
        if (!level_text.contains(".")) {
            return level_text;
        }
        int indexOf = level_text.indexOf(".");
        if (level_text.length() > indexOf + 3) {
            level_text = level_text.substring(0, indexOf + 3);
        }
        if (level_text.endsWith("0")) {
            level_text = level_text.substring(0, level_text.length() - 1);
            if (level_text.endsWith("0")) {
                return deleteEndZero(level_text);
            } else if (level_text.endsWith(".")) {
                return level_text.substring(0, level_text.length() - 1);
            }
            return level_text;
        }
        return level_text;
    }

}
