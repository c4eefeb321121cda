/*
 * Serializable holder for a list of ClockInMyDynamicData; setData stores the caller's list itself,
 * so later edits to that list show through getData.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ClockInMyDynamicDTO implements Serializable{

    private static final long serialVersionUID = 1L;
    private ArrayList<ClockInMyDynamicData> data;

    public ArrayList<ClockInMyDynamicData> getData() {

        return data;
    }

    public void setData(ArrayList<ClockInMyDynamicData> data) {

        this.data = data;
    }
}
