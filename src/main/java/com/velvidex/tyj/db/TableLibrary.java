/*
 * Holds the table names, column names and create statements for the two SQLite tables that
 * DatabaseHelper builds. Each statement is assembled once into a static StringBuilder from the
 * column constants, so changing a constant changes both the SQL and any code that reads that
 * column. Every column except the autoincrement _id is declared text, so counts and dates are
 * stored as strings and must be converted by the reader.
 */
package com.velvidex.tyj.db;

/**
 * 数据库表库
 *
 */
public class TableLibrary {

    /***
     * step_info表名
     */
    public static final String TABLE_NAME_STEP_INFO = "step_info";
    /***
     * calendar_info表名
     */
    public static final String TABLE_NAME_CALENDAR_INFO = "calendar_info";

    /**
     * Columns of the step table: a flag, a step date and count, the last date and count seen for
     * today, and a temporary date and count pair, all as text.
     */
    public static class TableStepInfo {
        public static final String COL_Id = "_id";
        public static final String COL_flag = "_flag";
        public static final String COL_stepDate = "_stepDate";
        public static final String COL_stepCount = "_stepCount";
        public static final String COL_todayLastStepCount = "_todayLastStepCount";
        public static final String COL_todayLastStepDate = "_todayLastStepDate";
        /**
         * The literal keeps its lowercase s as written; SQLite matches column names without regard
         * to case, so lookups with other casing still resolve.
         */
        public static final String COL_tempStepDate="_tempstepDate";
        public static final String COL_tempStepCount="_tempStepCount";

        /*** 创建表语句 */
        public static final StringBuilder SQL_CREATETABLE = new StringBuilder("create table if not exists ")
                .append(TABLE_NAME_STEP_INFO).append("(").append(COL_Id).append(" integer primary key autoincrement, ")
                .append(COL_flag).append(" text , ").append(COL_stepDate).append(" text , ").append(COL_stepCount)
                .append(" text , ").append(COL_todayLastStepCount).append(" text , ").append(COL_todayLastStepDate)
                .append(" text , ").append(COL_tempStepDate).append(" text , ").append(COL_tempStepCount).append(" text")
                .append(")");
    }

    /**
     * Columns of the calendar table, where each row stores a user id, project id and date together
     * with one free text column, all as text.
     */
    public static class TableCalendarInfo {
        public static final String COL_ID = "_id";
        public static final String COL_USERID = "_userId";
        public static final String COL_PROJECTID = "_projectId";
        public static final String COL_DATE = "_date";
        public static final String COL_JSON = "_json";

        /*** 创建表语句 */
        public static final StringBuilder SQL_CREATETABLE = new StringBuilder("create table if not exists ")
                .append(TABLE_NAME_CALENDAR_INFO).append("(").append(COL_ID).append(" integer primary key autoincrement, ")
                .append(COL_USERID).append(" text , ").append(COL_PROJECTID).append(" text , ").append(COL_DATE).append(" text , ")
                .append(COL_JSON).append(" text")
                .append(")");
    }
}
