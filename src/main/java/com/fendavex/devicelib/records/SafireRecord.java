/*
 * Builds a Record from a device SDK search result, converting its start and stop time structures
 * to RecordDate and keeping a copy of the file fields. The parcel form appends the file type, the
 * lock flag, two byte arrays, the file size and the file name after the Record fields. The private
 * constructor reads these back in that order. The time structures are not written; the dates
 * travel only as the Record's start and end.
 */
package com.fendavex.devicelib.records;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;

public class
SafireRecord extends Record {
	private NET_DVR_FINDDATA_V30 mData;

	public SafireRecord(@NonNull NET_DVR_FINDDATA_V30 data) {
		// The SDK month minus one gives the zero-based month that RecordDate stores for
		// Calendar.MONTH; a dwMonth of 3 becomes 2, which toString shows as 03.
		setStartDate(new RecordDate(data.struStartTime.dwYear, data.struStartTime.dwMonth - 1, data.struStartTime.dwDay, data.struStartTime.dwHour, data.struStartTime.dwMinute, data.struStartTime.dwSecond));
		setEndDate(new RecordDate(data.struStopTime.dwYear, data.struStopTime.dwMonth - 1, data.struStopTime.dwDay, data.struStopTime.dwHour, data.struStopTime.dwMinute, data.struStopTime.dwSecond));
		//SETTING TYPE
		setType((data.byFileType <= 2) ? data.byFileType : TYPE_CONTINUOUS_RECORDING);

		//CLONING
		mData = new NET_DVR_FINDDATA_V30();
		// The copy assigns fields, so the arrays and time structures are shared with the passed
		// object rather than duplicated.
		mData.byFileType = data.byFileType;
		mData.byLocked = data.byLocked;
		mData.byRes = data.byRes;
		mData.sCardNum = data.sCardNum;
		mData.dwFileSize = data.dwFileSize;
		mData.struStopTime = data.struStopTime;
		mData.struStartTime = data.struStartTime;
		mData.sFileName = data.sFileName;
		//END cloning
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeByte(mData.byFileType);
		parcel.writeByte(mData.byLocked);
		parcel.writeByteArray(mData.byRes);
		parcel.writeByteArray(mData.sCardNum);
		parcel.writeInt(mData.dwFileSize);
		parcel.writeByteArray(mData.sFileName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SafireRecord> CREATOR = new Parcelable.Creator<SafireRecord>() {
		@Override
		public SafireRecord createFromParcel(Parcel source) {
			return new SafireRecord(source);
		}

		@Override
		public SafireRecord[] newArray(int size) {
			return new SafireRecord[size];
		}
	};

	private SafireRecord(@NonNull Parcel source) {
		super();
		// From super to child
		setStartDate(source.readParcelable(getClass().getClassLoader()));
		setEndDate(source.readParcelable(getClass().getClassLoader()));
		setPos(source.readInt());
		setType(source.readInt());
		mData = new NET_DVR_FINDDATA_V30();
		mData.byFileType = source.readByte();
		mData.byLocked = source.readByte();
		// readByteArray fills the array the new object already holds, so its length must equal the
		// length written, or Parcel throws.
		source.readByteArray(mData.byRes);
		source.readByteArray(mData.sCardNum);
		mData.dwFileSize = source.readInt();
		source.readByteArray(mData.sFileName);
	}
}
