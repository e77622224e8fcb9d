package com.dalnevel.mxprovisualizer.custom;

/**
 * Receives the checkbox state when OK is pressed in the check popup.
 */
public interface PopUpButtonClickCallback {
	
	/**
	 * 예 버튼이 클릭되었을때의 callback 함수.
	 * @param isCheck - pop up 메시지에서 체크박스가 선택되었는지의 여부
	 */
	public void onClickPositiveButton(boolean isCheck);
}
