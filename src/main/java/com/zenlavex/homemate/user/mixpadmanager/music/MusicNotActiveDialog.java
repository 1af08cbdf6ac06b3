/*
 * The dialog holds its data in plain fields that setData fills before it is shown. Confirm sends
 * an activation request with uid, userId and blueExtAddr; the callback then either stores the
 * answer and starts the music screen, or logs and toasts the error code. The activity is read when
 * the button is pressed and captured, so the callback uses that reference after the dialog itself
 * is gone.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.music.MusicServiceActivateRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.prefs.OauthCodePrefs;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * Shown by MusicServiceManager when the music service of a MixPad is not open yet but the server
 * says it can be activated. Confirm activates it, keeps the oauth code (OauthCodePrefs) and opens
 * MusicManagerActivity as activated; cancel closes the dialog.
 */
public class MusicNotActiveDialog extends DialogFragment {

    /**
     * Filled only through setData and not written to any saved state, so a dialog the system
     * re-creates on its own has them null.
     */
    private Device device;
    private String uid;
    private String userId;
    private String blueExtAddr;

    public void setData(Device device, String uid, String userId, String blueExtAddr) {
        this.device = device;
        this.uid = uid;
        this.userId = userId;
        this.blueExtAddr = blueExtAddr;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.open_music_service)
                .setMessage(R.string.open_music_service_tip_1)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read at click time, while the dialog is still attached
                        // to its activity.
                        activate(getActivity());
                    }
                })
                .create();
    }

    private void activate(final Activity activity) {
        new MusicServiceActivateRequest(uid, userId, blueExtAddr).request(new MusicServiceActivateRequest.ActivateCallBack() {
            @Override
            public void onActivated(MusicServiceActivite activite) {
                // The oauth code is saved before the activity check, so it is kept even if the
                // screen closed while the request ran.
                OauthCodePrefs.saveOauthCode(uid, activite);
                // A null or finishing activity means the user has left, so nothing is started.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, MusicManagerActivity.class);
                intent.putExtra("device", device);
                // The music screen gets the activated status and the answer's end time in seconds
                // as its extras.
                intent.putExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, MusicServiceManager.STATUS_ACTIVATED);
                intent.putExtra(MusicServiceManager.EXTRA_MUSIC_EXPIRE_TIME, activite.getEndTimeSec());
                activity.startActivity(intent);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Logger2.getHttpLogger().logError("activate music service fail, errorCode=" + errorCode + " msg=" + message);
                // By now the dialog has already been dismissed by its button, so the toast is the
                // only feedback the user gets.
                ToastUtil.showErrorCode(errorCode);
            }
        });
    }
}
