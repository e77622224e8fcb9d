package com.dalnevel.mxprovisualizer.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalnevel.mxprovisualizer.R;
import com.dalnevel.mxprovisualizer.document.SMCDocument;

/**
 * Single shared instance. The check state and callback are fields, so only one check popup can be
 * handled at a time.
 */
public class PopUpMessage {
	
	// pop up 메시지에서 체크박스의 선택 상태
	private boolean mIsChecked = false;
	
	private static final PopUpMessage instance = new PopUpMessage();
	
	private PopUpButtonClickCallback mCallback = null;
	
	public static PopUpMessage getPopupMessage() {
		return instance;
	}
	
	private PopUpMessage(){
		
	}
	
	/**
	 * 일반적인 pop up 메시지 출력 함수. - 예, 아니오 버튼 또는 확인 버튼으로 구성
	 * @param activity - 메시지를 출력하기 위한 activity
	 * @param title - pop up 메시지의 제목
	 * @param message - pop up 메시지의 내용
	 * @param isFinishMessage - 이 액티비티가 종료되어야 하는 메시지인지의 여부
	 */
	public void showGeneralPopUpMessage(final Activity activity, String title, String message, boolean isFinishMessage) {
		
		LayoutInflater inflater = activity.getLayoutInflater();
		// With a null root, the layout's own layout_ attributes are ignored.
		View dialogView = inflater.inflate(R.layout.smc_generalpopup, null);
		
		// pop up 메시지의 제목과 내용
		TextView mTv_title = (TextView)dialogView.findViewById(R.id.tv_title);
		TextView mTv_message = (TextView)dialogView.findViewById(R.id.tv_message);

		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setView( dialogView );
		
		// pop up 메시지의 제목과 내용 설정
		mTv_title.setTextSize( 30 );
		mTv_title.setTextColor(activity.getResources().getColor(R.color.mint));
		mTv_title.setText(title);
		
		mTv_message.setTextSize( 20 );
		mTv_message.setTextColor(activity.getResources().getColor(R.color.white));
		mTv_message.setText(message);
		
		// isFinishMessage 값이 true 인경우 예 버튼과 아니오 버튼이 출력
		// 예 - 액티비티 종료 / 아니오 - 창종료
		if (isFinishMessage) {
			// Yes finishes the passed activity, while No has no listener and only closes the
			// dialog.
			builder.setPositiveButton( activity.getResources().getString( R.string.popup_yes ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					activity.finish();					
				}
			});
			builder.setNegativeButton( activity.getResources().getString( R.string.popup_no ), null );
		} else {
			builder.setPositiveButton( activity.getResources().getString( R.string.popup_ok ), null );
		}
		
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * 체크박스가 존재하는 pop up 메시지 출력 함수
	 * @param activity - 메시지를 출력하기 위한 activity
	 * @param title - pop up 메시지의 제목
	 * @param message - pop up 메시지의 내용
	 * @param callback - pop up 메시지의 예버튼이 클릭되었을떼 호출할 callback
	 */
	public void showCheckPopUpMessage(final Activity activity, String title, String message, PopUpButtonClickCallback callback) {
		
		// Replaces any callback from an earlier call that was never answered. The new box starts
		// unchecked, and so does the state kept for it.
		this.mCallback = callback;
		mIsChecked = false;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.smc_checkpopup, null);
		
		// pop up 메시지 제목과 내용
		TextView viewTitle = (TextView)dialogView.findViewById(R.id.tv_title);
		TextView viewMessage = (TextView)dialogView.findViewById(R.id.tv_message);
		
		// 체크박스
		CheckBox checkBox = (CheckBox)dialogView.findViewById(R.id.cb_noShow);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			//pop up 메시지에서 체크박스를 선택 및 비선택한 상태 설정
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsChecked = isChecked;
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder( activity );
		builder.setView(dialogView);
		
		// pop up 메시지에 제목과 내용 설정
		viewTitle.setTextSize( 30 );
		viewTitle.setTextColor(activity.getResources().getColor(R.color.mint));
		viewTitle.setText(title);
		
		viewMessage.setTextSize( 20 );
		viewMessage.setTextColor(activity.getResources().getColor(R.color.white));
		viewMessage.setText(message);
		
		builder.setPositiveButton( activity.getResources().getString( R.string.popup_ok ), new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// pop up 메시지 체크박스 상태를 다시 보지 않기 옵션에 적용
				SMCDocument doc = SMCDocument.getDocument();
				// The choice is saved before the callback runs, whether or not a callback was
				// given.
				doc.saveShowSetAccelerometerMessage(activity.getApplicationContext(), mIsChecked);
				
				// 예버튼이 클릭됨을 알리는 callback
				if (mCallback != null) {
					mCallback.onClickPositiveButton(mIsChecked);
					// Cleared so the callback fires at most once per show.
					mCallback = null;
				}
				
				mIsChecked = false;
			}
		});
		
		AlertDialog ad = builder.create();
		ad.show();
	}
}
