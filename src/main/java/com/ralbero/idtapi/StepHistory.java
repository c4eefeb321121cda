/*
 * Serializable holder for one step sample: time, step count, distance, runtime and calories;
 * toString prints them on a single line.
 */
package com.ralbero.idtapi;

import java.io.Serializable;
import java.util.Date;

public class StepHistory implements Cloneable,Serializable{
	public Date timestamp;
	public long step;
	public float distance;
	public long runtime;
	public long calories;
	
	
	public String toString() {
		String str = "";
		
		str += "Date:"+timestamp;
		str += " step:"+step;
		str += " distance:"+distance;
		str += " runtime:"+runtime;
		str += " calories:"+calories;
		
		return str;
	}
}
