/*
 * Three dialog fragments share one holder class: a loading spinner that can't be cancelled by the
 * user, a birth date picker made of three numeric wheels, and a one-line text input. Each builds
 * its view from a layout inside onCreateDialog, so the setters for text, title, date and listeners
 * only take effect if called before the dialog is shown. The picker and the input return their
 * result through a listener interface when the OK button is tapped, and then dismiss themselves.
 */
package com.dalnevel.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnevel.custom.R;
import com.todddavies.components.progressbar.ProgressWheel;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Only a namespace; every dialog is a static nested class, so it can be created without an outer
 * instance.
 */
public class CustomDialogs {

	// 일반적인 로딩 다이얼로그
	public static class LoadingProgress extends DialogFragment {
		/**
		 * Assigned in onCreateDialog; onStop uses it, so it relies on the dialog having been
		 * created first.
		 */
		private ProgressWheel pw_two;
		/**
		 * Read once in onCreateDialog, so calling setMsg after the dialog is shown leaves the
		 * visible text unchanged.
		 */
		private String mMsg = "Loding...";
		private CustomDialogEventCallback mCallback = null;		// Dismiss Event call back
		
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = new Dialog(getActivity());
			LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
			View v = mLayoutInflater.inflate(R.layout.loding_dialog, null);
			pw_two = (ProgressWheel) v.findViewById(R.id.progressWheelMeasure);
			pw_two.setText(mMsg);
			pw_two.spin();
			
			// A transparent background shows only the inflated layout, without the default window
			// frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			// Neither the back key nor an outside touch closes this dialog; the owner must dismiss
			// it in code. The fragment's own flag is set, because DialogFragment applies it to the
			// dialog after this method.
			setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			
			dialog.setContentView(v);
			
			return dialog;
		}
		
		@Override
		public void onStop(){
			// The callback runs before the wheel stops spinning and before the base class handles
			// the stop.
			if(mCallback != null){
				mCallback.onStop();
			}
			pw_two.stopSpinning();
			super.onStop();
		}
		
		@Override
		public void onDismiss(DialogInterface dialog){
			if(mCallback != null){
				mCallback.onDismiss();
			}
			super.onDismiss(dialog);
		}
		
		@Override
		public void onDestroy(){
			if(mCallback != null){
				mCallback.onDestroy();
			}
			super.onDestroy();
		}
		
