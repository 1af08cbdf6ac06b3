/*
 * Lets the user name a room and choose its thumbnail, then hands saving and image upload to a
 * RoomEditPresenter and receives the outcome through the RoomEditView callbacks. Launch extras set
 * add (10) or edit (11) mode, the room, floor, sequence and any pending camera file, and the
 * saved-state methods keep these across recreation. Images come from a bottom dialog with three
 * sources: the default gallery screen, a camera capture, or the system picker. Camera and picker
 * results are uploaded through the presenter, which reports back in onThumbnailSaved. save()
 * chooses addRoom or modifyRoom by editType, and onRoomSaved or onSaveFinished sets the result and
 * closes the screen.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.room.gallery.DefaultGalleryActivity;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionBottomDialog;
import com.zenlavex.homemate.util.CameraUtil;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.ImagePickerHelper;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.UriPathUtils;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Function: Add/Modify Room view
 * <p>
 * Note：MVP设计模式，View层只实现页面的展示和用户的交互相关操作，业务相关操作放到Presenter层来实现。
 */

public class AddOrModifyRoomActivity extends BaseActivity implements RoomEditContract.RoomEditView {

    /**
     * Room默认图片
     */
    private static final int SOURCE_DEFAULT_GALLERY = 0;

    /**
     * 使用手机拍照：相机
     */
    private static final int SOURCE_CAMERA = 1;

    /**
     * 系统自带的文件管理(Android file manager)或其他应用）选择本地文件
     */
    private static final int SOURCE_SYSTEM_PICKER = 2;

    /**
     * 图片缓存路径的Key关键字
     */
    private String cameraUrlKey = "camera_url";
    /**
     * 图片缓存文件名称的Key关键字
     */
    private String cameraFileNameKey = "camera_file_name";
    /**
     * 图片缓存的路径
     */
    private String cameraImageUrl;

    /**
     * 图片缓存的文件名称
     */
    private String cameraFileName;

    /**
     * 新增Room时已选定（或已上传成功）的图片名称
     */
    private String selectedImageName;
    /**
     * 图片选择对话框
     */
    private ActionBottomDialog actionDialog;
    /**
     * 新增Room还是修改Room的标识，取值：
     * <p>
     * 10 新增(Add)
     * 11 修改(Edit)
     */
    private int editType;
    /**
     * Room缓存的楼层标识
     */
    private String floorId;

    /**
     * 显示Room名称输入控件
     */
    private EditTextWithCompound roomNameEdit;

    /**
     * 待编辑的Room
     */
    private Room room;

    /**
     * Room名称，在Room名称输入框显示
     */
    private String roomKey;

    /**
     * Position from the "it_sequence" extra (default 0), copied into the new room in saveNewRoom.
     */
    private int sequence;

    /**
     * Room添加、编辑的Presenter按照MVP设计模式，View之外的逻辑实现在Presenter中。
     * <p>
     * Presenter与View一一对应，不同的Fragment或Activity有各自的Presenter与View
     */
    private RoomEditPresenter presenter;

    /**
     * Room显示图标视图
     */
    private ImageView roomImageView;


    /**
     * Read from "family_id_key" in onCreate before initData, so the presenter is built with it; an
     * empty value makes onCreate finish the activity.
     */
    private String familyId;

    /**
     * Created on first use and then reused for both the storage request in loadRoomImage and the
     * camera request in the chooser.
     */
    private LocationPermissionListener permissionListener;
    /**
     * When true and the current user is not in the family, initView hides the clear icon or
     * disables the name field.
     */
    private boolean modifyFromHome=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // familyId and modifyFromHome must be read before initData and initView, because the
        // presenter constructor and the field-locking checks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_modify_room);
        familyId = getIntent().getStringExtra("family_id_key");
        modifyFromHome = getIntent().getBooleanExtra("modify_room_from_home",false);
        initData();
        initView();

