// Stand-in for the zhangke websocket library's Response: one text message received. T is the
// library's parsed form of it; nothing is parsed here, so only the text is kept.
package com.zhangke.websocket;

public class Response<T> {
    private final String responseText;

    Response(String responseText) {
        this.responseText = responseText;
    }

    public String getResponseText() {
        return responseText;
    }
}
