// Stand-in for the zhangke websocket library's WebSocketService: holds one OkHttp WebSocket to
// WebSocketSetting's URL, opened when the service is started or bound and closed in onDestroy. Its
// events go, on the main thread, through the IResponseDispatcher to the bound pages.
package com.zhangke.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ResponseDelivery delivery = new ResponseDelivery();
    private final IBinder binder = new LocalBinder();
    private OkHttpClient client;
    private WebSocket webSocket;
    private boolean connected;

    class LocalBinder extends Binder {
        WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        connect();
        return binder;
    }

    @Override
    public void onDestroy() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        connected = false;
        super.onDestroy();
    }

    void addListener(SocketListener listener) {
        delivery.addListener(listener);
    }

    void removeListener(SocketListener listener) {
        delivery.removeListener(listener);
    }

    private void connect() {
        if (webSocket != null) {
            return;
        }
        String url = WebSocketSetting.getConnectUrl();
        if (TextUtils.isEmpty(url)) {
            dispatcher().onConnectError(new IllegalStateException("no connect url"), delivery);
            return;
        }
        if (client == null) {
            client = new OkHttpClient();
        }
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new SocketCallback());
    }

    private IResponseDispatcher dispatcher() {
        return WebSocketSetting.getResponseProcessDelivery();
    }

    /**
     * OkHttp calls these on its own threads; each event is posted to the main thread, and dropped
     * there if its socket is no longer the service's (closed in onDestroy, or lost).
     */
    private class SocketCallback extends WebSocketListener {
        @Override
        public void onOpen(final WebSocket socket, okhttp3.Response response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket) {
                        return;
                    }
                    connected = true;
                    dispatcher().onConnected(delivery);
                }
            });
        }

        @Override
        public void onMessage(final WebSocket socket, final String text) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket) {
                        return;
                    }
                    dispatcher().onMessageResponse(new Response<String>(text), delivery);
                }
            });
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, null);
        }

        @Override
        public void onClosed(final WebSocket socket, int code, String reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket) {
                        return;
                    }
                    lost();
                    dispatcher().onDisconnected(delivery);
                }
            });
        }

        @Override
        public void onFailure(final WebSocket socket, final Throwable t, okhttp3.Response response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (socket != webSocket) {
                        return;
                    }
                    boolean wasConnected = connected;
                    lost();
                    if (wasConnected) {
                        dispatcher().onDisconnected(delivery);
                    } else {
                        dispatcher().onConnectError(t, delivery);
                    }
                }
            });
        }
    }

    private void lost() {
        webSocket = null;
        connected = false;
    }
}
