/*
 * Stand-in for the sensor's Bluetooth service and, behind it, the sensor itself, which is a device
 * and is not rebuilt here. It links to an address when the Bluetooth adapter is on, keeps what the
 * sensor was told, answers settings with ACC_ACK and a stop with STP_ACK, and passes on the frames
 * that the sensor's side hands to receiveFrame. It makes up no samples of its own. Like the
 * sensor's, every answer comes after the call that caused it has returned.
 */
package com.dalnevel.bluetoothservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.dalnevel.protocol.rev3.SHC_M1;

public class BluetoothService extends Service {
	public static final int STATE_NONE = 100;
	public static final int STATE_CONNECTED = 104;
	
	private static final int PACKET_STP_ACK = 205;
	private static final int PACKET_ACC_ACK = 206;
	
	private static final int MSG_FRAME = 1;
	private static final int MSG_CONNECT = 2;
	
	/**
	 * What the service tells its client: each received frame, raw bytes, and how a connect ended.
	 */
	public interface BTCallback {
		void rcvedData(SHC_M1.SHC_Data shcData);
		void dataUpdated(byte[] data);
		void ConnectionFail();
		void BTConnected();
	}
	
	public class BluetoothServiceBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}
	
	private final IBinder mBinder = new BluetoothServiceBinder();
	private BTCallback mCallback = null;
	private int mState = STATE_NONE;
	
	// What the sensor was told; a null mode is none running.
	private int mRunningTime = 0;
	private int mAccelerometer = 0;
	private String mRunningMode = null;
	
	/**
	 * Frames and connect results wait here until the main thread takes them, after the call that
	 * queued them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(mCallback == null) {
				return;
			}
			switch(msg.what) {
			case MSG_FRAME:
				mCallback.rcvedData((SHC_M1.SHC_Data) msg.obj);
				break;
			case MSG_CONNECT:
				if(mState == STATE_CONNECTED) {
					mCallback.BTConnected();
				} else {
					mCallback.ConnectionFail();
				}
				break;
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public void registerCallback(BTCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * The sensor's side: hands one frame that the sensor sent over the link to the client.
	 */
	public void receiveFrame(SHC_M1.SHC_Data frame) {
		mHandler.obtainMessage(MSG_FRAME, frame).sendToTarget();
	}
	
	public void BTconnect(String address) throws RemoteException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter != null && adapter.isEnabled() && BluetoothAdapter.checkBluetoothAddress(address)) {
			mState = STATE_CONNECTED;
		} else {
			mState = STATE_NONE;
		}
		mHandler.sendEmptyMessage(MSG_CONNECT);
	}
	
	/**
	 * Ends the link only: the sensor is told nothing and keeps its running mode until
	 * stopDeviceMode.
	 */
	public void stop() {
		mState = STATE_NONE;
	}
	
	public int getState() {
		return mState;
	}
	
	/**
	 * Drops the frames that have not reached the client yet.
	 */
	public void clearData() {
		mHandler.removeMessages(MSG_FRAME);
	}
	
	public void setRunningTime(int runningTime) throws RemoteException {
		mRunningTime = runningTime;
	}
	
	public void setInitAccelerometer() throws RemoteException {
		setAccelerometer(0);
	}
	
	/**
	 * range is the service's code (400 to 403 for 2G to 16G), 0 the step counter's reset.
	 */
	public void setAccelerometer(int range) throws RemoteException {
		mAccelerometer = range;
		answer(PACKET_ACC_ACK);
	}
	
	public void startHrStressMode() throws RemoteException {
		mRunningMode = "HRSTRESS";
	}
	
	public void startHrECGMode() throws RemoteException {
		mRunningMode = "HRSTRESSECG";
	}
	
	public void startACCMode() throws RemoteException {
		mRunningMode = "ACC";
	}
	
	public void startECGACCMode() throws RemoteException {
		mRunningMode = "ACCECG";
	}
	
	public void startALLMode() throws RemoteException {
		mRunningMode = "ALL";
	}
	
	public void startRtStepMode() throws RemoteException {
		mRunningMode = "STEPREALTIME";
	}
	
	/**
	 * Ends the running mode, which the sensor answers with STP_ACK; with none running it answers
	 * nothing.
	 */
	public void stopDeviceMode() throws RemoteException {
		if(mRunningMode != null) {
			mRunningMode = null;
			answer(PACKET_STP_ACK);
		}
	}
	
	private void answer(int packetType) {
		SHC_M1.SHC_Data frame = new SHC_M1.SHC_Data();
		frame.packetType = packetType;
		receiveFrame(frame);
	}
}
