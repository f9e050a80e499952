/*
 * Lets a signed-in user pick one rate plan for an album and pay for it through PayU or Paytm.
 * onCreate reads the plan list, album id and image from the launching intent and fills a spinner
 * and a list; the spinner choice sets the shared cost and plan-id fields. ProceedForPayment
 * refreshes the Firebase ID token and then starts the PayU path (server hashes, then the PayU SDK
 * screen, whose result comes back to onActivityResult) or the Paytm path (server configuration, a
 * checksum built here, then PaytmPayActivity). Each path posts an "initiated" purchase record to
 * the server once the server returns a key, and the PayU path posts the final status again through
 * sendBuyData. The token, payRes, mPaymentParams and the static callbackUrl are shared between
 * these steps, so each must be set before the background task or callback that reads it runs.
 */
package com.jaltevan.presentation.views.impl.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jaltevan.CheckSumServiceHelper;
import com.jaltevan.MessageBox;
import com.jaltevan.PaytmPayActivity;
import com.jaltevan.PlanDetailActivity;
import com.jaltevan.R;
import com.jaltevan.data.ApiClient;
import com.jaltevan.presentation.model.ItemsItem;
import com.jaltevan.presentation.model.PayTmResponse;
import com.jaltevan.presentation.model.PayuPayResponse;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.views.impl.adapter.DynamicList;
import com.jaltevan.presentation.views.impl.adapter.PurchasPlanAdapter;
import com.jaltevan.presentation.views.impl.listeners.OnDialogButtonClickListener;
import com.jaltevan.util.NetworkConnect;
import com.jaltevan.util.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the state of one purchase attempt in instance fields that the listeners, background tasks
 * and result callback all read and write. Only paymentsuccess and callbackUrl are static, so only
 * those two are shared with other instances of this screen.
 */
public class PaymentProcessActivity extends AppCompatActivity {

