package com.novell.eMBoxSDK;

/**
 * Thrown when an option type is not Mandatory, Optional or Novalue.
 */
public class InvalidOptionTypeException extends eMBoxClientException
{
	/**
	 * Carries no message; the rejected type is not kept here.
	 */
	public InvalidOptionTypeException()
	{
		super();
	}
}
