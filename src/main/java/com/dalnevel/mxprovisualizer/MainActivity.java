/*
 * Runs one landscape screen that connects to a Bluetooth device, lets the user pick run time,
 * accelerometer and device-mode settings from animated menu panels, starts and stops measurement,
 * and plots or logs the incoming samples, optionally saving them or replaying saved files.
 * onCreate builds every listener first, then the Bluetooth manager, then looks up the views and
 * attaches those listeners, so the listener fields must exist before any view is wired. Bluetooth,
 * discovery and file-load callbacks post what codes to mEventHandler, whose switch runs the
 * matching UI change on the main thread. Shared state lives in mInformation (the chosen settings),
 * the mIsStart, mIsDataSave and mIsDataLoad flags, and the pending-menu pair read by the hide
 * animation. checkIsStartPossible combines connection, accelerometer and mode into the codes that
 * decide whether a run may start.
 */
package com.dalnevel.mxprovisualizer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnevel.custom.dialog.CustomDialogs.LoadingProgress;
import com.dalnevel.mxprovisualizer.bluetooth.BluetoothCommunicateListener;
import com.dalnevel.mxprovisualizer.bluetooth.BluetoothCommunication;
import com.dalnevel.mxprovisualizer.bluetooth.BluetoothDeviceManager;
import com.dalnevel.mxprovisualizer.bluetooth.BluetoothDiscoveryListener;
import com.dalnevel.mxprovisualizer.custom.MultiGraphDashBoard;
import com.dalnevel.mxprovisualizer.custom.PopUpButtonClickCallback;
import com.dalnevel.mxprovisualizer.custom.PopUpMessage;
import com.dalnevel.mxprovisualizer.document.DataLoadCallback;
import com.dalnevel.mxprovisualizer.document.SHCM1Data;
import com.dalnevel.mxprovisualizer.document.SHCM1Packet;
import com.dalnevel.mxprovisualizer.document.SMCDocument;
import com.dalnevel.mxprovisualizer.document.SettingInformation;
import com.dalnevel.mxprovisualizer.help.HelpPagerAdapter;
import com.dalnevel.mxprovisualizer.information.InformationFragmentEventCallback;
import com.dalnevel.mxprovisualizer.information.InformationPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends FragmentActivity because both pagers and the loading dialog are driven through
 * getSupportFragmentManager.
 */
public class MainActivity extends FragmentActivity
{
	/**
	 * Menu types use 100s, UI handler messages 200s and 400, and start-check results 300s.
	 */
	private final int MENU_TYPE_BLUETOOTH = 100;
	private final int MENU_TYPE_SETRUNTIME = 101;
	private final int MENU_TYPE_SETACCELEROMETER = 102;
	private final int MENU_TYPE_SETDEVICEMODE = 103;
	private final int MENU_TYPE_DATALOAD = 104;
	private final int MENU_TYPE_HELP = 105;
	private final int LAYOUT_BUTTON_BLUETOOTH_ACTIVATION = 200;
	private final int LAYOUT_BUTTON_BLUETOOTH_NOACTIVATION = 201;
	private final int LAYOUT_BUTTON_START_VISIBLE = 202;
	private final int LAYOUT_BUTTON_START_GONE = 203;
	private final int LAYOUT_PROGRESSBAR_INCREASE = 204;
	private final int LAYOUT_BLUETOOTH_DISCOVERY_COMPLETE = 205;
	private final int LAYOUT_BLUETOOTH_DISCOVERY_NODEVICE = 206;
	private final int LAYOUT_BUTTON_START_ACTIVATION = 207;
	private final int LAYOUT_BUTTON_START_NOACTIVATION = 208;
	private final int LAYOUT_BLUETOOTH_CONNECT_FAIL = 209;
	/**
	 * The eight start-check codes cover every combination of connected, accelerometer set and mode
	 * set; checkIsStartPossible returns exactly one of them, and only 300, 301 and 302 let a run
	 * start.
	 */
	private final int CHECK_START_SETTING_BTACCMODE = 300;
	private final int CHECK_START_SETTING_BTACC = 301;
	private final int CHECK_START_SETTING_BTMODE = 302;
	private final int CHECK_START_SETTING_BT = 303;
	private final int CHECK_START_SETTING_ACCMODE = 304;
	private final int CHECK_START_SETTING_ACC = 305;
	private final int CHECK_START_SETTING_MODE = 306;
	private final int CHECK_START_SETTING_NOALL = 307;
	/**
	 * UPDATE_GRAPH_DATA carries an SHCM1Data in Message.obj, so live Bluetooth samples and samples
	 * from a loaded file reach the graph through the same handler case.
	 */
	private final int UPDATE_GRAPH_DATA = 400;
	
	private ImageButton mIBStart;
	private ImageButton mIBStop;
	private ImageButton mIBExit;
	private ImageButton mIBReturn;
	private ViewPager mVPInformation;

	private LinearLayout mLLBluetoothMenu;
	private RadioGroup mRGBlueoothList;
	private RadioGroup mRGRunTimeMenu;
	private RadioGroup mRGAccelerometerMenu;
	private RadioGroup mRGDeviceModeMenu;
	private ProgressBar mPBBluetoothDiscovery;
	private TextView mTVDeviceName;
	private TextView mTVDeviceAddress;
	private TextView mTVDiscoveryInformation;
	private Button mBtnConnect;
	private Button mBtnSearch;
	private MultiGraphDashBoard mMGDDataGraph;
	private LinearLayout mLLDataLoad;
	private RadioGroup mRGSaveDataList;
	private Button mBtnLoad;
	private LinearLayout mLLHelp;
	private ViewPager mVPHelp;
	private HelpPagerAdapter mHelpPagerAdapter;
	private ImageView mIVHelpPagePointOne;
	private ImageView mIVHelpPagePointTwo;
	private ImageView mIVHelpPagePointThree;
	/**
	 * Shown by the connect button and dismissed by receiveConnected or receiveConnectFail, so a
	 * connect attempt closes the dialog whichever way it ends.
	 */
	private LoadingProgress mPGProgress;
	
	private ScrollView mSVRunTimeMenu;
	private ScrollView mSVAccelerometerMenu;
	private ScrollView mSVDeviceModeMenu;
	
	private OnClickListener mStartButtonListener;
	private OnClickListener mStopButtonListener;
	private OnClickListener mExitButtonListener;
	private OnClickListener mReturnButtonListener;
	private InformationFragmentEventCallback mFragmentCallback;
	private OnCheckedChangeListener mBluetoothGroupListener;
	private OnCheckedChangeListener mRunTimeGroupListener;
	private OnCheckedChangeListener mSetAccelerometerGroupListener;
	private OnCheckedChangeListener mSetDeviceModeListener;
	private OnClickListener mConnectButtonListener;
	private OnClickListener mSearchButtonListener;
	private OnClickListener mDataLoadButtonListener;
	private DataLoadCallback mDataLoadCallback;
	private OnPageChangeListener mHelpPageChangeListener;
	private PopUpButtonClickCallback mPopUpButtonClickListener;

	private InformationPagerAdapter mInformationPagerAdapter;
	private Animation mLayoutShowAni;
	private Animation mLayoutHideAni;
	private AnimationListener mHideAnimationListener;
	
	/**
	 * mIsNextAutoShowMenu and mNextAutoMenuType queue a menu to open once the current panel's hide
	 * animation ends; hideOtherShowMenu sets them and the hide-animation listener consumes and
	 * clears them.
	 */
	private boolean mIsNextAutoShowMenu;
	private int mNextAutoMenuType;
	private SettingInformation mInformation;
	private BluetoothCommunication mBTCommunication;
	private BluetoothCommunicateListener mBTDataListener;
	private Handler mEventHandler;
	private BluetoothDeviceManager mBTManager;
	private BluetoothDiscoveryListener mDiscoveryListener;
	/**
	 * True from a start request until setStop; Back uses it to stop a run before doing anything
	 * else.
	 */
	private boolean mIsStart;
	/**
	 * Mirrors mInformation's save flag; while true, every graph and log sample received is also
	 * passed to SMCDocument.addDataToCollection.
	 */
	private boolean mIsDataSave;
	/**
	 * True while a saved file is on screen; it swaps the exit button for return and stops
	 * resetSettingInformation from clearing the graph and log.
	 */
	private boolean mIsDataLoad;
	
