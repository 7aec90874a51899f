package com.novell.WebServiceSDK;

import java.io.UnsupportedEncodingException;

/**
 * UPLogin implements WebServiceLogin meaning it is a form of credential
 * that stores a userName and password
 */
public class UPLogin implements WebServiceLogin
{
   /** used to store user name - credential one */
   private String m_userName;
   /** used to store password - credential two */
   private String m_password;

   /**
    *  Constructor<br>
    *  Setters are used to set the username and password
    */
   public UPLogin()
   {
   }

   /**
    * Constructor<br>
    * @param userName
    * @param password
    */
   public UPLogin(String userName, String password)
   {
      m_userName = userName;
      m_password = password;
   }

   /**
    * Used to set user name
    * @param userName
    */
   public void setUserName(String userName)
   {
      m_userName = userName;
   }

   /**
    * Used to set password
    * @param password
    */
   public void setPassword(String password)
   {
      m_password = password;
   }

   /**
    * Returns user name
    * @return user name
    */
   public String getCredentialOne()
   {
      return m_userName;
   }

   /**
    * Returns password
    * @return password
    */
   public String getCredentialTwo()
   {
      return m_password;
   }

   /**
    * Returns type
    * @return type
    */
   public String getType()
   {
      return "dclient";
   }

   /**
    * Returns Basic Http Auth string
    * @return Basic Http Auth string
    */
   public String getHttpAuth()
   {
      // Null fields become the text "null" here; for example "user" and "pass" give "user:pass"
      // before encoding.
      String temp = m_userName + ":" + m_password;

      try
      {
         // UTF-8 is always supported by the JVM, so the catch is not expected to run; if it did,
         // the unencoded "user:pass" text would be returned without the "Basic " prefix.
         temp = "Basic " + new String( Base64OutputStream.encode( temp.getBytes( "UTF-8" ) ) );
      }
      catch( UnsupportedEncodingException e )
      {
         System.out.println( "Exception " + e );
      }

      return temp;
   }
}
