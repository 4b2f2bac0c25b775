// Stand-in for ShareSDK's Platform: no account service here, so asking for the user answers cancelled.
package cn.sharesdk.framework;

public class Platform {
    private static final int ACTION_USER_INFOR = 8;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        }
    }
}
