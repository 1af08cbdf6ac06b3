/*
 * Draws three stacked bitmaps, with the middle one shifted vertically by a position that maps onto
 * a 0–100 progress. The position is held in touchY, which runs from minY (progress 100) down to
 * the view height (progress 0). It is set directly by dragging when touch is enabled, or moved by
 * setProgress either at once or in timed steps. Both routes go through a Handler: one message type
 * only invalidates, and the other moves touchY toward the target disY and reposts itself every
 * intervalTime ms until it arrives. Positions mean nothing until onMeasure has supplied height and
 * minY.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.smarthome.gynoid.R;

/**
 * 随风飘舞view
 */
public class CurtainWindProtectionView extends LinearLayout {

    private Context mContext;
    private Paint paint;
    /**
     * Base layer, drawn first at the origin; setIsBig swaps all three bitmaps and the background
     * between the full-size and small resource sets.
     */
    private Bitmap bitmapDrawable;
    /**
     * Layer drawn at y = touchY - height, so it sits at the origin when touchY equals height and
     * is pulled up by height - minY at the top limit.
     */
    private Bitmap bitmap;
    /**
     * Drawn last, at the origin, over both other layers.
     */
    private Bitmap crodDrawable;

    private int width;
    private int height;

    /**
     * 立即刷新的信号
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    /**
     * 动画刷新的信号
     */
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * 窗帘从全开或全关完全展开或关闭的最长时间,6.0 * 1000毫秒等6秒
     */
    private final int MAX_TIME = 6 * 1000;

    private int bitmapWidth = 2;
    private int bitmapHeight = 10;

    /**
     * 目标位置与当前点击的位置
     */
    private float disY;
    /**
     * The position onDraw uses, set from touch coordinates, by setProgress, or step by step by the
     * animation message.
     */
    private float touchY;
    private float touchX;
    /**
     * 当前绘制的位置
     */
    private float currentY = 0;
    /**
     * Last progress computed when the finger lifts, or the value setProgress keeps until the view
     * has a height.
     */
    private int progress;
    /**
     * 手指是否已抬起
     */
    private boolean isTouchFinish = true;

    /**
     * 点击的时候是否显示动画
     */
    private boolean isTouchAnim = false;

    private Handler handler;
    /**
     * 动画时长 = |disY - currentY| / (height - minY) * MAX_TIME
     */
    private float animTime = 0;
    /**
     * 每次动画刷新移动的距离
     */
    private float intervalY;
    /**
     * Delay in milliseconds between animation steps; animTime divided by it gives the number of
     * steps.
     */
    private float intervalTime = 20;
    /**
     * Top limit for touchY, set in onMeasure to height / 5.6 when isBig and to height / 5.0
     * otherwise.
     */
    private float minY;
    private boolean isBig;
    /**
     * Set when setProgress runs before measurement, so that onMeasure reapplies the stored
     * progress without animation.
     */
    private boolean progressPending = false;
    private OnProgressChangedListener onProgressChangedListener;

    public CurtainWindProtectionView(Context context) {
        this(context, null);
    }

    public CurtainWindProtectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainWindProtectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created without a Looper argument, so messages are handled on the looper of the thread
        // that constructs the view.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_IMMEDIATELY_REFRESH:
                        invalidate();
                        break;

