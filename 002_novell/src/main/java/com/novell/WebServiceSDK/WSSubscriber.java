package com.novell.WebServiceSDK;

import com.novell.xml.dom.DocumentFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *
 * Wraps the DirectoryObject API remote subscribe and unsubscribe events.  This is the base class from which WSDirectorySubscriber
 * and WSJMSSubscriber inherits.
 *
 *
 *
 * @see WSDirectorySubscriber
 * @see WSJMSSubscriber
 */
public abstract class WSSubscriber
{
    /* instance variables */

    /**
     * The WSSoap instance
     */
    protected WSSoap m_soapObject = null;

    /**
     * The WSHttp instance
     */
    protected WSHttp m_httpObject = null;

    /**
     * The WSConnectionManager instance
     */
    protected WSConnectionManager m_connMgr = null;

    /**
     * The WebService instance
     */
    protected WebService m_webService;

    /**
     * Listeners for the publish() and subscribe events
     */
    protected WSMessageListener m_subscriptionListener = null;

    /**
     * A vector list of all of the subscriptions
     */
    private Vector m_subscriptionList = new Vector();

    /**
     * The subscriber thread used by the autoSubscribe() method
     */
    private Thread m_subscriberThread = null;

    /**
     * Signals the subscriber thread to continue or to shut itself down
     */
    protected boolean m_autoSubscribe = false;


    /* Public Methods */

    /**
     * Add a callback function that will be called when the either
     * subscription succeeds or fails, or when a subscribed
     * message arrives.  You must implement the WSMessageListener
     * interface to receive these events.  To get the appropriate
     * arguments from the event callback, use accessors in the
     * WSMessage interface.
     *
     * @param listener The WSMessageListener that will be notified
     * @see WSMessageListener
     * @see WSMessage
     */
    public void addSubscriptionListener(WSMessageListener listener)
    {
        // Only one listener is held, and a later call replaces the earlier one. getMessage() hands
        // this listener to each publisher it creates.
        m_subscriptionListener = listener;
    }


    /**
     * Adds a Directory Management subscription.  This call manages
     * both subscribing and unsubscribing to all directory definitions
     * that match the filter provided.  Events that match the filter
     * will be delivered in the appropriate format.  Subscriptions to
     * the same filter are idempotent.  Each subscription must be
     * matched with an unsubscription call; if you subscribe twice,
     * you must unsubscribe twice.  If you attempt to unsubscribe
     * a subscription that does not exist, it is ignored.
     *
     * @param filter the object filter.
     *
     * @exception WSException if there is an internal representation error.
     */
    public void addSubscription(String filter) throws WSException
    {
        WSDebug.trace(7, "addSubscription(" + filter + ")");
        addSubscription(new String[] {filter});
    }


    /**
     * Adds a Directory Management subscription.  This call manages
     * both subscribing and unsubscribing to all directory definitions
     * that match the filter or filters provided.  Events that match the
     * filter will be delivered in the appropriate format.  Subscriptions
     * to the same filter are idempotent.  Each subscription must be
     * matched with an unsubscription call; if you subscribe twice,
     * you must unsubscribe twice.  If you attempt to unsubscribe
     * a subscription that does not exist, it is ignored.
     *
     * @param filter the object filter.
     *
     * @exception WSException if there is an internal representation error.
     */
    public void addSubscription(String[] filter) throws WSException
    {
        WSDebug.trace(7, "addSubscription()");
        for (int i=0; i<filter.length; i++)
            WSDebug.trace(7, filter[i]);

        // The remote request is published before the filters are recorded. If publish() throws,
        // the local list is left unchanged.
        WSPublisher publisher = m_webService.createPublisher();
        publisher.setEvent("RemoteSubscribe");
        publisher.setParams(buildParamsDocument(filter));
        publisher.publish();

        synchronized (m_subscriptionList) {
            for (int i=0; i<filter.length; i++) {
                // Duplicates are kept as separate entries, so each subscribe needs its own
                // unsubscribe. For example, subscribing "A" twice leaves [A, A].
                m_subscriptionList.add(filter[i]);
            }
        }
    }


