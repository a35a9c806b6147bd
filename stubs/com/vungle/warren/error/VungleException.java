// Stand-in for the Vungle 6 SDK's VungleException: its exception code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int code;

    public VungleException(int code) {
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
