package com.novell.WebServiceSDK;

/**
 * Credentials used to login to a WebService.
 * @see UPLogin
 */
public interface WebServiceLogin
{
    /** @return the login type, e.g. "dclient" */
    public String getType();

    /** @return the first credential, e.g. the user name */
    public String getCredentialOne();

    /** @return the second credential, e.g. the password */
    public String getCredentialTwo();

    /** @return the value of the HTTP Authorization header */
    public String getHttpAuth();
}
