/*
 * Scans for nearby Bluetooth devices and keeps a name-to-address map for the latest scan.
 * discoveryBluetoothDevice clears the map and restarts adapter discovery along with a 20.5 s
 * CountDownTimer. A broadcast receiver registered in the constructor fills the map on ACTION_FOUND
 * and renames entries on ACTION_NAME_CHANGED. The timer ticks every 100 ms, and when it finishes
 * it cancels discovery and reports whether anything was found. mBluetoothAdapter is obtained only
 * in setBlueoothEnable, so that has to run before any discovery or adapter call.
 * unregisterReceiver releases the receiver.
 */
package com.dalnevel.mxprovisualizer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

public class BluetoothDeviceManager {
	/**
	 * Records whether Bluetooth was already on when setBlueoothEnable ran, not whether it is on
	 * now.
	 */
	private boolean mIsBluetoothStart = false;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Keyed by display name. Two devices with the same name overwrite each other, so the later
	 * address wins; an unnamed device is stored under its address.
	 */
	private Map<String, String> mDeviceCollection = null;
	private Context mContext = null;
	private CountDownTimer mTimer = null;
	/**
	 * Lets discoveryTimerStop skip cancel on an idle timer, and makes a restart cancel the running
	 * count first.
	 */
	private boolean mIsTimerStart = false;
	private BluetoothDiscoveryListener mBluetoothDiscoveryListener = null;
	
	public BluetoothDeviceManager(Context context){
		mContext = context;
		
		parameterInit();
		receiverInit();
		timerInit();
	}

	private void timerInit() {
		// Runs 20500 ms in total and calls onTick about every 100 ms, so the listener sees a
		// steady stream of progress calls during one scan.
		mTimer = new CountDownTimer(20500, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				if(mBluetoothDiscoveryListener != null)
					mBluetoothDiscoveryListener.discoveringDevice();
			}
			
			@Override
			public void onFinish() {
				// The flag is cleared first, so the discoveryTimerStop inside cancelDiscovery does
				// not cancel the timer that is finishing.
				mIsTimerStart = false;
				cancelDiscovery();
				
				// completeDiscovery(true) means the map is empty and nothing was found; false
				// means at least one device was stored.
				if(mDeviceCollection.isEmpty()){
					if(mBluetoothDiscoveryListener != null)
						mBluetoothDiscoveryListener.completeDiscovery(true);
				}else{
					if(mBluetoothDiscoveryListener != null)
						mBluetoothDiscoveryListener.completeDiscovery(false);
				}
			}
		};
	}

	private void receiverInit() {
		mBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(BluetoothDevice.ACTION_FOUND.equals(action)){
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String name = device.getName();
					String address = device.getAddress();
					
					if(name == null){
						// An unnamed device shows to the listener and in the map under its
						// address.
						name = address;
					}
					
					mDeviceCollection.put(name, address);
					if(mBluetoothDiscoveryListener != null)
						mBluetoothDiscoveryListener.foundDevice(name);
				}
				
				if(BluetoothDevice.ACTION_NAME_CHANGED.equals(action)){
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String name = device.getName();
					String address = device.getAddress();
					
					// a device found without a name was stored under its address
					if(mDeviceCollection.containsKey(address)){
						mDeviceCollection.remove(address);
						// The address key is replaced by the new name, so later lookups by name
						// find this device.
						mDeviceCollection.put(name, address);
						if(mBluetoothDiscoveryListener != null)
							mBluetoothDiscoveryListener.nameChangedDevice(name, address);
					}
				}
			}
		};
		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered once for each action; unregisterReceiver removes both
		// registrations.
		mContext.registerReceiver(mBroadcastReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED);
		mContext.registerReceiver(mBroadcastReceiver, filter1);
	}

	private void parameterInit() {
		mDeviceCollection = new HashMap<String, String>();
	}
	
	public void setBlueoothEnable(){
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter.isEnabled()){
			mIsBluetoothStart = true;
		}else{
			mIsBluetoothStart = false;
			// Only asks the adapter to turn on; the flag stays false for this call either way.
			mBluetoothAdapter.enable();
		}
	}
	
	public boolean getIsStartBluetoothEnable(){
		return mIsBluetoothStart;
	}
	
	public void setBluetoothDisable(){
		mBluetoothAdapter.disable();
	}
	
	public void discoveryBluetoothDevice(){
		// The map is cleared so each scan reports only the devices it finds itself.
		if(!mDeviceCollection.isEmpty())
			mDeviceCollection.clear();
		// Stops any earlier timer and scan, so the new timer always runs its full 20.5 s.
		cancelDiscovery();
		
		mBluetoothAdapter.startDiscovery();
		discoveryTimerStart();
	}

	private void discoveryTimerStart() {
		if(mIsTimerStart)
			discoveryTimerStop();
		mTimer.start();
		mIsTimerStart = true;
	}
	
	private void discoveryTimerStop(){
		if(mIsTimerStart){
			mTimer.cancel();
			mIsTimerStart = false;
		}
	}
	
	public void cancelDiscovery(){
		discoveryTimerStop();
		if(mBluetoothAdapter.isDiscovering())
			mBluetoothAdapter.cancelDiscovery();
	}
	
	public void unregisterReceiver(){
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
	
	public boolean getIsDiscovery(){
		return mBluetoothAdapter.isDiscovering();
	}
	
	public void registerBluetoothDiscoveryListener(BluetoothDiscoveryListener handler) {
		mBluetoothDiscoveryListener = handler;
	}
	
	/**
	 * Exact key match, so an unnamed device is found only by its address.
	 */
	public boolean getIsContainsName(String name){
		boolean isContainsName = false;
		if(mDeviceCollection.containsKey(name))
			isContainsName = true;
		
		return isContainsName;
	}
	
	public String getDeviceAddressByName(String name){
		// An empty string is returned for an unknown name.
		String address = "";
		if(mDeviceCollection.containsKey(name))
			address = mDeviceCollection.get(name);
		
		return address;
	}
}
