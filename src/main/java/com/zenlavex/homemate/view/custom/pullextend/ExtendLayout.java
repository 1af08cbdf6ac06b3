package com.zenlavex.homemate.view.custom.pullextend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The header that a PullExtendLayout pulls down: a list (set through setAdapter) with a small
 * progress bar at its top.
 */
public class ExtendLayout extends FrameLayout implements IExtendLayout {

    /**
     * Told of each change of the header: its state and how far it is open, from 0 (closed) to 1
     * (fully open), and of the direction it settled in.
     */
    public interface StateLayout {
        void onStateChange(IExtendLayout.State state, float scrollPercent);

        void onFling(IExtendLayout.Direction direction);
    }

    private final RecyclerView listView;
    private final ProgressBar progressBar;
    private State state = State.reset;

    public ExtendLayout(Context context) {
        super(context);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    public RecyclerView getListView() {
        return listView;
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    void setState(State state) {
        this.state = state;
    }

    @Override
    public State getState() {
        return state;
    }
}
