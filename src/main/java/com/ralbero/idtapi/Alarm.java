/*
 * Mutable holder for one alarm time and its int flags; enabled starts false and the constructor
 * never sets it.
 */
package com.ralbero.idtapi;

public class Alarm {

	public int hour;
	public int minute;
	public int flags;
	public boolean enabled = false;
	
	public Alarm(int hour,int minute,int flags){
		
		this.hour = hour;
		this.minute = minute;
		this.flags = flags;
		
	}
	
	public static enum AlarmFlag{
		DISABLED,
		WEEKDAY_ENABLED,
		WEEKEND_ENABLED,
		ALL_ENABLED
	}
	
	
}