                    case WHAT_ANIM_REFRESH:
                        // Each step moves touchY by intervalY toward disY, clamping so it never
                        // overshoots, then posts the next step; once touchY equals disY no message
                        // is posted and the loop ends. Example: touchY 560, disY 330 and intervalY
                        // about 1.53 reach 330 after about 150 steps of 20 ms.
                        if (Math.abs(disY - touchY) > 0) {
                            if (disY > touchY) {
                                touchY += intervalY;
                                if (touchY > disY) {
                                    touchY = disY;
                                }
                            }
                            if (disY < touchY) {
                                touchY -= intervalY;
                                if (touchY < disY) {
                                    touchY = disY;
                                }
                            }
                            Message message = Message.obtain();
                            message.what = WHAT_ANIM_REFRESH;
                            handler.sendMessageDelayed(message, (long) intervalTime);
                            invalidate();
                        }
                        break;
                }
                return false;
            }
        });
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_1);
        crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example with height 560: a big view gets minY 100, a small one 112.
        if (isBig) {
            minY = height / (float) (3.5 * 1.6);
        } else {
            minY = height / (float) (3.5 * 1.6 - 0.6);
        }
        // Reapplies a progress given before the view had a height, since disY can only be worked
        // out once height and minY are known.
        if (progressPending && height > 0) {
            progressPending = false;
            setProgress(progress, false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isTouchAnim) {
            //提示：MotionEvent.getAction返回的仅仅是一个触屏动作值，如down、up、move等，
            // 而实际使用的时候，常需要对应的处理多点触屏事件，因此就需要下一个新的动作值，即MotionEvent.getActionMasked();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Cancels any running setProgress animation so it does not keep moving touchY
                    // while the finger drags it.
                    stopProgress();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
            }
            // Keeps the drag inside minY..height, the same range that setProgress maps progress
            // 100..0 onto.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY = touchY;
            // Progress is computed and reported only on release or cancel, and only when a
            // listener is set. With height 560, minY 100 and touchY 330 it gives 100 - 23000 / 460
            // = 50.
            if (isTouchFinish && (onProgressChangedListener != null)) {
                progress = (int) (100.0F
                        - ((touchY - minY) * 100.0F) / (height - minY));
                onProgressChangedListener.onRollerProgressFinish(progress);
            }
            immediatelyRefresh();
        }
        // Returns true for every event, even when touch is disabled, so this view always consumes
        // its touches.
        return true;
    }


    /**
     * 通知立即刷新
     */
    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            // Dropping a queued refresh first leaves at most one pending, since each refresh only
            // invalidates.
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 通知动画进度刷新
     */
    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            // Removing a queued step before sending restarts the chain, so two step loops never
            // run at once and a new target takes effect at the next step.
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);
        // Clamps only the lower bound. currentY is kept equal to the drawn position so that the
        // next animated setProgress measures its distance from here.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;
        canvas.drawBitmap(bitmap, 0, -(height - touchY), paint);

        canvas.drawBitmap(crodDrawable, 0, 0, paint);
    }

    public void setIsBig(boolean isBig) {
        this.isBig = isBig;
        // Only the bitmaps and background change here; minY depends on isBig but is recomputed
        // only at the next onMeasure.
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_1_small);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_2_small);
            setBackgroundResource(R.drawable.wind_4_small);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_1);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.wind_2);
            setBackgroundResource(R.drawable.wind_4);
        }
        invalidate();
    }


    public void setTouchAnim(boolean touchAnim) {
        isTouchAnim = touchAnim;
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     * @param showAnim 是否显示动画
     */
    public void setProgress(int progress, boolean showAnim) {
        // Maps progress 100 to minY and 0 to height; e.g. height 560, minY 100, progress 50 gives
        // 230 + 100 = 330. Before onMeasure height and minY are 0, so the progress is applied
        // again once the view is measured.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        if (height == 0) {
            this.progress = progress;
            progressPending = true;
        }
        if (showAnim) {
            // The duration scales with distance so that a full sweep of height - minY takes
            // MAX_TIME. With height 560, minY 100, currentY 560 and disY 330: 6000 * 230 / 460 =
            // 3000 ms.
            animTime = (MAX_TIME * Math.abs(disY - currentY)) / (height - minY);
            // Under one step's time the move is done in a single step. Otherwise the distance is
            // split over animTime / intervalTime steps, here 230 / 150 ≈ 1.53 px each, since 0.1F
            // * 10.0F multiply to 1.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - currentY);
            } else {
                intervalY = Math.abs(disY - currentY) * 0.1F * 10.0F
                        / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // Without animation the position jumps to the target and one redraw is queued; a step
            // loop that is already running stops at its next step, because touchY now equals disY.
            touchY = disY;
            immediatelyRefresh();
        }
    }

    /**
     * Removing the pending step ends the animation, because each step is what posts the next one;
     * touchY stays where it stopped.
     */
    public void stopProgress() {
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * onRollerProgressFinish is called from onTouchEvent when the finger lifts or the gesture is
     * cancelled, with the progress computed there.
     */
    public interface OnProgressChangedListener {

        void onRollerProgressChanged(int progress);

        void onRollerProgressFinish(int progress);

    }
}
