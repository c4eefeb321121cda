package com.quanotra.ble;

/**
 * This class contains the information of a BLE device.
 */
public class QuanotraBleDevice {
    /** Name of device */
    public String mStrName;
    /** MAC address of device */
    public String mStrMacAddr;
    /** Type of device */
    public String mStrType;
    
    /**
     * Constructor
     * @param strName name of device
     * @param strMacAddr MAC address of device
     * @param strType type of device
     */
    public QuanotraBleDevice(String strName, String strMacAddr, String strType) {
        // Values are stored exactly as given, with no checks, so any of them may be null.
        mStrName = strName;
        mStrMacAddr = strMacAddr;
        mStrType = strType;
    }
}
