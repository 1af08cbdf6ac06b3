/*
 * Validates and saves room edits for a RoomEditView, running image compression on a background
 * executor and add or modify requests through AddRoomModel and RoomModel. Every result meant for
 * the view is sent as a Message to the one Handler made in the constructor, so the view callbacks
 * in handleMessage run on the looper of the thread that built the presenter. These results are an
 * error text, a loading flag or a saved thumbnail name. addRoom and modifyRoom turn loading on
 * before a request, and the model callbacks turn it off before reporting success or posting an
 * error text. release cancels whichever requests were started.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.AddRoomModel;
import com.zenlavex.homemate.model.RoomModel;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

public class RoomEditPresenter implements RoomEditContract.RoomEditPresenter {

    /**
     * Both models are built lazily on first use and reused for later requests, and their result
     * callbacks reach back into this presenter's view and handler.
     */
    private AddRoomModel addTask;
    private RoomModel modifyTask;

    /**
     * Message codes for the Handler: MSG_ERROR carries a String in obj, MSG_LOADING a flag in
     * arg1, and MSG_IMAGE the saved image name in obj.
     */
    private static final int MSG_ERROR = 1;
    private static final int MSG_LOADING = 2;
    private static final int MSG_IMAGE = 3;
    private Context context;
    private RoomEditContract.RoomEditView view;
    private Handler handler;

    public RoomEditPresenter(Context context, RoomEditContract.RoomEditView view, String familyId) {
        this.context = context;
        this.view = view;
        // Must run on a thread with a Looper, since the Handler is created with the no-argument
        // constructor and binds to the current thread's looper.
        initHandler();
    }

    @Override
    public void uploadImage(final String imageName, final String imagePath) {
        // Compression and saving run off the calling thread, and only the name is handed back
        // through the Handler, so onThumbnailSaved runs on the handler's thread.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                RoomImageUtil.compressSaveCustomBitmap(imagePath, imageName);
                if (handler != null) {
                    Message message = new Message();
                    message.what = MSG_IMAGE;
                    message.obj = imageName;
                    handler.sendMessage(message);
                }
            }
        });
    }


    @Override
    public void addRoom(Room room) {
        Logger2.getCommLogger().logDebug("room:" + room);
        // A null room is a caller error here and throws, unlike modifyRoom, which only logs and
        // returns.
        if (room == null) {
            throw new NullPointerException("Room is null");
        }
        // A null or empty name never reaches the server; the view gets the room_name_empty_error
        // text through MSG_ERROR instead.
        if (TextUtils.isEmpty(room.getRoomName())) {
            String message = context.getResources().getString(R.string.room_name_empty_error);
            sendErrorMessage(message);
        } else {
            // Loading is shown before the request, and onAddRoomResult turns it off whatever the
            // result.
            setLoading(true);
            if (addTask == null) {
                initAddTask();
            }
            addTask.addRoom(room);
        }
    }


    @Override
    public void modifyRoom(Room room) {
        if (room == null) {
            Logger2.getCommLogger().logError("room is null");
            return;
        }
        if (TextUtils.isEmpty(room.getRoomName())) {
            String message = context.getResources().getString(R.string.room_name_empty_error);
            sendErrorMessage(message);
        } else {
            // When RoomFloorUtils reports no room change, the edit is kept locally. A changed
            // image URL is written to RoomDao, and the view is told the room is saved without any
            // request or loading state.
            boolean hasRoomChanged = RoomFloorUtils.isRoomChanged(room);
            if (!hasRoomChanged) {
                boolean imageChanged = RoomFloorUtils.isRoomImageChanged(room);
                if (imageChanged) {
                    RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());
                }
                if (view != null) {
                    view.onRoomSaved();
                }
                return;
            }
            // For a real change, the image URL is written locally first, before the server result
            // is known, and the modify request then reports through onRoomResult.
            RoomDao.getInstance().updateImgUrl(room.getImgUrl(), room.getRoomId());
            setLoading(true);
            // initModifyTask returns early when the model already exists, so repeated saves reuse
            // one RoomModel.
            initModifyTask();
            modifyTask.modifyRoom(room);
        }

    }

    private void initAddTask() {
        addTask = new AddRoomModel(context) {
            @Override
            public void onAddRoomResult(Room room, int result) {
                Logger2.getCommLogger().logDebug("room:" + room + ",result:" + result);
                // The request is cancelled once its result arrives, and loading is cleared before
                // the view hears the outcome.
                addTask.cancelRequest();
                setLoading(false);
                if (result == 0) {//成功
                    if (view != null) {
                        view.onSaveFinished();
                    }
                } else {
                    // Any non-zero result is turned into display text by ErrorMessages and shown
                    // through the same error path as local validation.
                    String message = ErrorMessages.getServerErrorMessage(context, result);
                    sendErrorMessage(message);
                }
            }
        };
    }

    private void initModifyTask() {
        if (modifyTask != null) {
            return;
        }
        modifyTask = new RoomModel(context) {
            @Override
            public void onRoomResult(long roomId, int result) {
                Logger2.getCommLogger().logDebug("result:" + result);
                modifyTask.cancel();
                setLoading(false);
                if (result == 0) {//成功
                    if (view != null) {
                        view.onRoomSaved();
                    }
                } else if (result == 26) {
                    ToastUtil.showToast(ResourceHelper.getString4(R.string.room_modify_data_not_exist));
                    if (view != null) {
                        view.onRoomSaved();
                    }
                } else {
                    String message = ErrorMessages.getServerErrorMessage(context, result);
                    sendErrorMessage(message);
                }
            }
        };
    }

    @Override
    public void release() {
        // Only the requests are cancelled; the Handler and view stay set, so messages already
        // queued are still delivered.
        if (addTask != null) {
            addTask.cancelRequest();
        }
        if (modifyTask != null) {
            modifyTask.cancel();
        }
    }

    private void sendErrorMessage(String message) {
        if (handler != null) {
            // obtainMessage takes a pooled Message already targeted at this handler.
            Message m = handler.obtainMessage(MSG_ERROR);
            m.obj = message;
            handler.sendMessage(m);
        }
    }

    private void setLoading(boolean isLoading) {
        if (handler != null) {
            Message m = handler.obtainMessage(MSG_LOADING);
            // arg1 == 0 shows the loading state, 1 hides it
            m.arg1 = isLoading ? 0 : 1;
            handler.sendMessage(m);
        }
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ERROR:
                        // The cast sits inside the try, so a non-String obj is logged rather than
                        // thrown on the handler thread.
                        if (view != null && context != null) {
                            try {
                                String message = (String) msg.obj;
                                view.onMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.getCommDebugLogger().logException(e);
                            }
                        }
                        break;
                    case MSG_LOADING:
                        if (view != null) {
                            int isLoading = msg.arg1;
                            // onFlagChanged receives true while a request is running and false
                            // once its result has come back.
                            view.onFlagChanged(isLoading == 0);
                        }
                        break;
                    case MSG_IMAGE:
                        // A null obj is dropped; otherwise the name is passed on as text.
                        if (msg.obj != null) {
                            String name = String.valueOf(msg.obj);
                            if (view != null) {
                                view.onThumbnailSaved(name);
                            }
                        }
                        break;
                }
            }
        };
    }
}
