/*
 * Replacement of Novell's XML library (com.novell.xml), which cannot be had:
 * a DOM parser on the JDK's. It does no namespace processing, so that
 * qualified names such as SOAP-ENV:Body are found by getElementsByTagName,
 * and it reports a parse error through anyErrors() instead of throwing.
 */
package com.novell.xml.parser;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class XMLParser
{
    private StringBuffer m_Errors = new StringBuffer();

    public Document parse(Reader reader)
    {
        m_Errors.setLength(0);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setCoalescing(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) { }
                public void error(SAXParseException e) { addError(e); }
                public void fatalError(SAXParseException e) throws SAXParseException { throw e; }
            });
            return builder.parse(new InputSource(reader));
        }
        catch (SAXParseException e) {
            addError(e);
        }
        catch (Exception e) {
            m_Errors.append(e.getMessage());
        }
        return null;
    }

    public boolean anyErrors()
    {
        return m_Errors.length() > 0;
    }

    public String getErrorMsgString()
    {
        return m_Errors.toString();
    }

    private void addError(SAXParseException e)
    {
        m_Errors.append("line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage() + "\n");
    }
}
