// Stand-in for the Dahua NetSDK type SDK_SPLIT_WND_SOURCE (com.company.NetSDK), written from the project's NetSDK struct files that
// reference it: a field-less struct built with an int; no member of it is used.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_SPLIT_WND_SOURCE implements Serializable {
    private static final long serialVersionUID = 1L;

    public SDK_SPLIT_WND_SOURCE(int type) {
    }
}
