/*
 * Stand-in for PayU's payment SDK (billing, not served here): the outcome of a local hash
 * computation.
 */
package com.payu.india.Model;

public class PostData {
    private final String result;

    public PostData(String result) {
        this.result = result;
    }
}
