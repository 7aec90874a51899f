package com.novell.WebServiceSDK;

import java.io.IOException;

import org.w3c.dom.Node;

/**
 * WSPublisher class is the abstraction of a SOAP Document Services publish request. <br>
 * This class handles all of the struture needed for a publish and can recieve an HTTP header <br>
 * with a SOAP message in response. Both Asynch and Synch publishes are handled by this class.
 * @see WSHttp
 * @see WSSoap
 */
public abstract class WSPublisher 
{
	/**
	 * reference to the document that can be published
	 * @see WSSoap
	 */
	protected WSSoap m_SoapObject = null;
	/**
	 * reference to the HTTP header information which can be published
	 * @see WSHttp
	 */
	protected WSHttp m_HttpObject = null;
	
	/**
	 * Stores a reference to the cookie passed around the webservice app.
	 */
	protected WSHttp m_MasterHttpObject;
	/** reference to the connection manager controling message flow in this application
	 * @see WSConnectionManager
	 */
	protected WSConnectionManager m_ConnMgr = null;
	/** reference to a WSMessageListener waiting for a message to be received */
	private WSMessageListener m_PublishListener = null; 
	
	/** 
	* Used to indicate internaly that a return HTTP header has been received. Can be used
	* in publish() for an error message
	*/
	protected boolean m_httpHeaderReceived = false;
	/**
	 * Used to indicate internaly that a reply has been received.
	 * */
	protected boolean m_MessageReceived = false;
	/**
	 * Stores the temporary HTTP header recieved from a publish
	 * */
	protected WSHttp m_ReturnHttpHeader = null;
	/**
	 * Skeletal information regarding the SOAP message recieved
	 * @see InternalWSPublisher
	 */
	protected int m_MessageSize = 0;
	
	/**
	 * Reset to null at the start of each publish; if it is still null after a reply, publish
	 * throws noSoap.
	 */
	protected StringBuffer m_MessageBuffer = null;
	
	/**
	 * SOAP message that has been recieved
	 * @see WSSoap
	 */
	protected StringBuffer m_ReturnBits;
	
	/** 
	* Connection handle for the currentl publish. There will only be one connection handle <br>
	* used for any publish operation. 
	* @see WSConnectionHandle
	*/
	private WSConnectionHandle m_ConnHandle;
	
	/**
	* Timeout used for sync publishes. Can be modified for extreme situations. <br>
	* A timeout will occur if the result of <br>
	* the publish is not received withing 60 seconds or the number passed in for this value.<br>
	* Values are mesaured in miliseconds.
	*/	
	private long m_Timeout = 60000;
	
	/**
	 * publish holds this lock for the whole exchange, and wait() releases only the monitor of
	 * this, so any code that takes this lock blocks until publish returns.
	 */
	private Object m_SyncObject = new Object();

	/**
	 * Boolean for internal use only.
	 * @exclude
	 */	
	protected boolean m_ConnectionClosed;
	
	/**
	 * Returns the timeout value in miliseconds for a sync message to return
	 * @return timeout
	 */
	public long getTimeout()
	{
		return m_Timeout;
	}

	/**
	 * Sets the timeout value in miliseconds for a sync message to return.
	 * @param to timeout
	 */
	public void setTimeout( long to )
	{
		// A value of 0 makes publish wait without limit; a negative value makes wait throw
		// IllegalArgumentException.
		m_Timeout = to;
	}
	
	/**
	 * adds a listener that will be notified when an Asynchronous return message is received.
	 * @param listener
	 * @see WSMessageListener
	 */
	public void addPublishListener( WSMessageListener listener )
	{
		// Only one listener is kept; a second call replaces the first.
		m_PublishListener = listener;
	}

	/**
	 * Starts a publish but does not wait for the response. No exceptions can 
	 * be thrown.<br>
	 * If a listener is registered with this publish, then when the response from 
	 * publish is received then the listener will be notified.
	 * @see WSPublisher#addPublishListener
	 * 
	 */
	public void asyncPublish()
	{
		WSDebug.trace( 5, "Publisher asyncPublish()" );
		// The runtime object must be an InternalWSPublisher, or this cast throws
		// ClassCastException.
		Thread thread = new Thread( (InternalWSPublisher)this );
		// A daemon thread, so a pending async publish does not keep the JVM alive.
		thread.setDaemon( true );
		thread.start();
	}
	
