/*
 * Defines int constants for the player type of a split window and keeps no instance state.
 */
package com.company.NetSDK;

import java.io.Serializable;

/*
 * 播放器类型
 */
public class NET_SPLIT_PLAYER_TYPE implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Zero marks an unknown or unset type, which matches an int field's default value.
     */
    public final static int NET_SPLIT_PLAYER_TYPE_UNKNOWN          = 0;
    public final static int NET_SPLIT_PLAYER_TYPE_FILE_LIST        = 1;        // 文件列表
    public final static int NET_SPLIT_PLAYER_TYPE_FILE             = 2;        // 文件    
}
