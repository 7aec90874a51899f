/*
 * Receives an HTTP response one character at a time through dataReceived. It collects header lines
 * up to the blank line, takes the body length from Content-Length, and then gathers the body until
 * that many bytes have arrived. Completion and a closed connection are signalled by setting a flag
 * and calling notify on this object, so a thread waiting on its monitor wakes up. run lets publish
 * execute on its own thread.
 */
package com.novell.WebServiceSDK;

class InternalWSPublisher
	extends WSPublisher
	implements WSConnectionListener, Runnable
{
    // bytes of the message body received; the content length counts bytes
    private int m_MessageBytes;

    public InternalWSPublisher()
    {
        super();
    }

    public void setConnectionManager(WSConnectionManager connMgr) {
        m_ConnMgr = connMgr;
    }

    public void setSoapObject(WSSoap soapObj) {
        // Keeps its own copy of the SOAP object; setHttpObject below also keeps a copy, plus the
        // original as the master.
        m_SoapObject = new WSSoap(soapObj);
    }

    public void setHttpObject(WSHttp httpObj) {
        m_HttpObject = new WSHttp(httpObj);
        m_MasterHttpObject = httpObj;
    }

    public void run()
    {
        try {
            // A WSException from publish is dropped, and the thread simply ends.
            publish();
        }
        catch (WSException e) {
        }

        return;
    }

    public void dataReceived(int newByte) {
        if (m_httpHeaderReceived == false) {
            // Characters other than '\n' are buffered, so each stored header line keeps its
            // trailing '\r'.
            if ((char)newByte != '\n') {
                m_ReturnBits.append((char)newByte);
            }
            else {
                // A line that is empty or starts with '\r' is the blank line that ends the
                // headers; any other finished line is recorded.
                if ((m_ReturnBits.length() != 0) &&
                    (m_ReturnBits.charAt(0) != '\r')) {
                    String httpLine = m_ReturnBits.toString();
                    WSDebug.trace(1, httpLine);
                    m_ReturnBits = new StringBuffer();
                    if (httpLine.toLowerCase().startsWith("content-length:")) {
                        // substring(15) drops the 15-character prefix "content-length:", which is
                        // matched in any case, so "Content-Length: 42\r" trims to 42. A value that
                        // is not a number makes parseInt throw NumberFormatException.
                        m_MessageSize = Integer.parseInt((httpLine.substring(15)).trim());
                        WSDebug.trace(5, "Message size = " + m_MessageSize);
                    }
                    m_ReturnHttpHeader.add(httpLine);

                } else { // End of HTTP headers - notify parent
                    WSDebug.trace(5, "Publisher HTTP header received");
                    m_httpHeaderReceived = true;
                    // With no body expected, the waiting thread is woken at the end of the
                    // headers.
                    if (m_MessageSize == 0) {
                        m_MessageReceived = true;
                        synchronized(this) {
                            WSDebug.trace(5, "Publisher Notify message received");
                            notify();
                        }
                    }
                }
            }
        } else if (m_MessageSize != 0) {
            if (m_MessageBuffer == null) {
                m_MessageBuffer = new StringBuffer();
                m_MessageBytes = 0;
            }

            m_MessageBuffer.append((char)newByte);
            // Counts each character's length in the platform default charset, and each surrogate
            // half as 2, so a surrogate pair counts 4. Under UTF-8, 'é' adds 2. This turns the
            // decoded characters back into a byte count that can be compared with Content-Length.
            m_MessageBytes += Character.isSurrogate((char)newByte) ? 2 : String.valueOf((char)newByte).getBytes().length;
            WSDebug.trace(1, (char)newByte);

            if (m_MessageBytes >= m_MessageSize) {
                m_MessageReceived = true;
                synchronized(this) {
                    WSDebug.trace(5, "Publisher Notify message received");
                    notify();
                }
            }
        }
    }

    public void connectionClosed() {
        WSDebug.trace(5, "Publisher connectionClosed()");
        synchronized(this) {
            // The flag is set before notify, so a woken waiter can tell a closed connection from a
            // finished message.
            m_ConnectionClosed = true;
            notify();
        }
    }
}