	/**
	 * Does a publish operation and waits for the response. A timeout will occur 
	 * if no response is received.<br>
	 *<p>
	 * One of two things will must occur in order for this method to exit:<br>
	 *<p>
	 * An exception occurs<br>
	 * OR<br>
	 * The method successfully finds a HTTP header (and does any aditional cookie management)<br>
	 * and a SOAP document<br>
	 *<p>
	 * A WSMessage will be returned if successful <br>
	 * A WSException with a Document Services error code will be thrown if the method<br>
	 * fails.
	 *<p>
	 * If a message listener has been added then the listener <br>
	 * will be notified of the message receipt. The message is also <br>
	 * returned by this method.
	 *<p>
	 * *) If an HTTP header with an HTTP response not == 200 is received then <br>
	 * 		a WSException will be thrown with the error number contained in the HTTP response <br>
	 * Errors can be detected in one of two places:<br>
	 * * an exception thrown by this method<br>
	 * * the return WSMessage received
	 *
	 * @see WSMessage
	 * @see WSException#getErrorCode
	 * @return WSMessage contains the result
	 * @throws WSException is http error occurs
	 */
	public synchronized WSMessage publish() 
		throws WSException
	{
		WSDebug.trace( 5, "Publisher publish" );
		InternalWSMessage msg = null;

		synchronized( m_SyncObject )
		{
			// Clears the reply state left by the previous publish so it cannot be taken for this
			// reply.
			m_httpHeaderReceived = m_MessageReceived = false;
			m_MessageSize = 0;
			m_MessageBuffer = null;
			m_ReturnHttpHeader = new WSHttp();
			m_ReturnBits = new StringBuffer();

			boolean gotConn = false;

			// The length is counted in Java chars of the SOAP text, which equals the byte count
			// only when every char encodes as one byte.
			m_HttpObject.setContentLength( m_SoapObject.toString().length() );
			String header = m_HttpObject.toString();
			// Built once and resent unchanged on every retry.
			String buffer = header + m_SoapObject.toString();

			int numTried = 0;

			while( !gotConn )
			{
				++numTried;
				// The count rises before the check, so at most four sends are tried; the fifth
				// pass throws disconnected.
				if( numTried >= 5 )
				{
					throw new WSException( WebService.m_ResBundle.getString( "disconnected" ) );
				}

				// Reset for each attempt so a closure seen on an earlier handle does not trigger a
				// retry.
				m_ConnectionClosed = false;

				// get a connection handle from the connection manager
				m_ConnHandle = m_ConnMgr.getConnectionHandle();
				// Needs the same InternalWSPublisher cast as asyncPublish.
				m_ConnHandle.addConnectionListener( (InternalWSPublisher)this );

				try
				{
					WSDebug.trace( 0, buffer );
					m_ConnHandle.sendMessage( buffer );

					// Set before waiting, so a plain timeout ends the loop and reaches the timeout
					// check below.
					gotConn = true;

					// wait needs the monitor of this, held because publish is synchronized; a
					// notify, a timeout, an interrupt or a spurious wakeup are all judged by the
					// flags below.
					try
					{
						// wait for the reply to be received
						wait( m_Timeout );
					}
					catch( InterruptedException e )
					{
						WSDebug.trace( 5, "Publisher wait() interupted" );
					}

					// Only a closure without a reply causes a retry on a new handle.
					if( ( m_MessageReceived == false ) && ( m_ConnectionClosed == true ) )
					{
						m_ConnHandle.abort();
						gotConn = false;
					}
				}
				catch( IOException e )
				{
					// gotConn stays false, so the loop retries with a new handle.
					m_ConnHandle.abort();
				}
			}

			// Reached after a timeout or an interrupt with no reply.
			if( m_MessageReceived == false )
			{
				m_ConnHandle.abort();
				WSDebug.trace( 5, "Publisher Time out exceeded" );
				WSDebug.trace( 5, "Publisher Message not received" );
				throw new WSException( WebService.m_ResBundle.getString( "timeoutExceeded" ) );
			}

			// mark the conn as unused by this publisher
			WSDebug.trace( 5, "Publisher Message received" );
			// Released before the HTTP status is checked, so an HTTP error still frees the handle.
			m_ConnHandle.unuse();

			if( ( m_ReturnHttpHeader.getHttpResponse() != null ) && ( m_ReturnHttpHeader.getHttpResponse().startsWith( "200" ) == false ) )
			{
				// Expects the response to start with a three-digit status; for example "404 Not
				// Found" gives 404 and the key "HTTP404". A non-numeric start throws
				// NumberFormatException.
				int httpError = Integer.parseInt( m_ReturnHttpHeader.getHttpResponse().substring( 0, 3 ) );
				String errorStr = null;
				try
				{
					// A missing key throws, which is swallowed here, so the generic httpError text
					// is used.
					errorStr = WebService.m_HTTPBundle.getString( "HTTP" + httpError );
				}
				catch( Exception e ) 
				{
				}

				if( errorStr == null )
				{
					throw new WSException( WebService.m_ResBundle.getString( "httpError" ) + " " + m_ReturnHttpHeader.getHttpResponse(), 1, httpError );
				}
				else
				{
					throw new WSException( errorStr, 1, httpError );
				}
			}

			// set the cookie to the last cookie received
			if( m_ReturnHttpHeader.getCookie() != null )
			{
				// Copies the cookie to the shared header so later requests send the latest cookie.
				m_MasterHttpObject.setCookie( m_ReturnHttpHeader.getCookie() );
			}

			// build the return message; it is returned to the caller and
			// passed to the listener if one is registered
			msg = new InternalWSMessage();
			msg.setHttpHeader( m_ReturnHttpHeader );
			// The header was fine but no SOAP body arrived.
			if( m_MessageBuffer == null )
			{
				throw new WSException( WebService.m_ResBundle.getString( "noSoap" ) );
			}

			msg.setSoap( new WSSoap( m_MessageBuffer.toString() ) );
		}
		// Runs after m_SyncObject is released but still under the monitor of this; an exception
		// thrown by the listener reaches the caller.
		if( m_PublishListener != null )
		{
			m_PublishListener.WSMessageReceived( msg );
		}
		return msg;
	}
	
