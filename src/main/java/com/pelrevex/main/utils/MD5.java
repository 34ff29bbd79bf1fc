/*
 * Hashes strings with MD5 and renders the 16-byte digest as 32 uppercase hex characters. Any
 * failure yields an empty string.
 */
package com.pelrevex.main.utils;

import java.security.MessageDigest;

/**
 * MD5摘要（十六进制）
 */
public class MD5 {

    public String toDigest(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two digits.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 支付密码：密码与用户id一起摘要，小写
     */
    public String toDigestLowCaseDiget(String pwd, String userId) {
        // Two rounds: the lowercase hex digest of pwd is joined with userId, hashed again, then
        // lowercased.
        return toDigest(toDigest(pwd).toLowerCase() + userId).toLowerCase();
    }
}
