/*
 * Stand-in for the sensor's protocol classes, which no package registry serves: a plain holder of
 * one decoded frame with only the fields that BluetoothCommunication reads.
 */
package com.dalnevel.protocol.rev3;

public class SHC_M1 {
	/**
	 * One frame from the sensor: packetType says what it is (201 device information, 203 raw
	 * ECG/ACC data, 204 HR and stress, 205 STP_ACK, 206 ACC_ACK, 207 step-mode raw data, 209
	 * real-time step), daqHeader and rawData carry its values.
	 */
	public static class SHC_Data {
		public int packetType;
		public DaqHeader daqHeader = new DaqHeader();
		public RawData rawData = new RawData();
	}
	
	public static class DaqHeader {
		public int ReqSig;
		public int Step;
		public int Hr;
		public float Stress;
	}
	
	public static class RawData {
		public int Acc_X;
		public int Acc_Y;
		public int Acc_Z;
		public int Ecg_0;
	}
}
