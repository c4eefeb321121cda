package com.velvidex.tyj.entry;

/**
 * One enroll record (sign code, type, status, pick-up place and times, members).
 */
public class ActivityEnrollDTO extends ActivityEnrollResultEntry.ActivityEnrollDTO {
}
