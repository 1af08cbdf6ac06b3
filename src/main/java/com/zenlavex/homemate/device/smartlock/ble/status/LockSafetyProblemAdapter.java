/*
 * Binds a list of LockSafetyProblem objects to item_ble_lock_security_problems rows, one row per
 * problem in list order. Each row shows the problem icon, a title, the solution text and a
 * formatted time. Security state 2 reveals a call-police button wired to the shared click
 * listener, and type 4 reveals a second solution line. The list is the caller's own object, held
 * by reference rather than copied.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.DateUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * The safety problem adapter.
 */
public class LockSafetyProblemAdapter extends RecyclerView.Adapter {

    private static final int DAY_MILLIS = 24 * 60 * 60 * 1000;
    private LayoutInflater inflater;
    private List<LockSafetyProblem> problems;
    private View.OnClickListener clickListener;

    public LockSafetyProblemAdapter(Context context, List<LockSafetyProblem> problems, View.OnClickListener clickListener) {
        this.problems = problems;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ble_lock_security_problems, parent, false);
        ProblemViewHolder holder = new ProblemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProblemViewHolder problemViewHolder = (ProblemViewHolder) holder;
        LockSafetyProblem lockSafetyProblem = problems.get(position);
        Logger2.getCommLogger().logDebug("lockSafetyProblem:" + lockSafetyProblem);
        problemViewHolder.iconView.setImageResource(lockSafetyProblem.getIconSolutionResId());
        String solutionTitle = lockSafetyProblem.getSolutionTitle();
        // Falls back to the plain title when the solution title is null or empty.
        if (TextUtils.isEmpty(solutionTitle)) {
            solutionTitle = lockSafetyProblem.getTitle();
        }
        problemViewHolder.titleView.setText(solutionTitle);
        problemViewHolder.solutionView.setText(lockSafetyProblem.getSolution());
        // The second solution line and its icon are hidden at the start of every bind, because a
        // recycled holder may still show them from an earlier type-4 problem.
        problemViewHolder.solution2View.setVisibility(View.GONE);
        problemViewHolder.solutionIconView.setVisibility(View.GONE);
        // Security state 2 shows only the call-police button, even for a type-4 problem; every
        // other state hides the button.
        if (lockSafetyProblem.getSecurityState() == 2) {
            problemViewHolder.callPoliceButton.setVisibility(View.VISIBLE);
        } else {
            problemViewHolder.callPoliceButton.setVisibility(View.GONE);
            if (lockSafetyProblem.getProblemType() == 4) {
                problemViewHolder.solution2View.setVisibility(View.VISIBLE);
                problemViewHolder.solutionIconView.setVisibility(View.VISIBLE);
                problemViewHolder.solution2View.setText(lockSafetyProblem.getSolution2());
            }
        }
        String timeText = DateUtil.formatDateSmart(lockSafetyProblem.getProblemCastTime());
        problemViewHolder.timeView.setText(timeText);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return problems == null ? 0 : problems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever rows move.
        return position;
    }


    /**
     * Inner (non-static) class, so each holder can attach the adapter's clickListener to its own
     * call-police button.
     */
    class ProblemViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        ImageView solutionIconView;
        TextView titleView;
        TextView timeView;
        TextView solutionView;
        TextView solution2View;
        Button callPoliceButton;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_problem_icon);
            solutionIconView = (ImageView) itemView.findViewById(R.id.iv_problem_solution_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_lock_problem_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_lock_problem_time);
            solutionView = (TextView) itemView.findViewById(R.id.tv_lock_problem_solution);
            solution2View = (TextView) itemView.findViewById(R.id.tv_lock_problem_solution2);
            callPoliceButton = (Button) itemView.findViewById(R.id.btn_lock_problem_call_police);
            callPoliceButton.setOnClickListener(clickListener);
        }
    }
}
