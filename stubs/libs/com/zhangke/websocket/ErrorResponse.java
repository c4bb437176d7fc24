// Stand-in for the zhangke websocket library's ErrorResponse: why a text could not be sent.
package com.zhangke.websocket;

public class ErrorResponse {
    /** The socket is not open. */
    public static final int ERROR_NO_CONNECT = 1;
    /** No connect URL was set. */
    public static final int ERROR_UN_INIT = 2;
    /** OkHttp refused the text: the socket is closing or its queue is full. */
    public static final int ERROR_SEND_REFUSED = 3;
    /** There was no text to send. */
    public static final int ERROR_DATA_FORMAT = 11;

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
