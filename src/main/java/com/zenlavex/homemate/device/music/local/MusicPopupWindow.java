/*
 * Shows a menu for one track with a favourite toggle and a delete entry, dimming the host activity
 * while it is open and restoring it on dismiss. On creation it asks MusicFavoriteManager for the
 * track's favourite state. The answer arrives through queryCollectionResult, which sets the liked
 * flag and the toggle's label and icon. Like, unlike and delete choices are not carried out here:
 * they are posted to the caller's Handler with ACTION_LIKE, ACTION_UNLIKE or ACTION_DELETE in
 * what, and the track or a one-track list in obj. Server requests that remove or unfavourite
 * tracks report back through ResultListener and the shared LocalMusicStore.
 */
package com.zenlavex.homemate.device.music.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.music.FavoriteDetail;
import com.zenlavex.homemate.device.music.MusicCallbacks;
import com.zenlavex.homemate.device.music.MusicFavoriteManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.MusicAddRequest;
import com.zenlavex.homemate.model.music.MusicIdListRequest;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.MusicJsonUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐菜单弹窗（收藏，删除）
 */
public class MusicPopupWindow extends PopupWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener, MusicCallbacks.FavoriteCallback {
    /**
     * Message.what codes read by the Handler passed to the constructor; ACTION_DELETE carries a
     * List<Music>, the other two a single Music.
     */
    public static final int ACTION_DELETE = 0X01;
    public static final int ACTION_LIKE = 0X02;
    public static final int ACTION_UNLIKE = 0X03;
    private static final String DATA_KEY = "data";
    private View contentView;
    private Music music;
    private Device device;
    private LocalMusicStore musicStore;
    private Activity activity;
    private TextView deleteView;
    private TextView likeView;
    private TextView titleView;
    private MusicIdListRequest deleteRequest;
    private Handler handler;
    private ResultListener listener;
    private MusicAddRequest unfavoriteRequest;
    private MusicFavoriteManager favoritePresenter;
    /**
     * Favourite state as last reported by queryCollectionResult; it stays false until that
     * callback arrives, so a tap before then is treated as like.
     */
    private boolean liked;

