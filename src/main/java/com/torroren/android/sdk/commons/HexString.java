package com.torroren.android.sdk.commons;

public class HexString {
    private static final char[] hexChars = "0123456789abcdef".toCharArray();

    public static String fromBytes(byte[] bytes) {
        char[] chars = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 255;
            int pos = i * 2;
            char[] digits = hexChars;
            chars[pos] = digits[b >>> 4];
            chars[pos + 1] = digits[b & 15];
        }
        return new String(chars);
    }
}
