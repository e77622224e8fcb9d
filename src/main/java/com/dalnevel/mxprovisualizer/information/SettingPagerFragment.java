package com.dalnevel.mxprovisualizer.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnevel.mxprovisualizer.R;

/*
 * 설정 창을 담당하는 Fragment 클래스
 * 디바이스 모드, 측정시간 등과 같은 다양한 설정을 버튼화 하고 리스너로 연결하여, 버튼 클릭에 대한 동작 처리를 콜백 함수로 위임해줌
 * InformationPagerAdapter를 통해 관리됨
 */
public class SettingPagerFragment extends Fragment {

    private LinearLayout mLLBluetooth = null;           // 블루투스 설정 버튼에 대한 LinearLayout
    private LinearLayout mLLSetRunTime = null;          // 측정시간 설정 버튼에 대한 LinearLayout
    private LinearLayout mLLSetAccelerometer = null;    // Accelerometer 설정 버튼에 대한 LinearLayout
    private LinearLayout mLLSetDeviceMode = null;       // 디바이스 모드 설정 버튼에 대한 LinearLayout
    private LinearLayout mLLDataSave = null;            // 데이터 저장 버튼에 대한 LinearLayout
    private LinearLayout mLLDataLoad = null;            // 데이터 불러오기 버튼에 대한 LinearLayout
    private LinearLayout mLLHelp = null;                // 도움말 버튼에 대한 LinearLayout
    private View.OnClickListener mBluetoothButtonListener = null;    // 블루투스 버튼 클릭 리스너
    private View.OnClickListener mSetRunTimeButtonListener = null;   // 측정시간 버튼 클릭 리스너
    private View.OnClickListener mSetAccelerometerButtonListener = null; // Accelerometer설정 버튼 클릭 리스너
    private View.OnClickListener mSetDeviceModeButtonListener = null; // 디바이스 모드 설정 버튼 클릭 리스너
    private View.OnClickListener mDataSaveButtonListener = null;     // 데이터 저장 버튼 클릭 리스너
    private View.OnClickListener mDataLoadButtonListener = null;     // 데이터 불러오기 버튼 클릭 리스너
    private View.OnClickListener mHelpButtonListener = null;         // 사용법 버튼 클릭 리스너
    private InformationFragmentEventCallback mEventCallback = null;     // 버튼 클릭 처리를 위임할 Callback Interface

