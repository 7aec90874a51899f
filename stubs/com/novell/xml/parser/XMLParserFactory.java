/*
 * Replacement of Novell's XML library (com.novell.xml), which cannot be had:
 * hands out the XMLParser that parses on the JDK's DOM parser.
 */
package com.novell.xml.parser;

public class XMLParserFactory
{
    public static XMLParser newParser()
    {
        return new XMLParser();
    }
}
