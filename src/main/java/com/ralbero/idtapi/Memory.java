/*
 * Abstract accumulator for one record read from the device's memory, filled packet by packet
 * through fillData. The first packet carries a 6-byte header (type, day, 2-byte payload size,
 * 2-byte packet index) and sizes rawData; later packets are appended until size bytes are stored
 * or four tailer bytes in a row arrive. Subclasses set headerByte and tailerByte in their
 * constructors and decode rawData themselves.
 */
package com.ralbero.idtapi;

import android.text.format.Time;

public abstract class Memory {
	
	public enum MemoryType{
		STEP(0x01),
		ACTIVITY(0x02),
		SLEEP(0x03);
		
		public int value;
		private MemoryType(int value){
			this.value = value;
		}
	}
	
	public enum DayType{
		CURRENT_DAY(0x00),
		PAST_DAY(0x01);
		
		public int value;
		private DayType(int value){
			this.value = value;
		}
	}
	
	protected DayType dayType;
	protected MemoryType memoryType;
	protected int packetIndex;
	/**
	 * Zero means no header has been parsed yet, which is how fillData chooses initialize over
	 * addExtraData.
	 */
	public int rawDataIndex = 0;
	protected byte[] rawData;
	protected byte headerByte;
	protected byte tailerByte;
	protected boolean isTailerInputed;
	public int size;
	
	/**
	 * Returns null for any byte outside 0x01 to 0x03; initialize stores that null as memoryType.
	 */
	public static MemoryType getMemoryTypeFromByte(byte value){
		MemoryType ret = null;
		switch(value){
		case 0x01:
			ret = MemoryType.STEP;
			break;
		case 0x02:
			ret = MemoryType.ACTIVITY;
			break;
		case 0x03:
			ret = MemoryType.SLEEP;
			break;
		}
		return ret;
	}
	
	public static DayType getDayTypeFromByte(byte value){
		DayType ret = null;
		switch(value){
		case 0x00:
			ret = DayType.CURRENT_DAY;
			break;
		case 0x01:
			ret = DayType.PAST_DAY;
			break;
		}
		return ret;
	}
		
	/**
	 * Length of the current tailer run; being a field, it carries across packets, so a run split
	 * between two packets still reaches four.
	 */
	private int tailerOccurCount = 0;
	
	/**
	 * Returns true once the record is complete and for every packet after that. Example: size 20
	 * and a first packet of 16 bytes store 10 payload bytes and return false; a second packet of
	 * 10 bytes brings the count to 20 and returns true.
	 */
	public boolean fillData(byte[] value){
		boolean status = false;
		if(this.rawDataIndex  == 0){
			status = initialize(value);
		}
		else if(!isTailerInputed && rawDataIndex < this.size){
			status = addExtraData(value);
		}else{
			status = true;
		}
		return status;
	}
	
	private boolean initialize(byte[] value){
		boolean status = false;
		this.memoryType = getMemoryTypeFromByte(value[0]);
		// A day byte other than 0x00 or 0x01 leaves dayType unchanged.
		switch(value[1]){
		case 0x00:
			this.dayType = DayType.CURRENT_DAY;
			break;
		case 0x01:
			this.dayType = DayType.PAST_DAY;
			break;
		}
		this.size = Utilities.getIntFromByteArray(value, 2, 2);
		rawData = new byte[this.size];
		this.packetIndex = Utilities.getIntFromByteArray(value, 4, 2);
		// With no bytes past the header, or a size of zero, nothing is stored and the packet
		// counts as complete.
		if((value.length - 6 > 0) && (this.size > 0)){ //has content
			for(int i = 6;i < value.length;i++){
				if(rawDataIndex < this.size)
					rawData[rawDataIndex++] = value[i];
				else break;
				// Each byte is stored before it is checked, so rawData keeps the four tailer bytes
				// that end the record.
				if(value[i] == this.tailerByte){
					if(++tailerOccurCount >= 4){
						isTailerInputed = true;
						break;
					}
				}
				else {
					tailerOccurCount = 0;
				}
			}
			// The tailer run or the stored byte count decides the result here.
			status = (isTailerInputed || rawDataIndex >= this.size) ? true : false;
		}else{
			status = true;
		}
		return status;
	}
	
	private boolean addExtraData(byte[] value){
		boolean status = false;
		for(int i = 0;i < value.length;i++){
			if(rawDataIndex < this.size)
				rawData[rawDataIndex++] = value[i];
			else break;
			if(value[i] == this.tailerByte){
				if(++tailerOccurCount >= 4){
					isTailerInputed = true;
					break;
				}
			}else{
				tailerOccurCount = 0;
			}
		}
		status = (isTailerInputed || rawDataIndex >= this.size) ? true : false;
		return status;
	}
	
	public MemoryType getMemoryType(){
		return this.memoryType;
	}
	public DayType getDayType(){
		return this.dayType;
	}
	public int getSize(){
		return this.size;
	}
	public int getPacketIndex(){
		return this.packetIndex;
	}
	public byte getHeaderByte(){
		return this.headerByte;
	}
	public byte getTailerByte(){
		return this.tailerByte;
	}
	public byte[] getRawData(){
		return this.rawData;
	}
	public abstract Time getTime();
	
}
