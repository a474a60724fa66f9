/*
 * Builds a Record from a device SDK search result whose begin and end times are Unix seconds, and
 * keeps the file name and both times for parcelling. The parcel form adds the file name, begin
 * time and end time after the Record fields. The private constructor reads these back in that
 * order.
 */
package com.fendavex.devicelib.records;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sdk.NETDEV_FINDDATA_S;

import java.util.GregorianCalendar;

public class
UniviewRecord extends Record {
	private NETDEV_FINDDATA_S mData;

	public UniviewRecord(@NonNull NETDEV_FINDDATA_S data) {
		GregorianCalendar start = new GregorianCalendar();
		GregorianCalendar end = new GregorianCalendar();
		// Seconds times 1000 give the milliseconds that setTimeInMillis expects, so 60 becomes
		// 60000.
		start.setTimeInMillis(data.tBeginTime * 1000);
		end.setTimeInMillis(data.tEndTime * 1000);

		mData = new NETDEV_FINDDATA_S();
		mData.byFileType = 0;
		mData.szFileName = data.szFileName;
		mData.tBeginTime = data.tBeginTime;
		mData.tEndTime = data.tEndTime;

		setStartDate(new RecordDate(start));
		setEndDate(new RecordDate(end));
		// The SDK file type is passed straight to setType, with no mapping into the range 0 to 2.
		setType(data.byFileType);
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(mData.szFileName);
		parcel.writeLong(mData.tBeginTime);
		parcel.writeLong(mData.tEndTime);
	}

	private UniviewRecord(@NonNull Parcel source) {
		super();
		// From super to child
		setStartDate(source.readParcelable(getClass().getClassLoader()));
		setEndDate(source.readParcelable(getClass().getClassLoader()));
		setPos(source.readInt());
		setType(source.readInt());
		mData = new NETDEV_FINDDATA_S();
		// The file type is not parcelled, so the rebuilt copy keeps whatever value a new object
		// starts with.
		mData.szFileName = source.readString();
		mData.tBeginTime = source.readLong();
		mData.tEndTime = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<UniviewRecord> CREATOR = new Parcelable.Creator<UniviewRecord>() {
		@Override
		public UniviewRecord createFromParcel(Parcel source) {
			return new UniviewRecord(source);
		}

		@Override
		public UniviewRecord[] newArray(int size) {
			return new UniviewRecord[size];
		}
	};
}
