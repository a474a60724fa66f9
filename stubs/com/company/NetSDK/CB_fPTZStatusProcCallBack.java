// Stand-in for the Dahua NetSDK callback CB_fPTZStatusProcCallBack (com.company.NetSDK): only a field type of the project's NetSDK struct
// files; nothing calls it.
package com.company.NetSDK;

public interface CB_fPTZStatusProcCallBack {
}
