package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.StringListHolder;

/**
 * Key of an infrared remote page. It carries the key's function id (fid; a layout gives it as a
 * numeric android:tag), the code to send (controlData: frequency and pulses) and, on the learn
 * pages, the learned code (kkIr). A key without code (not matched / not learned) is drawn faded,
 * except while learning, when every key can be tapped to learn it.
 */
public class IrKeyButton extends Button {

    private static final float FADED_ALPHA = 0.4f;

    private int fid;
    private StringListHolder controlData;
    private boolean matched = true;
    private boolean learned = false;
    private boolean startLearn = false;
    private KKIr kkIr;

    public IrKeyButton(Context context) {
        this(context, null);
    }

    public IrKeyButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public IrKeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object tag = getTag();
        if (tag != null) {
            try {
                fid = Integer.parseInt(tag.toString().trim());
            } catch (NumberFormatException e) {
                fid = 0;
            }
        }
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public StringListHolder getControlData() {
        return controlData;
    }

    public void setControlData(StringListHolder controlData) {
        this.controlData = controlData;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
        updateAlpha();
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
        // A learned key can be sent like a matched one.
        this.matched = learned;
        updateAlpha();
    }

    public void setStartLearn(boolean startLearn) {
        this.startLearn = startLearn;
        updateAlpha();
    }

    public void setKkIr(KKIr kkIr) {
        this.kkIr = kkIr;
        if (kkIr != null && kkIr.getPluse() != null && kkIr.getPluse().length() > 0) {
            controlData = new StringListHolder(kkIr.getFreq(), kkIr.getPluse());
        }
    }

    public KKIr getKkIr() {
        return kkIr;
    }

    private void updateAlpha() {
        setAlpha(matched || learned || startLearn ? 1f : FADED_ALPHA);
    }
}
