// Stand-in for versionchecklib OnCancelListener: told when the user turns the update down.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
