package com.dalnevel.mxprovisualizer.information;

/*
 *  LogPagerFragment와 SettingPagerFragment에 등록되어 버튼 액션을 전달하는 인터페이스
 *  7개의 추상함수를 가지고 있음.
 */
public interface InformationFragmentEventCallback {

    /**
     * SettingPagerFragment calls one of these from each button's click listener, on the UI thread
     * where clicks arrive. It calls them only while a callback is registered.
     */
    public abstract void	clickBluetoothButton();     // 블루투스 버튼이 눌렸을 때 콜백되는 함수
    public abstract void	clickSetRunTimeButton();    // 측정시간 설정 버튼이 눌렸을 때 콜백되는 함수
    public abstract void	clickSetAccelerometerButton();  // 엑셀레로미터 설정 버튼이 눌렸을 때 콜백되는 함수
    public abstract void	clickSetDeviceModeButton();     // 디바이스 모드 설정 버튼이 눌렸을 때 콜백되는 함수
    public abstract void	clickDataSaveButton();          // 데이터 저장 버튼이 눌렸을 때 콜백되는 함수
    public abstract void	clickDataLoadButton();          // 데이터 불러오기 버튼이 눌렸을 때 콜백되는 함수
    public abstract void	clickHelpButton();          // 어플리케이션 사용법 버튼이 눌렸을 때 콜백되는 함수
}
