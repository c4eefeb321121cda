package com.velvidex.tyj.view.calendar;

/**
 * Shared state of the plan calendar: whether it shows all its weeks (ifExPand) and how many week
 * lines it has (cellLine). CalendarGridView reads both when it draws.
 */
public class CellConfig {

    public static boolean ifExPand = false;

    public static float cellLine = 1.0f;
}
