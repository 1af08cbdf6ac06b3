/*
 * Hosts one curtain animation at a time inside the inflated container ll_root, choosing which drag
 * view to build from a numeric curtain type. setCurtainStyle must run first: it creates the child
 * view for the type, registers this view as its progress listener and replaces whatever was in the
 * container. The other public methods dispatch on mCurtainType to that child. setProgress snaps
 * values near the ends to 0 or 100 and defers the call through the child's message queue. Progress
 * callbacks from the halves, roller and awning children are forwarded to a single
 * OnProgressChangedListener.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.smarthome.gynoid.R;

/**
 * Implements every child view's listener interface so that any child built in setCurtainStyle can
 * report back to this one object.
 */
public class CurtainAnimView extends LinearLayout implements View.OnClickListener, Curtain2HalvesDragView.OnProgressChangedListener, CurtainAwningDragView.OnProgressChangedListener, CurtainRollerDragView.OnProgressChangedListener, CurtainRollerShutterView.OnProgressChangedListener, CurtainWindProtectionView.OnProgressChangedListener {
    private Context mContext;

    /**
     * Container from the inflated layout; it holds at most one curtain child, because every branch
     * of setCurtainStyle clears it first.
     */
    private LinearLayout ll_root;

    /**
     * Each value selects a branch in setCurtainStyle; SCREEN_TYPE reuses the roller view, and
     * OTHER_TYPE or any value not listed here leaves the container empty.
     */
    public static final int HALVES_TYPE = 0;
    public static final int ROLLER_TYPE = 1;
    public static final int SCREEN_TYPE = 2;
    public static final int AWNING_TYPE = 3;
    public static final int WIND_TYPE = 4;
    public static final int SHUTTER_TYPE = 5;
    public static final int OTHER_TYPE = 10;

    /**
     * Defaults to HALVES_TYPE, but curtain2HalvesAnimView stays null until setCurtainStyle builds
     * it, so calling the dispatch methods before that dereferences null.
     */
    public int mCurtainType = 0;//0:半开窗帘 1:卷筒窗帘 2:纱帘 3：遮阳帘 4：挡风帘 5:卷帘
    private boolean mIsBig = false;

    /**
     * Only the field for the current type is assigned on each setCurtainStyle call; fields from
     * earlier types keep their old reference after the view is removed from the container.
     */
    private Curtain2HalvesDragView curtain2HalvesAnimView;
    private CurtainRollerDragView curtainRollerAnimView;
    private CurtainAwningDragView curtainAwningDragView;
    private CurtainWindProtectionView curtainWindProtectionView;
    private CurtainRollerShutterView curtainRollerShutterView;

