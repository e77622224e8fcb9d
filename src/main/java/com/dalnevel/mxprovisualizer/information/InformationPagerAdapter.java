package com.dalnevel.mxprovisualizer.information;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnevel.mxprovisualizer.document.SHCM1Data;
import com.dalnevel.mxprovisualizer.document.SHCM1Packet;

/*
 *  SettingPagerFragment와 LogPagerFragment를 ViewPager로 관리해주는 Adapter 클래스
 *  Adapter를 통해서 객체 관리
 */
public class InformationPagerAdapter extends FragmentStatePagerAdapter {

    private final int MAX_VIEW = 2;                     // MAX VIEW

    private SettingPagerFragment      mSetPagerFragment = null;   // 설정버튼에 대한 Fragment
    private LogPagerFragment          mLogPagerFragment = null;   // Log에 관한 Fragment 객체

    /*
     *  생성자
     */
    public InformationPagerAdapter(FragmentManager fm) {
        super(fm);
        parameterInit();
    }

    /*
     *  Information View Pager 객체 초기화
     *  SettingPagerFragment 객체
     *  LogPagerFragment 객체
     */
    private void parameterInit() {
        // Both fragments exist from construction on, so the forwarding methods below never reach a
        // null fragment. The fragments' own views may still not exist yet.
        mSetPagerFragment = new SettingPagerFragment();
        mLogPagerFragment = new LogPagerFragment();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0 is the settings page and 1 the log page. Anything else gives null, which is
        // outside the range getCount allows.
        switch (position) {
            case 0:
                fragment = mSetPagerFragment;
                break;
            case 1:
                fragment = mLogPagerFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return MAX_VIEW;
    }

    /*
     *  정보창의 View를 담당하는 SettingPagerFragment와 LogPagerFragment에
     *  버튼 Action을 처리할 콜백을 등록해주는 함수
     */
    public void registerFragmentEventCallback(InformationFragmentEventCallback callback) {
        // The same callback goes to both pages. In this code only the settings page's click
        // listeners call it.
        mSetPagerFragment.registerFragmentEventCallback(callback);
        mLogPagerFragment.registerFragmentEventCallback(callback);
    }

    /*
     *  정보창의 View에 대한 Context를 전달
     *  View를 객체로 등록할 때마다 Context가 필요함
     */
    public void setContext(Context context) {
        // Only the log page needs a context because it builds its table rows from it. It must be
        // set before the first log or device entry is handled.
        mLogPagerFragment.setContext(context);
    }


    //////////////////////////////////////////////
    //                Setting View              //
    //////////////////////////////////////////////

    /*
     *  Bluetooth 버튼을 활성화하는 함수
     */
    public void setActivationBluetoothButton() {
        // Each settings forwarder below touches a button layout that the settings page looks up in
        // its onCreateView, so that view must exist first.
        mSetPagerFragment.setActivationBluetoothButton();
    }

    /*
     *  Bluetooth 버튼을 비활성화 하는 함수
     */
    public void setNoActivationBluetoothButton() {
        mSetPagerFragment.setNoActivationBluetoothButton();
    }

    /*
     *  RunTime Setting 버튼을 활성화하는 함수
     */
    public void setActivationRunTimeButton() {
        mSetPagerFragment.setActivationRunTimeButton();
    }

    /*
     *  RunTime Setting 버튼을 비활성화하는 함수
     */
    public void setNoActivationRunTimeButton() {
        mSetPagerFragment.setNoActivationRunTimeButton();
    }

    /*
     *  Accelerometer Setting 버튼을 활성화하는 함수
     */
    public void setActivationSetAccelerometerButton() {
        mSetPagerFragment.setActivationSetAccelerometerButton();
    }

    /*
     *  Accelerometer Setting 버튼을 비활성화하는 함수
     */
    public void setNoActivationSetAccelerometerButton() {
        mSetPagerFragment.setNoActivationSetAccelerometerButton();
    }

    /*
     *  Device Mode Setting 버튼을 활성화하는 함수
     */
    public void setActivationSetDeviceModeButton() {
        mSetPagerFragment.setActivationSetDeviceModeButton();
    }

    /*
     *  Device Mode Setting 버튼을 비활성화하는 함수
     */
    public void setNoActivationSetDeviceModeButton() {
        mSetPagerFragment.setNoActivationSetDeviceModeButton();
    }

    /*
     *  Save Data 버튼을 활성화하는 함수
     */
    public void setActivationDataSaveButton() {
        mSetPagerFragment.setActivationDataSaveButton();
    }

    /*
     *  Save Data 버튼을 비활성화하는 함수
     */
    public void setNoActivationDataSaveButton() {
        mSetPagerFragment.setNoActivationDataSaveButton();
    }

    /*
     *  Help 버튼을 활성화하는 함수
     */
    public void setActivationHelpButton() {
        mSetPagerFragment.setActivationHelpButton();
    }

    /*
     *  Help 버튼을 비활성화하는 함수
     */
    public void setNoActivationHelpButton() {
        mSetPagerFragment.setNoActivationHelpButton();
    }

    /*
     *  모든 Setting Button에 대해 비활성화 하는 함수
     */
    public void setAllSettingButtonNoActivation() {
        // This also resets the data-load button, which has no forwarder of its own here.
        mSetPagerFragment.setAllSettingButtonNoActivation();
    }


    //////////////////////////////////////////////
    //                 Log View                 //
    //////////////////////////////////////////////

    /*
     *  SHCM1Packet을 Device Information View에 등록하는 함수
     */
    public void registerDeviceInformation(SHCM1Packet packet) {
        // The log page formats the packet now but adds the row later through its handler. That
        // handler exists only after the log page's view is created.
        mLogPagerFragment.registerDeviceInformation(packet);
    }

    /*
     *  시간, HR, STRESS, STEP 로그를 Log Information View에 등록하는 함수
     */
    public void registerLogInformation(SHCM1Data data) {
        mLogPagerFragment.registerLogInformation(data);
    }

    /*
     *  Log View와 Device Information View를 초기화하는 함수
     */
    public void resetLogInformation() {
        // Unlike the register calls, this clears both tables at once instead of through the
        // handler. It belongs on the UI thread, and entries still queued are added after the
        // clear.
        mLogPagerFragment.resetLogInformation();
    }
}
