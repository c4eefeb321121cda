package com.ralbero.mitacsdk;

/**
 * The Qi band's sleep record: the same record as the Dao SDK's, under this SDK's package.
 */
public class SleepHistory extends com.ralbero.idtapi.SleepHistory {
}
