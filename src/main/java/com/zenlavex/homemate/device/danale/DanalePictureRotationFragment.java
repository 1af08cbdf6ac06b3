/*
 * Lets the user pick one of four image flip modes for a camera and sends the choice to the device
 * through the Danale SDK. When the view is created, the mode label passed in the arguments is
 * mapped to a FlipType, and that mode's view is disabled. A click sets both the label and the
 * FlipType, then setFlip2 sends a SetFlipRequest off the main thread. On success the label goes
 * back to the host activity as its result and the activity finishes; on failure a toast is shown
 * and the screen stays open. rotationKey and flipType are shared between the click handler and the
 * asynchronous callbacks.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.SetFlipRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DanalePictureRotationFragment extends DanaleBaseFragment {

    //图像翻转类型
    private FlipType flipType;
    private ImageView pictureRotationView, flipHorizontalView, verticalRotationView, rotation180View;
    /**
     * Localized display label of the chosen mode; it is returned to the caller under
     * "picture_rotation_key" rather than the FlipType.
     */
    private String rotationKey;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_picture_rotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        restoreFlipState();
    }

    private void initViews(View view) {
        pictureRotationView = (ImageView) view.findViewById(R.id.tv_picture_rotation);
        flipHorizontalView = (ImageView) view.findViewById(R.id.tv_flip_horizontal);
        verticalRotationView = (ImageView) view.findViewById(R.id.tv_vertical_rotation);
        rotation180View = (ImageView) view.findViewById(R.id.tv_rotation_180);

        pictureRotationView.setOnClickListener(this);
        flipHorizontalView.setOnClickListener(this);
        verticalRotationView.setOnClickListener(this);
        rotation180View.setOnClickListener(this);
    }

    /**
     * The argument is compared with localized string resources, so the caller must pass exactly
     * one of those texts. An empty or unmatched key leaves flipType null and all four views
     * enabled. getArguments() must be non-null here.
     */
    private void restoreFlipState() {
        rotationKey = getArguments().getString("picture_rotation_key");
        if (TextUtils.isEmpty(rotationKey)) {
            return;
        }
        if (rotationKey.equals(getString(R.string.positive_position))) {
            flipType = FlipType.UPRIGHT;
            // Disabling the current mode's view stops it from dispatching clicks, so the mode
            // already in use cannot be sent again.
            pictureRotationView.setEnabled(false);
        } else if (rotationKey.equals(getString(R.string.vertical_rotation))) {
            flipType = FlipType.VERTICAL;
            verticalRotationView.setEnabled(false);
        } else if (rotationKey.equals(getString(R.string.flip_horizontal))) {
            flipType = FlipType.HORIZONTAL;
            flipHorizontalView.setEnabled(false);
        } else if (rotationKey.equals(getString(R.string.rotation_180))) {
            flipType = FlipType.TURN180;
            rotation180View.setEnabled(false);
        }

    }


    /**
     * Each case sets the label and the flip type together, so the label returned on success always
     * matches the command that was sent. An id outside the four cases leaves both fields unchanged
     * before setFlip2 runs.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_picture_rotation:
                rotationKey = getString(R.string.positive_position);
                flipType = FlipType.UPRIGHT;
                break;
            case R.id.tv_flip_horizontal:
                rotationKey = getString(R.string.flip_horizontal);
                flipType = FlipType.HORIZONTAL;
                break;
            case R.id.tv_vertical_rotation:
                rotationKey = getString(R.string.vertical_rotation);
                flipType = FlipType.VERTICAL;
                break;
            case R.id.tv_rotation_180:
                rotationKey = getString(R.string.rotation_180);
                flipType = FlipType.TURN180;
                break;

        }
        setFlip2(flipType);
    }

    public void setFlip2(final FlipType flipType) {
        // Loading is shown first, so both the early return and the two callbacks are responsible
        // for hiding it.
        showLoading2();

        if (device == null) {
            ToastUtil.showToastResId(R.string.set_fail);
            hideLoading2();
            return;
        }
        SetFlipRequest request = new SetFlipRequest();
        // The channel number is fixed at 1.
        request.setCh_no(1);
        request.setFlip_type(flipType);

        // The command runs on a new thread and its result is delivered on the main thread, so the
        // callbacks can touch views and the activity.
        Danale.get().getDeviceSdk().command().setFlip(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        onSetFlipSucc(response);
                    }

                    public void onSetFlipSucc(BaseCmdResponse response) {
                        // The response may arrive after the fragment is detached; getActivity() is
                        // then null and nothing is done.
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading2();
                        Intent intent = new Intent();
                        intent.putExtra("picture_rotation_key", rotationKey);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSetFlipFail(throwable);
                    }

                    public void onSetFlipFail(Throwable throwable) {
                        // The error is logged before the detach check, so it is recorded even if
                        // the screen has already closed.
                        Logger2.getErrorLogger().logError(throwable);
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showToastResId(R.string.set_fail);
                        hideLoading2();
                    }
                });
    }
}
