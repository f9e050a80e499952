/*
 * Stand-in for PayU's payment screen (billing, not served here). No payment can be made: it
 * returns at once with a "failure" payu_response for the payment it was given.
 */
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUBaseActivity extends Activity {
    private static boolean paymentCompletes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = (PaymentParams) getIntent().getSerializableExtra("payment_params");
        JSONObject response = new JSONObject();
        try {
            response.put("id", System.currentTimeMillis());
            response.put("txnid", params.getTxnId());
            response.put("status", paymentCompletes ? "success" : "failure");
            response.put("unmappedstatus", paymentCompletes ? "captured" : "userCancelled");
            response.put("mode", "CC");
            response.put("amount", params.getAmount());
            response.put("email", params.getEmail());
            response.put("firstname", params.getFirstName());
            response.put("productinfo", params.getProductInfo());
            response.put("Error_Message", paymentCompletes ? "" : "Payment not completed");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("payu_response", response.toString()));
        finish();
    }
}
