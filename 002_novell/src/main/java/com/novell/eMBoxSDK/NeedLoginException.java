package com.novell.eMBoxSDK;

/**
 * Thrown when the client must be logged in first.
 */
public class NeedLoginException extends eMBoxClientException
{
	/**
	 * aExcep is the detail message handed to eMBoxClientException.
	 */
	public NeedLoginException(String aExcep)
	{
		super(aExcep);
	}
}
