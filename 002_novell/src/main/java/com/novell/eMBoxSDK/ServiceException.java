package com.novell.eMBoxSDK;

/**
 * Thrown when a service cannot be completed.
 */
public class ServiceException extends eMBoxClientException
{
	/**
	 * aExcep is printed after the class name, e.g. "-x: this option can only be used in advanced
	 * mode."
	 */
	public ServiceException(String aExcep)
	{
		super(aExcep);
	}
}
