// Stand-in for ShareSDK's ShareSDK: hands out Platforms that share and sign in nothing.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
