/*
 * Receives the yyyy/MM/dd string that DatePickerView commits once its ok button has validated it.
 */
package com.telvovex.factorjibi.util.interfaces;

public interface OnDatePickerListener {
	
	public void onCommit(String date);

}
