package com.dalnevel.mxprovisualizer.document;

/**
 * One sample or record of a measurement. A header record (HR, stress, step) goes to the log, a
 * sample (isHeader false) to the graph. ECG and acceleration stay -1 while their channel is absent,
 * and the graph skips -1.
 */
public class SHCM1Data {
	private String mTime = "";
	private int mHeartrate = 0;
	private float mStress = 0;
	private int mStep = 0;
	private int mEcg = -1;
	private int mAccX = -1;
	private int mAccY = -1;
	private int mAccZ = -1;
	private boolean mIsHeader = true;
	
	public void setTime(String time) {
		mTime = time;
	}
	
	public String getTime() {
		return mTime;
	}
	
	public void setHeartrate(int heartrate) {
		mHeartrate = heartrate;
	}
	
	public int getHeartrate() {
		return mHeartrate;
	}
	
	public void setStress(float stress) {
		mStress = stress;
	}
	
	public float getStress() {
		return mStress;
	}
	
	public void setStep(int step) {
		mStep = step;
	}
	
	public int getStep() {
		return mStep;
	}
	
	public void setEcg(int ecg) {
		mEcg = ecg;
	}
	
	public int getEcg() {
		return mEcg;
	}
	
	public void setAccX(int accX) {
		mAccX = accX;
	}
	
	public int getAccX() {
		return mAccX;
	}
	
	public void setAccY(int accY) {
		mAccY = accY;
	}
	
	public int getAccY() {
		return mAccY;
	}
	
	public void setAccZ(int accZ) {
		mAccZ = accZ;
	}
	
	public int getAccZ() {
		return mAccZ;
	}
	
	public void setIsHeader(boolean isHeader) {
		mIsHeader = isHeader;
	}
	
	public boolean getIsHeader() {
		return mIsHeader;
	}
	
	/**
	 * One row of the save file, in its column order Time,HR,Stress,Step,ECG,AccX,AccY,AccZ,IsHeader
	 * with IsHeader as 1 or 0. The row ends in a newline, because the save task writes rows with no
	 * separator.
	 */
	@Override
	public String toString() {
		return mTime + "," + mHeartrate + "," + mStress + "," + mStep + "," + mEcg + "," +
				mAccX + "," + mAccY + "," + mAccZ + "," + (mIsHeader ? 1 : 0) + "\n";
	}
}
