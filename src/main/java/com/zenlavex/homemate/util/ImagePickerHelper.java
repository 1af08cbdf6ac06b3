/*
 * Lets an Activity choose an image source and then launch the camera, the picker or the crop
 * screen for a result. A show method opens a non-cancelable bottom dialog and maps the tapped row
 * to a SOURCE_TYPE value for the caller's listener. The caller then calls openCamera, openGallery
 * or cropImage, each of which starts an activity with one of the REQUEST codes. Results come back
 * to the same Activity's onActivityResult, and the camera and crop output files sit in
 * IMAGE_DIRECTORY. The one actionDialog field is shared, so only one source dialog is open at a
 * time.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionBottomDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnActionItemClickListener;
import com.smarthome.gynoid.R;

import java.io.File;

/**
 * Description:图片选择工具类
 */
public class ImagePickerHelper {

    // 请求码
    public static final int REQUEST_CAMERA = 17;
    public static final int REQUEST_GALLERY = 18;
    /**
     * The values 17, 18 and 19 are the request codes handed to startActivityForResult. The host
     * Activity must use them, and keep its own codes apart from them, to tell the three results
     * apart.
     */
    public static final int REQUEST_CROP = 19;

    /**
     * No separator is added between the storage root and "HomeMate". Both temp_cropped.jpg
     * (camera) and temp_cropped2.jpg (crop) are written here.
     */
    public static final String IMAGE_DIRECTORY = FileUtils.getStorageRoot() + "HomeMate";

    // 来源类型
    public static final int SOURCE_TYPE_CAMERA = 0;
    public static final int SOURCE_TYPE_GALLERY = 1;
    /**
     * SOURCE_TYPE_CAMERA is only ever sent from showFullImageSourceDialog. Both dialogs can send
     * GALLERY and OTHER.
     */
    public static final int SOURCE_TYPE_OTHER = 2;

    /**
     * Holds the most recent dialog from either show method. dismissDialog and the showing-guard
     * both read it.
     */
    private ActionBottomDialog actionDialog;
    private Activity activity;

    /**
     * Gets a single SOURCE_TYPE value per tap. The helper itself launches nothing, so the listener
     * must call openCamera or openGallery.
     */
    public interface OnImageSourceSelectedListener {
        void onSourceSelected(int sourceType);
    }

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示图片来源选择对话框
     *
     * @param listener 选择结果监听
     */
    public void showImageSourceDialog(final OnImageSourceSelectedListener listener) {
        // A second tap while a dialog is visible is ignored rather than stacking another dialog.
        if (actionDialog != null && actionDialog.isShowing()) {
            Logger2.getCommonLogger().logDebug("ActionBottomDialog is showing,just return");
            return;
        }

        // There are two rows here: row 0 (from_2) maps to GALLERY and row 1 (from_3) maps to
        // OTHER. The same strings sit at rows 1 and 2 in the full dialog.
        actionDialog = new ActionBottomDialog(activity, new String[]{ResourceHelper.getString4(R.string.floor_upload_image_from_2),
                ResourceHelper.getString4(R.string.floor_upload_image_from_3)}, null);
        actionDialog.setOnActionItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        listener.onSourceSelected(SOURCE_TYPE_GALLERY);
                        break;
                    case 1:
                        listener.onSourceSelected(SOURCE_TYPE_OTHER);
                        break;
                }
                // Here the dialog is dismissed after the listener runs. In the full dialog it is
                // dismissed before.
                actionDialog.dismiss();
            }
        });
        // Because the dialog cannot be cancelled, it closes only when a row is tapped or
        // dismissDialog is called.
        actionDialog.setDialogCancelable(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    /**
     * 显示图片来源选择对话框（包含拍照选项）
     *
     * @param listener 选择结果监听
     */
    public void showFullImageSourceDialog(final OnImageSourceSelectedListener listener) {
        if (actionDialog != null && actionDialog.isShowing()) {
            Logger2.getCommonLogger().logDebug("ActionBottomDialog is showing,just return");
            return;
        }

        actionDialog = new ActionBottomDialog(activity, new String[]{ResourceHelper.getString4(R.string.floor_upload_image_from_1),
                ResourceHelper.getString4(R.string.floor_upload_image_from_2), ResourceHelper.getString4(R.string.floor_upload_image_from_3)}, null);
        actionDialog.setOnActionItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actionDialog.dismiss();
                switch (position) {
                    case 0:
                        listener.onSourceSelected(SOURCE_TYPE_CAMERA);
                        break;
                    case 1:
                        listener.onSourceSelected(SOURCE_TYPE_GALLERY);
                        break;
                    case 2:
                        listener.onSourceSelected(SOURCE_TYPE_OTHER);
                        break;
                }

            }
        });
        actionDialog.setDialogCancelable(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    /**
     * 打开相机
     */
    public void openCamera(Context context) {
        // The storage check comes first. Without mounted external storage, the user sees a toast
        // and no intent is sent.
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToastResId(R.string.remoteplayback_SDCard_disable_use);
            return;
        }

        PackageManager pm = activity.getPackageManager();
        // A device without a camera returns quietly, with no toast and no result.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 设备不支持相机
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // The photo is to be written to temp_cropped.jpg. The grant flags let the camera app
            // write through the content URI.
            Uri uri = FileUtils.getUriForFile(context, new File(IMAGE_DIRECTORY, "temp_cropped.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //适配7.0
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        try {
            // 启动文件夹选择
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // From Android N on, the picker also gets EXTRA_OUTPUT and URI grants. Below N the
            // plain picker intent is sent. Both use REQUEST_GALLERY.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                Uri uri = FileUtils.getUriForFile(activity, new File(IMAGE_DIRECTORY, "temp_cropped.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                //适配7.0
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_GALLERY);
            } else {
                activity.startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Does nothing when no dialog has been created or it is already hidden.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
    }

    /**
     * 调起系统裁剪接口的同时，定义输出图片的大小、位置 在回调处理
     *
     * @param uri      要裁剪的图片uri
     * @param xSize
     * @param ySize
     */
    public void cropImage(Uri uri, int xSize, int ySize){
        // A null URI is logged and no crop screen opens.
        if(uri == null){
            Logger2.getImageLogger().logError("The uri is not exist.");
            return;
        }
        try {
            // The output goes to temp_cropped2.jpg, not temp_cropped.jpg. A camera photo cropped
            // here is therefore read from one file and written to the other.
            Uri uriOutput = Uri.fromFile(new File(IMAGE_DIRECTORY, "temp_cropped2.jpg"));
            // The crop action is an implicit intent. If no app handles it, the launch throws and
            // the exception is logged below.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri,"image/*");
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            cropIntent.putExtra("crop","true");
            // xSize and ySize set the aspect ratio: 1 and 1 ask for a square, and 16 and 9 for a
            // wide crop.
            cropIntent.putExtra("aspectX",xSize);
            cropIntent.putExtra("aspectY",ySize);
            cropIntent.putExtra("scale",true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,uriOutput);
            // With return-data false, the cropped image is not in the result intent. The caller
            // reads it from temp_cropped2.jpg.
            cropIntent.putExtra("return-data",false);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(cropIntent,REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }
}
