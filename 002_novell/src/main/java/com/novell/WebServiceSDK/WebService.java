package com.novell.WebServiceSDK;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.Node;

/**
 * WebService will allow you to send and receive SOAP messages to/from 
 * a server.  You must first connect to the Web Server using the
 * connect() method and then login to a service. 
 */

public class WebService 
{
   //***********************************************************************
   // WebService static variables
   //***********************************************************************
   /** 
    * Resource bundle for text messages.
    */   
   public static ResourceBundle
      m_ResBundle ;

   /** 
    * Resource bundle for text messages generated within the HTTP layer.
    */   
   static
   {
      // Static bundles load once for the default locale before any instance exists. setLanguage
      // later replaces them for every WebService in the process, not just the calling one.
      m_ResBundle = ResourceBundle.getBundle( 
         "com.novell.WebServiceSDK.msg.WebServiceSDK" );
      m_HTTPBundle = ResourceBundle.getBundle(
         "com.novell.WebServiceSDK.msg.HTTPMessages");
   }

   public static ResourceBundle
      m_HTTPBundle;

   //***********************************************************************
   // WebService instance variables
   //***********************************************************************

   /** 
    * This object is used to manage connections to the Web Server
    */
   private WSConnectionManager
     m_ConnMgr ;

   /** 
    * Information needed to communicate over HTTP.
    */
   private WSHttp
      m_HttpObject;

   /** 
    * Information needed to communicate using SOAP.
    */
   private WSSoap
      m_SoapObject;

   /** 
    * Saved credentials
    */
   private String
      m_LoginType,
      m_CredentialOne,
      m_CredentialTwo;

   /** 
    * value to store if we need to set a timeout in our publisher
    */
   private long
      m_publisherTimeout = -1;

   /** 
    * Default Locale at construction time
    */
   private java.util.Locale
      m_Locale;

   /**
    * Basic constructor.  Initialize member variables.
    */
   public WebService () 
   {
      WSDebug.trace( 4, "WS WebService()" );

      // No connection manager exists until connect(), so createPublisher, createSubscriber, login
      // and logout all throw notConnected before then.
      m_ConnMgr       = null;
      m_SoapObject    = new WSSoap();
      // This single WSHttp object is passed to every publisher and subscriber this instance
      // creates, along with the headers set on it here, in setLanguage and in login.
      m_HttpObject    = new WSHttp();
      m_HttpObject. setPost("/SOAP HTTP/1.0");
      m_HttpObject. setContentType("text/xml");
      m_HttpObject. setConnection("Keep-Alive");
      m_HttpObject. setUserAgent("eMBoxSDK");

      // A null list skips the bundle reload and only builds the default Accept-Language value.
      // With a default locale of en_US this gives "en-US;q=0.2, en;q=0.1".
      setLanguage( null );

      // Captured after setLanguage; later changes to the JVM default locale are not reflected
      // here.
      m_Locale = Locale.getDefault();
   }
   
