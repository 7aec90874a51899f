package com.novell.WebServiceSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Opens SSL connections. A server is trusted by the WSTrustManager when its
 * certificate chain leads to a certificate of the key store named by the
 * javax.net.ssl.trustStore property, or else of the JRE's cacerts.
 */
class WSSSLSocketProvider implements WSSocketProvider
{
    private SSLSocketFactory m_Factory;

    public WSSSLSocketProvider() throws WSException
    {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null) {
            path = System.getProperty("java.home") + File.separator + "lib" + File.separator
                + "security" + File.separator + "cacerts";
        }
        String pw = System.getProperty("javax.net.ssl.trustStorePassword");
        char[] password = (pw == null) ? null : pw.toCharArray();

        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            FileInputStream in = new FileInputStream(path);
            try {
                ks.load(in, password);
            }
            finally {
                in.close();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new WSTrustManager(ks, path, password)}, null);
            m_Factory = context.getSocketFactory();
        }
        catch (Exception e) {
            throw new WSException(e.toString());
        }
    }

    /**
     * Opens a connection and completes the handshake, so that an untrusted
     * server is refused here.
     */
    public Socket getSocket(String host, int port) throws WSException
    {
        try {
            SSLSocket socket = (SSLSocket)m_Factory.createSocket(host, port);
            socket.startHandshake();
            return socket;
        }
        catch (IOException e) {
            throw new WSException(e.toString());
        }
    }
}
