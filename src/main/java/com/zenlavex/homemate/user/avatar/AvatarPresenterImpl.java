/*
 * Runs the avatar pick flow from source choice to a saved image. showPicker opens a source dialog,
 * and the chosen source starts the gallery, a camera permission check, or the skip callback. The
 * host activity must forward its results to onActivityResult, which chains the steps by request
 * code: a gallery or camera result goes to cropping, and the crop result is decoded, scaled,
 * optionally rounded, saved and handed to the view. attach must be called first, since it sets the
 * activity and creates the picker that every other step uses. Crop size and shape come from the
 * setters.
 */
package com.zenlavex.homemate.user.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.ImagePickerHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.UriPathUtils;
import com.smarthome.gynoid.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class AvatarPresenterImpl implements PermissionListener, AvatarContract.AvatarPresenter, ImagePickerHelper.OnImageSourceSelectedListener {

    private ImagePickerHelper picker;
    private LocationPermissionListener dialog;
    private BaseActivity activity;
    private AvatarContract.AvatarView view;
    private AvatarContract.PickCallback callback;

    /**
     * Crop aspect passed to the picker; when useCustomSize is set these are also the final bitmap
     * size, so the default of 1 by 1 would scale the avatar to a single pixel.
     */
    private int cropWidth = 1;
    private int cropHeight = 1;

    private boolean roundCrop = true;
    private boolean useCustomSize = false;
    /**
     * Width and height given to the scaler when useCustomSize is false.
     */
    private static final int DEFAULT_SIZE = 256;

    @Override
    public void attach(BaseActivity activity, AvatarContract.AvatarView view, AvatarContract.PickCallback callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
        // The picker is created only on the first attach, so a later attach with another activity
        // keeps the first activity's picker.
        if (picker == null) {
            picker = new ImagePickerHelper(activity);
        }
    }

    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setRoundCrop(boolean roundCrop) {
        this.roundCrop = roundCrop;
    }

    public void setUseCustomSize(boolean useCustomSize) {
        this.useCustomSize = useCustomSize;
    }

    @Override
    public void showPicker() {
        picker.showImageSourceDialog(this);
    }

    public void showFullPicker() {
        picker.showFullImageSourceDialog(this);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSourceSelected(int sourceType) {
        switch (sourceType) {
            case 0:// skip it
                if (callback != null) {
                    callback.onSkip();
                }
                break;
            case 1:// 选择拍照
                Logger2.getCommLogger().logDebug("选择拍照");
                if (dialog == null) {
                    dialog = new LocationPermissionListener(activity, "", "");
                }
                // The camera is opened only later, in onPermissionGranted; a denial shows a toast
                // and nothing else.
                Dexter.withActivity(activity).withPermission
                        ("android.permission.CAMERA").withListener(this).withErrorListener(
                        new PermissionErrorListener()).check();
                break;
            case 2:// 选择相册
                Logger2.getCommLogger().logDebug("选择相册");
                picker.openGallery();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker or crop, is ignored and the
        // view is not notified.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 18) {
                Logger2.getCommLogger().logDebug("选择相册图片，准备裁剪图片");

                if (data == null) {
                    Logger2.getCommLogger().logError("data is null.");
                    return;
                }
                // The content URI becomes a file path and then a media URI before cropping; if
                // either step throws, the error is only printed and no crop starts.
                String imagePath = UriPathUtils.getPathFromUri(activity, data.getData());
                if (imagePath != null) {
                    Uri imageUri = null;
                    try {
                        File f = new File(imagePath);
                        imageUri = FileUtils.getMediaUri(activity.getApplicationContext(), f);
                        picker.cropImage(imageUri, cropWidth, cropHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.getCommLogger().logError("imagePath is null.");

                }
            } else if (requestCode == 17) {
                Logger2.getCommLogger().logDebug("拍照图片，准备裁剪图片");

                // Crops the fixed file temp_cropped.jpg in the picker's image directory; the
                // intent data is not read in this branch.
                Uri mImageUri = FileUtils.getUriForFile(activity, new File(ImagePickerHelper.IMAGE_DIRECTORY, "temp_cropped.jpg"));
                picker.cropImage(mImageUri, cropWidth, cropHeight);

            } else if (requestCode == 19) {
                Logger2.getCommLogger().logDebug("裁剪完成");

                // The crop output is read from temp_cropped2.jpg in the same directory, not from
                // the returned intent.
                File imageFile2 = new File(ImagePickerHelper.IMAGE_DIRECTORY, "temp_cropped2.jpg");
                Bitmap imageBitmap = null;
                Uri mImageUri2 = FileUtils.getUriForFile(activity, imageFile2);
                try {
                    InputStream in = activity.getContentResolver().openInputStream(mImageUri2);
                    Bitmap bitmap;
                    // Closing in finally releases the stream even when decoding throws.
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    // Example: after setUseCustomSize(true) and setCropSize(400, 300) the bitmap
                    // is scaled with 400 by 300; without custom size it is scaled with 256 by 256
                    // whatever the crop aspect.
                    if (useCustomSize) {
                        imageBitmap = BitmapUtil.scaleBitmap(bitmap, cropWidth, cropHeight);
                    } else {
                        imageBitmap = BitmapUtil.scaleBitmap(bitmap, DEFAULT_SIZE, DEFAULT_SIZE);
                    }
                    // Rounding runs on the already scaled bitmap.
                    if (roundCrop) {
                        imageBitmap = BitmapUtil.toRoundBitmap(imageBitmap);
                    }
                    // The same picTemp.png is overwritten on every pick, and the view receives
                    // both the in-memory bitmap and this file.
                    File f = new File(ImagePickerHelper.IMAGE_DIRECTORY, "picTemp.png");
                    BitmapUtil.saveBitmap(imageBitmap, f);
                    if (view != null) {
                        view.onImageReady(imageBitmap, f);
                    }
                } catch (FileNotFoundException e) {
                    // A missing crop file and any other failure take the same path: log the
                    // exception and report onImageError.
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                    if (view != null) {
                        view.onImageError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                    if (view != null) {
                        view.onImageError();
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        if (permissionGrantedResponse == null) {
            Logger2.getCommLogger().logError("permissionGrantedResponse is null");
        } else {
            String permissionName = permissionGrantedResponse.getPermissionName();
            Logger2.getCommLogger().logDebug("Allowed permission." + permissionName);
            // Only the camera permission is requested by this class, so any other granted name is
            // logged and ignored.
            if ("android.permission.CAMERA".equals(permissionName)) {
                picker.openCamera(activity.getApplicationContext());
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        ToastUtil.showToast(activity.getResources().getString(R.string.request_camera_failed));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continues the request straight away without showing any rationale.
        permissionToken.continuePermissionRequest();
    }
}
