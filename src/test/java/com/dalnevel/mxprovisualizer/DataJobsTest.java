/*
 * Robolectric tests, run in landscape, of saving a measurement to CSV files in
 * AppHost.DATA_FOLDER, loading saved files back through the Data load menu, and showing the
 * bundled example in help. Saving and loading finish off the main thread, so the tests poll with
 * await, which sleeps and runs the main looper until the result arrives. The latest toast marks
 * the end of a save and names its file. Saved names hold the date and time, then the mode after
 * the last underscore, and the load list shows them split there. The save helper writes files in
 * the same header-then-rows form the app writes, so loading can be tested without a live save.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dalnevel.mxprovisualizer.document.SHCM1Data;
import com.dalnevel.protocol.rev3.SHC_M1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

/** Save, load, help, and the saved file's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DataJobsTest {
	private static final String HEADER = "Time,HR,Stress,Step,ECG,AccX,AccY,AccZ,IsHeader";

	private final AppHost host = new AppHost();

	/** Runs the main looper until a background task's result has arrived. */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart, so a result has about five seconds of sleep to
		// appear; idle runs whatever the background task posted to the main looper.
		for(int tries = 0; tries < 500 && !done.getAsBoolean(); tries++) {
			Thread.sleep(10);
			AppHost.idle();
		}
		// Fails the test if the condition never became true within the tries.
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the toast that ends a save and returns the file that it names. */
	private static File savedFile() throws InterruptedException {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast reads "Saved " plus the file name, so cutting that prefix leaves a name such
		// as 2020-01-02_03.04.05_ALL.csv, resolved in the data folder.
		return new File(AppHost.DATA_FOLDER, ShadowToast.getTextOfLatestToast().substring("Saved ".length()));
	}

	/**
	 * For a record (isHeader true) the ECG and acceleration setters are skipped, so those fields
	 * keep SHCM1Data's defaults; callers pass -1 for an ECG that a sample lacks.
	 */
	private static SHCM1Data row(String time, int hr, float stress, int step, int ecg, int acc, boolean isHeader) {
		SHCM1Data data = new SHCM1Data();
		data.setTime(time);
		data.setHeartrate(hr);
		data.setStress(stress);
		data.setStep(step);
		if(!isHeader) {
			data.setEcg(ecg);
			data.setAccX(acc);
			data.setAccY(acc);
			data.setAccZ(acc);
		}
		data.setIsHeader(isHeader);
		return data;
	}

	/** A saved measurement as SaveDataTask writes it: the header, then SHCM1Data rows. */
	private static void save(String name, SHCM1Data... rows) throws Exception {
		// Writes HEADER once, then the rows back to back with no separator added here.
		try(FileWriter writer = new FileWriter(new File(AppHost.DATA_FOLDER, name))) {
			writer.write(HEADER + "\n");
			for(SHCM1Data row : rows) {
				writer.write(row.toString());
			}
		}
	}

	/** Opens Data load, picks the entry and presses Load. */
	private void load(String entry) {
		// The entry is matched by its text: a date and time, a line break and the mode, or a bare
		// name such as "Recording".
		host.clickSetting(R.id.ll_dataLoad);
		host.pick(R.id.rg_dataloadList, entry);
		host.clickId(R.id.btn_dataLoad);
	}

	private List<String> loadList() {
		return AppHost.texts(host.view(R.id.rg_dataloadList));
	}

	@Test
	public void saveWritesEverySampleAndRecordUntilStop() throws Exception {
		host.clickSetting(R.id.ll_dataSave);
		host.connect();
		host.start(R.id.rb_setModeAll);
		// The 204 frame is saved as a record with HR 80 and stress 12.5; the 203 frame below is
		// saved as a sample.
		SHC_M1.SHC_Data record = AppHost.frame(204, 5);
		record.daqHeader.Hr = 80;
		record.daqHeader.Stress = 12.5f;
		host.send(record);
		SHC_M1.SHC_Data sample = AppHost.frame(203, 5);
		sample.rawData.Ecg_0 = 515;
		sample.rawData.Acc_X = 100;
		host.send(sample);
		host.clickId(R.id.ib_stopButton);
		await(() -> ShadowToast.getTextOfLatestToast() != null);

		// Only one file may end in _ALL.csv, so this save made exactly one.
		File[] saved = AppHost.DATA_FOLDER.listFiles((folder, name) -> name.endsWith("_ALL.csv"));
		assertEquals(1, saved.length);
		// The name is date_time_MODE.csv, with dots between hours, minutes and seconds.
		assertTrue(saved[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d_ALL\\.csv"));
		assertEquals("Saved " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
		List<String> lines = Files.readAllLines(saved[0].toPath());
		// Three lines: the header, the record, then the sample, in the order they arrived.
		assertEquals(3, lines.size());
		assertEquals(HEADER, lines.get(0));
		// Only the ends are compared because the time column varies; the record has step 0 and -1
		// in every absent ECG and acceleration column.
		assertTrue(lines.get(1).endsWith(",80,12.5,0,-1,-1,-1,-1,1"));
		// The sample row has HR 0 and stress 0.0, ECG 515 and AccX 100, with 0 for the axes left
		// unset.
		assertTrue(lines.get(2).endsWith(",0,0.0,0,515,100,0,0,0"));
	}

	@Test
	public void backAfterAnAccelerometerOnlyStartStopsAndALaterSaveStillWorks() throws Exception {
		host.clickSetting(R.id.ll_dataSave);
		host.connect();
		host.clickSetting(R.id.ll_setAccelerometer);
		host.clickId(R.id.rb_setAccRange2G);
		host.clickId(R.id.ib_startButton);
		// Confirms the popup shown when only the accelerometer is set.
		host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// No save was opened for this start, so Back has none to close.
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Lets the queued start steps run out before checking that Start is back.
		AppHost.idleFor(1600);
		assertTrue(host.view(R.id.ib_startButton).isShown());

		host.start(R.id.rb_setModeHRStress);
		SHC_M1.SHC_Data record = AppHost.frame(204, 1);
		record.daqHeader.Hr = 66;
		host.send(record);
		host.clickId(R.id.ib_stopButton);
		File saved = savedFile();
		assertTrue(saved.getName().endsWith("_HRSTRESS.csv"));
		// The second start must still save; a record given only HR 66 is written with stress 0.0.
		assertTrue(Files.readAllLines(saved.toPath()).get(1).endsWith(",66,0.0,0,-1,-1,-1,-1,1"));
	}

	/** Disconnecting closes the running save; the sensor keeps its mode, so Stop is still answered. */
	@Test
	public void disconnectWhileSavingClosesTheSaveAndStopStillBringsStartBack() throws Exception {
		host.clickSetting(R.id.ll_dataSave);
		host.connect();
		host.start(R.id.rb_setModeAccECG);
		SHC_M1.SHC_Data sample = AppHost.frame(203, 4);
		sample.rawData.Ecg_0 = 520;
		sample.rawData.Acc_X = 100;
		host.send(sample);
		// Pressing the Bluetooth setting disconnects, which ends the running save and brings its
		// toast.
		host.clickSetting(R.id.ll_bluetooth);
		String name = savedFile().getName();
		assertTrue(name.endsWith("_ACCECG.csv"));
		List<String> lines = Files.readAllLines(new File(AppHost.DATA_FOLDER, name).toPath());
		// Only the header and the one sample sent before the disconnect.
		assertEquals(2, lines.size());
		assertEquals(HEADER, lines.get(0));
		assertTrue(lines.get(1).endsWith(",0,0.0,0,520,100,0,0,0"));

		host.clickId(R.id.ib_stopButton);
		// The device still answers the Stop, and its STP_ACK is the newest device log entry.
		assertEquals("[RCV]\nSTP_ACK", host.deviceLog().get(host.deviceLog().size() - 1));
		assertTrue(host.view(R.id.ib_startButton).isShown());

		// Cutting at the last underscore turns 2020-01-02_03.04.05_ACCECG.csv into the listed
		// entry 2020-01-02_03.04.05, a line break and ACCECG.
		load(name.substring(0, name.lastIndexOf('_')) + "\nACCECG");
		// The axis is padded to four digits, so 100 reads 0100.
		await(() -> host.graphTexts().contains("ACC X : 0100"));
	}

	@Test
	public void loadListsSavesByDateAndModeAndShowsThePickedOne() throws Exception {
		// Two saves of one day: the name splits at its last underscore, so each keeps its own.
		save("2020-01-02_03.04.05_ACC.csv", row("10:00:00:000", 75, 20.25f, 7, -1, -1, true),
				row("10:00:00:005", 0, 0, 0, -1, 640, false));
		save("2020-01-02_09.00.00_HRSTRESS.csv", row("11:00:00:000", 90, 30f, 0, -1, -1, true));
		host.clickSetting(R.id.ll_dataLoad);
		// containsAll lets other files in the folder appear; the bundled "Example Data" entry is
		// always expected.
		assertTrue(loadList().toString(), loadList().containsAll(Arrays.asList("Example Data",
				"2020-01-02_03.04.05\nACC", "2020-01-02_09.00.00\nHRSTRESS")));

		// Load with nothing picked only shows the load message popup.
		host.clickId(R.id.btn_dataLoad);
		assertEquals(host.activity.getString(R.string.load_message_message), AppHost.popupMessage());

		host.pick(R.id.rg_dataloadList, "2020-01-02_03.04.05\nACC");
		host.clickId(R.id.btn_dataLoad);
		await(() -> host.logRows().size() == 1);
		// A log row is HR in three digits, stress with two decimals in five characters, and step
		// in four: 75, 20.25 and 7 give "075 20.25 0007".
		assertEquals(Arrays.asList("075 20.25 0007"), host.logRows());
		assertTrue(host.graphTexts().contains("ACC X : 0640"));
		// Loading hides the load menu and Exit and shows Return in their place.
		assertEquals(View.GONE, host.view(R.id.ll_dataLoad).getVisibility());
		assertEquals(View.GONE, host.view(R.id.ib_exitButton).getVisibility());
		assertTrue(host.view(R.id.ib_returnButton).isShown());

		// Return clears both the log and the graph captions and restores Exit.
		host.clickId(R.id.ib_returnButton);
		assertTrue(host.view(R.id.ib_exitButton).isShown());
		assertEquals(0, host.logRows().size());
		assertEquals(0, host.graphTexts().size());

		// A HR / stress save has no samples: its records go to the log, and the logo stays.
		load("2020-01-02_09.00.00\nHRSTRESS");
		await(() -> host.logRows().size() == 1);
		// 90 and 30 give "090 30.00 0000"; the step is 0 because the record set none.
		assertEquals(Arrays.asList("090 30.00 0000"), host.logRows());
		assertEquals(0, host.graphTexts().size());
		// Back, like Return, leaves the loaded view and restores Exit.
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.view(R.id.ib_exitButton).isShown());
	}

	/** Loads a name saved twice (two headers), a name without a mode, and a file gone since listed. */
	@Test
	public void loadReadsEveryListedFile() throws Exception {
		String savedTwice = "2020-01-03_10.00.00_ACC.csv";
		save(savedTwice, row("10:00:00:000", 0, 0, 0, -1, 640, false));
		// Appends a second header and row to the same file, as a second save under the same name
		// would leave it.
		Files.write(new File(AppHost.DATA_FOLDER, savedTwice).toPath(),
				(HEADER + "\n" + row("10:00:01:000", 0, 0, 0, -1, 650, false)).getBytes(), StandardOpenOption.APPEND);
		// No underscore, so the list shows the name without .csv and no mode.
		save("Recording.csv", row("10:00:00:000", 0, 0, 0, -1, 660, false));
		save("2020-01-03_11.00.00_ACC.csv", row("11:00:00:000", 0, 0, 0, -1, 670, false));
		load("2020-01-03_10.00.00\nACC");
		// 650 is the row after the second header, so the reader must go on past it.
		await(() -> host.graphTexts().contains("ACC X : 0650"));

		host.clickId(R.id.ib_returnButton);
		load("Recording");
		await(() -> host.graphTexts().contains("ACC X : 0660"));

		// On a phone an uncaught error in any thread ends the app; here it is kept and checked.
		List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		// Keeps the current default handler so it is put back in finally, even if an assertion
		// fails.
		Thread.UncaughtExceptionHandler android = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
		try {
			host.clickId(R.id.ib_returnButton);
			host.clickSetting(R.id.ll_dataLoad);
			// Deleted after the list was built, so the entry is still there to pick.
			assertTrue(new File(AppHost.DATA_FOLDER, "2020-01-03_11.00.00_ACC.csv").delete());
			host.pick(R.id.rg_dataloadList, "2020-01-03_11.00.00\nACC");
			host.clickId(R.id.btn_dataLoad);
			// Gives the background load time to fail, then runs what it posted.
			Thread.sleep(200);
			AppHost.idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(android);
		}
		// Nothing may have reached the handler; the load of a missing file must end without an
		// uncaught error.
		assertEquals(Arrays.asList(), crashes);
		host.clickId(R.id.ib_returnButton);
		// Return still restores Exit after the failed load.
		assertTrue(host.view(R.id.ib_exitButton).isShown());
	}

	/** The save's folder is gone (storage was not mounted when the app began): nothing is saved. */
	@Test
	public void saveWithoutItsFolderSavesNothingAndStopStillWorks() throws Exception {
		File aside = new File(AppHost.STORAGE, "Data-aside");
		// Moving the folder aside makes DATA_FOLDER absent for this test.
		assertTrue(AppHost.DATA_FOLDER.renameTo(aside));
		try {
			host.clickSetting(R.id.ll_dataSave);
			host.connect();
			host.start(R.id.rb_setModeAcc);
			host.send(AppHost.frame(203, 3));
			host.clickId(R.id.ib_stopButton);
			assertTrue(host.view(R.id.ib_startButton).isShown());
			// No toast, so no save was reported.
			assertNull(ShadowToast.getTextOfLatestToast());
			// The save did not create the folder again.
			assertFalse(AppHost.DATA_FOLDER.exists());
		} finally {
			// Puts the folder back in finally so later tests find it.
			assertTrue(aside.renameTo(AppHost.DATA_FOLDER));
		}
	}

	@Test
	public void loadingTheExampleShowsItsRecordsAndSamples() {
		load("Example Data");
		// The example holds six records, all shown in the log.
		assertEquals(6, host.logRows().size());
		assertTrue(host.deviceLog().contains("[RCV]\nDAQ_DAT + REQSIG_ALL"));
		// Four captions with " : ", one each for ECG and the three axes.
		assertEquals(4, host.graphTexts().stream().filter(text -> text.contains(" : ")).count());
		// The example's Z axis is not zero.
		assertFalse(host.graphTexts().contains("ACC Z : 0000"));
	}

	@Test
	public void helpShowsTheExampleAndItsPagesFollow() {
		host.clickSetting(R.id.ll_help);
		assertTrue(host.view(R.id.ll_help).isShown());
		// Help loads the example: six log rows and its recorded exchange with the device.
		assertEquals(6, host.logRows().size());
		assertEquals("075 25.50 0000", host.logRows().get(0));
		assertEquals(Arrays.asList("[SEND]\nSET_DEV", "[SEND]\nSET_ACC + ACC_RANGE_2G", "[RCV]\nACC_ACK",
				"[SEND]\nDAQ_CMD + REQSIG_ALL", "[RCV]\nDAQ_DAT + REQSIG_ALL"), host.deviceLog().subList(0, 5));
		assertEquals("[RCV]\nSTP_ACK", host.deviceLog().get(host.deviceLog().size() - 1));
		ViewPager information = host.view(R.id.vp_information);
		// Page 0 shows the help_1 drawing on the graph.
		assertEquals(0, information.getCurrentItem());
		assertTrue(host.drawGraph().getDescription().contains("drawable/help_1"));

		ViewPager help = host.view(R.id.vp_help);
		// Turning the help pager to page 1 also turns the information pager, and the graph shows
		// the example's samples.
		help.setCurrentItem(1);
		AppHost.idle();
		assertEquals(1, information.getCurrentItem());
		assertTrue(host.graphTexts().containsAll(Arrays.asList("ECG : 513", "ACC X : 0500", "ACC Y : 0711", "ACC Z : 0612")));
		// On page 1 the iv_helpPageThree indicator is on and iv_helpPageTwo off; page 0 swaps
		// them.
		assertEquals(R.drawable.choice_icon_on, AppHost.resourceOf(host.view(R.id.iv_helpPageThree)));
		assertEquals(R.drawable.choice_icon_off, AppHost.resourceOf(host.view(R.id.iv_helpPageTwo)));

		help.setCurrentItem(0);
		AppHost.idle();
		assertEquals(0, information.getCurrentItem());
		// Going back to page 0 clears the graph's captions.
		assertEquals(0, host.graphTexts().size());
		assertEquals(R.drawable.choice_icon_on, AppHost.resourceOf(host.view(R.id.iv_helpPageTwo)));
	}
}
