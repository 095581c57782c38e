// Stand-in for the bbase SDK's channel config (serialised to JSON for bbase.Ext.setChannelConfig).
package com.daltedex.business.base;

public class ChannelConfig {
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
