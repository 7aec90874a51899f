/*
 * Checks how WSConnectionManager hands out connection handles. A handle that is still in use is
 * never handed out again; one released with unuse() comes back; an aborted one, or any handle that
 * existed before closeAllConnections(), is replaced by a new one. A local ServerSocket accepts
 * every connection on a daemon thread.
 */
package com.novell.WebServiceSDK;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WSConnectionManagerTest
{
    @Test
    void handsOutFreeConnectionsAndOpensNewOnesWhenBusy() throws Exception
    {
        ServerSocket server = new ServerSocket(0);
        List<Socket> accepted = new ArrayList<Socket>();
        // The accept loop ends when server.close() makes accept() throw, and the exception is
        // ignored. Only this thread writes `accepted`.
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    accepted.add(server.accept());
                }
            }
            catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();

        WSConnectionManager manager = new WSConnectionManager(false);
        manager.setConnection("127.0.0.1", "" + server.getLocalPort());
        WSConnectionHandle first = manager.getConnectionHandle();
        WSConnectionHandle second = manager.getConnectionHandle();
        // While first is still in use, a second request must get a different handle.
        assertNotSame(first, second);

        first.unuse();
        // After unuse(), the very same handle object is handed out again.
        assertSame(first, manager.getConnectionHandle());

        // An aborted handle is not reused after unuse(). third also differs from first, which was
        // taken again above and is still in use.
        second.abort();
        second.unuse();
        WSConnectionHandle third = manager.getConnectionHandle();
        assertNotSame(second, third);
        assertNotSame(first, third);

        // Even a handle released after closeAllConnections() is not handed out again.
        manager.closeAllConnections();
        third.unuse();
        assertNotSame(third, manager.getConnectionHandle());

        // A non-numeric port is refused with a WSException.
        assertThrows(WSException.class, () -> manager.setConnection("127.0.0.1", "80a"));
        server.close();
    }
}
