/*
 * Plays a short sequence of raw sound clips for a given type on one MediaPlayer, moving to the
 * next clip half a second after each one completes. Only type 2 has a list. It holds the same
 * three clips in Chinese and English locales and stays empty for other locales; any other type
 * plays nothing.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.smarthome.gynoid.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SecurityVoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Context context;
    private MediaPlayer mediaPlayer;
    private static final int MSG_NEXT = 1;
    private long completionDelay=500;
    private int currentIndex;
    private ArrayList<Integer> playlist;
    private HashMap<Integer,ArrayList<Integer>> soundMap=new HashMap<>();
    /**
     * Created without a Looper, so it binds to the thread that constructs the player, which must
     * therefore have one; MSG_NEXT advances the playlist.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what==MSG_NEXT){
                playNext();
            }
        }
    };

    public SecurityVoicePlayer(Context context) {
        this.context = context;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        initSounds();
    }

    private void initSounds() {
        ArrayList<Integer> soundList = new ArrayList<>();
        Integer soundId;
        if (DeviceUtils3.isZhLocale()){
        soundId= R.raw.outhome;
        soundList.add(soundId);
        soundId= R.raw.inhome;
        soundList.add(soundId);
        soundId=R.raw.disarm;
        soundList.add(soundId);
        }else if(DeviceUtils3.isEnLocale()){
            soundId= R.raw.outhome;
            soundList.add(soundId);
            soundId= R.raw.inhome;
            soundList.add(soundId);
            soundId=R.raw.disarm;
            soundList.add(soundId);
        }
        soundMap.put(2,soundList);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Chains the clips: each completion posts MSG_NEXT after completionDelay, which is 500 ms.
        handler.sendEmptyMessageDelayed(MSG_NEXT,completionDelay);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so the sequence
        // still moves on to the next clip.
        return false;
    }

    public void playForType(int type) {
        // Stops the running clip, goes back to the first entry and drops any pending step, so an
        // earlier sequence cannot continue. An unknown type leaves playlist null and nothing
        // plays.
        mediaPlayer.pause();
        currentIndex=0;
        handler.removeMessages(MSG_NEXT);
        playlist = soundMap.get(type);
        playCurrent();
    }

    private void playNext() {
        if (playlist!=null){
            // Stops after the last entry; with three clips, index 2 is the final one.
            if (currentIndex+1<playlist.size()){
                currentIndex++;
                playCurrent();
            }
        }
    }

    private void playCurrent() {
        if (playlist != null && playlist.size() > 0) {
            if (currentIndex < playlist.size()) {
                    int soundId = playlist.get(currentIndex);
             try {
                 AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
                 if (afd != null) {
                     try {
                     // reset returns the player to idle so a new data source can be set, whatever
                     // state the last clip left it in. prepare then runs synchronously on this
                     // thread.
                     mediaPlayer.reset();
                     mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                     mediaPlayer.prepare();
                     mediaPlayer.start();
                     } finally {
                         afd.close();
                     }
                 }
             }catch (IOException e) {
                 e.printStackTrace();
                 Logger2.getCommDebugLogger().logException(e);
             }
            }
        }
    }

    public void release() {
        // Releases the player and clears pending steps; playForType must not be called afterwards,
        // since a released MediaPlayer rejects further calls.
        if (mediaPlayer!=null){
            mediaPlayer.release();
        }
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
