package com.velvidex.tyj.stub.device;

import static com.ralbero.mitacsdk.QuanotraManager.*;

import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the HeHa Qi wristband: the band's side of the protocol QuanotraManager speaks (one
 * service, a command point answered by notifications, and the sleep history, 7-day step, EKG and
 * realtime step channels). Its state is what the app set and what the wearer did: walk() counts
 * steps into the current hour, sleep() records a night, and every answer is made from that state.
 */
public class QiBand extends BlePeripheral {

    private int steps, calories, metres, activeMinutes;
    private int battery = 80;
    private boolean charging;
    private long clockOffsetMs;
    private int zoneQuarters = TimeZone.getDefault().getRawOffset() / (15 * 60 * 1000);
    private boolean is24Hour = true, daylightSaving;
    private boolean male = true;
    private int age = 30, height = 170, weightTenths = 650;
    private int goalSteps = 8000, goalKcal = 300, goalKm = 5, goalMinutes = 30;
    private final int[] alarms = new int[13];
    private int distanceUnit;
    private boolean stepMeasureMode, sleepMode, otaMode;
    private boolean realtime;
    private int heartRate = 72;
    private int firmwareBytes;
    private final String serial;
    /** One entry per hour with steps: {y, M, d, H, steps, kcal, metres, active minutes}. */
    private final List<int[]> hours = new ArrayList<>();
    /** One entry per night, in the history record layout. */
    private final List<byte[]> nights = new ArrayList<>();

    public QiBand(String name, String address) {
        super(name, address);
        serial = "QI" + address.replace(":", "");
        BluetoothGattService service = addService(SERVICE_UUID);
        addCharacteristic(service, COMMAND_CHAR, true);
        addCharacteristic(service, HISTORY_CHAR, false);
        addCharacteristic(service, STEP_7DAYS_CHAR, false);
        addCharacteristic(service, EKG_CHAR, false);
        addCharacteristic(service, REALTIME_STEP_CHAR, false);
    }

    // ------------------------------------------------------------ what the wearer does