    public CurtainAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // Inflating with attachToRoot true adds the layout under this view, so findViewById on the
        // next line can locate ll_root inside it.
        LayoutInflater.from(context).inflate(R.layout.curtain_anim_view, this, true);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        initView();
    }

    private void initView() {

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 初始化窗帘样式
     *
     * @param curtainType 0:半开窗帘 1:卷筒窗帘 2:纱帘 3：遮阳帘 4：挡风帘 5:卷帘
     */
    public void setCurtainStyle(int curtainType) {
        // The stored type drives every later dispatch, so it must match the child view added
        // below; each call builds a new child rather than reusing an existing one.
        mCurtainType = curtainType;
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView = new Curtain2HalvesDragView(mContext);
            curtain2HalvesAnimView.setOnProgressChangedListener(this);
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            curtain2HalvesAnimView.setLayoutParams(layoutParam);
            // Clearing before adding keeps the container at a single child when the style is
            // changed or set twice.
            ll_root.removeAllViews();
            ll_root.addView(curtain2HalvesAnimView);
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView = new CurtainRollerDragView(mContext);
            curtainRollerAnimView.setOnProgressChangedListener(this);
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            curtainRollerAnimView.setLayoutParams(layoutParam);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerAnimView);
        } else if (mCurtainType == SCREEN_TYPE) {
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            curtainRollerAnimView = new CurtainRollerDragView(mContext);
            curtainRollerAnimView.setOnProgressChangedListener(this);
            curtainRollerAnimView.setLayoutParams(layoutParam);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerAnimView);
        } else if (mCurtainType == AWNING_TYPE) {
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            curtainAwningDragView = new CurtainAwningDragView(mContext);
            curtainAwningDragView.setOnProgressChangedListener(this);
            curtainAwningDragView.setLayoutParams(layoutParam);
            ll_root.removeAllViews();
            ll_root.addView(curtainAwningDragView);
        } else if (mCurtainType == WIND_TYPE) {
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            curtainWindProtectionView = new CurtainWindProtectionView(mContext);
            curtainWindProtectionView.setOnProgressChangedListener(this);
            curtainWindProtectionView.setLayoutParams(layoutParam);
            ll_root.removeAllViews();
            ll_root.addView(curtainWindProtectionView);
        } else if (mCurtainType == SHUTTER_TYPE) {
            LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            curtainRollerShutterView = new CurtainRollerShutterView(mContext);
            curtainRollerShutterView.setOnProgressChangedListener(this);
            curtainRollerShutterView.setLayoutParams(layoutParam);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerShutterView);
        } else {
            // No branch matched, so the container is emptied and the dispatch methods below fall
            // through without doing anything for this type.
            ll_root.removeAllViews();
        }
    }

    /**
     * 设置是否可手动拖动调节
     */
    public void setTouchAnim(boolean isTouchAnim) {
        // Forwards the drag-enable flag to the current child; it has no effect for types outside 0
        // to 5.
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.setTouchAnim(isTouchAnim);
        }
    }

    /**
     * 初始状态
     */
    public void initAnimView(boolean isBig, boolean isLeftOrRight) {
        // isLeftOrRight is passed only to the roller (types 1 and 2) and shutter views; the
        // halves, awning and wind views take just the size flag.
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.setIsBig(isBig);
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView.setIsBig(isBig, isLeftOrRight);
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.setIsBig(isBig, isLeftOrRight);
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.setIsBig(isBig);
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.setIsBig(isBig);
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.setIsBig(isBig, isLeftOrRight);
        }
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(final int progress, final boolean anim) {
        // Each branch posts to the child so the call runs from that view's message queue rather
        // than immediately, then snaps values within 2 of either end: 99 becomes 100, 1 becomes 0,
        // and 97 is passed through unchanged.
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtain2HalvesAnimView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtain2HalvesAnimView.setProgress(0, anim);
                    } else {
                        curtain2HalvesAnimView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainAwningDragView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainAwningDragView.setProgress(0, anim);
                    } else {
                        curtainAwningDragView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainWindProtectionView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainWindProtectionView.setProgress(0, anim);
                    } else {
                        curtainWindProtectionView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainRollerShutterView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainRollerShutterView.setProgress(0, anim);
                    } else {
                        curtainRollerShutterView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == ROLLER_TYPE || mCurtainType == SCREEN_TYPE) {
            // Roller and screen types share one branch because both use curtainRollerAnimView.
            curtainRollerAnimView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainRollerAnimView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainRollerAnimView.setProgress(0, anim);
                    } else {
                        curtainRollerAnimView.setProgress(progress, anim);
                    }
                }
            });
        }
    }

    /**
     * 停止自动滑动
     */
    public void stopProgress() {
        // Stops an automatic move in the current child; the awning child does this by removing its
        // queued animation steps, which leaves the curtain where it was last drawn.
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.stopProgress();
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView.stopProgress();
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.stopProgress();
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.stopProgress();
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.stopProgress();
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.stopProgress();
        }
    }

    /**
     * Listener for whoever hosts this view: onProgressChanged for intermediate positions and
     * onProgressFinish for the final position, both in the 0 to 100 range the children report.
     */
    public interface OnProgressChangedListener {
        /**
         * 滑动中
         */
        void onProgressChanged(int progress);

        /**
         * 滑动结束
         */
        void onProgressFinish(int progress);
    }

    private OnProgressChangedListener onProgressChangedListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    /**
     * Forwards the halves child's in-progress position unchanged.
     */
    @Override
    public void onHalvesProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    /**
     * Forwards the halves child's final position unchanged.
     */
    @Override
    public void onHalvesProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(progress);
        }
    }

    /**
     * CurtainAwningDragView's listener interface declares the same onRoller methods as the roller
     * view, so this single implementation receives callbacks from both children.
     */
    @Override
    public void onRollerProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    /**
     * The awning view calls this from its touch-up and touch-cancel handling, so both awning and
     * roller final positions arrive here.
     */
    @Override
    public void onRollerProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(progress);
        }
    }
}
