/*
 * Exercises eMBoxClient and WebService over the network against an eMBoxServer from StandIn. Each
 * test starts its own server on a free port and closes it at the end. Covered here are login and
 * logout over HTTP and TLS, public login, passwords containing markup, and the HTTP status carried
 * by a refused login.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.novell.WebServiceSDK.UPLogin;
import com.novell.WebServiceSDK.WSException;
import com.novell.WebServiceSDK.WebService;
import com.novell.eMBoxSDK.Tool;
import com.novell.eMBoxSDK.ToolEvent;
import com.novell.eMBoxSDK.eMBoxClient;

import org.junit.jupiter.api.Test;

class EmboxSdkTest
{
    @Test
    void connectsLogsInListsToolsAndLogsOutOverHttpAndTls() throws Exception
    {
        // Points the JSSE trust store at the same PKCS12 keystore the TLS server uses, so the
        // client accepts the server's certificate. Both properties are cleared in finally so later
        // tests do not inherit them.
        System.setProperty("javax.net.ssl.trustStore", StandIn.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", "embox1");
        try {
            // Runs the same sequence first over plain HTTP, then over TLS, each time with a fresh
            // server.
            for (boolean tls : new boolean[] {false, true}) {
                eMBoxServer server = StandIn.start(tls);
                eMBoxClient client = new eMBoxClient();
                client.login("127.0.0.1", "" + server.getPort(), "admin", "secret", null, "dclient", tls);
                assertTrue(client.isLoggedIn());
                client.refreshToolList();
                Tool tool = client.getToolList();
                assertEquals("demo", tool.getName());
                assertEquals("Demo tool of the stand-in server", tool.getDescription());
                String commands = "";
                // Events form a linked list that ends at null. Each name is followed by one space,
                // hence the trailing space in the expected string.
                for (ToolEvent e = tool.getEventList(); e != null; e = e.getNextEvent()) {
                    commands += e.getCommandName() + " ";
                }
                assertEquals("check ask viewlog ", commands);
                client.logout("dclient");
                assertFalse(client.isLoggedIn());
                server.close();
            }
        }
        finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    void publicLoginAfterNamedLoginIsPublic() throws Exception
    {
        eMBoxServer server = StandIn.start(false);
        eMBoxClient client = new eMBoxClient();
        client.login("127.0.0.1", "" + server.getPort(), "admin", "secret", null, "dclient", false);
        assertFalse(client.isPublicLogin());
        // Null user and password switch the same client to a public login, even after a named one.
        client.login("127.0.0.1", "" + server.getPort(), null, null, null, "dclient", false);
        assertTrue(client.isPublicLogin());
        client.refreshToolList();
        assertEquals("demo", client.getToolList().getName());
        server.close();
    }

    @Test
    void logsInWithMarkupInThePassword() throws Exception
    {
        // The server expects the same password. `<`, `>` and `&` must survive the encoding of the
        // login request.
        eMBoxServer server = StandIn.start(false, "a<b>&c");
        eMBoxClient client = new eMBoxClient();
        client.login("127.0.0.1", "" + server.getPort(), "admin", "a<b>&c", null, "dclient", false);
        assertTrue(client.isLoggedIn());
        server.close();
    }

    @Test
    void refusedLoginCarriesTheHttpStatus() throws Exception
    {
        eMBoxServer server = StandIn.start(false);
        WebService ws = new WebService();
        ws.connect("127.0.0.1", "" + server.getPort(), false);
        // A wrong password fails with a WSException whose error code and message come from the
        // HTTP status line.
        WSException e = assertThrows(WSException.class, () -> ws.login(new UPLogin("admin", "wrong")));
        assertEquals(401, e.getErrorCode());
        assertEquals("HTTP 401 Unauthorized", e.getMessage());
        // A non-numeric port is refused at connect.
        assertThrows(WSException.class, () -> ws.connect("127.0.0.1", "no-port", false));
        server.close();
    }
}