   /**
    * Set the information to add to the HTTP header to tell the server 
    * what language we would prefer messages.  By default we are using
    * the local language.
    *
    * @param Language an object which contains information about our
    *    prefered language(s) and quality of each language when compared to
    *    other listed languages
    */
   public void setLanguage( WSLanguage Language[] )
   {
      StringBuffer
         Language_str = new StringBuffer();
      boolean
         DefaultLanguageListed = false;

      WSDebug.trace( 4, "WS setLanguage()" );

      // With a list, only the first entry chooses the message bundles, so Language[0] must be
      // non-null. The remaining entries only feed the header.
      if ( Language != null )
      {

         // Load up the text resource bundle
         m_ResBundle = ResourceBundle.getBundle( 
            "com.novell.WebServiceSDK.msg.WebServiceSDK", 
            new Locale ( Language[ 0 ]. getLanguage(), 
                         Language[ 0 ]. getCountry() ) );

         m_HTTPBundle = ResourceBundle.getBundle( 
            "com.novell.WebServiceSDK.msg.HTTPMessages", 
            new Locale ( Language[ 0 ]. getLanguage(), 
                         Language[ 0 ]. getCountry() ) );

         // Format up the HTTP string
         for ( int i=0; i<Language.length; i++ )
         {
            // Null entries are left out of the header.
            if ( ( Language[ i ] ) != null )
            {

               // Once any entry is written, a separator is needed before the default locale entry.
               DefaultLanguageListed = true;

               // The separator depends on the index, not on whether an earlier entry was written.
               if ( i != 0 )
                  Language_str. append( ", " );

               Language_str. append( Language[ i ]. getLanguage( ) );

               // A null country writes the bare language, e.g. "de;q=" followed by the quality.
               if ( Language[ i ]. getCountry() != null )
                    Language_str. append( "-" + Language[ i ]. getCountry() );

               Language_str. append( ";q=" + Language[ i ]. getQuality() );
            }
         }
      }

      /* 
       * Append on the default languages: the local Locale with a lower
       * quality, and English as the last fallback.
       */
      Locale l = Locale.getDefault();

      // Example: one caller entry de/DE plus a default locale of en_US gives "de-DE;q=<quality>,
      // en-US;q=0.2, en;q=0.1".
      if (DefaultLanguageListed)
         Language_str.append( ", " );

      Language_str.append( (l.getLanguage() + "-" +  
          l.getCountry() + ";" + "q=0.2") );

      // English is always appended last, at the lowest quality.
      Language_str.append( ", en;q=0.1" );
      // The whole header is rebuilt on each call, replacing any earlier value.
      m_HttpObject. setAcceptLanguage( Language_str.toString() );
   }
   
   
   /**
    * Establish a connection to the web server.  After this call,
    * you must either create a subscriber or use the logon method
    * to finish the login process.
    *
    * @param   Hostname Name of the server to connect to.
    * @param   Port The port of the server.
    *
    * @throws  WSException Something went wrong with the connection.
    *
    * @return  WSMessage The server's reply.
    */
   public WSMessage connect( 
      String Hostname, 
      String Port) 
      throws WSException 
   {
      // The two-argument form never uses SSL.
      return connect ( Hostname, Port, false );
   }

   /**
    * Establish a connection to the web server.  After this call,
    * you must either create a subscriber or use the logon method
    * to finish the login process.
    *
    * @param   Hostname Name of the server to connect to.
    * @param   Port The port of the server.
    * @param   UseSSL True if you want to use SSL connections.
    *
    * @throws  WSException Something went wrong with the connection.
    *
    * @return  WSMessage The server's reply.
    */
   public WSMessage connect( 
      String Hostname, 
      String Port,
      boolean UseSSL) 
      throws WSException 
   {
      // Establish a connection
      m_ConnMgr = new WSConnectionManager ( UseSSL );
      // The manager must exist before this call, because createPublisher throws notConnected
      // without one. Each connect replaces m_ConnMgr, so publishers and subscribers created
      // earlier keep the manager they were given.
      WSPublisher
         publish = createPublisher();

      // The serverinfo event is the probe; its reply is what connect returns.
      publish. setEvent ( "novell.embox.connmgr.serverinfo" );

      WSDebug.trace( 4, "WS connect(" + Hostname + "," + Port + "," +
         UseSSL + ")");

      m_ConnMgr. closeAllConnections();
      // The host is set after the publisher was built with this manager.
      m_ConnMgr. setConnection( Hostname, Port ); 

      // See if we get a reply
      return publish. publish ();
   }


   /**
    * Closes the connection to a web server.
    */
   public void disconnect()
   {

      WSDebug.trace( 4, "WS disconnect()");

      // Can be called before connect or more than once. Afterwards every method that needs a
      // connection throws notConnected.
      if ( m_ConnMgr != null )
      {
         m_ConnMgr. closeAllConnections();
         m_ConnMgr = null;
      }
   }

