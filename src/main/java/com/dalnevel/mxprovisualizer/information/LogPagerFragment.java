package com.dalnevel.mxprovisualizer.information;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnevel.mxprovisualizer.R;
import com.dalnevel.mxprovisualizer.document.SHCM1Data;
import com.dalnevel.mxprovisualizer.document.SHCM1Packet;

import java.text.DecimalFormat;

/*
 *  로그 창을 담당하는 Fragment 클래스
 *  Device Information View와 Log Information View를 관리함
 *  InformationPagerAdapter를 통해 관리됨
 */
public class LogPagerFragment extends Fragment {

    /**
     * The two what codes must differ so handleMessage can tell a device entry with a String
     * payload from a log row with a LogMessageParam payload.
     */
    private final int LAYOUT_TEXTVIEW_DEVICEINFORMATION = 100;      // Device Information Handler Message What Key
    private final int LAYOUT_TEXTVIEW_LOGINFORMATION = 101;         // Log Information Handler Message What Key

    private TableLayout mTLDeviceInformation = null;     // Device Information View
    private TableLayout mTLLogInformation = null;     // Log Information View

    private ScrollView mSVDeviceInformation = null;           // Device Information View에서 Y축으로 스크롤을 의미
    private ScrollView mSVLogInformation = null;           // Log Information View에서 Y축으로 스크롤을 의미
    private InformationFragmentEventCallback mEventCallback = null;     // 외부에서 등록되는 CallbackInterface
    private Handler mEventHandler = null;                               // View 갱신 Event에 대해 Handling 하는 핸들러
    private Context mContext = null;                                    // View 생성에 사용되는 Context

