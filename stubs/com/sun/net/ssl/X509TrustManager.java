/*
 * Replacement of the JSSE 1.0 interface com.sun.net.ssl.X509TrustManager,
 * which the JDK no longer has. It is a javax.net.ssl.X509TrustManager, so that
 * an SSLContext can use it: a chain is refused where isClientTrusted or
 * isServerTrusted refuses it.
 */
package com.sun.net.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface X509TrustManager extends javax.net.ssl.X509TrustManager
{
    boolean isClientTrusted(X509Certificate[] chain);

    boolean isServerTrusted(X509Certificate[] chain);

    default void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (!isClientTrusted(chain)) {
            throw new CertificateException("The client certificate is not trusted.");
        }
    }

    default void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (!isServerTrusted(chain)) {
            throw new CertificateException("The server certificate is not trusted.");
        }
    }
}
