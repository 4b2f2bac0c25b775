// Stand-in for ShareSDK's PlatformActionListener: hears how a Platform action ended.
package cn.sharesdk.framework;

public interface PlatformActionListener {
    void onCancel(Platform platform, int action);
}
