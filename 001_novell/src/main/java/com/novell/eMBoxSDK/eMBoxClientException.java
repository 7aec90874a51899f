package com.novell.eMBoxSDK;

/**
 * General exception of the eMBox client.
 */
public class eMBoxClientException extends Exception
{
	
	/**
	 * Exception with no detail message.
	 */
	public eMBoxClientException()
	{
		super();
	}
	
	/**
	 * aExcep becomes the detail message.
	 */
	public eMBoxClientException(String aExcep)
	{
		super(aExcep);
	}

}
