package com.company.NetSDK;

import java.io.Serializable;

/**
 * 公共事件返回信息体（命令 NET_FEATURE_ENTERPRISE）
 */
public class NET_SUBSCRIBE_INFO implements Serializable {
	private static final long serialVersionUID = 1L;
	public int emSubCode; // 本结构体的类别
	public byte[] szNumber = new byte[16]; // 号码
	public byte[] szSound = new byte[64]; // 语音内容
	/**
	 * 32 entries of 16 bytes each, 512 bytes in all.
	 */
	public byte[][] szIndexsExt = new byte[32][16]; // 门禁 指定扩展指
	public int[] nIndexs = new int[256]; // 需要指令编号，由0开始
	public int nCode; // 需要播放的指令个数
	public int nChnNum; // 需要开门的通道
}
