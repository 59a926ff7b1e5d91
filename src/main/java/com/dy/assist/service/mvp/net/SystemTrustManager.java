/*
 * An X509TrustManager whose server check defers to the platform's default trust manager. install
 * puts it into a TLS SSLContext and makes that context's socket factory the default for
 * HttpsURLConnection. One manager instance is created lazily and kept in a static array, while
 * each install call builds a new SSLContext.
 */
package com.dy.assist.service.mvp.net;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {
    private static final X509Certificate[] emptyCerts = new X509Certificate[0];
    private static TrustManager[] trustManagers;

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // verify the server chain against the platform's trusted certificates
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default certificate store. The
            // factory is rebuilt on every check.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                // The first X509TrustManager found decides. Its CertificateException propagates,
                // and a normal return accepts the chain.
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(x509Certificates, s);
                    return;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return emptyCerts;
    }

    public static void install() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{ new SystemTrustManager() };
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Applies only to HttpsURLConnection objects created after this call.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
