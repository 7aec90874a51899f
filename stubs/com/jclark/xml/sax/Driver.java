/*
 * Replacement of James Clark's XP SAX 1 driver, which cannot be had:
 * a SAX 1 parser (org.xml.sax.Parser) on the JDK's SAX parser.
 */
package com.jclark.xml.sax;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

public class Driver extends XMLReaderAdapter
{
    public Driver() throws SAXException, ParserConfigurationException
    {
        super(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
    }
}
