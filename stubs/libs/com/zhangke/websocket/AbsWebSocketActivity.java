// Stand-in for the zhangke websocket library's AbsWebSocketActivity: an activity bound to
// WebSocketService from onCreate to onDestroy that hears the socket's events.
package com.zhangke.websocket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

public abstract class AbsWebSocketActivity extends AppCompatActivity implements SocketListener {
    private WebSocketService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof WebSocketService.LocalBinder) {
                service = ((WebSocketService.LocalBinder) binder).getService();
                service.addListener(AbsWebSocketActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bound = bindService(new Intent(this, WebSocketService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (service != null) {
            service.removeListener(this);
            service = null;
        }
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectError(Throwable cause) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public abstract void onMessageResponse(Response message);

    @Override
    public abstract void onSendMessageError(ErrorResponse error);
}
