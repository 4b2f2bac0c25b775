// Stand-in for versionchecklib v2 ForceUpdateListener: told when the user tries to skip a forced update.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
