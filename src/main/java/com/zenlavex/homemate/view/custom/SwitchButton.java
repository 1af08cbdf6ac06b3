package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips the switch while
 * click-change-state is on (the default), then reports the switch's state to the listener: the new
 * one, or with click-change-state off the unchanged one, which the owner flips with setIsOn(!isOn).
 */
public class SwitchButton extends View implements View.OnClickListener, Checkable {

    public interface OnSwitchButtonOnOffListener {
        void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOn;
    private boolean clickChangeState = true;
    private OnSwitchButtonOnOffListener onSwitchButtonOnOffListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSwitchButtonOnOffListener(OnSwitchButtonOnOffListener listener) {
        this.onSwitchButtonOnOffListener = listener;
    }

    /**
     * false: a tap leaves the switch as it is and reports that state; the owner sets it with setIsOn.
     */
    public void setClickChangeState(boolean clickChangeState) {
        this.clickChangeState = clickChangeState;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setIsOn(boolean isOn) {
        setIsOn(isOn, false);
    }

    /**
     * @param redraw redraws even when the state is unchanged
     */
    public void setIsOn(boolean isOn, boolean redraw) {
        if (this.isOn != isOn || redraw) {
            this.isOn = isOn;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return isOn;
    }

    @Override
    public void setChecked(boolean checked) {
        setIsOn(checked);
    }

    @Override
    public void toggle() {
        setIsOn(!isOn);
    }

    @Override
    public void onClick(View v) {
        if (clickChangeState) {
            setIsOn(!isOn);
        }
        if (onSwitchButtonOnOffListener != null) {
            onSwitchButtonOnOffListener.onSwitchButtonOnOff(this, v, isOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = isOn ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, paint);
    }
}
