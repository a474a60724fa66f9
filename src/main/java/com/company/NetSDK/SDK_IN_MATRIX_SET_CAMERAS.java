/*
 * Input for setting matrix cameras: the constructor sizes pstuCameras to the given count and fills
 * each slot with its own empty SDK_MATRIX_CAMERA_INFO, so no entry is null.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_IN_MATRIX_SET_CAMERAS implements Serializable{
	private static final long serialVersionUID = 1L;

	public int nCameraCount;
	public SDK_MATRIX_CAMERA_INFO[] pstuCameras;  
	
	public SDK_IN_MATRIX_SET_CAMERAS(int nCameraCount){
		pstuCameras = null;
		this.nCameraCount = nCameraCount;
		// A count of zero gives an empty array, and a negative count makes this allocation throw
		// NegativeArraySizeException.
		pstuCameras = new SDK_MATRIX_CAMERA_INFO[this.nCameraCount];
		for(int i = 0; i<this.nCameraCount; i++){
			pstuCameras[i] = new SDK_MATRIX_CAMERA_INFO();
		}
	}
}
