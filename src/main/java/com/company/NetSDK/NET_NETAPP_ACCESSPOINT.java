/*
 * Holds a count and three access-point entries, all preallocated by the constructor.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_NETAPP_ACCESSPOINT implements Serializable{

	private static final long serialVersionUID = 1L;
	public int nValidAPNum;
	public NET_ACCESSPOINT_INFO[] stuAccessPoints;
	
	public NET_NETAPP_ACCESSPOINT(int type) {
		this.stuAccessPoints = new NET_ACCESSPOINT_INFO[3];
		for (int i = 0; i < this.stuAccessPoints.length; i++) {
			// Every entry receives the same type value.
			this.stuAccessPoints[i] = new NET_ACCESSPOINT_INFO(type);
		}
	}
	
	
}
