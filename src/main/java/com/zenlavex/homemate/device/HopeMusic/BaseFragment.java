/*
 * Music-control fragment base in which every method has an empty body. Callers can invoke any
 * command or callback on a BaseFragment reference, and the concrete fragment overrides only the
 * ones it handles. Any method left unoverridden does nothing.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.Fragment;

import com.zenlavex.homemate.model.music.bo.MusicStatus;

/**
 * 音乐控制 Fragment 基类
 */
public class BaseFragment extends Fragment {

    public void mute(boolean isMute){

    }

    public void setvol(int volume){

    }

    public void play(int playState){

    }

    /**
     * 上一个
     */
    public void pre(){

    }

    public void start(){

    }
    /**
     * 下一个
     */
    public void next(){

    }


    public void progress(long progress){

    }
    /**
     * Takes a long like progress; the base class gives neither a meaning, so each subclass decides
     * how to use them.
     */
    public void playProgress(long progress){}

    /**
     * 播放模式
     * @param model 播放模式
     */
    public void model(int model){

    }

    /**
     * 音效切换
     */
    public void effect(int effect){}

    public void locale(int effect){}

    public void pause(){}

    public void volumnInc(){}

    public void volumnDesc(){}

    public void source(int source){

    }

    public void musicStatus(MusicStatus status){}

    public void onLoginSuccess(){

    }

    public void netError(){

    }

    public void playFinsh(){

    }

    public void onBack(){}


    public void offline(){}

}
