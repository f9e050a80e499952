/*
 * Stand-in for PayU's payment SDK (billing, not served here): the SHA-512 hash of
 * key|command|var1|salt that PayU's web services take.
 */
package com.payu.india.Extras;

import com.payu.india.Model.PostData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PayUChecksum {
    private String key;
    private String command;
    private String var1;
    private String salt;

    public void setKey(String key) {
        this.key = key;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public PostData getHash() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512")
                    .digest((key + "|" + command + "|" + var1 + "|" + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return new PostData(hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
