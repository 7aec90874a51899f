package com.novell.WebServiceSDK;

import java.net.Socket;

/**
 * Opens the sockets of a connection manager.
 */
interface WSSocketProvider
{
    Socket getSocket(String host, int port) throws WSException;
}
