package com.ralbero.idtapi;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.ralbero.idtapi.IdtEventListener.IdtError;
import com.ralbero.idtapi.IdtEventListener.IdtStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Holds all connection, subscription and transfer state for one GATT connection at a time; the
 * adapter, context, instance and scheduler are static, so every caller of getInstance shares them.
 */
public class IdtManager {

    /**
     * Public and not final, so callers can overwrite the value that getSDKVersion reports.
     */
    public static String SDKVersion="1.0.55";
    private final static String TAG = IdtManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; the Lollipop scan callback forwards results through this
     * static reference rather than through the enclosing object.
     */
    private static IdtManager instance;

    private static BluetoothManager mBluetoothManager;
    /**
     * Static adapter shared by the whole class: set by checkBluetoothAvailability, cleared by
     * adapterReceiver when Bluetooth turns off and fetched again when it turns back on;
     * writeCharacteristic, connect and disconnect all refuse to work while it is null.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * The one listener that receives every event; many paths call it without a null check, so
     * addEventListener has to run before any scan, connection or Bluetooth state change can report
     * something.
     */
    private IdtEventListener idtListener;


    /**
     * Matched by exact string equality against BluetoothGattService.getUuid().toString(), which
     * produces lowercase hyphenated text, so this constant has to use that same form.
     */
    public static final String IDT_SERVICE = "";

    public static final UUID UUID_CONTROL_CHAR = UUID.fromString("");

    /**
     * Both are compared as strings with characteristic UUID text in processGattServices,
     * setCharacteristicNotification, onDescriptorWrite and processCharacteristic; the comparison
     * is case-sensitive, so they must match UUID.toString() output exactly.
     */
    public final static String
        SYNC_DATA_CHAR = "" ,
    COMMAND_CHAR = "";

    /**
     * Parsed with UUID.fromString in setCharacteristicNotification to find the descriptor that
     * turns notifications on for each subscribed characteristic.
     */
    public final static String CLIENT_CHARACTERISTIC_CONFIG = "";


    /**
     * Replaced on every getInstance call, even when the instance already exists, and used to
     * register the adapter receiver, look up the Bluetooth system service and open GATT
     * connections.
     */
    public static Context _context;



    private static final int REQUEST_ENABLE_BT = 1;

    private static final long SCAN_PERIOD = 10000;

    public static final String
            ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED",
            ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED",
            ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED",
            ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE",
            EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * True between startScan and stopScan, and set false as soon as a matching advertisement is
     * seen; startScan stops a scan it believes is running before starting a new one.
     */
    private boolean mScanning;

    private boolean isUnitImprial = false;
    /**
     * Stored only; setProfile turns them into the unit and hour-mode bits it sends, so changing
     * them has no effect on the device until setProfile runs again.
     */
    private boolean isTime12Hours = true;

    public String  deviceInSearch = "";

    /**
     * Address of the last connect target; connect compares against it to reuse the existing GATT
     * object, and it stays null until the first connect.
     */
    private String mBluetoothDeviceAddress;
    /**
     * The single GATT client: created by connect, released by close and dropped without closing by
     * adapterReceiver when the adapter switches off; every write and subscription checks it first.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mSyncCharacteristic;
    /**
     * Set by processGattServices from the discovered service; every command goes out through
     * mCommandCharacteristic, and writeCharacteristic reports IDT_ERROR_BLUETOOTH_NOT_INIT instead
     * of writing while it is null.
     */
    private BluetoothGattCharacteristic mCommandCharacteristic;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_SCANNING = 3;

    /**
     * Set to STATE_CONNECTING by connect and to STATE_CONNECTED or STATE_DISCONNECTED by
     * onConnectionStateChange.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    private boolean mConnected = false;

    /**
     * Rebuilt on each service scan: one list per matching service, holding the command and sync
     * characteristics in the order they were first found.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<>();

    /**
     * Byte accumulator for multi-packet transfers on the sync characteristic; replaced whenever a
     * history request starts or a start packet arrives and appended to by continuation packets, so
     * only one transfer can be assembled at a time.
     */
    private ByteArrayOutputStream historyBuffer;
    private long todayStepPacketSize;
    /**
     * Expected payload length of today's step data and the bytes still missing; today's transfer
     * counts as complete only when the countdown reaches exactly zero.
     */
    private long todayStepRemainPacketSize;
    /**
     * Start time of the past-day step record being decoded, read from the first bytes of the
     * assembled day.
     */
    private Time StepDataDate ;
    private Calendar StartSleepDataTime;
    /**
     * Bound to the Looper of the thread that first creates the instance in getInstance, so that
     * call must come from a thread with a Looper; it carries the 10-second step-history watchdog,
     * which removeCallbacksAndMessages(null) cancels.
     */
    public Handler stepHistoryHandler;

    private long todayStepMinutesCount;
    private long historyStepPacketSize;
    private Map<Integer,byte[]> stepHistoryBuffer = null;
    /**
     * Decides how sync-channel packets are read: processCharacteristic picks the sleep, past-step
     * or today-step parser from this value, so the matching request method has to set it before
     * the data arrives.
     */
    private IdtStatus IDT_status = IdtStatus.IDT_EVENT_NOINIT;
    /**
     * Sleep records of the current transfer, replaced when the first packet of a new sleep request
     * arrives and handed to on7daysSleepDataReceived at the end.
     */
    private ArrayList<SleepHistory> sleepRecord = new ArrayList<>();
    /**
     * One-based index of the sleep packet being received, and below it the total count announced
     * in the 0x86 memory-size reply; processCharacteristic asks for the next packet until the
     * index reaches the count.
     */
    private int sleepPacketIndex = 1;
    private int sleepPacketSize = 0;
    /**
     * Profile used to turn per-minute step counts into distance and calories, starting at age 20,
     * male, height 167 and weight 56.5 until setProfile replaces the age and gender.
     */
    public userProfile profile = new userProfile(20,true,167,56.5f);

    public IdtStatus getStatus() {
        return IDT_status;
    }


    public void setStatus(IdtStatus iDT_status) {
        // Also called from the GATT callback thread during transfers; setting the status from
        // outside changes which parser the next sync packet reaches.
        this.IDT_status = iDT_status;
    }



    // SDK released API

    public static final String getSDKVersion(){
        return SDKVersion;
    }

    // stop receiver before stop SDK.
    public void removeReceivers(){
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the empty catch makes a second call, or a call after a failed availability check, do
        // nothing.
        try {
            _context.unregisterReceiver(adapterReceiver);
        }catch (Exception e){

        }
    }

    public void ScanForServices(){

        // Called from onServicesDiscovered; with no GATT object the null list makes
        // processGattServices return at once.
        processGattServices(getSupportedGattServices());
    }

    public static IdtManager getInstance(Context context) {
        // Overwritten on every call, so the most recent caller's context is used for all later
        // receivers and connections.
        _context = context;

        // If the availability check fails, null is returned but the instance stays assigned, so a
        // later call skips the check and returns that instance.
        if (instance == null) {
            instance = new IdtManager();
            // new Handler() attaches to the calling thread's Looper and throws on a thread that
            // has none.
            instance.stepHistoryHandler = new Handler();
            if (!instance.checkBluetoothAvailability()){
                return null;
            }
        }
        return instance;
    }

    private void startAdapterReceiver(){

        // Lets adapterReceiver react to Bluetooth being switched off and on; it stays registered
        // until removeReceivers runs.
        _context.registerReceiver(adapterReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }


    /**
     * Returns false when the device lacks the BLE feature or has no adapter, and registers
     * adapterReceiver only when both checks pass.
     */
    private boolean checkBluetoothAvailability() {

        // Use this check to determine whether BLE is supported on the device.
        if (!_context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            Log.e(TAG,"Ble not supported");
            return false;
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) _context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, which the next check turns into a
        // false result.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            return false;
        }

        startAdapterReceiver();

        return true;
    }


    // request current time information
    public void getTime(){
        // Like the other getters below, this only sends a request; the device's answer comes back
        // later as a notification on the command characteristic and reaches the listener through
        // processCharacteristic.
        requestInformation(InformationType.CURRENT_DATETIME);
    }

    // request user profile information
    public void getProfile(){
        requestInformation(InformationType.USER_PROFILE);
    }

    // request sleep setting information
    public void getSleepSetting(){
        requestInformation(InformationType.SLEEP_SETTING);
    }

    // request day goal information
    public void getGoal(){
        requestInformation(InformationType.TARGET_GOAL);
    }

    // request battery information
    public void getBatteryLevel(){
        requestInformation(InformationType.BATTERY_LEVEL);
    }

    // request serial number information
    public void getSerialNumber(){
        requestInformation(InformationType.SERIAL_NUMBER);
    }

    // request firmware version information
    public void getVersion(){
        requestInformation(InformationType.VERSION);
    }

    // request alarm information
    public void getAlarm(){
        requestInformation(InformationType.ALARM_TIME);
    }

    // blank screen for display feature
    public void blankScreen(){
        // Also sent by onDescriptorWrite as the last step of the subscription handshake.
        writeCharacteristic(mCommandCharacteristic,new byte[]{});
    }

    private void resetStepHistoryData(){
        stepHistoryBuffer = new HashMap<>();
    }

    /**
     * Walks the discovered services, keeps only those whose UUID text equals IDT_SERVICE and pulls
     * out their command and sync characteristics. For each such service it notifies the listener
     * about what was found and, when a command characteristic exists, starts the notification
     * handshake with subscribeCommandPoint; a null list does nothing.
     */
    private void processGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid;

        // Cleared first so characteristics from an earlier connection are not reused when the new
        // service lacks them.
        mSyncCharacteristic = null;
        mCommandCharacteristic = null;

        ArrayList<HashMap<String, String>> serviceData = new ArrayList<>();