	/**
	 * Only defaults are set here; views do not exist until setContentView in onCreate, so every
	 * view and listener field is filled there, and all stay null when the activity starts outside
	 * landscape.
	 */
	public MainActivity()
	{
		mIBStart = null;
		mIBStop = null;
		mIBExit = null;
		mIBReturn = null;
		mVPInformation = null;

		mLLBluetoothMenu = null;
		mRGBlueoothList = null;
		mRGRunTimeMenu = null;
		mRGAccelerometerMenu = null;
		mRGDeviceModeMenu = null;
		mPBBluetoothDiscovery = null;
		mTVDeviceName = null;
		mTVDeviceAddress = null;
		mTVDiscoveryInformation = null;
		mBtnConnect = null;
		mBtnSearch = null;
		mMGDDataGraph = null;
		mLLDataLoad = null;
		mRGSaveDataList = null;
		mBtnLoad = null;
		mLLHelp = null;
		mVPHelp = null;
		mHelpPagerAdapter = null;
		mIVHelpPagePointOne = null;
		mIVHelpPagePointTwo = null;
		mIVHelpPagePointThree = null;
		mPGProgress = null;
		
		mSVRunTimeMenu = null;
		mSVAccelerometerMenu = null;
		mSVDeviceModeMenu = null;
		
		mStartButtonListener = null;
		mStopButtonListener = null;
		mExitButtonListener = null;
		mReturnButtonListener = null;
		mFragmentCallback = null;
		mBluetoothGroupListener = null;
		mRunTimeGroupListener = null;
		mSetAccelerometerGroupListener = null;
		mSetDeviceModeListener = null;
		mConnectButtonListener = null;
		mSearchButtonListener = null;
		mDataLoadButtonListener = null;
		mDataLoadCallback = null;
		mHelpPageChangeListener = null;
		mPopUpButtonClickListener = null;
		
		mInformationPagerAdapter = null;
		mLayoutShowAni = null;
		mLayoutHideAni = null;
		mHideAnimationListener = null;
		
		mIsNextAutoShowMenu = false;
		mNextAutoMenuType = 0;
		mInformation = null;
		mBTCommunication = null;
		mBTDataListener = null;
		mEventHandler = null;
		mBTManager = null;
		mDiscoveryListener = null;
		mIsStart = false;
		mIsDataSave = false;
		mIsDataLoad = false;
		
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window flag keeps the display on while this activity is in front, so the screen does
		// not dim during measurement.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Nothing else is built in portrait: no listeners, views or Bluetooth objects are created,
		// which is why onDestroy null-checks the Bluetooth fields.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// listenerInit must come first because the later init methods attach the listener
			// fields by value, so running them earlier would attach null; bluetoothEnable
			// registers mDiscoveryListener and etcParameterInit registers mBTDataListener the same
			// way.
			listenerInit();
			bluetoothEnable();
			parameterInit();
		}
		
