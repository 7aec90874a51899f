/*
 * Stand-in for the eMBox server, which runs inside Novell eDirectory on a
 * directory server and commands the directory's tools. It speaks the client's
 * protocol (HTTP/1.0 keep-alive, SOAP on /SOAP, a session cookie) so that the
 * eMBox client can run against it; its tools only compute from their input.
 *
 *   java -cp target/embox.jar eMBoxServer [-a address] [-p port] [-u user] [-w password]
 *                                         [-f catalogue] [-k keystore -K password]
 *
 * It listens on 127.0.0.1:8028 unless told otherwise, accepts the user admin
 * with the password secret, serves the tool catalogue stubs/tools.xml, and
 * serves TLS instead of plain HTTP when a key store is given.
 */

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class eMBoxServer
{
    static final String COOKIE = "EMBOXSESSION";
    static final String NO_MESSAGE = "-347156218";     // 0xEB4ED106: nothing queued, poll again
    static final String BAD_VALUE = "-347156209";      // 0xEB4ED10F: a value the event cannot use
    static final String NOT_LOADED = "-347156207";     // 0xEB4ED111: the tool is not loaded
    static final String UNKNOWN_EVENT = "-347156206";  // 0xEB4ED112: no such event
    static final long HOLD_MILLIS = 15000;             // how long a RemoteGetMessage is held
    static final long ANSWER_MILLIS = 300000;          // how long a run waits for an answer

    final String user, password, catalogue;
    final Map<String, String> eventTools = new HashMap<String, String>();   // event -> tool
    final Set<String> loaded = ConcurrentHashMap.newKeySet();
    final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    final AtomicInteger sessionCount = new AtomicInteger();
    final ServerSocket serverSocket;

    /** One client session: its subscription queue, pending answers and run log. */
    static class Session
    {
        final LinkedList<String[]> queue = new LinkedList<String[]>();      // {event, params}
        final Map<String, String> answers = new HashMap<String, String>();  // question id -> answer
        final List<String> log = new ArrayList<String>();                   // <status> entries of finished runs
        int questions = 0;
    }

    public static void main(String[] args) throws Exception
    {
        Map<Character, String> opt = new HashMap<Character, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].length() != 2 || args[i].charAt(0) != '-') {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
            opt.put(args[i].charAt(1), args[i + 1]);
        }
        eMBoxServer server = new eMBoxServer(get(opt, 'a', "127.0.0.1"), Integer.parseInt(get(opt, 'p', "8028")),
                get(opt, 'u', "admin"), get(opt, 'w', "secret"), get(opt, 'f', "stubs/tools.xml"),
                opt.get('k'), get(opt, 'K', ""));
        System.out.println("eMBox stand-in server listening on " + server.serverSocket.getLocalSocketAddress()
                + (opt.containsKey('k') ? " (TLS)" : ""));
        server.serve();
    }

    static String get(Map<Character, String> opt, char c, String def)
    {
        return opt.containsKey(c) ? opt.get(c) : def;
    }

    public eMBoxServer(String address, int port, String user, String password, String cataloguePath,
                       String keyStore, String keyStorePassword) throws Exception
    {
        this.user = user;
        this.password = password;
        this.catalogue = new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.US_ASCII).trim();
        Element params = parse(catalogue).getDocumentElement();
        NodeList tools = params.getElementsByTagName("EMR:eMTool");
        for (int i = 0; i < tools.getLength(); i++) {
            Element tool = (Element)tools.item(i);
            String name = text(tool, "EMR:eMToolName");
            loaded.add(name);
            NodeList events = tool.getElementsByTagName("EMR:eMToolEvent");
            for (int j = 0; j < events.getLength(); j++) {
                eventTools.put(((Element)events.item(j)).getAttribute("EMR:Event"), name);
            }
        }
        InetAddress bind = InetAddress.getByName(address);
        if (keyStore == null) {
            serverSocket = new ServerSocket(port, 50, bind);
        }
        else {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, keyStorePassword.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, keyStorePassword.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            serverSocket = context.getServerSocketFactory().createServerSocket(port, 50, bind);
        }
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /** Accepts connections until the server socket is closed. */
    public void serve()
    {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                start(() -> connection(socket));
            }
            catch (IOException e) {
                // closed
            }
        }
    }

    public void close() throws IOException
    {
        serverSocket.close();
    }

    static void start(Runnable r)
    {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /** Serves the requests of one keep-alive connection. */
    void connection(Socket socket)
    {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                Map<String, String> header = new HashMap<String, String>();
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        header.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                    }
                }
                // Content-Length counts the client's characters: read on to the end of the envelope
                int length = Integer.parseInt(header.getOrDefault("content-length", "0"));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int i = 0; i < length; i++) {
                    body.write(in.read());
                }
                while (!body.toString("UTF-8").trim().endsWith("</SOAP-ENV:Envelope>")) {
                    int b = in.read();
                    if (b < 0) {
                        return;
                    }
                    body.write(b);
                }
                out.write(handle(cookie(header.get("cookie")), body.toString("UTF-8")));
                out.flush();
            }
        }
        catch (Exception e) {
            // connection ended
        }
    }

    static String readLine(InputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return null;
            }
            if (c != '\r') {
                sb.append((char)c);
            }
        }
        return sb.toString();
    }

    static String cookie(String header)
    {
        if (header != null) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith(COOKIE + "=")) {
                    return part.trim().substring(COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    /** Answers one request; returns the whole HTTP reply. */
    byte[] handle(String id, String request) throws Exception
    {
        Document doc = parse(request);
        String action = text(doc.getDocumentElement(), "Action");
        Element params = (Element)doc.getElementsByTagName("params").item(0);
        if (action.equals("novell.embox.connmgr.serverinfo")) {
            id = "S" + sessionCount.incrementAndGet();
            sessions.put(id, new Session());
            return reply(200, "Set-Cookie: " + COOKIE + "=" + id + "\r\n", action, "<params xmlns:EBX=\"ebx.dtd\"/>");
        }
        Session session = (id == null) ? null : sessions.get(id);
        if (session == null) {
            return reply(401, "", null, null);
        }
        switch (action) {
        case "novell.embox.connmgr.login":
            // Login succeeds only for the single user name and password given when the server
            // starts, compared as plain strings. The eMBox server itself checks the credentials
            // against eDirectory.
            if (!user.equals(child(params, "Param1")) || !password.equals(child(params, "Param2"))) {
                return reply(401, "", null, null);
            }
            return ok(action);
        case "novell.embox.connmgr.logout":
            sessions.remove(id);
            return ok(action);
        case "novell.embox.emtoolsmgr.listregisteredemtools":
            // The tool list is the catalogue file read in the constructor, returned unchanged.
            // Loading or unloading a tool only changes the set of loaded names and never alters
            // this reply.
            return reply(200, "", action, catalogue);
        case "novell.embox.emtoolsmgr.loademtool":
        case "novell.embox.emtoolsmgr.unloademtool":
            String tool = child(params, "eMTool");
            if (!eventTools.containsValue(tool)) {
                return reply(404, "", null, null);
            }
            if (action.endsWith(".loademtool")) {
                loaded.add(tool);
            }
            else {
                loaded.remove(tool);
            }
            return ok(action);
        case "RemoteSubscribe":
        case "RemoteUnsubscribe":
            return ok(action);
        case "RemoteGetMessage":
            return getMessage(session, params, action);
        case "RemoteSendAnswer":
            Element question = (Element)params.getElementsByTagName("Question").item(0);
            String answer = child(params, "Item");
            synchronized (session) {
                session.answers.put(question.getAttribute("id"), answer == null ? "" : answer);
                session.notifyAll();
            }
            return ok(action);
        default:
            return reply(200, "", action, run(session, action, params));
        }
    }

    byte[] ok(String action)
    {
        return reply(200, "", action, "<params/>");
    }

    /** Holds the poll until a message of one of the named events is queued. */
    byte[] getMessage(Session session, Element params, String action) throws InterruptedException
    {
        Set<String> events = new HashSet<String>();
        NodeList nl = params.getElementsByTagName("Event");
        for (int i = 0; i < nl.getLength(); i++) {
            events.add(nl.item(i).getTextContent());
        }
        boolean wait = params.getElementsByTagName("Wait").getLength() > 0;
        long end = System.currentTimeMillis() + HOLD_MILLIS;
        synchronized (session) {
            while (true) {
                for (String[] message : session.queue) {
                    if (events.contains(message[0])) {
                        session.queue.remove(message);
                        return reply(200, "", message[0], message[1]);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (!wait || left <= 0) {
                    return reply(200, "", action, error(NO_MESSAGE, null, ""));
                }
                session.wait(left);
            }
        }
    }

    /** Runs a tool event; returns the params of the synchronous reply. */
    String run(final Session session, final String event, final Element params)
    {
        String tool = eventTools.get(event);
        if (tool == null) {
            return error(UNKNOWN_EVENT, "Unknown event " + event, " EventEnd=\"true\"");
        }
        if (!loaded.contains(tool)) {
            return error(NOT_LOADED, "The tool " + tool + " is not loaded.", " EventEnd=\"true\"");
        }
        final String command = event.substring(event.lastIndexOf('.') + 1);
        final String output = event + ".output";
        if (command.equals("check")) {
            String count = child(params, "count");
            final int steps;
            try {
                steps = Integer.parseInt(count == null ? "3" : count);
            }
            catch (NumberFormatException e) {
                return error(BAD_VALUE, "The count " + count + " is not a number.", " EventEnd=\"true\"");
            }
            start(() -> {
                for (int i = 1; i <= steps; i++) {
                    queue(session, output, "<params type=\"Progress\"><Progress start=\"0\" current=\"" + i + "\" end=\""
                            + steps + "\"><ProgressMessage>" + b64("Checking, step " + i) + "</ProgressMessage></Progress></params>");
                }
                StringBuilder sb = new StringBuilder();
                NodeList nl = params.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++) {
                    if (nl.item(i) instanceof Element) {
                        Element e = (Element)nl.item(i);
                        String value = e.hasChildNodes() ? e.getTextContent() : "(set)";
                        sb.append(message("DEMO:Option", localName(e) + "=" + value));
                    }
                }
                finish(session, output, command, sb.toString(), "Check finished after " + steps + " steps.");
            });
            return "<params xmlns:DEMO=\"demo.dtd\">" + message("DEMO:Message", "Check started.") + "</params>";
        }
        if (command.equals("ask")) {
            final String prompt = child(params, "prompt");
            start(() -> {
                String yes = ask(session, output, "YesNo", prompt == null ? "Go on?" : prompt);
                String input = ask(session, output, "Input", "Enter a comment:");
                finish(session, output, command, "", "Answers: " + yes + ", " + input);
            });
            return "<params xmlns:DEMO=\"demo.dtd\">" + message("DEMO:Message", "Ask started.") + "</params>";
        }
        if (command.equals("viewlog")) {
            StringBuilder log = new StringBuilder("<?xml version=\"1.0\"?><status-log>");
            synchronized (session) {
                for (String entry : session.log) {
                    log.append(entry);
                }
            }
            log.append("</status-log>");
            return "<params xmlns:DEMO=\"demo.dtd\" type=\"File\" EventEnd=\"true\"><LogFileData>"
                + escape(log.toString()) + "</LogFileData></params>";
        }
        return error(UNKNOWN_EVENT, "The stand-in cannot run " + event, " EventEnd=\"true\"");
    }

    /** Queues a question and waits for its answer. */
    String ask(Session session, String output, String type, String text)
    {
        String qid;
        synchronized (session) {
            qid = "q" + (++session.questions);
        }
        queue(session, output, "<params xmlns:DEMO=\"demo.dtd\" type=\"Question\"><Question type=\"" + type + "\" id=\"" + qid
                + "\"><QuestionMessage>" + b64(text) + "</QuestionMessage></Question></params>");
        long end = System.currentTimeMillis() + ANSWER_MILLIS;
        synchronized (session) {
            while (!session.answers.containsKey(qid) && System.currentTimeMillis() < end) {
                try {
                    session.wait(1000);
                }
                catch (InterruptedException e) {
                    break;
                }
            }
            String answer = session.answers.remove(qid);
            return answer == null ? "(no answer)" : answer;
        }
    }

    /** Queues the last message of a run and writes the run to the session's log. */
    void finish(Session session, String output, String command, String body, String summary)
    {
        queue(session, output, "<params xmlns:DEMO=\"demo.dtd\" EventEnd=\"true\">" + body
            + message("DEMO:Message", summary) + "</params>");
        synchronized (session) {
            session.log.add("<status><module>demo</module><log-time tz=\"0\">" + System.currentTimeMillis() / 1000
                + "</log-time>" + message(command, summary) + "</status>");
        }
    }

    void queue(Session session, String event, String params)
    {
        synchronized (session) {
            session.queue.add(new String[] {event, params});
            session.notifyAll();
        }
    }

    static String message(String element, String text)
    {
        return "<" + element + " dt=\"Binary\">" + b64(text) + "</" + element + ">";
    }

    static String error(String code, String text, String attributes)
    {
        return "<params xmlns:EBX=\"ebx.dtd\"" + attributes + "><EBX:XError EBX:ErrorCode=\"" + code + "\">"
            + (text == null ? "" : "<EBX:ErrorDescription dt=\"Binary\">" + b64(text) + "</EBX:ErrorDescription>")
            + "</EBX:XError></params>";
    }

    static byte[] reply(int status, String headers, String action, String params)
    {
        String body = (params == null) ? "" : "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV="
            + "\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Header/><SOAP-ENV:Body><dispatch><Action>"
            + action + "</Action><Object/><Parameters>" + params + "</Parameters></dispatch></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        String reason = (status == 200) ? "OK" : (status == 401) ? "Unauthorized" : "Not Found";
        return ("HTTP/1.0 " + status + " " + reason + "\r\nContent-Type: text/xml\r\nConnection: Keep-Alive\r\n" + headers
            + "Content-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII);
    }

    static String b64(String text)
    {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Escapes markup. */
    static String escape(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '<') {
                sb.append("&lt;");
            }
            else if (c == '>') {
                sb.append("&gt;");
            }
            else if (c == '&') {
                sb.append("&amp;");
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String localName(Element e)
    {
        return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
    }

    /** Text of the first element under params whose name, without its prefix, is name. */
    static String child(Element params, String name)
    {
        NodeList nl = params.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element)nl.item(i);
            if (localName(e).equals(name)) {
                return e.getTextContent();
            }
        }
        return null;
    }

    static String text(Element parent, String tag)
    {
        Node n = parent.getElementsByTagName(tag).item(0);
        return n == null ? "" : n.getTextContent();
    }

    static Document parse(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
