/*
 * Base history record for a screen: its name plus two float values and a flag telling whether they
 * were set, all stored together by setUIData.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class ContextData {
	ContextData(String s) {
		screen = s;
		
		dataSet = false;
		UIData2 = UIData1 = 0.f;
	}
	
	public boolean dataSet;
	public float UIData1;
	public float UIData2;
	public String screen;
	public void setUIData(float d1, float d2, boolean succ) {
		UIData1 = d1;
		UIData2 = d2;
		dataSet = succ;
		Logger.write("EduVideoHistory", "setting UI data1: "+d1+" data2: "+d2+" set: "+succ);
	}
	
	public void log() {
		Logger.write("EduVideoHistory", "screen: "+screen+".");
	}
}
