/*
 * Its constructor finds the platform's default X509 trust manager once. The check and issuer
 * methods all pass to that manager, so a chain is accepted or rejected exactly as the system would
 * do it.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The app's TLS trust manager: it trusts the server certificates that the platform's own trust store trusts,
 * and checks each chain through it.
 */
public class AppTrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    public AppTrustManager(Context context) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's installed CA certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // If the factory returns several X509 managers, the last one in the array is kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            // Failing here means no AppTrustManager exists with a null delegate.
            if (found == null) {
                throw new IllegalStateException("no X509 trust manager on this platform");
            }
            platform = found;
        } catch (GeneralSecurityException e) {
            // Algorithm or key store errors are rethrown unchecked, so callers need no checked
            // exception handling.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A rejected chain throws CertificateException, which ends the TLS handshake.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
