package com.novell.WebServiceSDK;

import com.sun.net.ssl.X509TrustManager;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Trust manager that trusts certificates found in a key store.
 *
 */
class WSTrustManager implements X509TrustManager
{

    /* Instance Variables */

    private KeyStore keyStore;
    private String keyStorePath;
    private char[] keyStorePassword;


    /* Constructors */


/**
 * Creates the TrustManager.
 */
    public WSTrustManager()
    {
    }


/**
 * Creates another instance of the TrustManager.
 *
 *
 * @param ks The key store to use.
 * @param kspath The key store path to use.
 * @param kspasswd The key store password to use.
 */
    public WSTrustManager(KeyStore ks, String kspath, char[] kspasswd)
    {
        keyStore = ks;
        keyStorePath = kspath;
        keyStorePassword = kspasswd;
    }


    /* Public Methods */


/**
 * Returns true if the client being authenticated is trusted.
 *
 * @param chain The chain of certificate being authenticated.
 *
 * @return true if the client being authenticated is trusted.
 */
    public boolean isClientTrusted(X509Certificate[] chain)
    {
        WSDebug.trace(3, "TrustManager isClientTrusted");
        return(isChainTrusted(chain));
    }


/**
 * Returns true if the server being authenticated is trusted.
 *
 * @param chain The chain of certificate being authenticated.
 *
 * @return true if the server being authenticated is trusted.
 */
    public boolean isServerTrusted(X509Certificate[] chain)
    {
        WSDebug.trace(3, "TrustManager isServerTrusted()");
        boolean trusted = isChainTrusted(chain);

        WSDebug.trace(3, "TrustManager isServerTrusted(): " + trusted);
        return(trusted);
    }


/**
 * Gets all the X509Certificates in the keyStore.
 *
 * @return Returns any X509Certificates in the keyStore.
 */
    public X509Certificate[] getAcceptedIssuers()
    {
        WSDebug.trace(3, "TrustManager getAcceptedIssuers()");

        X509Certificate[] aCerts = null;
        String strInternalAlias;

        try {
            // The array is sized from the entry count before aliases are read. An empty store
            // returns null, not an empty array.
            int i = keyStore.size();

            if (i > 0) {
                aCerts = new X509Certificate[i];
                i = 0;

                for (Enumeration e = keyStore.aliases(); e.hasMoreElements(); ) {
                    strInternalAlias = (String)e.nextElement();
                    // An entry whose certificate is not an X509Certificate ends the loop with a
                    // ClassCastException, and the method returns null.
                    aCerts[i] = (X509Certificate)keyStore.getCertificate(strInternalAlias);
                    i++;
                }
            }
        }
        catch (Exception e) {
            System.out.println("getAcceptedIssuers Exception: " + e.toString());
            aCerts = null;
        }
        return(aCerts);
    }


    /* Private Methods */


/**
 * Determines if the chain is trusted by checking that, starting at the first certificate, each certificate is currently valid
 * and signed by the next one, up to a certificate that is in the keyStore.
 *
 * @param certChain The certificateChain to check
 *
 * @return Returns true if the chain leads by valid signatures to a certificate in the keyStore.
 */
    private boolean isChainTrusted(X509Certificate[] certChain)
    {
        WSDebug.trace(3, "TrustManager isChainTrusted()");
        boolean trusted = false;

        try {
            // An empty chain leaves trusted false. A null chain throws, is caught, and also gives
            // false.
            for (int i = 0; i < certChain.length; i++) {

                // An expired or not yet valid certificate throws here, so the whole chain is
                // rejected.
                certChain[i].checkValidity();

                // get the alias
                String strAlias = keyStore.getCertificateAlias(certChain[i]);

                // The first certificate found in the store ends the check. Certificates after it
                // are neither validated nor verified.
                if (strAlias != null) {
                    trusted = true;
                    break;
                }

                // Each certificate must be signed by the next one. The last has nothing to verify
                // against, so if it is not in the store the result stays false.
                if (i + 1 < certChain.length) {
                    certChain[i].verify(certChain[i + 1].getPublicKey());
                }
            }
        }
        catch (Exception e) {
            System.out.println("isChainTrusted Exception: " + e.toString());
            trusted = false;
        }
        WSDebug.trace(3, "TrustManager isChainTrusted(): " + trusted);
        return (trusted);
    }
}