		public void setMsg(String msg){
			mMsg = msg;
		}
		public void registerEventCallback(CustomDialogEventCallback callback){
			mCallback = callback;
		}
	}
	
	/**
	 * Each method matches the LoadingProgress override of the same name and is called before that
	 * override reaches the base class.
	 */
	public interface CustomDialogEventCallback{
		void onStop();
		void onDestroy();
		void onDismiss();
	}

	
	// 생년월일 선택 다이얼로그
	public static class BirthDayDialog extends DialogFragment {
		private Button btnOK;

		/**
		 * The OK handler calls this without a null check, so a listener must be set before the
		 * user can tap OK.
		 */
		public BirthdayDialogListener gListener;

		public void setDialogListener(BirthdayDialogListener lisenter) {
			gListener = lisenter;
		}
		
		WheelView whYear;
		WheelView whMonth;
		WheelView whDay;
		TextView tvBirth;
		/**
		 * timeScrolled is true from the start of a scroll until it finishes, and the change
		 * listener tests it.
		 */
		boolean timeChanged = false;
		boolean timeScrolled = false;
		/**
		 * These hold zero-based wheel indexes, not calendar values: the year index counts from
		 * 1900, and the month and day indexes count from 1. With the defaults of 0 the picker
		 * opens on 1900-01-01.
		 */
		int gYear = 0;
		int gMonth = 0;
		int gDay = 0;
		private String gTitle = "";

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// minY must stay equal to the 1900 subtracted in setDate, or the index and the shown
			// year drift apart. The range gives 301 year items, 1900 to 2200.
			final int minY = 1900;
			final int maxY = 2200;
			
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
			LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
			View v = mLayoutInflater.inflate(R.layout.birth_input, null);
			mBuilder.setView(v);
			mBuilder.setTitle(gTitle);
			
			Button btn = (Button) v.findViewById(R.id.btnOK);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Turns the indexes back into calendar values, e.g. 85, 6, 14 becomes 1985, 7,
					// 15. The indexes are only refreshed in onScrollingFinished.
					gListener.onDialogDismiss(gYear + minY, gMonth + 1, gDay + 1, tvBirth.getText().toString());
					
					dismiss();
				}
			});

			whYear = (WheelView) v.findViewById(R.id.wheelYear);
			whYear.setViewAdapter(new NumericWheelAdapter(getActivity(), minY, maxY));
			whYear.setCurrentItem(gYear);
			
			whMonth = (WheelView) v.findViewById(R.id.wheelMonth);
			whMonth.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));
			whMonth.setCurrentItem(gMonth);

			whDay = (WheelView) v.findViewById(R.id.wheelDay);
			whDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 31));
			whDay.setCurrentItem(gDay);
			
			tvBirth = (TextView) v.findViewById(R.id.tvBirth);
			// Same format as the scroll handler: the year is padded to four digits, the month and
			// day to two, e.g. 1985-07-15.
			tvBirth.setText(String.format("%04d-%02d-%02d", (gYear+minY), (gMonth + 1), (gDay + 1) ));
		

			OnWheelChangedListener ls_wheel = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!timeScrolled) {
						timeChanged = true;
						timeChanged = false;
					}
				}
			};
			
			whYear.addChangingListener(ls_wheel);
			whMonth.addChangingListener(ls_wheel);
			whDay.addChangingListener(ls_wheel);
			
			OnWheelClickedListener ls_click = new OnWheelClickedListener() {
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex) {
					// Passing true animates the tapped item into the selected position.
					wheel.setCurrentItem(itemIndex, true);
				}
			};
			
			whYear.addClickingListener(ls_click);
			whMonth.addClickingListener(ls_click);
			whDay.addClickingListener(ls_click);
			
			// One listener serves all three wheels. When any wheel finishes scrolling it rereads
			// all three current items, so the fields and the label always show the whole date.
			OnWheelScrollListener ls_scroll = new OnWheelScrollListener() {
					@Override
					public void onScrollingStarted(WheelView wheel) {
						timeScrolled = true;
					}
					
					@Override
					public void onScrollingFinished(WheelView wheel) {
						timeScrolled = false;
						timeChanged = true;
						
						gYear = whYear.getCurrentItem();
						gMonth = whMonth.getCurrentItem();
						gDay = whDay.getCurrentItem();
						
						tvBirth.setText( String.format("%04d-%02d-%02d", (gYear+minY), (gMonth + 1), (gDay + 1) ));
						timeChanged = false;
					}
			};
			
			whYear.addScrollingListener(ls_scroll);
			whMonth.addScrollingListener(ls_scroll);
			whDay.addScrollingListener(ls_scroll);
			
			
			return mBuilder.create();
		}

		@Override
		public void onStop() {
			super.onStop();
		}
		
		public interface BirthdayDialogListener {
			void onDialogDismiss(int year, int month, int dayOfMonth,
					String sDate);
		}

		public void setTitle(String title) {
			gTitle = title;
		}
		
		/**
		 * Example: setDate(1985, 7, 15) stores 85, 6 and 14, which are the wheel positions for
		 * 1985, July and 15.
		 */
		public void setDate(int year, int month, int day){
			gYear = year - 1900;
			gMonth = month - 1;
			gDay = day - 1;
		}
	}

	// 네임 선택 다이얼로그
	public static class InputDialog extends DialogFragment {
		public EditText gEdtName;

		/**
		 * These are static, so every InputDialog shares them: setTitle on one instance sets the
		 * title of any dialog created later. gMsg keeps the text last confirmed in any instance.
		 */
		public static String gTitle;
		public static String gMsg;

		public void setDialogListener(InputDialogListener listener) {
			gListener = listener;
		}

		public InputDialogListener gListener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
			LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
			View v = mLayoutInflater.inflate(R.layout.simple_input, null);
			mBuilder.setView(v);
			// The plain title set next is the one that is shown.
			mBuilder.setCustomTitle(null);
			mBuilder.setTitle(gTitle);

			gEdtName = (EditText) v.findViewById(R.id.edtName);
			
			Button btn = (Button) v.findViewById(R.id.btnOK);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The text is stored in the shared field before it is passed on, and then the
					// dialog dismisses itself.
					gMsg = gEdtName.getText().toString();
					gListener.onDialogDismiss(gMsg);
					dismiss();
				}
			});

			return mBuilder.create();
		}

		public interface InputDialogListener {
			void onDialogDismiss(String msg);
		}

		public void setTitle(String title) {
			gTitle = title;
		}
	}
}
