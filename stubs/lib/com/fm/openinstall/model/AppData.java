// Stand-in for the OpenInstall attribution SDK's data of an install or wake-up.
package com.fm.openinstall.model;

public class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel != null ? channel : "";
        this.data = data != null ? data : "";
    }

    /** Channel code; "" when none. */
    public String getChannel() {
        return channel;
    }

    /** Custom data (JSON text) passed along; "" when none. */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
