/*
 * Represents one socket connection: the constructor gets a socket from the WSSocketProvider and
 * starts a daemon thread running run. That thread reads characters from the socket and hands each
 * one to the connection listener until the stream ends or fails. When reading stops, the handle
 * marks itself closed and in use, asks the connection manager to remove it, and then tells the
 * listener. use is a synchronized test-and-set for claiming the handle, and the next and prev
 * links chain handles in both directions.
 */
package com.novell.WebServiceSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class InternalWSConnectionHandle 
    extends WSConnectionHandle
    implements Runnable 
{
    public InternalWSConnectionHandle(String ipAddr, int port, WSConnectionManager conMgr, WSSocketProvider socketProvider)
    throws WSException {
        m_Server = ipAddr;
        m_Port = port;
        m_WSConManager = conMgr;

        // The socket is stored and marked open before the thread starts, so run always finds a
        // socket.
        m_Socket = socketProvider.getSocket(m_Server, m_Port);
	    m_SocketOpen = true;
        Thread t = new Thread(this);
        t.setDaemon(true);		// Kill all threads if JVM exits
        t.start();
    }

    public InternalWSConnectionHandle()
    {
        // Creates a handle with no socket and no reader thread.
        super();
    }

    /**
     * Mark a connection as being in use thread safe
     */
     public synchronized boolean use () {
        // Only a caller that finds m_inuse false gets true; while it stays true, every other
        // caller gets false.
        if (m_inuse == true) {
            WSDebug.trace(2, "Socket use() = false");
            return false;
        }
        else {
            WSDebug.trace(2, "Socket use() = true");
            m_inuse = true;
            return true;
        }
    }

    /**
     * Closes the underlying socket and marks the handle
     * as in use, thread safe.
     */
    public synchronized void close() throws java.io.IOException {
        WSDebug.trace(2, "Socket close()");
        // Setting m_inuse stops use from handing out a closed handle. Closing the socket also ends
        // the reader thread's blocked read, so run then does its cleanup.
        m_inuse = true;
        m_SocketOpen = false;
        m_Socket.close();
    }
    
    public void setNext(InternalWSConnectionHandle nextConn)
    {
        m_next = nextConn;
    }

    public InternalWSConnectionHandle getNext()
    {
        return m_next;
    }

    public void setPrev(InternalWSConnectionHandle prevConn)
    {
        m_prev = prevConn;
    }

    public InternalWSConnectionHandle getPrev()
    {
        return m_prev;
    }

    /**
     * Runs as a thread, reading input from the Socket
     * and passing it to the connection listener.
     */
    public void run() {
        WSDebug.trace(2, "Socket Connection thread running");
        try {
            // InputStreamReader decodes with the platform default charset, so the listener
            // receives decoded characters one at a time, not raw bytes.
            BufferedReader br = new BufferedReader(new InputStreamReader(m_Socket.getInputStream()));

            int inData = 0;
            while (true) {
                inData = br.read();

                if (inData == -1) {
                    break;
                }
                // With no listener set, incoming characters are read and dropped.
                if (this.m_WSCListener != null)
                    m_WSCListener.dataReceived(inData);
            }

            m_Socket.close();
        } 
        catch (IOException e) {
            WSDebug.trace(2, "Socket IO Exception - socket closed");
        }

        // Both flags change under the handle's monitor, so use cannot claim the handle halfway
        // through.
        synchronized(this) {
            m_SocketOpen = false;
            m_inuse = true;
        }

        // The manager is told before the listener, so the handle is removed before
        // connectionClosed runs.
        if (m_WSConManager != null)
            this.m_WSConManager.removeClosedConnectionHandle(this);
        if (this.m_WSCListener != null)
            m_WSCListener.connectionClosed();
    }


    private InternalWSConnectionHandle m_next = null;
    private InternalWSConnectionHandle m_prev = null;
}
