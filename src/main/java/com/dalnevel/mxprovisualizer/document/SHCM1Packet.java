package com.dalnevel.mxprovisualizer.document;

/**
 * One command sent to the sensor (isSend true) or one answer received from it, as the log shows it.
 */
public class SHCM1Packet {
	private String mTime = "";
	private boolean mIsSend = false;
	private String mCommand = "";
	private String mOption = "";
	
	public void setTime(String time) {
		mTime = time;
	}
	
	public String getTime() {
		return mTime;
	}
	
	public void setIsSend(boolean isSend) {
		mIsSend = isSend;
	}
	
	public boolean getIsSend() {
		return mIsSend;
	}
	
	public void setCommand(String command) {
		mCommand = command;
	}
	
	public String getCommand() {
		return mCommand;
	}
	
	public void setOption(String option) {
		mOption = option;
	}
	
	public String getOption() {
		return mOption;
	}
}