    /**
     * Starts a daemon thread that handles subscribing automatically.
     * This method is only used with JMS subscriptions.
     *
     * @see #stopAutoSubscribe
     */
    public synchronized void autoSubscribe()
    {
        // The Thread constructor needs a Runnable. If this instance is not an
        // InternalWSSubscriber, the cast throws ClassCastException.
        m_subscriberThread = new Thread((InternalWSSubscriber) this);
        // A daemon thread does not keep the JVM running after other threads end.
        m_subscriberThread.setDaemon(true);
        // The flag is set before start(), so the new thread starts with it true.
        m_autoSubscribe = true;
        m_subscriberThread.start();
    }


    /**
     * Unsubscribes from a previously added subscription.  Each
     * subscription must be matched with an unsubscription call;
     * if you subscribe twice, you must unsubscribe twice.  If
     * you attempt to unsubscribe a subscription that does not exist,
     * it is ignored.
     *
     * @param filter the Directory Management object filter.
     *
     * @exception WSException if there is an internal representation error.
     *
     * @see #addSubscription
     */
    public void unsubscribe(String filter) throws WSException
    {
        unsubscribe(new String[] {filter});
    }


    /**
     * Unsubscribes from a previously added subscription.  Each
     * subscription must be matched with an unsubscription call;
     * if you subscribe twice, you must unsubscribe twice.  If
     * you attempt to unsubscribe a subscription that does not exist,
     * it is ignored.
     *
     * @param filter the Directory Management object filter.
     *
     * @exception WSException if there is an internal representation error.
     *
     * @see #addSubscription
     */
    public void unsubscribe(String[] filter) throws WSException
    {
        WSDebug.trace(7, "unsubscribe()");
        for (int i=0; i<filter.length; i++)
            WSDebug.trace(7, filter[i]);

        WSPublisher publisher = m_webService.createPublisher();
        publisher.setEvent("RemoteUnsubscribe");
        publisher.setParams(buildParamsDocument(filter));
        // The remote unsubscribe is sent for every given filter, even those not in the local list.
        publisher.publish();

        synchronized (m_subscriptionList) {
            for (int i=0; i<filter.length; i++) {
                for (int j=0; j<m_subscriptionList.size(); j++) {
                    // Only the first matching entry is removed for each filter, and filters not in
                    // the list are skipped. For example, [A, A, B] with {A} becomes [A, B].
                    if (filter[i].equals(m_subscriptionList.get(j))) {
                        m_subscriptionList.remove(j);
                        break;  // one copy for each unsubscribe
                    }
                }
            }
        }
    }


    /**
     * Unsubscribes from all previously added subscriptions.
     *
     * @exception WSException if there is an internal representation error.
     *
     * @see #addSubscription
     * @see #unsubscribe(String)
     * @see #unsubscribe(String[])
     */
    public void unsubscribe() throws WSException
    {
        WSDebug.trace(7, "unsubscribe() - ALL");

        WSPublisher publisher = m_webService.createPublisher();
        publisher.setEvent("RemoteUnsubscribe");

        synchronized (m_subscriptionList) {
            // The request is built and sent while the list is locked. Adds and removes wait until
            // the list is cleared, so none are lost between send and clear. An empty list sends an
            // empty params element.
            publisher.setParams(buildParamsDocument(m_subscriptionList));
            publisher.publish();
            m_subscriptionList.clear();
        }
    }


    /**
     * Gets the next out-of-band message received for any
     * of the subscription filters registered using the addSubscription()
     * method.  Returns null if the request timed out.
     *
     * @param blocking set to true for this method to block until a message is received.
     *
     * @exception WSException if there is an internal representation error.
     *
     * @return the event list for this event.
     *
     * @see #addSubscription
     */
    public WSMessage getMessage (boolean blocking) throws WSException
    {
        // A timeout of 0 is passed, but a timeout is only applied when blocking.
        return getMessage(blocking, 0);
    }


