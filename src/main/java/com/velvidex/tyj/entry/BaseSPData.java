package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * Base of the small records kept as JSON in SharedPreferences.
 */
public class BaseSPData implements Serializable {
}