        ArrayList<ArrayList<HashMap<String, String>>> characterData = new ArrayList<>();

        mGattCharacteristics = new ArrayList<>();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<>();
            uuid = gattService.getUuid().toString();

            // Other services are skipped entirely and get no entry in mGattCharacteristics.
            if (!uuid.equals(IdtManager.IDT_SERVICE))
                continue;

            serviceData.add(currentServiceData);

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<>();



            // Loops through available Characteristics.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                HashMap<String, String> currentCharaData = new HashMap<>();
                uuid = gattCharacteristic.getUuid().toString();
                Log.d("","char uuid:" + uuid);
                // The first matching characteristic is added to charas, while the field is
                // overwritten on every match, so a repeated UUID leaves the last one in
                // mCommandCharacteristic.
                if(uuid.equals(IdtManager.COMMAND_CHAR)) {
                    if (mCommandCharacteristic == null)
                        charas.add(gattCharacteristic);

                    if (gattCharacteristic != null) {
                        mCommandCharacteristic = gattCharacteristic;

                    }

                }
                // Same rule as for the command characteristic: the first match is listed, the last
                // match is kept.
                if(uuid.equals(IdtManager.SYNC_DATA_CHAR) ){
                    if (mSyncCharacteristic == null)
                        charas.add(gattCharacteristic);

                    if (gattCharacteristic != null) {
                        mSyncCharacteristic = gattCharacteristic;

                    }


                }
            }
            mGattCharacteristics.add(charas);
            characterData.add(gattCharacteristicGroupData);
            if(mSyncCharacteristic != null)
                idtListener.onSyncCharDiscovered();
            // Only the command characteristic is subscribed here; onDescriptorWrite subscribes the
            // sync one after this descriptor write finishes, since the Android GATT client runs
            // one operation at a time.
            if(mCommandCharacteristic != null) {
                idtListener.onCommandPointFeatureDiscovered();
                subscribeCommandPoint();
            }
        }
    }

    public boolean setDate(Date date) {

        // Encodes the date as one-byte fields: the year as its offset from 2000, the month
        // converted from Calendar's 0-based value to 1–12, then day, hour, minute, second,
        // Calendar's day of week (Sunday 1 to Saturday 7) and two zero bytes. True means the write
        // was issued; a 0x80 reply carrying 0x02 is later reported through onSetTime.
        byte buffer[] = new byte[11];
        Calendar cal = Calendar.getInstance();


        cal.setTime(date);

        int curYear = cal.get(Calendar.YEAR)-2000;
        int curMonth = cal.get(Calendar.MONTH) + 1;
        int curDay = cal.get(Calendar.DAY_OF_MONTH);
        int curHour = cal.get(Calendar.HOUR_OF_DAY);
        int curMinute = cal.get(Calendar.MINUTE);
        int curSecond = cal.get(Calendar.SECOND);
        int curWKD = cal.get(Calendar.DAY_OF_WEEK);




        if((curYear+2000) < 0)
            return false;
        if(curMonth < 0 || curMonth > 12)
            return false;
        if(curDay < 0 || curDay > 31)
            return false;
        if(curMinute < 0 || curMinute > 59)
            return false;
        if(curHour < 0 || curHour > 23)
            return false;
        if(curSecond < 0)
            return false;



        // Byte 0 is the number of bytes after it (10 here), as in every non-empty command built in
        // this class, and byte 1 selects the command.
        buffer[0] = (byte)0x0A;            //command
        buffer[1] = (byte)0x02;
        // A year of 2000+n goes out as n.
        buffer[2] = (byte)curYear;
        buffer[3] = (byte)curMonth;
        buffer[4] = (byte)curDay;
        buffer[5] = (byte)curHour;
        buffer[6] = (byte)curMinute;
        buffer[7] = (byte)curSecond;
        // Example: hour 14, minute 7 and second 9 on a Tuesday put 0x0E, 0x07, 0x09 and 3 into
        // bytes 5 to 8.
        buffer[8] = (byte)curWKD;
        buffer[9] = (byte) 0;
        buffer[10] = (byte) 0;

        writeCharacteristic(mCommandCharacteristic,buffer);
        return true;
    }
    // request information with parameter from InformationType
    public void requestInformation(InformationType type){
        // Builds the three-byte query 02 00 type.value, for example 02 00 06 for BATTERY_LEVEL,
        // and returns at once; the answer, if any, arrives on the command characteristic.
        byte buffer[] = new byte[3];

        buffer[0] = (byte)0x02;            //command
        buffer[1] = (byte)0x00;
        buffer[2] = (byte)type.value;

        writeCharacteristic(mCommandCharacteristic,buffer);
    }


    public void setUnit(boolean imperial){
        isUnitImprial = imperial;
    }

    public void setHour12(boolean hour12){
        isTime12Hours = hour12;
    }



    // set user profile to module
    // isMale  true:  male false : female
    public boolean setProfile(Boolean isMale, int age,double stepLength, int sensitivity,boolean switchOn){

        // Checks age 1–99 and a positive step length and sensitivity, stores age and gender in
        // profile for the later distance and calorie maths, and sends them with fixed activity
        // level 3, display 0 and vibration 0. The birth date is approximated as 1 January of the
        // current year minus age, so for age 30 the device receives a birth year 30 years back.
        if(age > 99 || age <= 0) return false;
        if(stepLength<=0) return false;
        if(sensitivity <= 0) return false;

        // height and weight are not given here, so they keep their values
        profile = new userProfile(age,isMale,profile.height,profile.weight);

        // let birthdate default to 1/1/(current year - age)
        Time Birthdate = new Time();
        // Time.month is 0-based, so 0 here is January; setUserProfile adds one before sending.
        Birthdate.year = Calendar.getInstance().get(Calendar.YEAR) - age;
        Birthdate.month =0;
        Birthdate.monthDay = 1;

        // Gender is inverted from the boolean: true sends 0, false sends 1.
        setUserProfile(isMale? 0:1,   //Gender:  0 Male 1Female
                Birthdate,
                stepLength,
                sensitivity,
                3,   // activity level
                isUnitImprial?1:0,   //0=Metric,1=imperial(English)
                isTime12Hours?1:0,   //0: 24hr 1:12hr
                0, // display
                0, // vibration
                switchOn);




        return true;
    }




    /* Set user profile */
    // iGender  0 Male 1Female
    public boolean setUserProfile(int iGender, Time Birthdate, double iStepLength,int sensitivity,int iActivityLevel,
                                  int iUnitChoice, int iHourMode, int iDisplay,
                                  int iVibrateSet, boolean headerSwitch)
    {
        // Packs gender, unit, hour mode, display and vibration into single bits of byte 2, with
        // bit 5 set when headerSwitch is false; each of those ints must be 0 or 1, since a larger
        // value would spill into the neighbouring bits. Example: female 1, imperial 1, 24-hour 0,
        // display 0, vibration 0 and headerSwitch true give 0x03; headerSwitch false gives 0x23.
        byte buffer[] = new byte[10];

        // The birth year is sent as its offset from 1900, so 1900+n goes out as n, and the month
        // is moved from Time's 0-based value to 1–12.
        int Birth_year = Birthdate.year-1900;
        int Birth_month = Birthdate.month + 1;
        int Birth_day = Birthdate.monthDay;
        // Step length is split in two: the rounded value goes into byte 6 and the fractional part,
        // in hundredths, into byte 9, so 70.25 gives 70 and 25.
        int roundedStepLength = (int)Math.round(iStepLength);
        int wholeStepLength = (int)iStepLength;
        double stepLength = iStepLength - wholeStepLength;
        stepLength = Math.round(stepLength*100);

        // Only the month is range-checked; the step-length checks fail only for negative input.
        if(Birth_month < 1 || Birth_month > 12 )
            return false;
        if(roundedStepLength < 0)
            return false;
        if(stepLength < 0)
            return false;

        buffer[0] = (byte)0x09;       //command
        buffer[1] = (byte)0x03;       //command

        buffer[2] = (byte)((iGender << 0) |
                (iUnitChoice << 1) |
                (iHourMode << 2) |
                (iDisplay << 3) |
                (iVibrateSet << 4) |
                (headerSwitch == false?1:0)<< 5);



        buffer[3] = (byte)Birth_year;
        buffer[4] = (byte)Birth_month;
        buffer[5] = (byte)Birth_day;
        buffer[6] = (byte)roundedStepLength;
        buffer[7] = (byte)sensitivity;
        buffer[8] = (byte)iActivityLevel;
        buffer[9] = (byte)stepLength;

        writeCharacteristic(mCommandCharacteristic,buffer);

        return true;

    }

    private boolean validateAlarm(Alarm alarm){
        // Accepts hours 0–24 and minutes 0–59, the same bounds setAlarm(List) checks again per
        // entry; a null alarm throws.
        return !(alarm.hour>24||alarm.hour<0
                ||alarm.minute>=60||alarm.minute<0);
    }

    public boolean setAlarm(Alarm alarm1, Alarm alarm2, Alarm alarm3, Alarm alarm4){
        if(!(validateAlarm(alarm1) && validateAlarm(alarm2) && validateAlarm(alarm3) && validateAlarm(alarm4))){
            return false;
        }

        // A fixed placeholder entry (24:24, flags 1) goes ahead of the four alarms, so the device
        // receives five entries: 17 bytes with byte 0 equal to 16.
        List<Alarm> alarmList = new ArrayList<>();

        //dummy  alarm which has 24:24 value
        alarmList.add(new Alarm(24,24,1));
        alarmList.add(alarm1);
        alarmList.add(alarm2);
        alarmList.add(alarm3);
        alarmList.add(alarm4);

        return setAlarm(alarmList);
    }

    public boolean setAlarm(List<Alarm> list){
        // Encodes up to six alarms as hour, minute and flag bytes after the 0x0F code, ignoring
        // entries past the sixth. The write comes after the loop, so a bad entry anywhere in the
        // first six means nothing is sent and false is returned. Example: two alarms give 8 bytes,
        // 07 0F h1 m1 f1 h2 m2 f2.
        if(list == null || list.size()==0){
            return false;
        }

        byte buffer[] = new byte[2+3*Math.min(list.size(),6)];
        buffer[0] = (byte) (buffer.length-1);
        buffer[1] = (byte)0x0F;
        int counter=2;

        for(int i=0;i<list.size() && i < 6; i++){
            Alarm item = list.get(i);
            buffer[counter++]=(byte)(item.hour);
            buffer[counter++]=(byte)(item.minute);
            buffer[counter++]=(byte)(item.flags);
            if(item.hour<0||item.hour>24||item.minute<0||item.minute>59){
                return false;
            }
        }
        writeCharacteristic(mCommandCharacteristic,buffer);
        return true;
    }

    public boolean setGoal(int WorkoutGoal, int StepGoal, double MileageGoal, int DistanceGoal){
        // After the range checks, workout goal and mileage go out as single bytes and step and
        // distance goals as three bytes each from Utilities.getByteArrayFromInteger. Mileage is
        // rounded first, so 7.5 becomes 8, and like the workout goal it wraps once it exceeds one
        // byte. A 0x80 reply carrying 0x05 is later reported through onSetGoal.
        if(StepGoal<0 || StepGoal>50000)
            return false;
        if(MileageGoal < 0)
            return false;
        if(DistanceGoal < 0)
            return false;
        if(WorkoutGoal < 0)
            return false;

        byte buffer[] = new byte[10];

        byte[] stepbyte = Utilities.getByteArrayFromInteger(StepGoal,3);
        byte[] distbyte = Utilities.getByteArrayFromInteger(DistanceGoal,3);
        int mileagegoal = (int)Math.round(MileageGoal);

        buffer[0] = (byte)0x09;            //command
        buffer[1] = (byte)0x05;

        buffer[2] = (byte)WorkoutGoal;

        buffer[3] = stepbyte[0];
        buffer[4] = stepbyte[1];
        buffer[5] = stepbyte[2];
        buffer[6] = (byte)mileagegoal;
        buffer[7] = distbyte[0];
        buffer[8] = distbyte[1];
        buffer[9] = distbyte[2];

        writeCharacteristic(mCommandCharacteristic,buffer);
        return true;
    }


    public void eraseHistoryData(){
        writeCharacteristic(mCommandCharacteristic,new byte[]{});
    }


    public void enableProximity(boolean enable){
        writeCharacteristic(mCommandCharacteristic,new byte[]{});
    }

    public void setProximityAlertLevel(int level){
        // Levels outside 0–4 are dropped silently, with no listener call.
        if(level<0||level>4)
            return;
        
        // Three-byte command 02 0A level.
        byte buffer[] = new byte[3];
        buffer[0]=0x02;
        buffer[1]=0x0A;
        buffer[2]=(byte)level;

        writeCharacteristic(mCommandCharacteristic,buffer);
    }

    // length-prefixed name command, one byte per character
    private boolean setName(String name){
        // Copies one byte per character, so it expects single-byte characters; with multi-byte
        // characters getBytes yields more bytes than the loop copies and the name is cut short.
        // Example: "AB" is sent as 03 0D 41 42, and a null name throws.
        if(name.length() <= 0)
            return false;

        byte buffer[] = new byte[name.length()+2];
        buffer[0] = (byte)(buffer.length-1);
        buffer[1] = (byte)0x0D;
        byte[] nameBytes = name.getBytes();
        for(int i=0;i<name.length();i++){
            buffer[i+2] = nameBytes[i];
        }

        writeCharacteristic(mCommandCharacteristic,buffer);
        return true;
    }

    private void setInactiveReminder(int enable, Time start, Time end){
        // Only the hour and minute of start and end are sent, as the seven-byte command 06 16
        // enable startHour startMinute endHour endMinute.
        writeCharacteristic(mCommandCharacteristic,new byte[]{(byte)0x06,(byte)0x16,(byte)enable,
                (byte)start.hour,(byte)start.minute,(byte)end.hour,(byte)end.minute});
    }

    // three shake display slots, missing entries are sent as 0
    private void setShakeDisplay(List<Byte> positions){
        byte buffer[] = new byte[5];
        buffer[0] = (byte)0x04;
        buffer[1] = (byte)0x03;
        int size = positions.size();
        // Exactly three slots are sent: a list holding 5 becomes 04 03 05 00 00, entries past the
        // third are ignored, and a null element throws when unboxed.
        for(int i=0;i<3;i++){
            buffer[i+2] = (i < size) ? positions.get(i).byteValue() : (byte)0;
        }

        writeCharacteristic(mCommandCharacteristic,buffer);
    }

    // nine display slots, missing entries are sent as 0
    private void setDisplay(List<Byte> positions){
        byte buffer[] = new byte[11];
        buffer[0] = (byte)0x0A;
        buffer[1] = (byte)0x14;
        int size = positions.size();
        // Nine slots follow the 0x14 code, padded with zeros and ignoring entries past the ninth.
        for(int i=0;i<9;i++){
            buffer[i+2] = (i < size) ? positions.get(i).byteValue() : (byte)0;
        }

        writeCharacteristic(mCommandCharacteristic,buffer);
    }


    public void enableSleepMonitor(boolean enable){
        writeCharacteristic(mCommandCharacteristic,new byte[]{});
    }

    /* Sleep Key feature*/
    public void enableKeyMessage(boolean enableAll, boolean enableSleep, boolean enableGoal, boolean enableStep){
        writeCharacteristic(mCommandCharacteristic,new byte[]{});
    }




    // enable notification when message come
    private void enableNotification(boolean enable){

        // Category 0 of the function-set command; value 1 turns it on, 0 off, and
        // checkNotificationEnabling sends 2 in the same category to query it.
        functionSet((byte)0x00, (byte)(enable?1:0));
    }

    public void enableSleepMode(boolean enable){
        // Category 2; checkSleepModeEnabling queries the same category, and a 0x94 reply for
        // category 2 is reported through onCheckSleepModeEnablingReceived.
        functionSet((byte)0x02, (byte)(enable?1:0));
    }

    public String getMacAddress(){
        // Returns the address given to the most recent connect call; before any connect the field
        // is null and this throws NullPointerException.
        return mBluetoothDeviceAddress.toString();
    }


    // set button hold feature
    private void setButtonHoldFeature(int type){
        // Category 1, the one checkSleepKeyEnabling queries; type is sent as a raw byte.
        functionSet((byte)0x01, (byte)type);
    }

    public void checkSleepModeEnabling(){
        // Value 2 asks for the current state instead of setting it; processCharacteristic handles
        // only category 2 answers.
        functionSet((byte)0x02, (byte)0x02);
    }

    public void checkSleepKeyEnabling(){
        functionSet((byte)0x01, (byte)0x02);
    }

    private void checkNotificationEnabling(){
        functionSet((byte)0x00, (byte)0x02);
    }

    private void functionSet(byte category, byte value){

        // Four bytes: 03 18 category value.
        writeCharacteristic(mCommandCharacteristic,new byte[]{(byte)0x03,(byte)0x18,category,value});
    }

    public void setSecondTimer(int minutes, String char0Char1){
        // Two spaces are appended so the label always has at least two bytes: "A" is sent as 'A'
        // and a space, anything past two bytes is dropped, and a null label throws.
        char0Char1 = char0Char1.concat("  ");
        byte chars[] = char0Char1.getBytes();

        // Minutes are split into hours and minutes, so 135 goes out as 2 and 15.
        byte buffer[] = new byte[]{(byte)0x05,(byte)0x19,(byte)(minutes/60),(byte)(minutes%60), chars[0], chars[1]};

        writeCharacteristic(mCommandCharacteristic,buffer);
    }


    public void softwareReset(){
        writeCharacteristic(mCommandCharacteristic,new byte[]{});
    }




    public boolean setCurrentData(int duration, int iSteps, double iDistance,int iCalories){

        // Steps, calories and elapsed minutes become three-byte arrays and distance is rounded to
        // whole units before validation; steps must be 0–50000 and distance and calories
        // non-negative, duration is not checked, and only the first two of its three bytes are
        // sent in bytes 11 and 12.
        byte stepbyte[] = Utilities.getByteArrayFromInteger(iSteps,3);
        byte caloriesbyte[] = Utilities.getByteArrayFromInteger(iCalories,3);
        byte minutebyte[] = Utilities.getByteArrayFromInteger(duration,3);
        int distance = (int)Math.round(iDistance);


        if(iSteps<0||iSteps>50000)
            return false;
        if(iDistance < 0)
            return false;
        if(iCalories < 0)
            return false;

        byte buffer[] = new byte[13];

        byte[] distbyte = Utilities.getByteArrayFromInteger(distance,3);

        // 12 is the count of bytes after byte 0 in this 13-byte command.
        buffer[0] = (byte)12;            //command
        buffer[1] = (byte)0x1D;

        buffer[2] = stepbyte[0];
        buffer[3] = stepbyte[1];
        buffer[4] = stepbyte[2];

        buffer[5] = caloriesbyte[0];
        buffer[6] = caloriesbyte[1];
        buffer[7] = caloriesbyte[2];
        buffer[8] = distbyte[0];
        buffer[9] = distbyte[1];
        buffer[10] = distbyte[2];
        buffer[11] = minutebyte[0];
        buffer[12] = minutebyte[1];

        writeCharacteristic(mCommandCharacteristic,buffer);

        return true;
    }

    public void requestSleepHistory(boolean isHistory){
        byte historyType;
        // The status is set first so the sync packets that follow reach the right parser, and an
        // empty buffer is started. The request is the same 06 command used for step history, with
        // 0x03 instead of 0x01 in byte 2 and the day type in byte 3; without a command
        // characteristic the status still changes but nothing is sent.
        historyBuffer = new ByteArrayOutputStream();
        if(!isHistory){
            historyType = (byte)Memory.DayType.CURRENT_DAY.value;
            IDT_status = IdtStatus.IDT_EVENT_REQUESTING_TODAY_SLEEP;

        }else{
            historyType = (byte)Memory.DayType.PAST_DAY.value;
            IDT_status =  IdtStatus.IDT_EVENT_REQUESTING_HISTORY_SLEEP;
        }


        if(mCommandCharacteristic!=null){

            writeCharacteristic(mCommandCharacteristic,new byte[]{(byte)0x03,(byte)0x06,(byte)0x03,historyType});
        }
    }

    /**
     * Index of the day being fetched: 0 for today, 1 to 7 for past days. The transfer code
     * increments it after each day, finished or failed, and the start and progress callbacks
     * report it.
     */
    private int requestStepHistoryPacket;
    public void requestStepHistory(int packets){

        // Drives the day-by-day step download, and cancelling the previous timeout first keeps a
        // single watchdog alive. Index 0 sends 06 01 with the current-day type, index 1 sends 06
        // 01 with the past-day type, and higher indexes fetch packet n with a 07 command sent 800
        // ms later on the scheduler thread. Each finished or failed day in processCharacteristic
        // calls this again with the next index, until an index above 7 ends the run.
        stepHistoryHandler.removeCallbacksAndMessages(null);

        // Index 8 and above: report the end of the run and return without arming a new watchdog.
        if(packets>7) {
            idtListener.on7daysStepDataCompleted();
            Log.d("","step history request end");
            return;
        }

        requestStepHistoryPacket = packets;
        historyBuffer = new ByteArrayOutputStream();

        byte historyType = (byte)Memory.DayType.PAST_DAY.value;

        if(requestStepHistoryPacket == 0){
            historyType = (byte)Memory.DayType.CURRENT_DAY.value;
            IDT_status = IdtStatus.IDT_EVENT_REQUESTING_TODAY_STEP;
        }else{
            IDT_status = IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP;
        }

        if(requestStepHistoryPacket>1){
            // The runnable reads the field when it fires, so a call that changes
            // requestStepHistoryPacket within the 800 ms changes which packet is requested; the
            // index goes out as two bytes after 03 07.
            scheduler.schedule(new Runnable() {
                public void run() {
                    byte[] arr = Utilities.getByteArrayFromInteger(requestStepHistoryPacket,2);
                    Log.d("","packetid:" + requestStepHistoryPacket + "daybyte:"+bytesToHex(arr));
                    byte buffer[] = new byte[]{(byte)0x03,(byte)0x07,arr[0],arr[1]};
                    writeCharacteristic(mCommandCharacteristic,buffer);
                }
            }, 800, TimeUnit.MILLISECONDS);
        }else{
            if(mCommandCharacteristic!=null){
                writeCharacteristic(mCommandCharacteristic,new byte[]{(byte)0x03,(byte)0x06,(byte)0x01,historyType});
            }
            idtListener.onStepHistoryRequested(requestStepHistoryPacket);

        }

        // give up on this packet if no data arrives in time and move on to the next one
        stepHistoryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs on the handler's Looper when no day completes within 10 s: it reports
                // IDT_ERROR_HISTORY_CORRUPTED, signals the end of the run when the index is 0 or 7
                // or more, then moves on to the next index.
                IdtManager.this.idtListener.onError(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP,IdtError.IDT_ERROR_HISTORY_CORRUPTED);
                Log.e("","data timeout");
                if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                    idtListener.on7daysStepDataCompleted();
                    stepHistoryHandler.removeCallbacksAndMessages(null);
                }
                requestStepHistoryPacket++;
                IdtManager.this.requestStepHistory(requestStepHistoryPacket);
            }
        },10000);

    }


    /**
     * One worker thread for all delayed tasks: the 800 ms packet requests and the timed scan stop
     * run here, not on the caller's thread, one after another.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);

    // called after data byte received
    public void onMemorySizeReceived(Memory.MemoryType memoryType , Memory.DayType dayType, int iMemAddr){
        // Called from the 0x86 reply. For the current day it stores the size minus 10 as today's
        // expected payload and switches the status to the today-step transfer, so the next sync
        // packets reach that parser; for a past day it only records the size. A reported size of
        // 1456 therefore expects 1446 payload bytes.
        Log.d("","get memory size");
        if(dayType.equals(Memory.DayType.CURRENT_DAY)) {
            todayStepPacketSize = iMemAddr - 10;
            IDT_status = IdtStatus.IDT_EVENT_TRANSFERING_TODAY_STEP;
        }else if(dayType.equals(Memory.DayType.PAST_DAY)) {
            historyStepPacketSize = iMemAddr - 10;
        }

        if(memoryType == Memory.MemoryType.STEP){
            idtListener.onStepHistoryStart(requestStepHistoryPacket);
            Log.d("","total memory size:"+iMemAddr);
            // Reports IDT_ERROR_STEP_HISTORY_READ when a non-zero reported size is smaller than
            // the current day index.
            if(iMemAddr > 0 && iMemAddr < requestStepHistoryPacket){
                idtListener.onError(getStatus(),IdtError.IDT_ERROR_STEP_HISTORY_READ);
            }
        }

        if(memoryType==Memory.MemoryType.SLEEP){
            idtListener.onSleepHistoryStart();
        }
    }

    public int getRequestStepHistoryPacket(){
        return requestStepHistoryPacket;
    }


    public void stopGet7daysStep( )
    {
        resetStepHistoryData();
        if(mCommandCharacteristic!=null) {
            writeCharacteristic(mCommandCharacteristic,new byte[]{});
        }
    }

    // subscribe Command char and sync char
    private void subscribeCommandPoint(){
        // First step of the handshake; onDescriptorWrite continues with subscribeSyncData once the
        // command descriptor write completes.
        setCharacteristicNotification(mCommandCharacteristic, true);

    }
    private void subscribeSyncData(){
        // Second step, started from onDescriptorWrite; its completion sets the status to ready.
        setCharacteristicNotification(mSyncCharacteristic, true);
    }






    public void startRealtimeStepCount( )
    {
        // 0x81 notifications on the command characteristic are reported through onGetRealtimeStep.
        if(mCommandCharacteristic!=null) {
            writeCharacteristic(mCommandCharacteristic,new byte[]{});
        }
    }


    public void stopRealtimeStepCount()
    {
        if(mCommandCharacteristic!=null) {

            writeCharacteristic(mCommandCharacteristic,new byte[]{});
        }
    }




    public static byte[] hexToBytes(String hex) {
        // Reads two hex digits per byte, so "0A1F" gives 0x0A and 0x1F; an odd-length string
        // throws StringIndexOutOfBoundsException at the last digit, and non-hex characters are not
        // rejected, since Character.digit returns -1 for them.
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i+1), 16));
        }
        return data;
    }

    // text of a length-prefixed packet, starting after the two header bytes
    private static String packetText(byte[] value){
        // Byte 0 counts the bytes after it, so the text spans indexes 2 through value[0]: the
        // bytes 5, 0x8D, '1', '.', '0', '2' give "1.02". The end is clamped to the decoded length,
        // and a length byte of 0x80 or more, negative in Java, yields an empty string.
        String text = new String(value);
        int end = Math.min(value[0] + 1, text.length());
        return end > 2 ? text.substring(2, end) : "";
    }

    // byte array to hex string
    public static String bytesToHex(byte[] bytes){

        // Uppercase digits, two per byte; masking with 0xFF stops negative bytes from
        // sign-extending, so the bytes 0x0A and 0xFF become "0AFF".
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void parseScanResult(int callbackType, android.bluetooth.le.ScanResult result){
        // Reads the advertisement at fixed offsets: bytes 17–18 as a hex marker and bytes 23–34 as
        // a 12-byte UTF-8 name, trailing zero bytes included. Arrays.copyOfRange pads short
        // records with zeros but throws for a record shorter than 23 bytes. On a marker match it
        // clears mScanning, leaving the platform scan running, and calls both onDeviceFound
        // overloads.
        String name = "";
        byte[] rec = result.getScanRecord().getBytes();
        BluetoothDevice device=result.getDevice();
        int rssi=result.getRssi();


        String ByteData  = bytesToHex(Arrays.copyOfRange( rec,17,19));
        byte[] device_name = Arrays.copyOfRange( rec,23,35);

        try {
            name = new String(device_name, "UTF-8");

        }catch (Exception e){

        }

        if(ByteData.equals("")){



            Log.d(TAG, "Dao Device:"+device.getName() );
            mScanning = false;

            idtListener.onDeviceFound(device,rssi);
            idtListener.onDeviceFound(device,rssi,name);

        }


    }

    // Device scan callback.
    private android.bluetooth.le.ScanCallback scanCallback;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startScan(long period) {
        // restart the scan if one is already running
        if(mScanning){
            stopScan();
        }

        // A new callback object is made on each start; on API 21 and later the scanner comes from
        // BluetoothAdapter.getDefaultAdapter rather than mBluetoothAdapter, and older versions use
        // the static adapter's startLeScan with mLeScanCallback.
        mScanning = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                scanCallback = new android.bluetooth.le.ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                        super.onScanResult(callbackType, result);
                        //parse device data here
                        instance.parseScanResult(callbackType,result);
                    }
                };
                // getBluetoothLeScanner returns null while Bluetooth is off, in which case only a
                // log line is written and mScanning stays true.
                BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.startScan(scanCallback);
                }else{
                    Log.e("","bluetooth not available");
                }

            }


        } else {
            //use old scan
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }


        // a non-positive period keeps scanning
        if(period<=0) return;
        //  Stops scanning after the given scan period.
        scheduler.schedule(new Runnable() {
            public void run() {
                // Runs on the scheduler thread after period milliseconds and stops whichever scan
                // is active then.
                stopScan();
            }
        }, period, TimeUnit.MILLISECONDS);


    }

    public void stopScan(){
        // With no stored callback, as after a previous stop, only a log line is written.
        mScanning = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
                if (scanner != null && scanCallback!=null) {
                    scanner.stopScan(scanCallback);
                    scanCallback=null;
                }else{
                    Log.e("","bluetooth not available");
                }

            }


        } else {
            //use old scan
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

    }

    /**
     * Pre-Lollipop scan path; decodes the advertisement exactly as parseScanResult does and, on a
     * match, clears mScanning and reports the device once per onDeviceFound overload.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {
                    byte[] rec = scanRecord;
                    String name="";

                    String ByteData = bytesToHex(Arrays.copyOfRange( rec,17,19));
                    byte[] device_name = Arrays.copyOfRange( rec,23,35);

                    try {
                        name = new String(device_name, "UTF-8");

                    }catch (Exception e){

                    }

                    if(ByteData.equals("")){


                        Log.d(TAG, "Dao Device:"+device.getName() );

                        mScanning = false;
                        idtListener.onDeviceFound(device,rssi);
                        idtListener.onDeviceFound(device,rssi,name);

                    }

                }
            };


    /**
     * Reacts to the adapter state broadcasts registered in checkBluetoothAvailability: switching
     * off reports a disconnect and drops the adapter and GATT references, switching on fetches the
     * adapter again and starts an open-ended scan, and the transitional states only log.
     */
    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ==  BluetoothAdapter.STATE_TURNING_OFF) {
                    Log.e("", "turning off");

                }else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ==  BluetoothAdapter.STATE_OFF) {
                    Log.e("", "disabled");
                    idtListener.onDisconnect();

                    // From here on, writes, subscriptions and connect report errors until the
                    // adapter is fetched again; the old GATT object is dropped without close().
                    mBluetoothAdapter = null;
                    mBluetoothGatt = null;
                }else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ==  BluetoothAdapter.STATE_TURNING_ON) {
                    Log.e("", "turning on");

                }else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ==  BluetoothAdapter.STATE_ON){

                    BluetoothManager mBtManager = (BluetoothManager) _context.getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = mBtManager.getAdapter();
                    // Period 0 means no timed stop, so scanning continues until stopScan, for
                    // example when a connection succeeds.
                    startScan(0);
                }
            }
        }
    };

    // GATT events of the connected device.
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                // Android delivers these callbacks on a binder thread, not the main thread, so
                // listener methods called from here run off the UI thread. The status argument is
                // not examined; only newState decides.
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {

                    // On connect: stop scanning and request service discovery, whose result
                    // arrives in onServicesDiscovered.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mConnectionState = STATE_CONNECTED;
                        // Attempts to discover services after successful connection.
                        idtListener.onConnected();
                        stopScan();
                        startServiceDiscovery();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mConnectionState = STATE_DISCONNECTED;
                        idtListener.onDisconnect();
                    }
                }

                @Override
                // New services discovered
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // On success, ScanForServices picks the characteristics and starts the
                    // subscription chain; a failure only logs, leaving the handshake unfinished.
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        idtListener.onIdtServiceDiscovered();

                        ScanForServices();
                    } else {
                        Log.w(TAG, "onServicesDiscovered received: " + status);
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt,BluetoothGattDescriptor descriptor,int status){
                    super.onDescriptorWrite(gatt, descriptor, status);

                    // Each completed descriptor write moves the handshake on: the command
                    // subscription triggers the sync subscription, and the sync subscription marks
                    // the manager ready, tells the listener and sends blankScreen. The write
                    // status is not checked, so a failed write still moves it on.
                    String uuid = descriptor.getCharacteristic().getUuid().toString();

                    if(uuid.equals(COMMAND_CHAR)){
                        idtListener.onCommandPointFeatureSubscribed();
                        subscribeSyncData();
                    }
                    if(uuid.equals(SYNC_DATA_CHAR)) {
                        idtListener.onSyncCharSubscribed();
                        IdtManager.this.IDT_status = IdtStatus.IDT_EVENT_READY;
                        idtListener.onHandShaked();
                        blankScreen();
                    }

                }
                @Override
                public void onDescriptorRead(BluetoothGatt gatt,BluetoothGattDescriptor descriptor,int status){
                    super.onDescriptorRead(gatt, descriptor, status);

                }
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status){
                    super.onCharacteristicWrite(gatt, characteristic, status);



                }




                @Override
                // Result of a characteristic read operation
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {


                    // Reads and notifications share one parser.
                    processCharacteristic (characteristic);

                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic){
                    processCharacteristic(characteristic);
                }



            };

    private void processCharacteristic(BluetoothGattCharacteristic characteristic){
        // Handles every value from the device: sync-channel packets are routed by IDT_status to
        // the sleep, past-step or today-step assembler, and command-channel packets are dispatched
        // on their second byte, all on the GATT callback thread.
        byte[] value; 

        if(characteristic.getUuid().toString().equals(SYNC_DATA_CHAR)){

            value = characteristic.getValue();

            // The first packet after requestSleepHistory(true) restarts the record list and packet
            // index; switching to the transferring status keeps later packets from resetting them.
            if (IDT_status.equals(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_SLEEP)
                    || IDT_status.equals(IdtStatus.IDT_EVENT_TRANSFERING_HISTORY_SLEEP)){

                if (IDT_status.equals(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_SLEEP)){
                    sleepPacketIndex = 1;
                    sleepRecord = new ArrayList<SleepHistory>();
                }
                setStatus(IdtStatus.IDT_EVENT_TRANSFERING_HISTORY_SLEEP);

                // A packet matching the start pattern begins a new sleep record: its first 10
                // bytes are dropped and the rest starts a fresh buffer. Other packets are
                // appended, and once the buffer matches the end pattern the record is decoded.
                if (bytesToHex(characteristic.getValue()).contains("")) {

                    byte[] dataRange = Arrays.copyOfRange( value,Math.min(10,value.length),value.length);

                    historyBuffer =new ByteArrayOutputStream( );
                    try {
                        historyBuffer.write(dataRange);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("","");
                } else {

                    byte[] dataRange = Arrays.copyOfRange( value,0,value.length);
                    try {
                        historyBuffer.write(dataRange);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if(bytesToHex(historyBuffer.toByteArray()).contains("")){

                        byte[] sleepData = historyBuffer.toByteArray();

                        // Record layout: start date and time from byte 0 with year offset 2000,
                        // fall-asleep minutes at 6, in-bed, total-sleep and awake durations as
                        // hour and minute pairs at 8, 10 and 12, preset wake-up hour and minute at
                        // 14, wake count at 16 and efficiency percent at 17. Decrementing month
                        // converts the 1-based value to Time's 0-based month.
                        Time date = Utilities.getTimeFromByteArray(sleepData, 0, 2000);
                        date.month--;
                        Time inBedTime = Utilities.getHourAndMinuteOnlyFromByteArray(sleepData, 8);
                        Time totalSleepTime = Utilities.getHourAndMinuteOnlyFromByteArray(sleepData, 10);
                        Time awakeTime = Utilities.getHourAndMinuteOnlyFromByteArray(sleepData, 12);
                        Time wakeupTime = new Time();
                        wakeupTime.set(date.toMillis(false));
                        Time wakeupTimeTmp = Utilities.getHourAndMinuteOnlyFromByteArray(sleepData, 14);
                        wakeupTime.hour=wakeupTimeTmp.hour;
                        wakeupTime.minute=wakeupTimeTmp.minute;
                        // wake-up time lies on the next day
                        if(!date.before(wakeupTime)) {
                            // Example: bed at 23:10 with wake-up 06:30 on the same date puts the
                            // wake-up first, so one day is added.
                            wakeupTime.set(wakeupTime.toMillis(false) + 24*60*60*1000);
                        }

                        SleepHistory sh = new SleepHistory();
                        sh.goBedTime = new Date(date.toMillis(false));
                        sh.fallAlsleepMinutes = Utilities.getMinutesFromByteArray(sleepData, 6);
                        sh.inBedMinutes = inBedTime.hour*60+inBedTime.minute;
                        sh.actualSleepMinutes = totalSleepTime.hour*60+totalSleepTime.minute;
                        sh.actualAwakeMinutes = awakeTime.hour*60+awakeTime.minute;
                        sh.presetWakeupTime = new Date(wakeupTime.toMillis(false));
                        sh.timesAwake = Utilities.getIntFromByteArray(sleepData, 16, 1);
                        sh.sleepEfficientPercent = Utilities.getIntFromByteArray(sleepData, 17, 1);

                        sleepRecord.add(sh);
                        StartSleepDataTime = Calendar.getInstance();


                        // Progress is index over count as a truncated percentage: packet 3 of 7
                        // reports 42.
                        idtListener.onSleepHistoryProgress((int)((double)((float)sleepPacketIndex/sleepPacketSize)*100.0));

                        // While the index is below the count, the next packet is requested 800 ms
                        // later with 07 and a two-byte index; with a count of 7, packet 7 ends the
                        // transfer, resets the status to ready and delivers all records.
                        if(sleepPacketIndex<=sleepPacketSize-1) {
                            sleepPacketIndex++;

                            scheduler.schedule(new Runnable() {
                                public void run() {

                                    byte[] arr = Utilities.getByteArrayFromInteger(sleepPacketIndex, 2);

                                    byte buffer[] = new byte[]{(byte) 0x03, (byte) 0x07, arr[0], arr[1]};
                                    writeCharacteristic(mCommandCharacteristic, buffer);
                                }
                            }, 800, TimeUnit.MILLISECONDS);

                        }else {
                            setStatus(IdtStatus.IDT_EVENT_READY);
                            idtListener.on7daysSleepDataReceived(sleepRecord);
                        }
                    }
                }
            }

            // Past-day step data; this is a separate if from the sleep branch, and the today-step
            // branch below is its else, so the status alone decides which parser runs.
            if (IDT_status.equals(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP)||
                    IDT_status.equals(IdtStatus.IDT_EVENT_TRANSFERING_HISTORY_STEP)) {

                Log.e("","history raw:"+bytesToHex(characteristic.getValue()));
                // A start packet resets the buffer with its first 10 bytes dropped and reports 0 %
                // progress.
                if (bytesToHex(characteristic.getValue()).contains("")) {



                    idtListener.onStepHistoryProgress(requestStepHistoryPacket, Memory.DayType.PAST_DAY, 0);
                    historyBuffer =new ByteArrayOutputStream( );

                    byte[] dataRange = Arrays.copyOfRange( value,Math.min(10,value.length),value.length);
                    try {
                        historyBuffer.write(dataRange);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Continuation packets count only after a start packet has filled the buffer;
                    // anything arriving earlier is discarded.
                    if(historyBuffer.size()>0) {
                        try {
                            historyBuffer.write(value);

                            // Progress against the usual 1446-byte day, using integer division:
                            // 723 bytes gives 50.
                            int percent = Math.round(historyBuffer.size() * 100 / 1446);
                            idtListener.onStepHistoryProgress(requestStepHistoryPacket, Memory.DayType.PAST_DAY, (percent));

                            // More than 1600 bytes is treated as corrupted, and the download moves
                            // on to the next index.
                            if(historyBuffer.size()>1600){
                                Log.e("","Payload size error");
                                idtListener.onError(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP,IdtError.IDT_ERROR_HISTORY_CORRUPTED);
                                Log.e("","data size mismatched");
                                if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                                    idtListener.on7daysStepDataCompleted();
                                    stepHistoryHandler.removeCallbacksAndMessages(null);
                                }
                                requestStepHistoryPacket++;
                                requestStepHistory(requestStepHistoryPacket);
                                return;
                            }
                        } catch (IOException e) {

                        }

                        if (bytesToHex(historyBuffer.toByteArray()).contains("")) {
                            // End of the day's data: the watchdog is cancelled before the buffer
                            // is checked and decoded.
                            stepHistoryHandler.removeCallbacksAndMessages(null);
                            if(historyBuffer.size() < 10){
                                idtListener.onError(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP,IdtError.IDT_ERROR_HISTORY_CORRUPTED);
                                Log.e("","data size too small: "+historyBuffer.size());
                                if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                                    idtListener.on7daysStepDataCompleted();
                                    stepHistoryHandler.removeCallbacksAndMessages(null);
                                }
                                requestStepHistoryPacket++;
                                requestStepHistory(requestStepHistoryPacket);
                                return;
                            }
                            // The last 4 bytes are not minute data and are cut off; the 6 leading
                            // bytes, which carry the start time, are skipped later.
                            byte[] stepData = Arrays.copyOfRange(historyBuffer.toByteArray(),0,historyBuffer.size()-4);

                            StepDataDate = Utilities.getTimeFromByteArray(stepData, 0, 2000);
                            int startHour = StepDataDate.hour;
                            int startMin =  StepDataDate.minute;
                            int startmon = StepDataDate.month;

                            if(startHour < 0 || startHour > 23 || startMin < 0 || startMin > 59){
                                idtListener.onError(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP,IdtError.IDT_ERROR_HISTORY_CORRUPTED);
                                Log.e("","record start time out of range: "+startHour+":"+startMin);
                                if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                                    idtListener.on7daysStepDataCompleted();
                                    stepHistoryHandler.removeCallbacksAndMessages(null);
                                }
                                requestStepHistoryPacket++;
                                requestStepHistory(requestStepHistoryPacket);
                                return;
                            }

                            Log.d("","record start time: "+ StepDataDate.year+"-"+startmon+"-"+ StepDataDate.monthDay+" "+startHour+":"+startMin);

                            HashMap<String, ArrayList<StepObject>> stepHistorys = new HashMap<String, ArrayList<StepObject>>();

                            ArrayList<StepObject> hourlySteps = new ArrayList<StepObject>();

                            // A full day from midnight is 1446 bytes: 6 header bytes plus one byte
                            // for each of the 1440 minutes. Anything longer is rejected after an
                            // empty map is delivered.
                            if(stepData.length > 1446){
                                idtListener.on7daysStepDataReceived(stepHistorys);
                                idtListener.onError(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP,IdtError.IDT_ERROR_HISTORY_CORRUPTED);
                                Log.e("","data size mismatched: actual:"+stepData.length + " normal:1446");
                                if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                                    idtListener.on7daysStepDataCompleted();
                                    stepHistoryHandler.removeCallbacksAndMessages(null);

                                }
                                requestStepHistoryPacket++;
                                requestStepHistory(requestStepHistoryPacket);
                                return;
                            }else if(stepData.length < 1446){
                                // pad the rest of the day with empty minutes
                                int patchUn = ((23 - startHour) * 60 + (60-startMin) +6) - stepData.length;
                                // patchUn is the length a record starting at startHour:startMin
                                // should have minus the actual length. From 00:00 the expected
                                // value is 23*60+60+6 = 1446; starting at 08:30 it is 15*60+30+6 =
                                // 936, so a 900-byte record gets 36 zero minutes appended. A
                                // negative result means more data than the rest of the day can
                                // hold, and the day is rejected.
                                if(patchUn < 0){
                                    idtListener.on7daysStepDataReceived(stepHistorys);
                                    idtListener.onError(IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP,IdtError.IDT_ERROR_HISTORY_CORRUPTED);
                                    Log.e("","data size larger than expected: "+ patchUn );

                                    if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                                        idtListener.on7daysStepDataCompleted();
                                        stepHistoryHandler.removeCallbacksAndMessages(null);
                                    }

                                    requestStepHistoryPacket++;
                                    requestStepHistory(requestStepHistoryPacket);
                                    return;
                                }else if(patchUn > 0) {


                                    byte[] nullbyte = new byte[patchUn];
                                    Arrays.fill(nullbyte, (byte) 0);

                                    byte[] beforeReceive = new byte[StepDataDate.minute];
                                    Arrays.fill(beforeReceive, (byte)0);

                                    byte[] NullBeforeReceivedDay = new byte[stepData.length+patchUn];

                                    System.arraycopy(stepData, 0, NullBeforeReceivedDay, 0, stepData.length);
                                    System.arraycopy(nullbyte, 0, NullBeforeReceivedDay, stepData.length, patchUn);
                                    stepData = NullBeforeReceivedDay.clone();
                                }
                            }
                            idtListener.onStepHistoryProgress(requestStepHistoryPacket, Memory.DayType.PAST_DAY, 100);

                            // Map key built from the decoded fields without zero padding; the
                            // month is used as decoded, without the decrement the sleep and time
                            // parsers apply.
                            String date = StepDataDate.year+"-"+StepDataDate.month+"-"+StepDataDate.monthDay;
                            // Drops the 6-byte header, leaving one unsigned step count per minute.
                            byte[] removedRecord = Arrays.copyOfRange(stepData,6,stepData.length);

                            // pad the minutes before the first record of the hour
                            byte[] beforeReceive = new byte[StepDataDate.minute];
                            Arrays.fill(beforeReceive, (byte)0);

                            // Zeros for the start minute are prepended so each 60-byte slice lines
                            // up with a clock hour; for a start at 08:30, 30 zeros put the first
                            // real minute at index 30.
                            byte[] NullBeforeReceivedDay = new byte[StepDataDate.minute+removedRecord.length];
                            System.arraycopy(beforeReceive, 0, NullBeforeReceivedDay, 0, StepDataDate.minute);
                            System.arraycopy(removedRecord, 0, NullBeforeReceivedDay, StepDataDate.minute, removedRecord.length);

                            // Empty hours before the start hour keep the list index equal to the
                            // hour of day.
                            for (int i = 0; i < startHour ; i++) {
                                hourlySteps.add(new StepObject());
                            }

                            // one StepObject per hour of per-minute step counts
                            for(int i = 0; i < NullBeforeReceivedDay.length; i += 60){
                                StepObject so= new StepObject();

                                int stepCount = 0;
                                int runtime = 0;
                                float distance = 0.0f;
                                float kCal = 0.0f;

                                // The final slice may run past the end of the array, and
                                // copyOfRange fills the missing minutes with zeros. Continuing the
                                // 08:30 example, 930 data bytes plus 30 zeros make 16 slices for
                                // hours 8 to 23, after 8 empty hours.
                                byte[] arr = Arrays.copyOfRange(NullBeforeReceivedDay,i,i+60);

                                for (int step : arr) {
                                    // Each byte is read unsigned; distance uses the profile's
                                    // gender code, 0 for male and 1 for female, and its height,
                                    // and calories come from that distance and the profile weight.
                                    stepCount += (step & 0xFF);
                                    runtime += Utilities.getActivityMinute(step & 0xFF);

                                    float runDist = Utilities.getDistanceFromSteps(step & 0xFF, (profile.isMale?0:1), profile.height);
                                    distance += runDist;

                                    kCal += Utilities.getCaloriesFromDistance(runDist, profile.weight);

                                }

                                so.steps = stepCount;
                                so.calories = kCal;
                                so.execisetime =runtime;
                                so.distance = distance;

                                hourlySteps.add(so);
                            }

                            // Each day is delivered as its own single-entry map before the next
                            // index is requested.
                            stepHistorys.put(date,hourlySteps);

                            idtListener.on7daysStepDataReceived(stepHistorys);
                            // Index 0 or 7 and above marks the last day of the run.
                            if(requestStepHistoryPacket ==0 || requestStepHistoryPacket >= 7) {
                                idtListener.on7daysStepDataCompleted();
                                stepHistoryHandler.removeCallbacksAndMessages(null);
                            }

                            requestStepHistoryPacket++;
                            requestStepHistory(requestStepHistoryPacket);
                        }
                    }
                }


            }else if (IDT_status.equals(IdtStatus.IDT_EVENT_TRANSFERING_TODAY_STEP)){
                // case for today's step count


                if (bytesToHex(characteristic.getValue()).contains("")) {
                    // Start packet of today's data: its first 16 bytes are dropped, and the
                    // countdown starts from the expected size less the payload kept. Example: with
                    // 600 expected, a 20-byte start packet keeps 4 bytes and leaves 596.
                    idtListener.onStepHistoryProgress(0, Memory.DayType.CURRENT_DAY, 0);
                    historyBuffer =new ByteArrayOutputStream( );
                    byte[] dataRange = Arrays.copyOfRange( value,Math.min(16,value.length),value.length);
                    try {
                        historyBuffer.write(dataRange);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    todayStepMinutesCount = 0;
                    todayStepRemainPacketSize = todayStepPacketSize;
                    todayStepRemainPacketSize-=dataRange.length;

                }else{
                    try {
                        historyBuffer.write(value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Continuation packets are appended whole and subtracted from the countdown.
                    todayStepRemainPacketSize-=value.length;

                    // Progress as received over expected in long arithmetic: 300 of 600 bytes
                    // reports 50.
                    idtListener.onStepHistoryProgress(0, Memory.DayType.CURRENT_DAY, Math.round(100*(todayStepPacketSize-todayStepRemainPacketSize)/todayStepPacketSize));

                    // Only an exact zero completes the day; overshooting logs an error and nothing
                    // is delivered.
                    if(todayStepRemainPacketSize == 0) {
                        int fullHours = 0;
                        int remainMinute = 0;
                        // The buffer holds one byte per minute up to now, so its length gives
                        // whole hours and leftover minutes, counted back from the current hour.
                        // Example: 150 bytes during hour 14 give 2 full hours and 30 minutes
                        // starting at hour 12, and the loop produces entries for hours 12, 13 and
                        // 14; when the leftover is 0 the last pass covers an empty slice.
                        fullHours = (int)Math.floor(historyBuffer.size()/60);

                        remainMinute = historyBuffer.size()%60;
                        ArrayList<StepHistory> stepObjects = new ArrayList<StepHistory>();
                        Date today = new Date();
                        Calendar cal = GregorianCalendar.getInstance();
                        cal.setTime(today);
                        int startHour = cal.get(Calendar.HOUR_OF_DAY) - fullHours;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        String date = sdf.format(today);

                        byte[] stepData = historyBuffer.toByteArray();

                        for (int hour = 0; hour <= fullHours; hour++) {

                            int stepCount = 0;
                            int runtime = 0;
                            float distance = 0.0f;
                            float kCal = 0.0f;
                            byte[] arr;
                            if (hour < fullHours) {
                                arr = Arrays.copyOfRange(stepData, hour * 60,(hour + 1) * 60);
                                for (int i = 0; i<60 ;i++) {
                                    stepCount += (arr[i] & 0xFF);

                                    float runDist = Utilities.getDistanceFromSteps(arr[i] & 0xFF, (profile.isMale?0:1), profile.height);
                                    distance += runDist;

                                    kCal += Utilities.getCaloriesFromDistance(runDist, profile.weight);
                                    // Here a minute counts as exercise when it holds more than 110
                                    // steps, unlike the past-day path, which uses
                                    // Utilities.getActivityMinute.
                                    if((arr[i] & 0xFF) > 110) runtime ++;
                                }
                            } else {
                                arr = Arrays.copyOfRange(stepData, fullHours * 60, (fullHours * 60) + remainMinute);
                                for (int steps: arr) {
                                    stepCount += (steps & 0xFF);

                                    float runDist = Utilities.getDistanceFromSteps(steps & 0xFF, (profile.isMale?0:1), profile.height);
                                    distance += runDist;

                                    kCal += Utilities.getCaloriesFromDistance(runDist, profile.weight);
                                    if((steps & 0xFF) > 110) runtime ++;
                                }
                            }

                            StepHistory so = new StepHistory();

                            String timestamp = String.format("", date, (hour + startHour));

                            SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                so.timestamp = timestampFormat.parse(timestamp);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            so.step = stepCount;
                            so.runtime =runtime;
                            so.distance = distance;
                            // add an hourly share of the basal metabolic rate
                            double BMR = Utilities.getBMR(profile.age,(profile.isMale?0:1), profile.weight,profile.height);
                            Log.e("","calories basic:"+kCal+""+BMR/24);


                            // Both parts are truncated separately: 35.7 kcal of activity with a
                            // BMR of 1440 gives 35 + 60 = 95.
                            so.calories =
                                    (long)kCal + (long)(BMR/24);

                            stepObjects.add(so);

                        }

                        idtListener.onTodayStepReceived(stepObjects);
                    }else if(todayStepRemainPacketSize < 0) {
                        Log.e(TAG, "today step count data error");
                    }

                }


            }

        }

        // Command-channel replies: byte 1 is the reply code, byte 2 onward its data.
        if(characteristic.getUuid().toString().equals(IdtManager.COMMAND_CHAR)){
            value = characteristic.getValue();
            // Widening the byte makes reply codes of 0x80 and above negative, which is why each
            // case label is written as a (byte) cast.
            if (value == null || value.length < 2) return;
            // capture data received from command receiver

            switch ((int)value[1]) {

                // reply to a set command
                case (byte)0x80:

                    // Acknowledgement of a set command: byte 2 names the acknowledged command,
                    // using the same codes the setters put in byte 1 of their requests.
                    if (value.length < 3) break;
                    switch ((int) value[2]) {
                        case 0x02:
                            idtListener.onSetTime(true);
                            break;

                        case 0x03:
                            idtListener.onSetProfile(true);
                            break;

                        case 0x05:
                            idtListener.onSetGoal(true);
                            break;

                        case 0x06:
                            idtListener.on7daysStepDataStop();
                            break;

                        case 0x07:

                            // For 0x07, byte 3 equal to 0 calls onStepHistoryRequested and 1
                            // delivers an empty day; other values are ignored.
                            if(value.length > 3 && value[3] == (byte)0x00){
                                idtListener.onStepHistoryRequested(requestStepHistoryPacket);
                            }else if(value.length > 3 && value[3] == (byte)0x01){
                                idtListener.on7daysStepDataReceived(new HashMap<String, ArrayList<StepObject>>());
                            }
                            break;

                        case 0x0F:
                            // The second argument is true only when byte 3 equals 1.
                            idtListener.onSetAlarm(true,value.length > 3 && (int)value[3]==1);
                            break;
                    }
                    break;

                // realtime step report
                case (byte)0x81: {
                    // Realtime totals: steps in bytes 2–4, calories in 5–7, distance in 8–9 as
                    // tenths (125 becomes 12.5) and run time in 11–12.
                    StepHistory stepReport = new StepHistory();
                    stepReport.timestamp = new Date();
                    stepReport.runtime = Utilities.getIntFromByteArray(value, 11, 2);
                    stepReport.step = Utilities.getIntFromByteArray(value, 2, 3);
                    stepReport.distance = (float)(Utilities.getIntFromByteArray(value, 8, 2)/10.0);
                    stepReport.calories = Utilities.getIntFromByteArray(value, 5, 3);

                    int stepsState = Utilities.getIntFromByteArray(value, 13, 1);

                    idtListener.onGetRealtimeStep(stepReport);
                    break;
                }

                case (byte)0x82: {
                    // Date and time from byte 2 with year offset 2000; the decrement turns the
                    // 1-based month into Time's 0-based month.
                    Time date = Utilities.getTimeFromByteArray(value, 2, 2000);
                    date.month--;
                    idtListener.onGetTime(date);
                    break;
                }

                case (byte)0x83: {
                    // Same layout setUserProfile writes: bit flags in byte 2, where bit 0 set
                    // means female and bit 5 is inverted back into headerSwitch, birth date from
                    // byte 3 with year offset 1900, step length in byte 6, sensitivity in 7 and
                    // activity level in 8.
                    boolean isFemale     = Utilities.getBitFromInt(Utilities.getIntFromByteArray(value, 2, 1),0);
                    boolean unitChoice   = Utilities.getBitFromInt(Utilities.getIntFromByteArray(value, 2, 1),1);
                    boolean hourMode     = Utilities.getBitFromInt(Utilities.getIntFromByteArray(value, 2, 1),2);
                    boolean display      = Utilities.getBitFromInt(Utilities.getIntFromByteArray(value, 2, 1),3);
                    boolean vibrationSet = Utilities.getBitFromInt(Utilities.getIntFromByteArray(value, 2, 1),4);
                    boolean headerSwitch = !Utilities.getBitFromInt(Utilities.getIntFromByteArray(value, 2, 1),5);

                    int sensitivity = Utilities.getIntFromByteArray(value, 7, 1);
                    int stepLength = Utilities.getIntFromByteArray(value, 6, 1);
                    int activityLevel = Utilities.getIntFromByteArray(value, 8, 1);

                    Time birthdate = Utilities.getTimeFromByteArrayNoHour(value, 3, 1900);


                    idtListener.onGetProfile(isFemale,birthdate,stepLength,sensitivity,activityLevel,unitChoice?1:0,hourMode?1:0,display?1:0,vibrationSet?1:0,headerSwitch);
                    break;
                }

                case (byte)0x84: {
                    Time time1 = Utilities.getHourAndMinuteOnlyFromByteArray(value, 2);
                    Time time2 = Utilities.getHourAndMinuteOnlyFromByteArray(value, 4);

                    int flags = Utilities.getIntFromByteArray(value, 6, 1);
                    boolean isAlarmEnable     = Utilities.getBitFromInt(flags,0);
                    boolean isSoundEuable     = Utilities.getBitFromInt(flags,1);

                    idtListener.onSetAlarm(true,true);
                    break;
                }

                case (byte)0x85: {
                    // Mirrors setGoal's layout; bytes 7–9, where setGoal writes DistanceGoal, are
                    // passed as the fourth argument.
                    int workoutGoal = Utilities.getIntFromByteArray(value, 2, 1);
                    int stepGoal = Utilities.getIntFromByteArray(value, 3, 3);
                    double mileageGoal = Utilities.getIntFromByteArray(value, 6, 1);
                    int calGoal = Utilities.getIntFromByteArray(value, 7, 3);

                    idtListener.onGetGoal(workoutGoal,stepGoal,mileageGoal,calGoal);
                    break;
                }

                // memory size of the requested history
                case (byte)0x86: {
                    // Memory-size reply: memory type in byte 2, day type in byte 3, size in bytes
                    // 4–5. onMemorySizeReceived runs first, so status and expected sizes are
                    // updated even for a size of 0, which for step or sleep memory then delivers
                    // an empty result and returns.
                    if (value.length < 4) break;
                    Memory.MemoryType memorytype = Memory.getMemoryTypeFromByte(value[2]);
                    Memory.DayType dayType =  Memory.getDayTypeFromByte(value[3]);

                    int memorySize = Utilities.getIntFromByteArray(value, 4, 2);


                    onMemorySizeReceived(memorytype,dayType, memorySize);

                    if(memorySize==0){
                        if(memorytype == Memory.MemoryType.SLEEP) {
                            idtListener.on7daysSleepDataReceived(new ArrayList<SleepHistory>());
                            return;
                        }
                        if(memorytype == Memory.MemoryType.STEP) {
                            idtListener.on7daysStepDataReceived(new HashMap<String, ArrayList<StepObject>>());
                            return;
                        }
                        IDT_status = IdtStatus.IDT_STATUS_READY;
                    }

                    // For sleep, bytes 8–9 give the packet count at which the sleep parser stops
                    // asking for more.
                    if(memorytype == Memory.MemoryType.SLEEP)
                        this.sleepPacketSize = Utilities.getIntFromByteArray(value, 8, 2);

                    if(memorySize==0){
                        if(memorytype == Memory.MemoryType.STEP) {
                            idtListener.on7daysStepDataReceived(new HashMap<String, ArrayList<StepObject>>());
                            return;
                        }
                        if(memorytype == Memory.MemoryType.SLEEP) {
                            idtListener.on7daysSleepDataReceived(new ArrayList<SleepHistory>());
                            return;
                        }
                        IDT_status = IdtStatus.IDT_STATUS_READY;
                    }
                    break;
                }

                // Battery level feature
                case (byte)0x88: {
                    // The battery level is the single byte 2.
                    int batteryLevel = Utilities.getIntFromByteArray(value, 2, 1);
                    idtListener.onGetBatteryLevel(batteryLevel);
                    break;
                }

                case (byte)0x8D: {
                    // Text from packetText, trimmed of surrounding whitespace; the serial number
                    // below is passed on untrimmed.
                    String versionString = packetText(value);
                    idtListener.onGetFirmwareVersion(versionString.trim());
                    break;
                }

                case (byte)0x93: {
                    String serialString = packetText(value);
                    idtListener.onGetSerialNumber(serialString);
                    break;
                }

                case (byte)0x94:
                    // Only function-set category 2 is reported, and any non-zero byte 3 counts as
                    // enabled.
                    if(value.length > 3 && value[2] == 0x02){
                        if(value[3] == (byte)0x00)
                            idtListener.onCheckSleepModeEnablingReceived(false);
                        else
                            idtListener.onCheckSleepModeEnablingReceived(true);


                    }
                    break;

                // alarm list, three bytes per alarm
                case (byte)0x95: {
                    // Three bytes per alarm after the two header bytes: a 17-byte reply holds 5
                    // alarms and leftover bytes are ignored. The flag byte is read signed, so
                    // values of 0x80 and above arrive negative.
                    int alarmNum = (value.length-2)/3;
                    ArrayList<Alarm> allAlarm = new ArrayList<>();
                    for(int idx =0;idx < alarmNum;idx++){
                        int hr = Utilities.getIntFromByteArray(value, 2+idx*3, 1);
                        int mins = Utilities.getIntFromByteArray(value, 3+idx*3, 1);
                        int flags = value[4+idx*3];


                        allAlarm.add(new Alarm(hr,mins,flags));
                    }
                    idtListener.onGetAlarm(allAlarm);
                    break;
                }

                case (byte)0x97: {
                    // Four-byte integer starting at byte 2.
                    int result = Utilities.getIntFromByteArray(value, 2, 4);
                    idtListener.onGetFactoryUUID(result);
                    break;
                }

                default:
                    break;
            }

        }
    }

    public void addEventListener(IdtEventListener listener){

        // Only one listener is kept; a second call replaces the first.
        idtListener = listener;
    }

    public void startServiceDiscovery(){
        // Needs an open GATT object; onConnectionStateChange calls it after connecting.
        mBluetoothGatt.discoverServices();
    }


    public boolean connect(final String address) {
        // A null adapter, as after Bluetooth is switched off, or a null address reports
        // IDT_ERROR_BLUETOOTH_NOT_SUPPORT.
        if (mBluetoothAdapter == null || address == null) {
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_SUPPORT);
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            // Reconnects through the existing GATT object for the same address; false means the
            // stack refused the request, and the status field is left unchanged on this path.
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                idtListener.onConnecting();
                return true;
            } else {
                return false;
            }
        }

            // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
            // colon-separated hardware address.
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);
                return false;
            }
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.

            if (mBluetoothGatt != null) close();
            // Any previous GATT object is closed first so at most one is held; the outcome arrives
            // later in onConnectionStateChange, so returning true only means the attempt started.
            mBluetoothGatt = device.connectGatt(_context, false, mGattCallback);
            idtListener.onConnecting();
            mBluetoothDeviceAddress = address;

            mConnectionState = STATE_CONNECTING;
            setStatus(IdtStatus.IDT_STATUS_CONNECTING);

        return true;
    }


    public void disconnect() {
        // Completion is reported by onConnectionStateChange; the GATT object is kept, so connect
        // with the same address can reuse it.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);
            return;
        }
        setStatus(IdtStatus.IDT_STATUS_DISCONNECTING);
        mBluetoothGatt.disconnect();
    }


    public void close() {
        // Releases the GATT client; afterwards writes report IDT_ERROR_BLUETOOTH_NOT_INIT and
        // connect opens a fresh connection.
        if (mBluetoothGatt == null) {
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);

            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic,byte[] clientConfig){

        // Shared sender for every command: with no adapter, GATT object or characteristic the
        // listener gets IDT_ERROR_BLUETOOTH_NOT_INIT and nothing is written; otherwise the value
        // is stored on the characteristic and a write is queued, whose completion arrives in
        // onCharacteristicWrite.
        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null) {
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);

            return;
        }

        characteristic.setValue(clientConfig);
        mBluetoothGatt.writeCharacteristic(characteristic);


    }

    // Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
    // asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
    // callback.
    // @param characteristic The characteristic to read from.
    //
    private void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);

            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    // Enables or disables notification on a give characteristic.
    // characteristic     * Characteristic to act on.
    // enable             *
    //
    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                               boolean enabled) {
        // Only the command and sync characteristics are subscribed; others return silently.
        // Notifications are enabled locally and then on the device by writing
        // ENABLE_NOTIFICATION_VALUE to the client configuration descriptor, whose completion in
        // onDescriptorWrite drives the handshake, so a missing descriptor reports
        // IDT_ERROR_HANDSHAKE and the chain stops there.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);

            return;
        }

        if(characteristic == null){
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_DATA_SUBSCRIPTION_NOT_READY);
            return;
        }

        if(!IdtManager.SYNC_DATA_CHAR.equals(characteristic.getUuid().toString()) &&
                !IdtManager.COMMAND_CHAR.equals(characteristic.getUuid().toString())){
            return;
        }

        if (mBluetoothGatt != null) {

            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString(IdtManager.CLIENT_CHARACTERISTIC_CONFIG));
            if(descriptor == null){
                idtListener.onError(getStatus(),IdtError.IDT_ERROR_HANDSHAKE);
            }else{
                descriptor.setValue(
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }

        }else{
            idtListener.onError(getStatus(),IdtError.IDT_ERROR_BLUETOOTH_NOT_INIT);
        }

    }

    // Retrieves a list of supported GATT services on the connected device. This should be
    // invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
    // return A {@code List} of supported services.
    //
    private List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }



    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ACTION_DATA_AVAILABLE);
        return intentFilter;
    }


    /**
     * Query selector placed in byte 2 of requestInformation's 02 00 command; the public
     * requestInformation can send any of these constants, including ones that have no getter here.
     */
    public enum InformationType {
        CURRENT_DATETIME(2),
        USER_PROFILE(3),
        SLEEP_SETTING(4),
        TARGET_GOAL(5),
        BATTERY_LEVEL(6),
        SERIAL_NUMBER(7),
        VERSION(8),
        SHAKE_DISPLAY(9),
        DISPLAY_ORDER(10),
        INACTIVE_REMINDER(11),
        ALARM_TIME(12);

        public int value;

        InformationType(int value) {
            this.value = value;
        }

    }

}
