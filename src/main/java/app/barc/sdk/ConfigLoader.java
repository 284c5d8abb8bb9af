/*
 * Downloads the SDK configuration JSON from an S3 bucket, using Cognito credentials, and hands
 * each parsed result to the request's callback. fetchConfig builds the object key from the
 * request, opens the object stream and passes it to parseConfigStream. Any exception along that
 * path is reported through the same callback's onFailure.
 */
package app.barc.sdk;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.internal.SdkFilterInputStream;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.fennerix.lib.model.SDKConfig;

import app.media.sdk.config.ConfigRequest;
import app.media.sdk.util.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigLoader {


    private static final String MOBILE_IDENTITY_POOL = "YOUR_COGNITO_IDENTITY_POOL_ID";
    private static final String S3_BUCKET = "example-config-bucket";
    private static final String CONFIG_KEY = "config/@@package@@/@@platform@@/configuration.json";

    /**
     * Each line is parsed as a separate JSON document and gets its own callback, so a config
     * spread over several lines is parsed piece by piece. An empty stream calls neither onSuccess
     * nor onFailure.
     */
    private void parseConfigStream(InputStream object, ConfigRequest configRequest) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(object));
        while (true) {
            String strLine = br.readLine();
            if (strLine == null) {
                break;
            }
            SDKConfig sdkConfig = JsonParser.fromJson(strLine, SDKConfig.class);
            // A null parse result is reported as "Invalid data". An exception thrown while parsing
            // propagates to fetchConfig's catch instead.
            if (sdkConfig != null)
                configRequest.getCallback().onSuccess(sdkConfig);
            else
                configRequest.getCallback().onFailure("Invalid data");
        }
    }


    /**
     * Download the config JSON file from S3
     */
    protected void fetchConfig(Context context, ConfigRequest configRequest) {
        try {
            // The credentials and the S3 client below both use the AP_SOUTH_1 region.
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(context, MOBILE_IDENTITY_POOL, Regions.AP_SOUTH_1);
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, Region.getRegion(Regions.AP_SOUTH_1));
            // The platform and package placeholders in the key template are filled from the
            // request's getPlatform and getPackage values.
            GetObjectRequest objectRequest = new GetObjectRequest(S3_BUCKET, CONFIG_KEY.replace("@@platform@@", configRequest.getPlatform()).replace("@@package@@", configRequest.getPackage()));
            S3Object object = s3.getObject(objectRequest);
            SdkFilterInputStream inputStream = object.getObjectContent();
            // The stream is closed in the finally block even when parsing throws.
            try {
                parseConfigStream(inputStream, configRequest);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            // Network, credential and parse errors all end here as the exception text, with no
            // retry.
            configRequest.getCallback().onFailure(e.toString());
        }

    }

}
