/*
 * A single, eagerly built instance creates the app folder and its Data folder on external storage,
 * and writes an example CSV there when none exists. It also converts between dip and pixels and
 * keeps the last device address and an accelerometer-message flag in SharedPreferences. Records
 * queued by addDataToCollection are drained by a background SaveDataTask into an appended CSV
 * between startDataSave and stopDataSave. Cancelling the task flushes the rest of the queue and
 * closes the file. loadSaveDataList scans the Data folder and fills the name map that loadSaveData
 * then uses to find a file, which LoadDataTask parses line by line into SHCM1Data records for a
 * DataLoadCallback.
 */
package com.dalnevel.mxprovisualizer.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalnevel.mxprovisualizer.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class SMCDocument {
	private SMCDocument() {
		// The save task is created up front so that the status checks in startDataSave and
		// stopDataSave always have a task to query.
		mSaveTask = new SaveDataTask();
		mDataCollection = new LinkedList<String>();
		mSaveDataCollection = new HashMap<String, String>();
		
		
		// Order matters: dataFolderInit sets mSaveFolderPath, which helpExampleDataInit needs to
		// build its path. Run earlier, that path would be "/Example Data.csv".
		applicationFolderInit();
		dataFolderInit();
		helpExampleDataInit();
	}
	
	private final String KEY_DEVICE_ADDRESS = "deviceAddress";
	private final String KEY_SHOW_SETACCELEROMETER_MESSAGE = "showAccelerometer";
	private final String APP_NAME = "MxProVisualizer";
	private final String DEFAULT_BLUETOOTH_ADDRESS = "00:00:00:00:00:00";
	private final String EXAMPLE_DATA_FILE_NAME = "Example Data";
	
	private static final SMCDocument instance = new SMCDocument();

	public static SMCDocument getDocument(){
		return instance;
	}
	
	//데이터 저장 관련 변수
	private SaveDataTask mSaveTask = null;
	private Queue<String> mDataCollection = null;
	private String mSaveFolderPath = "";

	private Map<String, String> mSaveDataCollection = null;
	
    private void helpExampleDataInit() {
    	String path = mSaveFolderPath + "/" + EXAMPLE_DATA_FILE_NAME + ".csv";
    	File file = new File(path);
    	if(!file.exists()) {
    		createHelpExampleDataFile(file);
    	}
	}
    
    private void createHelpExampleDataFile(File file) {
    	ExampleData data = new ExampleData();
    	data.saveExampleDataFile(file);
	}
    
	private void dataFolderInit() {
		File rootPath = Environment.getExternalStorageDirectory();
		File dataFolder = new File(rootPath.getAbsolutePath() + "/" + APP_NAME + "/Data");
		
		if(!dataFolder.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dataFolder.mkdirs();
		}
		// The path is kept even when storage was not mounted and nothing was created, so later
		// file opens fail instead of this step.
		mSaveFolderPath = dataFolder.getPath();
	}

	private void applicationFolderInit() {
    	File rootPath = Environment.getExternalStorageDirectory();
    	File folder = new File(rootPath.getAbsolutePath() + "/" + APP_NAME);
		
		if(!folder.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			folder.mkdirs();
		}
	}
    
    public float convertDipToPixel(Context context, float dip) {
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	// densityDpi over 160 is the scale factor. At 320 dpi, 10 dip gives 10 * 2 = 20 px.
    	float pixel = dip * (metrics.densityDpi / 160f);
    	return pixel;
    }
    
    public float convertPixelToDip(Context context, float pixel) {
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	// Inverse of convertDipToPixel: at 320 dpi, 20 px gives 10 dip.
    	float dip = pixel / (metrics.densityDpi / 160f);
    	return dip;
    }
    
    public boolean saveLastConnectionAddress(Context context, String address) {
    	// commit writes synchronously and returns whether the write succeeded.
    	SharedPreferences pre = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pre.edit();
        edt.putString(KEY_DEVICE_ADDRESS, address);
        return edt.commit();
    }
    
    public String loadLastConnectionAddress(Context context) {
    	SharedPreferences pre = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
        // Until an address has been saved, the all-zero default address is returned.
        return pre.getString(KEY_DEVICE_ADDRESS, DEFAULT_BLUETOOTH_ADDRESS);
    }

	public boolean saveShowSetAccelerometerMessage(Context context, boolean isChecked) {
		SharedPreferences pre = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pre.edit();
		edt.putBoolean(KEY_SHOW_SETACCELEROMETER_MESSAGE, isChecked);
		return edt.commit();
	}

	public boolean loadShowSetAccelerometerMessage(Context context) {
		SharedPreferences pre = context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
		// Until the flag has been saved, this returns false.
		return pre.getBoolean(KEY_SHOW_SETACCELEROMETER_MESSAGE, false);
	}
    
    public void addDataToCollection(SHCM1Data data) {
    	// The queue is shared with the save thread, which polls it under the same lock in
    	// writeToFile.
    	synchronized (mDataCollection) {
    		mDataCollection.offer(data.toString());
		}
    }

	/**
	 * 수집된 데이터를 CSV 파일로 저장하는 메소드(장소 : 외부 저장소/MxProVisualizer/Data) 
	 * @param filename 파일이름
	 */
    public void startDataSave(Context context, String filename) {
    	// An AsyncTask runs only once, so a finished task is replaced. A task that is still
    	// running is reused, so a new save must start only after the previous cancel has finished.
    	if(mSaveTask.getStatus() == AsyncTask.Status.FINISHED) {
    		mSaveTask = null;
    		mSaveTask = new SaveDataTask();
    	}
		mSaveTask.mContext = context;
    	mSaveTask.mFileName = filename;
    	// For filename "x" the target is ".../MxProVisualizer/Data/x.csv".
    	mSaveTask.mFilePath = mSaveFolderPath + "/" + filename + ".csv";
    	mSaveTask.execute();
	}
    
    public void stopDataSave() {
    	// Only a started save is closed: a task that never ran has no file to close.
    	if(mSaveTask.getStatus() == AsyncTask.Status.RUNNING && !mSaveTask.isCancelled()) {
    		// mExit ends the write loop in doInBackground, and cancel leads to onCancelled, which
    		// flushes the queue and closes the file.
    		mSaveTask.mExit = true;
    		mSaveTask.cancel(true);
    	}
    }
    
    public ArrayList<String> loadSaveDataList() {
    	ArrayList<String> nameList = new ArrayList<String>();
    	File root = Environment.getExternalStorageDirectory();
    	File dataFolder = new File(root.getAbsolutePath() + "/" + APP_NAME + "/Data");
    	
    	// 파일 폴더 읽어들이는 부분
    	File[] f = dataFolder.listFiles();
    	if(f == null) {
    		return nameList;
    	}
    	for(int i = 0; i < f.length; i++) {
    		String tempString = f[i].getName();
    		// A name like "A_B.csv" is listed as "A\nB", and A is mapped to the full file name for
    		// loadSaveData. The split is at the last underscore, since the date A holds one too.
    		int underscoreIndex = tempString.lastIndexOf("_");
    		if(underscoreIndex != -1) {
	    		String date = tempString.substring(0, underscoreIndex);
	    		String type = tempString.substring(underscoreIndex + 1, tempString.length() - 4);
	    		// Files that share the same part before the underscore map to the same key, and
	    		// the later one found wins. Entries stay until clearSaveDataList is called.
	    		mSaveDataCollection.put(date, tempString);
	    		nameList.add(date + "\n" + type);
    		} else {
    			// Drops the last four characters, the ".csv" extension. The name alone is listed and
    			// mapped.
    			tempString = tempString.substring(0, tempString.length() - 4);
    			mSaveDataCollection.put(tempString, f[i].getName());
    			nameList.add(tempString);
    		}
    	}
    	return nameList;
    }
    
    public void clearSaveDataList() {
    	mSaveDataCollection.clear();
    }
    
    public boolean loadSaveData(String dateAndType, DataLoadCallback callback) {
    	boolean isShowGraph = true;
    	// The example file has no underscore, so the list shows it by its bare name, which this
    	// exact match catches.
    	if(dateAndType.equals(EXAMPLE_DATA_FILE_NAME)) {
    		String path = mSaveFolderPath + "/" + dateAndType + ".csv";
        	File file = new File(path);

        	ExampleData data = new ExampleData();
        	data.loadExampleDataFile(file, callback);
    	} else {
    		LoadDataTask loadDataTask = new LoadDataTask();
    		
        	File root = Environment.getExternalStorageDirectory();
        	isShowGraph = getIsShowGraph(dateAndType);
        	
        	// Expects the "date\ntype" form, or a name without a newline, built by loadSaveDataList.
        	// That list must have been loaded since the last clearSaveDataList, or the lookup finds
        	// no file name.
        	int tempIndex = dateAndType.indexOf("\n");
        	String checkTime = (tempIndex == -1) ? dateAndType : dateAndType.substring(0, tempIndex);
        	loadDataTask.mFilePath = root.getAbsolutePath() + "/" + APP_NAME + "/Data/" +
        			mSaveDataCollection.get(checkTime);
        	loadDataTask.mCallback = callback;
        	loadDataTask.execute();
    	}
    	return isShowGraph;
	}

	private boolean getIsShowGraph(String dateAndType) {
		boolean result = true;
		int tempIndex = dateAndType.indexOf("\n");
		// With no newline, indexOf gives -1 and the whole string is taken as the type. For
		// example, "A\nHRSTRESS" yields false, so the graph is not shown.
		String type = dateAndType.substring(tempIndex + 1);
		if(type.equalsIgnoreCase("HRSTRESS")) {
			result = false;
		}
		return result;
	}

	public void loadHelpExampleData(DataLoadCallback callback) {
    	String path = mSaveFolderPath + "/" + EXAMPLE_DATA_FILE_NAME + ".csv";
    	File file = new File(path);
    	
    	if(file.exists()) {
    		ExampleData data = new ExampleData();
    		data.loadExampleDataFile(file, callback);
    	}
	}
    
    /**
     * Reads a saved CSV on a background thread and hands each data row to mCallback, then calls
     * onFinish at end of file.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
    	private String mFilePath = "";
    	private DataLoadCallback mCallback = null;
    	
    	private boolean mExit = false;
    	
    	private FileReader mReader = null;
    	private BufferedReader mBFReader = null;
    	
    	private boolean mIsData = false;
    	
    	@Override
    	protected void onPreExecute() {
    		try {
				mReader = new FileReader(mFilePath);
				mBFReader = new BufferedReader(mReader);
			} catch (FileNotFoundException e) {
				// Nothing to read: the background loop does not run.
				mExit = true;
				e.printStackTrace();
			}
    		super.onPreExecute();
    	}
    	
		@Override
		protected Void doInBackground(Void... arg0) {
			while(!mExit) {
				try {
					String data = mBFReader.readLine();
					if(data != null) {
						// The first line is the CSV header and is skipped, and so is a header that a
						// second save under the same name appended.
						if(mIsData && !data.startsWith("Time,")) {
							callDataLoad(data);
						} else {
							mIsData = true;
						}
					} else {
						mExit = true;
						mBFReader.close();
						mReader.close();
						// onFinish runs on the background thread, as does each loadData call.
						mCallback.onFinish();
					}
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		private void callDataLoad(String all) {
			SHCM1Data data = new SHCM1Data();
			
			// Rows must hold the nine columns of the header that SaveDataTask writes, in that
			// order. The time keeps only the first eight characters of column 0.
			String[] result = all.split(",");
			data.setTime(result[0].substring(0, 8));
			data.setHeartrate(Integer.parseInt(result[1]));
			data.setStress(Float.parseFloat(result[2]));
			data.setStep(Integer.parseInt(result[3]));
			data.setEcg(Integer.parseInt(result[4]));
			data.setAccX(Integer.parseInt(result[5]));
			data.setAccY(Integer.parseInt(result[6]));
			data.setAccZ(Integer.parseInt(result[7]));
			
			int temp = Integer.parseInt(result[8]);
			// Only a 0 in the last column sets the header flag false. Any other value leaves
			// SHCM1Data's own default.
			if(temp == 0) {
				data.setIsHeader(false);
			}
			
			mCallback.loadData(data);
		}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    	}
    }
    
    /**
     * Writes queued records to the CSV at mFilePath from a worker thread until cancelled by
     * stopDataSave.
     */
    private class SaveDataTask extends AsyncTask<Void, Void, Void> {
    	private Context mContext = null;
    	private boolean mExit = false;
    	private String mFileName = "";
    	private String mFilePath = "";
    	private FileWriter mWriter = null;
    	private BufferedWriter mBFWriter = null;

		@Override
		protected void onPreExecute() {
			parameterInit();
			// A file that could not be opened gets no header, and the write loop does not run.
			if(mBFWriter != null) {
				setSaveFileSetting();
			}
			// Records queued before the save started are discarded, so the file holds only data
			// added after this point.
			mDataCollection.clear();
			super.onPreExecute();
		}
		
		private void setSaveFileSetting() {
			try {
				mBFWriter.write("Time,HR,Stress,Step,ECG,AccX,AccY,AccZ,IsHeader\n");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void parameterInit() {
			try {
				// The file is opened in append mode, so saving again under the same name adds a
				// new header and rows after the old ones.
				mWriter = new FileWriter(mFilePath, true);
				mBFWriter = new BufferedWriter(mWriter);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The loop keeps polling, even while the queue is empty, until mExit is set.
			while(!mExit && mBFWriter != null) {
				writeToFile();
			}
			return null;
		}
		
		private void writeToFile() {
			synchronized (mDataCollection) {
				String temp = mDataCollection.poll();
				if(temp != null) {
					try {
						mBFWriter.write(temp);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			// onPostExecute is not called for a cancelled task, so the remaining queued data is
			// written and the file is closed here. A file that could not be opened saved nothing.
			if(mBFWriter == null) {
				return;
			}
			checkCollectionDataAllSave();
			try {
				mBFWriter.close();
				mWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String msg1 = mContext.getResources().getString(R.string.save_completed1);
			String msg2 = mContext.getResources().getString(R.string.save_completed2);
			// The file name is read from the outer mSaveTask, which is this task while it is the
			// current one.
			Toast.makeText(mContext, String.format("%s %s%s", msg1, mSaveTask.mFileName, msg2), 
					Toast.LENGTH_SHORT).show();
			super.onCancelled();
		}
		
		/**
		 * Each pass takes the queue lock in writeToFile, so records added meanwhile are also
		 * written before the file closes.
		 */
		private synchronized void checkCollectionDataAllSave() {
			while(!mDataCollection.isEmpty()) {
				writeToFile();
			}
		}
    }
}