    /** The wearer walks: 0.7 m and 0.04 kcal a step; a minute of more than 110 steps is active. */
    public synchronized void walk(int count) {
        steps += count;
        metres += count * 7 / 10;
        calories = steps / 25;
        activeMinutes += count > 110 ? 1 : 0;
        Calendar now = bandTime();
        int[] hour = null;
        for (int[] h : hours) {
            if (h[0] == now.get(Calendar.YEAR) && h[1] == now.get(Calendar.MONTH) + 1
                    && h[2] == now.get(Calendar.DAY_OF_MONTH) && h[3] == now.get(Calendar.HOUR_OF_DAY)) {
                hour = h;
            }
        }
        if (hour == null) {
            hour = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), 0, 0, 0, 0};
            hours.add(hour);
        }
        hour[4] += count;
        hour[5] += count / 25;
        hour[6] += count * 7 / 10;
        hour[7] += count > 110 ? 1 : 0;
        if (realtime) {
            sendRealtime();
        }
    }

    public synchronized int getSteps() {
        return steps;
    }

    public synchronized void setBattery(int percent, boolean charging) {
        this.battery = percent;
        this.charging = charging;
    }

    public synchronized void setHeartRate(int bpm) {
        this.heartRate = bpm;
    }

    /** Records a night: bed time, minutes to fall asleep, asleep and awake, times awake. */
    public synchronized void sleep(Calendar bed, int fallAsleep, int asleep, int awake, int timesAwake) {
        int inBed = fallAsleep + asleep + awake;
        int efficiency = inBed == 0 ? 0 : asleep * 100 / inBed;
        nights.add(new byte[]{STREAM_RECORD, (byte) (bed.get(Calendar.YEAR) - 2000), (byte) (bed.get(Calendar.MONTH) + 1),
                (byte) bed.get(Calendar.DAY_OF_MONTH), (byte) bed.get(Calendar.HOUR_OF_DAY), (byte) bed.get(Calendar.MINUTE),
                (byte) bed.get(Calendar.SECOND), (byte) (fallAsleep / 60), (byte) (fallAsleep % 60),
                (byte) (inBed / 60), (byte) (inBed % 60), (byte) (asleep / 60), (byte) (asleep % 60),
                (byte) (awake / 60), (byte) (awake % 60), (byte) alarms[5], (byte) alarms[6],
                (byte) timesAwake, (byte) efficiency});
    }

    /** The time the band's clock shows, in the zone the app set. */
    public synchronized Calendar bandTime() {
        Calendar cal = Calendar.getInstance(zone());
        cal.setTimeInMillis(System.currentTimeMillis() + clockOffsetMs);
        return cal;
    }

    private TimeZone zone() {
        int minutes = zoneQuarters * 15;
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60));
    }

    // ------------------------------------------------------------ protocol

    @Override
    public synchronized void written(UUID characteristic, byte[] v) {
        if (!COMMAND_CHAR.equals(characteristic) || v == null || v.length == 0) {
            return;
        }
        int op = v[0] & 0xFF;
        try {
            handle(op, v);
        } catch (ArrayIndexOutOfBoundsException e) {
            reply(ERROR_FRAME, op, ERR_DATA_FORMAT);
        }
    }

    private void handle(int op, byte[] v) {
        switch (op) {
            case CMD_GET_TIME: {
                Calendar t = bandTime();
                reply(op | REPLY_FLAG, t.get(Calendar.YEAR) - 2000, t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH),
                        t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), t.get(Calendar.SECOND), zoneQuarters,
                        daylightSaving ? 1 : 0);
                break;
            }
            case CMD_SET_TIME: {
                int month = v[2], day = v[3], hour = v[4], minute = v[5], second = v[6];
                boolean dateOk = month >= 1 && month <= 12 && day >= 1 && day <= 31;
                boolean timeOk = hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && second >= 0 && second < 60;
                if (dateOk && timeOk) {
                    zoneQuarters = v[7];
                    is24Hour = v[8] != 0;
                    daylightSaving = v[9] != 0;
                    Calendar set = Calendar.getInstance(zone());
                    set.clear();
                    set.set(2000 + (v[1] & 0xFF), month - 1, day, hour, minute, second);
                    clockOffsetMs = set.getTimeInMillis() - System.currentTimeMillis();
                }
                reply(op | REPLY_FLAG, dateOk ? 1 : 0, timeOk ? 1 : 0);
                break;
            }
            case CMD_GET_PROFILE:
                reply(op | REPLY_FLAG, male ? 1 : 0, age, height, weightTenths >> 8, weightTenths);
                break;
            case CMD_SET_PROFILE:
                male = v[1] != 0;
                age = v[2] & 0xFF;
                height = v[3] & 0xFF;
                weightTenths = ((v[4] & 0xFF) << 8) | (v[5] & 0xFF);
                reply(op | REPLY_FLAG, 1);
                break;
            case CMD_GET_GOAL:
                reply(op | REPLY_FLAG, goalSteps >> 16, goalSteps >> 8, goalSteps, goalKcal >> 8, goalKcal, goalKm,
                        goalMinutes >> 8, goalMinutes);
                break;
            case CMD_SET_GOAL:
                goalSteps = ((v[1] & 0xFF) << 16) | ((v[2] & 0xFF) << 8) | (v[3] & 0xFF);
                goalKcal = ((v[4] & 0xFF) << 8) | (v[5] & 0xFF);
                goalKm = v[6] & 0xFF;
                goalMinutes = ((v[7] & 0xFF) << 8) | (v[8] & 0xFF);
                reply(op | REPLY_FLAG, 1);
                break;
            case CMD_GET_ALARM: {
                boolean withNap = v[1] != 0;
                int[] out = alarms.clone();
                if (!withNap) {
                    out[1] = 0;
                    out[7] = 0;
                }
                reply(op | REPLY_FLAG, out);
                break;
            }
            case CMD_SET_ALARM: {
                for (int i = 0; i < 13; i++) {
                    alarms[i] = v[i + 1];
                }
                reply(op | REPLY_FLAG, 1, 1);
                break;
            }
            case CMD_GET_BATTERY:
                reply(op | REPLY_FLAG, charging ? 1 : 0, battery);
                break;
            case CMD_GET_SERIAL:
                replyText(op, serial);
                break;
            case CMD_GET_FIRMWARE:
                replyText(op, "1.0." + (firmwareBytes > 0 ? 1 : 0));
                break;
            case CMD_GET_MAC: {
                String[] parts = getAddress().split(":");
                int[] mac = new int[6];
                for (int i = 0; i < 6; i++) {
                    mac[i] = Integer.parseInt(parts[i], 16);
                }
                reply(op | REPLY_FLAG, mac);
                break;
            }
            case CMD_GET_FACTORY_UUID: {
                UUID id = UUID.nameUUIDFromBytes(serial.getBytes(StandardCharsets.UTF_8));
                int[] out = new int[16];
                for (int i = 0; i < 8; i++) {
                    out[i] = (int) (id.getMostSignificantBits() >>> (56 - 8 * i));
                    out[8 + i] = (int) (id.getLeastSignificantBits() >>> (56 - 8 * i));
                }
                reply(op | REPLY_FLAG, out);
                break;
            }
            case CMD_GET_DISTANCE_UNIT:
                reply(op | REPLY_FLAG, distanceUnit);
                break;
            case CMD_SET_DISTANCE_UNIT:
                if (v[1] < 0 || v[1] > 1) {
                    reply(ERROR_FRAME, op, ERR_DATA_FORMAT);
                    break;
                }
                distanceUnit = v[1];
                reply(op | REPLY_FLAG);
                break;
            case CMD_GET_STEP_MEASURE_MODE:
                reply(op | REPLY_FLAG, stepMeasureMode ? 1 : 0);
                break;
            case CMD_SET_STEP_MEASURE_MODE:
                stepMeasureMode = v[1] != 0;
                reply(op | REPLY_FLAG, 1);
                break;
            case CMD_GET_SLEEP_MODE:
                reply(op | REPLY_FLAG, sleepMode ? 1 : 0);
                break;
            case CMD_ERASE_FLASH:
                hours.clear();
                nights.clear();
                reply(op | REPLY_FLAG, 1);
                break;
            case CMD_GET_OTA_MODE:
                reply(op | REPLY_FLAG, otaMode ? 1 : 0);
                break;
            case CMD_SWITCH_OTA:
                otaMode = true;
                firmwareBytes = 0;
                reply(op | REPLY_FLAG, 1);
                break;
            case CMD_OTA_DATA:
                if (!otaMode) {
                    reply(ERROR_FRAME, op, ERR_DATA_FORMAT);
                    break;
                }
                firmwareBytes += v.length - 3;
                reply(op | REPLY_FLAG, v[1], v[2]);
                break;
            case CMD_OTA_END:
                otaMode = false;
                reply(op | REPLY_FLAG, 1);
                break;
            case CMD_START_REALTIME:
                realtime = true;
                reply(op | REPLY_FLAG);
                sendRealtime();
                break;
            case CMD_STOP_REALTIME:
                realtime = false;
                reply(op | REPLY_FLAG);
                break;
            case CMD_START_7DAYS:
                reply(op | REPLY_FLAG);
                sendStepHistory();
                break;
            case CMD_STOP_7DAYS:
                reply(op | REPLY_FLAG);
                break;
            case CMD_START_SLEEP:
                reply(op | REPLY_FLAG);
                send(HISTORY_CHAR, new byte[]{STREAM_START});
                for (byte[] night : nights) {
                    send(HISTORY_CHAR, night);
                }
                send(HISTORY_CHAR, new byte[]{STREAM_END});
                break;
            case CMD_STOP_SLEEP:
                reply(op | REPLY_FLAG);
                break;
            case CMD_START_CPC:
            case CMD_START_HRV:
                measure(op == CMD_START_CPC, op == CMD_START_CPC ? v[2] : 0);
                break;
            case CMD_STOP_EKG:
                reply(op | REPLY_FLAG);
                break;
            default:
                reply(ERROR_FRAME, op, ERR_DATA_FORMAT);
                break;
        }
    }

    /** The realtime report: steps (3 bytes), kcal (2), metres (2), active minutes (2). */
    private void sendRealtime() {
        send(REALTIME_STEP_CHAR, bytes(steps >> 16, steps >> 8, steps, calories >> 8, calories, metres >> 8, metres,
                activeMinutes >> 8, activeMinutes));
    }

    /** The hours with steps of the last seven days, oldest first. */
    private void sendStepHistory() {
        Calendar weekAgo = bandTime();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        send(STEP_7DAYS_CHAR, new byte[]{STREAM_START});
        for (int[] h : hours) {
            Calendar at = Calendar.getInstance(zone());
            at.clear();
            at.set(h[0], h[1] - 1, h[2], h[3], 0, 0);
            if (at.after(weekAgo)) {
                send(STEP_7DAYS_CHAR, bytes(STREAM_RECORD, h[0] - 2000, h[1], h[2], h[3], h[4] >> 8, h[4], h[5] >> 8, h[5],
                        h[6] >> 8, h[6], h[7]));
            }
        }
        send(STEP_7DAYS_CHAR, new byte[]{STREAM_END});
    }

    /**
     * A measurement needs a pulse: without one (heart rate 0) the band reports a device failure.
     * Otherwise three raw packets of a beat-shaped trace follow, then the result.
     */
    private void measure(boolean cpc, int trainingType) {
        if (heartRate <= 0) {
            reply(ERROR_FRAME, cpc ? CMD_START_CPC : CMD_START_HRV, ERR_EKG_DEVICE);
            return;
        }
        reply((cpc ? CMD_START_CPC : CMD_START_HRV) | REPLY_FLAG);
        int samplesPerBeat = Math.max(1, 60 * 50 / heartRate);
        for (int packet = 0; packet < 3; packet++) {
            int[] raw = new int[2 + 16];
            raw[0] = cpc ? EKG_CPC_RAW : EKG_HRV_RAW;
            raw[1] = heartRate;
            for (int i = 0; i < 8; i++) {
                int n = packet * 8 + i;
                int sample = n % samplesPerBeat == 0 ? 800 : (int) (60 * Math.sin(n * 2 * Math.PI / samplesPerBeat));
                raw[2 + 2 * i] = sample >> 8;
                raw[3 + 2 * i] = sample;
            }
            send(EKG_CHAR, bytes(raw));
        }
        int beatMs = 60000 / heartRate;
        if (cpc) {
            send(EKG_CHAR, bytes(EKG_CPC_FINAL, heartRate, Math.min(100, 40 + 20 * trainingType + (heartRate < 80 ? 20 : 0))));
        } else {
            int rmssd = beatMs / 20;
            send(EKG_CHAR, bytes(EKG_HRV_FINAL, heartRate, rmssd >> 8, rmssd, Math.max(0, 100 - rmssd)));
        }
    }

    private void reply(int... frame) {
        send(COMMAND_CHAR, bytes(frame));
    }

    private void reply(int op, int[] payload) {
        int[] frame = new int[payload.length + 1];
        frame[0] = op;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        reply(frame);
    }

    private void replyText(int op, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(op | REPLY_FLAG);
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
        send(COMMAND_CHAR, out.toByteArray());
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
