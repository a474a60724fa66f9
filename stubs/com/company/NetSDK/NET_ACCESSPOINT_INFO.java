// Stand-in for the Dahua NetSDK type NET_ACCESSPOINT_INFO (com.company.NetSDK), written from the project's NetSDK struct files that
// reference it: a field-less struct built with an int; no member of it is used.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_ACCESSPOINT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;

    public NET_ACCESSPOINT_INFO(int type) {
    }
}
