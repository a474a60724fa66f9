package com.fendavex.devicelib.records;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * Date kept as separate fields. Month is zero-based as in Calendar, so 0 is January.
 */
public class RecordDate implements Parcelable {

	private static final String TIMESTAMP_KEY = "timestamp";
	private long year;
	private long month;
	private long day;
	private long hour;
	private long minute;
	private long second;

	public RecordDate(long Year, long Month, long Day, long Hour, long Minute, long Second) {
		year = Year;
		month = Month;
		day = Day;
		hour = Hour;
		minute = Minute;
		second = Second;
	}


	public RecordDate(@NonNull Bundle bundle) {
		GregorianCalendar calendar = new GregorianCalendar();
		// The bundle holds milliseconds; a missing timestamp gives 0, the epoch, in the local time
		// zone.
		calendar.setTimeInMillis(bundle.getLong(TIMESTAMP_KEY, 0));

		this.saveFromGreg(calendar);
	}

	public RecordDate(@NonNull GregorianCalendar calendar) {
		this.saveFromGreg(calendar);
	}

	public RecordDate(@NonNull Parcel source) {
		year = source.readLong();
		month = source.readLong();
		day = source.readLong();
		hour = source.readLong();
		minute = source.readLong();
		second = source.readLong();
	}

	@NonNull
	@Override
	public RecordDate clone() {
		// Goes through a non-lenient calendar, so an out-of-range field such as day 32 throws
		// IllegalArgumentException here.
		return new RecordDate(this.toGreg());
	}

	/**
	 * Returns this as Unix date in seconds
	 */
	public long getTimeInSeconds() {
		// toGreg sets milliseconds to 0, so the division drops nothing; 90000 ms gives 90.
		return this.toGreg().getTimeInMillis() / 1000;
	}

	private void saveFromGreg(@NonNull GregorianCalendar grig) {
		year = grig.get(Calendar.YEAR);
		month = grig.get(Calendar.MONTH);
		day = grig.get(Calendar.DAY_OF_MONTH);
		hour = grig.get(Calendar.HOUR_OF_DAY);
		minute = grig.get(Calendar.MINUTE);
		second = grig.get(Calendar.SECOND);
	}

	/**
	 * Updates this RecordDate hour, but may or may not keep editions.
	 *
	 * @param quantity qty of hourse to be added
	 * @param save     true to keep changes on this. False to just return a value and keep RecordDate without changes
	 * @return the hour value
	 */
	@IntRange(from = 0, to = 23)
	public int addHours(int quantity, boolean save) {
		// The calendar carries overflow into day, month and year; 23 plus 2 hours returns 1 and,
		// if saved, moves to the next day.
		GregorianCalendar grig = toGreg();
		grig.add(Calendar.HOUR_OF_DAY, quantity);
		if (save)
			saveFromGreg(grig);
		return grig.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Updates this RecordDate minute, but may or may not keep editions.
	 *
	 * @param quantity qty of minutes to be added
	 * @param save     true to keep changes on this. False to just return a value and keep RecordDate without changes
	 * @return the minute value
	 */
	@IntRange(from = 0, to = 59)
	public int addMinutes(int quantity, boolean save) {
		GregorianCalendar grig = toGreg();
		grig.add(Calendar.MINUTE, quantity);
		if (save)
			saveFromGreg(grig);
		return grig.get(Calendar.MINUTE);
	}

	/**
	 * Updates this RecordDate seconds, but may or may not keep editions.
	 *
	 * @param quantity qty of seconds to be added
	 * @param save     true to keep changes on this. False to just return a value and keep RecordDate without changes
	 * @return the seconds value
	 */
	@IntRange(from = 0, to = 59)
	public int addSeconds(int quantity, boolean save) {
		GregorianCalendar grig = toGreg();
		grig.add(Calendar.SECOND, quantity);
		if (save)
			saveFromGreg(grig);
		return grig.get(Calendar.SECOND);
	}

	/**
	 * Updates this RecordDate MiliSecond, but may or may not keep editions.
	 *
	 * @param quantity qty of miliSecond to be added
	 * @param save     true to keep changes on this. False to just return a value and keep RecordDate without changes
	 * @return the seconds value
	 */
	@IntRange(from = 0, to = 59)
	public int addMilis(int quantity, boolean save) {
		GregorianCalendar grig = toGreg();
		grig.add(Calendar.MILLISECOND, quantity);
		if (save)
			saveFromGreg(grig);
		// Returns the second field after the add; adding 1500 ms at second 10 returns 11.
		return grig.get(Calendar.SECOND);
	}

	@NonNull
	public GregorianCalendar toGreg() {
		GregorianCalendar grig = new GregorianCalendar();
		// Non-lenient, so an invalid field throws when the calendar is first read instead of
		// rolling over.
		grig.setLenient(false);
		grig.set(Calendar.YEAR, (int) year);
		// Month is clamped to 0 to 11 first; 12 becomes December of the same year, not January of
		// the next.
		grig.set(Calendar.MONTH, (int) Math.min(Math.max(0, month), 11));
		grig.set(Calendar.DAY_OF_MONTH, (int) day);
		grig.set(Calendar.HOUR_OF_DAY, (int) hour);
		grig.set(Calendar.MINUTE, (int) minute);
		grig.set(Calendar.SECOND, (int) second);
		// Zero milliseconds so two dates with equal fields give equal times.
		grig.set(Calendar.MILLISECOND, 0);
		return grig;
	}

	@Override
	public boolean equals(@Nullable Object objA) {
		if (!(objA instanceof RecordDate))
			return false;
		RecordDate recA = (RecordDate) objA;
		// Compares stored fields, not instants, so fields that are not normalised can differ while
		// naming the same moment.
		return recA.year == this.year &&
				recA.month == this.month &&
				recA.day == this.day &&
				recA.hour == this.hour &&
				recA.minute == this.minute &&
				recA.second == this.second;
	}

	@Override
	public int hashCode() {
		return Objects.hash(year, month, day, hour, minute, second);
	}

	@NonNull
	@Override
	public String toString() {
		// Month is zero-based, so one is added for display; month 0 prints as 01.
		return (hour < 10 ? "0" : "") + hour + ":"
				+ (minute < 10 ? "0" : "") + minute + ":"
				+ (second < 10 ? "0" : "") + second + " "
				+ (day < 10 ? "0" : "") + day + "/"
				+ (month + 1 < 10 ? "0" : "") + (month + 1) + "/"
				+ year;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same field order as RecordDate(Parcel) reads them
		dest.writeLong(year);
		dest.writeLong(month);
		dest.writeLong(day);
		dest.writeLong(hour);
		dest.writeLong(minute);
		dest.writeLong(second);
	}

	public static final Parcelable.Creator<RecordDate> CREATOR = new Parcelable.Creator<RecordDate>() {
		@Override
		public RecordDate createFromParcel(Parcel source) {
			return new RecordDate(source);
		}

		@Override
		public RecordDate[] newArray(int size) {
			return new RecordDate[size];
		}
	};

	public long getDay() {
		return day;
	}

	public long getHour() {
		return hour;
	}

	public long getMinute() {
		return minute;
	}

	public long getMonth() {
		return month;
	}

	public long getYear() {
		return year;
	}

	public long getSecond() {
		return second;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public void setHour(long hour) {
		this.hour = hour;
	}

	public void setMinute(long minute) {
		this.minute = minute;
	}

	public void setMonth(long month) {
		this.month = month;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public void setYear(long year) {
		this.year = year;
	}
}
