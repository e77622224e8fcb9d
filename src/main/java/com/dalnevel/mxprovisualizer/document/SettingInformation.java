/*
 * Holds one set of device choices: a run time, an accelerometer option and a device mode, each
 * taken from the code constants below, plus a data-save flag. The codes are grouped by hundreds:
 * 100s for run time, 200s for accelerometer and 300s for mode.
 */
package com.dalnevel.mxprovisualizer.document;

public class SettingInformation {
	//RUN TIME
	public static final int SET_RUNTIME_20 = 100;
	public static final int SET_RUNTIME_CONTINUOUS = 101;
	
	//ACCELEROMETER
	public static final int SET_ACCELEROMETER_STEPCLEAR = 200;
	public static final int SET_ACCELEROMETER_RANGE_2G = 201;
	public static final int SET_ACCELEROMETER_RANGE_4G = 202;
	public static final int SET_ACCELEROMETER_RANGE_8G = 203;
	public static final int SET_ACCELEROMETER_RANGE_16G = 204;
	
	//MODE
	public static final int SET_DEVICEMODE_HRSTRESS = 300;
	public static final int SET_DEVICEMODE_HRSTRESSECG = 301;
	public static final int SET_DEVICEMODE_ACC = 302;
	public static final int SET_DEVICEMODE_ACCECG = 303;
	public static final int SET_DEVICEMODE_HRSTRESSECGACC = 304;
	public static final int SET_DEVICEMODE_STEPREALTIME = 305;

	/**
	 * Zero matches none of the constants, so it stands for "not chosen". The reset methods restore
	 * it.
	 */
	private int mRunTime = 0;
	private int mAccelerometer = 0;
	private int mMode = 0;
	private boolean mIsDataSave = false;
	
	public void setRunTime(int time) {
		mRunTime = time;
	}
	
	public int getRunTime() {
		return mRunTime;
	}
	
	public void setAccelerometer(int accel) {
		mAccelerometer = accel;
	}
	
	public int getAccelerometer() {
		return mAccelerometer;
	}
	
	public void setMode(int mode) {
		mMode = mode;
	}
	
	public int getMode() {
		return mMode;
	}
	
	public void setIsDataSave(boolean isSave) {
		mIsDataSave = isSave;
	}
	
	public boolean getIsDataSave() {
		return mIsDataSave;
	}
	
	/**
	 * Clears all four settings back to zero or false.
	 */
	public void resetInformation() {
		resetSetDeviceRunTime();
		resetSetAccelerometer();
		resetSetMode();
		resetDataSave();
	}
	
	public void resetSetDeviceRunTime() {
		mRunTime = 0;
	}
	
	public void resetSetAccelerometer() {
		mAccelerometer = 0;
	}
	
	public void resetSetMode() {
		mMode = 0;
	}
	
	public void resetDataSave() {
		mIsDataSave = false;
	}
}
