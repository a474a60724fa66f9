/*
 * Wraps a record file returned by the device SDK as a Record, copying its start and stop times
 * into RecordDate values and mapping its type into the range 0 to 2. Parcelling writes only the
 * Record fields. The private constructor reads those fields back in the same order, then rebuilds
 * a record file object that holds just the two times.
 */
package com.fendavex.devicelib.records;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.GregorianCalendar;

public class
EZRecord extends Record {
	/**
	 * Holds the object handed to the public constructor, or one rebuilt by the parcel constructor
	 * with only its start and stop time set.
	 */
	@NonNull
	private EZDeviceRecordFile mRecordFileInfo;
	
	@Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
	    super.writeToParcel(parcel, flags);
	    
    }
    public static final Parcelable.Creator<EZRecord> CREATOR = new Parcelable.Creator<EZRecord>() {
    	@Override
    	public EZRecord createFromParcel(Parcel source) {
    		return new EZRecord(source);
    	}
    	@Override
    	public EZRecord[] newArray(int size) {
    		return new EZRecord[size];
    	}
    };
	
	private EZRecord(@NonNull Parcel source) {
    	super();
    	// From super to child
    	setStartDate(source.readParcelable(getClass().getClassLoader()));
	    setEndDate(source.readParcelable(getClass().getClassLoader()));
	    setPos(source.readInt());
	    setType(source.readInt());
	    // Rebuilds the record file info from the parcelled dates
	    mRecordFileInfo = new EZDeviceRecordFile();
	    // toGreg turns the stored fields back into a calendar whose milliseconds are zero, so
	    // sub-second precision of the original file is not restored.
	    mRecordFileInfo.setStartTime(getStartDate().toGreg());
	    mRecordFileInfo.setStopTime(getEndDate().toGreg());
	    
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	public EZRecord(@NonNull EZDeviceRecordFile recordFileInfo){
		mRecordFileInfo = recordFileInfo;
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(recordFileInfo.getStartTime().getTimeInMillis());
		setStartDate(new RecordDate(calendar));
		calendar = new GregorianCalendar();
		calendar.setTimeInMillis(recordFileInfo.getStopTime().getTimeInMillis());
		setEndDate(new RecordDate(calendar));
		//------------------------- SETTING TYPE
		// Unknown types fall back to 0
		
		int type = recordFileInfo.getType();
		// Types of at most 2 are kept as they are; a type of 5 becomes 0, continuous recording.
		setType((type <= 2) ? recordFileInfo.getType() : TYPE_CONTINUOUS_RECORDING);
	}
}
