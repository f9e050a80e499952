/*
 * Runs a Paytm payment for the selected album. onCreate copies order, merchant and user values
 * from the launching Intent into fields. After the first layout pass it starts a production Paytm
 * transaction with an order whose checksum is computed on the device from those fields. SDK error
 * callbacks show an alert that leaves the screen. A transaction response goes to
 * jsonparsing_ontrnsactionresponse, which fills the PayTmResponse from the Intent and starts
 * sendBuyData. sendBuyData posts that object as JSON to the app backend, starts GetTxnStatus to
 * query the gateway's status URL, and then shows a success or failure alert.
 */
package com.jaltevan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.PayTmResponse;
import com.jaltevan.presentation.views.impl.activity.PaymentProcessActivity;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.Utility;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytmPayActivity extends AppCompatActivity {
    /**
     * Used for ORDER_ID in the order, as the txnid sent to the backend, and to match the ORDERID
     * returned by the status query.
     */
    private String orderId = "";
    private String payMerchantId = "";
    private String merchantKey = "";
    /**
     * These initial values are replaced in onCreate by the Intent extras; getStringExtra returns
     * null for a missing extra, so a missing extra leaves null rather than the value written here.
     */
    private String channelId = "WAP";
    private String custId = "";
    /**
     * Never read from the Intent, so MOBILE_NO goes into both the order and its checksum with this
     * initial value.
     */
    private String mobileNo = "";
    private String email = "";
    private String txnAmount = "";
    private String website = "APPPROD";
    private String industryTypeId = "Retail109";
    private String callbackUrl = "";
    boolean buttonpress = false;
    private String checksumhash = "";
    private TextView id_txt_payment;
    private String userToken;
    /**
     * Comes from the Intent under the key "PaytmReponse". Parsing overwrites some of its fields
     * and createjsonObject serialises all of them, so fields this class never sets keep the
     * caller's values.
     */
    private PayTmResponse payRes;
    private Context context;
    private String strAlbum;
    LinearLayout id_paypaytm;
    private boolean fromback = true;
    /**
     * All fields must be filled here before the layout listener fires, because createOrder and
     * every callback read them at that later time.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_pay);
        // Binding Layout with Activity
       final Button button = findViewById(R.id.paybutton);
         id_txt_payment =findViewById(R.id.id_txt_payment);
        id_paypaytm = findViewById(R.id.id_paypaytm);
        context=PaytmPayActivity.this;
        Intent i=getIntent();
        txnAmount=i.getStringExtra("txnAmount");
         email=i.getStringExtra("email");
         custId=i.getStringExtra("custId");
        payMerchantId=i.getStringExtra("payMerchantId");
        merchantKey=i.getStringExtra("merchantKey");
        orderId=i.getStringExtra("orderId");
        channelId=i.getStringExtra("channelId");
        website=i.getStringExtra("website");
        industryTypeId=i.getStringExtra("industryTypeId");
        checksumhash=i.getStringExtra("checksumhash");
        callbackUrl=i.getStringExtra("callbackUrl");
        userToken=i.getStringExtra("userToken");
        payRes=(PayTmResponse) getIntent().getSerializableExtra("PaytmReponse");
        strAlbum=getIntent().getStringExtra("Album");
        // For strAlbum "X" and txnAmount "100" this shows "You have selected X for the
        // amount:100Rs.", with no space before Rs.
        id_txt_payment.setText("You have selected "+strAlbum+" for the amount:"+txnAmount+"Rs.");

        // A global layout listener waits until the view hierarchy has been laid out before the
        // payment starts. The listener removes itself at the end of its first run, so later layout
        // passes do not start a second transaction.
        id_paypaytm.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Toast.makeText(getApplicationContext(), "Please wait..", Toast.LENGTH_LONG).show();
                // Generating Paytm Object
                PaytmPGService Service = PaytmPGService.getProductionService();
                // initialize calls createOrder here, so the checksum is computed synchronously on
                // the main thread before the payment screen opens.
                Service.initialize(createOrder(), null);
                // Each callback except onTransactionResponse shows a Status alert. Its button
                // index 0 calls onBackPressed to leave the screen; any other index falls through
                // the switch and does nothing.
                Service.startPaymentTransaction(PaytmPayActivity.this, true, true,
                        new PaytmPaymentTransactionCallback() {
                            @Override
                            public void someUIErrorOccurred(String s) {
                                Log.i("paytmlog ", " someUIErrorOccurred "+s);
                                Utility.displayAlert(context,"Status","Your transaction has been failed or canceled.","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int button, String value) {
                                        switch(button){
                                            case 0:
                                                onBackPressed();
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onTransactionResponse(Bundle bundle) {
                                Log.i("paytmlog ", " onTransactionResponse "+bundle.toString());
                                // Passes the merchantKey field so the response checksum is
                                // verified with the same key that signed the order.
                                jsonparsing_ontrnsactionresponse(bundle,merchantKey);
                            }

                            @Override
                            public void networkNotAvailable() {

                                // This case shows a toast and an alert with the same text.
                                Toast.makeText(getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
                                Log.i("paytmlog ", " networkNotAvailable ");
                                Utility.displayAlert(context,"Status","Network connection error: Check your internet connectivity","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int button, String value) {
                                        switch(button){
                                            case 0:
                                                onBackPressed();
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void clientAuthenticationFailed(String s) {
                                Log.i("paytmlog ", " Authentication failed: Server error " + s.toString());
                                Utility.displayAlert(context,"Status","Authentication failed","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int button, String value) {
                                        switch(button){
                                            case 0:
                                                onBackPressed();
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onErrorLoadingWebPage(int i, String s, String s1) {
                                Log.i("paytmlog ", " Unable to load webpage " + s.toString());
                                Utility.displayAlert(context,"Status"," Unable to load ","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int button, String value) {
                                        switch(button){
                                            case 0:
                                                onBackPressed();
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onBackPressedCancelTransaction() {
                                Toast.makeText(getApplicationContext(), "Transaction cancelled", Toast.LENGTH_LONG).show();
                                Log.i("paytmlog ", " onBackPressedCancelTransaction ");
                                Utility.displayAlert(context,"Status","Transaction cancelled.","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int button, String value) {
                                        switch(button){
                                            case 0:
                                                onBackPressed();
                                                break;
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onTransactionCancel(String s, Bundle bundle) {
                                // The bundle's toString text is appended directly to the toast
                                // message.
                                Toast.makeText(getApplicationContext(), "Transaction Cancelled" + bundle.toString(), Toast.LENGTH_LONG).show();
                                Log.i("paytmlog ", " onTransactionCancel " + bundle.toString());
                                Utility.displayAlert(context,"Status","Transaction cancelled.","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int button, String value) {
                                        switch(button){
                                            case 0:
                                                onBackPressed();
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                // remove this listener from your layout.
                id_paypaytm.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

        });

    }

    /**
     * The ten fields here are the same ten that generateChecksumHash signs, so the checksum covers
     * exactly the values sent. A field added to one map but not the other makes them differ.
     */
    public PaytmOrder createOrder() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", payMerchantId);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CHANNEL_ID", channelId);
        paramMap.put("CUST_ID", custId);
        paramMap.put("MOBILE_NO", mobileNo);
        paramMap.put("EMAIL", email);
        paramMap.put("TXN_AMOUNT", txnAmount);
        paramMap.put("WEBSITE", website);
        paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
        paramMap.put("CALLBACK_URL", callbackUrl);
        // The hash is computed from the other ten entries and is added last, so it never signs
        // itself.
        paramMap.put("CHECKSUMHASH", generateChecksumHash());

        PaytmOrder Order = new PaytmOrder(paramMap);
        return Order;
    }

    /**
     * A TreeMap keeps keys in ascending String order (CALLBACK_URL, CHANNEL_ID, CUST_ID, EMAIL,
     * INDUSTRY_TYPE_ID, MID, MOBILE_NO, ORDER_ID, TXN_AMOUNT, WEBSITE). The helper therefore
     * receives the parameters in a fixed order, whatever order they were inserted in.
     */
    public String generateChecksumHash()
    {
        String paytmChecksum = "";
        TreeMap<String,String> paytmParams;
        try {

            paytmParams = new TreeMap<String,String>();
            paytmParams.put("MID", payMerchantId);
            paytmParams.put("ORDER_ID", orderId);
            paytmParams.put("CHANNEL_ID", channelId);
            paytmParams.put("CUST_ID", custId);
            paytmParams.put("MOBILE_NO", mobileNo);
            paytmParams.put("EMAIL", email);
            paytmParams.put("TXN_AMOUNT", txnAmount);
            paytmParams.put("WEBSITE", website);
            paytmParams.put("INDUSTRY_TYPE_ID", industryTypeId);
            paytmParams.put("CALLBACK_URL", callbackUrl);
            // If the helper throws, the exception is logged and the empty initial value is
            // returned, so createOrder still builds and sends the order with that value.
            paytmChecksum = CheckSumServiceHelper.getCheckSumServiceHelper().genrateCheckSum(merchantKey, paytmParams);
            Log.i("paytmlog ", " paytmChecksum "+paytmChecksum);
        } catch (Exception e) {
            Log.i("paytmlog ", " exception "+e);
        }

        return paytmChecksum;
    }

    //Parsing tranactionstatus
    public void jsonparsing_ontrnsactionresponse(Bundle data,String merchantKey)
    {
        // Only the STATUS values TXN_SUCCESS and TXN_FAILURE cause any action; any other value
        // does nothing. An exception anywhere inside, such as a missing STATUS or an unparsable
        // TXNAMOUNT, is caught, and then nothing is posted.
        try
        {
            //Checking status "TXN_SUCCESS" or "TXN_FAILURE"
            if (data.getString("STATUS").equals("TXN_SUCCESS")) {
                // The sorted map holds the response fields that are checked against CHECKSUMHASH.
                // The hash itself is read separately and left out of the map, because it is the
                // value the map is compared with.
                final TreeMap<String,String> treeMap = new TreeMap<String,String>();

                    // The local named MID holds TXNID; it later becomes payRes's id.
                    String MID = data.getString("TXNID");
                    String mode = data.getString("PAYMENTMODE");
                    String status = data.getString("STATUS");
                    String addedon = data.getString("TXNDATE");
                    String pgtype = data.getString("GATEWAYNAME");
                    String bankrefno = data.getString("BANKTXNID");
                    String errormessage = data.getString("RESPMSG");
                    String amount = data.getString("TXNAMOUNT");
                    treeMap.put("STATUS", data.getString("STATUS"));


                    String CHECKSUMHASH = data.getString("CHECKSUMHASH");
                    treeMap.put("BANKNAME", data.getString("BANKNAME"));
                    treeMap.put("ORDERID", data.getString("ORDERID"));
                    treeMap.put("TXNAMOUNT", data.getString("TXNAMOUNT"));
                    treeMap.put("TXNDATE", data.getString("TXNDATE"));
                    treeMap.put("MID", data.getString("MID"));
                    treeMap.put("TXNID", data.getString("TXNID"));
                    treeMap.put("RESPCODE", data.getString("RESPCODE"));
                    treeMap.put("PAYMENTMODE", data.getString("PAYMENTMODE"));
                    treeMap.put("BANKTXNID", data.getString("BANKTXNID"));
                    treeMap.put("CURRENCY", data.getString("CURRENCY"));
                    treeMap.put("GATEWAYNAME", data.getString("GATEWAYNAME"));
                    treeMap.put("RESPMSG", data.getString("RESPMSG"));
                // The static success flag and the MediaDB record are written as soon as STATUS
                // reads TXN_SUCCESS, before the checksum check, so both are set whether or not
                // verification passes.
                PaymentProcessActivity.paymentsuccess=true;
                MediaDB mdb=new MediaDB(context);
                // For strAlbum "A" and email "e@x" the stored key is "Ae@xpayment".
                mdb.insertHelpShown(strAlbum+email+"payment");
                    //Verifying CheckSumResponse
                    boolean verifychecksum = CheckSumServiceHelper.getCheckSumServiceHelper().verifycheckSum(merchantKey, treeMap, CHECKSUMHASH);

                    // payRes is filled and posted only when the checksum verifies; when the check
                    // fails, nothing is sent and no alert appears.
                    if (verifychecksum && status.equals("TXN_SUCCESS")) {
                        payRes.setId(MID);
                        // txnid gets this activity's own orderId, not the gateway's transaction
                        // id.
                        payRes.setTxnid(orderId);
                        payRes.setMode(mode);
                        // The literal "success" is what sendBuyData.onPostExecute compares against
                        // to choose the success alert.
                        payRes.setStatus("success");
                        payRes.setAddedon(addedon);
                        payRes.setEmail(email);
                        payRes.setPGTYPE(pgtype);
                        payRes.setBankRefNo(bankrefno);
                        payRes.setErrorMessage(errormessage);
                        // The float is truncated toward zero by the cast: "150.75" becomes 150 and
                        // "199.00" becomes 199.
                        payRes.setAmount((int) Float.parseFloat(amount));
                        new sendBuyData().execute(payRes);
                    }

            }
            // This is a separate if rather than an else; STATUS cannot equal both strings, so at
            // most one branch runs.
            if (data.getString("STATUS").equals("TXN_FAILURE")) {
                final TreeMap<String,String> treeMap = new TreeMap<String,String>();
                String status = data.getString("STATUS");
                final String errormessage = data.getString("RESPMSG");
                final String amount = data.getString("TXNAMOUNT");
                // The setters below overwrite these. The net result is the gateway message and
                // amount, with empty id, mode, date, gateway and bank reference, and status
                // "Failed".
                payRes.setTxnid(orderId);
                payRes.setStatus(status);
                payRes.setEmail(email);
                payRes.setErrorMessage(errormessage);
                payRes.setAmount((int) Float.parseFloat(amount));
                String MID = "";
                String mode = "";
                status = "Failed";
                String addedon = "";
                String pgtype = "";
                String bankrefno = "";


                payRes.setId(MID);
                payRes.setTxnid(orderId);
                payRes.setMode(mode);
                // Because the status is "Failed" rather than "success", sendBuyData shows the
                // failure alert.
                payRes.setStatus(status);
                payRes.setAddedon(addedon);
                payRes.setEmail(email);
                payRes.setPGTYPE(pgtype);
                payRes.setBankRefNo(bankrefno);
                payRes.setErrorMessage(errormessage);
                payRes.setAmount((int) Float.parseFloat(amount));
                new sendBuyData().execute(payRes);

            }
        }
        catch (Exception e)
        {
        }
    }

    // Checks the transaction status response
    public String jsonParsing_txnstatus(String json) {
        // Each of the fourteen keys is read with getString, which throws JSONException when a key
        // is absent. A reply missing any of them, or null or non-JSON input, therefore returns the
        // exception text. Only STATUS and ORDERID decide the outcome.
        try {
            JSONObject jsonObj = new JSONObject(json);

            String status = jsonObj.getString("STATUS");
            String txnid = jsonObj.getString("TXNID");
            String banktxnid = jsonObj.getString("BANKTXNID");
            String orderid = jsonObj.getString("ORDERID");
            String Txnamount = jsonObj.getString("TXNAMOUNT");
            String Txntype  = jsonObj.getString("TXNTYPE");
            String gatewayname = jsonObj.getString("GATEWAYNAME");
            String respcode = jsonObj.getString("RESPCODE");
            String respmsg = jsonObj.getString("RESPMSG");
            String bankname = jsonObj.getString("BANKNAME");
            String mid = jsonObj.getString("MID");
            String paymentmode = jsonObj.getString("PAYMENTMODE");
            String refundamt = jsonObj.getString("REFUNDAMT");
            String txndate = jsonObj.getString("TXNDATE");

            // Both conditions are needed: for example, TXN_SUCCESS reported for another order id
            // returns the failed message.
            if(status.equals("TXN_SUCCESS")&&orderid.equals(orderId)){
                return "getTransactionStatus Success";
            }
            else
                return "getTransactionStatus failed";
        }
        catch (Exception e)
        {

            return "exception in getTransactionStatus "+e;
        }

    }

    /**
     * Posts a checksummed status request to the URL given as the first execute argument. On the UI
     * thread it then passes the first line of the reply to jsonParsing_txnstatus.
     */
    public class GetTxnStatus extends AsyncTask<String, Void, String>
    {
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... arg0) {

            String txnstatusurl = arg0[0];
            String result;
            String contentType="application/json";
            String dataparam="";
            TreeMap<String,String> paytmParams = new TreeMap<String,String>();
            paytmParams.put("MID", merchantKey);
            paytmParams.put("ORDERID", orderId);
            try {
                // The checksum is computed over the two-entry map and then added to it, so the
                // body carries MID, ORDERID and CHECKSUMHASH.
                String paytmChecksum = CheckSumServiceHelper.getCheckSumServiceHelper().genrateCheckSum(merchantKey, paytmParams);
                paytmParams.put("CHECKSUMHASH", paytmChecksum);
                JSONObject jsonObj = new JSONObject(paytmParams);
                // The body is the prefix JsonData= followed by the JSON text of the map.
                String param = "JsonData=" + jsonObj.toString();

                URL url = new URL(txnstatusurl);
                //Applying parameter
                dataparam = param;

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("contentType", contentType);
                con.setUseCaches(false);
                // HttpURLConnection refuses getOutputStream unless doOutput is true, so this must
                // come before the body is written.
                con.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(dataparam);
                wr.close();

                InputStream in = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));

                // Only the first line of the reply is read; an empty body gives null, which
                // onPostExecute passes on unchanged.
                result = br.readLine();
                if(result!=null) {
                    System.out.append("Response Json = " + result);
                }
                br.close();
                System.out.append("Requested Json = "+dataparam+" " );
            }
            catch (Exception e)
            {
                // Failures come back as text starting with "exception ", which then fails JSON
                // parsing in jsonParsing_txnstatus.
                return "exception "+e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String jsonPage) {

            // Runs on the UI thread after doInBackground; the raw page text is logged afterwards.
            jsonParsing_txnstatus(jsonPage);
            Log.i("paytmlog ", " txnstatus "+jsonPage);

        }
    }


    /**
     * The alert buttons in this class call this to close the screen; it adds nothing to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps each PayTmResponse getter to a backend JSON key, then adds an items array with one
     * object per entry of getItems(). Fields this class never sets, such as firstname or phone,
     * carry whatever the Intent's object held. org.json drops a key whose put value is null.
     */
    private JSONObject createjsonObject(PayTmResponse payRequest) throws JSONException {
        JSONObject mainObject = new JSONObject();

        mainObject.put("Error_Message", payRequest.getErrorMessage());
        mainObject.put("PG_TYPE", payRequest.getPGTYPE());
        mainObject.put("addedon", payRequest.getAddedon());
        mainObject.put("amount", payRequest.getAmount());
        mainObject.put("bank_ref_no", payRequest.getBankRefNo());
        mainObject.put("email", payRequest.getEmail());
        mainObject.put("error_code", payRequest.getErrorCode());
        mainObject.put("firstname", payRequest.getFirstname());
        mainObject.put("id", payRequest.getId());
        mainObject.put("mode", payRequest.getMode());
        mainObject.put("phone", payRequest.getPhone());
        mainObject.put("status", payRequest.getStatus());
        mainObject.put("txnid", payRequest.getTxnid());
        mainObject.put("unmappedstatus", payRequest.getUnmappedstatus());

        JSONArray array = new JSONArray();

        // getItems() is called again for each item and field; an empty list yields an empty items
        // array.
        for (int i = 0; i < payRequest.getItems().size(); i++) {

            JSONObject object = new JSONObject();

            object.put("itemId", (payRequest.getItems().get(i).getItemId()));
            object.put("productinfo", payRequest.getItems().get(i).getProductinfo());
            object.put("type", payRequest.getItems().get(i).getType());
            object.put("price", payRequest.getItems().get(i).getPrice());
            object.put("subscriptionStartDate", payRequest.getItems().get(i).getSubscriptionStartDate());
            object.put("subscriptionEndDate", payRequest.getItems().get(i).getSubscriptionEndDate());
            object.put("subscriptionTypeId", payRequest.getItems().get(i).getSubscriptionTypeId());


            array.put(object);
        }

        mainObject.put("items", array);
        return mainObject;

    }
    /**
     * Runs the backend post off the UI thread. The object passed to execute is kept in payDataReq
     * so that onPostExecute can choose the alert from its status.
     */
    public class sendBuyData extends AsyncTask<Object,String,String> {

        PayTmResponse payDataReq = null;

        @Override
        protected String doInBackground(Object... params) {
            payDataReq = (PayTmResponse) params[0];
            String response = "";
            // A null argument skips the post and returns the empty response.
            if (payDataReq != null) {
                NetworkConnect restClient = new NetworkConnect();

                JSONObject loginObj = null;
                try {
                    // The body is built from the payRes field; both callers pass payRes itself to
                    // execute, so it is the same object as payDataReq.
                    loginObj = createjsonObject(payRes);
                    String loginURL = String.format(ApiClient.BASE_URL + "payUPaymentCompleteFunction");
                    // Posts with the user token taken from the Intent; the reply text becomes
                    // onPostExecute's argument.
                    response = restClient.postRespWithToken(loginURL, loginObj, userToken);
                    // The gateway status query starts only after the backend post returns, and
                    // GetTxnStatus handles its result apart from the alert shown below.
                    new GetTxnStatus().execute("https://securegw.paytm.in/merchant-status/getTxnStatus");
                } catch (JSONException e) {
                }

            }
            // A JSONException leaves the response empty, but onPostExecute still runs and shows an
            // alert.
            return response;
        }

        @Override
        protected void onPostExecute(String playResp) {
            // The alert depends only on the status set during parsing, not on the backend reply:
            // "success" comes from the verified success path and "Failed" from the failure path.
            if (payDataReq.getStatus().equals("success")) {
                Utility.displayAlert(context, "Status", "Your transaction has been completed successfully.\nIn case you can not go to your purchased album due to some error, kindly wait for 2 hours to reflect the purchase.", "Ok", new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClickListener(int button, String value) {
                        switch (button) {
                            case 0:
                                onBackPressed();
                                break;
                        }
                    }
                });
            } else {
                Utility.displayAlert(context, "Status", "Your transaction has been failed or canceled", "Ok", new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClickListener(int button, String value) {
                        switch (button) {
                            case 0:
                                onBackPressed();
                                break;

                        }
                    }
                });
            }


        }
    }
}
