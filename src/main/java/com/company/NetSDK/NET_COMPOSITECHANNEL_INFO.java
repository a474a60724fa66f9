/*
 * Request data for creating or changing a composite channel: a mode number, course and teacher
 * names in fixed byte buffers, and 64 stream flags with a count.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_COMPOSITECHANNEL_INFO implements  Serializable{
    private static final long serialVersionUID = 1L;

    public int nCompositeChannelMode; // 创建或修改的数字矩阵的编号, 从0开始
    public byte[] szCourseName = new byte[128]; // 将要保存数字矩阵名称
    public byte[] szTeacherName = new byte[64]; // 老师用户名
    public int nChannelNum; // 实际下面的有效bCanStream的个数
    public boolean[] bCanStream = new boolean[64];  // 表示哪个视频通道有效，有的话就是true
}
