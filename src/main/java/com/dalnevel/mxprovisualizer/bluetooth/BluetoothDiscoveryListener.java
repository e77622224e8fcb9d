/*
 * Callbacks from a device scan: progress ticks, found and renamed devices, completion and failure.
 */
package com.dalnevel.mxprovisualizer.bluetooth;

public interface BluetoothDiscoveryListener {
	public void discoveringDevice();
	public void foundDevice(String name);
	public void nameChangedDevice(String name, String address);
	public void completeDiscovery(boolean isFailDiscoveryByBondedDevice);
	public void failDiscovery();
}