    /**
     * A fragment recreated through this constructor starts with no callback until
     * registerFragmentEventCallback is called again.
     */
    public SettingPagerFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     *  Setting View를 구성하는 함수
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.main_setting, container, false);
        // Listeners must be created before buttonInit, which passes these fields to
        // setOnClickListener. Swapping the order would register null listeners, and clicks would
        // do nothing.
        listenerInit();
        parameterInit(rootView);
        // Each time the view is created, including when the pager recreates it, every button
        // starts with the inactive background. Earlier activation states are not restored.
        setAllSettingButtonNoActivation();
        return rootView;
    }

    /*
     *  Setting View에 있는 각 버튼에 대한 View 초기화
     *  buttonInit(rootView)에서 객체 생성 및 각 버튼에 대한 클릭 리스너 설정
     */
    private void parameterInit(ViewGroup rootView) {
        buttonInit(rootView);
    }

    /*
     *  Setting View에 있는 각 버튼을 객체로 생성하고 각 버튼의 클릭 리스너를 OnClickListener 객체로 설정
     *  각 버튼은 클릭 이벤트가 발생하면 OnClickListener 객체들에 있는 OnClick 함수 실행
     */
    private void buttonInit(ViewGroup rootView) {
        // Each id must exist in main_setting as a LinearLayout, or the cast or the following
        // setOnClickListener call fails.
        mLLBluetooth = (LinearLayout) rootView.findViewById(R.id.ll_bluetooth);
        mLLBluetooth.setOnClickListener(mBluetoothButtonListener);      // 블루투스 버튼 클릭 리스너 설정
        mLLSetRunTime = (LinearLayout) rootView.findViewById(R.id.ll_setRunTime);
        mLLSetRunTime.setOnClickListener(mSetRunTimeButtonListener);    // 측정시간 버튼 클릭 리스너 설정
        mLLSetAccelerometer = (LinearLayout) rootView.findViewById(R.id.ll_setAccelerometer);
        mLLSetAccelerometer.setOnClickListener(mSetAccelerometerButtonListener);    // Accelerometer 설정 버튼 클릭 리스너 설정
        mLLSetDeviceMode = (LinearLayout) rootView.findViewById(R.id.ll_setDeviceMode);
        mLLSetDeviceMode.setOnClickListener(mSetDeviceModeButtonListener);          // 디바이스 모드 설정 버튼 클릭 리스너 설정
        mLLDataSave = (LinearLayout) rootView.findViewById(R.id.ll_dataSave);
        mLLDataSave.setOnClickListener(mDataSaveButtonListener);                    // 데이터 저장 버튼 클릭 리스너 설정
        mLLDataLoad = (LinearLayout) rootView.findViewById(R.id.ll_dataLoad);
        mLLDataLoad.setOnClickListener(mDataLoadButtonListener);                    // 데이터 불러오기 버튼 클릭 리스너 설정
        mLLHelp = (LinearLayout) rootView.findViewById(R.id.ll_help);
        mLLHelp.setOnClickListener(mHelpButtonListener);                            // 사용법 버튼 클릭 리스너 설정
    }

    /*
     *  Listener 초기화 함수
     *  각 버튼에 대해 클릭 리스너를 생성하는 함수로 구성
     */
    private void listenerInit() {
        bluetoothListenerInit();            // 블루투스 버튼 클릭 리스너 생성
        setRunTimeListenerInit();           // 측정시간 버튼 클릭 리스너 생성
        setAccListenerInit();               // Accelerometer 설정 버튼 클릭 리스너 생성
        setModeListenerInit();              // 디바이스 모드 설정 버튼 클릭 리스너 생성
        dataSaveListenerInit();             // 데이터 저장 버튼 클릭 리스너 생성
        dataLoadListenerInit();             // 데이터 불러오기 버튼 클릭 리스너 생성
        helpListenerInit();                 // 사용법 버튼 클릭 리스너 생성
    }

    /*
     *  사용법 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickHelpButton 호출
     */
    private void helpListenerInit() {
        mHelpButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEventCallback is read at click time, so a callback registered after the view is
                // built still receives clicks. Clicks made before registration are ignored.
                if(mEventCallback != null)  mEventCallback.clickHelpButton();
            }
        };
    }

    /*
     *  데이터 불러오기 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickDataLoadButton 호출
     */
    private void dataLoadListenerInit() {
        mDataLoadButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventCallback != null)  mEventCallback.clickDataLoadButton();
            }
        };
    }

    /*
     *  데이터 저장 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickDataSaveButton 호출
     */
    private void dataSaveListenerInit() {
        mDataSaveButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventCallback != null)  mEventCallback.clickDataSaveButton();
            }
        };
    }

    /*
     *  디바이스 모드 설정 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickSetDeviceModeButton 호출
     */
    private void setModeListenerInit() {
        mSetDeviceModeButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventCallback != null)  mEventCallback.clickSetDeviceModeButton();
            }
        };
    }

    /*
     *  Accelerometer 설정 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickSetAccelerometerButton 호출
     */
    private void setAccListenerInit() {
        mSetAccelerometerButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventCallback != null)  mEventCallback.clickSetAccelerometerButton();
            }
        };
    }

    /*
     *  측정시간 설정 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickSetRunTimeButton 호출
     */
    private void setRunTimeListenerInit() {
        mSetRunTimeButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventCallback != null)  mEventCallback.clickSetRunTimeButton();
            }
        };
    }

    /*
     *  블루투스 설정 버튼 클릭 이벤트 발생시 실행될 리스너 등록
     *  콜백 Interface의 clickBluetoothButton 호출
     */
    private void bluetoothListenerInit() {
        mBluetoothButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEventCallback != null)  mEventCallback.clickBluetoothButton();
            }
        };
    }

    //*********************************************//
    //                 Main Activity               //
    //*********************************************//

    /*
     *  클릭된 버튼 이벤트를 처리하는 함수가 호출될 수 있도록 콜백 Interface를 Setting하는 함수
     */
    public void registerFragmentEventCallback(InformationFragmentEventCallback callback) {
        // This can be called before or after onCreateView. Passing null turns every button click
        // into a no-op.
        mEventCallback = callback;
    }


    //*********************************************//
    //             Button Background Change        //
    //*********************************************//

    /*
     *  Bluetooth 버튼을 활성화하는 함수
     */
    public void setActivationBluetoothButton() {
        // Only the background changes, and the click listener stays attached, so a button shown as
        // inactive still reports clicks. This and the other background methods need the layouts
        // found in onCreateView.
        mLLBluetooth.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  Bluetooth 버튼을 비활성화 하는 함수
     */
    public void setNoActivationBluetoothButton() {
        mLLBluetooth.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  RunTime Setting 버튼을 활성화하는 함수
     */
    public void setActivationRunTimeButton() {
        mLLSetRunTime.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  RunTime Setting 버튼을 비활성화하는 함수
     */
    public void setNoActivationRunTimeButton() {
        mLLSetRunTime.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  Accelerometer Setting 버튼을 활성화하는 함수
     */
    public void setActivationSetAccelerometerButton() {
        mLLSetAccelerometer.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  Accelerometer Setting 버튼을 비활성화하는 함수
     */
    public void setNoActivationSetAccelerometerButton() {
        mLLSetAccelerometer.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  Device Mode Setting 버튼을 활성화하는 함수
     */
    public void setActivationSetDeviceModeButton() {
        mLLSetDeviceMode.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  Device Mode Setting 버튼을 비활성화하는 함수
     */
    public void setNoActivationSetDeviceModeButton() {
        mLLSetDeviceMode.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  Save Data 버튼을 활성화하는 함수
     */
    public void setActivationDataSaveButton() {
        mLLDataSave.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  Save Data 버튼을 비활성화하는 함수
     */
    public void setNoActivationDataSaveButton() {
        mLLDataSave.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  Load Data 버튼을 활성화 하는 함수
     */
    public void setActivationDataLoadButton() {
        mLLDataLoad.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  Load Data 버튼을 비활성화하는 함수
     */
    public void setNoActivationDataLoadButton() {
        mLLDataLoad.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  Help 버튼을 활성화하는 함수
     */
    public void setActivationHelpButton() {
        mLLHelp.setBackgroundResource(R.drawable.setting_button_activation_large_bg);
    }

    /*
     *  Help 버튼을 비활성화하는 함수
     */
    public void setNoActivationHelpButton() {
        mLLHelp.setBackgroundResource(R.drawable.setting_button_noactivation_large_bg);
    }

    /*
     *  모든 Setting Button에 대해 비활성화 하는 함수
     *  View 생성시 호출
     */
    public void setAllSettingButtonNoActivation() {
        // Covers all seven buttons, including data load.
        setNoActivationBluetoothButton();
        setNoActivationRunTimeButton();
        setNoActivationSetAccelerometerButton();
        setNoActivationSetDeviceModeButton();
        setNoActivationDataSaveButton();
        setNoActivationDataLoadButton();
        setNoActivationHelpButton();
    }
}