        // The check runs after the views are built, so the layout and presenter exist even when
        // the activity closes at once.
        if (StringUtil.isEmpty(familyId)) {
            Logger2.getLongLogger().logError("AddOrModifyRoomActivity FamilyId is Null !");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the capture path and name so that a camera result delivered after the activity was
        // recreated can still find the photo; the keys match those read back in
        // onRestoreInstanceState.
        outState.putString("it_floor_id", floorId);
        outState.putInt("it_edit_type", editType);
        outState.putString(cameraUrlKey, cameraImageUrl);
        outState.putString(cameraFileNameKey, cameraFileName);
        outState.putString("it_selected_image_name", selectedImageName);
        Logger2.getCommLogger().logDebug("mFloorId:" + floorId + ",mEditType:" + editType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the values restored here replace those initData
        // read from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        floorId = savedInstanceState.getString("it_floor_id");
        // A missing key gives 0, which matches neither the 10 nor the 11 case in save().
        editType = savedInstanceState.getInt("it_edit_type", 0);
        cameraImageUrl = savedInstanceState.getString(cameraUrlKey);
        cameraFileName = savedInstanceState.getString(cameraFileNameKey);
        selectedImageName = savedInstanceState.getString("it_selected_image_name");
        Logger2.getCommLogger().logDebug("mFloorId:" + floorId + ",mEditType:" + editType);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and dropped before the window goes away; a still-open chooser
        // dialog is dismissed for the same reason.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        if (actionDialog != null){
            if (actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
            actionDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or camera leaves the current image and
        // name unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code from openGallery; the chosen default image is applied locally by
                // name, with no upload.
                case 102:
                    //来自默认游览器的Room图片
                    if (data != null) {
                        cameraFileName = data.getStringExtra("it_room_image_path");
                        if (!TextUtils.isEmpty(cameraFileName)) {
                            selectedImageName = cameraFileName;
                            if (room != null) {
                                room.setImgUrl(cameraFileName);//更新Room的图片信息
                            }
                            // Passes -1 as room type when adding, because no room exists yet.
                            String thumbSaveImagePath = RoomImageUtil.getRoomImagePathByName2(this,
                                    (room != null ? room.getRoomType() : -1),
                                    cameraFileName,
                                    RoomImageUtil.ImageType.ROOM_THUMB);
                            // A cached thumbnail file on storage is shown directly; otherwise the
                            // image is loaded asynchronously by its name.
                            if (new File(thumbSaveImagePath).exists()) {
                                ImageLoader.getInstance().displayImage("file://" + thumbSaveImagePath, roomImageView);
                            } else {
                                RoomImageUtil.loadRoomImageAsync(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, cameraFileName);
                            }
                        }
                    }
                    break;
                // Request code from openCamera; the camera wrote the photo to cameraImageUrl
                // through EXTRA_OUTPUT, so the intent data is not read.
                case 101:
                    //上传照相得到的Room图片
                    if (!TextUtils.isEmpty(cameraImageUrl)) {
                        uploadImage(cameraFileName, cameraImageUrl);
                    } else {
                        Logger2.getCommLogger().logDebug("onActivityResult:cameraImageUrl is null");
                    }
                    break;
                // Request code from pickImageFromGallery; the returned Uri is turned into a file
                // path, and the timestamp name set when the picker opened becomes the upload name.
                case 105:
                    //系统file manager选择本地文件
                    if (data != null) {
                        String pathUri = UriPathUtils.getPathFromUri(this, data.getData());
                        if (!TextUtils.isEmpty(pathUri))
                            uploadImage(cameraFileName, pathUri);
                    }
                    break;
            }
        }
    }

    /**
     * 上传服务器缩略图图片
     *
     * @param fileName     图片名称
     * @param cameraFileNameFromDefaultPath 图片路径和文件名称
     */
    private void uploadImage(String fileName, String cameraFileNameFromDefaultPath) {
        // Shows the progress dialog that onThumbnailSaved dismisses.
        showDialog();
        presenter.uploadImage(fileName, cameraFileNameFromDefaultPath);
    }

    /**
     * When adding, room is null, so only the preview and selectedImageName change; saveNewRoom()
     * takes the image name from selectedImageName.
     */
    @Override
    public void onThumbnailSaved(String thumbSaveImageUrl) {
        // An empty name leaves selectedImageName and the room untouched, but the preview lookup
        // below still runs with it.
        dismissDialog();
        if (!TextUtils.isEmpty(thumbSaveImageUrl)) {
            selectedImageName = thumbSaveImageUrl;
        }
        if (room != null&&!TextUtils.isEmpty(thumbSaveImageUrl)) {
            room.setImgUrl(thumbSaveImageUrl);//更新Room的图片信息
        }
        // -1 is passed as the room type when adding, as in the default-gallery result.
        int roomType = -1;
        if(room!=null&&!TextUtils.isEmpty(room.getRoomType()+"")){
            roomType = room.getRoomType();
        }
        String thumbSaveImagePath = RoomImageUtil.getRoomImagePathByName2(this,roomType, thumbSaveImageUrl
                , RoomImageUtil.ImageType.ROOM_THUMB);
        Logger2.getCommLogger().logDebug("AddOrModifyRoomActivity:thumbSaveImageUrl:"+thumbSaveImagePath);
        if(new File(thumbSaveImagePath).exists()){
            ImageLoader.getInstance().displayImage("file://" + thumbSaveImagePath, roomImageView);
        }else{
            RoomImageUtil.loadRoomImageAsync(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, thumbSaveImageUrl);
        }
    }

