package com.novell.eMBoxSDK;

/**
 * Thrown when the client cannot connect to the eMBox server.
 */
public class ConnectFailedException extends eMBoxClientException
{
	/**
	 * aExcep is the detail message handed to eMBoxClientException.
	 */
	public ConnectFailedException(String aExcep)
	{
		super(aExcep);
	}
}