    /**
     * Gets the next out-of-band message received for any
     * of the subscription filters registered using the addSubscription()
     * method.  If there are no messages, this method will
     * return when a subscription is received, or return
     * null following the timeout.
     *
     * @param blocking set to true for this method to block until a message is received.
     * @param timeout the time to wait before timing out; only used when blocking.
     *
     * @exception WSException if there is an internal representation error.
     *
     * @return the event list for this event or null if the timeout expires
     *         before the event is found.
     *
     * @see #addSubscription
     */
    public WSMessage getMessage (boolean blocking, int timeout) throws WSException
    {
        WSDebug.trace(7, "getMessage(" + blocking + ")");
        WSPublisher publisher = m_webService.createPublisher();
        publisher.addPublishListener(m_subscriptionListener);

        if (blocking) {
            // Non-blocking calls keep the publisher's default timeout.
            publisher.setTimeout(timeout);
        }
        WSMessage message = getMessage(blocking, publisher);

        // Only the first EBX:XError element is examined, and the prefixed name must match
        // literally.
        NodeList errnl = message.getParamsElement().getElementsByTagName("EBX:XError");
        if (errnl.getLength() == 0)
            return(message);

        Element errElement = (Element)errnl.item(0);
        String errCode = errElement.getAttribute("EBX:ErrorCode");
        if (null != errCode) {
            // this error code signals a timeout, so return null
            if (errCode.equals("-347156218"))
                return(null);
        }

        // Errors other than the timeout code are returned to the caller as an ordinary message.
        return(message);
    }


    /**
     * Sends a RemoteGetMessage request for all registered
     * subscription filters using the given publisher.
     *
     * @param blocking set this to true for this method to block until a message is received.
     * @param publisher the publisher to use in the get()
     *
     * @exception WSException if there is an internal representation error.
     *
     * @return the event list for this event.
     *
     * @see #addSubscription
     */
    protected WSMessage getMessage (boolean blocking,
                    WSPublisher publisher) throws WSException
    {
        publisher.setEvent("RemoteGetMessage");

        synchronized (m_subscriptionList) {
            // Only building the parameters is done under the lock. publish() runs outside it, so a
            // blocking wait does not hold up addSubscription() or unsubscribe().
            Document document = buildParamsDocument(m_subscriptionList);
            if (blocking) {
                // Wait is appended after the Event elements, e.g.
                // <params><Event>A</Event><Wait/></params>.
                Element e = document.createElement("Wait");
                Element root = document.getDocumentElement();
                root.appendChild(e);
            }
            publisher.setParams(document);
        }
        return(publisher.publish());
    }


    /**
     * Stops the autoSubscribe() thread.  This method is only used with
     * JMS subscriptions.
     *
     * @see #autoSubscribe
     */
    public synchronized void stopAutoSubscribe()
    {
        m_autoSubscribe = false;
        // Must follow autoSubscribe(), since m_subscriberThread is null before then. The interrupt
        // wakes the thread if it is blocked.
        m_subscriberThread.interrupt();
        try {
            // This object's monitor is held while joining, so the subscriber thread must not need
            // it in order to finish.
            m_subscriberThread.join();
        }
        catch (InterruptedException ex) {
            // Restores the interrupt status that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }


    /* Private Instance Methods */


    /**
     * Creates a new Document for a WSSoap request to register for
     * subscription. The XML document built has the form:
     *
     *   <params>
     *     <Event>Filter</Event>
     *   </params>
     *
     * @param filter the filter to embed in the Document.
     * @return a newly built Document.
     */
    private Document buildParamsDocument(String filter[])
    {
        Vector v = new Vector();
        for (int i=0; i<filter.length; i++) {
            v.add(filter[i]) ;
        }

        return(buildParamsDocument(v));
    }

    /**
     * Creates a new Document for a WSSoap request to register for
     * subscriptions. The XML document built has the form:
     *
     * <params>
     *   <Event>Filter1</Event>
     *   <Event>Filter2</Event>
     * </params>
     *
     * @param v the Vector containing the filters to embed in the Document.
     * @return a newly built Document.
     */
    private Document buildParamsDocument(Vector v)
    {
        Document doc = DocumentFactory.newDocument();
        Element paramsElement = doc.createElement("params");
        doc.appendChild(paramsElement);

        int max = v.size();
        for (int i=0; i<max; i++) {
            Element eventElement = doc.createElement("Event");
            // The vector must hold only Strings, since each entry is cast.
            Text filter = doc.createTextNode((String)v.get(i));

            // Each filter becomes its own Event element, in vector order. An empty vector gives
            // just <params/>.
            paramsElement.appendChild(eventElement);
            eventElement.appendChild(filter);
        }
        return(doc);
    }

}
