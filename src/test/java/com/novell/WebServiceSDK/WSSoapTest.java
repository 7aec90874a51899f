/*
 * Checks that WSSoap can replace the action and parameters of a message parsed from text. It also
 * checks that an InternalWSMessage built from a reply carrying no result fields reports code 0, no
 * question and no error. The Base64 streams are covered too: encoding an input that delivers one
 * byte per read, and peek() on a decoded high byte.
 */
package com.novell.WebServiceSDK;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class WSSoapTest
{
    static final String REPLY = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
        + "<SOAP-ENV:Body><dispatch><Action>a</Action><Parameters><x/></Parameters></dispatch></SOAP-ENV:Body></SOAP-ENV:Envelope>";

    @Test
    void changesAMessageReadFromText() throws Exception
    {
        WSSoap soap = new WSSoap(REPLY);
        soap.setEvent("b");
        soap.setParams("<params><p>1</p></params>");
        assertTrue(soap.toString().contains("<Action>b</Action><Parameters><params><p>1</p></params></Parameters>"), soap.toString());

        InternalWSMessage msg = new InternalWSMessage();
        msg.setSoap(new WSSoap(REPLY));
        assertEquals(0, msg.getResultCode());
        assertFalse(msg.isQuestion());
        assertEquals(null, msg.getErrorMessage());
    }

    @Test
    void encodesAStreamReadInShortPiecesAndPeeksAtHighBytes() throws Exception
    {
        InputStream trickle = new ByteArrayInputStream("Hello, world".getBytes()) {
            public synchronized int read(byte[] b, int off, int len)
            {
                // Each read returns at most one byte, so the encoder has to keep reading to the
                // end of the stream.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        StringWriter out = new StringWriter();
        Base64OutputStream b64 = new Base64OutputStream(out);
        b64.write(trickle);
        b64.flush();
        // 12 input bytes form 4 groups of 3 and give 16 characters with no padding. trim() keeps
        // any trailing whitespace from the encoder out of the comparison.
        assertEquals("SGVsbG8sIHdvcmxk", out.toString().trim());

        // The expected 0xFF shows that peek() returns the byte as an unsigned value.
        assertEquals(0xFF, new Base64InputStream("/w==").peek());
    }
}
