package com.company.NetSDK;

import java.io.Serializable;

// 锁定此文件，不会被覆盖
public class NET_IN_SET_MARK_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_TIME stuStartTime;                        		// 开始时间
    public NET_TIME stuEndTime;                   				// 结束时间
    public int nChannelID;                           			// 通道id
    public byte byRecordFileType;                               // 要锁定的录像文件类型 0：全部类型，1：手动录像类型 2：普通录像类型，3：事件类型
    public byte byImportantRecID;                               // 是否是重要录像，0：普通录像,1 重要录像 2，忽略此字段
    public byte byHint;                                         // 暗示的索引
    public byte byRecType;                                      // 录像类型 0：表示所有  1表示定时录像	2表示动检录像	3表示报警录像  4表示卡号录像	5表示正常录像	6表示事件录像	7表示智能录像
    /*6表示事件录像，表示外部手动录像概念，参考各设备提供的界面命令，0表示所有类型，1表示手动 2普通， 3事件， 4强力事件 (cn)*/
    public int nSize;                                        	// 卷的大小,单位MB
    public byte[] szFilename = new byte[260];                          	// 文件名
    public int nDriveNo;                                     	// 驱动器号，把所有的磁盘驱动器按递增序列，例如第二个光盘镜像，他的驱动器号为2
    public int nStartCluster;                                	// 簇号(分区文件系统内文件标记)
    /**
     * Lock mode is held as a plain int and is 0 when unset.
     */
    public int emLockMode;                                   	// 锁定模式，参考NET_REQ_LOCK_MODE
    public int nFramenum;                                    	// 帧数
    public int emFileNameMadeType; 								// 查询文件的名字组成方式,见EM_FILE_NAME_MADE_TYPE
    /**
     * Only the two times are built here; szFilename is already a zeroed 260-byte buffer and every
     * numeric field starts at 0.
     */
    public NET_IN_SET_MARK_FILE() {
        stuStartTime = new NET_TIME();
        stuEndTime = new NET_TIME();
    }

}
