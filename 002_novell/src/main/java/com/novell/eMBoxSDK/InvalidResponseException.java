package com.novell.eMBoxSDK;

/**
 * Thrown when a reply from the eMBox server is invalid.
 */
public class InvalidResponseException extends eMBoxClientException
{
	/**
	 * Form without detail text.
	 */
	public InvalidResponseException()
	{
		super();
	}

	/**
	 * Form whose aExcep text describes the bad reply.
	 */
	public InvalidResponseException(String aExcep)
	{
		super(aExcep);
	}
}
