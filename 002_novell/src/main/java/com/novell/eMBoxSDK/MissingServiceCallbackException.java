package com.novell.eMBoxSDK;

/**
 * Thrown when a service is requested without a client listener.
 */
public class MissingServiceCallbackException extends eMBoxClientException
{
	/**
	 * aExcep is the detail message handed to eMBoxClientException.
	 */
	public MissingServiceCallbackException(String aExcep)
	{
		super(aExcep);
	}
}
