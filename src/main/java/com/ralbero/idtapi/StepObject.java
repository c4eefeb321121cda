/*
 * Package-private holder of one step entry, its timestamp kept as a string.
 */
package com.ralbero.idtapi;

class StepObject {
	public float distance;
	public float calories;
	public String timestamp;
	public int steps;
	public int execisetime;
}
