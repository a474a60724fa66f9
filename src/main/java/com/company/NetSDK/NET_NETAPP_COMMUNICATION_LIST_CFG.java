/*
 * Holds a count plus ten preallocated communication-list entries, so no array slot is null after
 * construction.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_NETAPP_COMMUNICATION_LIST_CFG implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 and is independent of the fixed length of 10.
	 */
	public int nConmmunicationListNum;
	public NET_NETAPP_COMMUNICATION_LIST[] stuCommunication;
	
	public NET_NETAPP_COMMUNICATION_LIST_CFG() {
		this.stuCommunication = new NET_NETAPP_COMMUNICATION_LIST[10];
		for (int i = 0; i < this.stuCommunication.length; i++) {
			this.stuCommunication[i] = new NET_NETAPP_COMMUNICATION_LIST();
		}
	}
}
