/*
 * Serializable record of a line-crossing event, holding common event fields, the target,
 * detection-line and track-line points, source device bytes and intelligent and extension info.
 * Every array has a fixed length set at its declaration, and the constructor fills both point
 * arrays so each slot holds an SDK_POINT rather than null. nDetectLineNum and nTrackLineNum are
 * separate ints beside the 20-slot arrays; nothing in this class ties them to the array lengths.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class DEV_EVENT_CROSSLINE_INFO implements Serializable{
	private static final long serialVersionUID = 1L;
	// 事件公共参数
    /*
	 * 通道号
	 */
    public int nChannelID;
    /*
	 * 事件名称
	 */
    public byte[] szName = new byte[128];
    /*
	 * 事件动作 (1表示开始，2表示结束)
	 */
    public byte bEventAction;
    /*
	 * 事件的绝对时间戳
	 */
    public NET_TIME_EX UTC=new NET_TIME_EX();

    public int nEventID;
    /*
	 * 描述事件的时间戳,单位是毫秒即毫秒数
	 */
    public double PTS;                  

    /*
	 *         保留字节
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
	 * 有效的检测线组个数，保留
	 */
    public int nDetectLineNum;
    /*
	 * 坐标信息，对应边框的四个角对应的坐标，一个方框为一组，保留
	 */
    public SDK_POINT DetectLine[]= new SDK_POINT[20];
    /*
	 * 方向(是一个枚举值)
	 */
    public byte bDirection;
    /*
	 * 同"ObjectType"字段
	 */
    public int nSourceIndex;
    /*
	 * 同张图片目标发生的次数，每有一个目标，加1
	 */
    public int nOccurrenceCount;
    /*
	 * 轨迹线包含的点数,可以为0
	 */
    public int nTrackLineNum;
    /*
	 * 轨迹线坐标的信息,坐标信息，对应轨迹线的
	 */
    public SDK_POINT TrackLine[]=new SDK_POINT[20];
    /*
	 * 数据来源设备 如Mobile.ipv4"，String经过utf-8格式转换
	 */
    public byte[] szSourceDevice = new byte[260];
    /*
	 * 智能事件通用描述信息
	 */
    public EVENT_INTELLI_COMM_INFO stuIntelliCommInfo=new EVENT_INTELLI_COMM_INFO();
    /*
	 * 扩展结构信息
	 */
    public NET_EXTENSION_INFO stuExtensionInfo=new NET_EXTENSION_INFO();

    /**
     * Fills all 20 slots of both point arrays. The bound 20 is written by hand, so it must match
     * the declared sizes, or the loop throws ArrayIndexOutOfBoundsException or leaves trailing
     * nulls.
     */
    public DEV_EVENT_CROSSLINE_INFO() {
		for(int i=0;i<20;i++) {
			DetectLine[i] = new SDK_POINT();
		}
		for(int i=0;i<20;i++) {
			TrackLine[i] = new SDK_POINT();
		}
	}
}
