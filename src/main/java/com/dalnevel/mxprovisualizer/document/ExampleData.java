package com.dalnevel.mxprovisualizer.document;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The help's example measurement: an ALL-mode run of ECG and acceleration samples at 200 per second
 * with one HR / stress / step record a second. saveExampleDataFile writes it in the save format;
 * loadExampleDataFile reads it back with the device traffic such a run logs.
 */
public class ExampleData {
	private final int SAMPLE_RATE = 200;
	/**
	 * One graph page holds 1200 samples, and the graph turns to a new, empty page at each full one,
	 * so the example stops one sample short of it.
	 */
	private final int SAMPLE_COUNT = 1200 - 1;
	private final int ECG_BASELINE = 512;
	private final int ECG_BEAT_SAMPLES = 160;
	private final int ACC_CENTER = 512;
	private final int ACC_AMPLITUDE = 200;
	private final int HEART_RATE = SAMPLE_RATE * 60 / ECG_BEAT_SAMPLES;
	
	public void saveExampleDataFile(File file) {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write("Time,HR,Stress,Step,ECG,AccX,AccY,AccZ,IsHeader\n");
			for(int index = 0; index < SAMPLE_COUNT; index++) {
				if(index % SAMPLE_RATE == 0) {
					writer.write(createRecord(index).toString());
				}
				writer.write(createSample(index).toString());
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private SHCM1Data createRecord(int index) {
		int second = index / SAMPLE_RATE;
		SHCM1Data data = new SHCM1Data();
		data.setTime(getTime(index));
		data.setHeartrate(HEART_RATE + second % 3);
		data.setStress(25.5f + second);
		data.setStep(second * 2);
		return data;
	}
	
	/**
	 * A plain ECG beat (a sharp R spike, then a low T wave) every ECG_BEAT_SAMPLES, and a turning
	 * acceleration of one cycle a second.
	 */
	private SHCM1Data createSample(int index) {
		int phase = index % ECG_BEAT_SAMPLES;
		int ecg = ECG_BASELINE;
		if(phase < 10) {
			ecg += 60 - Math.abs(phase - 5) * 12;
		} else if(phase >= 40 && phase < 80) {
			ecg += (int) (10 * Math.sin(Math.PI * (phase - 40) / 40));
		}
		double angle = 2 * Math.PI * index / SAMPLE_RATE;
		
		SHCM1Data data = new SHCM1Data();
		data.setIsHeader(false);
		data.setTime(getTime(index));
		data.setEcg(ecg);
		data.setAccX(ACC_CENTER + (int) (ACC_AMPLITUDE * Math.sin(angle)));
		data.setAccY(ACC_CENTER + (int) (ACC_AMPLITUDE * Math.cos(angle)));
		data.setAccZ(ACC_CENTER + ACC_AMPLITUDE / 2);
		return data;
	}
	
	/**
	 * The time of a sample as the device log stamps a received frame, HH:mm:ss:SSS from the start.
	 */
	private String getTime(int index) {
		int millis = index * 1000 / SAMPLE_RATE;
		return String.format("00:00:%02d:%03d", millis / 1000, millis % 1000);
	}
	
	/**
	 * Hands every row of the file to loadData and, around them, the commands and answers that the
	 * measurement logs: the start chain, one DAQ_DAT per record, then the stop.
	 */
	public void loadExampleDataFile(File file, DataLoadCallback callback) {
		callback.loadExamplePacket(createPacket("00:00:00", true, "SET_DEV", ""));
		callback.loadExamplePacket(createPacket("00:00:00", true, "SET_ACC", "ACC_RANGE_2G"));
		callback.loadExamplePacket(createPacket("00:00:00:500", false, "ACC_ACK", ""));
		callback.loadExamplePacket(createPacket("00:00:01", true, "DAQ_CMD", "REQSIG_ALL"));
		String lastTime = "00:00:00";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			// The first line is the CSV header.
			String line = reader.readLine();
			while((line = reader.readLine()) != null) {
				SHCM1Data data = readRow(line);
				if(data.getIsHeader()) {
					callback.loadExamplePacket(createPacket(data.getTime(), false, "DAQ_DAT", "REQSIG_ALL"));
				}
				callback.loadData(data);
				lastTime = data.getTime();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		callback.loadExamplePacket(createPacket(lastTime, true, "STP_CMD", ""));
		callback.loadExamplePacket(createPacket(lastTime, false, "STP_ACK", ""));
		callback.onFinish();
	}
	
	private SHCM1Data readRow(String row) {
		String[] result = row.split(",");
		SHCM1Data data = new SHCM1Data();
		data.setTime(result[0]);
		data.setHeartrate(Integer.parseInt(result[1]));
		data.setStress(Float.parseFloat(result[2]));
		data.setStep(Integer.parseInt(result[3]));
		data.setEcg(Integer.parseInt(result[4]));
		data.setAccX(Integer.parseInt(result[5]));
		data.setAccY(Integer.parseInt(result[6]));
		data.setAccZ(Integer.parseInt(result[7]));
		data.setIsHeader(Integer.parseInt(result[8]) != 0);
		return data;
	}
	
	private SHCM1Packet createPacket(String time, boolean isSend, String command, String option) {
		SHCM1Packet packet = new SHCM1Packet();
		packet.setTime(time);
		packet.setIsSend(isSend);
		packet.setCommand(command);
		packet.setOption(option);
		return packet;
	}
}
