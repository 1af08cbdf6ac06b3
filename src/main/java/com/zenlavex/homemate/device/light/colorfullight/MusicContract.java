/*
 * Declares the view and presenter pair for music mode. The view shows audio levels and whether
 * capture is active. The presenter stops the music, updates the device, and checks permissions.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Device;

public interface MusicContract {
    interface MusicView extends ValueListener {
        /**
         * Receives two audio level values; MusicLightPresenter passes both as zero when capture
         * stops.
         */
        void onAudioLevel(int fft, int scanFft);
        void setCapturing(boolean isCapturing);
    }
    interface MusicPresenter extends Marker{
        void stopMusic();
        void updateDevice(Device device,int subDevice);
        void checkPermission();
    }
}
