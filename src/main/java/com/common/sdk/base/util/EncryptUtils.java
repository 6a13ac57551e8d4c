package com.common.sdk.base.util;

import android.util.Base64;

import com.common.sdk.base.BuildConfig;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String MD5Encode(String origin) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(origin)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Undoes the servers' encryption of "data": Base64, then AES/ECB/PKCS5Padding keyed by the
     * 16-byte MD5 digest of MD5_KEY.
     */
    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(BuildConfig.MD5_KEY), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    private static byte[] md5(String origin) {
        try {
            return MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
