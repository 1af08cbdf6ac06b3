/*
 * Backs the playing-list popup's RecyclerView with an in-memory list of Music. Each row shows
 * "title - singer", with the singer part smaller and the current song's row in a different colour.
 * appendMusicList inserts pages at their computed offset, setCurrentMusic moves the highlight and
 * returns the row to scroll to, and removeMusics drops rows by id. Each row's layout and remove
 * button carry the Music as their tag and share one click listener, which tells rows apart by that
 * tag.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {

    /**
     * Never null: it is created here and only changed in place.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    private Context context;
    private View.OnClickListener clickListener;
    private Music currentMusic;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSongHolder((SongViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createSongHolder(viewGroup, position);
    }

    public MusicListAdapter(Context context, View.OnClickListener clickListener, Music music) {
        this.context = context;
        this.clickListener = clickListener;
        this.currentMusic = music;
    }

    public void appendMusicList(int limit, int pageIndex, List<Music> musicList) {
        if (CollectionUtils.isNotEmpty(musicList)) {
            // Inserts at limit*pageIndex; for example, limit 20 and pageIndex 1 insert at index
            // 20. ArrayList.addAll throws IndexOutOfBoundsException when that index exceeds the
            // current size, so pages must arrive in order. Null or empty input changes nothing.
            this.musicList.addAll(limit * pageIndex, musicList);
            notifyDataSetChanged();
        }
    }

    public int setCurrentMusic(Music music) {
        this.currentMusic = music;
        notifyDataSetChanged();
        // Returns the row index from List.indexOf, which compares using Music.equals, or -1 when
        // the song is not loaded. The whole list is redrawn either way.
        return this.musicList != null ? this.musicList.indexOf(music) : -1;
    }

    public void removeMusics(List<String> ids) {
        if (CollectionUtils.isNotEmpty(ids) && CollectionUtils.isNotEmpty(musicList)) {
            Iterator<Music> iterator = this.musicList.iterator();
            // Removal goes through the iterator so the list can change while it is walked. The
            // list is redrawn only if at least one row was removed.
            boolean isRemoved = false;
            while (iterator.hasNext()) {
                if (ids.contains(iterator.next().getMusicId())) {
                    isRemoved = true;
                    iterator.remove();
                }
            }
            if (isRemoved) {
                notifyDataSetChanged();
                Logger2.ui().i((Object) "数据变化了，刷新列表");
            }
        }
    }

    public SongViewHolder createSongHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_song, parent, false));
    }

    public void bindSongHolder(SongViewHolder viewHolder, int position) {
        String songId = null;
        String currentSongId = null;

        Music music = this.musicList.get(position);
        if (music != null) {
            songId = music.getMusicId();
        }
        if (this.currentMusic != null) {
            currentSongId = this.currentMusic.getMusicId();
        }
        //封装样式
        String title = music.getTitle() + " - " + music.getSinger();
        // With title "Hi" and singer "Bo" the text is "Hi - Bo", and both spans cover " - Bo"
        // (indices 2 to 7), making that part 12dp and coloured. A null title gives a start of 0,
        // so the spans then cover the whole text.
        SpannableString titleString = new SpannableString(title);
        titleString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                (songId == null || currentSongId == null || !songId.equals(currentSongId)) ? R.color.danale_898989 : R.color.stroke_auth_code)),
                music.getTitle() != null ? music.getTitle().length() : 0,
                title.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        titleString.setSpan(
                new AbsoluteSizeSpan(12, true),
                music.getTitle() != null ? music.getTitle().length() : 0,
                title.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        viewHolder.titleView.setText(titleString);

        // isChecked is true for every row except the current song's; a null id on either side
        // counts as not current.
        boolean isChecked = songId == null || currentSongId == null || !songId.equals(currentSongId);
        viewHolder.titleView.setTextColor(context.getResources().getColor(isChecked ? R.color.black : R.color.stroke_auth_code));

        // The tags let the shared click listener find which Music was tapped.
        viewHolder.removeButton.setTag(music);
        viewHolder.layout.setTag(music);

        viewHolder.removeButton.setOnClickListener(this.clickListener);
        viewHolder.layout.setOnClickListener(this.clickListener);
    }


    @Override
    public int getItemCount() {
        return this.musicList != null ? this.musicList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when rows are inserted or removed.
        return position;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView removeButton;
        TextView titleView;

        public SongViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.music_layout);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            titleView = (TextView) itemView.findViewById(R.id.tvSong);
        }
    }
}