    /**
     * A fragment recreated through this constructor has a null context and callback until
     * setContext and registerFragmentEventCallback run again.
     */
    public LogPagerFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.main_log, container, false);
        // The handler is created here, so register calls made before this view exists would
        // dereference a null handler.
        listenerInit();
        parameterInit(rootView);
        return rootView;
    }

    /*
     *  각 View에 대해 객체 생성 및 초기화 설정
     */
    private void parameterInit(ViewGroup rootView) {
        textViewInit(rootView);
    }

    /*
     *  Device Information(TL), Log Information(TL) 객체 설정 및 스크롤 처리를 위한 ScrollView 객체 생성
     */
    private void textViewInit(ViewGroup rootView) {
        mTLDeviceInformation = (TableLayout) rootView.findViewById(R.id.tl_deviceinfo);
        mSVDeviceInformation = (ScrollView) rootView.findViewById(R.id.sv_deviceInfo);
        mTLLogInformation = (TableLayout) rootView.findViewById(R.id.tl_logInfo);
        mSVLogInformation = (ScrollView) rootView.findViewById(R.id.sv_loginfo);
    }

    /*
     *  핸들러 초기화
     *  핸들러 초기화 eventHandlerInit()
     */
    private void listenerInit() {
        eventHandlerInit();
    }

    /*
     *  Log View와 Device Information View를 Handling하는 핸들러 초기화
     *  핸들 메시지에 대해서 기능 구현
     */
    private void eventHandlerInit() {
        // A Handler built with no Looper binds to the thread running onCreateView, which is the UI
        // thread. The register methods can then be called from another thread while the table
        // changes still happen on the UI thread.
        mEventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages with any other what code are dropped.
                switch (msg.what) {
                    case LAYOUT_TEXTVIEW_DEVICEINFORMATION:
                        deviceInformationViewUpdate(msg.obj);
                        break;
                    case LAYOUT_TEXTVIEW_LOGINFORMATION:
                        logInformationViewUpdate(msg.obj);
                        break;
                }
            }
        };
    }

    /*
     *  시간, HR, STRESS, STEP을 한 행으로 Log Information View에 추가하는 함수
     */
    private void logInformationViewUpdate(Object obj) {
        // The payload must be a LogMessageParam, or this throws ClassCastException on the UI
        // thread.
        LogMessageParam param = (LogMessageParam) obj;
        // Views are built with the context passed to setContext, not the fragment's own, so
        // setContext must run before the first row is handled.
        TableRow tr = new TableRow(mContext);
        TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(layoutParam);

        TextView tv_time = createTimeTextView(param.getTime());
        tr.addView(tv_time);

        TextView tv_hr = createHeartRateTextView(param.getHR());
        tr.addView(tv_hr);

        TextView tv_stress = createStressTextView(param.getStress());
        tr.addView(tv_stress);

        TextView tv_step = createStepTextView(param.getStep());
        tr.addView(tv_step);

        mTLLogInformation.addView(tr, layoutParam);
        // Scrolls to the bottom once the new row is laid out, so the newest row stays in view.
        mSVLogInformation.post(new Runnable() {
            @Override
            public void run() {
                mSVLogInformation.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /*
     *  STEP 데이터를 표시하는 TextView 생성
     */
    private TextView createStepTextView(int step) {
        // Pads to at least four digits and never truncates: 42 becomes 0042, and 12345 stays
        // 12345.
        DecimalFormat df = new DecimalFormat("0000");
        TextView tv_step = new TextView(mContext);
        tv_step.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        tv_step.setGravity(Gravity.CENTER);
        tv_step.setText(df.format(step));
        tv_step.setTextColor(mContext.getResources().getColor(R.color.white));
        return tv_step;
    }

    /*
     *  STRESS 데이터를 표시하는 TextView 생성
     */
    private TextView createStressTextView(float stress) {
        // Shows at least two integer digits and exactly two decimals, rounded: 3.456 becomes
        // 03.46, and 123.4 becomes 123.40.
        DecimalFormat df = new DecimalFormat("00.00");
        TextView tv_stress = new TextView(mContext);
        tv_stress.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        tv_stress.setGravity(Gravity.CENTER);
        tv_stress.setText(df.format(stress));
        tv_stress.setTextColor(mContext.getResources().getColor(R.color.white));
        return tv_stress;
    }

    /*
     *  HEART RATE 데이터를 표시하는 TextView 생성
     */
    private TextView createHeartRateTextView(int hr) {
        // Pads to three digits: a heart rate of 72 shows as 072, and 0 shows as 000.
        DecimalFormat df = new DecimalFormat("000");
        TextView tv_hr = new TextView(mContext);
        tv_hr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        tv_hr.setGravity(Gravity.CENTER);
        tv_hr.setText(df.format(hr));
        tv_hr.setTextColor(mContext.getResources().getColor(R.color.white));
        return tv_hr;
    }

    /*
     *  TIME 문자열을 표시하는 TextView 생성
     */
    private TextView createTimeTextView(String time) {
        TextView tv_time = new TextView(mContext);
        tv_time.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        tv_time.setGravity(Gravity.CENTER);
        tv_time.setText(time);
        tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
        return tv_time;
    }

    /*
     *  정보 문자열 행과 점선 행을 Device Information View에 추가하는 함수
     */
    private void deviceInformationViewUpdate(Object obj) {
        // One LayoutParams instance serves both rows. Each entry adds two rows, the text first and
        // then the dotted separator.
        TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The payload must be the String built in registerDeviceInformation.
        String information = (String) obj;
        TableRow tr1 = new TableRow(mContext);
        tr1.setLayoutParams(param);
        TextView tv_information = createInformationTextView(information);
        tr1.addView(tv_information);
        TableRow tr2 = new TableRow(mContext);
        tr2.setLayoutParams(param);
        ImageView iv_line = createDottedLineImageView();
        tr2.addView(iv_line);
        mTLDeviceInformation.addView(tr1, param);
        mTLDeviceInformation.addView(tr2, param);
        mSVDeviceInformation.post(new Runnable() {
            @Override
            public void run() {
                mSVDeviceInformation.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private ImageView createDottedLineImageView() {
        ImageView iv_line = new ImageView(mContext);
        // The 5 is a height in pixels, not dp, so the separator's thickness varies with screen
        // density.
        iv_line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, 5));
        iv_line.setBackgroundResource(R.drawable.dotted_line);
        return iv_line;
    }

    private TextView createInformationTextView(String information) {
        TextView tv_information = new TextView(mContext);
        tv_information.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        tv_information.setText(information);
        // setTextSize with a bare float uses sp, so this text scales with the user's font setting.
        tv_information.setTextSize(10.0f);
        tv_information.setTextColor(mContext.getResources().getColor(R.color.white));
        return tv_information;
    }

    //*********************************************//
    //                 Main Activity               //
    //*********************************************//

    /*
     *  버튼 이벤트를 처리하는 콜백 Interface 및 Context를 설정하는 함수
     */

    public void registerFragmentEventCallback(InformationFragmentEventCallback callback) {
        mEventCallback = callback;
    }

    public void setContext(Context context) {
        // Every row and text view in this class is created from this context.
        mContext = context;
    }


    //*********************************************//
    //                Device Information           //
    //*********************************************//

    /*
     *  SHCM1Packet을 Device Information View에 등록하는 함수
     *  View 갱신은 핸들러를 통해 처리
     */
    public void registerDeviceInformation(SHCM1Packet packet) {
        String information = "";
        // getTime must return at least 8 characters, or substring throws
        // StringIndexOutOfBoundsException. Only the first 8 characters are shown.
        String timeString = packet.getTime().substring(0, 8);
        boolean isSend = packet.getIsSend();
        String command = packet.getCommand();
        String option = packet.getOption();
        if (isSend) {
            // option must not be null. An empty option drops the plus suffix, so the second line
            // holds only the command instead of command + option.
            if (option.equals("")) {
                information = String.format("%s [SEND]\n%s", timeString, command);
            } else {
                information = String.format("%s [SEND]\n%s + %s", timeString, command, option);
            }
        } else {
            if (option.equals("")) {
                information = String.format("%s [RCV]\n%s", timeString, command);
            } else {
                information = String.format("%s [RCV]\n%s + %s", timeString, command, option);
            }
        }
        Message msg = new Message();
        msg.what = LAYOUT_TEXTVIEW_DEVICEINFORMATION;
        msg.obj = information;
        // The row is added later on the handler's thread, not here.
        mEventHandler.sendMessage(msg);
    }

    /*
     *  시간, HR, STRESS, STEP 로그를 Log Information View에 등록하는 함수
     *  View 갱신은 핸들러를 통해 처리
     */
    public void registerLogInformation(SHCM1Data data) {
        LogMessageParam param = new LogMessageParam();
        // The same rule applies as for device entries: the time needs at least 8 characters, and
        // only those are kept.
        param.setTime(data.getTime().substring(0, 8));
        param.setHR(data.getHeartrate());
        param.setStress(data.getStress());
        param.setStep(data.getStep());
        Message msg = new Message();
        msg.what = LAYOUT_TEXTVIEW_LOGINFORMATION;
        msg.obj = param;
        mEventHandler.sendMessage(msg);
    }

    /*
     *  Log View와 Device Information View를 초기화하는 함수
     */
    public void resetLogInformation() {
        // This runs immediately on the caller's thread instead of through the handler, so it needs
        // the UI thread. Rows already queued still appear after the clear.
        mTLDeviceInformation.removeAllViews();
        mTLLogInformation.removeAllViews();
    }
}
