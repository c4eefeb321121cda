/*
 * Sleep-type Memory record (header 0x1C, tailer 0x7E) whose getSleepData decodes the filled
 * rawData into a map keyed by the constants below: a summary read at fixed offsets, then a list of
 * pattern maps under PATTERN. The comment beside each constant gives the type of its value.
 */
package com.ralbero.idtapi;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SleepMemory extends Memory{
	
	public static String GO_BED_TIME = "GO_BED_TIME"; //Time
	public static String FALLING_ASLEEP_TIME = "FALLING_ASLEEP_TIME"; //int
	/**
	 * The string values of the three duration keys end in _TIME, so lookups must use the constants
	 * rather than their names.
	 */
	public static String IN_BED_DURATION = "IN_BED_TIME"; //int
	public static String ACTUAL_SLEEP_DURATION = "ACTUAL_SLEEP_TIME"; //int
	public static String ACTUAL_WAKEN_UP_DURATION = "ACTUAL_WAKEN_UP_TIME"; //int
	public static String SET_WAKE_UP_TIME = "SET_WAKE_UP_TIME"; //Time
	public static String TIMES_AWAKENED = "TIMES_AWAKENED"; //int
	public static String SLEEP_EFFICIENT = "SLEEP_EFFICIENT"; //int
	public static String PATTERN = "PATTERN";
	public static String PATTERN_TIME = "PATTERN_TIME";//int
	public static String PATTERN_AMPLITUDE = "PATTERN_AMPLITUDE"; //int
	public static String PATTERN_DURATION = "PATTERN_DURATION";//int
	
	public SleepMemory(){
		super();
		this.memoryType = MemoryType.SLEEP;
		this.headerByte = 0x1C;
		this.tailerByte = 0x7E;
	}

	public Time getTime(){
		return Utilities.getTimeFromByteArray(this.rawData, 4,2000);
	}
	
	public Map<String,Object> getSleepData(){
		Map<String,Object> data = new HashMap<String,Object>();
		
		Time baseTime= Utilities.getTimeFromByteArray(this.rawData, 4,2000);
		Time inBedTime = Utilities.getHourAndMinuteOnlyFromByteArray(this.rawData, 12);
		Time actualSleepTime = Utilities.getHourAndMinuteOnlyFromByteArray(this.rawData, 14);
		Time actualWakenTime = Utilities.getHourAndMinuteOnlyFromByteArray(this.rawData, 16);
		// The preset wake-up is stored as hour and minute only, so it borrows the date of the bed
		// time.
		Time preSetWakeUpTime = new Time();
		preSetWakeUpTime.set(baseTime.toMillis(false));
		Time targetWakeUp = Utilities.getHourAndMinuteOnlyFromByteArray(this.rawData, 18);
		preSetWakeUpTime.hour = targetWakeUp.hour;
		preSetWakeUpTime.minute = targetWakeUp.minute;
		// A wake-up not after bed time moves one day (86400000 ms) later: bed at 23:10 with
		// wake-up 06:30 gives 06:30 the next morning.
		if(!(baseTime.before(preSetWakeUpTime))){
			preSetWakeUpTime.set(preSetWakeUpTime.toMillis(false) + 86400000L);
		}
		
		data.put(GO_BED_TIME, baseTime);
		data.put(FALLING_ASLEEP_TIME, Utilities.getMinutesFromByteArray(this.rawData,10));
		// These three durations arrive as hour and minute and become minutes, e.g. 7 h 45 min
		// gives 465.
		data.put(IN_BED_DURATION,(inBedTime.hour * 60) + inBedTime.minute);
		data.put(ACTUAL_SLEEP_DURATION, (actualSleepTime.hour * 60) + actualSleepTime.minute);
		data.put(ACTUAL_WAKEN_UP_DURATION, (actualWakenTime.hour * 60) + actualWakenTime.minute);
		data.put(SET_WAKE_UP_TIME, preSetWakeUpTime);
		data.put(TIMES_AWAKENED, Utilities.getIntFromByteArray(this.rawData, 20, 1));
		data.put(SLEEP_EFFICIENT, Utilities.getIntFromByteArray(this.rawData, 21, 1));
		
		ArrayList<Map<String,Object>> patterns = new ArrayList<Map<String,Object>>();
		
		// Pattern blocks start at offset 22 and take 5 bytes: amplitude at +0, duration at +1,
		// time at +3. Example: size 36 with the tailer run at 32 to 35 yields blocks at 22 and 27,
		// then stops.
		int index = 22;
		while(index < this.size){
			// The end marker is only looked for where a block would start.
			if((this.rawData[index] == this.tailerByte) && (this.rawData[index + 1] == this.tailerByte ) && (this.rawData[index + 2] == this.tailerByte) && (this.rawData[index + 3] == this.tailerByte)){
				break;
			}
			Map<String,Object> pData = new HashMap<String,Object>();
			pData.put(PATTERN_AMPLITUDE, Utilities.getIntFromByteArray(this.rawData, index,1));
			pData.put(PATTERN_DURATION, Utilities.getMinutesFromByteArray(this.rawData, index+1));
			pData.put(PATTERN_TIME, Utilities.getMinutesFromByteArray(this.rawData, index+3));
			patterns.add(pData);
			index += 5; //each pattern block has 5 bytes
		}
		data.put(PATTERN, patterns);
		return data;
	}
	
}
