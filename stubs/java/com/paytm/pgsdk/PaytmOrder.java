/*
 * Stand-in for Paytm's payment SDK (billing, not served here): the order's parameters.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }

    Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
