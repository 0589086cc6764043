package com.bitmovin.player.core.v0;

// Maps between HTTP method names and their internal codes.
abstract class s {
    /**
     * Codes other than 2 and 3 fall back to "GET".
     */
    public static String a(int code) {
        if (code == 2) {
            return "POST";
        }
        if (code == 3) {
            return "HEAD";
        }
        return "GET";
    }

    /**
     * Any other method maps to 1, the code for "GET".
     */
    public static int a(String method) {
        return method.equals("HEAD") ? 3 : method.equals("POST") ? 2 : 1;
    }
}
