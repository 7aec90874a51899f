package com.novell.eMBoxSDK;

/**
 * Thrown when the tool list from the eMBox server is invalid.
 */
public class InvalidToolListException extends eMBoxClientException
{
	/**
	 * Form without detail text.
	 */
	public InvalidToolListException()
	{
		super();
	}

	/**
	 * Form whose aExcep text describes the bad tool list.
	 */
	public InvalidToolListException(String aExcep)
	{
		super(aExcep);
	}
}
