/*
 * Exercises buying a rate plan in PaymentProcessActivity. openPlans signs a user in, launches the
 * main screen and starts the payment screen with two plans. choosePlan picks one in the spinner,
 * and ProceedForPayment then starts either the PayU screen for a result or the Paytm activity. The
 * tests read the payment record the backend stored under users/<uid>/payments and check whether
 * users/<uid>/premium_plan/premiumplan was written. PayU's outcome follows PayUBaseActivity's
 * static paymentCompletes flag; one test sets it by reflection and resets it in a finally block,
 * so every other test sees the unpaid result.
 */
package com.jaltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltevan.presentation.model.RatePlan;
import com.jaltevan.presentation.views.impl.activity.PaymentProcessActivity;
import com.payu.payuui.Activity.PayUBaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Paying for a plan through PayU or Paytm. The payment stand-ins answer unpaid unless a
 * test switches PayU's to paid.
 */
public class PaymentTest extends AppTestBase {
    /**
     * The payment screen opened by openPlans and used by every helper below. Each test must call
     * openPlans first.
     */
    private PaymentProcessActivity payment;

    private void openPlans(String uid) {
        signedIn(uid);
        launch();
        ArrayList<RatePlan> plans = new ArrayList<>();
        plans.add(plan("Monthly Plan", "pm1", "99", "0"));
        plans.add(plan("Yearly Plan", "py1", "999", "799"));
        // The plan list, cover image and album id travel as extras. premiumplan is also the key
        // under which a bought plan is later stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentProcessActivity.class)
                .putExtra("album", plans).putExtra("albumImage", "http://localhost:8089/images/a3.png?alt=media")
                .putExtra("albumId", "premiumplan");
        payment = start(intent, PaymentProcessActivity.class);
    }

    private static RatePlan plan(String desc, String id, String price, String discount) {
        RatePlan plan = new RatePlan();
        plan.setDesc(desc);
        plan.setId(id);
        // pm1 gets a 30-day period and any other id gets 365. The ids come back in stored records
        // as subscriptionTypeId.
        plan.setPeriod(id.equals("pm1") ? "30" : "365");
        plan.setPrice(price);
        plan.setDiscountprice(discount);
        return plan;
    }

    /**
     * The spinner holds three entries for two plans, so position 1 picks Monthly (pm1) and
     * position 2 picks Yearly (py1). The wait ends once the selected-plan text is filled in.
     */
    private void choosePlan(int position) throws Exception {
        ((Spinner) payment.findViewById(R.id.id_spin_subtype)).setSelection(position);
        waitFor("the chosen plan", () -> ((android.widget.TextView) payment.findViewById(R.id.id_txt_SubSelected)).getText().length() > 0);
    }

