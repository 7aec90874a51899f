package com.novell.eMBoxSDK;

/**
 * Thrown when the logout from the eMBox server fails.
 */
public class LogoutFailedException extends eMBoxClientException
{
	/**
	 * aExcep is the detail message handed to eMBoxClientException.
	 */
	public LogoutFailedException(String aExcep)
	{
		super(aExcep);
	}
}
