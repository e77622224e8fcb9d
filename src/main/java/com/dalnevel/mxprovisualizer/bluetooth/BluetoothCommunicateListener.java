/*
 * Callbacks through which BluetoothCommunication hands its one registered listener logged command
 * packets, graph and log samples, the accelerometer start step, and connection, disconnection and
 * failure events.
 */
package com.dalnevel.mxprovisualizer.bluetooth;

import com.dalnevel.mxprovisualizer.document.SHCM1Data;
import com.dalnevel.mxprovisualizer.document.SHCM1Packet;

public interface BluetoothCommunicateListener {
	public void receiveDeviceData(SHCM1Packet packet);
	public void receiveGraphData(SHCM1Data data);
	public void receiveLogData(SHCM1Data data);
	public void startSettingAccelerometer();
	public void receiveDisconnect();
	public void receiveConnected();
	public void receiveConnectFail();
}
