/*
 * Step-type Memory record (header 0x1D, tailer 0x7E); getStepsDataMap pairs the start time decoded
 * at payload offset 4 with one value per byte after the first 10.
 */
package com.ralbero.idtapi;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StepMemory extends Memory{
	
	public static String START_TIME = "START_TIME"; //Time
	public static String STEPS = "STEPS"; //ArrayList<Integer>
	
	public StepMemory(){
		super();
		this.memoryType = MemoryType.STEP;
		this.headerByte = 0x1D;
		this.tailerByte = 0x7E;
	}
	
	public Time getTime(){
		return Utilities.getTimeFromByteArray(this.rawData, 4,2000);
	}
	
	public Map<String,Object> getStepsDataMap(){
		Map<String,Object> data = new HashMap<String,Object>();
		ArrayList<Integer> value = new ArrayList<Integer>();
		// skip the 10-byte header and the trailing tailer bytes, if present
		int limit = this.size - (this.isTailerInputed? 4:0);
		// Example: size 30 with the tailer seen reads bytes 10 to 25, sixteen values.
		for(int i = 10;i < limit;i++){
			value.add(Utilities.getUnsignedInteger(this.rawData[i]));
		}
		data.put(START_TIME, this.getTime());
		data.put(STEPS, value);
		return data;
	}

	
}
