package com.ralbero.mitacsdk;

/**
 * The Qi band's step sample: the same record as the Dao SDK's, under this SDK's package.
 */
public class StepHistory extends com.ralbero.idtapi.StepHistory {
}
