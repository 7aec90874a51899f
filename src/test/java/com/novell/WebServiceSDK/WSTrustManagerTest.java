/*
 * Loads the PKCS12 keystore and uses its "localhost" certificate as a one-element chain.
 * WSTrustManager must trust that chain with this keystore, and not with an empty keystore that has
 * null path and password.
 */
package com.novell.WebServiceSDK;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

class WSTrustManagerTest
{
    @Test
    void trustsOnlyAChainThatReachesTheKeyStore() throws Exception
    {
        String path = System.getProperty("embox.basedir", ".") + "/stubs/localhost.p12";
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(path)) {
            ks.load(in, "embox1".toCharArray());
        }
        X509Certificate[] chain = {(X509Certificate)ks.getCertificate("localhost")};
        assertTrue(new WSTrustManager(ks, path, "embox1".toCharArray()).isServerTrusted(chain));

        KeyStore empty = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty keystore.
        empty.load(null, null);
        assertFalse(new WSTrustManager(empty, null, null).isServerTrusted(chain));
    }
}
