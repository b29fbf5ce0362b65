package net.dortevo.xctool;

import java.io.Serializable;

/**
 * The engine's last error (NOTIFY 96 ERROR), kept by the application as its connection state:
 * errorCode (class 1..5), mediaError (1..5) and the engine's text. 0/0 = no error.
 */
public final class ErrorInfo implements Serializable {
    public int errorCode;
    public int mediaError;
    public String details = "";

    public ErrorInfo() {
        this(0);
    }

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }
}
