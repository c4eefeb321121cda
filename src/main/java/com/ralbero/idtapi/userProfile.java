package com.ralbero.idtapi;

/**
 * The wearer's body data that the band SDKs use for distance, calorie and BMR figures. Height is in
 * cm, weight in kg.
 */
public class userProfile {
	public int age;
	public boolean isMale;
	public int height;
	public float weight;

	public userProfile() {
	}

	public userProfile(int age, boolean isMale, int height, float weight) {
		this.age = age;
		this.isMale = isMale;
		this.height = height;
		this.weight = weight;
	}
}