    private Context context;
    private Spinner spn_SubType;
    private       ImageView imgview_album;
    TextView txtSubSelected;
    private TextView id_btn_PlanDetail;
    private RadioButton id_payu_pay ,id_paytm_pay;
    private PaymentParams mPaymentParams;
    private PayUChecksum checksum;
    private PayuConfig payuConfig;
    private String userCredentials;
    private PaytmPGService Service;
    /**
     * Firebase ID token. It is empty until the token request in ProceedForPayment succeeds, and
     * every server request made by the tasks below sends it.
     */
    private String userToken = "";
    private ArrayList<String> arrAlbumList,arrAlbumPrice;
    private static final String PAYTM_BASE_URL = "https://securegw.paytm.in/theia/";
    /**
     * Static and starting as the bare base URL. paytmOrdergeneration overwrites it for each order,
     * and generateChecksumHash, createOrder and the intent to PaytmPayActivity read whatever value
     * is current, so a newer order replaces an older order's URL.
     */
    private static String callbackUrl   = PAYTM_BASE_URL;
    private PurchasPlanAdapter mAdapter;
    /**
     * Purchase record for the PayU path. generateHashFromMyServer creates it with status
     * "initiated", onActivityResult overwrites its fields with the gateway's answer, and
     * sendBuyData posts it.
     */
    PayuPayResponse payRes;
    private ArrayList<RatePlan> ratePlans;
    /**
     * When true on resume, this screen closes itself; see onResume.
     */
    public static boolean paymentsuccess = false;
    /**
     * Progress dialog shown while the token and gateway setup run. It can be null before the first
     * payment attempt, which is why each dismiss outside the token callback checks for null.
     */
    ProgressDialog dialog;
    RecyclerView recyclerView;
    /**
     * strAlbumId comes from the intent. strCost and strSubTypeId stay null until a plan is chosen
     * in the spinner.
     */
    String strAlbumId,strCost,strSubTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_process);
        ButterKnife.bind(this);
        context = this;

        arrAlbumList = new ArrayList<>();
        arrAlbumPrice = new ArrayList<>();
        Intent intentGet = getIntent();
        Bundle extras = intentGet.getExtras();
        userToken = "";
        // Each plan at index i of this list appears at spinner position i + 1, because the spinner
        // has a placeholder at position 0. The recycler below shows the same list.
        ratePlans = (ArrayList<RatePlan>) intentGet.getSerializableExtra("album");


        String strImageUrl = intentGet.getStringExtra("albumImage");
        strAlbumId = intentGet.getStringExtra("albumId");

        spn_SubType = findViewById(R.id.id_spin_subtype);
        imgview_album = findViewById(R.id.id_imgview_album);
        txtSubSelected = findViewById(R.id.id_txt_SubSelected);
        id_payu_pay = findViewById(R.id.id_payu_pay);
        id_paytm_pay = findViewById(R.id.id_paytm_pay);
        id_btn_PlanDetail = findViewById(R.id.id_btn_PlanDetail);
        // PayU is the default choice; the version check below switches the choice to Paytm on
        // older devices.
        id_payu_pay.setChecked(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // PayU is hidden below Lollipop, Paytm is used instead
            id_payu_pay.setVisibility(View.GONE);
            id_paytm_pay.setChecked(true);


        }

        DynamicList dynamic_lis = new DynamicList(context);
        dynamic_lis.execute(imgview_album,strImageUrl,strAlbumId);


        ArrayList<String> subTypeList =new ArrayList<>();
        // The placeholder keeps position 0 from meaning a real plan. ProceedForPayment refuses to
        // continue while it is selected.
        subTypeList.add("--Select the plan--");
        for (int i=0;i<ratePlans.size();i++) {
            subTypeList.add(ratePlans.get(i).getDesc());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, subTypeList);
        adapter.setDropDownViewResource(R.layout.spinner_textview);
        spn_SubType.setAdapter(adapter);

        spn_SubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                // Position p maps to ratePlans.get(p - 1). Choosing the second real plan (position
                // 2) reads index 1.
                if(position>0){
                    strCost  = ratePlans.get(position-1).getPrice();
                    strSubTypeId  = ratePlans.get(position-1).getId();
                    // A discount price above zero replaces the list price. For a plan "Yearly
                    // Plan" with price "199" and discount "149", strCost becomes "149" and the
                    // label reads "<albumId> Yearly (Discounted) Cost - 149". With a discount of
                    // "0", the cost stays "199".
                    int discountCost  = Integer.parseInt(ratePlans.get(position-1).getDiscountprice());
                    txtSubSelected.setText(strAlbumId+" "+parent.getSelectedItem().toString()+" Cost - "+strCost);
                    if(discountCost>0){
                        strCost  = ratePlans.get(position-1).getDiscountprice();
                        String str = parent.getSelectedItem().toString().replace("Plan","(Discounted" +
                                ")");

                        txtSubSelected.setText(strAlbumId+" "+str+" Cost - "+strCost);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Registers this activity with the PayU SDK's Payu singleton before any PayU screen is
        // started.
        Payu.setInstance(this);
        recyclerView = findViewById(R.id.recycler_view_payment);

        recyclerView.setHasFixedSize(true);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The list view shows the same ratePlans the spinner offers.
        mAdapter = new PurchasPlanAdapter(ratePlans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        id_btn_PlanDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plan-detail screen without extras; nothing here depends on its result.
                Intent intentAboutus = new Intent(context, PlanDetailActivity.class);
                startActivity(intentAboutus);
            }
        });
    }


    /**
     * Checks run in a fixed order: a plan is selected, the network is available, then a user is
     * signed in. The first failing check shows a MessageBox and stops. The progress dialog appears
     * only after all three pass, and it is dismissed by a token failure, by
     * navigateToBaseActivity, by the Paytm error path, or by onResume and onBackPressed.
     */
    public void ProceedForPayment(View view) {

        if(spn_SubType.getSelectedItemPosition()>0) {
            // The user is read through MainActivity.mAuth, while the token request below uses
            // FirebaseAuth.getInstance().
            final FirebaseUser user = MainActivity.mAuth.getCurrentUser();

            boolean isInternetAvailable = Utility.isInternetAvailable(context);
            if (isInternetAvailable) {

                if (user != null) {
                    dialog = ProgressDialog.show(context, "", "Loading...");

                    // getIdToken(true) forces a fresh token rather than a cached one. The listener
                    // runs later on completion, so userToken is filled before either gateway path
                    // starts and reads it.
                    FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)
                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        userToken = task.getResult().getToken();
                                        if(id_payu_pay.isChecked()) {
                                            // The email is passed into the parameter named
                                            // userName, and the phone number is passed as empty.
                                            navigateToBaseActivity(strCost, user.getEmail(), strAlbumId, "", user.getDisplayName());
                                        }
                                        // This check is independent of the PayU check above, so
                                        // each gateway whose button is checked has its path
                                        // started.
                                        if(id_paytm_pay.isChecked()){
                                            paytmOrdergeneration(strCost, user.getEmail(), strAlbumId, user.getDisplayName());
                                        }
                                    } else {
                                        dialog.dismiss();
                                        MessageBox mb = new MessageBox(context);
                                        mb.show("Connection Error", "Please make sure internet is available", "OK");
                                    }
                                }
                            });

                } else {

                    MessageBox mb = new MessageBox(context);
                    mb.show("Sign in", "Please Sign In to purchase the album", "OK");
                }
            }else{
                MessageBox mb = new MessageBox(context);
                mb.show("Connection Error", "Please make sure internet is available", "OK");
            }

        }else{
            MessageBox mb = new MessageBox(context);
            mb.show("", "Please select the plan to proceed for payment.", "OK");

        }
    }
    /**
     * Derives the Paytm order fields and stores the callback URL, then hands everything to
     * generatePaytmTransFromMyServer. Nothing is sent to the gateway here.
     */
    private void paytmOrdergeneration(String strCost, String userEmail, String strAlbumName, String userName) {

        // An account without a display name is known by its mail address.
        String custId    = (userName != null ? userName : userEmail).replace(" ","");
        String email     = userEmail;
        // The order id joins a prefix, the album id and the current milliseconds. For album "A12"
        // at 123456 ms, this gives "AOD-A12-123456", so two orders for the same album differ only
        // by time.
        String orderId   = "AOD-"+strAlbumName+"-"+System.currentTimeMillis();
        String channelId = "WAP";
        String website   = "APPPROD";
        String industryTypeId = "Retail109";
        String txnAmount = strCost;
        // The callback URL carries this order id. It must be set here, before the checksum is
        // computed, because generateChecksumHash reads the static field.
        callbackUrl = PAYTM_BASE_URL+"paytmCallback?ORDER_ID="+ orderId;
        generatePaytmTransFromMyServer(txnAmount, email, strAlbumName, custId, orderId, channelId, website,industryTypeId);


    }

    /**
     * Builds the Paytm order from the same parameters that generateChecksumHash signs, plus the
     * checksum itself. The keys and values must match the signed ones, or the checksum no longer
     * covers them.
     */
    public PaytmOrder createOrder(final String txnAmount, final String email, final String custId, final String mid, final String orderId, final String channelId, final String website,final String industryTypeId, final String checksumHash){

        String custMobile = "";

        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", mid);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CHANNEL_ID", channelId);
        paramMap.put("CUST_ID", custId);
        paramMap.put("MOBILE_NO", custMobile);
        paramMap.put("EMAIL", email);
        paramMap.put("TXN_AMOUNT", txnAmount);
        paramMap.put("WEBSITE", website);
        paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
        paramMap.put("CALLBACK_URL", callbackUrl);
        paramMap.put("CHECKSUMHASH", checksumHash);
        return new PaytmOrder(paramMap);
    }

    /**
     * Returns the checksum over the order parameters, or "" if the helper throws, because every
     * exception is caught. GetPayTmConfigFromServerTask treats "" as a failure.
     */
    public String generateChecksumHash(final String txnAmount, final String email, final String custId, final String mid, final String merchantKey, final String orderId, final String channelId, final String website,final String industryTypeId){
        String custMobile = "";
        String mKey       = merchantKey;
        String checksumHash = "";
        try {

            // TreeMap keeps the keys in ascending order, so the helper always receives the
            // parameters in the same sequence whatever order they are put in.
            TreeMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("MID", mid);
            paramMap.put("ORDER_ID", orderId);
            paramMap.put("CHANNEL_ID", channelId);
            paramMap.put("CUST_ID", custId);
            paramMap.put("MOBILE_NO", custMobile);
            paramMap.put("EMAIL", email);
            paramMap.put("TXN_AMOUNT", txnAmount);
            paramMap.put("WEBSITE", website);
            paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
            paramMap.put("CALLBACK_URL", callbackUrl);


            checksumHash     = CheckSumServiceHelper.getCheckSumServiceHelper().genrateCheckSum(mKey, paramMap);
            paramMap.put("CHECKSUMHASH", checksumHash);
        }catch (Exception e){
        }
        return  checksumHash;
    }

    public void navigateToBaseActivity(final String strCost, final String userName, final String strAlbumId, final String strPhoneNo, final String sFullName) {
        // Re-formats the cost as a float string, so "199" becomes "199.0". A non-numeric cost
        // throws NumberFormatException here.
        float Price = Float.parseFloat(strCost);
        String amount = String.valueOf(Price);

        mPaymentParams = new PaymentParams();
        mPaymentParams.setAmount(amount);
        mPaymentParams.setProductInfo(strAlbumId);
        mPaymentParams.setFirstName(sFullName);
        mPaymentParams.setEmail(userName);
        mPaymentParams.setPhone(strPhoneNo);
        // The PayU transaction id is the prefix plus the current milliseconds. Unlike the Paytm
        // order id, it does not contain the album id.
        String txnid = "AOD-" + System.currentTimeMillis();
        mPaymentParams.setTxnId(txnid);
        mPaymentParams.setSurl("https://payuresponse.firebaseapp.com/success");
        mPaymentParams.setFurl("https://payuresponse.firebaseapp.com/failure");
        // The notify URL reuses the success URL.
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");
        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(0);

        // Only starts the background task and returns at once. The dialog dismissed on the next
        // line is therefore already gone while the hashes are still loading.
        generateHashFromMyServer(mPaymentParams);
        dialog.dismiss();
    }

    /**
     * Fills a fresh PayUChecksum with key, command, var1 and salt and returns the PostData it
     * produces. The checksum field is replaced on each call.
     */
    private PostData calculateHash(String key, String command, String var1, String salt) {
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(var1);
        checksum.setSalt(salt);
        return checksum.getHash();
    }


    /**
     * Returns the current Firebase user's uid, or "" when nobody is signed in.
     */
    private String getToke(){

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            // Name, email address, and profile photo Url
            String name = user.getDisplayName();
            String email = user.getEmail();
            Uri photoUrl = user.getPhotoUrl();

            // Check if user's email is verified
            boolean emailVerified = user.isEmailVerified();

            // The user's ID, unique to the Firebase project.
            String uid = user.getUid();
            return uid;
        }
        return "";
    }
    /**
     * This method generates hash from server.
     *
     * @param paymentParams payments params used for hash generation
     */
    public void generateHashFromMyServer(PaymentParams paymentParams) {
        // Request body for the hash function. A null email or a null user-defined field becomes
        // "", so each key is always present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AMOUNT", paymentParams.getAmount());
            jsonObject.put("TXNID", paymentParams.getTxnId());
            jsonObject.put("EMAIL", ((null == paymentParams.getEmail() ? "" : paymentParams.getEmail())));
            jsonObject.put("PRODUCT_INFO", paymentParams.getProductInfo());
            jsonObject.put("FIRST_NAME", paymentParams.getFirstName());
            jsonObject.put("UDF1", (null == paymentParams.getUdf1() ? "" : paymentParams.getUdf1()));
            jsonObject.put("UDF2", (null == paymentParams.getUdf2() ? "" : paymentParams.getUdf2()));
            jsonObject.put("UDF3", (null == paymentParams.getUdf3() ? "" : paymentParams.getUdf3()));
            jsonObject.put("UDF4", (null == paymentParams.getUdf4() ? "" : paymentParams.getUdf4()));
            jsonObject.put("UDF5", (null == paymentParams.getUdf5() ? "" : paymentParams.getUdf5()));

            // The purchase record starts with status "initiated", id 0 and the amount cut to a
            // whole number, so an amount of "199.5" is stored as 199.
            payRes = new PayuPayResponse();
            payRes.setErrorMessage("");
            payRes.setPGTYPE("");
            payRes.setAddedon("");
            payRes.setAmount((int) Float.parseFloat(paymentParams.getAmount()));
            payRes.setBankRefNo("");
            payRes.setEmail(paymentParams.getEmail());
            payRes.setErrorCode("");
            payRes.setFirstname(paymentParams.getFirstName());
            payRes.setId(0L);
            payRes.setMode("");
            payRes.setPhone("");
            payRes.setStatus("initiated");
            payRes.setTxnid(paymentParams.getTxnId());
            payRes.setUnmappedstatus("");
            ArrayList<ItemsItem> items = new ArrayList<ItemsItem>();
                ItemsItem item = new ItemsItem();
                    item.setItemId(paymentParams.getProductInfo());
                    item.setProductinfo(paymentParams.getProductInfo());
                    item.setType("premiumplan");
                    // The item price is the strCost field, for example "149" after a discount,
                    // rather than the re-formatted "149.0" amount.
                    item.setPrice(strCost);
                    item.setSubscriptionStartDate("");
                    item.setSubscriptionEndDate("");
                    // The plan id chosen in the spinner ties the record to one rate plan.
                    item.setSubscriptionTypeId(strSubTypeId);
                items.add(item);
            payRes.setItems(items);


            // Argument order matters: GetHashesFromServerTask reads index 0 as the hash request
            // and index 1 as the purchase record.
            JSONObject jsonPayObject = createjsonObject(payRes);
            GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
            getHashesFromServerTask.execute(jsonObject,jsonPayObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void generatePaytmTransFromMyServer(String txnAmount, String email, String strAlbumId, String custId, String orderId, String channelId, String website,String industryTypeId){
        try {

            // Same record layout as the PayU one, except that the id is the string "0" and the
            // customer id fills the firstname field.
            PayTmResponse paytm = new PayTmResponse();
            paytm.setErrorMessage("");
            paytm.setPGTYPE("");
            paytm.setAddedon("");
            paytm.setAmount((int) Float.parseFloat(txnAmount));
            paytm.setBankRefNo("");
            paytm.setEmail(email);
            paytm.setErrorCode("");
            paytm.setFirstname(custId);
            paytm.setId("0");
            paytm.setMode("");
            paytm.setPhone("");
            paytm.setStatus("initiated");
            paytm.setTxnid(orderId);
            paytm.setUnmappedstatus("");
            ItemsItem item = new ItemsItem();
            item.setItemId(strAlbumId);
            item.setProductinfo(strAlbumId);
            item.setType("premiumplan");
            item.setPrice(txnAmount);
            item.setSubscriptionStartDate("");
            item.setSubscriptionEndDate("");
            item.setSubscriptionTypeId(strSubTypeId);
            ArrayList<ItemsItem> items = new ArrayList<ItemsItem>();
            items.add(item);
            paytm.setItems(items);


            JSONObject jsonPayObject = createjsonPayObject(paytm);
            GetPayTmConfigFromServerTask GetPayTmConfigFromServerTask = new GetPayTmConfigFromServerTask();
            // Arguments are positional. Index 0 is the record JSON, indexes 1–8 are the order
            // strings in this order, and index 9 is the PayTmResponse. doInBackground casts them
            // by these indexes, so a reordering here would break the casts.
            GetPayTmConfigFromServerTask.execute(jsonPayObject, txnAmount, email, strAlbumId, custId, orderId, channelId, website,industryTypeId,paytm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 100 is the value onActivityResult tests to recognise the PayU screen's result.
     */
    public void launchSdkUI(PayuHashes payuHashes) {

        Intent intent = new Intent(this, PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("payu_hashes", payuHashes);
        startActivityForResult(intent, 100);
    } private JSONObject createjsonObject(PayuPayResponse payuPayRes) throws JSONException{

        // Maps the record to the JSON keys the server's completion function receives. The mixed
        // spellings, such as "Error_Message", "PG_TYPE" and "bank_ref_no", are the keys as sent.
        // Each item becomes one object in the "items" array, and an empty list gives an empty
        // array.
        JSONObject jsonObjpayPayRes = new JSONObject();
            jsonObjpayPayRes.put("Error_Message",payuPayRes.getErrorMessage());
            jsonObjpayPayRes.put("PG_TYPE",payuPayRes.getPGTYPE());
            jsonObjpayPayRes.put("addedon",payuPayRes.getAddedon());
            jsonObjpayPayRes.put("amount",payuPayRes.getAmount());
            jsonObjpayPayRes.put("bank_ref_no",payuPayRes.getBankRefNo());
            jsonObjpayPayRes.put("email",payuPayRes.getEmail());
            jsonObjpayPayRes.put("error_code",payuPayRes.getErrorCode());
            jsonObjpayPayRes.put("firstname",payuPayRes.getFirstname());
            jsonObjpayPayRes.put("id",payuPayRes.getId());
            jsonObjpayPayRes.put("mode",payuPayRes.getMode());
            jsonObjpayPayRes.put("phone",payuPayRes.getPhone());
            jsonObjpayPayRes.put("status",payuPayRes.getStatus());
            jsonObjpayPayRes.put("txnid",payuPayRes.getTxnid());
            jsonObjpayPayRes.put("unmappedstatus",payuPayRes.getUnmappedstatus());

        JSONArray jsonArray = new JSONArray();

        for(int i=0;i<payuPayRes.getItems().size();i++) {

        JSONObject itemobj = new JSONObject();
            itemobj.put("itemId", payuPayRes.getItems().get(i).getItemId());
            itemobj.put("productinfo", payuPayRes.getItems().get(i).getProductinfo());
            itemobj.put("type", payuPayRes.getItems().get(i).getType());
            itemobj.put("price", payuPayRes.getItems().get(i).getPrice());
            itemobj.put("subscriptionStartDate", payuPayRes.getItems().get(i).getSubscriptionStartDate());
            itemobj.put("subscriptionEndDate", payuPayRes.getItems().get(i).getSubscriptionEndDate());
            itemobj.put("subscriptionTypeId", payuPayRes.getItems().get(i).getSubscriptionTypeId());

        jsonArray.put(itemobj);
        }

        jsonObjpayPayRes.put("items",jsonArray);
        return jsonObjpayPayRes;
    }

    /**
     * Writes a PayTmResponse into the same JSON shape as createjsonObject, so both gateways send
     * the completion function identical keys.
     */
    private JSONObject createjsonPayObject(PayTmResponse paytm) throws JSONException{

        JSONObject jsonObjpayPayRes = new JSONObject();
        jsonObjpayPayRes.put("Error_Message",paytm.getErrorMessage());
        jsonObjpayPayRes.put("PG_TYPE",paytm.getPGTYPE());
        jsonObjpayPayRes.put("addedon",paytm.getAddedon());
        jsonObjpayPayRes.put("amount",paytm.getAmount());
        jsonObjpayPayRes.put("bank_ref_no",paytm.getBankRefNo());
        jsonObjpayPayRes.put("email",paytm.getEmail());
        jsonObjpayPayRes.put("error_code",paytm.getErrorCode());
        jsonObjpayPayRes.put("firstname",paytm.getFirstname());
        jsonObjpayPayRes.put("id",paytm.getId());
        jsonObjpayPayRes.put("mode",paytm.getMode());
        jsonObjpayPayRes.put("phone",paytm.getPhone());
        jsonObjpayPayRes.put("status",paytm.getStatus());
        jsonObjpayPayRes.put("txnid",paytm.getTxnid());
        jsonObjpayPayRes.put("unmappedstatus",paytm.getUnmappedstatus());

        JSONArray jsonArray = new JSONArray();

        for(int i=0;i<paytm.getItems().size();i++) {

        JSONObject itemobj = new JSONObject();
            itemobj.put("itemId", paytm.getItems().get(i).getItemId());
            itemobj.put("productinfo", paytm.getItems().get(i).getProductinfo());
            itemobj.put("type", paytm.getItems().get(i).getType());
            itemobj.put("price", paytm.getItems().get(i).getPrice());
            itemobj.put("subscriptionStartDate", paytm.getItems().get(i).getSubscriptionStartDate());
            itemobj.put("subscriptionEndDate", paytm.getItems().get(i).getSubscriptionEndDate());
            itemobj.put("subscriptionTypeId", paytm.getItems().get(i).getSubscriptionTypeId());

        jsonArray.put(itemobj);
        }

        jsonObjpayPayRes.put("items",jsonArray);
        return jsonObjpayPayRes;
    }

    /**
     * Fetches PayU hashes from the app's own server, posts the "initiated" purchase record, and on
     * success opens the PayU payment screen. A null result means no key or unreadable JSON, and
     * the payment screen is then not opened.
     */
    private class GetHashesFromServerTask extends AsyncTask<JSONObject, String, PayuHashes> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PayuHashes doInBackground(JSONObject... postParams) {
            PayuHashes payuHashes = new PayuHashes();
            try {

                URL url = null;
                try {
                    url = new URL("https://tsd.payu.in/GetHash");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                JSONObject postParamsPayu = postParams[0];
                JSONObject postParamsPay = postParams[1];

                NetworkConnect nwCon = new NetworkConnect();
                String payuHashUrl = ApiClient.BASE_URL + "payUHashFunction";

                // Posts the hash request with the Firebase token. The response must be a JSON
                // object, or the JSONException path below returns null.
                String result = nwCon.postRespWithToken(payuHashUrl, postParamsPayu,userToken);

                JSONObject json = new JSONObject(result);
                if (json.has("payment_hash_key")) {
                    String paylerApi = json.getString("payment_hash_key");
                    mPaymentParams.setKey(paylerApi);
                    mPaymentParams.setUserCredentials(paylerApi + ":" + mPaymentParams.getEmail());
                    String payuUpdateUrl = ApiClient.BASE_URL + "payUPaymentCompleteFunction";
                    // Records the "initiated" purchase on the server before the user pays. The
                    // response is not inspected.
                    String resultUpdatePayment = nwCon.postRespWithToken(payuUpdateUrl, postParamsPay,userToken);

                } else {
                    return null;
                }
                // Copies each recognised hash into PayuHashes. Any other key, including
                // payment_hash_key, falls to the default case and is ignored, and a hash missing
                // from the response stays unset.
                Iterator<String> payuHashIterator = json.keys();
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    switch (key) {
                        case "payment_hash":
                            payuHashes.setPaymentHash(json.getString(key));
                            break;
                        case "vas_for_mobile_sdk_hash":
                            payuHashes.setVasForMobileSdkHash(json.getString(key));
                            break;
                        case "payment_related_details_for_mobile_sdk_hash":
                            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(json.getString(key));
                            break;
                        case "delete_user_card_hash":
                            payuHashes.setDeleteCardHash(json.getString(key));
                            break;
                        case "get_user_cards_hash":
                            payuHashes.setStoredCardsHash(json.getString(key));
                            break;
                        case "edit_user_card_hash":
                            payuHashes.setEditCardHash(json.getString(key));
                            break;
                        case "save_user_card_hash":
                            payuHashes.setSaveCardHash(json.getString(key));
                            break;
                        case "check_offer_status_hash":
                            payuHashes.setCheckOfferStatusHash(json.getString(key));
                            break;
                        default:
                            break;
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON produces null, which onPostExecute reports as an error.
                e.printStackTrace();
                return null;
            }
            return payuHashes;
        }

        @Override
        protected void onPostExecute(PayuHashes payuHashes) {
            super.onPostExecute(payuHashes);
            // No key or hashes from the server: the payment screen is not opened.
            if (payuHashes == null) {
                new MessageBox(context).show("", getString(R.string.something_went_wrong), "OK");
                return;
            }

            // Runs on the main thread after doInBackground has finished setting the key and
            // credentials in mPaymentParams, which the SDK screen needs.
            launchSdkUI(payuHashes);
        }
    }


    /**
     * Loads the Paytm merchant id and key from the app's own server and posts the "initiated"
     * record. It then signs the order on the main thread and opens PaytmPayActivity with every
     * order value. The fields hold the arguments so onPostExecute can reuse them.
     */
    private class GetPayTmConfigFromServerTask extends AsyncTask<Object, String, String> {

        String txnAmount;
        String email;
        String strAlbumId;
        String custId;
        String orderId;
        String channelId;
        String website;
        String industryTypeId;
        String merchantKey;
        String payMerchantId;
        PaytmOrder pOrder;
        PayTmResponse paytm;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... postParams) {

            try {
                // The indexes mirror the execute call in generatePaytmTransFromMyServer.
                JSONObject postParamsPaytm = (JSONObject) postParams[0];
                txnAmount = (String) postParams[1];
                email = (String) postParams[2];
                strAlbumId = (String) postParams[3];
                custId = (String) postParams[4];
                orderId = (String) postParams[5];
                channelId = (String) postParams[6];
                website = (String) postParams[7];
                industryTypeId = (String) postParams[8];
                paytm = (PayTmResponse) postParams[9];

                NetworkConnect nwCon = new NetworkConnect();
                String payuHashUrl = ApiClient.BASE_URL + "getPayTMConfigFunction";

                // A GET request that carries the Firebase token. No body is sent.
                String result = nwCon.getResponse(payuHashUrl, userToken);

                JSONObject json = new JSONObject(result);
                // Without "payKey" in the response, merchantKey and payMerchantId stay null, no
                // record is posted, and onPostExecute shows an error.
                if (json.has("payKey")) {
                    merchantKey = json.getString("payKey");
                    payMerchantId = json.getString("payMerchantId");
                    String payuUpdateUrl = ApiClient.BASE_URL + "payUPaymentCompleteFunction";
                    String resultUpdatePayment = nwCon.postRespWithToken(payuUpdateUrl, postParamsPaytm,userToken);


                }
            } catch (JSONException e) {
                // A JSON error also leaves merchantKey null. The task always returns "", so
                // onPostExecute decides from the fields alone.
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String payuHashes) {
            super.onPostExecute(payuHashes);
            // The checksum is computed before the check below. The check then catches both a
            // missing key and an empty checksum.
            String checksumhash = generateChecksumHash(txnAmount, email, custId, payMerchantId,merchantKey, orderId, channelId, website,industryTypeId);
            // Without the server's configuration the order cannot be signed, so it is not sent.
            if (merchantKey == null || checksumhash.equals("")) {
                if (dialog != null)
                    dialog.dismiss();
                new MessageBox(context).show("", getString(R.string.something_went_wrong), "OK");
                return;
            }
            // The dialog is not dismissed on this path; onResume dismisses it when the user comes
            // back to this screen.
            Intent intentpayment = new Intent(context, PaytmPayActivity.class);
            intentpayment.putExtra("txnAmount",txnAmount);
            intentpayment.putExtra("email",email);
            intentpayment.putExtra("custId",custId);
            intentpayment.putExtra("payMerchantId",payMerchantId);
            intentpayment.putExtra("merchantKey",merchantKey);
            intentpayment.putExtra("orderId",orderId);
            intentpayment.putExtra("channelId",channelId);
            intentpayment.putExtra("website",website);
            intentpayment.putExtra("industryTypeId",industryTypeId);
            intentpayment.putExtra("checksumhash",checksumhash);
            intentpayment.putExtra("callbackUrl",callbackUrl);
            // The token goes along so PaytmPayActivity can make its own authenticated server
            // calls.
            intentpayment.putExtra("userToken",userToken);
            intentpayment.putExtra("PaytmReponse",paytm);
            intentpayment.putExtra("Album",strAlbumId);
            intentpayment.putExtra("fromback", true);
            context.startActivity(intentpayment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(dialog!=null)
            dialog.dismiss();
        if(paymentsuccess){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if(dialog!=null)
            dialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (data != null) {
                try {
                    // A null or empty string skips to the "result" shape.
                    String payuResponse = data.getStringExtra("payu_response");
                    if(payuResponse != null && !payuResponse.equals("")) {
                        PayuPayResponse payuPayRes = new PayuPayResponse();
                        JSONObject jsonObject = new JSONObject(payuResponse);
                        // Defaults are used when a key is absent. The id becomes the current
                        // milliseconds and the transaction id becomes that value plus one, so with
                        // 5000 ms the pair is 5000 and "5001". The amount defaults to "0.0".
                        long payId = System.currentTimeMillis();
                        String tranId = String.valueOf(System.currentTimeMillis() + 1L);
                        String pgType = "";
                        String status = "";
                        String status1 = "";
                        String addedon = "";
                        String email = "";
                        String pgType1 = "";
                        String bankRef = "";
                        String error = "";
                        String firstname = "";
                        String amount = "0.0";

                        if (jsonObject.has("id")) {
                            payId = jsonObject.getLong("id");
                        }
                        if (jsonObject.has("txnid")) {
                            tranId = jsonObject.getString("txnid");
                        }
                        if (jsonObject.has("mode")) {
                            pgType = jsonObject.getString("mode");
                        }
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("unmappedstatus")) {
                            status1 = jsonObject.getString("unmappedstatus");
                        }
                        if (jsonObject.has("addedon")) {
                            addedon = jsonObject.getString("addedon");
                        }
                        if (jsonObject.has("email")) {
                            email = jsonObject.getString("email");
                        }
                        if (jsonObject.has("PG_TYPE")) {
                            pgType1 = jsonObject.getString("PG_TYPE");
                        }

                        if (jsonObject.has("bank_ref_no")) {
                            bankRef = jsonObject.getString("bank_ref_no");
                        }
                        if (jsonObject.has("Error_Message")) {
                            error = jsonObject.getString("Error_Message");
                        }
                        if (jsonObject.has("firstname")) {
                            firstname = jsonObject.getString("firstname");
                        }
                        if (jsonObject.has("amount")) {
                            amount = jsonObject.getString("amount");
                        }
                        // Only "success" and "failure" update and post payRes. Any other status
                        // leaves the record untouched, posts nothing and shows no message.
                        if(status.equals("success") || status.equals("failure")) {
                            payRes.setId(payId);
                            payRes.setTxnid(tranId);
                            payRes.setMode(pgType);
                            payRes.setStatus(status);
                            payRes.setUnmappedstatus(status1);
                            payRes.setAddedon(addedon);
                            payRes.setEmail(email);
                            payRes.setPGTYPE(pgType1);
                            payRes.setBankRefNo(bankRef);
                            payRes.setErrorMessage(error);
                            payRes.setFirstname(firstname);
                            // The amount is cut to a whole number, so "199.00" becomes 199.
                            payRes.setAmount((int) Float.parseFloat(amount));
                            sendBuyData sendBuyData = new sendBuyData();
                            // Posts the final status over the earlier "initiated" record, which
                            // has the same shared payRes and its items.
                            sendBuyData.execute(payRes);
                            if(status.equals("success")) {
                                // Button id 0 of this alert closes the screen through
                                // onBackPressed.
                                Utility.displayAlert(this,"Status","Your transaction has been completed successfully.\nIn case you can not go to your purchased album due to some error, kindly wait for 2 hours to reflect the purchase.","Ok",new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClickListener(int dialogId, String strResponse) {
                                        if(dialogId==0)
                                        {
                                            onBackPressed();
                                        }
                                    }
                                });
                            }if(status.equals("failure")) {
                                MessageBox mb = new MessageBox(context);
                                mb.show("Status", "Album Purchased failed", "ok");
                            }
                        }
                    }else if (data.getStringExtra("result") != null) {
                        // Same field mapping as above, but the id is read from "mihpayid" and
                        // parsed from a string to a long.
                        JSONObject jsonObject = new JSONObject(data.getStringExtra("result"));
                        long payId = System.currentTimeMillis();
                        String tranId = String.valueOf(System.currentTimeMillis() + 1L);
                        String pgType = "";
                        String status = "";
                        String status1 = "";
                        String addedon = "";
                        String email = "";
                        String pgType1 = "";
                        String bankRef = "";
                        String error = "";
                        String firstname = "";
                        String amount = "0.0";

                        if (jsonObject.has("mihpayid")) {
                            payId = Long.parseLong(jsonObject.getString("mihpayid"));
                        }
                        if (jsonObject.has("txnid")) {
                            tranId = jsonObject.getString("txnid");
                        }
                        if (jsonObject.has("mode")) {
                            pgType = jsonObject.getString("mode");
                        }
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("unmappedstatus")) {
                            status1 = jsonObject.getString("unmappedstatus");
                        }
                        if (jsonObject.has("addedon")) {
                            addedon = jsonObject.getString("addedon");
                        }
                        if (jsonObject.has("email")) {
                            email = jsonObject.getString("email");
                        }
                        if (jsonObject.has("PG_TYPE")) {
                            pgType1 = jsonObject.getString("PG_TYPE");
                        }

                        if (jsonObject.has("bank_ref_no")) {
                            bankRef = jsonObject.getString("bank_ref_no");
                        }
                        if (jsonObject.has("Error_Message")) {
                            error = jsonObject.getString("Error_Message");
                        }
                        if (jsonObject.has("firstname")) {
                            firstname = jsonObject.getString("firstname");
                        }
                        if (jsonObject.has("amount")) {
                            amount = jsonObject.getString("amount");
                        }
                        if(status.equals("success") || status.equals("failure")) {
                            payRes.setId(payId);
                            payRes.setTxnid(tranId);
                            payRes.setMode(pgType);
                            payRes.setStatus(status);
                            payRes.setUnmappedstatus(status1);
                            payRes.setAddedon(addedon);
                            payRes.setEmail(email);
                            payRes.setPGTYPE(pgType1);
                            payRes.setBankRefNo(bankRef);
                            payRes.setErrorMessage(error);
                            payRes.setFirstname(firstname);
                            payRes.setAmount((int) Float.parseFloat(amount));
                            sendBuyData sendBuyData = new sendBuyData();
                            sendBuyData.execute(payRes);
                            // This shape gets its own success and failure messages, which differ
                            // from the alert shown for the first shape.
                            if (status.equals("success")) {
                                MessageBox mb = new MessageBox(context);
                                mb.show("Status", "You successfully purchased your books. \nIn case if you have not received your book, it will be credited to your account within 24 hrs.", "ok");
                            }
                            if (status.equals("failure")) {
                                MessageBox mb = new MessageBox(context);
                                mb.show("Status", "Book purchased failed", "ok");
                            }
                        }


                    }else
                    {
                        // Only the transaction id and status change; the other fields keep their
                        // "initiated" values from generateHashFromMyServer.
                        payRes.setTxnid(mPaymentParams.getTxnId());
                        payRes.setStatus("Failed");
                        sendBuyData sendBuyData = new sendBuyData();
                        sendBuyData.execute(payRes);
                        MessageBox mb = new MessageBox(context);
                        mb.show("Status", "Payment Cancelled or Failed.", "ok");
                    }

                } catch (JSONException e) {
                    // A parse failure posts nothing and shows no message to the user.
                    e.printStackTrace();
                }

            } else {
                // No result data, for example when the user backs out of the payment screen, is
                // handled as a failed payment.
                payRes.setTxnid(mPaymentParams.getTxnId());
                payRes.setStatus("Failed");
                sendBuyData sendBuyData = new sendBuyData();
                sendBuyData.execute(payRes);
                MessageBox mb = new MessageBox(context);
                mb.show("Status", "Payment Cancelled or Failed.", "ok");
            }
        }else {
            // Any request code other than 100 is also treated as a failed PayU payment.
            payRes.setTxnid(mPaymentParams.getTxnId());
            payRes.setStatus("Failed");
            sendBuyData sendBuyData = new sendBuyData();
            sendBuyData.execute(payRes);
            MessageBox mb = new MessageBox(context);
            mb.show("Status", "Payment Cancelled or Failed.", "ok");

        }
    }
    /**
     * Posts a purchase record to the server's completion function in the background. The response
     * string is returned but not used by onPostExecute.
     */
    public class sendBuyData extends AsyncTask<Object, String, String> {

        PayuPayResponse payDataReq = null;

        @Override
        protected String doInBackground(Object... params) {


            // The argument must be a PayuPayResponse. If it is null, no request is made and "" is
            // returned.
            payDataReq = (PayuPayResponse) params[0];

            if (payDataReq != null) {
                NetworkConnect nw = new NetworkConnect();


                try {
                    // Serialises the activity's payRes field. Each call in this class passes that
                    // same object, so this matches the argument.
                    JSONObject jsonObjPayData = createjsonObject(payRes);

                    // The same completion endpoint that the setup tasks use for the "initiated"
                    // record.
                    String payuHashUrl = String.format(ApiClient.BASE_URL + "payUPaymentCompleteFunction");
                    String resPayuCompRSP = nw.postRespWithToken(payuHashUrl, jsonObjPayData,userToken);
                    // A JSON error skips the request and falls through to return "".
                    return resPayuCompRSP;
                } catch (JSONException e) {
                }
            }
            return "";
        }


        @Override
        protected void onPostExecute(String result) {
        }

    }



}
