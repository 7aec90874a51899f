package com.novell.WebServiceSDK;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * WSMessage class is an abstraction of a Document Serivices Message.<br>
 * A Document Services messsage contains a SOAP message and a HTTP header.
 */
public abstract class WSMessage 
{
	/**
	 * store a reference to the lower level http information for the message
	 * @see WSHttp
	 */
	protected WSHttp m_HttpObject;
	/**
	 * Store a reference to the lower level soap information for the message
	 * @see WSSoap
	 */
	protected WSSoap m_SoapObject;

	/**
	 * Returns the EBX:ErrorCode of the EBX:XError element in a Document Services message.<br>
	 * If no EBX:ErrorCode is present in the soap message then 0 is returned
	 * which indicates no error has occured. If the EBX:ErrorCode can not
	 * be converted into an integer -1 is returned. An EBX:XError 
	 * contained in a Document Services SOAP message indicates an error 
	 * has occured on a WebService.
	 * @return error code
	 */
	public int getResultCode()
	{
		Element params = getParamsElement();
		// A message without a params element counts as no error, the same as a zero code.
		if( params == null )
		{
			return 0;
		}
		NodeList nl = params.getElementsByTagName( "EBX:XError" );

		if( ( nl == null ) || ( nl.getLength() == 0) )
		{
			return 0;
		}

		Element xerror = (Element)nl.item(0);
		// DOM getAttribute returns "" for an absent attribute, so the empty check covers a missing
		// code.
		String code = xerror.getAttribute("EBX:ErrorCode" );
		if( ( code == null ) || ( code.equals("")) )
		{
			return 0;
		}

		int ecode;
		try
		{
			// Parsed as a long and then cast, so values outside the int range wrap instead of
			// failing; for example "4294967297" gives 1.
			ecode = (int)Long.parseLong( code, 10 );
		}
		catch( NumberFormatException e )
		{
			System.out.println(e);
			ecode = -1;
		}
		
		return ecode;
	}

	/**
	 * Returns the SOAP Message as an XML document.
	 * @return SOAP documnet
	 */
	public Document getSoapDocument()
	{
		return m_SoapObject.getDocument();
	}

	/**
	 * Returns true if the msg is a question and false if the msg is an answer.
	 * @return true if question
	 */
	public boolean isQuestion()
	{
		Element params = getParamsElement();
		// A missing type attribute reads as "", so the message counts as an answer.
		String type = ( params == null ) ? null : params.getAttribute("type");
		if( ( type != null ) && ( type.equals("Question") ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the params node in the SOAP message.<br>
	 * Returns null if no params element exists.
	 * @return params element
	 */
	public Element getParamsElement()
	{
		Element elem = m_SoapObject.getParameterElement();
		if( elem == null )
		{
			return null;
		}

		// Matches "params" at any depth below the parameter element and takes the first in
		// document order.
		NodeList nl = elem.getElementsByTagName( "params" );
		if( nl.getLength() == 0 )
		{
			return null;
		}
		
		return (Element)nl.item( 0 );
	}

	/**
	 * Returns the event type encapsulated in the message.
	 * @return event type
	 */
	public String getEvent()
	{
		Node n = m_SoapObject.getActionElement();
		if( n == null )
		{
			return null;
		}
		else
		{
			// The action element's first child must be a Text node, or the cast fails.
			return ((Text)n.getFirstChild()).getNodeValue();
		}		
	}

	/**
	 * Returns a error message if a user defined or Document Services
	 * error occured and null otherwise. If the error code can not be 
	 * converted to a message then the error code is returned as a string.
	 * @return error message
	 */
	public String getErrorMessage()
	{
		// A non-zero code means the params element and an EBX:XError both exist, so the calls
		// below get a non-null params element.
		if( getResultCode() == 0 )
		{
			return null;
		}

		NodeList nl = getParamsElement().getElementsByTagName( "EBX:XError" );
		if( nl == null )
		{
			return null;
		}
		else if( nl.getLength() == 0 )
		{
			return null;
		}
		
		Element xerror = (Element)nl.item(0);
		NodeList errors = xerror.getElementsByTagName( "EBX:ErrorDescription" );
		if( errors.getLength() == 0 )
		{
			// When there is no description, the code is returned as decimal text, for example "-1"
			// when the code could not be parsed.
			return "" + getResultCode();
		}
		else
		{
			Element error = (Element)errors.item(0);
			String dt = error.getAttribute( "dt" );
			// Assumes the description's first child, if any, is a Text node.
			Text node = (Text)error.getFirstChild();
			String msg;
			if( node == null )
			{
				return "" + getResultCode();
			}
			else if( ( dt != null ) && ( dt.equals("Binary") ) )
			{
				try
				{
					// Binary descriptions are base64 text; the decoded bytes are turned into a
					// String with the platform default charset.
					msg = new String( Base64InputStream.decode( node.getNodeValue() ) );
				}
				catch( IOException e )
				{
					return "" + getResultCode();
				}				
			}
			else
			{
				msg = node.getNodeValue();
			}
			return msg;
		}
	}

	/**
	 * Calls toString on the contained Soap object.
	 * @return message
	 * @see WSSoap
	 */
	public String toString()
	{
		return m_SoapObject.toString();
	}
}