   /**
    * Login to the connected service.
    *
    * @param   Login Login information for this service.
    *
    * @throws  WSException Something went wrong with the login process.
    */
   public void login ( 
      WebServiceLogin Login ) 
      throws WSException 
   {
      WSPublisher
         publish;

      // connect() must have been called first.
      if ( m_ConnMgr == null )
         throw new WSException ( m_ResBundle. getString ( "notConnected" ));

      m_LoginType = new String ( Login. getType () );
 
      try
      {
         m_CredentialOne = new String ( Login. getCredentialOne () );
         m_CredentialTwo = new String ( Login. getCredentialTwo () );

         WSDebug.trace( 4, "WS login C1=" + m_CredentialOne + " C2=" + 
            "****" + " Type=" + m_LoginType);

         // The Authorization header is set before the publish, so the login request itself carries
         // it.
         m_HttpObject. setAuthorization( Login. getHttpAuth() );

         publish = createPublisher();
         publish. setEvent ( "novell.embox.connmgr.login" ); 
         // Credentials are escaped for &, < and > because they become element content. The type is
         // inserted unescaped.
         publish. setParams (
            "<params xmlns:CM=\"connmgr.dtd\">" +
               "<CM:Type>" + m_LoginType +          "</CM:Type>" +
               "<CM:Param1>" + 
                  new String ( escape ( m_CredentialOne ). getBytes ( "UTF-8" ) ) +
               "</CM:Param1>" +
               "<CM:Param2>" + 
                  new String ( escape ( m_CredentialTwo ). getBytes ( "UTF-8" ) ) +
               "</CM:Param2>" +
            "</params>" 
         );

         publish. publish ();

      }
      catch ( UnsupportedEncodingException e )
      {
         // Any failure clears the credentials and the Authorization header, so later requests do
         // not carry a login that did not succeed. m_LoginType keeps its new value.
         m_CredentialOne    = null;
         m_CredentialTwo    = null;
         m_HttpObject. setAuthorization( null );

         // The encoding exception is replaced by a WSException with no message.
         throw new WSException ();
      }
      catch (WSException e)
      {
         // Same cleanup as above; the original exception is rethrown unchanged.
         m_CredentialOne    = null;
         m_CredentialTwo    = null;
         m_HttpObject. setAuthorization( null );
         throw e;
      }
   }

   /**
    * Logout from the connected service and close the connection
    *
    * @param   Login Login information for this service.
    *
    * @throws  WSException Something went wrong with the logout process.
    */
   public void logout ( 
      WebServiceLogin Login ) 
      throws WSException 
   {
      WSPublisher
         publish;

      // Requires a connection manager, as login does.
      if ( m_ConnMgr == null )
         throw new WSException ( m_ResBundle.getString ( "notConnected" ) );

      WSDebug.trace( 4, "WS logout Type=" + Login. getType ());

      publish = createPublisher();
      publish. setEvent ( "novell.embox.connmgr.logout" ); 
      publish. setParams (
         "<params xmlns:CM=\"connmgr.dtd\">" +
            "<CM:Type>" + Login. getType () +   "</CM:Type>" +
         "</params>"
      );

      // If this publish throws, the credentials, Authorization header and cookie all stay set and
      // the connections stay open.
      publish. publish ();

      // Session state is cleared only after the server accepted the logout.
      m_CredentialOne    = null;
      m_CredentialTwo    = null;
      m_HttpObject. setAuthorization( null );

      // Close off the null credential session
      m_HttpObject. setCookie( null );
      // The manager is kept, so a new login or publisher can follow without calling connect again.
      m_ConnMgr. closeAllConnections();
   }

