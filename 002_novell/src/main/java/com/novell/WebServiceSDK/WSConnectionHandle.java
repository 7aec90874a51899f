package com.novell.WebServiceSDK;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One keep-alive connection to the server, handed out by the
 * WSConnectionManager to one publisher at a time.
 * @see InternalWSConnectionHandle
 */
abstract class WSConnectionHandle
{
    protected String m_Server;
    protected int m_Port;
    protected WSConnectionManager m_WSConManager;
    protected Socket m_Socket;
    protected boolean m_SocketOpen = false;
    protected boolean m_inuse = false;
    protected volatile WSConnectionListener m_WSCListener = null;

    /**
     * Claims the handle.
     * @return false if it is in use or closed
     */
    public abstract boolean use();

    public abstract void close() throws IOException;

    /**
     * Sets who receives what the connection reads next.
     */
    public void addConnectionListener(WSConnectionListener listener)
    {
        m_WSCListener = listener;
    }

    /**
     * Writes a whole request to the server.
     */
    public void sendMessage(String data) throws IOException
    {
        OutputStream out = m_Socket.getOutputStream();
        out.write(data.getBytes());
        out.flush();
    }

    /**
     * Drops a broken connection: it is closed and never handed out again,
     * and its listener hears nothing more of it.
     */
    public void abort()
    {
        m_WSCListener = null;
        try {
            close();
        }
        catch (IOException e) {
            WSDebug.trace(2, "Socket abort(): " + e);
        }
    }

    /**
     * Frees the handle for the next publisher.
     */
    public synchronized void unuse()
    {
        if (m_SocketOpen) {
            m_inuse = false;
        }
    }
}
