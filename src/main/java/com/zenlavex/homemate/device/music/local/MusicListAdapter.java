/*
 * Shows a device's songs in a list that has four display modes: select, delete, like and online. A
 * setter picks the mode, and refresh then loads the data for it. Depending on the mode and the
 * favourite switch, the list comes from the LocalMusicStore, the LocalMusicManager, the
 * MusicSelector or MusicDao queries. getView reuses rows through a holder. It sets visibility,
 * check state and colours by mode, and tags the rows and buttons with their Music so one shared
 * click listener can tell which song was tapped.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before any source is assigned. refresh replaces the
     * reference rather than copying the list.
     */
    private List<Music> musicList = new ArrayList<>();
    private Device device;
    private LocalMusicStore presenter;
    private LocalMusicManager callback;
    private MusicSelector playModel;
    private View.OnClickListener clickListener;

    /**
     * Set on every refresh. When true, getView reads favourite state from the database through
     * isFavorite instead of from the playModel or presenter.
     */
    private boolean favoriteChecked;
    private boolean selectMode = false;
    private boolean deleteMode = false;
    private boolean onlineMode = false;
    private boolean likeMode = false;

    /**
     * Used for the plain select list. It never sets callback or playModel, so delete mode and like
     * mode would reach null fields in getView with this constructor.
     */
    public MusicListAdapter(Context context, Device device, LocalMusicStore presenter, View.OnClickListener itemClickListener) {
        this.context = context;
        this.device = device;
        clickListener = itemClickListener;
        this.presenter = presenter;
        musicList = presenter.getMusicList();
    }

    public MusicListAdapter(Context context, Device device, LocalMusicStore presenter, LocalMusicManager callback, MusicSelector playModel, View.OnClickListener itemClickListener) {
        this.context = context;
        this.device = device;
        clickListener = itemClickListener;
        this.presenter = presenter;
        this.callback = callback;
        this.playModel = playModel;
        // All mode flags are still false at this point, so none of these branches runs. musicList
        // stays empty until a mode setter is called and then refresh.
        if (likeMode) {
            musicList = playModel.getMusicList();
        } else if (onlineMode || selectMode) {
            musicList = presenter.getMusicList();
        } else if (deleteMode) {
            musicList = callback.getMusicList();
        }
    }

    /**
     * Checks modes in the order like, select, online, delete and takes the first one that is set.
     * With none set, the list is left as it is but the view is still notified. checked switches
     * from the in-memory source to a MusicDao query: the device's songs of musicType in like mode,
     * local songs in select and online mode, and valid songs in delete mode.
     */
    public void refresh(boolean checked, String musicType) {
        favoriteChecked = checked;
        if (likeMode) {
            if (checked) {
                musicList = MusicDao.getInstance().queryByUidAndType(device.getUid(), musicType);
            } else {
                musicList = playModel.getMusicList();
            }
        } else if (selectMode) {
            if (checked) {
                musicList = MusicDao.getInstance().queryLocal(device.getUid());
            } else {
                musicList = presenter.getMusicList();
            }
        } else if (onlineMode) {
            if (checked) {
                musicList = MusicDao.getInstance().queryLocal(device.getUid());
            } else {
                musicList = presenter.getMusicList();
            }
        } else if (deleteMode) {
            if (checked) {
                musicList = MusicDao.getInstance().queryValidByUid(device.getUid());
            } else {
                musicList = callback.getMusicList();
            }
        }
        // Redraws the list even when no branch replaced it, so a change to favoriteChecked alone
        // still shows.
        notifyDataSetChanged();
    }

    /**
     * The mode setters only store the flag and do not redraw; call refresh afterwards to load the
     * matching list.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    public void setLikeMode(boolean likeMode) {
        this.likeMode = likeMode;
    }

    @Override
    public int getCount() {
        // A DAO query or getter may hand back null, and this guard shows that as an empty list.
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        View view;
        // A new row is inflated and given a holder only when there is no recycled view; otherwise
        // the holder cached in the view's tag is reused.
        if (convertView == null) {
            holder2 = new ViewHolder2();
            view = View.inflate(parent.getContext(), R.layout.item_local_music, null);
            holder2.songName = (TextView) view.findViewById(R.id.tv_song_name);
            holder2.singerName = (TextView) view.findViewById(R.id.tv_singer_name);
            holder2.albumName = (TextView) view.findViewById(R.id.tv_album_name);
            holder2.barView = (TextView) view.findViewById(R.id.tv_bar);
            holder2.moreButton = (ImageView) view.findViewById(R.id.iv_more);
            holder2.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            holder2.checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            holder2.likeCheckBox = (CheckBox) view.findViewById(R.id.cb_like);
            view.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
            view = convertView;
        }
        Music music = musicList.get(position);
        holder2.songName.setText(music.getTitle());
        holder2.singerName.setText(music.getSinger());
        holder2.albumName.setText(music.getAlbums());
        // Hides the separator bar when the album is empty, so no dangling separator shows after
        // the singer.
        if (StringUtil.isEmpty(music.getAlbums())) {
            holder2.barView.setVisibility(View.GONE);
        } else {
            holder2.barView.setVisibility(View.VISIBLE);
        }

        // All three controls share one listener, which tells them apart by view id and reads the
        // song from the R.id.tag_music tag set below.
        holder2.likeCheckBox.setOnClickListener(clickListener);
        holder2.moreButton.setOnClickListener(clickListener);
        holder2.deleteButton.setOnClickListener(clickListener);

        // The mode order here is select, delete, like, then online, which differs from refresh.
        // With no mode set, visibility and colours stay as the layout or the recycled row left
        // them.
        if (selectMode) {
            holder2.checkBox.setVisibility(View.VISIBLE);
            // A null presenter shows the box unchecked instead of failing.
            holder2.checkBox.setChecked(presenter != null && presenter.isSelected(music));
            holder2.songName.setTextColor(context.getResources().getColor(R.color.black));
            holder2.singerName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
            holder2.albumName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
            holder2.likeCheckBox.setVisibility(View.GONE);
            holder2.moreButton.setVisibility(View.GONE);
            holder2.deleteButton.setVisibility(View.GONE);

        } else if (deleteMode) {
            // 删除模式
            holder2.likeCheckBox.setVisibility(View.GONE);
            holder2.checkBox.setVisibility(View.GONE);
            holder2.moreButton.setVisibility(View.GONE);
            holder2.deleteButton.setVisibility(View.VISIBLE);
            // 记录音乐, 准备删除该条
            holder2.deleteButton.setTag(R.id.tag_music, music);

            // 判断音乐列表是否为当前播放的音乐, 如果是改变字体颜色
            if (callback.isCurrentMusic(music)) {
                holder2.songName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                holder2.singerName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                holder2.albumName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
            } else {
                holder2.songName.setTextColor(context.getResources().getColor(R.color.black));
                holder2.singerName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                holder2.albumName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
            }

        } else if (likeMode) {
            holder2.likeCheckBox.setVisibility(View.VISIBLE);
            // When the list came from the database, favourite state is looked up per song;
            // otherwise playModel decides.
            if (favoriteChecked) {
                holder2.likeCheckBox.setChecked(isFavorite(music));
            } else {
                holder2.likeCheckBox.setChecked(playModel != null && playModel.isFavorite(music));
            }
            holder2.likeCheckBox.setTag(R.id.tag_music, music);
            holder2.checkBox.setVisibility(View.GONE);
            holder2.moreButton.setVisibility(View.GONE);
            holder2.deleteButton.setVisibility(View.GONE);

            // Reads playModel without a null check, so like mode needs the six-argument
            // constructor.
            if (playModel.isCurrentMusic(music)) {
                holder2.songName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                holder2.singerName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                holder2.albumName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
            } else {
                holder2.songName.setTextColor(context.getResources().getColor(R.color.black));
                holder2.singerName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                holder2.albumName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
            }
        } else if (onlineMode) {
            holder2.checkBox.setVisibility(View.GONE);
            holder2.deleteButton.setVisibility(View.GONE);
            // A user outside a family gets the like box, and a family member gets the more button
            // instead. Whichever control is visible carries the song tag.
            if (!FamilyManager.isCurrentUserInFamily()) {
                holder2.likeCheckBox.setVisibility(View.VISIBLE);
                holder2.likeCheckBox.setTag(R.id.tag_music, music);
                if (favoriteChecked) {
                    holder2.likeCheckBox.setChecked(isFavorite(music));
                } else {
                    holder2.likeCheckBox.setChecked(presenter != null && presenter.isFavorite(music));
                }
                holder2.moreButton.setVisibility(View.GONE);
            } else {
                holder2.likeCheckBox.setVisibility(View.GONE);
                holder2.moreButton.setVisibility(View.VISIBLE);
                holder2.moreButton.setTag(R.id.tag_music, music);
            }

            // presenter is read here without a null check, unlike the isFavorite call above.
            if (presenter.isCurrentMusic(music)) {
                holder2.songName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                holder2.singerName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                holder2.albumName.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
            } else {
                holder2.songName.setTextColor(context.getResources().getColor(R.color.black));
                holder2.singerName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                holder2.albumName.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
            }
        }
        // 记录音乐
        view.setTag(R.id.tag_music, music);
        return view;
    }

    /**
     * Looks up the stored copy by musicId. The song counts as a favourite only if that copy exists
     * and has a non-empty favoriteMusicId. A null argument or a missing record gives false.
     */
    private boolean isFavorite(Music music) {
        if (music != null) {
            Music music1 = MusicDao.getInstance().findByMusicId(music.getMusicId());
            if (music1 != null && !StringUtil.isEmpty(music1.getFavoriteMusicId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    class ViewHolder2 {
        private TextView songName;
        private TextView singerName;
        private TextView albumName;
        private TextView barView;
        private ImageView moreButton;
        private ImageView deleteButton;
        private CheckBox checkBox;
        private CheckBox likeCheckBox;
    }
}
