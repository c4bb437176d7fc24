// Stand-in for the zhangke websocket library's WebSocketSetting: the static settings WebSocketService reads.
package com.zhangke.websocket;

public class WebSocketSetting {
    private static String connectUrl;
    private static IResponseDispatcher responseDispatcher;
    private static boolean reconnectWithNetworkChanged;

    public static void setConnectUrl(String url) {
        connectUrl = url;
    }

    static String getConnectUrl() {
        return connectUrl;
    }

    public static void setResponseProcessDelivery(IResponseDispatcher dispatcher) {
        responseDispatcher = dispatcher;
    }

    static IResponseDispatcher getResponseProcessDelivery() {
        return responseDispatcher;
    }

    /**
     * Kept only: the service does not watch the network. It connects again when it is next started
     * or bound after the socket was lost.
     */
    public static void setReconnectWithNetworkChanged(boolean reconnect) {
        reconnectWithNetworkChanged = reconnect;
    }
}
