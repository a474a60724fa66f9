/*
 * Input for a face-recognition database operation, in which the operation type decides which
 * payload applies. It carries both person-info structures and an optional UID array. The
 * no-argument constructor creates both person-info objects, and the counted constructor also
 * builds the UID array.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 操作人脸识别数据库输入参数
public class NET_IN_OPERATE_FACERECONGNITIONDB implements Serializable {
    private static final long serialVersionUID = 1L;

    public int emOperateType;                    		                        // 操作的类型，参考 EM_IN_EVENT_OPERATE_FACERECONGNITIONDB
    // emOperateType为NET_FACERECONGNITION_OPERATE_ADD_PERSON时，pBuffer指向的内容为FACERECOGNITION_PERSON_INFO结构体内容
    // emOperateType为NET_EM_IN_FACERECONGNITION_OPERATE_ALTER_PERSON_NAME时，pBuffer指向的内容为NET_ALTER_PERSON_NAME结构体内容
    // emOperateType为NET_FACERECONGNITION_OPERATE_MODIFY_PERSON_INFO_EX时，pBuffer指向的内容为FACERECOGNITION_PERSON_INFOEX结构体内容
    public String pBuffer;                           					// 根据类型具体结构体内容
    /**
     * Null unless the counted constructor is used.
     */
    public NET_UID_CHAR[] stuUIDs;

    public FACERECOGNITION_PERSON_INFO stPersonInfo;                    // 人员信息
    public FACERECOGNITION_PERSON_INFOEX stPersonInfoEx;                // 扩展结构体

    /**
     * False by default, so the extended structure is treated as not valid until a caller sets
     * this.
     */
    public boolean bUsePersonInfoEx;                        // stPersonInfoEx是否有效

    public NET_IN_OPERATE_FACERECONGNITIONDB() {
        stPersonInfo = new FACERECOGNITION_PERSON_INFO();
        stPersonInfoEx = new FACERECOGNITION_PERSON_INFOEX();
    }

    public NET_IN_OPERATE_FACERECONGNITIONDB(int count) {
        // Runs the no-argument constructor first, so both person-info objects exist before the UID
        // array is built.
        this();
        // A count of 0 yields an empty array, and a negative count throws
        // NegativeArraySizeException.
        stuUIDs = new NET_UID_CHAR[count];
        for (int i = 0; i < count; ++i){
            stuUIDs[i] = new NET_UID_CHAR();
        }
    }
}
