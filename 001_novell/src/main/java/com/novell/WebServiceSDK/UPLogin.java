package com.novell.WebServiceSDK;

/**
 * Default class to use for DClient Web Service userName password login
 * Use this method to issue a username and password credential.
 * Usage:-
 *
 * UPLogin    Credential = new UPLogin(userName, password);
 */

public class UPLogin implements WebServiceLogin {

    /**
     * Default Constructor
     */

    public UPLogin() {
    }

    /**
     * Class constructor to set the properties directly
     */

    public UPLogin(String userName, String password) {
        m_userName = userName;
        m_password = password;
    }

    /**
     * Method to set the userName property in the class
     */

    public void setUserName(String userName) {
        m_userName = userName;
    }

    /**
     * Method to set the password property in the class
     */

    public void setPassword(String password) {
        m_password = password;
    }

    /**
     * This method returns the userName as a credential
     * to be placed in the wsComp:part of the WSSoap header
     */

    public String getCredentialOne() {
        return m_userName;
    }

    /**
     * This method returns the password as a credential
     * to be placed in the wsComp:part of the WSSoap header
     */

    public String getCredentialTwo() {
        return m_password;
    }

    /**
     * This method returns the type of authentication
     * required by the web service being invoked by this
     * request.
     */

    public String getType() {
        // Fixed type string for this credential.
        return "dclient";
    }

    /**
     * This method returns the String which is to be
     * used as an HTTP RFC 2617 basic authorization string.
     */

    public String getHttpAuth() {
		// A null user name or password becomes the text "null" here.
		String authString = m_userName + ":" + m_password;
        try {
            // The UTF-8 bytes of "user:password" are BASE64 encoded; user "a" with password "b"
            // gives "Basic YTpi".
            authString = "Basic " + new String(Base64OutputStream.encode(authString.getBytes("UTF-8")));
        }
        catch (Throwable throwable) {
            // If encoding throws, the plain "user:password" text is returned without the "Basic "
            // prefix.
            System.out.println("Exception " + throwable);
        }
        return(authString);
    }

    /**
     * This String holds the property for the userName
     * of the credential
     */
    private String m_userName;

    /**
     * This String holds the property for the password
     * of the credential
     */
    private String m_password;

}
