/*
 * The constructor registers this object for accelerometer readings. It keeps readings at least 70
 * ms apart and turns the change between two of them into a speed; when the speed reaches the
 * threshold it calls the listener. lastUpdateTime and lastX, lastY, lastZ carry state from one
 * reading to the next, and a lastUpdateTime of zero means no reading is stored yet.
 */
package com.obretro.core.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇侦听：读加速度传感器，两次读数之间变化够快时报告一次摇动。创建即开始侦听。
 */
public class ShakeListener implements SensorEventListener {

	/** 速度阈值：超过它算一次摇动 */
	private static final int SPEED_THRESHOLD = 3000;
	/** 两次检测的最短间隔（毫秒） */
	private static final int UPDATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		void onShake();
	}

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	/** 开始侦听；没有加速度传感器时什么也不做 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// Resetting this makes the first reading after a restart serve only as a new
				// starting point, so it is never compared with a reading taken before stop.
				lastUpdateTime = 0;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = SystemClock.uptimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// A reading that comes too soon is dropped without touching the stored one, so the
		// interval keeps growing until a reading passes.
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 第一个读数只作起点
		boolean first = lastUpdateTime == 0;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastUpdateTime = currentUpdateTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// Example: deltas of 0.3, 0.4 and 0 give a length of 0.5, and over 100 ms that is 0.5 /
		// 100 * 10000 = 50, far below the threshold. A length of 30 over 100 ms gives exactly 3000
		// and fires.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
