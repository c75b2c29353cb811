/*
 * Forwards what it receives to static native entry points on SDLActivity: surface size changes,
 * key presses, one touch pointer per event and accelerometer readings in units of g. The surface
 * callbacks set the order of work. surfaceCreated starts the accelerometer, surfaceChanged reports
 * the size and then starts the SDL thread, and surfaceDestroyed stops the sensor updates.
 */
package org.libsdl.jzintv4droid2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the engine draws on. It hands the surface size, the keys that SDLActivity passes
 * on, its touches and the accelerometer to the native side.
 */
class GameView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
    private final SensorManager sensorManager;

    GameView(Context context) {
        super(context);
        getHolder().addCallback(this);
        setFocusable(true);
        // Focus in touch mode lets the view keep receiving key events after the user has touched
        // the screen.
        setFocusableInTouchMode(true);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // LayoutRestoreRunnable adds this new surface to the layout once.
        SDLActivity.surfacePending = true;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // A device without an accelerometer simply sends no tilt data.
            this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SDLActivity.onNativeResize(width, height, format);
        // The size is reported before the thread starts, so the native side has dimensions when it
        // begins.
        SDLActivity.startSdlThread();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        SDLActivity.onNativeKeyDown(keyCode);
        // Returning true consumes every key, so none falls through to default handling.
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        SDLActivity.onNativeKeyUp(keyCode);
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the pointer named by the action index is sent, with its own id, position and
        // pressure.
        int index = event.getActionIndex();
        SDLActivity.onNativeTouch(event.getDeviceId(), event.getPointerId(index), event.getActionMasked(),
                event.getX(index), event.getY(index), event.getPressure(index));
        return true;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Dividing by GRAVITY_EARTH turns m/s² into g: a device lying flat reads about 9.81 on
            // z, which is sent as about 1.0.
            SDLActivity.onNativeAccel(event.values[0] / SensorManager.GRAVITY_EARTH,
                    event.values[1] / SensorManager.GRAVITY_EARTH, event.values[2] / SensorManager.GRAVITY_EARTH);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
