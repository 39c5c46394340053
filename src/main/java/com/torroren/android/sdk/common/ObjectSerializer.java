/*
 * Turns a Serializable into a string of lowercase letters and back again, using Java serialization
 * and an encoding of two letters per byte.
 */
package com.torroren.android.sdk.common;

import com.torroren.android.internal.util.logging.SdkLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    public static String serialize(Serializable obj) {
        if (obj == null) {
            // Null input encodes to the empty string, which deserialize turns back into null; any
            // failure during encoding returns null instead.
            return "";
        }
        try {
            ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
            ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
            objStream.writeObject(obj);
            objStream.close();
            byte[] bytes = serialObj.toByteArray();
            StringBuffer strbuf = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Each nibble becomes one letter from a to p; byte 0x3C gives 'd' then 'm', and
                // 0xFF gives 'pp' because the masks drop the sign bits.
                strbuf.append((char) (((bytes[i] >> 4) & 0xF) + ('a')));
                strbuf.append((char) (((bytes[i]) & 0xF) + ('a')));
            }
            return strbuf.toString();
        } catch (Exception e) {
            SdkLogger.logError("Serialization error: " + e.getMessage(), e);
            return null;
        }
    }

    public static Object deserialize(String s) {
        if (s != null && s.length() != 0) {
            try {
                byte[] b = new byte[s.length() / 2];
                int i = 0;
                for (int idx = 0; idx < s.length(); idx += 2, i++) {
                    b[i] = (byte) (s.charAt(idx) - 'a');
                    // Rebuilds the high nibble and then the low one: 'd','m' gives 3<<4 + 12 = 60.
                    // An odd-length string throws at charAt, and the catch turns that into null.
                    b[i] = (byte) ((b[i] << 4) + (byte) (s.charAt(idx + 1) - 'a'));
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                ObjectInputStream ois = new ObjectInputStream(bais);
                Object object = ois.readObject();
                return object;
            } catch (Exception e) {
                SdkLogger.logError("Deserialization error: " + e.getMessage(), e);
            }
        }
        return null;
    }

}
