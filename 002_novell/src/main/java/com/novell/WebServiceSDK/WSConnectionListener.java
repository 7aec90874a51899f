package com.novell.WebServiceSDK;

/**
 * Receives what a connection reads from the server.
 */
interface WSConnectionListener
{
    void dataReceived(int b);

    void connectionClosed();
}
