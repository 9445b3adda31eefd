/*
 * Derives a token by Base64-encoding hostname, dropping a double "=" pad, encoding that result
 * again and dropping every "=".
 */
package com.welvoza.apps.cms.service;

import org.apache.commons.codec.binary.Base64;

public class CmsUtils {

    public static String computeToken(String hostname) {
        Base64 base64 = new Base64();

        String token = new String(base64.encode(hostname.getBytes())).replace("==", "");
        token = new String(base64.encode(token.getBytes())).replace("==", "").replace("=", "");

        return token;
    }
}
