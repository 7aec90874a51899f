package com.novell.eMBoxSDK;

/**
 * Thrown when a name matches more than one tool or command.
 */
public class AmbiguousCommandException extends eMBoxClientException
{
	/**
	 * Carries no message, so the type alone identifies the error.
	 */
	public AmbiguousCommandException()
	{
		super();
	}
}
