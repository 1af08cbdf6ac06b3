/*
 * Keeps one process-wide receiver in a volatile static field. The static onLANSearch forwards each
 * reply to it, and the service itself returns null from onBind.
 */
package com.zenlavex.homemate.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 摄像头P2P库的回调服务：在局域网搜索期间运行，把P2P库报告的搜索应答转给设置的ILANSearch。
 */
public class CallbackService extends Service {

    /**
     * 局域网搜索应答的接收者
     */
    public interface ILANSearch {
        void onLANSearch(byte[] carrayRecvData, int nLen);
    }

    private static volatile ILANSearch lanSearchInterface;

    public static void setLANSearchInterface(ILANSearch lanSearch) {
        lanSearchInterface = lanSearch;
    }

    /**
     * Called for each LAN search response; dropped when no receiver is set.
     */
    public static void onLANSearch(byte[] carrayRecvData, int nLen) {
        // The field is read once into a local, so a receiver cleared by another thread between the
        // check and the call cannot cause a NullPointerException.
        ILANSearch lanSearch = lanSearchInterface;
        if (lanSearch != null) {
            lanSearch.onLANSearch(carrayRecvData, nLen);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