    /**
     * music must be non-null, since its title is read at once. The favourite-state query is
     * started from this constructor.
     */
    public MusicPopupWindow(Activity activity, Device device, Music music, LocalMusicStore musicStore, Handler handler) {
        super(activity);
        this.activity = activity;
        this.device = device;
        this.music = music;
        this.handler = handler;
        this.musicStore = musicStore;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_show_local_music_manager, null);
        likeView = (TextView) contentView.findViewById(R.id.tv_like);
        deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
        titleView = (TextView) contentView.findViewById(R.id.tv_music_name);
        titleView.setText(music.getTitle());
        likeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the whole activity window to half opacity while the popup is up; onDismiss sets
        // alpha back to 1 and clears the dim flag.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        setOnDismissListener(this);
        favoritePresenter = new MusicFavoriteManager(this);
        favoritePresenter.queryFavoriteState(this.device.getUid(), this.music);
    }

    @Override
    public void onDismiss() {
        // Exceptions while restoring the window attributes are ignored.
        try {
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            case R.id.tv_like:
                // The choice follows liked: a favourite track sends ACTION_UNLIKE, any other sends
                // ACTION_LIKE. The popup closes at once without waiting for a result.
                if (liked) {
                    sendUnlikeMessage();
                    dismiss();
                } else {
                    sendLikeMessage();
                    dismiss();
                }
                break;
        }

    }

    private void sendLikeMessage() {
        Message message = Message.obtain();
        message.what = ACTION_LIKE;
        message.obj = music;
        handler.sendMessage(message);
    }

    private void sendUnlikeMessage() {
        Message message = Message.obtain();
        message.what = ACTION_UNLIKE;
        message.obj = music;
        handler.sendMessage(message);
    }

    /**
     * The first dialog button has no listener. Only the second button sends the delete message,
     * wrapping this track in a one-element list, and then closes both the dialog and the popup.
     */
    public void showDeleteDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(activity.getResources().getString(R.string.tips));
        dialog.showTwoBtnDialog(activity.getResources().getString(R.string.delete_local_music_tips), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                List<Music> musics = new ArrayList<>();
                musics.add(music);
                Message message = Message.obtain();
                message.what = ACTION_DELETE;
                message.obj = musics;
                handler.sendMessage(message);
                dismiss();
            }
        }});

    }

    /**
     * The request object is created on first use and reused afterwards. A zero errorCode chains
     * into deleteMusics for the same tracks; any other code shows the error and dismisses the
     * popup.
     */
    private void unfavoriteMusics(final List<Music> musics) {
        if (unfavoriteRequest == null) {
            unfavoriteRequest = new MusicAddRequest() {
                @Override
                public void onAddResult(int errorCode) {
                    super.onAddResult(errorCode);
                    if (errorCode == 0) {
                        MusicPopupWindow.this.deleteMusics(musics);
                    } else {
                        ToastUtil.showErrorCode(errorCode);
                        MusicPopupWindow.this.dismiss();
                    }
                }
            };
        }
        unfavoriteRequest.addMusics(device.getUid(), MusicJsonUtil.toMusicIdArray(musics));
    }

    /**
     * On success the tracks are also dropped from the shared LocalMusicStore, which deletes them
     * through MusicDao and lowers its count. The listener receives the errorCode in both outcomes,
     * a failure also shows a toast, and the popup is dismissed either way.
     */
    private void deleteMusics(final List<Music> musics) {
        if (deleteRequest == null) {
            deleteRequest = new MusicIdListRequest() {
                @Override
                public void onResult(int errorCode) {
                    super.onResult(errorCode);
                    if (errorCode == 0) {
                        MusicPopupWindow.this.musicStore.removeMusics(musics);
                        if (MusicPopupWindow.this.listener != null) {
                            MusicPopupWindow.this.listener.onResult(errorCode);
                        }
                    } else {
                        if (MusicPopupWindow.this.listener != null) {
                            MusicPopupWindow.this.listener.onResult(errorCode);
                        }
                        ToastUtil.showErrorCode(errorCode);
                    }
                    MusicPopupWindow.this.dismiss();
                }
            };
        }
        deleteRequest.sendMusicIdList(device.getUid(), MusicJsonUtil.toMusicIdArray(musics));
    }

    @Override
    public void collectionResult(int errorCode, QueryFavorite queryFavorite, boolean isFavorite) {
        if (errorCode == 0) {
            if (isFavorite) {
                ToastUtil.showToastResId(R.string.music_add_favorite_success);
            } else {
                ToastUtil.showToastResId(R.string.dislike_tips);
            }
            if (queryFavorite != null && music != null &&
                    !StringUtil.isEmpty(queryFavorite.getMusicId()) &&
                    !StringUtil.isEmpty(music.getMusicId()) &&
                    queryFavorite.getMusicId().equals(music.getMusicId())) {
                music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
            }
        } else {
            ToastUtil.showErrorCode(errorCode);
        }
        dismiss();
    }

    @Override
    public void collectionBatchResult(int errorCode, List<FavoriteDetail> favDetails, List<FavoriteDetail> disfavDetails) {

    }

    @Override
    public void queryCollectionResult(int errorCode, QueryFavorite queryFavorite, boolean isFavorite) {
        liked = isFavorite;
        if (isFavorite) {
            likeView.setText(activity.getResources().getString(R.string.dislike));
            likeView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.popup_icon_unlike_n), null, null, null);
        } else {
            likeView.setText(activity.getResources().getString(R.string.like));
            likeView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.popup_icon_like_n), null, null, null);
        }
        if (queryFavorite != null && music != null &&
                !StringUtil.isEmpty(queryFavorite.getMusicId()) &&
                !StringUtil.isEmpty(music.getMusicId()) &&
                queryFavorite.getMusicId().equals(music.getMusicId())) {
            music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
        }
    }

    @Override
    public void queryCollectionBatchResult(int errorCode, List<QueryFavorite> queryFavorites) {

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the errorCode of a delete request, where zero means success.
     */
    public interface ResultListener {
        void onResult(int errorCode);
    }
}
