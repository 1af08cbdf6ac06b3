/*
 * Remote control screen for a speaker box on top of BaseStbControlFragment. It inflates its own
 * layout and binds eight playback buttons plus two labels, adding the buttons to the base
 * keyButtons list before the base onViewCreated runs. After the first layout, both labels are
 * capped to the forward button's width minus a margin.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

public class SpeakerBoxControlFragment extends BaseStbControlFragment implements View.OnClickListener {

    /**
     * Pixels subtracted from the forward button's width to get the label cap.
     */
    private static final int MAX_WIDTH_MARGIN = 20;

    protected IrKeyButton pauseButton;
    protected IrKeyButton rewindButton;
    protected IrKeyButton forwardButton;
    protected IrKeyButton previousButton;
    protected IrKeyButton nextButton;
    protected IrKeyButton muteButton;
    private IrKeyButton stopButton;
    private IrKeyButton playButton;
    private TextView musicText;
    private TextView volumeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speaker_box_control, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes first so the fields and keyButtons are filled before the base setup runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View rootView) {
        stopButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonStop);
        playButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonPlay);
        pauseButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonPause);
        rewindButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonRewind);
        forwardButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonForward);
        previousButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonPrevious);
        nextButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonNext);
        muteButton = (IrKeyButton) rootView.findViewById(R.id.irKeyButtonMute);
        musicText = (TextView) rootView.findViewById(R.id.tv_change_music);
        volumeText = (TextView) rootView.findViewById(R.id.tv_volume);

        // The buttons are appended to the base class's shared keyButtons list; the two labels are
        // not keys.
        keyButtons.add(stopButton);
        keyButtons.add(playButton);
        keyButtons.add(pauseButton);
        keyButtons.add(rewindButton);
        keyButtons.add(forwardButton);
        keyButtons.add(previousButton);
        keyButtons.add(nextButton);
        keyButtons.add(muteButton);

        // The forward button's width is known only after layout. The listener removes itself on
        // its first call, and then, for example, a 200 px button caps both labels at 180 px.
        // Unlike the other screens there are no null checks, so both labels must exist in this
        // layout.
        forwardButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                forwardButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final int maxTextWidth = forwardButton.getWidth() - MAX_WIDTH_MARGIN;
                musicText.setMaxWidth(maxTextWidth);
                volumeText.setMaxWidth(maxTextWidth);
            }
        });
    }
}