    /**
     * Waits until some stored payment for the user has the given status, then returns the data of
     * the first record. Each test uses its own uid and pays once, so that first record is the
     * matching one.
     */
    private JsonObject onlyPayment(String uid, String status) throws Exception {
        waitFor("the payment record", () -> {
            JsonArray records = backend.store().query("users/" + uid + "/payments", new JsonArray(), new JsonArray());
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getAsJsonObject().getAsJsonObject("data").get("status").getAsString().equals(status)) {
                    return true;
                }
            }
            return false;
        });
        return backend.store().query("users/" + uid + "/payments", new JsonArray(), new JsonArray()).get(0).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Does the host's part for the PayU screen: runs it, then hands its result back.
     */
    private void runPayUScreen() throws Exception {
        // The PayU screen is started for a result asynchronously, so the request is awaited before
        // it is taken.
        waitFor("the PayU screen", () -> shadowOf(payment).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(PayUBaseActivity.class.getName(), request.intent.getComponent().getClassName());
        // The PayU screen is run here and its result code and intent are fed back into the payment
        // activity, as the platform would do on return. That is what triggers the payment screen's
        // handling of the outcome.
        PayUBaseActivity screen = start(request.intent, PayUBaseActivity.class);
        shadowOf(payment).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void thePlansShowAndTheirDetailsOpen() {
        openPlans("m1");
        assertEquals(3, ((Spinner) payment.findViewById(R.id.id_spin_subtype)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) payment.findViewById(R.id.recycler_view_payment)).getAdapter().getItemCount());
        payment.findViewById(R.id.id_btn_PlanDetail).performClick();
        Intent details = shadowOf(payment).getNextStartedActivity();
        PlanDetailActivity shown = start(details, PlanDetailActivity.class);
        assertTrue(shadowOf((WebView) shown.findViewById(R.id.id_web_plandetails)).getLastLoadData().data.contains("Premium plan"));
    }

    @Test
    public void proceedingWithoutAPlanAsksForOne() {
        openPlans("m2");
        payment.ProceedForPayment(null);
        assertEquals("Please select the plan to proceed for payment.", latestAlertMessage());
    }

    @Test
    public void anUnpaidPayUPaymentIsRecordedAsFailedAndTheAlbumStaysLocked() throws Exception {
        openPlans("m3");
        // Position 1 is the Monthly plan, so the failed record must name pm1.
        choosePlan(1);
        payment.ProceedForPayment(null);
        runPayUScreen();
        JsonObject record = onlyPayment("m3", "failure");
        assertEquals("pm1", record.getAsJsonArray("items").get(0).getAsJsonObject().get("subscriptionTypeId").getAsString());
        waitFor("the failure message", () -> "Album Purchased failed".equals(latestAlertMessage()));
        // An unpaid result must leave the bought-plan entry unwritten.
        assertNull(stored("users/m3/premium_plan/premiumplan"));
    }

    @Test
    public void aPaidPayUPaymentOpensThePremiumAlbum() throws Exception {
        // Turns PayU's static paymentCompletes flag on for this test only. The finally block
        // clears it even when an assertion fails, because a static value outlives the test.
        Field paid = PayUBaseActivity.class.getDeclaredField("paymentCompletes");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            openPlans("m4");
            choosePlan(2);
            payment.ProceedForPayment(null);
            runPayUScreen();
            onlyPayment("m4", "success");
            waitFor("the bought plan", () -> stored("users/m4/premium_plan/premiumplan") != null);
        } finally {
            paid.set(null, false);
        }
        // Position 2 was Yearly, so the stored plan names py1. The album opened afterwards from a
        // fresh launch checks that the purchase took effect.
        assertEquals("py1", stored("users/m4/premium_plan/premiumplan").get("subscriptionTypeId").getAsString());
        openAlbum(launch(), 0, 2);
    }

    @Test
    public void withoutTheServersPaymentConfigurationNoPaymentScreenOpens() throws Exception {
        openPlans("m6");
        choosePlan(1);
        // Deleting both payment configurations after the plans are shown makes each provider's
        // start fail. The PayU attempt must show the generic error and start nothing for a result.
        backend.store().delete("config/payu");
        backend.store().delete("config/paytm");
        String failed = payment.getString(R.string.something_went_wrong);
        payment.ProceedForPayment(null);
        waitFor("the PayU failure", () -> failed.equals(latestAlertMessage()));
        assertNull(shadowOf(payment).peekNextStartedActivityForResult());
        // Dismissing the first alert lets the Paytm attempt's alert become the latest one.
        latestDialog().dismiss();

        ((RadioButton) payment.findViewById(R.id.id_paytm_pay)).setChecked(true);
        ((RadioButton) payment.findViewById(R.id.id_payu_pay)).setChecked(false);
        // The radio buttons now select Paytm. Its screen would be started through the application,
        // so that is where the absence of a start is checked.
        payment.ProceedForPayment(null);
        waitFor("the Paytm failure", () -> failed.equals(latestAlertMessage()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void anUnpaidPaytmPaymentIsRecordedAsFailed() throws Exception {
        openPlans("m5");
        choosePlan(1);
        ((RadioButton) payment.findViewById(R.id.id_paytm_pay)).setChecked(true);
        ((RadioButton) payment.findViewById(R.id.id_payu_pay)).setChecked(false);
        // Checking the Paytm radio button and unchecking PayU switches the provider that
        // ProceedForPayment uses.
        payment.ProceedForPayment(null);
        waitFor("the Paytm screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent paytm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaytmPayActivity.class.getName(), paytm.getComponent().getClassName());
        start(paytm, PaytmPayActivity.class);
        // A Paytm failure is stored with the status Failed, while PayU's is failure, so the
        // expected status string depends on the provider.
        onlyPayment("m5", "Failed");
        waitFor("the failure message", () -> "Your transaction has been failed or canceled".equals(latestAlertMessage()));
        assertNull(stored("users/m5/premium_plan/premiumplan"));
    }
}
