/*
 * Input selecting the remote device type whose SCADA capabilities are queried, held as a plain
 * int.
 */
package com.company.NetSDK;

import java.io.Serializable;

// 查询SCADA能力集
public class NET_IN_SCADA_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;			// 远程设备类型，不填默认是门磁，参考 NET_REMOTE_DEVICE_TYPE_SCADA
}
