/*
 * Records six int receive counters in a serializable class with no constructor logic; all default
 * to 0.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_NETAPP_RECEIVE_STAT implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int dwBytes;
	public int dwPackets;
	public int dwErrors;
	public int dwFrame;
	public int dwOverruns;
	public int dwSpeed;
}
