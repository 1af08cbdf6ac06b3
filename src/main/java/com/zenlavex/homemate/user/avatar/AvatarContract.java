/*
 * Splits avatar picking into a view that gets the finished bitmap and its saved file or an error,
 * a presenter bound to an activity that shows the picker and takes activity results, and a
 * callback for skipping.
 */
package com.zenlavex.homemate.user.avatar;

import android.content.Intent;
import android.graphics.Bitmap;

import com.zenlavex.homemate.base.ActionListener;
import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.common.BaseActivity;

import java.io.File;

public interface AvatarContract {

    interface AvatarView extends GenericMarker {
        void onImageReady(Bitmap bitmap, File file);

        void onImageError();
    }

    interface AvatarPresenter extends ActionListener {
        void attach(BaseActivity activity, AvatarView view, PickCallback callback);

        void showPicker();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface PickCallback {
        void onSkip();
    }
}
