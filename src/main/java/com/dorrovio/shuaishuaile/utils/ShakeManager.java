/*
 * Turns accelerometer readings into shake events: start registers this object for sensor updates
 * and stop removes it. onSensorChanged drops samples that arrive within 50 ms of the last one
 * kept, then divides the size of the change since that sample by the elapsed milliseconds and
 * multiplies by 10000. At 2600 or more, and when over 2000 ms have passed since the last shake, it
 * vibrates for 200 ms and, if a listener is set, calls onShake and plays the shake sound through
 * SoundUtils, which the constructor initialises. The last-shake time is static, so all instances
 * share it.
 */
package com.dorrovio.shuaishuaile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.dorrovio.shuaishuaile.R;

public class ShakeManager implements SensorEventListener {

    /**
     * Threshold on the scaled speed; deltas of (12, 5, 0) over 50 ms give 13 / 50 * 10000 = 2600,
     * which just fires.
     */
    private static final int SPEED_SHRESHOLD = 2600;
    /**
     * Minimum milliseconds between samples that are processed; faster sensor events are ignored.
     */
    private static final int UPTATE_INTERVAL_TIME = 50;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeListener shakeListener;
    private Context mContext;
    /**
     * Previous sample values start at 0, so the first delta is measured from zero.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first interval is the whole epoch time and the first speed comes out
     * near zero.
     */
    private long lastUpdateTime;
    /**
     * Static, so the 2000 ms gap applies across all instances, not per instance.
     */
    private static long time = 0;// 震动的时间
    private static final int UPTATE_GAP_TIME = 2000;// 每次震动的间隔时间
    private Vibrator vibrator;

    public ShakeManager(Context context) {
        mContext = context;
        // 获取震动的服务
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Ensures the sound pool exists before onSensorChanged may play a sound.
        SoundUtils.init(context);
    }

    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // 获得加速度传感器
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // With no accelerometer nothing is registered and no shake is ever reported.
        if (sensor != null) {
            // 注册事件监听器
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Must follow start, because sensorManager is assigned only there.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 获得当前的时间
        long currentUpdateTime = System.currentTimeMillis();
        // 计算时间间隔
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // 如果时间小于规定的时间，就不做处理
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;
        // 将时间赋值给上一次更新时间
        lastUpdateTime = currentUpdateTime;

        // Index 0 to 2 hold the x, y and z axes.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获取xyz轴的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        // 将当前的xyz的值赋值给last xyz
        lastX = x;
        lastY = y;
        lastZ = z;

        // 使用勾股定理求解获得当前的速度
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;
        // A second clock read for the gap check, separate from currentUpdateTime.
        long timeS = System.currentTimeMillis();
        // 判断速度是否达到震动速度，且时间间隔大于规定的时间
        if (speed >= SPEED_SHRESHOLD && (timeS - time) > UPTATE_GAP_TIME) {
            // Recorded before notifying, so the next shake is blocked for 2000 ms even if the
            // listener is absent.
            time = timeS ;
            // 启动震动
            vibrator.vibrate(200);

            if (shakeListener != null) {
                shakeListener.onShake();
                // Only played when a listener is set; the vibration above happens either way.
                SoundUtils.play(R.raw.shuaiyishuai);//播放摇一摇音效
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /**
     * 界面回调
     */
    public interface ShakeListener {
        void onShake();
    }
}
