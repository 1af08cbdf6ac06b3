/*
 * Maps a colour-temperature value to a colour by sampling a colour-wheel bitmap resource. The
 * temperature becomes an angle, the angle becomes a point a quarter of the bitmap width from the
 * centre, and that pixel is returned. One shared instance holds the decoded bitmap and is created
 * on the first getInstance call.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.smarthome.gynoid.R;

/**
 * 获取色温图片颜色
 *
 */
public class ColorTemperatureHelper {

    private static ColorTemperatureHelper instance;

    private static final int MIN_TEMPERATURE = 2200;
    private static final int MAX_TEMPERATURE = 7000;

    private int temperatureStep;

    private BitmapDrawable temperatureDrawable;
    private Bitmap temperatureBitmap;

    private ColorTemperatureHelper(Context context) {
        temperatureStep = 100;

        // The drawable must be a BitmapDrawable or the cast throws; only the Context given to the
        // first getInstance call is used to load it.
        temperatureDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.pic_color_temperature);
        temperatureBitmap = temperatureDrawable.getBitmap();
    }

    public static ColorTemperatureHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ColorTemperatureHelper.class) {
                if (instance == null) {
                    instance = new ColorTemperatureHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取色温对应rgb颜色
     *
     * @param temperature 色温值
     * @param direction   1 表示正向，其他值表示反向
     * @return the pixel
     */
    public int getPixelForTemperature(int temperature, int direction) {

        // Integer division happens before widening to double, so (7000-2200)/100 = 48 steps cover
        // 180 degrees, 3.75 degrees per step. Example: 4650 gives (2450/100) = 24 steps, which is
        // 90 degrees, or -90 when direction is not 1.
        double a = (MAX_TEMPERATURE - MIN_TEMPERATURE) / temperatureStep;
        double totalAngle = 360 / 2;
        double anglePercentage = totalAngle / a;

        int pointerAngle;

        if (direction == 1) {
            double currentAngle = (temperature - MIN_TEMPERATURE) / temperatureStep;
            pointerAngle = (int) (currentAngle * anglePercentage);
        } else {
            double currentAngle = (temperature - MIN_TEMPERATURE) / temperatureStep;
            pointerAngle = (int) -(currentAngle * anglePercentage);
        }

        // Negative angles wrap upward, so -90 becomes 270; positive angles are reduced modulo 360.
        if (pointerAngle < 0) {
            pointerAngle = 360 - Math.abs(pointerAngle) % 360;
        } else {
            pointerAngle = Math.abs(pointerAngle) % 360;
        }

        int width = temperatureBitmap.getWidth();
        int height = temperatureBitmap.getHeight();

        // 取色环上距中心 width / 4 处的点
        double x = width / 2 - (width * Math.sin(pointerAngle * Math.PI / 180)) / 4;
        double y = height / 2 - (width * Math.cos(pointerAngle * Math.PI / 180)) / 4;

        // At 90 degrees sin is 1 and cos is 0, so the sample is taken at (width/4, height/2).
        int pixel = temperatureBitmap.getPixel((int) x, (int) y);

        return pixel;
    }

}
