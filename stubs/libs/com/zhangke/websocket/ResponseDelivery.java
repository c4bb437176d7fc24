// Stand-in for the zhangke websocket library's ResponseDelivery: hands each event on to the pages bound
// to the service.
package com.zhangke.websocket;

import java.util.ArrayList;
import java.util.List;

public class ResponseDelivery implements SocketListener {
    private final List<SocketListener> listeners = new ArrayList<>();

    void addListener(SocketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onConnected() {
        for (SocketListener listener : new ArrayList<>(listeners)) {
            listener.onConnected();
        }
    }

    @Override
    public void onConnectError(Throwable cause) {
        for (SocketListener listener : new ArrayList<>(listeners)) {
            listener.onConnectError(cause);
        }
    }

    @Override
    public void onDisconnected() {
        for (SocketListener listener : new ArrayList<>(listeners)) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onMessageResponse(Response message) {
        for (SocketListener listener : new ArrayList<>(listeners)) {
            listener.onMessageResponse(message);
        }
    }

    @Override
    public void onSendMessageError(ErrorResponse error) {
        for (SocketListener listener : new ArrayList<>(listeners)) {
            listener.onSendMessageError(error);
        }
    }
}
