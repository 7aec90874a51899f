package com.novell.WebServiceSDK;

import java.io.IOException;

/**
 * Keeps the pool of keep-alive connections to one server. A publisher takes
 * a free connection, or a new one when all are busy, and gives it back
 * with unuse().
 */
class WSConnectionManager
{
    private WSSocketProvider m_SocketProvider;
    private String m_Host = null;
    private int m_Port = 0;

    /** head of the list of open connections; holds no socket */
    private InternalWSConnectionHandle m_Head = new InternalWSConnectionHandle();

    /**
     * @param useSSL true to open SSL connections
     * @throws WSException if SSL cannot be set up
     */
    public WSConnectionManager(boolean useSSL) throws WSException
    {
        if (useSSL) {
            m_SocketProvider = new WSSSLSocketProvider();
        }
        else {
            m_SocketProvider = new WSPlainSocketProvider();
        }
    }

    /**
     * Sets the server that new connections go to.
     * @param host name or address of the server
     * @param port its port
     * @throws WSException if the port is not a number
     */
    public void setConnection(String host, String port) throws WSException
    {
        WSDebug.trace(2, "setConnection(" + host + "," + port + ")");
        try {
            m_Port = Integer.parseInt(port);
        }
        catch (NumberFormatException e) {
            throw new WSException(WebService.m_ResBundle.getString("badPort") + " " + port);
        }
        m_Host = host;
    }

    /**
     * Hands out a free open connection, or opens a new one.
     * @return a connection claimed for the caller
     * @throws WSException if no connection can be opened
     */
    public synchronized WSConnectionHandle getConnectionHandle() throws WSException
    {
        for (InternalWSConnectionHandle h = m_Head.getNext(); h != null; h = h.getNext()) {
            if (h.use()) {
                return h;
            }
        }

        InternalWSConnectionHandle handle = new InternalWSConnectionHandle(m_Host, m_Port, this, m_SocketProvider);
        handle.use();
        handle.setPrev(m_Head);
        handle.setNext(m_Head.getNext());
        if (m_Head.getNext() != null) {
            m_Head.getNext().setPrev(handle);
        }
        m_Head.setNext(handle);
        return handle;
    }

    /**
     * Forgets a connection whose socket closed.
     */
    public synchronized void removeClosedConnectionHandle(InternalWSConnectionHandle handle)
    {
        InternalWSConnectionHandle prev = handle.getPrev();
        if (prev == null) {
            return;
        }
        prev.setNext(handle.getNext());
        if (handle.getNext() != null) {
            handle.getNext().setPrev(prev);
        }
        handle.setNext(null);
        handle.setPrev(null);
    }

    /**
     * Closes every connection.
     */
    public synchronized void closeAllConnections()
    {
        InternalWSConnectionHandle h = m_Head.getNext();
        while (h != null) {
            InternalWSConnectionHandle next = h.getNext();
            try {
                h.close();
            }
            catch (IOException e) {
                WSDebug.trace(2, "closeAllConnections: " + e);
            }
            h.setNext(null);
            h.setPrev(null);
            h = next;
        }
        m_Head.setNext(null);
    }
}
