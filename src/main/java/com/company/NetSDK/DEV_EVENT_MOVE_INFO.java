/*
 * Serializable record of a motion event in a region, holding common event fields, the target,
 * detection-region points, track-line points and source device bytes. Both 20-slot point arrays
 * are filled by the constructor, so every element is a live SDK_POINT after construction.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_MOVE_INFO implements Serializable{
	private static final long serialVersionUID = 1L;
	// 事件公共参数
	public int nChannelID;         // 通道号
    public byte[] szName = new byte[128];     // 事件名称
    public byte bEventAction;       // 事件动作 (1表示开始，2表示结束)
    public NET_TIME_EX UTC=new NET_TIME_EX();                    // 事件的绝对时间戳
    public int nEventID;
    public double PTS;	// 描述事件的时间戳,单位是毫秒即毫秒数

    /*
	 * 保留字节
	 *         0-   图片未编码，直接存放图片
	 *         1-   图片已编码,JPEG格式
	 */
    public byte byImageIndex;

    /*
	 * 目标信息
	 */
    public SDK_MSG_OBJECT stuObject=new SDK_MSG_OBJECT();

    /*
	 * 事件触发标志位 置"1"表示录像、快照、报警上传、提示、蜂鸣、通录、邮件、云台联动、信号量报警
	 */
    public int dwSnapFlagMask;
    /*
	 * 图片file id等信息
	 */
    public SDK_EVENT_FILE_INFO stuFileInfo=new SDK_EVENT_FILE_INFO();
    /*
	 * 有效的检测区域组个数，保留
	 */
    public int nDetectRegionNum;
    /*
	 * 坐标信息，对应边框的四个角对应的坐标
	 */
    public SDK_POINT DetectRegion[] = new SDK_POINT[20];
    /*
	 * 同张图片目标发生的次数，每有一个目标，加1
	 */
    public int nOccurrenceCount;
    /*
	 * 轨迹线包含的点数,可以为0，保留
	 */
    public int nTrackLineNum;
    /*
	 * 数据来源设备 如Mobile.ipv4"，String经过utf-8格式转换
	 */
    public byte[] szSourceDevice = new byte[260];
    /*
	 * 同"ObjectType"字段
	 */
    public int nSourceIndex;
    /*
	 * 轨迹线坐标的信息，轨迹线，保留
	 */
    public SDK_POINT stuTrackLine[]=new SDK_POINT[20];
    
    /**
     * The bound 20 matches both array declarations. nDetectRegionNum and nTrackLineNum are not
     * consulted, so all slots are allocated whatever those counts later hold.
     */
    public DEV_EVENT_MOVE_INFO() {
		for(int i=0;i<20;i++) {
			DetectRegion[i] = new SDK_POINT();
		}
		for(int i=0;i<20;i++) {
			stuTrackLine[i] = new SDK_POINT();
		}
	}
}
