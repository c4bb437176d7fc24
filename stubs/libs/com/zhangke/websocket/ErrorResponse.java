// Stand-in for the zhangke websocket library's ErrorResponse: why a text could not be sent (the app
// never sends one; its dispatcher handles the type).
package com.zhangke.websocket;

public class ErrorResponse {
    private final int errorCode;
    private final Throwable cause;
    private String description;

    ErrorResponse(int errorCode, Throwable cause) {
        this.errorCode = errorCode;
        this.cause = cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
