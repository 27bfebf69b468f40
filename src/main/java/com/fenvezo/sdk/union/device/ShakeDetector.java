/*
 * Detects a shake gesture from the accelerometer and reports it to a ShakeListener. Sensor events
 * append ShakeSample readings to a shared list, and a main-looper Handler polls that list every
 * 300 ms through initialCheck and then checkRunnable, calling isShakeDetected to compare each
 * sample with the first per axis and against the configured duration. On success handleShake
 * records the time, raises the count, notifies the listener and clears the samples, and because
 * getMaxShakes returns 0 it then stops listening. startListening registers the sensor and starts
 * polling; stopListening removes the sensor listener, pending checks and samples.
 */
package com.fenvezo.sdk.union.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.sdk.union.ad.SmartInteractionConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShakeDetector {

    public Context context;
    public SensorManager sensorManager;
    public Sensor sensor;
    public ShakeListener listener;
    /**
     * Counts successes since the last start; both startListening and stopListening reset it to 0.
     */
    public int shakeCount = 0;
    /**
     * Default configuration from a fresh SmartInteractionConfig until setConfig replaces it;
     * thresholds, duration and dual-shake mode are read from it on every check.
     */
    public SmartInteractionConfig.Shake config = new SmartInteractionConfig().new Shake();
    /**
     * Written by the sensor callback, which appends and trims, and read or cleared by
     * isShakeDetected, handleShake and stopListening.
     */
    public List<ShakeSample> samples = new ArrayList<>();
    /**
     * Bound to the main looper, so every posted check and the handleShake it triggers run on the
     * main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public boolean listening = false;

    public interface ShakeListener {
        void onShakeSuccess(int count);
        void onShakeFailed(String message);
    }

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public boolean isListening(){
        return listening;
    }

    public void setConfig(SmartInteractionConfig.Shake config){
        this.config = config;
    }

    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Magnitude minus standard gravity: a device at rest reads about 9.81 m/s² and gives
            // about 0, so after the first sample only readings with at least 0.5 extra are kept.
            float accel = (float) Math.sqrt(x * x + y * y + z * z) - 9.81F;
            long timestamp = System.currentTimeMillis();
            // The first reading is always kept, even at rest, because isShakeDetected measures
            // every later sample against it.
            if (samples.isEmpty()) {
                samples.add(new ShakeSample(x, y, z, timestamp));
            } else {
                if (accel < 0.5) {
                    // ignore weak movements once a first sample exists
                    return;
                }
                samples.add(new ShakeSample(x, y, z, timestamp));
            }

            // 只保留最近3倍持续时长的数据
            if (samples.size() > 600) {
                Iterator<ShakeSample> it = samples.iterator();
                while (it.hasNext()) {
                    ShakeSample s = it.next();
                    if (timestamp - s.getTimestamp() > getDuration() * 3) it.remove();
                }
            }
        }

        @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * Static, so the 200 ms cool-down in isShakeDetected spans every ShakeDetector instance in the
     * process.
     */
    public static long sLastSuccessShakeTime = 0;

    public void startListening(ShakeListener listener) {
        if (listening) {
            RtLog.i("Already listening, ignoring start request");
            return;
        }

        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the listener is told at once and listening stays false, so a
        // later start can try again.
        if (sensor == null) {
            RtLog.w("Device does not support accelerometer sensor");
            listener.onShakeFailed("Device does not support accelerometer sensor");
        } else {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            listening = true;
            shakeCount = 0;
            // Polling starts 300 ms later only for a positive duration; with 0 or less no check is
            // posted, and nothing in this class then calls isShakeDetected.
            if (getDuration() > 0){
                handler.postDelayed(initialCheck, 300);
            }
        }
    }

    public void stopListening() {
        if (!listening) {
            RtLog.w("Not listening, ignoring stop request");
            return;
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        // Removes both initialCheck and checkRunnable so no check fires after stopping.
        handler.removeCallbacksAndMessages(null);
        samples.clear();

        listening = false;
        listener = null;
        shakeCount = 0;
    }


    public final int getDualShakeMode() {
        return config.getDualShake();
    }

    public final int getMaxShakes() {
        return 0;
    }

    public final long getDuration() {
        return config.getDuration();
    }

    public final double getXThreshold() {
        // Each axis threshold is the configured factor floored at 0.5: a factor of 0.2 becomes 0.5
        // and 1.5 stays 1.5.
        double threshold = config.getXFactor();
        double defaultX = 0.5;
        return Math.max(threshold, defaultX);
    }
    public final double getYThreshold() {
        double threshold = config.getYFactor();
        double defaultY = 0.5;
        return Math.max(threshold, defaultY);
    }
    public final double getZThreshold() {
        double threshold = config.getZFactor();
        double defaultZ = 0.5;
        return Math.max(threshold, defaultZ);
    }

    public Runnable initialCheck = new Runnable() {
        // First check, posted by startListening; on failure it hands over to checkRunnable, which
        // reposts itself every 300 ms while listening.
        @Override public void run() {
            if (listening) {
                if (isShakeDetected()) {
                    handleShake();
                } else {
                    handler.postDelayed(checkRunnable, 300);
                }
            }
        }
    };

    public Runnable checkRunnable = new Runnable() {
        @Override public void run() {
            if (listening) {
                if (isShakeDetected()) {
                    handleShake();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        }
    };

    public final boolean isShakeDetected() {
        if (samples.size() < 2) {
            return false;
        }

        long checkTime = System.currentTimeMillis();
        // A success less than 200 ms ago, in any instance, discards the gathered samples and
        // resets the count instead of testing them.
        if (checkTime - sLastSuccessShakeTime < 200){
            samples.clear();
            shakeCount = 0;
            return false;
        }

        // Every later sample is compared with the first: if an axis differs by at least its
        // threshold, the sign of the current value marks that axis positive or negative. With the
        // 0.5 floor, first x 0.1 and current x -0.6 differ by 0.7, so xNegative is set.
        ShakeSample first = samples.get(0);
        boolean xPositive = false, xNegative = false;
        boolean yPositive = false, yNegative = false;
        boolean zPositive = false, zNegative = false;

        for (int i = 1; i < samples.size(); i++) {
            ShakeSample curr = samples.get(i);

            if (getXThreshold() != -1) {
                if (Math.abs(curr.getX() - first.getX()) >= getXThreshold()) {
                    if (curr.getX() > 0) {
                        xPositive = true;
                    } else {
                        xNegative = true;
                    }
                }
            }

            if (getYThreshold() != -1) {
                if (Math.abs(curr.getY() - first.getY()) >= getYThreshold()) {
                    if (curr.getY() > 0) {
                        yPositive = true;
                    } else {
                        yNegative = true;
                    }
                }
            }

            if (getZThreshold() != -1) {
                if (Math.abs(curr.getZ() - first.getZ()) >= getZThreshold()) {
                    if (curr.getZ() > 0) {
                        zPositive = true;
                    } else {
                        zNegative = true;
                    }
                }
            }
        }

        boolean isDualShakeX = getXThreshold() == -1;
        boolean isDualShakeY = getYThreshold() == -1;
        boolean isDualShakeZ = getZThreshold() == -1;

        // In dual-shake mode 1 an axis counts only when it moved both ways; in any other mode one
        // direction is enough.
        isDualShakeX = isDualShakeX ? true : getXThreshold() == -1 ? false : getDualShakeMode() == 1 ? (xPositive && xNegative) : (xPositive || xNegative);
        isDualShakeY = isDualShakeY ? true : getYThreshold() == -1 ? false : getDualShakeMode() == 1 ? (yPositive && yNegative) : (yPositive || yNegative);
        isDualShakeZ = isDualShakeZ ? true : getZThreshold() == -1 ? false : getDualShakeMode() == 1 ? (zPositive && zNegative) : (zPositive || zNegative);

        // One qualifying axis is enough, but the samples must also span at least the configured
        // duration from first to last timestamp; with 500 ms, samples at 1000 and 1400 ms are not
        // yet enough.
        boolean isDualShake = (isDualShakeX || isDualShakeY || isDualShakeZ);
        if (isDualShake) {
            if (samples.size() <= 1) return false;
            long duration = samples.get(samples.size() - 1).getTimestamp() - samples.get(0).getTimestamp();
            return duration >= getDuration();
        }
        long duration = samples.get(samples.size() - 1).getTimestamp() - samples.get(0).getTimestamp();
        return false;
    }

    public final void handleShake() {
        // Stamped first so the 200 ms cool-down applies to every later check in any instance.
        sLastSuccessShakeTime = System.currentTimeMillis();
        shakeCount++;
        for (int i = 0; i < samples.size(); i++) {
            ShakeSample s = samples.get(i);
        }

        if (listener != null) {
            // Receives the running count, which with the current limit is 1.
            listener.onShakeSuccess(shakeCount);
        }

        samples.clear();

        // getMaxShakes returns 0, so after the first success shakeCount is 1 and listening stops;
        // the repost branch runs only while the count does not exceed that limit.
        if (shakeCount > getMaxShakes()) {
            stopListening();
        } else {
            if (getDuration() > 0){
                handler.postDelayed(checkRunnable, 300);
            }
        }
    }

    /**
     * An inner, non-static class, so each sample keeps a reference to its ShakeDetector.
     */
    public class ShakeSample {
        public float x, y, z;
        public long timestamp;

        public ShakeSample(float x, float y, float z, long timestamp) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float getX() {
            return x;
        }
        public float getY() {
            return y;
        }
        public float getZ() {
            return z;
        }
    }
}
