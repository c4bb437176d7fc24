package com.obtenia.service.websocket;

import android.util.Log;

import com.zhangke.websocket.b_2;
import com.zhangke.websocket.c_2;
import com.zhangke.websocket.f;
import com.zhangke.websocket.g;

public class AppResponseDispatcher implements c_2 {
    @Override
    public void a(final g manager) {
        manager.g();
    }

    @Override
    public void a(final Throwable throwable, g manager) {
        manager.a(throwable);
    }

    @Override
    public void b(final g manager) {
        manager.h();
    }

    @Override
    public void a(f text, g manager) {
        manager.a(text);
    }

    @Override
    public void a(final b_2 error, g manager) {
        // Codes 1, 2 and 3 all get the same network-error text. Code 11 gets a data-format text
        // and is also written to the error log. Every error, listed or not, is then passed on to
        // the manager.
        switch (error.a()) {
            case 1: {
                error.b("网络错误");
            }
            break;
            case 2: {
                error.b("网络错误");
            }
            break;
            case 3: {
                error.b("网络错误");
            }
            break;
            case 11: {
                error.b("数据格式异常");
                Log.e("AppResponseDispatcher", "数据格式异常", error.b());
            }
            break;
            default:
                break;
        }
        manager.a(error);
    }
}
