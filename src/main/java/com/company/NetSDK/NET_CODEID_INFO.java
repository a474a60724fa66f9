/*
 * Describes one CodeID entry: mode and type codes, a wireless ID, and fixed byte buffers for the
 * name (8 bytes), custom name (64), serial number (32) and room (64). It also holds an enable
 * switch and channel, task and maximum-index numbers. The byte buffers are created inline at fixed
 * sizes, so anything written into them must fit.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * CodeID信息
 *
 */
public class NET_CODEID_INFO implements Serializable {
    private static final long serialVersionUID = 1L;

	public int emMode;                          // data type，NET_CONFIG_MODE_TYPE
   public int emType;                          // 开门方式(参考NET_RECORD_TYPE)
   /**
    * A Java long, 64 bits wide, unlike the int fields around it.
    */
   public long nWirelessId;                   // 遥控器或无线卡编号
   public byte[] szName = new byte[8];         // 用户卡号或遥控器卡号或遥控器多按键的某一个键名称，key
   public byte[] szCustomName = new byte[64]; // 自定义名称，key
   public byte[] szSerialNumber = new byte[32];// 组号用户卡序列号
   public boolean bEnable;                     // 是否使能
   public int emSenseMethod;                   // 参考NET_EM_SENSE_METHOD含义
   public byte[] szRoomNo = new byte[64];			// RoomNo	房间号
   public int nChannel;                             //  通道号
   public int nTaskID;							// 任务号
   public int nMaxPwd;                          //密码最大序号
   public int nMaxCards;                        //卡最大序号
   public int nMaxFingerprints;                 //指纹最大序号
}
