/*
 * Supplies the hashing and hex-encoded AES helpers that the cache uses for keys and values.
 * hashMd5 turns text into an uppercase hex MD5 digest, while encryptAes and decryptAes run the
 * platform's default AES transformation keyed with the bytes of SECRET_KEY and convert between raw
 * bytes and uppercase hex through toHexString and hexStringToBytes. Failures are printed and
 * swallowed, so callers get a fallback value instead of an exception.
 */
package com.obtenia.service.media;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */

public class CryptoUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};
    /**
     * Its bytes form the AES key, so their count must be 16, 24 or 32 for the cipher to
     * initialise.
     */
    private static String SECRET_KEY = "YOUR_AES_KEY_16B";

    public static String hashMd5(String text){
        // If MD5 is unavailable the input text itself is returned, so the result is not always a
        // 32-character digest.
        String digest = text;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes consistently
            // only under the same charset.
            mDigest.update(text.getBytes());
            digest = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    private static String bytesToHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder result = new StringBuilder(length * 2);
        for (int i = 0; i < length; ++i) {
            // Masking with 0xf0 before the shift takes the high nibble without sign extension;
            // byte 0xA7 yields a then 7, uppercased to A7.
            result.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            result.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return result.toString().toUpperCase();
    }

    public static String encryptAes(String seed, String text) {
        byte[] encrypted = new byte[0];
        try {
            encrypted = aesEncryptBytes(SECRET_KEY.getBytes(), text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption fails, the empty array becomes an empty string.
        return toHexString(encrypted);
    }

    public static String decryptAes(String seed, String text) {
        byte[] decrypted = new byte[0];
        try {
            // A wrong key, bad padding or malformed hex leaves the empty array, so an empty string
            // is returned.
            decrypted = aesDecryptBytes(SECRET_KEY.getBytes(), hexStringToBytes(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decodes with the default charset, matching the getBytes call in encryptAes.
        return new String(decrypted);
    }

    private static byte[] aesEncryptBytes(byte[] keyBytes, byte[] content) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(content);
    }

    private static byte[] aesDecryptBytes(byte[] keyBytes, byte[] content) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(content);
    }

    public static byte[] hexStringToBytes(String hexString) {
        // Integer division halves the length, so a trailing odd character is ignored; "0aFF" gives
        // bytes 10 and -1.
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int index = 0; index < length; ++index) {
            // Each two-character pair parses as 0..255 and byteValue wraps values above 127 to
            // negatives, so FF becomes -1; a non-hex pair throws NumberFormatException.
            bytes[index] = Integer.valueOf(hexString.substring(index * 2, index * 2 + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String toHexString(byte[] buf) {
        String hex;
        // A null buffer gives an empty string rather than an exception.
        if (buf == null) {
            hex = "";
        } else {
            StringBuffer stringBuffer = new StringBuffer(buf.length * 2);
            for (int index = 0; index < buf.length; ++index) {
                appendHexByte(stringBuffer, buf[index]);
            }
            hex = stringBuffer.toString();
        }
        return hex;
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // Shift binds tighter than &, so this is (b >> 4) & 15; the mask drops sign bits, so byte
        // -1 gives F and F.
        sb.append("0123456789ABCDEF".charAt(b >> 4 & 15)).append("0123456789ABCDEF".charAt(b & 15));
    }

}
