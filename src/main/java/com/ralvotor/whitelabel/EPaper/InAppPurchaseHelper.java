/*
 * Runs a one-off in-app purchase for a digicase against both the store billing library and the
 * app's server. initPayment asks the server for a transaction reference, then
 * startBillingConnection connects the billing client and querySkuDetails looks up the product and
 * launches the store sheet. onPurchasesUpdated receives the result, consumePurchase consumes it
 * and verifyPurchase sends the token to the server for confirmation. The fields productId,
 * digicaseId, productName and txnRefId are filled along this path and read by later steps, so the
 * steps must run in that order. Failures once the server reference exists call cancelPayment so
 * the server can close the transaction.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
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
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases;
import com.ralvotor.whitelabel.EPaper.shelf.PurchaseHandler;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;

import app.log.LogUtil;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseHelper implements PurchasesUpdatedListener {

    private final Context context;
    private ProgressDialog progressDialog;
    private BillingClient billingClient;
    /**
     * Set in querySkuDetails and sent with the verify request.
     */
    String productId;
    String digicaseId;
    String productName="";
    /**
     * Empty until the init call returns a reference; a cancel sent before that carries the empty
     * string.
     */
    private String txnRefId="";
    String sessionKey;
    /**
     * The context is cast to Activity for snackbars and for launching the billing flow, so it must
     * be an Activity.
     */
    public InAppPurchaseHelper(Context context, String sessionKey) {
        this.context = context;
        this.sessionKey = sessionKey;
    }



    /**
     * Consuming the token lets the same in-app product be bought again; only after a successful
     * consume is the purchase sent for server verification, otherwise the store's message is shown
     * and the server transaction is cancelled.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = (billingResult, purchasetoken) -> {
            LogUtil.errorTagged("IAP","ConsumeResponseListener- " + billingResult.getResponseCode());
            String desc=billingResult.getDebugMessage();
            LogUtil.errorTagged("IAP","ConsumeResponseListener- "+desc);
            // Handle the success of the consume operation.
            if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                //After consume purchase call verify api
                verifyPurchase(purchase);
                LogUtil.errorTagged("IAP","ConsumeResponseListener success");
            }
            else {
                LogUtil.errorTagged("IAP","ConsumeResponseListener failed");
                // An indefinite snackbar stays on screen until the user taps OK.
                Snackbar snackbar=Snackbar.make(((Activity)context).findViewById(android.R.id.content), desc,Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
                cancelPayment();
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Sends the purchase token with the stored digicase, product and transaction IDs to the verify
     * endpoint; the non-cancelable dialog keeps the user from backing out while the request is in
     * flight.
     */
    private void verifyPurchase(Purchase purchase){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("We are verifying your payment." +
                "Please do not press back...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        String postV2ApiUrl_v2 = AppConfiguration.API_BASE_STAGING  + "v2/inapppurchase/verify";
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", sessionKey);
        params.put("digicase_id", digicaseId);
        params.put("txn_ref_id", txnRefId);
        params.put("app_package", context.getPackageName());
        params.put("product_id", productId);
        params.put("purchase_token",purchase.getPurchaseToken());
        params.put("platform", "android");
        // Only the key names are logged, so the session key and purchase token stay out of the
        // log.
        LogUtil.debugTagged("IAP","paramsApi- "+params.keySet());
        ApiClient.getInstance(context).postForm(postV2ApiUrl_v2, params, new ApiClient.ResultCallback2() {

            @Override
            public void onError(final VolleyError error) {
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if(error!=null && error.getMessage()!=null)
                    showErrorSnackbar(error.getMessage());
                else
                    showPaymentErrorSnackbar();

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged("IAP","$response- "+response);
                    // optBoolean yields false for a missing or non-boolean status, so such replies
                    // take the failure branch.
                    boolean status = response.optBoolean("status");
                    if(progressDialog!=null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (status) {
                        Toast.makeText(context, "You have successfully purchased "+productName, Toast.LENGTH_LONG).show();
                        LogUtil.errorTagged("IAP","acme api sucess");
                        // The verify response is handed on with true as the second argument; a
                        // JSONException there is only printed, and the success toast has already
                        // been shown.
                        PurchaseHandler purchaseHandler = new PurchaseHandler(context);
                        try {
                            purchaseHandler.handlePurchase(response, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // A non-empty server error message is shown as is; otherwise the generic
                        // payment message appears.
                        JSONObject errorObj = response.optJSONObject("error");
                        if (errorObj != null && Helper.isValidString(errorObj.optString("message"))) {
                            showErrorSnackbar(errorObj.optString("message"));
                        } else {
                            showPaymentErrorSnackbar();
                        }
                    }
                } else {
                    showPaymentErrorSnackbar();
                }
            }
        });

    }

    /**
     * Shows a generic capture-failure message with an OK action; the text view is allowed three
     * lines so the two-sentence message is not cut short.
     */
    private void showPaymentErrorSnackbar(){
        LogUtil.errorTagged("IAP","acme api failed");
        String msg="There is some error in capturing payment at our end." +
                "Please contact us at helpdesk@company.example.";
        Snackbar snackbar=Snackbar.make(((Activity)context).findViewById(android.R.id.content),msg,Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(3);
        snackbar.show();
    }

    /**
     * Same indefinite snackbar with an OK action, showing the caller's text.
     */
    private void showErrorSnackbar(String msg){
        Snackbar snackbar=Snackbar.make(((Activity)context).findViewById(android.R.id.content),msg,Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(3);
        snackbar.show();
    }

    private void querySkuDetails(Digicases digiase) {
        List<String> skuList = new ArrayList<>();
        // The store product ID is the package name plus ".digicase.id." plus the digicase ID, so
        // for package "com.example.app" and ID "42" it is "com.example.app.digicase.id.42"; the
        // store only returns details for a product registered under that exact ID.
        productId=context.getPackageName()+".digicase.id."+digiase.getId();
        // digicaseId and productName are kept for the verify request and the success toast.
        digicaseId=digiase.getId();
        productName=digiase.getName();

        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int responseCode=billingResult.getResponseCode();
                        // Only one ID is queried, so the first entry is the product; an error code
                        // or an empty list cancels the server transaction instead of opening the
                        // store.
                        if(responseCode==BillingClient.BillingResponseCode.OK  && !skuDetailsList.isEmpty()){

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            // The outcome arrives later in onPurchasesUpdated, because this object
                            // is the client's purchase listener.
                            billingClient.launchBillingFlow((Activity)context, flowParams);

                        } else {
                            cancelPayment();
                        }
                        // Price details are logged only when the list has an entry.
                        if(skuDetailsList!=null && !skuDetailsList.isEmpty()){
                            LogUtil.errorTagged("IAP","onSkuDetailsResponse- "+skuDetailsList.get(0).getDescription());
                            LogUtil.errorTagged("IAP","getPrice- "+skuDetailsList.get(0).getPrice());
                            LogUtil.errorTagged("IAP","getOriginalPrice- "+skuDetailsList.get(0).getOriginalPrice());
                            LogUtil.errorTagged("IAP","getPriceAmountMicros- "+skuDetailsList.get(0).getPriceAmountMicros());
                        }
                    }
                });
    }

    /**
     * Tells the server to drop the transaction named by txnRefId; the reply is only logged and
     * nothing is shown to the user.
     */
    public void cancelPayment() {
        String postV2ApiUrl_v2 = AppConfiguration.API_BASE_STAGING  + "v2/inapppurchase/cancel";
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", sessionKey);
        params.put("txn_ref_id", txnRefId);
        params.put("platform", "android");
        LogUtil.debugTagged("IAP","paramsApi- "+params.keySet());
        ApiClient.getInstance(context).postForm(postV2ApiUrl_v2, params, new ApiClient.ResultCallback2() {

            @Override
            public void onError(final VolleyError error) {
                if(error!=null && error.getMessage()!=null)
                    LogUtil.errorTagged("IAP","acme cancel api failed- "+error.getMessage());
                else
                    LogUtil.errorTagged("IAP","acme cancel api failed");

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged("IAP","$response- "+response);
                    boolean status = response.optBoolean("status");
                    if (status) {
                        LogUtil.errorTagged("IAP","acme cancel api sucsess");
                    }
                    else{
                        LogUtil.errorTagged("IAP","acme cancel api failed");
                    }
                }
                else {
                        LogUtil.errorTagged("IAP","acme cancel api failed");
                }
            }
        });

    }

    /**
     * Entry point of the purchase path; billing starts only after the server returns a non-empty
     * txn_ref_id.
     */
    public void initPayment(Digicases digicase) {

        String postV2ApiUrl_v2 = AppConfiguration.API_BASE_STAGING  + "v2/inapppurchase/init";
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", sessionKey);
        params.put("digicase_id", digicase.getId());

        // The gross amount is parsed as an integer and divided by 100 with integer division, so
        // "14999" sends 149 and a null or empty amount sends 0; a non-numeric amount makes
        // parseInt throw before any request is made.
        params.put("product_price", String.valueOf((digicase.getGrossAmount()!=null && !digicase.getGrossAmount().equals(""))?Integer.parseInt(digicase.getGrossAmount())/100:0));
        params.put("platform", "android");
        LogUtil.debugTagged("IAP","paramsApi- "+params.keySet());
        ApiClient.getInstance(context).postForm(postV2ApiUrl_v2, params, new ApiClient.ResultCallback2() {

            @Override
            public void onError(final VolleyError error) {
                if(error!=null && error.getMessage()!=null)
                    showErrorSnackbar(error.getMessage());
                else
                    showPaymentErrorSnackbar();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    LogUtil.debugTagged("IAP","$response- "+response);
                    boolean status = response.optBoolean("status");
                    if (status) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null && Helper.isValidString(data.optString("txn_ref_id"))) {
                            // Stored before billing starts so the later verify and cancel calls
                            // can name this transaction.
                            txnRefId = data.optString("txn_ref_id");
                            startBillingConnection(digicase);
                        }
                        else {
                            showPaymentErrorSnackbar();
                        }

                    }
                    else{
                        showPaymentErrorSnackbar();
                    }
                }
                else {
                    showPaymentErrorSnackbar();
                }
            }
        });

    }

    /**
     * Null until startBillingConnection has run, unless set through setBillingClient.
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }


    /**
     * Builds a fresh client on each call with this object as purchase listener; pending purchases
     * must be enabled for the library's builder to accept it. A setup failure or a later service
     * disconnect cancels the server transaction.
     */
    public void startBillingConnection(Digicases digiase) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        final BillingClientStateListener billingClientStateListener=new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                    LogUtil.errorTagged("IAP","Setup Billing Done");
                    querySkuDetails(digiase);
                } else {
                    showErrorSnackbar("" + billingResult.getDebugMessage());
                    cancelPayment();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.errorTagged("IAP","onBillingServiceDisconnected");
                cancelPayment();
            }
        };
        billingClient.startConnection(billingClientStateListener);



    }


    /**
     * The static purchaseInProgress flag on TitleDescriptionActivity is set here on the first
     * purchase and never cleared in this class, so while it is true every further update,
     * including cancels and errors, is dropped.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Updates are ignored once a purchase has been taken up
        if(!TitleDescriptionActivity.purchaseInProgress) {
            if((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && list != null) {
                for(Purchase purchase: list) {
                    if (purchase != null) {
                        // The flag is raised before consuming, so a later update arriving for the
                        // same purchase does not start a second consume.
                        TitleDescriptionActivity.purchaseInProgress=true;
                        //After success payment call consume api
                        consumePurchase(purchase);
                        LogUtil.errorTagged("IAP","onPurchasesUpdated- "+purchase.getPurchaseToken());
                    }

                }
            }  else if (
                    billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.errorTagged("IAP","onPurchasesUpdated- User Cancelled");
                LogUtil.errorTagged("IAP","onPurchasesUpdated- "+billingResult.getDebugMessage().toString());
                cancelPayment();
            }
            else {
                LogUtil.errorTagged("IAP","onPurchasesUpdated- "+billingResult.getDebugMessage().toString());
                final Snackbar snackbar=Snackbar.make(((Activity)context).findViewById(android.R.id.content),
                        ""+billingResult.getDebugMessage(),Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setMaxLines(3);
                snackbar.show();
                cancelPayment();
            }
        }
    }

    /**
     * Replaces the client; a later startBillingConnection builds and stores a new one over it.
     */
    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }
}
