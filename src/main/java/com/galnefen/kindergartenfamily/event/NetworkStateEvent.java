/*
 * Event carrying whether the network is connected, read through the public isConnected flag.
 */
package com.galnefen.kindergartenfamily.event;

/**
 * 网络连接状态变化(旧版上传服务据此暂停/继续)
 */
public class NetworkStateEvent {

    public final boolean isConnected;

    public NetworkStateEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
