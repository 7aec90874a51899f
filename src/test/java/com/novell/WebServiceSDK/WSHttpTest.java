/*
 * Checks that WSHttp writes request headers in a fixed order and omits unset ones, and that it
 * reads the status and cookie from reply lines.
 */
package com.novell.WebServiceSDK;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class WSHttpTest
{
    @Test
    void buildsTheRequestHeaderLeavingOutUnsetFields()
    {
        WSHttp http = new WSHttp();
        http.setPost("/SOAP HTTP/1.0");
        http.setContentType("text/xml");
        http.setConnection("Keep-Alive");
        http.setUserAgent("eMBoxSDK");
        http.setAcceptLanguage("en;q=0.1");
        http.setAuthorization("Basic YTpi");
        // Setting authorization to null removes it, so no Authorization line appears.
        // Content-Length comes right after Content-Type whatever the setter order, SOAPAction is
        // quoted, and the header ends with an empty CRLF line.
        http.setAuthorization(null);
        http.setCookie("S=1");
        http.setSoapAction("demo.check");
        http.setContentLength(42);
        String expected = "POST /SOAP HTTP/1.0\r\nContent-Type: text/xml\r\nContent-Length: 42\r\nConnection: Keep-Alive\r\n"
            + "User-Agent: eMBoxSDK\r\nAccept-Language: en;q=0.1\r\nCookie: S=1\r\nSOAPAction: \"demo.check\"\r\n\r\n";
        assertEquals(expected, http.toString());
        // The copy constructor must produce the same text.
        assertEquals(expected, new WSHttp(http).toString());
    }

    @Test
    void readsStatusAndCookieOfAReply()
    {
        WSHttp reply = new WSHttp();
        // The status is null until a line has been added.
        assertNull(reply.getHttpResponse());
        // Lines keep the trailing \r they would have when read from the wire. The status comes
        // back without the protocol version. The cookie header is matched regardless of case, and
        // only the name=value part before the first ';' is kept.
        reply.add("HTTP/1.0 401 Unauthorized\r");
        reply.add("Content-Type: text/xml\r");
        reply.add("set-cookie: EMBOXSESSION=S7; Path=/\r");
        assertEquals("401 Unauthorized", reply.getHttpResponse());
        assertEquals("EMBOXSESSION=S7", reply.getCookie());
    }
}
