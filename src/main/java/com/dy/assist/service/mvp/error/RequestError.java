/*
 * Holds an error code, a message and an optional VolleyError. When a constructor does not supply
 * them, the code stays at -1 and the message stays an empty string; the VolleyError is attached
 * later through setError.
 */
package com.dy.assist.service.mvp.error;

import com.android.volley.VolleyError;

public class RequestError {

    private int code = -1;
    private String message = "";
    private VolleyError error;


    public RequestError(int errorCode, String errorMessage) {
        code = errorCode;
        message = errorMessage;
    }

    public RequestError(String errorMessage) {
        message = errorMessage;
    }


    public String getMessage() {
        return message;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }

    public VolleyError getError(){
        return error;
    }
}
