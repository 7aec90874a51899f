import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class implements the HandlerBase interface to parse the logging xml
 * messages and apply them to LoggerMessage Objects
 */
public class LoggerSAXHandle extends HandlerBase
{

	/**
	 * lm exists only between the start and end of a status element. Elements handled before that
	 * call its setters on null.
	 */
	private LoggerMessage lm = null;
	private String currentElement = null;
	private boolean eventMessageFlag = false;
	private StringBuffer text = new StringBuffer(); // text of the current element

   /**
	* get the newly parsed LoggerMessage
	* @return
	*   LoggerMessage:  The LoggerMessage object
	*/
	public LoggerMessage getLoggerMessage()
	{
		return lm;
	}

	public void startDocument() throws SAXException
	{
		debugDisplay( "start doc" );
		return;
	}

	public void endDocument() throws SAXException
	{
		debugDisplay( "end doc" );
		return;
	}

   /**
	* parse the Attribute list from the log-time tag
	* @param al
	*   The AttributeList Object from the logging message
	*/
	private void setLoggerTimeOffset( AttributeList al )
	{
		int length = al.getLength();
		for( int i=0; i<length; i++)
		{
			String name = al.getName( i );
			debugDisplay( "Attribute: " + name );
			// The attribute name matches case-insensitively and the first tz wins. A non-numeric
			// value throws NumberFormatException out of startElement.
			int ret = name.compareToIgnoreCase( "tz" );
			if( ret == 0 )
			{
				String value = al.getValue( i );
				debugDisplay( "value: " + value );
				int offset = Integer.parseInt( value );
				lm.setTimeZoneOffset( offset );
				debugDisplay( "setTimeZoneOffset(" + value );
				return;
			}
		}
		debugDisplay( "No setTimeZoneOffset is called" );
		return;
	}

   /**
	* parse the Attribute list from the message tag
	* @param al
	*   The AttributeList Object from the logging message
	*/
	private void setLoggerEncodeFlag( AttributeList al )
	{
		int length = al.getLength();
		for( int i=0; i<length; i++)
		{
			String name = al.getName( i );
			debugDisplay( "Attribute: " + name );
			int ret = name.compareToIgnoreCase( "dt" );
			if( ret == 0 )
			{
				String value = al.getValue( i );
				debugDisplay( "value: " + value );
				// Only dt equal to "Binary", in any case, sets the flag. Every other event element
				// resets it to false, so no earlier flag carries over.
				ret = value.compareToIgnoreCase( "Binary" );
				if ( ret == 0 )
				{
					lm.setEncodeFlag( true );
					debugDisplay( "setEncodeFlag(true)" );
					return;
				}
			}
		}
		lm.setEncodeFlag( false );
		debugDisplay( "setEncodeFlag(false)" );
		return;
	}

   /**
	* Process the SAX object start Element
	* @param name
	*   The XML Tag name
	* @param al
	*   The AttributeList Object
	*/
	public void startElement( String name, AttributeList al )
	{
		debugDisplay( "<start elem:" + name + ">" );
		// Text is cleared at every tag, so only text since the latest tag accumulates.
		text.setLength( 0 );
		if( name.equalsIgnoreCase( "module" ) )
		{
			currentElement = "module";
		}
		else if( name.equalsIgnoreCase( "log-time" ) )
		{
			currentElement = "log-time";
			setLoggerTimeOffset( al );
		}
		else if( name.equalsIgnoreCase( "status" ) )
		{
			lm = new LoggerMessage();
		}
		else if( name.equalsIgnoreCase( "status-log" ) )
		{
			currentElement = "status-log";
		}
		else
		{
            // Any element not named above is taken as the event name, and its text becomes the
            // message.
            debugDisplay( "element Name = " + name );
			currentElement = name;
			eventMessageFlag = true;
			lm.setEvent( name.trim() );
			setLoggerEncodeFlag( al );
		}
		return;
	}

   /**
	* Process the SAX object end Element
	* @param name
	*   The XML Tag name
	*/
	public void endElement( String name )
	{
		debugDisplay( "</" + name + ">" );
		text.setLength( 0 );
		// The finished message is printed only when status closes, then dropped.
		if( name.equalsIgnoreCase( "status" ) )
		{
			System.out.println( lm.toString() );
			currentElement = null;
			lm = null;
		}
		return;
	}

   /**
	* Process the SAX object Characters
	* @param ch
	*   The character array to process
	* @param start
	*   The character array start offset
	* @param length
	*   The number of characters to use
	*/
	public void characters( char[] ch, int start, int length )
	{
		// A parser may deliver one text run in several calls. The buffer accumulates them, and the
		// last setter call receives the whole run.
		text.append( ch, start, length );
		String message = text.toString();
		// Whitespace-only text, such as indentation between tags, never reaches the setters.
		if( message.trim().equals( "" ) == false )
		{
			debugDisplay( message );
			if( currentElement.equalsIgnoreCase( "module" ) )
			{
				lm.setModuleName( message );
			}
			else if( currentElement.equalsIgnoreCase( "log-time" ) )
			{
				lm.setTime( message );
			}
			else
			{
				if( eventMessageFlag == true )
				{
					lm.setMessage( message );
				}
			}
		}
		return;
	}

   /**
	* Process the SAX object errors
	* @param e
	*   The SAXParseException object thrown
	*/
	public void error( SAXParseException e )
	{
		System.out.println( e.toString() );
		return;
	}

	public void fatalError( SAXParseException e )
	{
		debugDisplay( "fatalError called " + e );
		StringBuffer message = new StringBuffer();
		String systemId = e.getSystemId();
		if( systemId != null )
		{
			message.append( '\'' );
			message.append( systemId );
			message.append( "': " );
		}
		// -1 means the parser does not know the line.
		if( e.getLineNumber() != -1 )
		{
			message.append( '(' );
			message.append( e.getLineNumber() );
			message.append( "): " );
		}
		message.append( e.getMessage() );
		System.out.println( message.toString() );
		return;
	}

	public void warning( SAXParseException e )
	{
		System.out.println( e.toString() );
		return;
	}

	public void debugDisplay( String message )
	{
		return;
	}
}
