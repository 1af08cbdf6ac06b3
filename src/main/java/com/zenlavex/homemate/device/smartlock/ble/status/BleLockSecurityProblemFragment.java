package com.zenlavex.homemate.device.smartlock.ble.status;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The safety problems of a lock, newest first, each with what to do about it; opened from the
 * lock's status header. Arguments: "device", and the problems under
 * BleLockHearderLayout.LOCK_PROBLEMS_KEY.
 */
public class BleLockSecurityProblemFragment extends NewBaseFragment {

    private RecyclerView recyclerView;

    @Override
    protected View createContentView() {
        if (contentView == null) {
            Bundle arguments = getArguments();
            device = (Device) arguments.getSerializable("device");
            List<LockSafetyProblem> problems = (List<LockSafetyProblem>) arguments
                    .getSerializable(BleLockHearderLayout.LOCK_PROBLEMS_KEY);
            if (problems == null) {
                problems = new ArrayList<>();
            }
            recyclerView = new RecyclerView(getBaseActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
            recyclerView.setAdapter(new LockSafetyProblemAdapter(getBaseActivity(), problems, this));
            return recyclerView;
        }
        return contentView;
    }
}
