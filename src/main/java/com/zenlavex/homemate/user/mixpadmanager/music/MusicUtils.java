/*
 * Static helpers for the music feature. They turn SongNew search results into Music entries and
 * convert between Music and Favorite records. They read a device's play status from its gateway's
 * stored state, map status codes to labels and to service statuses, and open the music or service
 * screen with status extras. handleMusicEvent reads an event payload and, for state 625, builds a
 * MusicStatus and opens the service screen.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.CollectionUtils;
import com.rich.czlylibary.bean.AlbumNew;
import com.rich.czlylibary.bean.SingerNew;
import com.rich.czlylibary.bean.SongNew;
import com.rich.czlylibary.bean.ToneNew;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicUtils {
    /**
     * 将歌曲添加到列表中
     *
     * @param songs     要添加的歌曲
     * @param musicList 添加到此列表
     */
    public static void addSongsToMusicList(SongNew[] songs, List<Music> musicList) {
        for (SongNew song : songs) {
            String copyrightId = getCopyrightId2(song.getFullSongs());
            if (TextUtils.isEmpty(copyrightId)) {
                continue;
            }

            String musicName = song.getName();
            String singer = getSingerNames(song.getSingers());
            String album = getAlbumName(song.getAlbums());

            Music music = new Music();
            music.setMusicId(copyrightId);
            music.setSinger(singer);// 一个或多个歌手
            music.setAlbums(album);
            music.setTitle(musicName);
            // Source is fixed at 1 for every entry built from these search results.
            music.setSource(1);
            musicList.add(music);
        }
    }

    /**
     * 获取版权id
     *
     * @param tones tone array
     * @return copyright id
     */
    private static String getCopyrightId2(ToneNew[] tones) {
        // Only the first tone's id is used; an empty array gives "", which makes the caller skip
        // the song.
        return tones.length > 0 ? tones[0].getCopyrightId() : "";
    }

    /**
     * 获取专辑名称，去掉名称中的双引号
     *
     * @param albums album array
     */
    private static String getAlbumName(AlbumNew[] albums) {
        // Only the first album is used, with double quotes removed: a name with quotes around
        // "Live" returns Live. A null or empty array, or an empty name, gives "".
        StringBuilder name = new StringBuilder();
        if (albums != null && albums.length > 0) {
            String albumName = albums[0].getName();
            if (!TextUtils.isEmpty(albumName)) {
                name.append(albumName.replace("\"", ""));
            }
        }
        return name.toString();
    }

    /**
     * 获取歌手名称
     *
     * @param singerArray singer array
     */
    private static String getSingerNames(SingerNew[] singerArray) {
        // Names are joined by a comma with no space, so two singers A and B give "A,B". An empty
        // array gives "".
        StringBuilder singerBuilder = new StringBuilder();
        for (int i = 0; i < singerArray.length; i++) {
            singerBuilder.append(singerArray[i].getName());
            if (i < singerArray.length - 1) {
                singerBuilder.append(",");
            }
        }
        return singerBuilder.toString();
    }

    /**
     * Copies the display fields and sets the favorite type to 3; a null music gives null.
     */
    public static Favorite toFavorite(String favoriteId, Music music) {
        if (music != null) {
            Favorite favorite = new Favorite();
            favorite.setFavoriteId(favoriteId);
            favorite.setAlbums(music.getAlbums());
            favorite.setImageUrl(music.getImageUrl());
            favorite.setSinger(music.getSinger());
            favorite.setMusicId(music.getMusicId());
            favorite.setSource(music.getSource());
            favorite.setType(3);
            favorite.setTitle(music.getTitle());
            return favorite;
        }
        return null;
    }

    /**
     * Source and image URL are not carried back; the favorite-music id is copied so the entry
     * stays linked to its favorite record.
     */
    public static Music toMusic(Favorite favorite) {
        if (favorite != null) {
            String title = favorite.getTitle();
            String singer = favorite.getSinger();
            String album = favorite.getAlbums();
            String musicId = favorite.getMusicId();
            String favoriteMusicId = favorite.getFavoriteMusicId();

            Music music = new Music();
            music.setMusicId(musicId);
            music.setSinger(singer);// 一个或多个歌手
            music.setAlbums(album);
            music.setTitle(title);
            music.setFavoriteMusicId(favoriteMusicId);
            return music;
        }
        return null;
    }

    /**
     * A null or empty list gives an empty list; a null element gives a null entry, because
     * toFavorite returns null for it.
     */
    public static List<Favorite> toFavorites(String favoriteId, List<Music> musicList) {
        List<Favorite> favoriteList = new ArrayList<Favorite>();
        if (CollectionUtils.isNotEmpty(musicList)) {
            for (Music music : musicList) {
                favoriteList.add(toFavorite(favoriteId, music));
            }
        }
        return favoriteList;
    }

    /**
     * 将设备状态值转换为音乐服务状态值
     */
    public static int convertStatus(int deviceStatus) {
        // Maps 1 to 3, 2 or 4 to 1, and any other value, including 0 and negatives, to 2.
        int serviceStatus;
        switch (deviceStatus) {
            case 1:
                serviceStatus = 3;
                break;
            case 2:
            case 4:
                serviceStatus = 1;
                break;
            default:
                serviceStatus = 2;
                break;
        }
        return serviceStatus;
    }


    /**
     * Status is read from the device's gateway, not the device itself. It returns 8 when the
     * gateway has no online status. It returns 0 for an empty deviceId, no stored property, an
     * empty value or a non-numeric value. Otherwise it returns the parsed number.
     */
    public static int getMusicPlayStatus(String deviceId) {
        int musicPlayStatus = 0;
        if (!TextUtils.isEmpty(deviceId)) {
            String gatewayUid = DeviceDao.getInstance().getGatewayDeviceId(deviceId);
            boolean onlineStatus = DeviceStatusDao.getInstance().hasOnlineStatus(gatewayUid);
            if (!onlineStatus) {// 网关离线
                musicPlayStatus = 8;
            } else {
                DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findByDeviceAndProperty(gatewayUid, "music_play_status");
                if (devicePropertyStatus != null) {
                    String value = devicePropertyStatus.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // A value such as "abc" throws here; the exception is printed and the
                            // status stays 0.
                            musicPlayStatus = Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return musicPlayStatus;
    }

    public static String getPlayStatusText(Context context, String deviceId) {
        int playStatus = getMusicPlayStatus(deviceId);
        int resId;
        // Only 1 and 8 have their own labels; 0 and every other code show the not-playing text.
        switch (playStatus) {
            case 1:
                resId = R.string.playing;
                break;
            case 8:
                resId = R.string.offline;
                break;
            default:
                resId = R.string.not_playing;
                break;
        }
        return context.getString(resId);
    }



    /**
     * The destination depends on MusicStatusCache.isStatusActive. A null musicStatus sends status
     * -1 and end time 0 as extras.
     */
    public static void openMusicPage(Activity activity, Device device, MusicStatus musicStatus) {
        if (activity == null) {
            Logger2.commLogger().e("activity is null,fail to go to music service view");
            return;
        }
        int musicServiceStatus = -1;//默认值
        long musicEndTimeSec = 0;
        if (musicStatus != null) {
            musicServiceStatus = musicStatus.getStatus();
            musicEndTimeSec = musicStatus.getEndTimeSec();
        }
        Intent intent = new Intent();
        //1.解锁状态，进入音乐界面。2.锁定(未解锁)状态，进入服务界面.
        if (MusicStatusCache.isStatusActive(musicStatus)) {
            intent.setClass(activity, MusicManagerActivity.class);
        } else {
            intent.setClass(activity, MusicServiceActivity.class);
        }
        // These extra keys must match what the target activities read.
        intent.putExtra("device", device);
        intent.putExtra("MUSIC_STATUS", musicServiceStatus);
        intent.putExtra("MUSIC_EXPIRE_TIME", musicEndTimeSec);
        activity.startActivity(intent);
    }

    /**
     * Sends the same extras as openMusicPage but always opens the service screen, whatever the
     * status.
     */
    public static void openMusicServicePage(Activity activity, Device device, MusicStatus musicStatus) {
        if (activity == null) {
            Logger2.commLogger().e("activity is null,fail to go to music service view");
            return;
        }
        int musicServiceStatus = -1;//默认值
        long musicEndTimeSec = 0;
        if (musicStatus != null) {
            musicServiceStatus = musicStatus.getStatus();
            musicEndTimeSec = musicStatus.getEndTimeSec();
        }
        Intent intent = new Intent();
        intent.setClass(activity, MusicServiceActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("MUSIC_STATUS", musicServiceStatus);
        intent.putExtra("MUSIC_EXPIRE_TIME", musicEndTimeSec);
        activity.startActivity(intent);
    }

    /**
     * 处理音乐平台的事件
     *
     * @param activity activity
     * @param device   device
     * @param event    事件
     * @return true:事件已处理；false:事件未处理(传进来不是音乐平台的事件)
     */
    public static boolean handleMusicEvent(Activity activity, Device device, BaseEvent event) {
        // event must be non-null; device must be non-null once state 625 is matched, because its
        // uid is read.
        JSONObject payloadJSON = event.getPayloadJson();
        if (payloadJSON != null) {
            try {
                JSONObject jsonData = payloadJSON.optJSONObject("data");
                if (jsonData != null) {
                    // A missing state gives -1, so the event is reported as unhandled.
                    int musicEventType = jsonData.optInt("state", -1);
                    if (musicEventType == 625) {
                        // Missing fields default to 0 for the status and end time.
                        int musicStatus = jsonData.optInt("musicStatus");
                        long musicEndTimeSec = jsonData.optLong("musicEndTimeSec");

                        MusicStatus status = new MusicStatus();
                        status.setStatus(musicStatus);
                        status.setEndTimeSec(musicEndTimeSec);
                        status.setUid(device.getUid());

                        //啟動服務界面
                        openMusicServicePage(activity, device, status);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
