package com.novell.eMBoxSDK;

/**
 * Base of the errors in a command.
 */
public class InvalidCommandException extends eMBoxClientException
{
	/**
	 * Has no message, so only the exception type tells the error.
	 */
	public InvalidCommandException()
	{
		super();
	}
}
