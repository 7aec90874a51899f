package com.novell.eMBoxSDK;

/**
 * Thrown when the login to the eMBox server fails.
 */
public class AuthenticateFailedException extends eMBoxClientException
{
	/**
	 * aExcep becomes the message, e.g. "Unable to authenticate to the eMBox server."
	 */
	public AuthenticateFailedException(String aExcep)
	{
		super(aExcep);
	}
}
