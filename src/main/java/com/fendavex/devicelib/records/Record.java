/*
 * Base for the device-specific records, holding start and end dates, a position and a type.
 * Records compare and hash on dates and type only. They write start, end, pos and type to a
 * parcel, the order in which each subclass's parcel constructor reads them back.
 */
package com.fendavex.devicelib.records;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public abstract class Record implements Parcelable {

	private int type;
	private int pos;
	private RecordDate start;
	private RecordDate end;
	/**
	 * Type codes lying within setType's range of 0 to 2.
	 */
	final int TYPE_CONTINUOUS_RECORDING = 0;
	final int TYPE_MOTION_DETECTION = 1;
	final int TYPE_ALARM = 2;

	@NonNull
	public RecordDate getStartDate() {
		return start;
	}

	public void setStartDate(@NonNull RecordDate date) {
		start = date;

	}

	@NonNull
	public RecordDate getEndDate() {
		return end;
	}

	public void setEndDate(@NonNull RecordDate date) {
		end = date;
	}

	public int getPos() {
		return this.pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	@IntRange(from = 0, to = 2)
	public int getType() {
		return this.type;
	}

	/**
	 * Should be between 0 and 2.
	 */
	public void setType(@IntRange(from = 0, to = 2) int type) {
		this.type = type;
	}


	@Override
	public boolean equals(@Nullable Object objA) {
		// A null argument fails the instanceof test, so equals(null) returns false.
		if (!(objA instanceof Record))
			return false;
		Record recA = (Record) objA;
		return this.start.equals(recA.start) &&
				this.end.equals(recA.end) &&
				this.type == recA.type;
		//Note: not using POS
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so records that differ only in pos are equal and
		// hash alike.
		return Objects.hash(start, end, type);
	}

	@NonNull
	@Override
	public String toString() {
		return start.toString() + " -_- " + end.toString();
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int i) {
		parcel.writeParcelable(start, 0);
		parcel.writeParcelable(end, 0);
		parcel.writeInt(pos);
		parcel.writeInt(type);
	}
};
