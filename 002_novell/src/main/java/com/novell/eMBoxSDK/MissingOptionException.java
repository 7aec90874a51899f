package com.novell.eMBoxSDK;

/**
 * Thrown when a required option is missing.
 */
public class MissingOptionException extends eMBoxClientException
{
	/**
	 * Carries no message; the missing option is not kept here.
	 */
	public MissingOptionException()
	{
		super();
	}
}
