/*
 * Runs a purchase of one Google Play in-app product and keeps a backend informed at each stage.
 * initSubscription asks the backend for a txn_ref_id, startBillingConnection connects the
 * BillingClient, and loadSkuDetails queries the product and launches the purchase screen.
 * onPurchasesUpdated then consumes each purchase, and each successful consume calls
 * verifyPurchase, which sends the purchase token and refetches the user. Setup failure,
 * disconnect, user cancel and consume failure each call cancelSubscription with the stored
 * txn_ref_id. The context is cast to Activity for snackbars and the billing flow, so it must be an
 * Activity.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.SsoLoginHelper;
import com.quarifen.epaper.R;

import app.log.LogUtil;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InAppPurchaseManager implements PurchasesUpdatedListener {

    private final Context context;
    /**
     * Sent as session_key on every backend request this class makes.
     */
    String sessionKey;
    /**
     * Replaced on each startBillingConnection call and null before the first one, so
     * consumePurchase and loadSkuDetails can only run after a connection has been started.
     */
    private BillingClient billingClient;
    /**
     * Filled from the init response. A cancel sent before init succeeds carries the empty string.
     */
    private String txnRefId = "";
    /**
     * The Play product id, used both as the SKU to query and as plan_key in backend requests.
     */
    private String planKey = "";

    public InAppPurchaseManager(Context context, String sessionKey, String productId) {
        this.context = context;
        this.sessionKey = sessionKey;
        this.planKey = productId;
    }

    /**
     * Consuming the purchase acknowledges it with Play and lets the same one-time product be
     * bought again. Backend verification starts only after the consume returns OK.
     */
    private void consumePurchase(Purchase purchase) {

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            LogUtil.errorTagged("IAP", "ConsumeResponseListener- " + billingResult.getResponseCode());
            String debugMessage = billingResult.getDebugMessage();
            LogUtil.errorTagged("IAP", "ConsumeResponseListener- " + debugMessage);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                verifyPurchase(purchase);
                LogUtil.errorTagged("IAP", "ConsumeResponseListener success");
            } else {
                LogUtil.errorTagged("IAP", "ConsumeResponseListener failed");
                // The indefinite snackbar stays until OK is pressed and shows Play's debug text.
                // The backend transaction is then cancelled.
                Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), debugMessage, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", view -> snackbar.dismiss());
                snackbar.show();
                cancelSubscription();

            }
        };
        billingClient.consumeAsync(consumeParams, listener);


    }


    /**
     * Generic error shown when a backend call fails without a usable message. Max lines is raised
     * to 3 so the longer text is not cut short.
     */
    private void showPaymentError() {
        LogUtil.errorTagged("IAP", "examplecorp api failed");

        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), "There is some error in capturing payment at our end.Please contact us at helpdesk@examplecorp.example.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", view -> snackbar.dismiss());
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        snackbar.show();

    }

    /**
     * Same indefinite three-line snackbar as showPaymentError, but it shows the given text.
     */
    private void showErrorMessage(String message) {

        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", view -> snackbar.dismiss());
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        snackbar.show();

    }

    private void loadSkuDetails() {
        LogUtil.debugTagged("IAP", "loadInAppSubscriptionSKU()");
        List<String> skuList = new ArrayList<>();
        // Queries the single planKey as type INAPP, which is a one-time product rather than a
        // subscription SKU.
        skuList.add(planKey);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        LogUtil.debugTagged("IAP", "onSkuDetailsResponse " + billingResult.getResponseCode());
                        LogUtil.debugTagged("IAP", "onSkuDetailsResponse " + skuDetailsList);
                        // Only the first details entry is used. A non-OK response or an empty list
                        // ends here with no message and no cancel.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                !skuDetailsList.isEmpty()) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();

                            // The outcome of the purchase screen arrives later in
                            // onPurchasesUpdated, through the listener set on the client builder.
                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }


                    }
                });


    }

    public void cancelSubscription() {
        // Sends session_key and txn_ref_id. The response is only logged, so callers never learn
        // whether the cancel succeeded.
        String url = AppConfiguration.API_BASE_STAGING + "v3/subscription/cancel";
        HashMap<String, Object> paramsApi = new HashMap<>();
        paramsApi.put("session_key", sessionKey);
        paramsApi.put("txn_ref_id", txnRefId);
        LogUtil.debugTagged("IAP", "paramsApi- " + paramsApi.keySet());
        ApiClient.getInstance(context).postForm(url, paramsApi, new ApiClient.ResultCallback2() {
            @Override
            public void onError(VolleyError volleyError) {

                if (volleyError != null && volleyError.getMessage() != null) {
                    LogUtil.errorTagged("IAP", "examplecorp cancel api failed- " + volleyError.getMessage());
                } else {
                    LogUtil.errorTagged("IAP", "examplecorp cancel api failed");
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged("IAP", "$response- " + response);
                    // optBoolean returns false when "status" is missing or not a boolean, so a
                    // response without the field counts as a failure.
                    if (response.optBoolean("status")) {
                        LogUtil.errorTagged("IAP", "examplecorp cancel api sucsess");
                    } else {
                        LogUtil.errorTagged("IAP", "examplecorp cancel api failed");
                    }
                } else {
                    LogUtil.errorTagged("IAP", "examplecorp cancel api failed");
                }
            }
        });

    }

    /**
     * Builds a fresh client on every call. The Play Billing library requires
     * enablePendingPurchases before build. SKU details load only when setup returns OK; any other
     * setup code shows the billing message and cancels the backend transaction.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // A disconnect also cancels the backend transaction, and no reconnect is attempted here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.errorTagged("IAP", "Setup Billing Done");
                    loadSkuDetails();

                } else {
                    // Concatenating with an empty string guarantees non-null snackbar text.
                    showErrorMessage("" + billingResult.getDebugMessage());
                    cancelSubscription();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.errorTagged("IAP", "onBillingServiceDisconnected");
                cancelSubscription();
            }
        });
    }


    /**
     * Entry point of the purchase. Billing starts only when the response has a true status and a
     * data.txn_ref_id that passes Helper.isValidString. Every other outcome, including a network
     * error, shows an error snackbar and starts no billing.
     */
    public void initSubscription() {
        String url = AppConfiguration.API_BASE_STAGING + "v3/subscription/init";
        HashMap<String, Object> paramsApi = new HashMap<>();
        paramsApi.put("session_key", sessionKey);
        paramsApi.put("payment_gateway", "google-play-in-app-purchase");
        paramsApi.put("plan_key", planKey);
        paramsApi.put("plan_price", "118");
        paramsApi.put("app_package", context.getPackageName());
        paramsApi.put("token", AppConfiguration.getInstance().websiteKey);
        LogUtil.debugTagged("IAP", "paramsApi- " + paramsApi.keySet());
        ApiClient.getInstance(context).postForm(url, paramsApi, new ApiClient.ResultCallback2() {
            @Override
            public void onError(VolleyError volleyError) {
                if (volleyError != null && volleyError.getMessage() != null) {
                    showErrorMessage(volleyError.getMessage());
                } else {
                    showPaymentError();
                }

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged("IAP", "$response- " + response);
                    if (response.optBoolean("status")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null && Helper.isValidString(data.optString("txn_ref_id"))) {
                            // Stored before connecting so that later cancel and verify requests
                            // carry it.
                            txnRefId = data.optString("txn_ref_id");

                            startBillingConnection();
                        } else {
                            showPaymentError();
                        }
                    } else {
                        showPaymentError();
                    }
                } else {
                    showPaymentError();
                }
            }
        });

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // Each purchase is consumed separately, so with several purchases verifyPurchase runs
            // once per successful consume.
            for (Purchase purchases : list) {
                if (purchases != null) {
                    consumePurchase(purchases);

                    LogUtil.errorTagged("IAP", "onPurchasesUpdated- " + purchases.getPurchaseToken());


                }


            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtil.errorTagged("IAP", "onPurchasesUpdated- User Cancelled");
            String debugMessage = billingResult.getDebugMessage();
            LogUtil.errorTagged("IAP", "onPurchasesUpdated- " + debugMessage);
            cancelSubscription();
        }

    }

    /**
     * Sends the purchase token together with txn_ref_id, plan, package and website key. A true
     * status leads to a user refetch through SsoLoginHelper.
     */
    public void verifyPurchase(Purchase purchase) {
        String url = AppConfiguration.API_BASE_STAGING + "v3/subscription/verify";
        HashMap<String, Object> paramsApi = new HashMap<>();
        paramsApi.put("session_key", sessionKey);
        paramsApi.put("token", AppConfiguration.getInstance().websiteKey);
        paramsApi.put("plan_key", planKey);
        paramsApi.put("purchase_token", purchase.getPurchaseToken());
        paramsApi.put("environment", "live");
        paramsApi.put("app_package", context.getPackageName());
        paramsApi.put("txn_ref_id", txnRefId);
        LogUtil.debugTagged("IAP", "paramsApi- " + paramsApi.keySet());
        ApiClient.getInstance(context).postForm(url, paramsApi, new ApiClient.ResultCallback2() {
            @Override
            public void onError(VolleyError volleyError) {
                if (volleyError != null && volleyError.getMessage() != null) {
                    showErrorMessage(volleyError.getMessage());
                } else {
                    showPaymentError();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged("IAP", "$response- " + response);
                    if (response.optBoolean("status")) {
                        LogUtil.debugTagged("IAP", "status true-  ");

                        // Success is reported only when the refetched user has a true status and
                        // UserSessionPreferences then marks the user as an active subscriber. Any
                        // other outcome shows the generic payment error.
                        SsoLoginHelper ssoLoginHelper = new SsoLoginHelper(context, new SsoLoginHelper.SsoCallback() {
                            @Override
                            public void onSuccess(JSONObject nuResponse, String error) {

                                LogUtil.debugTagged("IAP - user detail", "$response- " + response);

                                if (nuResponse.optBoolean("status")) {
                                    UserSessionPreferences userSessionPreferences = new UserSessionPreferences(context);
                                    boolean isActiveSubscriber = userSessionPreferences.isActiveSubscriber();
                                    if (isActiveSubscriber) {
                                        Toast.makeText(context, "You have successfully purchased Ad free subscription", Toast.LENGTH_LONG).show();
                                        Helper.handlePurchaseSuccess(context);
                                    } else {

                                        showPaymentError();

                                    }
                                } else {
                                    showPaymentError();
                                }
                            }

                            @Override
                            public void onError(VolleyError volleyError, String error) {
                                showPaymentError();
                            }
                        });
                        ssoLoginHelper.fetchUser();
                    } else {
                        // A false verify status is only logged; the user sees no message.
                        LogUtil.debugTagged("IAP", "status false-  ");
                    }
                } else {
                    LogUtil.debugTagged("IAP", "$response- null ");
                }
            }
        });

    }

}