		return;
	}

	private void parameterInit()
	{
		// Each step looks up views, so all of them rely on setContentView having run, and the ones
		// that attach listeners rely on listenerInit having built them.
		etcParameterInit();
		buttonInit();
		layoutInit();
		informationPagerInit();
		animationInit();
		helpPagerInit();
		progressDialogInit();
		
		return;
	}

	private void progressDialogInit()
	{
		mPGProgress = new LoadingProgress();
		
		return;
	}

	private void helpPagerInit()
	{
		// Page changes on this pager drive the help dots, the graph logo and the information pager
		// through mHelpPageChangeListener.
		mVPHelp = (ViewPager)findViewById(R.id.vp_help);
		mHelpPagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
		mVPHelp.setAdapter(mHelpPagerAdapter);
		mVPHelp.setOnPageChangeListener(mHelpPageChangeListener);
		
		return;
	}

	private void animationInit()
	{
		mLayoutShowAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_layout_show);
		mLayoutHideAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_layout_hide);
		// Only the hide animation has a listener: its end is where a menu queued by
		// hideOtherShowMenu is opened, so the next panel appears after the previous one has
		// animated out.
		mLayoutHideAni.setAnimationListener(mHideAnimationListener);
		
		return;
	}

	private void informationPagerInit()
	{
		// The null check keeps the adapter and its callback registration from being built a second
		// time if this runs again.
		if(mVPInformation == null)
		{
			mVPInformation = (ViewPager)findViewById(R.id.vp_information);
			mInformationPagerAdapter = new InformationPagerAdapter(getSupportFragmentManager());
			// The adapter forwards the information fragment's button taps to mFragmentCallback,
			// which opens menus and toggles Bluetooth and data saving.
			mInformationPagerAdapter.registerFragmentEventCallback(mFragmentCallback);
			mInformationPagerAdapter.setContext(getApplicationContext());
			mVPInformation.setAdapter(mInformationPagerAdapter);
		}
		
		return;
	}
	
	private void layoutInit()
	{
		// Each settings radio group gets its own listener; those listeners also run with checkedId
		// -1 whenever resetSettingRadioButton or a cancel choice calls clearCheck.
		mLLBluetoothMenu = (LinearLayout)findViewById(R.id.bluetooth_menu_layout);
		mRGBlueoothList = (RadioGroup)findViewById(R.id.rg_bluetoothList);
		mRGBlueoothList.setOnCheckedChangeListener(mBluetoothGroupListener);
		mRGRunTimeMenu = (RadioGroup)findViewById(R.id.rg_runTimeMenu);
		mRGRunTimeMenu.setOnCheckedChangeListener(mRunTimeGroupListener);
		mRGAccelerometerMenu = (RadioGroup)findViewById(R.id.rg_accelerometerMenu);
		mRGAccelerometerMenu.setOnCheckedChangeListener(mSetAccelerometerGroupListener);
		mRGDeviceModeMenu = (RadioGroup)findViewById(R.id.rg_deviceModeMenu);
		mRGDeviceModeMenu.setOnCheckedChangeListener(mSetDeviceModeListener);
		mLLDataLoad = (LinearLayout)findViewById(R.id.ll_dataLoad);
		mRGSaveDataList = (RadioGroup)findViewById(R.id.rg_dataloadList);
		mLLHelp = (LinearLayout)findViewById(R.id.ll_help);
		
		// The second and third help dots are the ones the help pager listener switches on and off.
		mIVHelpPagePointTwo = (ImageView)findViewById(R.id.iv_helpPageTwo);
		mIVHelpPagePointThree = (ImageView)findViewById(R.id.iv_helpPageThree);
		
		// The three setting menus are shown and hidden through these scroll views' visibility, and
		// hideOtherShowMenu and checkShowMenu test these same views.
		mSVRunTimeMenu = (ScrollView)findViewById(R.id.sv_runTimeMenu);
		mSVAccelerometerMenu = (ScrollView)findViewById(R.id.sv_accelerometerMenu);
		mSVDeviceModeMenu = (ScrollView)findViewById(R.id.sv_deviceModeMenu);
		
		return;
	}

	private void buttonInit()
	{
		// Start and stop share one spot and isShowStartButton shows exactly one of them; exit and
		// return likewise swap while a saved file is shown.
		mIBStart = (ImageButton)findViewById(R.id.ib_startButton);
		mIBStart.setOnClickListener(mStartButtonListener);
		mIBStop = (ImageButton)findViewById(R.id.ib_stopButton);
		mIBStop.setOnClickListener(mStopButtonListener);
		mIBExit = (ImageButton)findViewById(R.id.ib_exitButton);
		mIBExit.setOnClickListener(mExitButtonListener);
		mIBReturn = (ImageButton)findViewById(R.id.ib_returnButton);
		mIBReturn.setOnClickListener(mReturnButtonListener);
		mBtnConnect = (Button)findViewById(R.id.btn_connect);
		mBtnConnect.setOnClickListener(mConnectButtonListener);
		mBtnSearch = (Button)findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mSearchButtonListener);
		mBtnLoad = (Button)findViewById(R.id.btn_dataLoad);
		mBtnLoad.setOnClickListener(mDataLoadButtonListener);
		
		return;
	}

	private void etcParameterInit()
	{
		mInformation = new SettingInformation();
		// This object receives the device chosen from the Bluetooth list and the settings at
		// start, and its data listener is the path by which samples arrive.
		mBTCommunication = new BluetoothCommunication(getApplicationContext());
		mBTCommunication.registerReceiveDataListener(mBTDataListener);
		
		mPBBluetoothDiscovery = (ProgressBar)findViewById(R.id.pb_discovery);
		mTVDeviceName = (TextView)findViewById(R.id.tv_deviceName);
		mTVDeviceAddress = (TextView)findViewById(R.id.tv_deviceAddress);
		mTVDiscoveryInformation = (TextView)findViewById(R.id.tv_discoveryInformation);
		mMGDDataGraph = (MultiGraphDashBoard)findViewById(R.id.mgd_graph);
		// Series are added in a fixed order, so indices 0 to 3 match both the setUnit labels below
		// and the addValue calls in updateGraphData.
		mMGDDataGraph.addSeries(getResources().getColor(R.color.red));
		mMGDDataGraph.addSeries(getResources().getColor(R.color.yellow));
		mMGDDataGraph.addSeries(getResources().getColor(R.color.green));
		mMGDDataGraph.addSeries(getResources().getColor(R.color.blue));
		mMGDDataGraph.setUnit(0, "ECG");
		mMGDDataGraph.setUnit(1, "ACC X");
		mMGDDataGraph.setUnit(2, "ACC Y");
		mMGDDataGraph.setUnit(3, "ACC Z");
		mMGDDataGraph.setRangeMax(1200, 1024);
		
		return;
	}

	private void listenerInit()
	{
		// Each init here only builds an object and stores it in a field; nothing is attached to a
		// view yet, so their order among themselves does not matter as long as all finish before
		// parameterInit.
		startListenerInit();
		stopListenerInit();
		exitListenerInit();
		returnListenerInit();
		fragmentEventCallbackInit();
		hideAnimationListenerInit();
		bluetoothGroupListenerInit();
		runTimeGroupListenerInit();
		setAccelerometerGroupListenerInit();
		setDeviceModeGroupListenerInit();
		bluetoothDataListenerInit();
		eventHandlerInit();
		discoveryListenerInit();
		connectListenerInit();
		searchListenerInit();
		loadListenerInit();
		dataLoadCallbackInit();
		helpPageChangeListenerInit();
		popUpButtonClickListener();
		
		return;
	}

	private void popUpButtonClickListener()
	{
		// The positive button of the accelerometer-only confirmation popup stores the boolean the
		// popup passes and then starts the run the same way the direct path in the start listener
		// does.
		mPopUpButtonClickListener = new PopUpButtonClickCallback()
		{
			@Override
			public void onClickPositiveButton(boolean isNextAccMessageShow)
			{
				SMCDocument doc = SMCDocument.getDocument();
				doc.saveShowSetAccelerometerMessage(getApplicationContext(), isNextAccMessageShow);
				
				mIsStart = true;
				layoutStartInit();
				mBTCommunication.setSettingInformation(mInformation);
				mBTCommunication.startDevice();
			}
		};
		
		return;
	}

	private void helpPageChangeListenerInit()
	{
		mHelpPageChangeListener = new OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
				return;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
				return;
			}

			@Override
			public void onPageSelected(int position)
			{
				// Position 0 lights the second dot, shows the logo and turns the information pager
				// to page 0; position 1 lights the third dot, shows the graph and turns it to page
				// 1. Any other position changes nothing.
				switch(position)
				{
					case 0:
						updateTwoPagePoint();
						break;
				
					case 1:
						updateThreePagePoint();
						break;
				}
				
				return;
			}
		};
		
		return;
	}

	private void updateThreePagePoint()
	{
		// Both dots are turned off first, so exactly one is lit after each page change.
		allNoActivationPoint();
		mIVHelpPagePointThree.setBackgroundResource(R.drawable.choice_icon_on);
		showGraphLayout();
		mVPInformation.setCurrentItem(1);
		
		return;
	}

	private void updateTwoPagePoint()
	{
		allNoActivationPoint();
		mIVHelpPagePointTwo.setBackgroundResource(R.drawable.choice_icon_on);
		hideGraphLayout();
		mVPInformation.setCurrentItem(0);
		
		return;
	}

	private void updateOnePagePoint()
	{
		allNoActivationPoint();
		mIVHelpPagePointOne.setBackgroundResource(R.drawable.choice_icon_on);
		
		return;
	}

	private void allNoActivationPoint()
	{
		mIVHelpPagePointTwo.setBackgroundResource(R.drawable.choice_icon_off);
		mIVHelpPagePointThree.setBackgroundResource(R.drawable.choice_icon_off);
		
		return;
	}

	private void dataLoadCallbackInit()
	{
		// One callback serves both saved-file replay and the help example data; header records go
		// to the log page and everything else goes to the graph through the handler, the same
		// route live samples take.
		mDataLoadCallback = new DataLoadCallback()
		{
			@Override
			public void onFinish()
			{
				return;
			}
			
			@Override
			public void loadExamplePacket(SHCM1Packet packet)
			{
				mInformationPagerAdapter.registerDeviceInformation(packet);
				
				return;
			}
			
			@Override
			public void loadData(SHCM1Data data)
			{
				// A header record carries log information rather than plot points, so it never
				// reaches updateGraphData.
				if(data.getIsHeader())
				{
					mInformationPagerAdapter.registerLogInformation(data);
				}
				else
				{
					// obtainMessage stores data in msg.obj and updateGraphData casts it back, so
					// only SHCM1Data may be sent with this code.
					mEventHandler.obtainMessage(UPDATE_GRAPH_DATA, data).sendToTarget();
				}
				
				return;
			}
		};
		
		return;
	}

	private void loadListenerInit()
	{
		mDataLoadButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// getCheckedRadioButtonId returns -1 when nothing is checked, which is the state
				// each time the list opens because hideDataLoadMenu clears the check on close.
				int checkId = mRGSaveDataList.getCheckedRadioButtonId();
				
				if(checkId == -1)
				{
					String title = getResources().getString(R.string.load_message_title);
					String message = getResources().getString(R.string.load_message_message);
					PopUpMessage popUpMessage = PopUpMessage.getPopupMessage();
					popUpMessage.showGeneralPopUpMessage(MainActivity.this, title, message, false);
				}
				else
				{
					mIsDataLoad = true;
					// The checked button's text is the file name that updateFileList put on it, so
					// it is the name passed to loadSaveData.
					RadioButton radioButton = (RadioButton)findViewById(checkId);
					String text = radioButton.getText().toString();
					SMCDocument doc = SMCDocument.getDocument();
					// loadSaveData receives mDataLoadCallback, the route by which loaded records
					// reach the views, and returns the flag that decides below whether the log and
					// graph are cleared and the graph shown.
					boolean isShowGraph = doc.loadSaveData(text, mDataLoadCallback);
					hideDataLoadMenu();
					// While a file is shown, exit gives way to return, whose listener runs
					// resetDataLoadSetting to undo these changes.
					mIBExit.setVisibility(View.GONE);
					mIBReturn.setVisibility(View.VISIBLE);
					mVPInformation.setCurrentItem(1);
					
					if(isShowGraph)
					{
						mInformationPagerAdapter.resetLogInformation();
						mMGDDataGraph.resetData();
						
						showGraphLayout();
					}
				}
				
				return;
			}
		};
		
		return;
	}

	private void searchListenerInit()
	{
		mSearchButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the list first keeps devices from an earlier search from being listed
				// twice, since addDeviceList appends without checking for duplicates.
				resetBluetoothLayoutView();
				
				mBTManager.discoveryBluetoothDevice();
				
				return;
			}
		};
		
		return;
	}

	private void resetBluetoothLayoutView()
	{
		// Progress restarts at 0 because discoveringDevice adds one step per callback; removing
		// all views also drops the dotted separators added with each device.
		mPBBluetoothDiscovery.setProgress(0);
		mTVDiscoveryInformation.setText(getResources().getString(R.string.bluetooth_discovering_message));
		mTVDeviceName.setText("");
		mTVDeviceAddress.setText("");
		mRGBlueoothList.removeAllViews();
		
		return;
	}

	private void connectListenerInit()
	{
		mConnectButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Discovery is cancelled before anything else so a running search does not compete
				// with the connection attempt.
				mBTManager.cancelDiscovery();
				// When getIsDefaultAddress is true no connection is attempted: an empty list
				// restarts discovery and shows the first message, while a non-empty list only
				// shows the second.
				if(mBTCommunication.getIsDefaultAddress())
				{
					String title;
					String message;
					if(mRGBlueoothList.getChildCount() == 0)
					{
						resetBluetoothLayoutView();
						mBTManager.discoveryBluetoothDevice();
						
						title = getResources().getString(R.string.connect_message_title);
						message = getResources().getString(R.string.connect_message_message1);
					}
					else
					{
						title = getResources().getString(R.string.connect_message_title);
						message = getResources().getString(R.string.connect_message_message2);
					}
					PopUpMessage popUpMessage = PopUpMessage.getPopupMessage();
					popUpMessage.showGeneralPopUpMessage(MainActivity.this, title, message, false);
				}
				else
				{
					// The dialog stays up until receiveConnected or receiveConnectFail dismisses
					// it.
					mPGProgress.setMsg(getResources().getString(R.string.bluetooth_connecting_message));
					mPGProgress.show(getSupportFragmentManager(), "");
					mBTCommunication.connectDevice();
					
				}
				
				return;
			}
		};
		
		return;
	}

	private void discoveryListenerInit()
	{
		// Progress and completion events become handler messages for the progress bar and status
		// text, while found and renamed devices update the list directly.
		mDiscoveryListener = new BluetoothDiscoveryListener()
		{
			@Override
			public void discoveringDevice()
			{
				// Each call adds one step to the progress bar that resetBluetoothLayoutView set
				// back to 0 when the search began.
				mEventHandler.sendEmptyMessage(LAYOUT_PROGRESSBAR_INCREASE);
				
				return;
			}

			@Override
			public void failDiscovery()
			{
				
				return;
			}

			@Override
			public void foundDevice(String deviceName)
			{
				addDeviceList(deviceName);
				
				return;
			}

			@Override
			public void nameChangedDevice(String deviceName, String deviceAddress)
			{
				updateDeviceList(deviceName, deviceAddress);
				
				return;
			}

			@Override
			public void completeDiscovery(boolean isEmpty)
			{
				// isEmpty picks the status text: the no-device message pair or the discovered
				// message pair, each joined with a line break.
				if(isEmpty)
				{
					mEventHandler.sendEmptyMessage(LAYOUT_BLUETOOTH_DISCOVERY_NODEVICE);
				}
				else
				{
					mEventHandler.sendEmptyMessage(LAYOUT_BLUETOOTH_DISCOVERY_COMPLETE);
				}
				
				return;
			}
		};
		
		return;
	}

	/**
	 * addDeviceList adds a radio button and then a dotted ImageView for each device, so even
	 * indices hold the buttons and stepping by 2 skips the separators. The first button whose text
	 * equals deviceAddress is relabelled with deviceName. Example: with two devices the children
	 * are button, line, button, line, so indices 0 and 2 are checked.
	 */
	private void updateDeviceList(String deviceName, String deviceAddress)
	{
		int max = mRGBlueoothList.getChildCount();
		for(int index = 0; index < max; index += 2)
		{
			RadioButton radioButton = (RadioButton) mRGBlueoothList.getChildAt(index);
			String text = radioButton.getText().toString();
			if(text.equals(deviceAddress))
			{
				radioButton.setText(deviceName);
				break;
			}
		}
		
		return;
	}

	/**
	 * The label set here is later read back by the Bluetooth list listener and looked up in
	 * mBTManager through getIsContainsName.
	 */
	private void addDeviceList(String device)
	{
		SMCDocument doc = SMCDocument.getDocument();
		Context context = getApplicationContext();
		RadioButton addButton = new RadioButton(context);
		Drawable drawable = getResources().getDrawable(R.drawable.setting_radio_button_bg);
		addButton.setButtonDrawable(drawable);
		// convertDipToPixel turns dp into pixels for this screen; the float result is cast to int
		// for setPadding.
		addButton.setPadding((int)doc.convertDipToPixel(context, 11f),
				0,
				0,
				0);
		addButton.setText(device);
		addButton.setTextColor(getResources().getColor(R.color.white));
		mRGBlueoothList.addView(addButton);
		
		ImageView dotted = new ImageView(context);
		dotted.setBackgroundResource(R.drawable.dotted_line);
		mRGBlueoothList.addView(dotted);
		// dotted was added on the line before, so getLayoutParams returns the default params
		// RadioGroup supplied rather than null, which the MarginLayoutParams copy needs.
		MarginLayoutParams imageViewParam = new MarginLayoutParams(dotted.getLayoutParams());
		imageViewParam.width = MarginLayoutParams.MATCH_PARENT;
		imageViewParam.height = (int) doc.convertDipToPixel(context, 5f);
		// Wrapping in LinearLayout.LayoutParams keeps width, height and margins in the type
		// RadioGroup, a LinearLayout, uses for its children.
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(imageViewParam);
		dotted.setLayoutParams(imageViewParams);
		
		// Same pattern for the button: it was added first so its params exist, then a 7 dp top
		// margin spaces it from the line above.
		MarginLayoutParams param = new MarginLayoutParams(addButton.getLayoutParams());
		param.setMargins(0, (int)doc.convertDipToPixel(context, 7f), 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(param);
		addButton.setLayoutParams(params);
		
		return;
	}

	private void eventHandlerInit()
	{
		// The no-argument Handler binds to the looper of the thread that creates it; listenerInit
		// runs from onCreate on the main thread, so every case below runs there whatever thread
		// posted the message.
		mEventHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Codes with no case fall to default and are dropped.
				switch(msg.what)
				{
					case LAYOUT_BUTTON_BLUETOOTH_ACTIVATION:
						bluetoothButtonActivation(true);
						break;
					case LAYOUT_BUTTON_BLUETOOTH_NOACTIVATION:
						bluetoothButtonActivation(false);
						break;
					case LAYOUT_BUTTON_START_VISIBLE:
						isShowStartButton(true);
						break;
					case LAYOUT_BUTTON_START_GONE:
						isShowStartButton(false);
						break;
					case LAYOUT_PROGRESSBAR_INCREASE:
						increaseProgressBar();
						break;
					case LAYOUT_BLUETOOTH_DISCOVERY_COMPLETE:
						discoveryComplete();
						break;
					case LAYOUT_BLUETOOTH_DISCOVERY_NODEVICE:
						discoveryNoDevice();
						break;
					case LAYOUT_BUTTON_START_ACTIVATION:
						startButtonActivation(true);
						break;
					case LAYOUT_BUTTON_START_NOACTIVATION:
						startButtonActivation(false);
						break;
					case LAYOUT_BLUETOOTH_CONNECT_FAIL:
						connectFailBluetooth();
						break;
					case UPDATE_GRAPH_DATA:
						updateGraphData(msg);
						break;
					default:
							break;
				}
			}
		};
		
		return;
	}

	private void updateGraphData(Message msg)
	{
		// A value of -1 marks a channel absent from this sample. Only X is tested for the
		// accelerometer, so Y and Z are added whenever X is present. Example: ECG 512 with X -1
		// adds one point to series 0 only.
		SHCM1Data data = (SHCM1Data)msg.obj;
		if(data.getEcg() != -1)
		{
			mMGDDataGraph.addValue(0, data.getEcg());
		}
		if(data.getAccX() != -1)
		{
			mMGDDataGraph.addValue(1, data.getAccX());
			mMGDDataGraph.addValue(2, data.getAccY());
			mMGDDataGraph.addValue(3, data.getAccZ());
		}
		
		// isDataAdd is called once per sample, after whichever series were filled.
		mMGDDataGraph.isDataAdd();
		
		return;
	}

	/**
	 * true and false only swap the background and icon drawables on the start button; its click
	 * listener runs either way, and checkIsStartPossible decides there whether to start.
	 */
	private void startButtonActivation(boolean isActivation)
	{
		if(isActivation)
		{
			mIBStart.setBackgroundResource(R.drawable.button_activation_bg);
			mIBStart.setImageDrawable(getResources().getDrawable(R.drawable.button_start_icon_noactivation_bg));
		}
		else
		{
			mIBStart.setBackgroundResource(R.drawable.button_noactivation_bg);
			mIBStart.setImageDrawable(getResources().getDrawable(R.drawable.button_start_icon_activation_bg));
		}
		
		return;
	}

	private void connectFailBluetooth()
	{
		String name = mBTCommunication.getDeviceName();
		
		String title = getResources().getString(R.string.connect_message_title);
		String message1 = getResources().getString(R.string.fail_message_message1);
		String message2 = getResources().getString(R.string.fail_message_message2);
		// The device name chosen from the list sits between the two message parts, joined with
		// single spaces.
		String totalMessage = String.format("%s %s %s", message1, name, message2);
		PopUpMessage popUpMessage = PopUpMessage.getPopupMessage();
		popUpMessage.showGeneralPopUpMessage(this, title, totalMessage, false);
		
		return;
	}

	private void discoveryNoDevice()
	{
		String message1 = getResources().getString(R.string.bluetooth_nodevice_message1);
		String message2 = getResources().getString(R.string.bluetooth_nodevice_message2);
		// Both discovery-end texts are two resource strings on separate lines.
		mTVDiscoveryInformation.setText(String.format("%s\n%s", message1, message2));
		
		return;
	}

	private void discoveryComplete()
	{
		String message1 = getResources().getString(R.string.bluetooth_discovered_message1);
		String message2 = getResources().getString(R.string.bluetooth_discovered_message2);
		mTVDiscoveryInformation.setText(String.format("%s\n%s", message1, message2));
		
		return;
	}

	private void increaseProgressBar()
	{
		mPBBluetoothDiscovery.incrementProgressBy(1);
		
		return;
	}

	/**
	 * Start and stop are never both visible: true shows start and hides stop, false the reverse.
	 */
	private void isShowStartButton(boolean isActivation)
	{
		if(isActivation)
		{
			mIBStart.setVisibility(View.VISIBLE);
			mIBStop.setVisibility(View.GONE);
		}
		else
		{
			mIBStart.setVisibility(View.GONE);
			mIBStop.setVisibility(View.VISIBLE);
		}
		
		return;
	}

	/**
	 * Connecting lights the adapter's Bluetooth button and closes the Bluetooth menu;
	 * disconnecting unlights it and clears every setting through resetSettingInformation.
	 */
	private void bluetoothButtonActivation(boolean isActivation)
	{
		if(isActivation)
		{
			hideBluetoothMenu();
			
			mInformationPagerAdapter.setActivationBluetoothButton();
		}
		else
		{
			mInformationPagerAdapter.setNoActivationBluetoothButton();
			
			resetSettingInformation();
		}
		
		return;
	}

	private void resetSettingInformation()
	{
		// Only the disconnect path of bluetoothButtonActivation reaches here, so all choices made
		// for the previous connection are dropped along with any open menu.
		hideAllMenu();
		
		// Settings are cleared before the radio groups. clearCheck then reaches each group
		// listener with checkedId -1, which resets the matching field and button again. The save
		// flag follows mInformation's, as the Data save button does, so a running save is closed
		// first, as receiveDisconnect does.
		if(mIsDataSave)
		{
			SMCDocument.getDocument().stopDataSave();
		}
		mInformation.resetInformation();
		mIsDataSave = mInformation.getIsDataSave();
		
		resetSettingPagerViewButton();
		
		resetSettingRadioButton();
		
		// The start button is set inactive directly instead of through checkIsStartPossible,
		// because every setting was just reset.
		mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_START_NOACTIVATION);
		
		// While a saved file is shown its graph and log stay on screen; otherwise both are
		// cleared.
		if(!mIsDataLoad)
		{
			hideGraphLayout();
			
			mInformationPagerAdapter.resetLogInformation();
		}
		
		return;
	}

	private void resetSettingRadioButton()
	{
		// clearCheck on each group calls its listener with -1, which resets that field in
		// mInformation and unlights the matching pager button.
		mRGRunTimeMenu.clearCheck();
		mRGAccelerometerMenu.clearCheck();
		mRGDeviceModeMenu.clearCheck();
		
		return;
	}

	private void resetSettingPagerViewButton()
	{
		mInformationPagerAdapter.setAllSettingButtonNoActivation();
		
		return;
	}

	private void bluetoothDataListenerInit()
	{
		// These callbacks report device events; UI changes that need the main thread go through
		// mEventHandler, while log and device information are handed to the adapter directly.
		mBTDataListener = new BluetoothCommunicateListener()
		{
			@Override
			public void startSettingAccelerometer()
			{
				// Only when no device mode is set does this event bring the start button back.
				if(mInformation.getMode() == 0)
				{
					mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_START_VISIBLE);
				}
				
				return;
			}

			@Override
			public void receiveDisconnect()
			{
				// A disconnect shows the start button again and closes any save in progress
				// through stopDataSave.
				mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_START_VISIBLE);
				if(mIsDataSave)
				{
					SMCDocument doc = SMCDocument.getDocument();
					doc.stopDataSave();
				}
				
				return;
			}

			@Override
			public void receiveConnectFail()
			{
				mPGProgress.dismiss();
				// The failure popup is posted 500 ms after the progress dialog is dismissed.
				mEventHandler.sendEmptyMessageDelayed(LAYOUT_BLUETOOTH_CONNECT_FAIL, 500);
				
				return;
			}
			
			@Override
			public void receiveConnected()
			{
				mPGProgress.dismiss();
				// stopDevice is sent right after connecting; the device is started later by
				// startDevice from the start paths.
				mBTCommunication.stopDevice();
				mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_BLUETOOTH_ACTIVATION);
				
				// A new connection can complete a combination of settings chosen earlier, so the
				// start button state is recomputed here.
				checkIsStartButtonActivation();
				
				return;
			}

			@Override
			public void receiveGraphData(SHCM1Data data)
			{
				// The graph update is posted to the handler, while saving happens on the calling
				// thread with the same object.
				mEventHandler.obtainMessage(UPDATE_GRAPH_DATA, data).sendToTarget();
				
				if(mIsDataSave)
				{
					SMCDocument doc = SMCDocument.getDocument();
					doc.addDataToCollection(data);
				}
				
				return;
			}

			@Override
			public void receiveLogData(SHCM1Data data)
			{
				// Log records update the adapter directly rather than through the handler, and are
				// saved alongside graph samples when saving is on.
				mInformationPagerAdapter.registerLogInformation(data);
				
				if(mIsDataSave)
				{
					SMCDocument doc = SMCDocument.getDocument();
					doc.addDataToCollection(data);
				}
				
				return;
			}

			@Override
			public void receiveDeviceData(SHCM1Packet packet)
			{
				mInformationPagerAdapter.registerDeviceInformation(packet);
				
				return;
			}
		};
		
		return;
	}

	private void setDeviceModeGroupListenerInit()
	{
		mSetDeviceModeListener = new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// checkedId -1 comes from clearCheck, in resetSetMode and resetSettingRadioButton;
				// it resets the mode and unlights the button without hiding the menu or rechecking
				// start.
				if(checkedId != -1)
				{
					switch(checkedId)
					{
						// Each device-mode radio button stores its SettingInformation mode code.
						// getStringFromStartMode and showGraphFromSetting decode the same codes.
						// None of them is 0, because 0 means "no mode" to checkIsStartPossible.
						case R.id.rb_setModeHRStress:
							setModeToSettingInformation(SettingInformation.SET_DEVICEMODE_HRSTRESS);
							break;
						
						case R.id.rb_setModeHRStressECG:
							setModeToSettingInformation(SettingInformation.SET_DEVICEMODE_HRSTRESSECG);
							break;
						
						case R.id.rb_setModeAcc:
							setModeToSettingInformation(SettingInformation.SET_DEVICEMODE_ACC);
							break;
						
						case R.id.rb_setModeAccECG:
							setModeToSettingInformation(SettingInformation.SET_DEVICEMODE_ACCECG);
							break;
						
						case R.id.rb_setModeAll:
							setModeToSettingInformation(SettingInformation.SET_DEVICEMODE_HRSTRESSECGACC);
							break;
						
						case R.id.rb_setModeStep:
							setModeToSettingInformation(SettingInformation.SET_DEVICEMODE_STEPREALTIME);
							break;
						
						// Cancel clears the mode and the group, which also unchecks the cancel
						// button itself so it can be picked again later.
						case R.id.rb_setModeCancel:
							resetSetMode();
							break;
					}
				}
				else
				{
					mInformation.resetSetMode();
					mInformationPagerAdapter.setNoActivationSetDeviceModeButton();
				}
				
				return;
			}
		};
		
		return;
	}

	/**
	 * Stores the mode, closes the menu, lights the pager's mode button and then recomputes start.
	 * Example: connected with accelerometer set gives BTACC; adding a mode makes it BTACCMODE.
	 */
	private void setModeToSettingInformation(int mode)
	{
		mInformation.setMode(mode);
		
		hideSetDeviceModeMenu();
		
		mInformationPagerAdapter.setActivationSetDeviceModeButton();
		
		checkIsStartButtonActivation();
		
		return;
	}

	/**
	 * clearCheck re-enters the group listener with -1, which resets the mode and unlights the
	 * button a second time; start is rechecked after the mode is cleared.
	 */
	private void resetSetMode()
	{
		mInformation.resetSetMode();
		
		hideSetDeviceModeMenu();
		
		mRGDeviceModeMenu.clearCheck();
		
		checkIsStartButtonActivation();
		
		mInformationPagerAdapter.setNoActivationSetDeviceModeButton();
		
		return;
	}

	private void setAccelerometerGroupListenerInit()
	{
		mSetAccelerometerGroupListener = new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// As in the mode listener, -1 comes from clearCheck and only resets the field and
				// the pager button.
				if(checkedId != -1)
				{
					switch(checkedId)
					{
						case R.id.rb_setAccStepClear:
							// These codes go straight into mInformation. checkIsStartPossible
							// treats 0 as unset, so no real choice may use 0.
							setAccelerometerToSettingInformation(SettingInformation.SET_ACCELEROMETER_STEPCLEAR);
							break;
						case R.id.rb_setAccRange2G:
							setAccelerometerToSettingInformation(SettingInformation.SET_ACCELEROMETER_RANGE_2G);
							break;
						case R.id.rb_setAccRange4G:
							setAccelerometerToSettingInformation(SettingInformation.SET_ACCELEROMETER_RANGE_4G);
							break;
						case R.id.rb_setAccRange8G:
							setAccelerometerToSettingInformation(SettingInformation.SET_ACCELEROMETER_RANGE_8G);
							break;
						case R.id.rb_setAccRange16G:
							setAccelerometerToSettingInformation(SettingInformation.SET_ACCELEROMETER_RANGE_16G);
							break;
						// Cancel resets the accelerometer choice and unchecks the group, including
						// the cancel button itself.
						case R.id.rb_setAccRangeCancel:
							resetSetAccelerometer();
							break;
					}
				}
				else
				{
					mInformation.resetSetAccelerometer();
					mInformationPagerAdapter.setNoActivationSetAccelerometerButton();
				}
				
				return;
			}
		};
		
		return;
	}

	/**
	 * Mirrors resetSetMode for the accelerometer: clear, hide, uncheck, recheck start, then
	 * unlight the pager button.
	 */
	private void resetSetAccelerometer()
	{
		mInformation.resetSetAccelerometer();
		
		hideSetAccelerometerMenu();
		
		mRGAccelerometerMenu.clearCheck();
		
		checkIsStartButtonActivation();
		
		mInformationPagerAdapter.setNoActivationSetAccelerometerButton();
		
		return;
	}

	/**
	 * Example: disconnected with a mode set is MODE (306); picking 4G makes it ACCMODE (304),
	 * which still leaves start inactive until a device connects.
	 */
	private void setAccelerometerToSettingInformation(int setAcc)
	{
		mInformation.setAccelerometer(setAcc);
		
		hideSetAccelerometerMenu();
		
		mInformationPagerAdapter.setActivationSetAccelerometerButton();
		
		checkIsStartButtonActivation();
		
		return;
	}

	private void runTimeGroupListenerInit()
	{
		mRunTimeGroupListener = new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Run time is stored but not tested by checkIsStartPossible, so choosing or
				// cancelling it leaves the start button as it was.
				if(checkedId != -1)
				{
					switch(checkedId)
					{
						case R.id.rb_setRunTime20:
							setRunTimeToSettingInformation(SettingInformation.SET_RUNTIME_20);
							break;
						case R.id.rb_setRunTimeContinuous:
							setRunTimeToSettingInformation(SettingInformation.SET_RUNTIME_CONTINUOUS);
							break;
						case R.id.rb_setRunTimeCancel:
							resetSetRunTime();
							break;
					}
				}
				else
				{
					mInformation.resetSetDeviceRunTime();
					mInformationPagerAdapter.setNoActivationRunTimeButton();
				}
				
				return;
			}
		};
		
		return;
	}

	private void resetSetRunTime()
	{
		mInformation.resetSetDeviceRunTime();
		
		hideRunTimeMenu();
		
		mRGRunTimeMenu.clearCheck();
		
		mInformationPagerAdapter.setNoActivationRunTimeButton();
		
		return;
	}

	private void setRunTimeToSettingInformation(int runTime)
	{
		mInformation.setRunTime(runTime);
		
		hideRunTimeMenu();
		
		mInformationPagerAdapter.setActivationRunTimeButton();
	}

	private void bluetoothGroupListenerInit()
	{
		mBluetoothGroupListener = new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The checked button's label is the lookup key, so after nameChangedDevice
				// relabels a button its name is what is looked up; a label mBTManager does not
				// know leaves the chosen device and both text views unchanged.
				RadioButton radioButton = (RadioButton)findViewById(checkedId);
				String key = radioButton.getText().toString();
				if(mBTManager.getIsContainsName(key))
				{
					String address = mBTManager.getDeviceAddressByName(key);
					// The name set here is the one connectFailBluetooth later shows in its popup.
					mBTCommunication.setDeviceName(key);
					mBTCommunication.setDeviceAddress(address);
					mTVDeviceName.setText(key);
					mTVDeviceAddress.setText(address);
				}
				
				return;
			}
		};
		
		return;
	}

	private void hideAnimationListenerInit()
	{
		mHideAnimationListener = new AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Clearing the flag before opening the menu means only the first hide-animation
				// end after hideOtherShowMenu opens the queued menu.
				if(mIsNextAutoShowMenu)
				{
					mIsNextAutoShowMenu = false;
					showSettingMenu(mNextAutoMenuType);
					mNextAutoMenuType = 0;
				}
				
				return;
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
				return;
			}
			@Override
			public void onAnimationStart(Animation animation)
			{
				
				return;
			}
		};
		
		return;
	}

	private void fragmentEventCallbackInit()
	{
		// The information fragment's buttons land here; the menu buttons all go through
		// hideOtherShowMenu, so each toggles its own menu and swaps any other open menu for it.
		mFragmentCallback = new InformationFragmentEventCallback()
		{
			@Override
			public void clickSetRunTimeButton()
			{
				hideOtherShowMenu(MENU_TYPE_SETRUNTIME);
			}
			
			@Override
			public void clickSetDeviceModeButton()
			{
				hideOtherShowMenu(MENU_TYPE_SETDEVICEMODE);
			}
			
			@Override
			public void clickSetAccelerometerButton()
			{
				hideOtherShowMenu(MENU_TYPE_SETACCELEROMETER);
			}
			
			@Override
			public void clickHelpButton()
			{
				hideOtherShowMenu(MENU_TYPE_HELP);
			}
			
			@Override
			public void clickBluetoothButton()
			{
				// When connected, the Bluetooth button disconnects and the handler then clears all
				// settings; otherwise hideOtherShowMenu toggles the Bluetooth menu, whose opening
				// starts a new search.
				if(mBTCommunication.getIsDeviceConnected())
				{
					mBTCommunication.disconnectDevice();
						
					mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_BLUETOOTH_NOACTIVATION);
				}
				else
				{
					mEventHandler.sendEmptyMessage(MENU_TYPE_BLUETOOTH);
					
					hideOtherShowMenu(MENU_TYPE_BLUETOOTH);
				}
				
				return;
			}

			@Override
			public void clickDataSaveButton()
			{
				// The save flag flips on each tap and is copied into mInformation, so the save
				// choice travels with the settings handed over at start.
				if(mIsDataSave)
				{
					mIsDataSave = false;
					mInformationPagerAdapter.setNoActivationDataSaveButton();
				}
				else
				{
					mIsDataSave = true;
					mInformationPagerAdapter.setActivationDataSaveButton();
				}
				
				mInformation.setIsDataSave(mIsDataSave);
				
				return;
			}

			@Override
			public void clickDataLoadButton()
			{
				hideOtherShowMenu(MENU_TYPE_DATALOAD);
				
				return;
			}
		};
		
		return;
	}

	/**
	 * Keeps at most one menu open. Each visible panel is hidden; if it is not the requested one,
	 * the request is queued and opened by the hide listener when the animation ends. If nothing
	 * was visible, the requested menu opens at once. Example: help open, Data load tapped: help
	 * hides, mNextAutoMenuType becomes 104, and the data load menu shows after the animation;
	 * tapping help while it is open only hides it.
	 */
	private void hideOtherShowMenu(int menuType)
	{
		boolean isShowOtherMenu = false;
		
		if(mLLBluetoothMenu.getVisibility() == View.VISIBLE)
		{
			isShowOtherMenu = true;
			if(menuType == MENU_TYPE_BLUETOOTH)
			{
				hideBluetoothMenu();
			}
			else
			{
				mIsNextAutoShowMenu = true;
				mNextAutoMenuType = menuType;
				hideBluetoothMenu();
			}
		}
		if(mSVRunTimeMenu.getVisibility() == View.VISIBLE)
		{
			isShowOtherMenu = true;
			if(menuType == MENU_TYPE_SETRUNTIME)
			{
				hideRunTimeMenu();
			}
			else
			{
				mIsNextAutoShowMenu = true;
				mNextAutoMenuType = menuType;
				hideRunTimeMenu();
			}
		}
		if(mSVAccelerometerMenu.getVisibility() == View.VISIBLE)
		{
			isShowOtherMenu = true;
			if(menuType == MENU_TYPE_SETACCELEROMETER)
			{
				hideSetAccelerometerMenu();
			}
			else
			{
				mIsNextAutoShowMenu = true;
				mNextAutoMenuType = menuType;
				hideSetAccelerometerMenu();
			}
		}
		if(mSVDeviceModeMenu.getVisibility() == View.VISIBLE)
		{
			isShowOtherMenu = true;
			if(menuType == MENU_TYPE_SETDEVICEMODE)
			{
				hideSetDeviceModeMenu();
			}
			else
			{
				mIsNextAutoShowMenu = true;
				mNextAutoMenuType = menuType;
				hideSetDeviceModeMenu();
			}
		}
		if(mLLDataLoad.getVisibility() == View.VISIBLE)
		{
			isShowOtherMenu = true;
			if(menuType == MENU_TYPE_DATALOAD)
			{
				hideDataLoadMenu();
			}
			else
			{
				mIsNextAutoShowMenu = true;
				mNextAutoMenuType = menuType;
				hideDataLoadMenu();
			}
		}
		if(mLLHelp.getVisibility() == View.VISIBLE)
		{
			isShowOtherMenu = true;
			if(menuType == MENU_TYPE_HELP)
			{
				hideHelpMenu();
			}
			else
			{
				mIsNextAutoShowMenu = true;
				mNextAutoMenuType = menuType;
				hideHelpMenu();
			}
		}
		
		if(!isShowOtherMenu)
		{
			showSettingMenu(menuType);
		}
		
		return;
	}

	private void showSettingMenu(int menuType)
	{
		// Types with no case show nothing, which covers the 0 left in mNextAutoMenuType after a
		// queued menu has opened.
		switch(menuType)
		{
			case MENU_TYPE_BLUETOOTH:
				showBluetoothMenu();
				break;
			
			case MENU_TYPE_SETRUNTIME:
				showSetRunTimeMenu();
				break;
			
			case MENU_TYPE_SETACCELEROMETER:
				showSetAccelerometerMenu();
				break;
			
			case MENU_TYPE_SETDEVICEMODE:
				showSetDeviceModeMenu();
				break;
				
			case MENU_TYPE_DATALOAD:
				showDataLoadMenu();
				break;
				
			case MENU_TYPE_HELP:
				showHelpMenu();
				break;
		}
		
		return;
	}

	private void showHelpMenu()
	{
		// A shown saved file is closed first, because the help example data reuses the same
		// information pager and graph.
		if(mIsDataLoad)
		{
			resetDataLoadSetting();
		}
		
		mLLHelp.setVisibility(View.VISIBLE);
		mLLHelp.startAnimation(mLayoutShowAni);
		
		hideGraphLayout();
		// setCurrentItem(0) does not fire onPageSelected when the pager is already on page 0, so
		// the logo and page-0 view are set directly here rather than left to the page listener.
		mVPHelp.setCurrentItem(0);
		
		resetInformationView(0);
		
		SMCDocument doc = SMCDocument.getDocument();
		// The example data reaches the views through the same mDataLoadCallback used for saved
		// files.
		doc.loadHelpExampleData(mDataLoadCallback);
		
		return;
	}

	private void showDataLoadMenu()
	{
		mLLDataLoad.setVisibility(View.VISIBLE);
		mLLDataLoad.startAnimation(mLayoutShowAni);
		
		SMCDocument doc = SMCDocument.getDocument();
		// The file list is rebuilt from SMCDocument on every open; hideDataLoadMenu empties both
		// the view and the document's list on close.
		ArrayList<String> result = doc.loadSaveDataList();
		updateFileList(result);
		
		return;
	}

	private void updateFileList(ArrayList<String> fileNameList)
	{
		SMCDocument doc = SMCDocument.getDocument();
		Context context = getApplicationContext();
		
		int count = fileNameList.size();
		// With no saved files a single text row is shown and the loop adds nothing, so the group
		// holds no radio button and Load answers with its nothing-selected popup.
		if(count == 0)
		{
			TextView textView = new TextView(getApplicationContext());
			textView.setText(getResources().getString(R.string.load_data_no_save));
			textView.setPadding((int) doc.convertDipToPixel(context, 5f), (int) doc.convertDipToPixel(context, 5f), (int) doc.convertDipToPixel(context, 5f), 0);
			textView.setTextColor(getResources().getColor(R.color.white));
			mRGSaveDataList.addView(textView);
		}
		// Each file adds two children, a radio button and a dotted line, the same pattern
		// addDeviceList uses.
		for(int index = 0; index < count; index++)
		{
			RadioButton addButton = new RadioButton(context);
			Drawable drawable = getResources().getDrawable(R.drawable.setting_radio_button_bg);
			addButton.setButtonDrawable(drawable);
			addButton.setPadding((int)doc.convertDipToPixel(context, 11f),
					0,
					(int)doc.convertDipToPixel(context, 11f),
					0);
			addButton.setText(fileNameList.get(index));
			addButton.setTextColor(getResources().getColor(R.color.white));
			mRGSaveDataList.addView(addButton);
			
			ImageView dotted = new ImageView(context);
			dotted.setBackgroundResource(R.drawable.dotted_line);
			mRGSaveDataList.addView(dotted);
			MarginLayoutParams imageViewParam = new MarginLayoutParams(dotted.getLayoutParams());
			imageViewParam.width = MarginLayoutParams.MATCH_PARENT;
			imageViewParam.height = (int) doc.convertDipToPixel(context, 5f);
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(imageViewParam);
			dotted.setLayoutParams(imageViewParams);
			
			MarginLayoutParams param = new MarginLayoutParams(addButton.getLayoutParams());
			// Unlike the device rows, file rows are set to wrap their content width.
			param.width = MarginLayoutParams.WRAP_CONTENT;
			param.setMargins(0, (int)doc.convertDipToPixel(context, 7f), 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(param);
			addButton.setLayoutParams(params);
		}
		
		return;
	}

	private void showSetDeviceModeMenu()
	{
		mSVDeviceModeMenu.setVisibility(View.VISIBLE);
		mSVDeviceModeMenu.startAnimation(mLayoutShowAni);
		
		return;
	}

	private void showSetAccelerometerMenu()
	{
		mSVAccelerometerMenu.setVisibility(View.VISIBLE);
		mSVAccelerometerMenu.startAnimation(mLayoutShowAni);
		
		return;
	}

	private void showSetRunTimeMenu()
	{
		mSVRunTimeMenu.setVisibility(View.VISIBLE);
		mSVRunTimeMenu.startAnimation(mLayoutShowAni);
		
		return;
	}

	private void showBluetoothMenu()
	{
		mLLBluetoothMenu.setVisibility(View.VISIBLE);
		mLLBluetoothMenu.startAnimation(mLayoutShowAni);
		
		// Opening the menu always clears the old list and starts a fresh discovery;
		// hideBluetoothMenu cancels it.
		resetBluetoothLayoutView();
		
		mBTManager.discoveryBluetoothDevice();
		
		return;
	}

	private void hideHelpMenu()
	{
		if(mLLHelp.getVisibility() == View.VISIBLE)
		{
			mLLHelp.startAnimation(mLayoutHideAni);
			mLLHelp.setVisibility(View.GONE);
			// Closing help also clears the example data from the log and graph and returns the
			// information pager to page 0.
			hideGraphLayout();
			resetInformationView(0);
		}
		
		return;
	}

	private void hideDataLoadMenu()
	{
		if(mLLDataLoad.getVisibility() == View.VISIBLE)
		{
			mLLDataLoad.startAnimation(mLayoutHideAni);
			mLLDataLoad.setVisibility(View.GONE);
			// Clearing the check and the document's list means the next open starts from a fresh
			// list with nothing selected.
			mRGSaveDataList.clearCheck();
			mRGSaveDataList.removeAllViews();
			SMCDocument doc = SMCDocument.getDocument();
			doc.clearSaveDataList();
		}
		
		return;
	}

	private void hideSetDeviceModeMenu()
	{
		if(mSVDeviceModeMenu.getVisibility() == View.VISIBLE)
		{
			mSVDeviceModeMenu.startAnimation(mLayoutHideAni);
			mSVDeviceModeMenu.setVisibility(View.GONE);
		}
		
		return;
	}

	private void hideSetAccelerometerMenu()
	{
		if(mSVAccelerometerMenu.getVisibility() == View.VISIBLE)
		{
			mSVAccelerometerMenu.startAnimation(mLayoutHideAni);
			mSVAccelerometerMenu.setVisibility(View.GONE);
		}
		
		return;
	}

	private void hideRunTimeMenu()
	{
		if(mSVRunTimeMenu.getVisibility() == View.VISIBLE)
		{
			mSVRunTimeMenu.startAnimation(mLayoutHideAni);
			mSVRunTimeMenu.setVisibility(View.GONE);
		}
		
		return;
	}

	private void hideBluetoothMenu()
	{
		if(mLLBluetoothMenu.getVisibility() == View.VISIBLE)
		{
			// Discovery is cancelled only when the menu was open, since that menu is where
			// searches are started.
			mBTManager.cancelDiscovery();
			
			mLLBluetoothMenu.startAnimation(mLayoutHideAni);
			mLLBluetoothMenu.setVisibility(View.GONE);
		}
		
		return;
	}

	/**
	 * Each hide method checks visibility first, so calling all six closes only what is open.
	 */
	private void hideAllMenu()
	{
		hideBluetoothMenu();
		
		hideRunTimeMenu();
		
		hideSetAccelerometerMenu();
		
		hideSetDeviceModeMenu();
		
		hideDataLoadMenu();
		
		hideHelpMenu();
		
		return;
	}

	private void returnListenerInit()
	{
		mReturnButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetDataLoadSetting();
				
				return;
			}
		};
		
		return;
	}

	/**
	 * Undoes the loaded-file view: flag off, return swapped back to exit, log cleared with page 0
	 * showing and the graph replaced by the logo. The return button, Back and opening help all
	 * call it.
	 */
	private void resetDataLoadSetting()
	{
		mIsDataLoad = false;
		mIBReturn.setVisibility(View.GONE);
		mIBExit.setVisibility(View.VISIBLE);
		resetInformationView(0);
		hideGraphLayout();
	}

	private void exitListenerInit()
	{
		mExitButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String title = getResources().getString(R.string.exit_message_title);
				String message = getResources().getString(R.string.exit_message_message);
				PopUpMessage popUpMessage = PopUpMessage.getPopupMessage();
				// The last argument is true for the exit prompts here and in onBackKeyDown, and
				// false for every other popup in this class.
				popUpMessage.showGeneralPopUpMessage(MainActivity.this, title, message, true);
				
				return;
			}
		};
		
		return;
	}

	private void stopListenerInit()
	{
		mStopButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setStop();
			}
		};
		
		return;
	}

	/**
	 * The start/stop button swap is not done here; in this class only receiveDisconnect and
	 * startSettingAccelerometer post LAYOUT_BUTTON_START_VISIBLE.
	 */
	private void setStop()
	{
		mBTCommunication.stopDevice();
		
		if(mIsDataSave)
		{
			SMCDocument doc = SMCDocument.getDocument();
			doc.stopDataSave();
		}
		
		mIsStart = false;
		
		return;
	}

	private void startListenerInit()
	{
		mStartButtonListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The check result decides between starting and explaining: 300 to 302 start,
				// every other code goes to showStartMessage.
				int checkStart = checkIsStartPossible();
				boolean isStart = false;
				switch(checkStart)
				{
					case CHECK_START_SETTING_BTACCMODE:
					case CHECK_START_SETTING_BTACC:
					case CHECK_START_SETTING_BTMODE:
						isStart = true;
						break;
				}
				
				if(isStart)
				{
					// Accelerometer set without a device mode: ask before starting unless the user opted out
					if(checkStart == CHECK_START_SETTING_BTACC)
					{
						SMCDocument doc = SMCDocument.getDocument();
						// When the stored flag is true the run starts without asking; when false
						// the confirmation popup is shown and mPopUpButtonClickListener starts the
						// run from its positive button.
						boolean messageShow = doc.loadShowSetAccelerometerMessage(getApplicationContext());
						if(messageShow)
						{
							mIsStart = true;
							layoutStartInit();
							
							mBTCommunication.setSettingInformation(mInformation);
							mBTCommunication.startDevice();
						}
						else
						{
							String title = getResources().getString(R.string.start_message_title);
							String message = getResources().getString(R.string.start_message_acc);
							PopUpMessage popup = PopUpMessage.getPopupMessage();
							popup.showCheckPopUpMessage(MainActivity.this, title, message, mPopUpButtonClickListener);
						}
					}
					else
					{
						// With a mode set, the settings are handed over first and, when saving is
						// on, the save is opened before startDevice is called.
						mIsStart = true;
						layoutStartInit();
						
						mBTCommunication.setSettingInformation(mInformation);
						
						if(mIsDataSave)
						{
							dataSaveInit();
						}
						mBTCommunication.startDevice();
					}
				}
				else
				{
					showStartMessage(checkStart);
				}
				
				return;
			}
		};
		
		return;
	}

	/**
	 * Codes 304 to 306 share the Bluetooth message since each lacks only a connection; 303 is
	 * connected with neither accelerometer nor mode; 307 lacks all three. Codes 300 to 302 never
	 * arrive here, and any other code shows the title with an empty message.
	 */
	private void showStartMessage(int checkStart)
	{
		String title = getResources().getString(R.string.start_message_title);
		String message = "";
		switch(checkStart)
		{
			case CHECK_START_SETTING_ACCMODE:
			case CHECK_START_SETTING_ACC:
			case CHECK_START_SETTING_MODE:
				message = getResources().getString(R.string.start_message_bluetooth);
				break;
			case CHECK_START_SETTING_BT:
				message = getResources().getString(R.string.start_message_accmode);
				break;
			case CHECK_START_SETTING_NOALL:
				message = getResources().getString(R.string.start_message_noall);
				break;
		}
		PopUpMessage.getPopupMessage().showGeneralPopUpMessage(this, title, message, false);
		
		return;
	}

	private void dataSaveInit()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		Date date = new Date();
		String nowTime = sdf.format(date);
		
		// File names follow yyyy-MM-dd_HH.mm.ss plus a mode suffix such as _ACC. HH is
		// SimpleDateFormat's 24-hour field, and the default locale is used. A mode without a case
		// in getStringFromStartMode adds no suffix.
		nowTime += getStringFromStartMode();
		
		SMCDocument doc = SMCDocument.getDocument();
		doc.startDataSave(getApplicationContext(), nowTime);
		
		return;
	}

	private String getStringFromStartMode()
	{
		// Mode 0 has no suffix and returns "".
		String result = "";
		
		// Example: SET_DEVICEMODE_HRSTRESSECGACC gives "_ALL", so the save name ends in _ALL.
		switch(mInformation.getMode())
		{
			case SettingInformation.SET_DEVICEMODE_HRSTRESS:
				result = "_HRSTRESS";
				break;
			case SettingInformation.SET_DEVICEMODE_HRSTRESSECG:
				result = "_HRSTRESSECG";
				break;
			case SettingInformation.SET_DEVICEMODE_ACC:
				result = "_ACC";
				break;
			case SettingInformation.SET_DEVICEMODE_ACCECG:
				result = "_ACCECG";
				break;
			case SettingInformation.SET_DEVICEMODE_HRSTRESSECGACC:
				result = "_ALL";
				break;
			case SettingInformation.SET_DEVICEMODE_STEPREALTIME:
				result = "_STEPACC";
				break;
		}
		
		return result;
	}

	/**
	 * Puts the screen into run state: all menus closed, log cleared with the information pager on
	 * page 1, stop shown in place of start, and graph or logo chosen from the mode.
	 */
	private void layoutStartInit()
	{
		hideAllMenu();
		resetInformationView(1);
		mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_START_GONE);
		
		showGraphFromSetting();
		
		return;
	}

	/**
	 * Clears the log and the graph data and turns the information pager to the given page, 0 or 1
	 * in this class.
	 */
	private void resetInformationView(int showPagePosition)
	{
		mInformationPagerAdapter.resetLogInformation();
		
		mVPInformation.setCurrentItem(showPagePosition);
		
		mMGDDataGraph.resetData();
		
		return;
	}

	private void showGraphFromSetting()
	{
		// With SET_DEVICEMODE_HRSTRESS or no mode, the logo is shown instead of the graph; every
		// other mode code shows the graph.
		switch(mInformation.getMode())
		{
			case SettingInformation.SET_DEVICEMODE_HRSTRESSECG:
			case SettingInformation.SET_DEVICEMODE_ACC:
			case SettingInformation.SET_DEVICEMODE_ACCECG:
			case SettingInformation.SET_DEVICEMODE_HRSTRESSECGACC:
			case SettingInformation.SET_DEVICEMODE_STEPREALTIME:
				showGraphLayout();
				break;
			default:
				hideGraphLayout();
				break;
		}
		
		return;
	}

	private void hideGraphLayout()
	{
		// Graph hiding and showing is done through the view's logo flag, not its visibility.
		mMGDDataGraph.setIsShowLogo(true);
	}

	private void showGraphLayout()
	{
		mMGDDataGraph.setIsShowLogo(false);
	}

	private void bluetoothEnable()
	{
		// The discovery listener is registered before Bluetooth is enabled, so it is in place for
		// any search started from the menu.
		mBTManager = new BluetoothDeviceManager(getApplicationContext());
		mBTManager.registerBluetoothDiscoveryListener(mDiscoveryListener);
		mBTManager.setBlueoothEnable();
		
		return;
	}

	private void checkIsStartButtonActivation()
	{
		boolean isStart = false;
		switch(checkIsStartPossible())
		{
			case CHECK_START_SETTING_BTACCMODE:
			case CHECK_START_SETTING_BTACC:
			case CHECK_START_SETTING_BTMODE:
				isStart = true;
				break;
		}
		
		if(isStart)
		{
			mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_START_ACTIVATION);
		}
		else
		{
			mEventHandler.sendEmptyMessage(LAYOUT_BUTTON_START_NOACTIVATION);
		}
		
		return;
	}

	/**
	 * Three tests give eight codes: connection from mBTCommunication, and a nonzero mode and
	 * accelerometer from mInformation; run time is not tested. Example: connected, accelerometer
	 * 0, mode set gives BTMODE (302); not connected with both set gives ACCMODE (304).
	 */
	private int checkIsStartPossible()
	{
		boolean bt = mBTCommunication.getIsDeviceConnected();
		boolean mode = true;
		boolean acc = true;
		int result;
		if(mInformation.getMode() == 0)
		{
			mode = false;
		}
		if(mInformation.getAccelerometer() == 0)
		{
			acc = false;
		}
		
		if(bt)
		{
			if(acc)
			{
				if(mode)
				{
					result = CHECK_START_SETTING_BTACCMODE;
				}
				else
				{
					result = CHECK_START_SETTING_BTACC;
				}
			}
			else
			{
				if(mode)
				{
					result = CHECK_START_SETTING_BTMODE;
				}
				else
				{
					result = CHECK_START_SETTING_BT;
				}
			}
		}
		else
		{
			if(acc)
			{
				if(mode)
				{
					result = CHECK_START_SETTING_ACCMODE;
				}
				else
				{
					result = CHECK_START_SETTING_ACC;
				}
			}
			else
			{
				if(mode)
				{
					result = CHECK_START_SETTING_MODE;
				}
				else
				{
					result = CHECK_START_SETTING_NOALL;
				}
			}
		}
		
		return result;
	}

	@Override
	protected void onDestroy()
	{
		// Both fields are null-checked because outside landscape onCreate created neither of them.
		if(mBTCommunication != null)
		{
			mBTCommunication.destroy();
		}
		if(mBTManager != null)
		{
			mBTManager.cancelDiscovery();
			mBTManager.unregisterReceiver();
			// Bluetooth is switched off only when getIsStartBluetoothEnable returns false;
			// otherwise it is left on.
			if(!mBTManager.getIsStartBluetoothEnable())
			{
				mBTManager.setBluetoothDisable();
			}
		}
		
		super.onDestroy();
	}

	/**
	 * Without a call to super, the activity's view and fragment state is not written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Outside landscape onCreate builds no views, so Back keeps its default there.
		if(keyCode == KeyEvent.KEYCODE_BACK && mVPInformation != null)
		{
			onBackKeyDown();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	/**
	 * Back handles one step per press in a fixed order: stop a run, leave a loaded file, close
	 * open menus, go from information page 1 to 0, and only then ask to exit. Example: running
	 * with page 1 showing, the first press stops the run, the second turns to page 0 and the third
	 * asks to exit.
	 */
	private void onBackKeyDown()
	{
		boolean isExit = true;
		
		if(mIsStart)
		{
			setStop();
			isExit = false;
		}
		else if(mIsDataLoad)
		{
			resetDataLoadSetting();
			isExit = false;
		}
		else if(checkShowMenu())
		{
			hideAllMenu();
			isExit = false;
		}
		else if(mVPInformation.getCurrentItem() == 1)
		{
			mVPInformation.setCurrentItem(0);
			isExit = false;
		}
		if(isExit)
		{
			String title = getResources().getString(R.string.exit_message_title);
			String message = getResources().getString(R.string.exit_message_message);
			PopUpMessage popUpMessage = PopUpMessage.getPopupMessage();
			popUpMessage.showGeneralPopUpMessage(this, title, message, true);
		}
		
		return;
	}

	/**
	 * Tests the same six panels as hideOtherShowMenu and is true if any of them is visible.
	 */
	private boolean checkShowMenu()
	{
		boolean result = false;
		
		if(mLLBluetoothMenu.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		if(mSVRunTimeMenu.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		if(mSVAccelerometerMenu.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		if(mSVDeviceModeMenu.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		if(mLLDataLoad.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		if(mLLHelp.getVisibility() == View.VISIBLE)
		{
			result = true;
		}
		
		return result;
	}
}
