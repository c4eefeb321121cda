package com.velvidex.tyj.entry;

/**
 * Response of the WeChat gateway calls; same envelope as Result.
 */
public class Result3 extends Result {
}
