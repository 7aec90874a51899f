/*
 * SAX handler that turns a stream of status records into printed log lines. A "status" element
 * starts a fresh LoggerMessage. "module" and "log-time" mark which field the following text fills,
 * and log-time's "tz" attribute gives the offset. Any other element is taken as the event name:
 * its text is the message, and its "dt" attribute marks Base64 content. Closing "status" prints
 * the message and drops it, so field and event elements are only valid inside a status element.
 */
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LoggerSAXHandle extends HandlerBase
{
    /**
     * Built when each status element starts and cleared when it ends, so getLoggerMessage returns
     * null between records.
     */
    private LoggerMessage lm = null;
    private String currentElement = null;
    /**
     * Set at the first event element and never reset, so it stays true for the rest of the parse.
     */
    private boolean eventMessageFlag = false;
    private StringBuffer text = new StringBuffer(); // text of the current element

    public LoggerSAXHandle()
    {
    }

    public LoggerMessage getLoggerMessage()
    {
	return lm;
    }

    public void startDocument() throws SAXException
    {
	debugDisplay("start doc");
    }

    public void endDocument() throws SAXException
    {
	debugDisplay("end doc");
    }

    /**
     * Only the first attribute named "tz", ignoring case, is used; its value must parse as an int
     * or NumberFormatException propagates. Without one, the offset keeps its default of 0, which
     * displays as GMT.
     */
    private void setLoggerTimeOffset(AttributeList attrs)
    {
	for (int i=0, length=attrs.getLength(); i<length; i++)
	{
	    String attrStr = attrs.getName(i);
	    debugDisplay("Attribute: " + attrStr);
	    if ((attrStr.compareToIgnoreCase("tz") == 0))
	    {
		attrStr = attrs.getValue(i);
		debugDisplay("value: " + attrStr);
		lm.setTimeZoneOffset(Integer.parseInt(attrStr));
		debugDisplay("setTimeZoneOffset(" +  attrStr);
		return;
	    }
	}
	debugDisplay("No setTimeZoneOffset is called");
    }

    /**
     * The flag is true only when a "dt" attribute equals "Binary" ignoring case; every other case
     * sets it to false explicitly.
     */
    private void setLoggerEncodeFlag(AttributeList attrs)
    {
	for (int i=0, length=attrs.getLength(); i<length; i++)
	{
	    String attrStr = attrs.getName(i);
	    debugDisplay("Attribute: " + attrStr);
	    if ((attrStr.compareToIgnoreCase("dt") == 0))
	    {
		attrStr = attrs.getValue(i);
		debugDisplay("value: " + attrStr);
		if (attrStr.compareToIgnoreCase("Binary") == 0)
		{
		    lm.setEncodeFlag(true);
		    debugDisplay("setEncodeFlag(true)");
		    return;
		}
	    }
	}
	lm.setEncodeFlag(false);
	debugDisplay("setEncodeFlag(false)");
    }

    public void startElement(String name, AttributeList attrs)
    {
	debugDisplay("<start elem:" + name + ">");
	// Clearing here and in endElement keeps text from one element out of the next.
	text.setLength(0);
	if ( name.equalsIgnoreCase("module") )
	{
	    currentElement = "module";
	}
	else if ( name.equalsIgnoreCase("log-time") )
	{
	    currentElement = "log-time";
	    setLoggerTimeOffset(attrs);
	}
	else if ( name.equalsIgnoreCase("status") )
	{
	    lm = new LoggerMessage();
	}
	else if ( name.equalsIgnoreCase("status-log") )
	{
	    currentElement = "status-log";
	}
	else
	{
	    debugDisplay("element Name = " + name);
	    currentElement = name;
	    eventMessageFlag = true;
	    // Element names not matched above become the event name, with surrounding whitespace
	    // trimmed.
	    lm.setEvent(name.trim());
	    setLoggerEncodeFlag(attrs);
	}
    }

    public void endElement(String name)
    {
	debugDisplay("</" + name + ">");
	text.setLength(0);
	// Printing happens only here, so a record is output only once its closing tag is seen.
	if(name.equalsIgnoreCase("status")){
	    System.out.println(lm.toString());
	    currentElement = null;
	    lm = null;
	}
    }

    /**
     * SAX may deliver one element's text in several chunks. The chunks are accumulated and the
     * setter is called again with the growing string, so the last call holds the complete text.
     * Whitespace-only text is ignored.
     */
    public void characters (char ch[], int start, int length)
    {
	text.append(ch, start, length);
	String s = text.toString();
	if(!s.trim().equals("")){
	    debugDisplay(s);
	    if (currentElement.equalsIgnoreCase("module"))
	    {
		lm.setModuleName(s);
	    }
	    else if (currentElement.equalsIgnoreCase("log-time"))
	    {
		lm.setTime(s);
	    }
	    else if(eventMessageFlag)
	    {
		lm.setMessage(s);
	    }
	}
    }

    public void error(SAXParseException e)
    {
	System.out.println(e.toString());
    }

    /**
     * Prints "'systemId': (line): message", leaving out any part the exception does not know.
     */
    public void fatalError(SAXParseException e)
    {
	debugDisplay("fatalError called " + e);
	StringBuffer sb = new StringBuffer();
	String systemId = e.getSystemId();
		
	if (systemId != null)
	{
	    sb.append('\'');
	    sb.append(systemId);
	    sb.append("': ");
	}
	if (e.getLineNumber() != -1)
	{
	    sb.append('(');
	    sb.append(e.getLineNumber());
	    sb.append("): ");
	}
	sb.append(e.getMessage());
	System.out.println(sb.toString());
    }

    public void warning(SAXParseException e)
    {
	System.out.println(e.toString());
    }

    public void debugDisplay(String s)
    {
    }
}
