/*
 * Animates a curtain icon as a Drawable by showing one bitmap at a time from a list decoded from
 * resource ids, centred on the given width. setStatusFlag turns a move between OPEN, STOP and
 * CLOSE into a start frame, a target frame and a direction. A Handler then shows a frame, calls
 * invalidateSelf and steps the index every 100 ms until it passes the target. The last frame
 * stands for OPEN, the middle one for STOP and index 0 for CLOSE.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AlloneProCurtainView extends Drawable {
    private Paint mPaint;

    public static final int OPEN = -1;
    public static final int STOP = 0;
    public static final int CLOSE = 1;

    private float mScreenWidth;

    private Bitmap targetBitmap;
    private List<Bitmap> stateBitmap = new ArrayList<>();
    /**
     * Defaults to 0, which equals STOP, so the first OPEN or CLOSE call starts from the middle
     * frame.
     */
    private int mCurrentFlag;

    private int targetIndex;
    private int mCurrentIndex;
    private boolean isIncrease;

    public AlloneProCurtainView(Context context, int w, List<Integer> stateIds) {
        init(context);
        mScreenWidth = w;
        if (stateIds != null) {

            int sizes = stateIds.size();
            stateBitmap.clear();
            for (int i = 0; i < sizes; i++) {
                Bitmap bt = BitmapFactory.decodeResource(context.getResources(), stateIds.get(i));
                // Ids that fail to decode are dropped, so indexes refer to the decoded list, which
                // may be shorter than stateIds.
                if (bt != null) {
                    stateBitmap.add(bt);
                }
            }
            // With 5 frames both start at index 2: the first message draws frame 2, steps to 1,
            // and since 1 < 2 schedules nothing more.
            mCurrentIndex = stateBitmap.size() / 2;
            targetIndex = stateBitmap.size() / 2;
            isIncrease = false;
            // The handler field initializer runs before this constructor body, so handler is
            // already non-null here.
            handler.sendEmptyMessage(1);
        }

    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

    }

    public void setStatusFlag(int flag) {
        // Repeating the current flag neither restarts nor reverses the animation.
        if (flag == mCurrentFlag) return;

        switch (flag) {
            case OPEN: {

                if (mCurrentFlag == STOP) {
                    // From STOP with 5 frames, the index starts at 2 with target 4 and rises, so
                    // frames 2, 3 and 4 are shown; index 5 is then clamped to 4 and the chain
                    // ends.
                    mCurrentIndex = stateBitmap.size() / 2;
                    targetIndex = stateBitmap.size() - 1;
                } else if (mCurrentFlag == CLOSE) {
                    mCurrentIndex = 0;
                    targetIndex = stateBitmap.size() - 1;
                }
                isIncrease = true;
            }
            break;
            case STOP: {

                if (mCurrentFlag == OPEN) {
                    mCurrentIndex = stateBitmap.size() - 1;
                    targetIndex = stateBitmap.size() / 2;
                    isIncrease = false;
                } else if (mCurrentFlag == CLOSE) {
                    // The index rises from 0 to the middle frame, for example frames 0, 1 and 2 of
                    // 5, and is left at 3 because only overshooting the end of the list is
                    // clamped.
                    mCurrentIndex = 0;
                    targetIndex = stateBitmap.size() / 2;
                    isIncrease = true;
                }
            }
            break;
            case CLOSE: {

                if (mCurrentFlag == OPEN) {
                    mCurrentIndex = stateBitmap.size() - 1;
                    targetIndex = 0;
                    isIncrease = false;
                } else if (mCurrentFlag == STOP) {
                    mCurrentIndex = stateBitmap.size() / 2;
                    targetIndex = 0;
                    isIncrease = false;
                }
            }
            break;


        }

        mCurrentFlag = flag;
        // Dropping pending steps keeps the previous animation chain from interleaving with the new
        // one.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        if (targetBitmap != null) {
            // The left edge is half the width minus half the bitmap width (integer division), and
            // the top is fixed at 50 px.
            canvas.drawBitmap(targetBitmap, (mScreenWidth / 2) - targetBitmap.getWidth() / 2, 50, mPaint);
        }

    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }


    // Shows one frame per message and steps toward targetIndex every 100 ms
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // With an empty list no frame is shown and no step is scheduled.
            if (msg.what == 1 && !stateBitmap.isEmpty()) {

                // The frame is drawn before the index moves, so the target frame itself is still
                // shown once.
                targetBitmap = stateBitmap.get(mCurrentIndex);
                invalidateSelf();
                if (isIncrease) {
                    mCurrentIndex++;
                    if (mCurrentIndex > stateBitmap.size() - 1) {
                        mCurrentIndex = stateBitmap.size() - 1;
                    } else if (mCurrentIndex <= targetIndex) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else {
                    mCurrentIndex--;
                    if (mCurrentIndex < 0) {
                        mCurrentIndex = 0;
                    } else if (mCurrentIndex >= targetIndex) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        }
    };

}
