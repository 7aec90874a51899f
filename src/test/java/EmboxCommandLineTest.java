/*
 * Runs the embox command-line client end to end against a server that StandIn starts once on a
 * free port, and checks what the client prints and logs. startServer must run before any test,
 * because t() builds its arguments from the shared static port; stopServer closes that server
 * after all tests. Tests drive the client with a one-shot tool command (-t), a batch file (-b) or
 * interactive input (-i), and match fixed substrings of the output, so any change to the client's
 * wording or prompts must be mirrored here.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.novell.WebServiceSDK.WSDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.xml.sax.InputSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmboxCommandLineTest
{
    /**
     * Shared by every test except the TLS one, which starts its own server.
     */
    static eMBoxServer server;
    static String port;

    @TempDir
    Path dir;

    @BeforeAll
    static void startServer() throws Exception
    {
        // false starts the server without TLS, which is why t() passes -n.
        server = StandIn.start(false);
        port = "" + server.getPort();
    }

    @AfterAll
    static void stopServer() throws Exception
    {
        server.close();
    }

    /**
     * Prefixes a command with the nine arguments that log in to the shared server without SSL; for
     * example t("-t", "list") builds 11 arguments, with -t at index 9.
     */
    static String t(String... command)
    {
        String[] args = new String[9 + command.length];
        // The count 9 in both copies must match the length of this prefix array; adding a login
        // option means raising both.
        System.arraycopy(new String[] {"-s", "127.0.0.1", "-p", port, "-n", "-u", "admin", "-w", "secret"}, 0, args, 0, 9);
        System.arraycopy(command, 0, args, 9, command.length);
        return StandIn.embox("", args);
    }

    @Test
    void printsUsageVersionAndRefusesUnknownOption()
    {
        // No arguments, -h and --help must all print the same usage text.
        for (String[] args : new String[][] {{}, {"-h"}, {"--help"}}) {
            String out = StandIn.embox("", args);
            assertTrue(out.contains("Usage: embox") && out.contains("-t command"), out);
        }
        assertEquals("eMBox Client version 1.1", StandIn.embox("", "-v").trim());
        assertTrue(StandIn.embox("", "-x").startsWith("Invalid option."));
    }

    @Test
    void runsOneToolCommand()
    {
        // The expected text fixes the order of the output: login, the tool's progress lines, the
        // echoed option values, then logout.
        String out = t("-t", "check", "-n", "foo", "-c", "2", "-v");
        assertTrue(out.startsWith("Login successful.\nCheck started.\n"), out);
        assertTrue(out.contains("Checking, step 2\nstart 0 current 2 end 2\n"), out);
        assertTrue(out.contains("name=foo\ncount=2\nverbose=(set)\nCheck finished after 2 steps.\nLogout successful."), out);

        assertTrue(t("-t", "demo.check", "-n", "bar", "-c", "1").contains("name=bar"));
        // A dotted tool.command name selects the same command; list shows each tool padded to a
        // column with its version.
        assertTrue(t("-t", "list").contains("demo        Demo tool of the stand-in server (1.0)"));
    }

    @Test
    void runsOverTlsWithTheTrustedCertificateOnly() throws Exception
    {
        eMBoxServer tls = StandIn.start(true);
        String[] args = {"-s", "127.0.0.1", "-p", "" + tls.getPort(), "-u", "admin", "-w", "secret", "-t", "list"};
        try {
            // Without the trust store properties, the default cacerts does not trust this server's
            // certificate, so the handshake in WSSSLSocketProvider fails and the client reports
            // ConnectFailedException.
            assertTrue(StandIn.embox("", args).contains("ConnectFailedException"));
            System.setProperty("javax.net.ssl.trustStore", StandIn.KEYSTORE);
            System.setProperty("javax.net.ssl.trustStorePassword", "embox1");
            assertTrue(StandIn.embox("", args).contains("demo        Demo tool"));
        }
        finally {
            // Cleared in finally so that later tests connecting through SSL fall back to the JRE's
            // cacerts.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            tls.close();
        }
    }

    @Test
    void runsABatchFileIntoALogFile() throws Exception
    {
        File batch = dir.resolve("commands.txt").toFile();
        File log = dir.resolve("embox.log").toFile();
        // The batch covers a comment line, set options, unloading a tool and then failing to use
        // it, reloading it, and logout.
        Files.writeString(batch.toPath(), "# a comment\nlist -t demo\nset -T 30 -L en,de-DE\ncheck -n a -c 1\n"
            + "viewlog\nunload -t demo\ncheck -n a\nload -t demo\nlogout\n");
        // Both the returned output and the log file are checked below, so this run must write to
        // both.
        String out = t("-l", log.getPath(), "-o", "-b", batch.getPath());
        assertTrue(out.contains("  check -n name [-c count] [-v [-l level]] [-f | -s] [-x]\n"), out);
        assertTrue(out.contains("Time-out set to 30\nLanguages set to en,de-DE\n"), out);
        assertTrue(out.contains(") check: Check finished after 1 steps.\n"), out);
        assertTrue(out.contains("Tool unloaded.\n\neMBox Client> check -n a\neb4ed111: The tool demo is not loaded.\n"), out);
        assertTrue(out.contains("Tool loaded.\n\neMBox Client> logout\nLogout successful."), out);
        String logged = Files.readString(log.toPath());
        assertTrue(logged.contains("eMBox Client> check -n a -c 1\nCheck started.\n"), logged);
        assertTrue(logged.contains("eb4ed111: The tool demo is not loaded."), logged);
    }

    @Test
    void takesInteractiveCommands() throws Exception
    {
        File log = dir.resolve("i.log").toFile();
        // Interactive session covering abbreviated commands, advanced mode entered with setmode -a
        // and the answer I AGREE, an advanced-only -x option refused once setmode turns that mode
        // off again, and a malformed publish that must be reported as an unknown command.
        String out = StandIn.embox("set -l " + log.getPath() + "\nlogin -s 127.0.0.1 -p " + port + " -n -u admin -w secret\n"
            + "version\n?\nlis -f -t demo\nche -n x -c 1\nsetmode -a\nI AGREE\ndemo.check -n y -c 1 -x\nsetmode\n"
            + "check -n z -x\npublish -n demo.check -p name:pub -q\n"
            + "publish -n demo.check -p name:pub;count:1 -r demo.check.output -m DEMO:Message\n"
            + "logout\nexit\n", "-i");
        assertTrue(out.contains("eMBox Client> Login successful."), out);
        assertTrue(out.contains("eMBox Client version 1.1"), out);
        assertTrue(out.contains("  setmode [-a]"), out);
        assertTrue(out.contains("  ask [-q question]\n  viewlog \n"), out);
        assertTrue(out.contains("name=x\ncount=1\nCheck finished after 1 steps."), out);
        assertTrue(out.contains("eMBox Client #> Check started."), out);
        assertTrue(out.contains("expert=(set)"), out);
        assertTrue(out.contains("ServiceException: -x: this option can only be used in advanced mode."), out);
        assertTrue(out.contains("eMBox Client> Check started.\nCheck finished after 1 steps.\n"), out);
        assertTrue(out.contains("Logout successful."), out);
        String logged = Files.readString(log.toPath());
        // The logged login line must show the password as four stars and must never contain it.
        assertTrue(logged.contains("login -s 127.0.0.1 -p " + port + " -n -u admin -w ****"), logged);
        assertFalse(logged.contains("secret"), logged);
        assertTrue(logged.contains("publish -n demo.check -p name:pub -q\nUnknown command.\nType help for the list of commands."),
            logged);
    }

    @Test
    void endsAtTheEndOfInputAnsweringNo()
    {
        // Input ends right after the question, so the client must take end of input as No with an
        // empty comment and then log out; the preemptive timeout fails the test instead of letting
        // it hang.
        String out = assertTimeoutPreemptively(Duration.ofSeconds(30),
            () -> StandIn.embox("login -s 127.0.0.1 -p " + port + " -n -u admin -w secret\nask -q Go?", "-i"));
        assertTrue(out.contains("Go?\n1. Yes\n2. No\n?> \nEnter a comment:\n?> Answers: No, \n"), out);
        assertTrue(out.endsWith("Logout successful.\n"), out);
    }

    @Test
    void endsAPublishWhoseResponsesDoNotComeInTime()
    {
        // the stand-in holds a poll 15 s, then answers that nothing came
        String out = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> StandIn.embox("login -s 127.0.0.1 -p " + port
            + " -n -u admin -w secret\nset -T 16\npublish -n demo.check -p name:p -r demo.never -m DEMO:Message\nexit\n", "-i"));
        // With the time-out set above the 15 s poll, the publish must still end once the check has
        // started, so the session reaches its next input within the 60 s limit.
        assertTrue(out.contains("Check started.\nUnknown command.\n"), out);
    }

    @Test
    void showsEachLogEntryWhole() throws Exception
    {
        // LoggerSAXHandle prints to System.out, so the stream is swapped to capture it and
        // restored in finally so that later tests print normally.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            org.xml.sax.Parser parser = new com.jclark.xml.sax.Driver();
            LoggerSAXHandle handle = new LoggerSAXHandle();
            parser.setDocumentHandler(handle);
            // The escaped entities in the check text must be decoded and the entry printed as one
            // line, "a & b < c".
            parser.parse(new InputSource(new StringReader("<status-log><status><module>demo</module><log-time tz=\"0\">"
                + "0</log-time><check>a &amp; b &lt; c</check></status></status-log>")));
        }
        finally {
            System.setOut(stdout);
        }
        assertTrue(printed.toString().endsWith(") check: a & b < c\n"), printed.toString());
    }

    @Test
    void answersQuestionsAtThePrompt()
    {
        // The answer 3 is outside the two choices, so the question repeats before 1 and the
        // comment are taken.
        String out = StandIn.embox("login -s 127.0.0.1 -p " + port + " -n -u admin -w secret\nask -q Proceed?\n3\n1\nall fine\n"
            + "exit\n", "-i");
        assertTrue(out.contains("Proceed?\n1. Yes\n2. No\n?> Please answer 1 or 2.\n1. Yes"), out);
        assertTrue(out.contains("Enter a comment:\n?> Answers: Yes, all fine"), out);

        // A one-shot -t ask has no input to read, so it answers No with an empty comment.
        assertTrue(t("-t", "ask").contains("Answers: No, \n"));
    }

    @Test
    void tracesRequestsAndLanguages()
    {
        try {
            // -D turns on the WebService traces, so the request header built by WSHttp and the
            // reply status appear in the output.
            String out = t("-D", "-L", "de-DE", "-t", "list");
            assertTrue(out.contains("POST /SOAP HTTP/1.0\r\n"), out);
            assertTrue(out.contains("Accept-Language: de-DE;q=1.0, "), out);
            assertTrue(out.contains("SOAPAction: \"novell.embox.emtoolsmgr.listregisteredemtools\""), out);
            assertTrue(out.contains("HTTP/1.0 200 OK"), out);
            // SSL unless -n, on its own default port
            out = StandIn.embox("", "-s", "127.0.0.1", "-u", "admin", "-w", "secret", "-D", "-t", "list");
            // Without -p and -n the client uses SSL on port 8030, and the connect trace appears
            // even though nothing answers there.
            assertTrue(out.contains("WS connect(127.0.0.1,8030,true)"), out);
        }
        finally {
            // WSDebug levels are static, so all eight (0 to 7) are switched off again to keep the
            // traces out of other tests.
            for (int level = 0; level < 8; level++) {
                WSDebug.setDebug(level, false);
            }
        }
    }

    @Test
    void reportsStartErrors()
    {
        // A wrong password fails authentication, and the command that follows is refused because
        // no login exists.
        assertTrue(StandIn.embox("", "-s", "127.0.0.1", "-p", port, "-n", "-u", "admin", "-w", "wrong", "-t", "list")
            .contains("AuthenticateFailedException: Unable to authenticate to the eMBox server.\nYou must log in first."));
        // The server is missing; this match is exact, so any extra output line breaks the test.
        assertEquals("Missing option.\nType embox -h for help.\n", StandIn.embox("", "-t", "list"));
        assertTrue(t("-b", "no-such-file").contains("Batch file not found."));
    }

    @Test
    void reportsCommandErrors()
    {
        assertTrue(t("-t", "nosuch").contains("Unknown command."));
        assertTrue(t("-t", "lo").contains("Ambiguous command."));
        assertTrue(t("-t", "check", "-c", "1").contains("Missing option."));
        assertTrue(t("-t", "check", "-n").contains("Invalid option."));
        // For a count that is not a number, the server's message is passed through with its code.
        assertTrue(t("-t", "check", "-n", "x", "-c", "abc").contains("eb4ed10f: The count abc is not a number."));
    }
}
