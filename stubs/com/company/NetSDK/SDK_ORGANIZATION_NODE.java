// Stand-in for the Dahua NetSDK type SDK_ORGANIZATION_NODE (com.company.NetSDK), written from the project's NetSDK struct files that
// reference it: a field-less struct; no member of it is used.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_ORGANIZATION_NODE implements Serializable {
    private static final long serialVersionUID = 1L;
}
