/*
 * Wraps a record file entry from a device SDK as a Record, converting its start and end time
 * structures to RecordDate. File type 2 maps to motion detection, 1 maps to alarm, and any other
 * value maps to continuous recording. The parcel form appends four byte fields, four int fields
 * and the file name char array after the Record fields, and the private constructor reads them
 * back in the same order. The time structures are not written; the dates travel only as the
 * Record's start and end.
 */
package com.fendavex.devicelib.records;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class
XSecRecord extends Record {
	/**
	 * Holds the very object passed to the public constructor, not a copy.
	 */
	private NET_RECORDFILE_INFO mRecordFileInfo;
	
	@Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
	    super.writeToParcel(parcel, flags);
	    parcel.writeByte(mRecordFileInfo.bHint);
	    parcel.writeByte(mRecordFileInfo.bImportantRecID);
	    parcel.writeByte(mRecordFileInfo.bRecType);
	    parcel.writeByte(mRecordFileInfo.nRecordFileType);
	    parcel.writeInt(mRecordFileInfo.ch);
	    parcel.writeInt(mRecordFileInfo.driveno);
	    parcel.writeInt(mRecordFileInfo.size);
	    parcel.writeInt(mRecordFileInfo.startcluster);
	    parcel.writeCharArray(mRecordFileInfo.filename);
    }
    public static final Parcelable.Creator<XSecRecord> CREATOR = new Parcelable.Creator<XSecRecord>() {
    	@Override
    	public XSecRecord createFromParcel(Parcel source) {
    		return new XSecRecord(source);
    	}
    	@Override
    	public XSecRecord[] newArray(int size) {
    		return new XSecRecord[size];
    	}
    };
	
	private XSecRecord(@NonNull Parcel source) {
    	super();
    	// From super to child
    	setStartDate(source.readParcelable(getClass().getClassLoader()));
	    setEndDate(source.readParcelable(getClass().getClassLoader()));
	    setPos(source.readInt());
	    setType(source.readInt());
	    //Reading object data:
	    mRecordFileInfo = new NET_RECORDFILE_INFO();
	    mRecordFileInfo.bHint = source.readByte();
	    mRecordFileInfo.bImportantRecID = source.readByte();
	    mRecordFileInfo.bRecType = source.readByte();
	    mRecordFileInfo.nRecordFileType = source.readByte();
	    mRecordFileInfo.ch = source.readInt();
	    mRecordFileInfo.driveno = source.readInt();
	    mRecordFileInfo.size = source.readInt();
	    mRecordFileInfo.startcluster = source.readInt();
	    // readCharArray fills the array the new object already holds, so its length must equal the
	    // length written, or Parcel throws.
	    source.readCharArray(mRecordFileInfo.filename);
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	public XSecRecord(@NonNull NET_RECORDFILE_INFO recordFileInfo){
		mRecordFileInfo = recordFileInfo;
		// Month minus one gives RecordDate's zero-based month, so a dwMonth of 12 becomes 11.
		setStartDate(new RecordDate(recordFileInfo.starttime.dwYear, recordFileInfo.starttime.dwMonth - 1, recordFileInfo.starttime.dwDay, recordFileInfo.starttime.dwHour, recordFileInfo.starttime.dwMinute, recordFileInfo.starttime.dwSecond));
		setEndDate(new RecordDate(recordFileInfo.endtime.dwYear, recordFileInfo.endtime.dwMonth - 1, recordFileInfo.endtime.dwDay, recordFileInfo.endtime.dwHour, recordFileInfo.endtime.dwMinute, recordFileInfo.endtime.dwSecond));

		//SETTING TYPE
		setType(recordFileInfo.nRecordFileType == 2 ? TYPE_MOTION_DETECTION : (recordFileInfo.nRecordFileType == 1 ? TYPE_ALARM : TYPE_CONTINUOUS_RECORDING ));
	}
}
