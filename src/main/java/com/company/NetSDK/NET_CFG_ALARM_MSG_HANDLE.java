/*
 * Holds the full alarm linkage configuration as public fields: ab flags, b switches, channel
 * masks, latch and delay numbers, and nested structures for PTZ links, titles, mail, talkback,
 * tours, time sections and PSTN reporting. The constructor allocates each array and nested object
 * at a fixed size: 16-element int masks, 256-slot struct arrays filled with separate instances, a
 * 64 by 64 key buffer, and byte buffers of 1024 and 260. Callers can therefore index any slot
 * without null checks. Counts such as nTourNum, nSnapTitleNum and nPtzLinkExNum are separate
 * fields, and nothing in the class checks them against array lengths.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CFG_ALARM_MSG_HANDLE implements Serializable{
	
	/**
	 * A fixed UID lets Java serialization read objects written by this class as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 能力掩码和是否有效
	public boolean abAlarmOutEn; // 报警输出通道使能字段
    public boolean abLogEnable; // 写入日志文件使能字段
	public boolean abRecordLatch; // 录像保持时间字段
	public boolean abRecordEnable; // 联动录像使能字段
	public boolean abTourEnable; // 轮巡使能有效
	public boolean abSnapshotEn; // 联动抓图使能
	public boolean abAlarmBellEn; // 警铃使能字段
	public boolean abEventLatch; // 联动动作保持延时
	public boolean abVoiceEnable; // 语音提示使能字段
    public boolean abMessageEnable; // 发送信息至DSP使能掩码
    public boolean abMessageToNetEn;			// 报警消息信息上传到NET3.0系统是否有效
	public boolean abRecordMask; // 录象掩码字段
	public boolean abMailEnable; //发送邮件使能
	public boolean abAlarmOutMask; // 报警输出通道掩码
	public boolean abPtzLinkEn; // PTZ联动使能字段
    public boolean abDelay; // 报警上传延时字段
	public boolean abTourMask;  			// 轮巡掩码
	public boolean abTourSplit;  			// 轮巡分割模式
    public boolean abSnapshot;  			// 联动抓图
    public boolean abTipEnable; 		// 本地窗口警告信息提示使能标记
    public boolean abDBKeys;    			// 外接报警键盘通道关键字
    public boolean abChannelCount;    		// 外接报警键盘通道数
    public boolean abAccessControl;    		// 外接报警门禁
    public boolean abAccessControlEn;    		// 联动门禁使能
	public boolean abMatrixEnable;		  	// 联动矩阵切换使能
	public boolean abMatrixMask;		  	// 联动矩阵切换掩码
	public boolean abMMSEnable;		  		// 联动发送彩信使能
	public boolean abExAlarmOutEn;		  	// 扩展报警输出通道使能字段
	public boolean abExAlarmOutMask;	  	// 扩展报警输出通道掩码
	public boolean abPlayTimes;		  		// 轮巡次数的使能
	public boolean abPtzLinkEx;            // PTZ联动扩展使能
	public boolean abSnapshotTitle;        // 抓图标题(paramB)
	public boolean abSnapshotTitleEn;                // 抓图标题
	public boolean abMailDetail;                    // 邮件标题(paramA)
	public boolean abVideoTitleEn;                    // 视频标题使能
	public boolean abSnapshotTimes;                // 抓图张数使能
	public boolean abVideoTitle;                    // 视频标题
	public boolean abTour;                            // 联动轮巡
	public boolean abSnapshotPeriod;                // 抓图的时间间隔（帧）
	public boolean abAlarmOutLatch;                // 报警输出保持
	public boolean abTalkBack;                            // 对讲
	public boolean abAudioFileName;                // 声音文件的路径和文件名
	public boolean abBeepTime;                // 蜂鸣次数使能
	public boolean abBeepEnable;                // 蜂鸣鸣叫使能
	public boolean abVideoMessageEn;                // 监视画面插入文字使能（paramB）
	public boolean abJpegSummary;                  // 视频摘要, paramB
	public boolean abPSTNAlarmServer;              // PSTN 报警服务器传输,
	public boolean abFlashLatch;                      // 闪光灯时间
	public boolean abFlashEn;                      // 联动闪光灯
	public boolean abReboot;                          // 重启
	public boolean abAlarmBellLatch;                  // 警铃时间 
	public boolean abAlarmOutCount;                  // 报警输出通道数
    
    // 使能字段
	public boolean bExAlarmOutEn; // 扩展报警输出通道使能字段
	public boolean bAlarmOutEn; // 报警输出通道使能字段
    public boolean bLogEnable; // 记录LOG使能字段
	public boolean bRecordEnable; // 录象使能字段
	public boolean bTourEnable;   			// 轮巡使能
	public boolean bSnapshotEn;   			// 抓图使能
	public boolean bAlarmBellEn; // 警铃使能字段
    // 发送信息至DSP使能字段
    public boolean bMessageEnable;
    public boolean bMessageToNetEn;			// 报警消息信息上传到NET3.0系统是否使能
    public boolean bMailEnable;					// 发送邮件使能
	public boolean bPtzLinkEn;     				// PTZ联动使能字段
    public boolean bTipEnable; 					// 本地窗口警示信息提示使能
	/**
	 * The constructor assigns a new 16-element array again, so the array from this initializer is
	 * discarded; changing the size here alone has no effect.
	 */
	public int dwRecordMask[] = new int[16]; // 录象掩码
	
	public int dwAlarmOutMask[] = new int[16]; // 报警输出通道掩码
	/**
	 * Left null by the declaration and given 16 elements in the constructor, like dwTourMask,
	 * dwSnapshot and dwMatrixMask.
	 */
	public int dwExAlarmOutMask[]; // 扩展报警输出通道掩码
    
    // 非能力集的参数
	public int nAlarmOutLatch; // 报警输出保持时间(单位秒);-1表示一直处于报警状态
    public int nAlarmBellLatch; // 警铃时间
    public int nDelay; // 报警上传延时
	public int nRecordLatch; // 录象保持时间(秒)
	public int[] dwTourMask; // 轮巡通道掩码
	public int nSnapshotPeriod;		// 抓图时间间隔
	public int nSnapshotTimes;		// 抓图张数
	public int nSnapTitleNum;		// 抓图标题个数
	public int nBeepTime;           //  蜂鸣时间
	
	// 非能力集的参数
	public int dwSnapshot[]; // 联动抓图
	
	public int dwMatrixMask[]; // 矩阵掩码
    
	public boolean bVoiceEnable; 	// 语音提示使能

    /**
     * PTZ联动,数组
     */
    public NET_CFG_PTZ_LINK stuPtzLink[];
	
	/**
	 * 事件触发联动抓图标题，数组
	 */
	public NET_CFG_EVENT_TITLE[] stuSnapshotTitle;
	
	public NET_CFG_MAIL_DETAIL stuMailDetail;       // 邮件详细信息
	
	public boolean bVideoTitleEn; // 视频标题使能
	public boolean bVideoMessageEn; // 监视画面插入文字使能
	
	/**
	 * 轮巡通道数
	 */
    public int nTourNum;
    public int nTourSplit; // 轮巡分割模式
	
	/**
	 * Starts at 0 while stuPtzLinkEx always holds 256 allocated entries, so the count and the
	 * array length differ until a caller sets it.
	 */
	public int nPtzLinkExNum = 0; // PTZ联动扩展个数
	
	/**
	 * PTZ联动扩展
	 */
    public NET_PTZ_LINK stuPtzLinkEx[];
	
	public boolean bSnapshotTitleEn;						// 抓图标题

	public NET_CFG_EVENT_TITLE[] stuVideoTitle;

    public boolean bFlashEnable; // 联动闪光灯使能
    public int nFlashLatch;  // 快闪时间
    
    /**
     * 对讲 联动
     */
    public NET_CFG_TALKBACK_INFO stuTalkback;
    
    /**
     * Each of the 64 rows is a separate 64-byte buffer, 4096 bytes in all; anything stored in a
     * row has to fit in 64 bytes.
     */
    public byte[][] szDBKeys; // 外接报警键盘通道关键字
    public int nDBKeysNum; // 外接报警键盘通道关键字个数
    public int emAccessControlType[]; // 门禁控制类型
    public int nChannelCount; // 外接报警键盘通道数
    public int dwAccessControl; // 门禁
    
    public boolean bAccessControlEn; // 联动门禁使能 
    
    public int nEventLatch; // 报警联动动作保持延时，单位秒
    
    public NET_CFG_TOURLINK[] stuTour; // 联动轮巡 
    
    public int nPlayTimes;           // 轮巡次数
    
    public boolean bMMSEnable; // 联动发送彩信使能
    public int nVideoTitleNum; // 视频标题个数 
    
    public byte[] szAudioFileName; // 声音文件的路径和文件名
    
    /**
     * Created by the constructor, which in turn fills its 8 by 6 grid of SDK_TSECT entries.
     */
    public NET_CFG_TIME_SCHEDULE stuTimeSection;

    public boolean bMatrixEnable;               // 联动矩阵
    public boolean bBeepEnable;                   // 蜂鸣使能

    public boolean bReboot; // 重启
    
    public byte[] byJpegSummary; // 视频摘要, paramB
    public NET_CFG_PSTN_ALARM_SERVER stuPSTNAlarmServer;
    
    public int nAlarmOutCount; // 报警输出通道数
    
	/**
	 * Allocates every reference field, so none is null after construction, and each nested object
	 * gets its own instance.
	 */
	public NET_CFG_ALARM_MSG_HANDLE() {
		stuTimeSection = new NET_CFG_TIME_SCHEDULE();
		dwRecordMask = new int[16];
		dwAlarmOutMask = new int[16];
		dwExAlarmOutMask = new int[16];
		stuPtzLink = new NET_CFG_PTZ_LINK[256];
		dwTourMask = new int[16];
		dwSnapshot = new int[16];		
		dwMatrixMask = new int[16];	
		stuPtzLinkEx = new NET_PTZ_LINK[256];
		stuSnapshotTitle = new NET_CFG_EVENT_TITLE[256];
		stuMailDetail = new NET_CFG_MAIL_DETAIL();
		stuVideoTitle = new NET_CFG_EVENT_TITLE[256];
		stuTour = new NET_CFG_TOURLINK[256];
		szDBKeys = new byte[64][64];
		byJpegSummary = new byte[1024]; // 视频摘要
		szAudioFileName = new byte[260]; // 声音文件的路径和文件名
		emAccessControlType = new int[8];
		stuTalkback = new NET_CFG_TALKBACK_INFO(); // 对讲联动
		stuPSTNAlarmServer = new NET_CFG_PSTN_ALARM_SERVER();
		// The bound 256 has to match the lengths of the five arrays filled here: a larger array
		// would keep null slots past index 255, and a smaller one throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < 256; i++) {
			stuPtzLink[i] = new NET_CFG_PTZ_LINK();
			stuPtzLinkEx[i] = new NET_PTZ_LINK();
			stuSnapshotTitle[i] = new NET_CFG_EVENT_TITLE();
			stuVideoTitle[i] = new NET_CFG_EVENT_TITLE();
			stuTour[i] = new NET_CFG_TOURLINK();
		}
		
	}
	
}