   /**
    * Creates a standard subscriber to receive messages from the 
    * connected service.
    * 
    * @throws  WSException A subscriber cannot be created 
    *    without a connection.
    *
    * @return  WSSubcriber A subcriber to receive messages.
    */
   public WSSubscriber createSubscriber () 
      throws WSException 
   {
      // The subscriber is built before the connection check and dropped if that check throws.
      InternalWSSubscriber
         newSub = new InternalWSSubscriber(); 

      if ( m_ConnMgr == null )
         throw new WSException ( m_ResBundle. getString ( "notConnected" ));

      WSDebug.trace( 4, "WS createSubscriber()" );
 
      // Receives the same manager, HTTP and SOAP objects as publishers, plus this instance. No
      // publisher timeout is applied to subscribers.
      newSub. setConnectionManager ( m_ConnMgr );
      newSub. setHttpObject ( m_HttpObject );
      newSub. setSoapObject ( m_SoapObject );
      newSub. setWebService ( this );
      return ( WSSubscriber) newSub;
   }
   
   /**
    * Sets the timeout value for publishers created afterwards.
    *
    * @param timeout value in milliseconds
    */
   public void setPublisherTimeout(long timeout)
   {
      // Affects only publishers created after this call. Passing -1 makes new publishers keep
      // their own default timeout.
      m_publisherTimeout = timeout;
   }

   /**
    * Sets up basic publisher.  User must call setEvent() and setParams()
    * on this publisher later.
    *
    * @throws WSException A publisher cannot be created without a
    *    connection.
    *
    * @return  WSPublisher A publisher to send messages.
    */
   public WSPublisher createPublisher () 
      throws WSException 
   {
      InternalWSPublisher
         newPub = new InternalWSPublisher(); 

      if ( m_ConnMgr == null )
         throw new WSException ( m_ResBundle. getString ( "notConnected" ));

      WSDebug.trace( 4, "WS createPublisher()" );
      newPub. setConnectionManager ( m_ConnMgr );
      newPub. setHttpObject ( m_HttpObject );
      newPub. setSoapObject ( m_SoapObject );

      // -1 is the sentinel for "not set"; any other value, including 0, is passed to the
      // publisher.
      if (m_publisherTimeout != -1)
         newPub. setTimeout(m_publisherTimeout);

      return newPub;
   }

   /**
    * Sets up a publisher for the given event and, if not null, params.
    *
    * @throws WSException A publisher cannot be created without a
    *    connection.
    *
    * @return  WSPublisher A publisher to send messages.
    */
   public WSPublisher createPublisher ( String Event, String Params) 
      throws WSException 
   {
      // The cast holds because the no-argument createPublisher always returns an
      // InternalWSPublisher.
      InternalWSPublisher
         newPub = (InternalWSPublisher) createPublisher();

      newPub. setEvent ( Event );

      // A null Params leaves the params unset; setParams and publish must then be called by the
      // caller.
      if ( Params != null )
         newPub. setParams ( Params );

      return (WSPublisher) newPub;
   }


   /**
    * Sets up a publisher for the given event and params.
    *
    * @throws WSException A publisher cannot be created without a
    *    connection.
    *
    * @return  WSPublisher A publisher to send messages.
    */
   public WSPublisher createPublisher ( String Event, Node Params) 
      throws WSException 
   {
      InternalWSPublisher
         newPub = (InternalWSPublisher) createPublisher();

      newPub. setEvent ( Event );

      // Unlike the String form, a null Node is passed through to setParams.
      newPub. setParams ( Params );

      return (WSPublisher) newPub;
   }
   

   /**
    * Escapes the XML markup characters of a value placed in a params string.
    *
    * @param   Value The raw value.
    *
    * @return  String The escaped value.
    */
   private static String escape ( String Value )
   {
      // "&" must be replaced first, or the "&lt;" and "&gt;" produced afterwards would become
      // "&amp;lt;" and "&amp;gt;". Example: "a<b&c" becomes "a&lt;b&amp;c". Value must not be
      // null.
      return Value. replace ( "&", "&amp;" ). replace ( "<", "&lt;" ). replace ( ">", "&gt;" );
   }

}
