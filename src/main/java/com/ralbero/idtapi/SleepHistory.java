/*
 * Serializable holder for one night's sleep summary: bed and preset wake-up dates, minute counts,
 * times awake and an efficiency percent. toString prints one labelled field per line.
 */
package com.ralbero.idtapi;

import java.io.Serializable;
import java.util.Date;

public class SleepHistory implements Cloneable,Serializable {

	public Date goBedTime;
	public int fallAlsleepMinutes;
	public int inBedMinutes;
	public int actualSleepMinutes;
	public int actualAwakeMinutes;
	public Date presetWakeupTime;
	public int timesAwake; 
	public int sleepEfficientPercent; 
	
	public String toString() {
		String str = "";
		str += "go bed time:"+goBedTime+"\n";
		str += "fallAlsleepMinutes:"+fallAlsleepMinutes+"\n";
		str += "inBedMinutes:"+inBedMinutes+"\n";
		str += "actualSleepMinutes:"+actualSleepMinutes+"\n";
		str += "actual awake minutes:"+actualAwakeMinutes+"\n";
		str += "preset wakeup time:"+presetWakeupTime+"\n";
		str += "time awake:"+timesAwake+"\n";
		str += "sleep efficient percent:"+sleepEfficientPercent;
		return str;
	}
}
