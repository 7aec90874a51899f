/*
 * Checks that WSPublisher reads a reply whose Content-Length counts bytes rather than characters.
 * The body holds two non-ASCII characters that take two bytes each in UTF-8, so its byte length is
 * two more than its character count. A local server thread answers every request on one keep-alive
 * connection with that body. The test passes only if the <u> element after those characters is
 * parsed.
 */
package com.novell.WebServiceSDK;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class WSPublisherTest
{
    @Test
    void receivesAReplyWhoseLengthCountsMultibyteCharactersAsBytes() throws Exception
    {
        byte[] body = ("<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<SOAP-ENV:Body><dispatch><Action>a</Action><Parameters><params><t>Gr\u00fc\u00dfe</t><u>ok</u></params>"
            + "</Parameters></dispatch></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
        ServerSocket server = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    int length = 0;
                    // Reads header lines up to the blank line. "content-length:" is 15 characters
                    // long, hence substring(15). Without that header, length stays 0.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // Consumes the request body so that the next request on the connection starts
                    // at its header. When the client closes, readLine returns null, the loop
                    // throws, and the thread ends.
                    in.readFully(new byte[length]);
                    // body.length counts UTF-8 bytes.
                    out.write(("HTTP/1.0 200 OK\r\nConnection: Keep-Alive\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                    out.write(body);
                    out.flush();
                }
            }
            catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();

        WebService ws = new WebService();
        ws.connect("127.0.0.1", "" + server.getLocalPort(), false);
        WSPublisher publisher = ws.createPublisher("a", "<params/>");
        publisher.setTimeout(5000);
        assertEquals("ok", publisher.publish().getParamsElement().getElementsByTagName("u").item(0).getTextContent());
        ws.disconnect();
        server.close();
    }
}
