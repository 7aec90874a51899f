package com.novell.eMBoxSDK;

/**
 * Thrown when an option or its value is invalid.
 */
public class InvalidOptionException extends eMBoxClientException
{
	/**
	 * Carries no message, so the type alone identifies the error.
	 */
	public InvalidOptionException()
	{
		super();
	}
}