    /**
     * 初始化Room数据.
     */
    private void initData() {
        // A missing extra means add mode (10).
        editType = getIntent().getIntExtra("it_edit_type", 10);
        room = (Room) getIntent().getSerializableExtra("it_room");
        floorId = getIntent().getStringExtra("it_floor_id");
        sequence = getIntent().getIntExtra("it_sequence", 0);
        cameraImageUrl = getIntent().getStringExtra(cameraUrlKey);
        cameraFileName = getIntent().getStringExtra(cameraFileNameKey);
        // A new room saved without choosing an image uses the camera file name passed at launch,
        // which may be null.
        selectedImageName = cameraFileName;
        Logger2.getCommLogger().logDebug("room:"+room+",mEditType:" + editType + ",mSequence:" + sequence+",cameraImageUrl:"+cameraImageUrl);
        // Built here, so the familyId read in onCreate must already be set.
        presenter = new RoomEditPresenter(mContext, this, familyId);
        if (room != null) {
            // The display name for the room becomes the initial text of the name field.
            roomKey = RoomFloorUtils.getRoomName(familyId, room.getRoomId(), room.getRoomName());
            // The room's own floor is used when the launcher gave none.
            if (TextUtils.isEmpty(floorId)) {
                floorId = room.getFloorId();
            }
        }

        // 默认图片不全时在后台初始化默认图库，完成后刷新Room图片
        if(!RoomImageUtil.hasAllRoomImages()) {
            // Builds the default gallery off the main thread, then reloads the thumbnail on the UI
            // thread only if the activity is not finishing or destroyed.
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.initDefaultGallery();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishingOrDestroyed()) {
                                loadRoomImage(false);
                            }
                        }
                    });
                }
            });
        }else{
            Logger2.getCommLogger().logWarn("");
        }
    }


    /**
     * 初始化View
     */
    private void initView() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nb);
        roomNameEdit = (EditTextWithCompound) findViewById(R.id.room_name_et);
        // Room names are capped at 32 characters.
        roomNameEdit.setMaxLength(32);
        roomNameEdit.setNeedRestrict(false);
        roomNameEdit.setText(roomKey);
        roomNameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // For an existing name, a non-member coming from home only loses the clear icon; everyone
        // else gets the cursor placed at the end of the text.
        if (!StringUtil.isEmpty(roomKey)) {
            if(modifyFromHome && !FamilyManager.isCurrentUserInFamily()){
                roomNameEdit.hideDeleteDrawable();
            }else{
                roomKey = roomNameEdit.getText().toString();
                roomNameEdit.setSelection(roomKey.length());
            }
        }

        RelativeLayout roomImageRelativeLayout = (RelativeLayout) findViewById(R.id.room_img_rl);//点击事件
        roomImageView = (ImageView) findViewById(R.id.room_img_iv);
        TextView saveTextView = (TextView) findViewById(R.id.save_tv);
        // The title follows editType; any other value leaves the default title.
        switch (editType) {
            case 10:
                navigationBar.setCenterTitleText(getResources().getString(R.string.floor_title_add_room));
                break;
            case 11:
                navigationBar.setCenterTitleText(getResources().getString(R.string.floor_title_modify_room));
                break;
        }
        // Passing false lets loadRoomImage ask for storage permission if it is missing.
        loadRoomImage(false);
        if (editType == 11) {
            if (room != null) {
                // In edit mode the raw room name replaces roomKey in the field; setSelection sits
                // in a try because the name may be null.
                roomNameEdit.setText(room.getRoomName());
                try {
                    roomNameEdit.setSelection(room.getRoomName().length());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.getExceptionLogger().logException(e);
                }
                if(modifyFromHome && !FamilyManager.isCurrentUserInFamily()){
                    roomNameEdit.setEnabled(false);
                }else{
                    roomNameEdit.setEnabled(true);
                }
            }
        }
        // Edits go straight into the room object, so updateRoom sends the current text; in add
        // mode room is null and saveNewRoom reads the field instead.
        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (room != null) {
                    room.setRoomName(s.toString());
                }
            }
        });

        //点击图标区域弹出图片来源选择框
        roomImageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtils.hideKeyboard(AddOrModifyRoomActivity.this);
                showImageChooser();
            }
        });

        //保存操作
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * needDismissDialog is true when called after a storage grant, which stops it from requesting
     * permission again.
     */
    private void loadRoomImage(boolean needDismissDialog) {
        boolean hasStoragePermission = PermissionUtil.hasStoragePermission();
        if (hasStoragePermission) {
            //更新图片
            String thumbSaveImageUrl;
            // Edit mode shows the room's own thumbnail; add mode shows the default thumbnail.
            if (editType == 11 && (room != null)) {
                thumbSaveImageUrl = RoomImageUtil.getRoomImagePathByName2(this, room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_THUMB);
            } else {
                thumbSaveImageUrl = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_THUMB);
            }
            if (new File(thumbSaveImageUrl).exists()) {//如果存在加载SD卡的图片
                ImageLoader.getInstance().displayImage("file://" + thumbSaveImageUrl, roomImageView);
            } else {//系统默认图片
                // Fallback index when the room's image name is not an int. "3" gives 3, while a
                // name such as a 13-digit millisecond timestamp exceeds int range, throws
                // NumberFormatException and keeps 6.
                int index = 6;
                if (editType == 11 && room != null) {
                    try {
                        index = Integer.parseInt(room.getImgUrl());
                    } catch (NumberFormatException e) {
                    }
                }
                RoomImageUtil.loadRoomImageAsync(roomImageView, RoomImageUtil.ImageType.ROOM_THUMB, String.valueOf(index));
            }
        } else {
            Logger2.getCommLogger().logWarn("没有SDCard权限");
            // Asks for both read and write storage only on the first call; a call made after a
            // grant only logs.
            if (!needDismissDialog) {
                if (permissionListener == null) {
                    permissionListener = new LocationPermissionListener(this, "", "");
                }
                Dexter.withActivity(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(permissionListener)
                        .withErrorListener(new PermissionErrorListener())
                        .check();
            }
        }
    }

    /**
     * 显示选择图片的 View
     *
     */
    private void showImageChooser() {
        // Returns early while a chooser is showing, so repeated taps open only one dialog.
        if (actionDialog != null) {
            if (actionDialog.isShowing()) {
                //避免重复点击弹出多个弹窗
                Logger2.getUiLogger().logDebug("ActionBottomDialog is showing,just return");
                return;
            }
        }
        actionDialog = new ActionBottomDialog(this);
        // Item ids 0, 1 and 2 follow the same order as the SOURCE_DEFAULT_GALLERY, SOURCE_CAMERA
        // and SOURCE_SYSTEM_PICKER constants.
        actionDialog.addItem(new ActionBottomDialog.ActionItem(0, getString(R.string.floor_upload_image_from_1)));
        actionDialog.addItem(new ActionBottomDialog.ActionItem(1, getString(R.string.floor_upload_image_from_2)));
        actionDialog.addItem(new ActionBottomDialog.ActionItem(2, getString(R.string.floor_upload_image_from_3)));
        actionDialog.setOnItemClickListener(new ActionBottomDialog.ActionItemClickListener() {
            @Override
            public void onItemClick(ActionBottomDialog.ActionItem item) {
                if (item != null) {
                    actionDialog.dismiss();
                    switch (item.id) {
                        case 0:
                            openGallery();
                            break;
                        case 1:
                            if (permissionListener == null) {
                                permissionListener = new LocationPermissionListener(AddOrModifyRoomActivity.this, "", "");
                            }
                            // The camera is not opened here; openCamera is reached only through
                            // showPermissionGranted with the CAMERA permission.
                            Dexter.withActivity(AddOrModifyRoomActivity.this).withPermissions(Manifest.permission.CAMERA)
                                    .withListener(permissionListener)
                                    .withErrorListener(new PermissionErrorListener())
                                    .check();
                            break;
                        case 2:
                            pickImageFromGallery();
                            break;
                    }
                }
            }
        });
        actionDialog.show();
    }

    /**
     * 默认游览器方式加载room图片
     */
    private void openGallery() {
        // The result comes back to onActivityResult under request code 102.
        startActivityForResult(new Intent(this, DefaultGalleryActivity.class),
                102);
    }

    /**
     * 拍照方式加载Room图片
     */
    private void openCamera() {
        // Stops with a toast when no camera is available.
        if (!CameraUtil.isCameraAvailable()) {
            ToastUtil.showToastResId(R.string.request_camera_failed);
            return;
        }
        Intent intent;
        // The timestamp name must be set before getBitmapUriToSave, which builds the file path
        // from it.
        cameraFileName = System.currentTimeMillis() + "";
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri bitmapUriToSave = getBitmapUriToSave();
        // A null Uri means the app's external pictures directory was unavailable, so a toast is
        // shown instead of starting the capture.
        if (bitmapUriToSave != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, bitmapUriToSave);
            // The grant flags let the camera app write the photo to the provider Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 101);
        } else
            ToastUtil.showToastResId(R.string.floor_get_external_storage_fail);

    }

    /**
     * Also sets cameraImageUrl as a side effect, for example to the pictures directory plus
     * "/1700000000000.jpg". onActivityResult later uploads that path.
     */
    private Uri getBitmapUriToSave() {
        Uri bitmapUriToSave = null;
        File root = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root != null) {
            cameraImageUrl = root.getAbsolutePath() + "/" + cameraFileName + ".jpg";
            bitmapUriToSave = FileUtils.getUriForFile(AddOrModifyRoomActivity.this, new File
                    (cameraImageUrl));
        } else {
            Logger2.getCommLogger().logDebug("getBitmapUriToSave:root is null");
        }

        return bitmapUriToSave;
    }

    //相册中选择图片
    private void pickImageFromGallery() {
        // Fresh timestamp name that becomes the upload name when the picker returns.
        cameraFileName = System.currentTimeMillis() + "";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // From Android N on, an output Uri and grant flags are also supplied; the path still comes
        // from the data Uri returned to onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File iconFile = new File(ImagePickerHelper.IMAGE_DIRECTORY, cameraFileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, iconFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 105);
        } else {
            startActivityForResult(intent, 105);
        }
    }

    //保存操作
    private void save() {
        // Any editType other than 10 or 11 saves nothing.
        switch (editType) {
            case 10:
                saveNewRoom();
                break;
            case 11:
                updateRoom();
                break;
        }
    }

    //保存新增Room
    private void saveNewRoom() {
        // This local room hides the field, which stays null in add mode, so onRoomSaved returns a
        // null "it_room".
        Room room = new Room();
        room.setRoomName(roomNameEdit.getText().toString());
        room.setFloorId(floorId);
        // Type 14 is fixed for every room added here; the image comes from selectedImageName,
        // which may still be null.
        room.setRoomType(14);
        room.setImgUrl(selectedImageName);
        room.setSequence(sequence);
        room.setUserName(UserAccountStore.getLastLoginUserName(mContext));
        presenter.addRoom(room);
    }

    //更新Room数据
    private void updateRoom() {
        // Sends the room whose name the text watcher updated and whose image the result handlers
        // updated.
        presenter.modifyRoom(room);
    }

    @Override
    public void onSaveFinished() {
        // Finishes with RESULT_OK and no data, unlike onRoomSaved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRoomSaved() {
        // Posts the home refresh event before returning the edited room under "it_room".
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
        Intent intent = new Intent();
        intent.putExtra("it_room", room);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // true shows the progress dialog at once; false dismisses it.
        if (flag) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onMessage(String string) {
        ToastUtil.showToast(string);
    }

    @Override
    public void showPermissionGranted(String permission) {
        // A camera grant opens the camera. A storage grant reloads the thumbnail with true, so no
        // second permission request follows.
        if (StringUtil.isEqual(permission, Manifest.permission.CAMERA)) {
            openCamera();
        } else if (StringUtil.isEqual(permission, Manifest.permission
                .READ_EXTERNAL_STORAGE)
                || StringUtil.isEqual(permission, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            if (PermissionUtil.hasStoragePermission()) {
                loadRoomImage(true);
            } else {
                Logger2.getCommLogger().logError("没有SDCard权限.permission:" + permission);
            }
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermissionForeverDenied) {
        // Only a camera denial is reported to the user; a storage denial leaves the thumbnail
        // unloaded without a message.
        if (StringUtil.isEqual(permission, Manifest.permission.CAMERA)) {
            ToastUtil.showToast(getResources().getString(R.string.request_camera_failed));
        }
    }
}
