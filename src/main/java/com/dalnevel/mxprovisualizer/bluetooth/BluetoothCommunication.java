/*
 * Wraps a bound BluetoothService. It forwards connect, start and stop requests to the service, and
 * turns the service's callbacks into SHCM1Packet log entries and SHCM1Data samples for one
 * BluetoothCommunicateListener. Starting runs a three-step chain on mStartHandler: run time, then
 * accelerometer 500 ms later, then device mode 1000 ms after that. Each step reads the
 * SettingInformation, so setSettingInformation has to come before startDevice. Outgoing commands
 * and incoming acknowledgements both become packets, told apart by the isSend flag.
 * mBluetoothService is null until onServiceConnected and again after onServiceDisconnected, and
 * the public calls that use it check for that.
 */
package com.dalnevel.mxprovisualizer.bluetooth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.dalnevel.bluetoothservice.BluetoothService;
import com.dalnevel.mxprovisualizer.document.SHCM1Data;
import com.dalnevel.mxprovisualizer.document.SHCM1Packet;
import com.dalnevel.mxprovisualizer.document.SettingInformation;
import com.dalnevel.protocol.rev3.SHC_M1;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BluetoothCommunication {
	/**
	 * Address meaning no device chosen. mDeviceAddress starts with it, connectDevice refuses it
	 * and getIsDefaultAddress tests for it.
	 */
	public final static String DEFAULT_BLUETOOTH_ADDRESS = "00:00:00:00:00:00";
	
	/**
	 * Message codes for mStartHandler; each picks one step of the start chain in handleMessage.
	 */
	private final int START_SETTING_RUNTIME = 100;
	private final int START_SETTING_ACCELEROMETER = 101;
	private final int START_DEVICE_MODE = 102;
	
	private Context mContext = null;
	/**
	 * Callback object handed to the service in onServiceConnected; it is the only path by which
	 * device frames reach this class.
	 */
	private BluetoothService.BTCallback mReceiveListener = null;
	private ServiceConnection mServiceConnection = null;
	/**
	 * The single listener. Each registerReceiveDataListener call replaces it, and it may be null,
	 * so every forward checks it first.
	 */
	private BluetoothCommunicateListener mCommunicateHandle = null;
	
	private String mDeviceName = "";
	private String mDeviceAddress = DEFAULT_BLUETOOTH_ADDRESS;
	/**
	 * Read by the three start steps and by the frame filter in receiveRawDataECGACC.
	 */
	private SettingInformation mInformation = null;
	
	private BluetoothService mBluetoothService = null;
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that builds this object, and every start step runs on that thread.
	 */
	private Handler mStartHandler = null;
	
	/**
	 * Binding is asynchronous, so mBluetoothService is still null when the constructor returns. A
	 * connectDevice call made before onServiceConnected returns false and reports ConnectionFail.
	 */
	public BluetoothCommunication(Context context){
		mContext = context;
		
		listenerInit();
		bindService();
	}
	
	public void destroy(){
		// Start steps still queued are dropped, so none reaches the device after the stop. The stop
		// command goes out while the link and the service are still available, and unbinding comes
		// last.
		mStartHandler.removeCallbacksAndMessages(null);
		stopDevice();
		disconnectDevice();
		unbindService();
	}
	
	/**
	 * BIND_AUTO_CREATE creates the service if it is not running yet.
	 */
	private void bindService(){
		if(mServiceConnection != null){
			Intent intent = new Intent(mContext, BluetoothService.class);
			mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
		}
	}
	
	/**
	 * Clearing the connection makes a repeated call do nothing, so a second destroy does not
	 * unbind twice.
	 */
	private void unbindService(){
		if(mServiceConnection != null){
			mContext.unbindService(mServiceConnection);
			mServiceConnection = null;
		}
	}
	
	private void listenerInit(){
		receiveHandlerInit();
		serviceConnectionInit();
		startHandlerInit();
	}
	
	private void startHandlerInit() {
		mStartHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Unknown message codes are ignored.
				switch(msg.what){
				case START_SETTING_RUNTIME:
					startSettingRunTime();
					break;
				case START_SETTING_ACCELEROMETER:
					startSettingAccelerometer();
					break;
				case START_DEVICE_MODE:
					startDeviceMode();
					break;
				}
			}
		};
	}
	
	/**
	 * Last start step. Each SET_DEVICEMODE_* code picks one acquisition request; any other code
	 * sends nothing. The request is logged before the service call, so it shows even if the call
	 * throws.
	 */
	private void startDeviceMode(){
		switch(mInformation.getMode()){
		case SettingInformation.SET_DEVICEMODE_HRSTRESS:
			try {
				sendDeviceData("DAQ_CMD", "REQSIG_HRSTRESS");
				mBluetoothService.startHrStressMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_DEVICEMODE_HRSTRESSECG:
			try {
				sendDeviceData("DAQ_CMD", "REQSIG_HRSTRESSECG");
				mBluetoothService.startHrECGMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_DEVICEMODE_ACC:
			try {
				sendDeviceData("DAQ_CMD", "REQSIG_ACC");
				mBluetoothService.startACCMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_DEVICEMODE_ACCECG:
			try {
				sendDeviceData("DAQ_CMD", "REQSIG_ACCECG");
				mBluetoothService.startECGACCMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_DEVICEMODE_HRSTRESSECGACC:
			try {
				sendDeviceData("DAQ_CMD", "REQSIG_ALL");
				mBluetoothService.startALLMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_DEVICEMODE_STEPREALTIME:
			try {
				sendDeviceData("DAQ_CMD", "REQSIG_STEPREALTIME");
				mBluetoothService.startRtStepMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Second start step: applies the accelerometer code, then tells the listener and schedules the
	 * mode step 1000 ms later. Any other code still goes on to the mode step.
	 */
	private void startSettingAccelerometer() {
		switch(mInformation.getAccelerometer()){
		case SettingInformation.SET_ACCELEROMETER_STEPCLEAR:
			try {
				// The step-clear code calls setInitAccelerometer instead of setting a range.
				sendDeviceData("SET_ACC", "ACC_INIT");
				mBluetoothService.setInitAccelerometer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_ACCELEROMETER_RANGE_2G:
			try {
				sendDeviceData("SET_ACC", "ACC_RANGE_2G");
				// The four range codes pass 400, 401, 402 and 403 to setAccelerometer, in order
				// from 2G to 16G.
				mBluetoothService.setAccelerometer(400);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_ACCELEROMETER_RANGE_4G:
			try {
				sendDeviceData("SET_ACC", "ACC_RANGE_4G");
				mBluetoothService.setAccelerometer(401);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_ACCELEROMETER_RANGE_8G:
			try {
				sendDeviceData("SET_ACC", "ACC_RANGE_8G");
				mBluetoothService.setAccelerometer(402);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_ACCELEROMETER_RANGE_16G:
			try {
				sendDeviceData("SET_ACC", "ACC_RANGE_16G");
				mBluetoothService.setAccelerometer(403);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
		
		// This runs whichever case matched, and after the accelerometer call, so the listener
		// hears of it once the setting has gone to the service.
		if(mCommunicateHandle != null)
			mCommunicateHandle.startSettingAccelerometer();
		// Counted from startDevice, the run-time step runs at 0 ms, the accelerometer step at 500
		// ms and the mode step at 1500 ms.
		mStartHandler.sendEmptyMessageDelayed(START_DEVICE_MODE, 1000);
	}

	/**
	 * First start step. The SET_RUNTIME_* codes are sent to the service; any other code still
	 * logs SET_DEV and schedules the accelerometer step 500 ms later.
	 */
	private void startSettingRunTime() {
		// Only two run-time codes send a value, 300 or 303. No per-code packet is logged here,
		// only the single SET_DEV entry below.
		switch(mInformation.getRunTime()){
		case SettingInformation.SET_RUNTIME_20:
			try {
				mBluetoothService.setRunningTime(300);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case SettingInformation.SET_RUNTIME_CONTINUOUS:
			try {
				mBluetoothService.setRunningTime(303);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
		// Logged whatever the run-time code was, so the log shows the settings step even when
		// nothing was sent.
		sendDeviceData("SET_DEV", "");
		mStartHandler.sendEmptyMessageDelayed(START_SETTING_ACCELEROMETER, 500);
	}

	/**
	 * Builds a local log entry only: a packet marked as sent, stamped with the current time in
	 * HH:mm:ss. The service calls next to each use do the actual sending.
	 */
	private void sendDeviceData(String command, String option){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		String nowTime = sdf.format(date);
		
		SHCM1Packet packet = new SHCM1Packet();
		packet.setTime(nowTime);
		packet.setIsSend(true);
		packet.setCommand(command);
		packet.setOption(option);
		
    	if(mCommunicateHandle != null){
    		mCommunicateHandle.receiveDeviceData(packet);
    	}
	}
	
	private void serviceConnectionInit(){
		mServiceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Null here makes disconnectDevice, stopDevice and startDevice skip the service, and
				// connectDevice report a failed connection.
				mBluetoothService = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Assumes a local binder of type BluetoothServiceBinder. The callback is
				// registered again on every connect, so frames keep arriving after the service
				// reconnects.
				mBluetoothService = ((BluetoothService.BluetoothServiceBinder)service).getService();
				mBluetoothService.registerCallback(mReceiveListener);
			}
		};
	}

	private void receiveHandlerInit() {
		mReceiveListener = new BluetoothService.BTCallback() {
			
			@Override
			public void rcvedData(SHC_M1.SHC_Data shcData) {
				// Incoming frames are stamped with millisecond precision (HH:mm:ss:SSS), while
				// outgoing log entries use whole seconds.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
				Date date = new Date();
				String nowTime = sdf.format(date);
				
				// Dispatch is by packet type, and any type not listed is dropped. Types 203 and
				// 207 give graph samples, 204 and 209 give log data, and 201, 205 and 206 only
				// give packets.
				switch(shcData.packetType){
				case 201:
					receiveDeviceInformation(nowTime, shcData);
					break;
				case 205:
					receiveDisconnect(nowTime);
					break;
				case 206:
					receiveAccelerometerInformation(nowTime);
					break;
				case 203:
					receiveRawDataECGACC(nowTime, shcData);
					break;
				case 207:
					receiveRawDataStep(nowTime, shcData);
					break;
				case 204:
					receiveHRStress(nowTime, shcData);
					break;
				case 209:
					receiveStepRealTime(nowTime, shcData);
					break;
				}
			}
			
			@Override
			public void dataUpdated(byte[] arg0) {
			}

			@Override
			public void ConnectionFail() {
				// Also called directly by connectDevice when no service is bound.
				if(mCommunicateHandle != null)
					mCommunicateHandle.receiveConnectFail();
			}

			@Override
			public void BTConnected() {
				if(mCommunicateHandle != null)
					mCommunicateHandle.receiveConnected();
			}
		};
	}
	
	/**
	 * The STP_ACK entry is logged before the listener learns of the disconnect. Both are skipped
	 * when no listener is registered.
	 */
	private void receiveDisconnect(String nowTime) {
    	if(mCommunicateHandle != null){
    		SHCM1Packet packet = new SHCM1Packet();
    		packet.setTime(nowTime);
    		packet.setIsSend(false);
    		packet.setCommand("STP_ACK");
    		packet.setOption("");
    		mCommunicateHandle.receiveDeviceData(packet);
    		mCommunicateHandle.receiveDisconnect();
    	}
	}

	//step mode
	private void receiveRawDataStep(String nowTime, SHC_M1.SHC_Data shcData) {
		// Only ReqSig 6 is forwarded. Unlike receiveRawDataECGACC, the chosen mode is not checked.
		switch(shcData.daqHeader.ReqSig){
		case 6:
			if(mCommunicateHandle != null){
				SHCM1Data data = new SHCM1Data();
				// isHeader false marks a raw sample. The heart-rate, stress and step log entries
				// set it true.
				data.setIsHeader(false);
	    		data.setTime(nowTime);
				data.setAccX(shcData.rawData.Acc_X);
				data.setAccY(shcData.rawData.Acc_Y);
				data.setAccZ(shcData.rawData.Acc_Z);
				mCommunicateHandle.receiveGraphData(data);
			}
			break;
		}
	}
		
	/**
	 * Samples are forwarded only when ReqSig matches the mode in mInformation: 2 with HRSTRESSECG,
	 * 3 with ACC, 4 with ACCECG, 5 with HRSTRESSECGACC. Frames that do not match the chosen mode
	 * are dropped.
	 */
	private void receiveRawDataECGACC(String nowTime, SHC_M1.SHC_Data shcData) {
		switch(shcData.daqHeader.ReqSig){
		case 2:
			if(mInformation.getMode() == SettingInformation.SET_DEVICEMODE_HRSTRESSECG){
				if(mCommunicateHandle != null){
					SHCM1Data data = new SHCM1Data();
					data.setIsHeader(false);
		    		data.setTime(nowTime);
					// Only channel Ecg_0 is taken from the raw data.
					data.setEcg(shcData.rawData.Ecg_0);
					mCommunicateHandle.receiveGraphData(data);
				}
			}
			break;
		case 3:
			if(mInformation.getMode() == SettingInformation.SET_DEVICEMODE_ACC){
				if(mCommunicateHandle != null){
					SHCM1Data data = new SHCM1Data();
					data.setIsHeader(false);
		    		data.setTime(nowTime);
					data.setAccX(shcData.rawData.Acc_X);
					data.setAccY(shcData.rawData.Acc_Y);
					data.setAccZ(shcData.rawData.Acc_Z);
					mCommunicateHandle.receiveGraphData(data);
				}
			}
			break;		
		case 4:
			if(mInformation.getMode() == SettingInformation.SET_DEVICEMODE_ACCECG){
				if(mCommunicateHandle != null){
					SHCM1Data data = new SHCM1Data();
					data.setIsHeader(false);
		    		data.setTime(nowTime);
					data.setEcg(shcData.rawData.Ecg_0);
					data.setAccX(shcData.rawData.Acc_X);
					data.setAccY(shcData.rawData.Acc_Y);
					data.setAccZ(shcData.rawData.Acc_Z);
					mCommunicateHandle.receiveGraphData(data);
				}
			}
			break;
		case 5:
			if(mInformation.getMode() == SettingInformation.SET_DEVICEMODE_HRSTRESSECGACC){
				if(mCommunicateHandle != null){
					SHCM1Data data = new SHCM1Data();
					data.setIsHeader(false);
		    		data.setTime(nowTime);
					data.setEcg(shcData.rawData.Ecg_0);
					data.setAccX(shcData.rawData.Acc_X);
					data.setAccY(shcData.rawData.Acc_Y);
					data.setAccZ(shcData.rawData.Acc_Z);
					mCommunicateHandle.receiveGraphData(data);
				}
			}
			break;
		}
	}

	/**
	 * Every type-209 frame gives one DAQ_DAT packet plus a header entry with the step count;
	 * ReqSig is not checked.
	 */
	private void receiveStepRealTime(String nowTime, SHC_M1.SHC_Data shcData) {
    	if(mCommunicateHandle != null){
    		SHCM1Packet packet = new SHCM1Packet();
    		packet.setTime(nowTime);
    		packet.setIsSend(false);
    		packet.setCommand("DAQ_DAT");
    		packet.setOption("REQSIG_STEP_REALTIME");
    		mCommunicateHandle.receiveDeviceData(packet);
    		
			SHCM1Data data = new SHCM1Data();
			data.setIsHeader(true);
    		data.setTime(nowTime);
			data.setStep(shcData.daqHeader.Step);
			mCommunicateHandle.receiveLogData(data);
    	}
	}
	
	private void receiveHRStress(String nowTime, SHC_M1.SHC_Data shcData) {
		// ReqSig 1, 2 and 5 get the same option strings that startDeviceMode logs for the
		// HRSTRESS, HRSTRESSECG and ALL requests. Any other ReqSig, including the
		// accelerometer-only modes, gives no header entry.
		switch(shcData.daqHeader.ReqSig){
		case 1:
			callReceiveHeader(nowTime, shcData, "REQSIG_HRSTRESS");
			break;
		case 2:
			callReceiveHeader(nowTime, shcData, "REQSIG_HRSTRESSECG");
			break;
		case 5:
			callReceiveHeader(nowTime, shcData, "REQSIG_ALL");
			break;
		}
	}

	/**
	 * Logs the DAQ_DAT packet first, then the heart-rate and stress entry, both with the same
	 * timestamp.
	 */
	private void callReceiveHeader(String nowTime, SHC_M1.SHC_Data shcData, String options) {
		if(mCommunicateHandle != null){
    		SHCM1Packet packet = new SHCM1Packet();
    		packet.setTime(nowTime);
    		packet.setIsSend(false);
    		packet.setCommand("DAQ_DAT");
    		packet.setOption(options);
    		mCommunicateHandle.receiveDeviceData(packet);
    		
			SHCM1Data data = new SHCM1Data();
			data.setIsHeader(true);
    		data.setTime(nowTime);
			data.setHeartrate(shcData.daqHeader.Hr);
			data.setStress(shcData.daqHeader.Stress);
			mCommunicateHandle.receiveLogData(data);
    	}
	}

	/**
	 * Acknowledgement only: the frame contents are not read, and the listener gets a received
	 * DIF_ACK packet.
	 */
	private void receiveDeviceInformation(String nowTime, SHC_M1.SHC_Data shcData) {
    	if(mCommunicateHandle != null){
    		SHCM1Packet packet = new SHCM1Packet();
    		packet.setTime(nowTime);
    		packet.setIsSend(false);
    		packet.setCommand("DIF_ACK");
    		packet.setOption("");
    		mCommunicateHandle.receiveDeviceData(packet);
    	}
	}

	/**
	 * Like receiveDeviceInformation, but logs ACC_ACK for packet type 206.
	 */
	protected void receiveAccelerometerInformation(String nowTime) {
    	if(mCommunicateHandle != null){
    		SHCM1Packet packet = new SHCM1Packet();
    		packet.setTime(nowTime);
    		packet.setIsSend(false);
    		packet.setCommand("ACC_ACK");
    		packet.setOption("");
    		mCommunicateHandle.receiveDeviceData(packet);
    	}
	}

	public void setDeviceName(String name){
		mDeviceName = name;
	}
	
	public String getDeviceName(){
		return mDeviceName;
	}
	
	/**
	 * Used by the next connectDevice call; an existing link is left alone.
	 */
	public void setDeviceAddress(String address){
		mDeviceAddress = address;
	}
	
	public String getDeviceAddress(){
		return mDeviceAddress;
	}
	
	public void setSettingInformation(SettingInformation information){
		mInformation = information;
	}
	
	/**
	 * Clears the settings that the start steps and the ECG/accelerometer frame filter read.
	 */
	public void removeSettingInformation(){
		mInformation = null;
	}
	
	/**
	 * Returns false for the default address, and while no service is bound, which also reports
	 * ConnectionFail. True means the request reached the service, not that a link exists; the
	 * outcome arrives later through BTConnected or ConnectionFail.
	 */
	public boolean connectDevice(){
		boolean isSuccess = true;
		
		if(mDeviceAddress.equals(DEFAULT_BLUETOOTH_ADDRESS)){
			isSuccess = false;
		}else if(mBluetoothService == null){
			isSuccess = false;
			// The failure goes through the receive listener, so the registered listener hears
			// receiveConnectFail as if the service had reported it.
			mReceiveListener.ConnectionFail();
		}else{
			try {
				// A RemoteException is only printed, and isSuccess stays true.
				mBluetoothService.BTconnect(mDeviceAddress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return isSuccess;
	}

	/**
	 * Stops the link only while getIsDeviceConnected is true; in any other state nothing is
	 * called.
	 */
	public void disconnectDevice() {
		if(mBluetoothService != null){
			if(getIsDeviceConnected())
				mBluetoothService.stop();
		}
	}
	
	public void startDevice(){
		// Earlier buffered data is cleared before the settings chain starts. The first step runs
		// without delay. Without a bound service nothing starts.
		if(mBluetoothService != null){
			mBluetoothService.clearData();
			mStartHandler.sendEmptyMessage(START_SETTING_RUNTIME);
		}
	}
	
	public void stopDevice(){
		if(mBluetoothService != null){
			// Logged as sent before the service call, so the entry appears even if stopDeviceMode
			// throws.
			sendDeviceData("STP_CMD", "");
			try {
				mBluetoothService.stopDeviceMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passing null stops all forwarding to a listener.
	 */
	public void registerReceiveDataListener(BluetoothCommunicateListener listener){
		mCommunicateHandle = listener;
	}

	public boolean getIsDeviceConnected(){
		boolean isDeviceConnected = false;
		// Only service state 104 counts as connected; without a bound service nothing is.
		if(mBluetoothService != null && mBluetoothService.getState() == 104)
			isDeviceConnected = true;
		return isDeviceConnected;
	}
	
	/**
	 * True both before any address is set and after the default address is set again.
	 */
	public boolean getIsDefaultAddress(){
		boolean IsDefaultAddress = false;
		
		if(mDeviceAddress.equals(DEFAULT_BLUETOOTH_ADDRESS))
			IsDefaultAddress = true;
		
		return IsDefaultAddress;
	}
}
