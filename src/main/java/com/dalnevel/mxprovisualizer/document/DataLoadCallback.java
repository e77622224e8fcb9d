package com.dalnevel.mxprovisualizer.document;

/**
 * Hears a saved file or the help's example data being read back: each row, each example packet of
 * the device traffic, and the end of the file.
 */
public interface DataLoadCallback {
	public void onFinish();
	public void loadData(SHCM1Data data);
	public void loadExamplePacket(SHCM1Packet packet);
}
