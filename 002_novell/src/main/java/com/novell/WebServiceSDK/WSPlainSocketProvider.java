/*
 * Opens an unencrypted TCP socket to the given host and port for a connection manager, reporting
 * any IOException as a WSException with its text.
 */
package com.novell.WebServiceSDK;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens plain TCP connections.
 */
class WSPlainSocketProvider implements WSSocketProvider
{
    public Socket getSocket(String host, int port) throws WSException
    {
        try {
            return new Socket(host, port);
        }
        catch (IOException e) {
            throw new WSException(e.toString());
        }
    }
}
