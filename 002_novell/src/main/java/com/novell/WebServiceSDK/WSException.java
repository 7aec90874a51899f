package com.novell.WebServiceSDK;

/**
 * WSException is thrown when a WebService operation fails: no connection,
 * a timeout, a reply that cannot be parsed, or an HTTP error status.
 */
public class WSException extends Exception
{
    private int m_ErrorType = 0;
    private int m_ErrorCode = 0;

    public WSException()
    {
        super();
    }

    public WSException(String message)
    {
        super(message);
    }

    /**
     * @param message text of the error
     * @param errorType kind of error, 1 for an HTTP status
     * @param errorCode the error number, e.g. the HTTP status
     */
    public WSException(String message, int errorType, int errorCode)
    {
        super(message);
        m_ErrorType = errorType;
        m_ErrorCode = errorCode;
    }

    /**
     * Returns the kind of error.
     * @return error type
     */
    public int getErrorType()
    {
        return m_ErrorType;
    }

    /**
     * Returns the error number, e.g. the HTTP status of the reply.
     * @return error code
     */
    public int getErrorCode()
    {
        return m_ErrorCode;
    }
}
