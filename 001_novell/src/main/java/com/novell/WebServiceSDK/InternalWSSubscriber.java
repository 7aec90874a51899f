/*
 * Keeps a subscription running on a background thread. run creates a publisher from the web
 * service, attaches the subscription listener, sets a timeout of 0, and calls getMessage again and
 * again while m_autoSubscribe is true. setWebService must be called before run starts.
 */
package com.novell.WebServiceSDK;

class InternalWSSubscriber extends WSSubscriber
                           implements Runnable
{
    public InternalWSSubscriber()
    {
        super();
    }

    public void setConnectionManager(WSConnectionManager connMgr) {
       m_connMgr = connMgr;
    }

    public void setSoapObject(WSSoap soapObj) {
       // The SOAP object is kept by reference, while setHttpObject below stores a copy.
       m_soapObject = soapObj;
    }

    public void setHttpObject(WSHttp httpObj) {
       m_httpObject = new WSHttp(httpObj);
    }

    public void setWebService(WebService ws) {
        m_webService = ws;
    }

    /**
     *  Runs on a separate thread, keeping the subscription
     *  connection open.
     */
    public void run()
    {
        WSPublisher publisher;
        try {
             publisher = m_webService.createPublisher();
        }
        catch (WSException e) {
            // If no publisher can be created, the thread ends without subscribing.
            return;
        }
        publisher.addPublishListener(m_subscriptionListener);
        publisher.setTimeout(0);
    
        while (m_autoSubscribe) {
            try {
                // A failed getMessage is ignored, and the loop tries again at once while
                // m_autoSubscribe holds.
                getMessage(true, publisher);
            }
            catch (WSException e) {
            }
        }
        return;
    }
}
