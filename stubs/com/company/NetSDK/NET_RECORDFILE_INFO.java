// Stand-in for the Dahua NetSDK struct NET_RECORDFILE_INFO (com.company.NetSDK): one recording found by QueryRecordFile.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORDFILE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ch;
    public char[] filename = new char[124];
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int driveno;
    public int startcluster;
    public byte nRecordFileType;
    public byte bImportantRecID;
    public byte bHint;
    public byte bRecType;
}
