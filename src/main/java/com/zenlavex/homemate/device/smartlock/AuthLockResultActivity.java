package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.smarthome.gynoid.R;

/**
 * Authorization of a lock, opened from its record screen: the authorization in force (password,
 * visitor, time left) when the intent's "authUnlockData" can still unlock, else the page that
 * authorizes someone. The intent's extras ("device", "authUnlockData", "intentSourcce") are the
 * fragment's arguments.
 */
public class AuthLockResultActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            AuthUnlockData authUnlockData = (AuthUnlockData) bundle.getSerializable("authUnlockData");
            NewBaseFragment fragment;
            if (AuthUnlockDao.getInstance().isUnlockable(authUnlockData)) {
                fragment = new AuthInfoFragment();
            } else {
                fragment = new AuthLockFragment();
            }
            Logger2.getCommLogger().logDebug("AuthLockResultActivity shows " + fragment.getClass().getSimpleName());
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
