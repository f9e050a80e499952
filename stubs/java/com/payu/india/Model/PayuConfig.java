/*
 * Stand-in for PayU's payment SDK (billing, not served here): which PayU environment to use.
 */
package com.payu.india.Model;

import java.io.Serializable;

public class PayuConfig implements Serializable {
    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
