/*
 * Replacement of Novell's XML library (com.novell.xml), which cannot be had:
 * writes a DOM document as XML text, without an XML declaration, with the
 * JDK's transformer.
 */
package com.novell.xml.dom;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class DOMUtil
{
    public static void printDocument(Writer writer, Document document) throws IOException
    {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(writer));
        }
        catch (TransformerException e) {
            throw new IOException(e.toString());
        }
    }
}
