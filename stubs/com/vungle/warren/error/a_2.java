// Stand-in for the Vungle 6 SDK's VungleException (obfuscated: a() = the exception code).
package com.vungle.warren.error;

public class a_2 extends Exception {
    private final int code;

    public a_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
