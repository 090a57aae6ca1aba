/*
 * Encodes a payload by XOR-ing each character with a repeating key, then Base64-encoding the UTF-8
 * bytes of the result.
 */
package com.android.library.adfamily.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class PayloadEncoder {

    // MÉTODOS
    public static byte[] base64Encode(String param) {
        try {
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
            return Base64.encode(param.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            return null;
        }
    }

    public static byte[] encodeXorBase64(String key, String param) {
        return base64Encode(xorEncode(param, key));
    }

    // XORs every character of the data with the key, repeating the key as needed
    private static String xorEncode(String data, String key) {
        if (data != null && key != null) {
            try {
                char[] keys = key.toCharArray();
                char[] message = data.toCharArray();

                int ml = message.length;
                int kl = keys.length;
                char[] newmsg = new char[ml];

                for (int i = 0; i < ml; i++) {
                    // i % kl repeats the key: with a 3-character key, message index 4 uses key
                    // character 1; a zero-length key makes the modulo throw ArithmeticException,
                    // which the catch turns into null.
                    newmsg[i] = (char) (message[i] ^ keys[i % kl]);
                }

                return new String(newmsg);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

}
