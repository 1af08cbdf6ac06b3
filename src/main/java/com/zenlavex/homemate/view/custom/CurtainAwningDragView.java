/*
 * Draws an awning that slides along a diagonal between a fully retracted and a fully extended
 * position, either dragged by touch or moved to a progress value from 0 to 100. The position lives
 * in touchY, a y coordinate between minY (progress 100) and the view height (progress 0). onDraw
 * turns touchY into an offset for a bitmap mesh drawn between a background and a foreground
 * bitmap. All redraws go through a Handler: one message type only invalidates, the other moves
 * touchY toward the target disY in steps and reposts itself every intervalTime milliseconds until
 * it arrives. A finished drag reports its progress through OnProgressChangedListener.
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

import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

/**
 * 遮阳帘
 */
public class CurtainAwningDragView extends LinearLayout {
    private Context mContext;
    private Bitmap bitmap;
    private Bitmap bitmapDrawable;
    private Bitmap crodDrawable;
    private float touchX;
    private float touchY;

    private Paint paint;
    private int width;
    private int height;

    /**
     * 立即刷新
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    /**
     * 动画刷新
     */
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * 滑动达到的最低点Y结束滑动动画
     */
    private float minY;
    /**
     * 动画总时长
     */
    private final int MAX_TIME = 6000;

    /**
     * Mesh grid size for drawBitmapMesh: 30 columns by 10 rows, which gives 31 by 11 vertices.
     */
    private int bitmapWidth = 30;
    private int bitmapHeight = 10;
    /**
     * 当前点Y距离最高点的距离
     */
    private float currentY = 0;
    /**
     * 最终点与当前点的距离进行动画需要的时长
     */
    private float animTime = 0;
    /**
     * 每个间隔需要的时间
     */
    private float intervalTime = 20;
    /**
     * 单次刷新减少的Y方向的距离
     */
    private float intervalY;
    /**
     * Turns true on touch-up or touch-cancel, which is when onTouchEvent works out progress and
     * notifies the listener.
     */
    private boolean isTouchFinish = true;
    private int progress;
    private float disY;
    private boolean isTouchAnim = false;
    /**
     * Set when setProgress runs before the view has a height; onMeasure then replays the stored
     * progress.
     */
    private boolean progressPending = false;

    public CurtainAwningDragView(Context context) {
        this(context, null);
    }

