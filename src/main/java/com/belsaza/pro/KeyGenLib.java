/*
 * Loads the "keygen" native library once, when the class loads, and exposes its public key lookup.
 */
package com.belsaza.pro;

public class KeyGenLib {
    static {
        System.loadLibrary("keygen");
    }

    public static native String getPublicKey();
}
