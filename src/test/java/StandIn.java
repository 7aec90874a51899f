/*
 * Starts eMBoxServer instances on daemon threads and runs embox.main with console input and output
 * swapped for in-memory streams, so tests can feed it input and read what it printed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Starts the stand-in eMBox server, and runs embox as a user starts it. */
class StandIn
{
    /**
     * The base directory comes from the embox.basedir system property, or the current directory by
     * default. The server's files are found relative to it.
     */
    static final String BASEDIR = System.getProperty("embox.basedir", ".");
    static final String KEYSTORE = BASEDIR + "/stubs/localhost.p12";

    static eMBoxServer start(boolean tls) throws Exception
    {
        return start(tls, "secret");
    }

    static eMBoxServer start(boolean tls, String password) throws Exception
    {
        // Port 0 lets the server choose a free port, which tests read back through getPort(). The
        // keystore is passed only when tls is true, with "embox1" as its password.
        eMBoxServer server = new eMBoxServer("127.0.0.1", 0, "admin", password, BASEDIR + "/stubs/tools.xml",
                tls ? KEYSTORE : null, "embox1");
        Thread t = new Thread(server::serve);
        // A daemon thread, so a serve loop that never returns does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return server;
    }

    /** Runs embox.main with the given console input; returns what it printed. */
    static String embox(String input, String... args)
    {
        // The real streams are saved so that finally can restore them even when main throws.
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // getBytes() uses the platform default charset.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            embox.main(args);
        }
        finally {
            System.setOut(out);
            System.setIn(in);
        }
        return printed.toString();
    }
}
