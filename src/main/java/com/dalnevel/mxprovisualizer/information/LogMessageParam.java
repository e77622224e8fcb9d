package com.dalnevel.mxprovisualizer.information;

/**
 * Carries one log row from registerLogInformation to the UI handler in Message.obj. That path sets
 * only time, HR, stress and step, so the accelerometer and ECG fields stay 0.
 */
public class LogMessageParam {

    /**
     * This defaults to empty rather than null, so an unset time shows as a blank cell.
     */
    private String	mTime = "";         // 등록할 시간
    private int     mHR = 0;            // 등록할 Heart Rate
    private float   mStress = 0.0f;     // 등록할 Stress
    private int     mStep = 0;          // 등록할 Step
    private int     mAccX = 0;          // 등록할 Accelerometer X
    private int     mAccY = 0;          // 등록할 Accelerometer Y
    private int     mAccZ = 0;          // 등록할 Accelerometer Z
    private int     mECG = 0;           // 등록할 ECG

    /*
     *  Time 설정 및 문자열로 리턴
     *  아래 Getter와 Setter는 모두 이 getter setter와 같은 구조를 가짐
     */
    public void setTime(String time) { mTime = time; }
    public String getTime() { return mTime; }

    public void setHR(int hr) { mHR = hr; }
    public int getHR() { return mHR; }

    public void setStress(float stress) { mStress = stress; }
    public float getStress() { return mStress; }

    public void setStep(int step) { mStep = step; }
    public int getStep() { return mStep; }

    public void setAccX(int accX) { mAccX = accX; }
    public int getAccX() { return mAccX; }

    public void setAccY(int accY) { mAccY = accY; }
    public int getAccY() { return mAccY; }

    public void setAccZ(int accZ) { mAccZ = accZ; }
    public int getAccZ() { return mAccZ; }

    public void setECG(int ecg) { mECG = ecg; }
    public int getECG() { return mECG; }
}
