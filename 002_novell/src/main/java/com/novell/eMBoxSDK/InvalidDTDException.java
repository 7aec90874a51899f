package com.novell.eMBoxSDK;

/**
 * Thrown when the DTD of an event cannot be parsed or used.
 */
public class InvalidDTDException extends eMBoxClientException
{
	/**
	 * aExcep is the detail message handed to eMBoxClientException.
	 */
	public InvalidDTDException(String aExcep)
	{
		super(aExcep);
	}
}
