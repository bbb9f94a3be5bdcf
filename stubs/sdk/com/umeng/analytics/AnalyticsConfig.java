// Stand-in for the Umeng analytics SDK, which no registry serves: it keeps the channel name and sends nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String name) {
        channel = name;
    }
}
