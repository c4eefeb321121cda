/*
 * Holds one static, mutable setting: the team member limit, six by default.
 */
package com.velvidex.tyj.ui.wbhactivity;

public class Config {

	//队员设置，默认最大值为6
	public static int TEAM_NUMBER_MAX = 6;

	
}
