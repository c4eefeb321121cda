package com.ralbero.idtapi;

import android.text.format.Time;

/**
 * Byte, time and body-measure helpers shared by the band SDK. Multi-byte integers travel big-endian
 * (most significant byte first) and every byte is read unsigned. A date on the wire is six bytes:
 * year offset, month (1-12, as sent), day, hour, minute, second.
 */
public class Utilities {

	private Utilities() {
	}

	public static int getUnsignedInteger(byte value) {
		return value & 0xFF;
	}

	/**
	 * Reads length bytes from offset as one unsigned big-endian number, e.g. {0x01, 0x02} gives 258.
	 */
	public static int getIntFromByteArray(byte[] value, int offset, int length) {
		int result = 0;
		for (int i = 0; i < length; i++) {
			result = (result << 8) | getUnsignedInteger(value[offset + i]);
		}
		return result;
	}

	/**
	 * The reverse of getIntFromByteArray: the lowest length bytes of value, most significant first.
	 */
	public static byte[] getByteArrayFromInteger(int value, int length) {
		byte[] result = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			result[i] = (byte) (value & 0xFF);
			value >>= 8;
		}
		return result;
	}

	public static boolean getBitFromInt(int value, int bit) {
		return ((value >> bit) & 0x01) == 1;
	}

	/**
	 * Year is baseYear plus the first byte. The month is kept as sent (1-12); callers that need
	 * Time's 0-based month decrement it themselves.
	 */
	public static Time getTimeFromByteArray(byte[] value, int offset, int baseYear) {
		Time time = new Time();
		time.set(getUnsignedInteger(value[offset + 5]), getUnsignedInteger(value[offset + 4]),
				getUnsignedInteger(value[offset + 3]), getUnsignedInteger(value[offset + 2]),
				getUnsignedInteger(value[offset + 1]), baseYear + getUnsignedInteger(value[offset]));
		return time;
	}

	/**
	 * Three bytes: year offset, month (as sent) and day; the time of day is midnight.
	 */
	public static Time getTimeFromByteArrayNoHour(byte[] value, int offset, int baseYear) {
		Time time = new Time();
		time.set(getUnsignedInteger(value[offset + 2]), getUnsignedInteger(value[offset + 1]),
				baseYear + getUnsignedInteger(value[offset]));
		return time;
	}

	/**
	 * Two bytes, hour then minute. Used both for clock times and for durations.
	 */
	public static Time getHourAndMinuteOnlyFromByteArray(byte[] value, int offset) {
		Time time = new Time();
		time.hour = getUnsignedInteger(value[offset]);
		time.minute = getUnsignedInteger(value[offset + 1]);
		return time;
	}

	/**
	 * Two bytes, hours then minutes, as a number of minutes: {1, 30} gives 90.
	 */
	public static int getMinutesFromByteArray(byte[] value, int offset) {
		return getUnsignedInteger(value[offset]) * 60 + getUnsignedInteger(value[offset + 1]);
	}

	/**
	 * A minute with more than 110 steps counts as one active minute.
	 */
	public static int getActivityMinute(int stepsInMinute) {
		return stepsInMinute > 110 ? 1 : 0;
	}

	/**
	 * Distance in kilometres. The stride is 41.5% of the height in cm for men (gender 0) and 41.3%
	 * for women (gender 1).
	 */
	public static float getDistanceFromSteps(int steps, int gender, int height) {
		double stride = height * (gender == 0 ? 0.415 : 0.413);
		return (float) (steps * stride / 100000.0);
	}

	/**
	 * Walking energy in kcal: 1.036 kcal per kg of body weight per km.
	 */
	public static float getCaloriesFromDistance(float distanceKm, float weight) {
		return (float) (weight * distanceKm * 1.036);
	}

	/**
	 * Basal metabolic rate in kcal per day (Mifflin-St Jeor); gender 0 is male, 1 female.
	 */
	public static double getBMR(int age, int gender, float weight, int height) {
		double bmr = 10.0 * weight + 6.25 * height - 5.0 * age;
		return gender == 0 ? bmr + 5 : bmr - 161;
	}
}