    public CurtainAwningDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainAwningDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Starts with the large bitmap set; setIsBig can swap in the small one.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_1);
        crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_2);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height come straight from the measure spec sizes, and minY is recomputed on
        // every measure pass.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The highest allowed y is the height divided by 1.7: a height of 340 gives a minY of 200,
        // so touchY travels over 140 px.
        minY = height / 1.7f;
        // Replays a progress stored while the height was 0, without animation, once a real height
        // is known.
        if (progressPending && height > 0) {
            progressPending = false;
            setProgress(progress, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is disabled nothing changes, but the method still returns true, so the
        // view consumes every touch event.
        if (isTouchAnim) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any queued animation steps so the finger alone sets the
                    // position.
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
            // Keeps the drag between minY (fully extended) and height (fully retracted).
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY = touchY;
            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    // Maps touchY back to progress: with height 340 and minY 200, touchY 270 gives
                    // 100 - 70 * 100 / 140 = 50. Progress is stored and reported only when a
                    // listener is set.
                    progress = (int) ((100.0f - (touchY - minY) * 100.0f / (height - minY)));
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }
            immediatelyRefresh();
        }
        return true;
    }

    /**
     * 立即刷新
     */
    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            // Removing a pending refresh first keeps at most one refresh message queued.
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 动画刷新
     */
    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            // Removing queued steps before sending restarts the animation chain toward the new
            // disY, so two chains never run at the same time.
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the background bitmap, then the mesh-shifted awning, then the foreground bitmap on
        // top.
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);
        // drawBitmapMesh needs (meshWidth + 1) * (meshHeight + 1) x/y pairs: 31 * 11 * 2 = 682
        // floats.
        float[] verts = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];

        // Only the upper bound is enforced here; touchY is copied to currentY so the next
        // setProgress measures its travel from the position last drawn.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;

        // 按当前位置整体平移网格顶点
        int i = 0;
        for (int y = 0; y <= bitmapHeight; y++) {
            // height / bitmapHeight is float division: height 345 gives a row step of 34.5.
            float fy = (float) height / bitmapHeight * y;
            for (int x = 0; x <= bitmapWidth; x++) {
                float fx = (float) width / bitmapWidth * x;
                // Every vertex is shifted by the same amount, so the bitmap moves without bending:
                // at touchY = height there is no shift, and with height 340 and minY 200 full
                // extension moves it 140 px up and 50 px left.
                verts[i * 2 + 0] = fx - (height - touchY) / 2.8f;
                verts[i * 2 + 1] = fy - (height - touchY);
                i += 1;
            }
        }
        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, verts, 0, null, 0, null);
        canvas.drawBitmap(crodDrawable, 0, 0, paint);
    }


    private OnProgressChangedListener onProgressChangedListener;


    /**
     * Swaps all three bitmaps and the background between the small and large resource sets, then
     * redraws; the current touchY is kept.
     */
    public void setIsBig(boolean isBig) {
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_1_small);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_2_small);
            setBackgroundResource(R.drawable.curtain_awning_background_small);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_1);
            crodDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_2);
            setBackgroundResource(R.drawable.curtain_awning_background);
        }
        invalidate();
    }

    /**
     * Only enables or disables dragging; programmatic setProgress works either way.
     */
    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    /**
     * 设置当前Y坐标
     *
     * @param progress 0~100
     */
    public void setProgress(int progress, boolean anim) {
        // Inverse of the mapping in onTouchEvent: with height 340 and minY 200, progress 50 gives
        // 0.5 * 140 + 200 = 270, and progress 100 gives minY.
        disY = (int) (0.01 * (100 - progress) * (height - minY)) + minY;
        // Without a height the target cannot be placed yet, so the progress is stored for
        // onMeasure to replay.
        if (height == 0) {
            this.progress = progress;
            progressPending = true;
        }

        Logger2.getSmagretLogger().logDebug("setProgress:" + progress + "disY:" + disY);
        if (anim) {
            // A full 0 to 100 move takes MAX_TIME: with a travel of 140, moving 70 px takes 3000
            // ms.
            animTime = (MAX_TIME * Math.abs(disY - currentY) / (height - minY));//根据总动画时间和总的Y方向移动距离算出此次动画的时间
            // A move shorter than one frame interval is done in a single step.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - currentY);
            } else {
                // This reduces to distance * intervalTime / animTime: 70 px over 3000 ms gives
                // about 0.47 px per 20 ms step, about 150 steps.
                intervalY = 0.1f * Math.abs(disY - currentY) * 10 / (animTime / intervalTime);//间隔帧需要移动的距离
            }
            animRefresh();
        } else {
            touchY = disY;
            immediatelyRefresh();
        }
    }

    public void stopProgress() {
        // Removing the queued step ends the chain, so touchY stays at the last step and the
        // curtain freezes there.
        if (handler != null && handler.hasMessages(WHAT_ANIM_REFRESH)) {
            handler.removeMessages(WHAT_ANIM_REFRESH);
        }
    }

    /**
     * Uses the same method names as the roller view's interface; only onRollerProgressFinish is
     * called in this view, after a drag ends.
     */
    public interface OnProgressChangedListener {
        /**
         * 滑动中
         */
        void onRollerProgressChanged(int progress);

        /**
         * 滑动结束
         */
        void onRollerProgressFinish(int progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    /**
     * Created during instance initialisation with no explicit Looper, so messages run on the
     * thread that built the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH:
                    invalidate();
                    break;
                case WHAT_ANIM_REFRESH:
                    // Moves touchY one intervalY toward disY, clamping so it never overshoots,
                    // then schedules the next step; once touchY equals disY no message is posted
                    // and the chain ends.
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
                        Message nextMessage = Message.obtain();
                        nextMessage.what = WHAT_ANIM_REFRESH;
                        // Reposting every intervalTime milliseconds makes the animation about 50
                        // steps per second.
                        handler.sendMessageDelayed(nextMessage, (long) intervalTime);
                        invalidate();
                    }
                    break;
            }
            return false;
        }
    });
}