	/**
	 * Sets the document object's Soap Action value when a SOAP message <br>
	 * is created. The soap action is used to indicate the event that needs <br>
	 * to be run. This method just calls the SOAP Action setter method in the <br>
	 * underlying WSSoap object.
	 * @param event
	 * @see WSSoap#setEvent
	 */
	public void setEvent( String event )
	{
		WSDebug.trace( 5, "Publisher setEvent(" + event + ")" );
		m_SoapObject.setEvent( event );
		// The event goes both into the SOAP body and into the HTTP SOAPAction header.
		m_HttpObject.setSoapAction( event );
	}

	/**
	 * Sets the document object's Parameter values when a SOAP message <br>
	 * is created. Each parameter is the document in xml format to be <br>
	 * operated on by some event or ProcessQuestion or something that <br>
	 * may need to proces some xml. This method just calls the setter <br>
	 * method in the underlying WSSoap object for Parameters, in xml.
	 * @param params
	 * @throws WSException
	 * @see WSSoap#setParams
	 */
	public void setParams( String params ) throws WSException
	{
		WSDebug.trace( 5, "Publisher setParams(" + params + ")" );
		m_SoapObject.setParams( params );
	}

	/**
	 * Sets the document object's Parameter values when a SOAP message <br>
	 * is created. Each parameter is the document in xml format to be <br>
	 * operated on by some event or ProcessQuestion or something that <br>
	 * may need to proces some xml. This method just calls the setter <br>
	 * method in the underlying WSSoap object for Parameters, in Document  format.
	 * @param params
	 * @see WSSoap#setParams
	 */
	public void setParams( Node params )
	{
		WSDebug.trace( 5, "Publisher setParams(Document)" );
		m_SoapObject.setParams( params );
	}
	
	/**
	 * Sets up the WSPublisher with the proper SOAP action and SOAP paramaters<br>
	 * and sends the response to the WSMessage that was received.<br>
	 * The response is asyncPublished.
	 * @param message message to respond to
	 */
	public void sendResponse( WSMessage message )
	{
		// The message must be an InternalWSMessage, or this cast fails.
		WSMessage msg = (InternalWSMessage)message;

		setEvent( "RemoteSendAnswer" );
		// Reuses the received params element as the answer's params through the Node overload.
		setParams( msg.getParamsElement() );
		asyncPublish();
	}
}
