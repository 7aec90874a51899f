/*
 * A command-line client that logs in to a remote service host through an eMBoxClient, lists the
 * tools and events the host offers, runs those events with options, loads and unloads tools and
 * publishes raw events, printing every message to a paged console and to a log. main parses the
 * program arguments and then takes one of four paths: an interactive prompt loop, a batch file, a
 * single command built from the remaining arguments, or a GUI. Interactive and batch input both
 * pass through processCommandLine, which tokenizes the shared line buffer with nextToken and
 * stores parsed option values in instance fields. Callers reset those fields with
 * initCommandOptionValues before each line, then dispatch to a doXxx method that reads them. The
 * class is also the client's listener, so questions, progress and errors raised during a service
 * call come back through the ask and display methods, which read answers from the same console
 * buffer.
 */
import com.novell.WebServiceSDK.WSDebug;
import com.novell.WebServiceSDK.WSException;
import com.novell.WebServiceSDK.WSMessage;
import com.novell.WebServiceSDK.WSPublisher;
import com.novell.WebServiceSDK.WSSubscriber;
import com.novell.WebServiceSDK.WebService;
import com.novell.eMBoxSDK.AmbiguousCommandException;
import com.novell.eMBoxSDK.EventOption;
import com.novell.eMBoxSDK.InvalidDTDException;
import com.novell.eMBoxSDK.InvalidOptionException;
import com.novell.eMBoxSDK.InvalidOptionTypeException;
import com.novell.eMBoxSDK.InvalidResponseException;
import com.novell.eMBoxSDK.InvalidToolListException;
import com.novell.eMBoxSDK.LogoutFailedException;
import com.novell.eMBoxSDK.MissingOptionException;
import com.novell.eMBoxSDK.NeedLoginException;
import com.novell.eMBoxSDK.Tool;
import com.novell.eMBoxSDK.ToolEvent;
import com.novell.eMBoxSDK.eMBoxClient;
import com.novell.eMBoxSDK.eMBoxClientException;
import com.novell.eMBoxSDK.eMBoxClientListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;

/**
 * Implements the client listener so the eMBoxClient it owns can call back into the console for
 * answers and messages. One instance holds all parsing and option state, so it handles one command
 * at a time.
 */
public class embox implements eMBoxClientListener {
	/**
	 * Message texts are looked up by key in the msg/embox bundle through getString. The bundle is
	 * loaded once when the class is initialized, and a missing bundle makes class initialization
	 * fail.
	 */
	public static final ResourceBundle resBundle = 
		ResourceBundle.getBundle("msg/embox");

	public static final String CURRENT_VERSION = "1.1";

	/**
	 * The port defaults pair with the SSL flag: the secure port is the starting value, and the
	 * plain port replaces it only when -n is given without an explicit -p. The default login mode
	 * is also the only mode that login and logout accept.
	 */
	public static final String DEFAULT_SERVER      = "127.0.0.1",
	                           DEFAULT_PORT        = "8028",
	                           DEFAULT_SECURE_PORT = "8030",
	                           DEFAULT_LOGIN_MODE  = "dclient";

	/**
	 * MAX_COMMAND_SIZE caps a command line and MAX_TOKEN_SIZE caps a single token, and each buffer
	 * is one element longer to hold the zero terminator. MAX_TOOL_SELECTION caps how many
	 * comma-separated names list -t keeps.
	 */
	public static final int MAX_COMMAND_SIZE   = 500,
	                        MAX_TOKEN_SIZE     = 80,
	                        MAX_TOOL_SELECTION = 10;

	/**
	 * PAUSE_LINE_LIMIT is the number of lines printMsg lets through on the paged console before it
	 * waits for a line of input.
	 */
	public static final int SLEEP_TIME        = 100,
	                        PAUSE_LINE_LIMIT  = 23;

	// supported interactive commands
	public static final int ICMD_INVALID  = 0,
	                        ICMD_LOGIN    = 1,
	                        ICMD_SET      = 2,
	                        ICMD_LIST     = 3,
	                        ICMD_SERVICE  = 4,
	                        ICMD_LOGOUT   = 5,
	                        ICMD_HELP1    = 6,
	                        ICMD_HELP2    = 7,
	                        ICMD_EXIT1    = 8,
	                        ICMD_EXIT2    = 9,
	                        ICMD_LOAD     = 10,
	                        ICMD_UNLOAD   = 11,
	                        ICMD_SETMODE  = 12,
							ICMD_PUBLISH  = 13,
							ICMD_VERSION  = 14,
	                        ICMD_COUNT    = 14;
	/**
	 * Indexed by the ICMD codes: commands[i] is the keyword for code i, so processCommandLine can
	 * return a matched index directly as its result. Slots 0 and 4 are empty strings, which never
	 * match a nonempty token, because invalid and service commands have no keyword. The scan runs
	 * from 1 to ICMD_COUNT, the index of the last keyword.
	 */
	public static final String [] commands = {
		"", "login", "set", "list", "", "logout", "help", "?", "exit", "quit", "load", "unload", "setmode", "publish", "version"
	};

	/**
	 * The client's web-service handle, used directly by doPublish to create publishers and
	 * subscribers and by setDebug to change the publisher time-out.
	 */
	WebService ws;
	/**
	 * Holds the session, tool list, time-out, advanced mode, current tool event and log writer
	 * that the do methods act on and log through.
	 */
	eMBoxClient ebxc = new eMBoxClient();

	// exceptions
	private UnknownCommandException     uce;
	/**
	 * These exception objects are created once in the constructor and thrown again each time they
	 * are needed. A throw therefore carries no per-call details, and its stack trace points at the
	 * constructor; callers only branch on the exception type.
	 */
	private AmbiguousCommandException   ace;
	private InvalidToolListException    itle;
	private InvalidOptionTypeException  iote;
	private MissingOptionException      moe;
	private InvalidOptionException      ioe;
	private InvalidResponseException	ire;

	// parsing variables
	private boolean interactiveModeFlag;   // true if operating in interactive mode
	/**
	 * Zero-terminated command text shared by readCommandLine, processCommandLine, nextToken and
	 * the question prompts. Its text is turned into a String with charArraySize.
	 */
	private char [] line;        // the current command line
	/**
	 * Read position in line for nextToken. readCommandLine also uses it as a character count and
	 * resets it to 0 when done.
	 */
	private char   ix;           // line index
	/**
	 * Holds the token that nextToken extracted, zero-terminated. Option parsing checks token[0]
	 * for '-', reads the flag letter from token[1], and uses token[2] to tell an attached value
	 * from one given in the next token.
	 */
	private char[] token;              // the parsed token next to process

	// option variables
	private String  server;          // host name or IP address of eMBox server
	private String  port;            // port of eMBox server
	private String  user;
	private String  password;
	private String  certificate;
	private String  mode;
	private boolean useSSLFlag;
	private String  toolName;        // name of tool  (for load/unload options;                          "-t")
	private String  timeoutString;   // user request time-out value for eMBox communication (in seconds; "-T")
	private String  languages;       // language files (for set option;                                   "-L")
	private String  logFile;         // the log file  (for logging function;                              "-l")
	private boolean logAppend;       // append the log                                                    "-o"
	private boolean formatOnly;      // format only   (for list option;                                   "-f")
	private boolean refresh;         // refresh the tool list                                             "-r"
	private String  tools;           // the list of tools wanted (for getting info on a particular tool)  "-t"
	private boolean setAdvancedMode; // advanced option (for setting the advanced mode                    "-a")

	// paramaters for parsing the generic named command
	private String   eventName;		// the event associated with this command
	private String   parameters;	// the XML parameters to include in the params tag
	private String   msgTag;        // the tag name of the subscribed message
	private String   responseEvent; // the event to be returned from a service call (an EventEnd attribute will be included with the final response)

	// other variables
	private int displayLineCount;
	private InputStreamReader stdin; // kept from line to line: a reader reads ahead of the line it returns
	/**
	 * Set by readCommandLine when the stream ended instead of a line break. It lets the prompt
	 * loop and the yes/no question stop instead of waiting for input that will never come.
	 */
	private boolean endOfInput;      // the console input has ended


	// Constructor - initializes fields

	public embox() {
		// Taken from the client rather than created here, so doPublish and setDebug act on the
		// same handle the client uses.
		ws = ebxc.getWebService();

		// instantiate exceptions
		uce   = new UnknownCommandException();
		ace   = new AmbiguousCommandException();
		itle  = new InvalidToolListException();
		iote  = new InvalidOptionTypeException();
		moe   = new MissingOptionException();
		ioe   = new InvalidOptionException();
		ire   = new InvalidResponseException();

		// Batch and one-shot runs keep this false, which turns off console paging unless a caller
		// forces it and makes the ask methods return their non-interactive answers.
		interactiveModeFlag = false;

		// allocate and initialize fields
		line                = new char [MAX_COMMAND_SIZE+1];
		token               = new char [MAX_TOKEN_SIZE+1];
		ix             = 0;
		// The fields start with the same defaults that each command line is reset to.
		initCommandOptionValues();
	}


	// initialize the fields for command options
	private void initCommandOptionValues() {
		// Called before each parsed line so options from an earlier command do not leak into the
		// next one; the SSL flag and port also return to their secure defaults here.
		server         = null;
		port           = DEFAULT_SECURE_PORT;
		user           = null;
		password       = null;
		certificate    = null;
		mode           = DEFAULT_LOGIN_MODE;
		useSSLFlag     = true;

		toolName       = null;

		timeoutString  = null;

		languages      = null;

		logFile        = null;
		logAppend      = true;

		formatOnly     = false;
		refresh        = false;
		tools          = null;

		eventName     = null;
		parameters    = null;
		msgTag 		  = null;
		responseEvent = null;

		// Resetting the paging count here makes each command's output start a fresh page.
		displayLineCount = 0;
	}

	/****************************************************************************/
	// function: getString                                                      //
	//                                                                          //
	/****************************************************************************/

	public String getString(String key){
		String s = null;

		// On a missing key it prints and logs the bundle's generic missing-resource text, or a
		// fixed English fallback when that is also absent, and returns null, which printMsg treats
		// as nothing to print.
		try {
			s = resBundle.getString(key);
		} catch (MissingResourceException e) {
			try{
				s = resBundle.getString("resource");
			}catch (MissingResourceException e2) {
				s = "Missing Resource!";
			}
			printMsg(s);
			ebxc.logString(s);
			return null;
		}

		return s;
	}

	/****************************************************************************/
	// function: formatString                                                   //
	//                                                                          //
	/****************************************************************************/

	public String formatString(String key, Object[] args){
		// Fills the numbered placeholders of the looked-up pattern with args, in MessageFormat
		// syntax.
		return new MessageFormat(getString(key)).format(args);
	}


	/****************************************************************************/
	// function: geteMBoxClient                                                 //
	//                                                                          //
	/****************************************************************************/

	public eMBoxClient geteMBoxClient(){
		return ebxc;
	}



	// Information output routines
	//   When in interactive mode (or when forced) on the NetWare console, they print out information with pause.
	//   Otherwise, they just print out the information.

	public void printMsg(String m) {
		printMsg(m, false);
	}

	public void printMsg(String m,
						 boolean forcePause) {

		if (m == null)
			return;

		// Paging applies only in interactive mode or when forced, and only when the os.name
		// property equals the one console name checked, ignoring case. Everywhere else the message
		// is just printed.
		if ((interactiveModeFlag || forcePause) &&
			(System.getProperty("os.name")).equalsIgnoreCase("NetWare")) {
			// Add in the check for the number of line printouts so far.  We
			// only need to do this if we are running on the netware console.

			int     ix           = -1;
			int     displayLines = 1;

			// Counts lines as newlines plus one, so a message with two newlines counts as three
			// lines.
			while ((ix = m.indexOf('\n', ix + 1)) != -1)
				displayLines++;

			// When the message would push the page past PAUSE_LINE_LIMIT, it shows the pause
			// prompt, blocks on a console line, and starts the new page with this message's lines.
			// Example: 20 lines shown plus a 4-line message gives 24 > 23, so it pauses and the
			// count becomes 4; a 3-line message gives exactly 23 and passes.
			if (displayLineCount + displayLines > PAUSE_LINE_LIMIT) {
				// Display the message prompt and then wait on the command line input.
				System.out.print(getString("pauseprompt"));

				// Reading the pause reply reuses line and ix, replacing whatever command text they
				// held.
				readCommandLine();

				displayLineCount = displayLines;
			} else {
				displayLineCount += displayLines;
			}
		}

		System.out.println(m);
	}

	// turn on debug
	public void setDebug() {
		// set the time-out to be unlimited
		ws.setPublisherTimeout(0);
		// main calls this for -D. The client and the publisher get the same time-out value, which
		// the method's comment treats as unlimited.
		ebxc.setTimeout(0);
	}

	public void setUseSSLFlag(boolean f) {
		useSSLFlag = f;
	}


	// implementation of eMBox commands

	public void doLogin(String server, String port, String user, String password, String certificate, String mode) {
		try {
			// Any open session is closed first, using the new command's mode, so the new login
			// replaces it. The login then uses the current SSL flag, which the parser or main set
			// before this call.
			if (ebxc.isLoggedIn()) {
				String stmp = getString("logout.fromcursession");
				printMsg(stmp);
				ebxc.logString(stmp);
				ebxc.logout(mode);  // logout the current session
			}

			ebxc.login(server, port, user, password, certificate, mode, useSSLFlag);

		} catch(eMBoxClientException e) {
			// Any client failure, including one from the logout step, is printed and logged, and
			// the attempt ends without the success message.
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}
		String stmp = getString("login.success");
		printMsg(stmp);
		ebxc.logString(stmp);
	}

	public void doLogout(String mode) {
		// Logging out with no session is reported as a message, not treated as an error.
		if (!ebxc.isLoggedIn()) {
			String stmp = getString("logout.neednot");
			printMsg(stmp);
			ebxc.logString(stmp);
			return;
		}

		try {
			ebxc.logout(mode);
		} catch (LogoutFailedException e) {
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}
		String stmp = getString("logout.success");
		printMsg(stmp);
		ebxc.logString(stmp);
	}

	public void doSet(String timeout, String languages, String logFile, boolean logAppend) throws MissingOptionException, InvalidOptionException{
		// At least one setting is required, or the shared MissingOptionException is thrown so the
		// caller prints its missing-option text. Settings are applied in the order time-out,
		// languages, log file, and a languages failure returns before the log file is set.
		if (timeout == null && languages == null && logFile == null){
			throw moe;
		}

		if (timeout != null){   // set time-out
			// The time-out string is handed to the client as given; the message shows the value
			// the client reports back, not the raw text.
			ebxc.setTimeout(timeout);
			String stmp = getString("set.timeout");
			printMsg(stmp+ " " +ebxc.getTimeout());
			ebxc.logString(stmp + " " + ebxc.getTimeout());
		}

		if (languages != null){ // set languages
			try{
				ebxc.setLanguages(languages);
			}catch (WSException e){
				String failStr = getString("set.fail");
				printMsg(e.toString());
				printMsg(failStr);
				ebxc.logString(e.toString());
				ebxc.logString(failStr);
				return ;
			}
			String stmp = getString("set.success");
			printMsg(stmp + " " + languages);
			ebxc.logString(stmp + " " + languages);
		}

		if (logFile != null) { // set log-file
			try {
				// logAppend is passed through unchanged; both parsers clear it only for -o.
				ebxc.setLogFile(logFile, logAppend);
			} catch (IOException e) {
				// This failure is printed only; nothing is written to the log.
				printMsg(getString("log"));
				return;
			}
			String stmp = getString("set.logfile");
			printMsg(stmp + " " + logFile);
			ebxc.logString(stmp + " " + logFile);
		}
	}

	public void doList() {
		// get predefined messages
		String  loginFirstStr = getString("login.needlogin");
		String  listHeadStr   = getString("list.title");
		String  noToolStr     = getString("list.none");
		String  listContent1  = getString("list.comment1");
		String  listContent2  = getString("list.comment2");
		String  listContent3  = getString("list.comment3");
		String  listContent4  = getString("list.comment4");
		String  listContent5  = getString("list.comment5");
		String  notAvailStr   = getString("list.notavailable");

		Tool        tool;
		ToolEvent   event;
		EventOption option;
		int         prefixLength;
		String []   tl               = new String[MAX_TOOL_SELECTION+1];
		String      prefix;

		if (!ebxc.isLoggedIn()) {
			printMsg(loginFirstStr);
			ebxc.logString(loginFirstStr);
			return;
		}

		// Each refresh failure has its own message and ends the listing before anything else is
		// printed.
		if (ebxc.getToolList() == null || refresh) {
			try {
				ebxc.refreshToolList();
				refresh = false;
			} catch(InvalidToolListException itle) {
				String stmp = getString("toollist.general");
				printMsg(stmp);
				ebxc.logString(stmp);
				return;
			} catch(InvalidDTDException idte) {
				String stmp = getString("toollist.dtd");
				printMsg(stmp);
				ebxc.logString(stmp);
				return;
			} catch(InvalidOptionTypeException iote) {
				String stmp = getString("toollist.optype");
				printMsg(stmp);
				ebxc.logString(stmp);
				return;
			} catch(WSException e) {
				String stmp = getString("refresh");
				printMsg(e.toString());
				printMsg(stmp);
				ebxc.logString(e.toString());
				ebxc.logString(stmp);
				return;
			}
		}

		int i = 0, start = 0;
		if (tools != null) {
			// Splits the -t value at commas into tl, keeping at most MAX_TOOL_SELECTION names with
			// a null after the last. Example: for abc,xy the comma is at 3, so tl[0]=abc and
			// start=4; the next search finds no comma, so tl[1]=xy, the loop stops at i=1, and
			// tl[2] is set to null.
			for (i = 0; i < MAX_TOOL_SELECTION; i++) {
				int comma = tools.indexOf(',', start);
				if (comma <= 0) {
					tl[i] = tools.substring(start);
					break;
				}
				tl[i] = tools.substring(start, comma);
				start = comma+1;
			}
			// The null marks the end of the selection for the matching loop below.
			if (i + 1 < tl.length)
				tl[i+1] = null;
		}

		// Counts tools matched by the -t selection; without -t it stays 0 and is not checked.
		int listed = 0;
		if (ebxc.getToolList() != null) {
			printMsg(listHeadStr);
			ebxc.logString(listHeadStr);

			if (tools != null) {
				// With -t, the header text depends on -f, and one more line is added in advanced
				// mode. Without -t, a single summary line follows the title.
				if (formatOnly) {
					printMsg(listContent1);
					ebxc.logString(listContent1);
				} else {
					printMsg(listContent2);
					ebxc.logString(listContent2);
				}
				printMsg(listContent3);
				ebxc.logString(listContent3);

				if (ebxc.getAdvancedMode()) {
					printMsg(listContent5);
					ebxc.logString(listContent5);
				}
			} else {
				printMsg(listContent4);
				ebxc.logString(listContent4);
			}
		} else {
			// With no tools and no selection, the none text is shown; when a selection was given,
			// the not-available message at the end covers this case.
			if (tools == null) {
				printMsg(noToolStr);
				ebxc.logString(noToolStr);
			}
		}

		for (tool = ebxc.getToolList(); tool != null; tool = tool.getNextTool()) {
			if (tools != null) {
				// Scans tl until it reaches a null, a * entry, or an entry that is a prefix of
				// this tool's name. Stopping on the null means no entry matched, so the tool is
				// skipped. Example: with tl = {ab, null}, a tool named abc matches at i=0, while a
				// tool named xyz reaches the null and is skipped.
				for (i = 0; tl[i] != null && !tl[i].equals("*") && !tool.getName().startsWith(tl[i]); i++);
				if (tl[i] == null)
					continue;
				else
					listed++;
			}
			String name = tool.getName();
			// Pads the name with spaces to 12 characters so descriptions line up; longer names are
			// left as they are.
			for (prefixLength = name.length(); prefixLength < 12; prefixLength++)
				name += " ";
			printMsg(name + tool.getDescription() + " (" + tool.getVersion() + ")");
			ebxc.logString(name + tool.getDescription() + " (" + tool.getVersion() + ")");

			if (tools != null) {
				for (event = tool.getEventList(); event != null; event = event.getNextEvent()) {
					// Hidden events are never listed, and advanced ones are listed only in
					// advanced mode; the loop below applies the same rule to options.
					if ((event.getAdvanced() && !ebxc.getAdvancedMode()) ||
						event.getHidden())
						continue;

					if (event.getCommandFormat() != null) {
						printMsg("  " + event.getCommandName() + " " + event.getCommandFormat());
						ebxc.logString("  " + event.getCommandName() + " " + event.getCommandFormat());
					} else {
						printMsg("  " + event.getCommandName());
						ebxc.logString("  " + event.getCommandName());
					}

					if (!formatOnly) {
						// Advanced entries are marked with a leading # and a space; an option also
						// gets the mark when its event is advanced.
						prefix = event.getAdvanced() ? "# " : "";

						if (event.getSynopsis() != null) {
							printMsg("    " + prefix + event.getSynopsis());
							ebxc.logString("    " + prefix + event.getSynopsis());
						}

						for (option = event.getOptionList(); option != null; option = option.getNextOption()) {
							if ((option.getAdvanced() && !ebxc.getAdvancedMode()) ||
								option.getHidden())
								continue;

							prefix = (event.getAdvanced() || option.getAdvanced()) ? "# " : "";
							if (option.getDescription() != null) {
								printMsg("    -" + option.getFlag() + "\t" + prefix + option.getDescription());
								ebxc.logString("    -" + option.getFlag() + "\t" + prefix + option.getDescription());
							} else {
								printMsg("    -" + option.getFlag() + "\t" + prefix);
								ebxc.logString("    -" + option.getFlag() + "\t" + prefix);
							}
						}
					}
				}

				// A blank line separates the detailed blocks of successive tools.
				printMsg("");
				ebxc.logString("");
			}
		}

		// Reported when a selection was given but no tool name matched any of its entries.
		if (tools != null && listed == 0) {
			printMsg(notAvailStr);
			ebxc.logString(notAvailStr);
		}
	}


	// asking the user whether or not s/he wants to use the advanced features
	public boolean doDisclaimer() {
		// Prints straight to System.out, so the block is not paged, then reads one console line.
		// Only the exact text I AGREE, in any letter case, returns true; anything else, including
		// an empty line, refuses.
		String disclaimer = getString("disclaimer");

		// Do not have to print message here, not in gui and batchmode.
		System.out.println("***********************************************************************");
		System.out.println(disclaimer);
		System.out.println("***********************************************************************");
		System.out.print("> ");
		readCommandLine();
		if ((new String(line, 0, ebxc.charArraySize(line))).equalsIgnoreCase("I AGREE"))
			return true;
		else
			return false;
	}

	public void doService() throws MissingOptionException {
		// Runs the event that processCommandLine stored with setCurToolEvent. A missing required
		// option is rethrown as the shared instance so the caller prints its missing-option text;
		// every other client failure is printed and logged here.
		try {
			ebxc.service();
		} catch (MissingOptionException e) {
			throw moe;
		} catch (eMBoxClientException e) {
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}
	}

	public void doLoad(String toolName) throws MissingOptionException {
		// toolName is null when no -t was given and is passed to the client that way. Login and
		// web-service failures are reported and end the call before the success text.
		try {
			ebxc.loadTool(toolName);
		} catch (NeedLoginException e) {
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		} catch (WSException e) {
			String failStr = getString("load.fail");
			printMsg(e.toString());
			printMsg(failStr);
			ebxc.logString(e.toString());
			ebxc.logString(failStr);
			return;
		}
		String stmp = getString("load.success");
		printMsg(stmp);
		ebxc.logString(stmp);
	}

	public void doUnload(String toolName) throws MissingOptionException {
		// Follows the same steps as doLoad, with the unload texts.
		try {
			ebxc.unloadTool(toolName);
		} catch (NeedLoginException e) {
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		} catch (WSException e) {
			String failStr = getString("unload.fail");
			printMsg(e.toString());
			printMsg(failStr);
			ebxc.logString(e.toString());
			ebxc.logString(failStr);
			return;
		}
		String stmp = getString("unload.success");
		printMsg(stmp);
		ebxc.logString(stmp);
	}

	public void doHelp() {
		printMsg(getString("ihelp1"));
		printMsg(getString("ihelp2"));
	}

	private boolean processPublishResponse(WSMessage msg,
										   String msgTag) throws UnknownCommandException {
		// Prints one reply message and tells the caller whether it was the last one, returning
		// true only when the params element carries EventEnd set to true. A null message, a
		// missing document or root element, or no params element is reported as an unknown
		// command.
		boolean endOfEvent = false;

		if (msg == null) throw uce;

		Document doc = msg.getSoapDocument();
		if (doc == null) {
			throw uce;
		}

		Element node = doc.getDocumentElement();
		if (node == null) {
			throw uce;
		}

		Element tagNode;
		// The params element is either the document root itself or the first params element found
		// beneath it.
		if (node.getTagName().equals("params")) {
			tagNode = node;
		} else {
			NodeList  n = node.getElementsByTagName("params");
			tagNode = (Element)n.item(0);
		}
		if (tagNode == null) {
			throw uce;
		}

		// Each element named by -m is printed as the text of its first child, and empty elements
		// are skipped. Elements with dt set to Binary hold base64, which is decoded before
		// printing.
		if (msgTag != null) {
			NodeList nList         = tagNode.getElementsByTagName(msgTag);
			for (int i = 0; i < nList.getLength(); i++) {
				Element node2 = (Element)nList.item(i);
				if (node2.getFirstChild() != null) {
					String value = node2.getFirstChild().getNodeValue();
					if (node2.getAttribute("dt") != null &&
						node2.getAttribute("dt").equals("Binary")) {
						// decode the base64
						value = ebxc.decodeBase64(value);
					}
					printMsg(value);
				}
			}
		}
		// A nonzero result code is printed in hex when its hex form starts with the five
		// characters eb4ed, ignoring case, and in decimal otherwise, followed by the message's
		// error text.
		int resultCode = msg.getResultCode();
		if (resultCode != 0) {
			String prefix = "";

			String hexString = Integer.toHexString(resultCode);
			if (hexString.regionMatches(true, 0, "eb4ed", 0, 5)) {
				prefix = hexString;
			} else {
				prefix = Integer.toString(resultCode);
			}
			printMsg(prefix + ": " + msg.getErrorMessage());
		}

		// Under DOM, getAttribute gives an empty string for an absent attribute, so only an
		// explicit true ends the exchange.
		String attr = tagNode.getAttribute("EventEnd");
		if (attr != null && attr.equals("true")) {
			endOfEvent = true;
		}

		return endOfEvent;
	}

	public void doPublish(String eventName,
						  String parameters,
						  String msgTag,
						  String responseEvent) throws UnknownCommandException {
		// Publishes an arbitrary event. It needs a session and a -n event name, builds a params
		// document from -p, optionally subscribes to the -r response event, publishes, prints the
		// reply, and then keeps printing subscribed messages until one is marked as the end. Every
		// failure surfaces as the shared UnknownCommandException.
		WSSubscriber subscriber = null;
		String params = "<params>";
		int start = 0;
		int end = 0;

		if (!ebxc.isLoggedIn())
		{
			String stmp = getString("login.needlogin");
			printMsg(stmp);
			ebxc.logString(stmp);

			return;
		}

		if (eventName == null) {
			// print out the invalid command msg
			throw uce;
		}

		// -p takes name:value pairs separated by semicolons, and each pair becomes a name element
		// holding the value, copied as given. Example: for a:1;b:2, end=3 and the colon is at 1,
		// giving <a>1</a> and start=4; then end=-1 with start 4 < 7 and the colon at 5, giving
		// <b>2</b>. Empty segments such as ;; add nothing, and a segment without a colon throws.
		if (parameters != null) {
			while(end != -1) {
				end = parameters.indexOf(';', start);

				if (end > start) {
					int begin_param = parameters.indexOf(':', start);
					// A colon beyond the semicolon means this segment has no colon of its own.
					if (begin_param == -1 ||
						begin_param > end) {  // error
						throw uce;
					}

					params = params +
						        "<"+parameters.substring(start, begin_param)+">" +
								parameters.substring(begin_param+1, end) +
								"</"+parameters.substring(start, begin_param)+">";
				} else if (end == -1 && start < parameters.length()) {
					int begin_param = parameters.indexOf(':', start);
					if (begin_param == -1) {
						throw uce;
					}

					params = params +
								"<"+parameters.substring(start, begin_param)+">" +
								parameters.substring(begin_param+1) +
								"</"+parameters.substring(start, begin_param)+">";
				}
				// After the last segment end is -1, so start becomes 0, but the loop condition
				// then stops.
				start = end+1;
			}
		}
		params = params+"</params>";

		// register the subscriber
		if (responseEvent != null) {
			// The subscription is made before the publish call, so it is already active when the
			// event goes out.
			try {
				subscriber = ws.createSubscriber();
				subscriber.addSubscription(responseEvent);
			} catch (WSException e) {
				throw uce;
			}
		}

		// create a publisher
		WSMessage msg;
		try {
			WSPublisher publisher = ws.createPublisher();
			publisher.setEvent(eventName);
			publisher.setParams(params);

			// publish the event and get the message back
			msg = publisher.publish();
		} catch (WSException e) {
			throw uce;
		}

		// The direct reply can already end the exchange; otherwise, when a response event was
		// given, the loop below waits for more messages.
		boolean endOfEvent = processPublishResponse(msg, msgTag);

		// while waiting for service response, check for subscription messages
		try {
		   if (responseEvent != null) {
				while (!endOfEvent) {
					// A non-negative time-out in seconds is turned into milliseconds for each
					// wait, and a wait that returns nothing ends with an unknown-command error. A
					// negative time-out waits with no limit. Example: a time-out of 30 waits up to
					// 30000 ms per message.
					if (ebxc.getTimeout() >= 0) {
						msg = subscriber.getMessage(true, ebxc.getTimeout() * 1000);
					} else {
						msg = subscriber.getMessage(true);
					}
					if (msg != null) {
						endOfEvent = processPublishResponse(msg, msgTag);
					} else if (ebxc.getTimeout() >= 0) {
						throw uce;
					}
				}
			}
		} catch (WSException e) {
			throw uce;
		} finally {
			// Once publishing has started, the subscription is removed on every exit, including
			// errors. An unsubscribe failure is ignored so it does not replace the exception
			// already being thrown.
			if (responseEvent != null) {
				try {
					subscriber.unsubscribe(responseEvent);
				} catch (WSException e) {}
			}
		}
	}

	public void doVersion() {
		printMsg(getString("version") + " " + CURRENT_VERSION);
	}

	/****************************************************************************/
	// Function: unescape - unescape special HTML character to string.          //
	//                                                                          //
	// Input:                                                                   //
	//                                                                          //
	//         %intputString: input string to convert.                          //
	//                                                                          //
	/****************************************************************************/

	private String unescape(String inputString){
		// Turns only &lt;, &gt; and &amp; back into characters; any other ampersand is copied
		// unchanged. Example: a&lt;b&amp;c becomes a<b&c. The window of up to five characters, cut
		// at the string end, lets &amp; be recognized without reading past the string.
		int len = inputString.length();
		char c;
		StringBuffer sb = new StringBuffer(len);

		int i = 0;

		while(i < len){
			c = inputString.charAt(i);

			if (c == '&'){
				String entity = inputString.substring(i, Math.min(i+5, len));

				if (entity.startsWith("&lt;")){
					sb.append('<');
					i = i+4;
				}else if (entity.startsWith("&gt;")){
					sb.append('>');
					i = i+4;
				}else if (entity.startsWith("&amp;")){
					sb.append('&');
					i = i+5;
				}else{
					sb.append(c);
					i++;
				}
			}else{
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	// hide the value of a "-w" (password) option before a command line is logged
	private static String hidePassword(String cmdLine) {
		// Replaces the value after a -w that starts the line or follows whitespace with ****,
		// whether the value is attached, separated by spaces or quoted; the preceding whitespace
		// is kept through $1. Example: login -s host -w "my pw" becomes login -s host -w ****, and
		// -wabc becomes -w ****.
		return cmdLine.replaceAll("(^|\\s)-w\\s*(\"[^\"]*\"|\\S+)", "$1-w ****");
	}

	// readCommandLine()
	//   read in the command and store it in line
	private void readCommandLine() {
		InputStreamReader inStream;
		char              curChar;
		String            encoding = "UTF-8";
		// Reads one line of console input into line with a zero terminator and leaves ix at 0 for
		// nextToken. The Cp437 charset is used when os.name starts with either prefix checked, and
		// UTF-8 otherwise.
		String            osName = (System.getProperty("os.name")).trim().toLowerCase();

		if (osName.startsWith("win") || osName.startsWith("netware")) {
			encoding = "Cp437";
		}

		try {
			if (stdin == null)
				stdin = new InputStreamReader(System.in, encoding);
			inStream = stdin;

			ix = 0;
			// read() returns -1 at end of stream, and the cast turns that into the char 0xFFFF,
			// which is the value compared here. Characters past MAX_COMMAND_SIZE are counted but
			// not stored.
			while ((curChar = (char)inStream.read()) != '\r' && curChar != '\n' && curChar != (char)-1) {
				if (ix < MAX_COMMAND_SIZE)  // ignore the excessive input
					line[ix] = curChar;
				ix++;
			}
			endOfInput = (curChar == (char)-1);
			// ignore \r\n
			if (curChar == '\r') {
				// After a carriage return one more character is read, so a CR LF pair ends a
				// single line instead of leaving an empty line for the next call.
				curChar = (char)inStream.read();
			}

			// A line of MAX_COMMAND_SIZE characters or more is reported and becomes an empty line,
			// because ix returns to 0 before the terminator is written. Example: 600 typed
			// characters store 500, count to 600, and end up as an empty command.
			if (ix >= MAX_COMMAND_SIZE) {
				printMsg(getString("command.toolong"));
				ix = 0;
			}

			line[ix] = 0;
			ix = 0;
		} catch (UnsupportedEncodingException e) {
			// If the chosen charset is not supported, the line is read with the file.encoding
			// charset by the same steps. This reader is not kept in stdin, so a new one is created
			// for each such line.
			try {
				inStream = new InputStreamReader(System.in, System.getProperty("file.encoding"));

				ix = 0;
				while ((curChar = (char)inStream.read()) != '\r' && curChar != '\n' && curChar != (char)-1) {
					if (ix < MAX_COMMAND_SIZE)  // ignore the excessive input
						line[ix] = curChar;
					ix++;
				}
				endOfInput = (curChar == (char)-1);
				// ignore \r\n
				if (curChar == '\r') {
					curChar = (char)inStream.read();
				}

				if (ix >= MAX_COMMAND_SIZE) {
					printMsg(getString("command.toolong"));
					ix = 0;
				}

				line[ix] = 0;
				ix = 0;
			} catch (IOException ie) {
				printMsg(ie.toString());
				// A console read error ends the program with status -1.
				System.exit(-1);
			}
		} catch (IOException e) {
			printMsg(e.toString());
			System.exit(-1);
		}
	}


	// nextToken()
	//    Extract the next token from line, starting at ix, and put it in token
	private void nextToken() {
		// Skips spaces and tabs, then reads either a quoted token up to the closing quote,
		// dropping the quotes and keeping inner spaces, or a bare token up to whitespace, a quote
		// or the terminator. A token longer than MAX_TOKEN_SIZE is reported and comes back empty,
		// which callers take as the end of the line. Example: in login -s "my host", the calls
		// give login, -s, then my host.
		int iWrite = 0;     // token position write index

		// skip white spaces
		while (line[ix] == ' ' || line[ix] == '\t')
			ix++;

		if (line[ix] == '"') {
			// advance past '"'
			ix++;

			while (line[ix] != 0 && line[ix] != '"') {
				if (iWrite != MAX_TOKEN_SIZE)  // ignore the excessive input
					token[iWrite++] = line[ix++];
				else {
					iWrite = 0;
					String msg = getString("command.toolong");
					printMsg(msg);
					ebxc.logString(msg);
					break;
				}
			}

			// The closing quote is consumed only if present; an unclosed quote runs to the end of
			// the line.
			if (line[ix] == '"')
				ix++;                  // advance past '"'
		} else {
			while (line[ix] != 0     && line[ix] != ' ' &&
			                                            line[ix] != '\t' &&
			                                            line[ix] != '\"') {
				if (iWrite == MAX_TOKEN_SIZE) {
					iWrite = 0;
					String msg = getString("command.toolong");
					printMsg(msg);
					ebxc.logString(msg);
					break;
				}
				token[iWrite++] = line[ix++];
			}
		}

		// zero-terminate the token string
		token[iWrite] = 0;
	}

	/**
	 * Parses one command into the option fields and returns its ICMD code, or ICMD_INVALID after
	 * printing why. A non-null command is copied into line; null means line already holds what
	 * readCommandLine read. Unknown and ambiguous commands are reported here, while a bad option
	 * propagates as InvalidOptionException for the caller to catch. Callers reset the fields with
	 * initCommandOptionValues first, because each option overwrites only its own field.
	 */
	public int processCommandLine(String command) throws InvalidOptionException {
		String stmp;
		int result = ICMD_INVALID, i;
		Tool   tool;
		ToolEvent event = null;
		EventOption option;

		stmp = getString("toollist.general");
		try {
			// When logged in, the tool list is loaded first so tool event names can be resolved
			// below; any load failure ends the parse as invalid.
			if (ebxc.isLoggedIn()) {
				if (ebxc.getToolList() == null) {
					ebxc.refreshToolList();
				}
			}
		} catch(InvalidToolListException itle) {
			printMsg(stmp);
			ebxc.logString(stmp);
			return result;
		} catch(InvalidDTDException idte) {
			stmp = getString("toollist.dtd");
			printMsg(stmp);
			ebxc.logString(stmp);
			return result;
		} catch(InvalidOptionTypeException iote) {
			stmp = getString("toollist.optype");
			printMsg(stmp);
			ebxc.logString(stmp);
			return result;
		} catch(WSException e) {
			stmp = getString("refresh");
			printMsg(e.toString());
			printMsg(stmp);
			ebxc.logString(e.toString());
			ebxc.logString(stmp);
			return result;
		}

		if (command != null) {
			// A command longer than line can hold is refused, and the client's current tool event
			// is cleared.
			if (command.length() > MAX_COMMAND_SIZE){
				stmp = getString("command.toolong");
				printMsg(stmp);
				ebxc.logString(stmp);
				ebxc.setCurToolEvent(null);
				return result;
			}
			command.getChars(0, command.length(), line, 0);
			line[command.length()] = 0;
			ix = 0;
		}

		try {
			// get command name
			nextToken();

			if (token[0] == 0) {
				// print out the invalid command msg
				throw uce;
			} else {
				// A name without a dot, or one starting with a dot, is matched against the
				// keywords. An exact match wins at once, a prefix of exactly one keyword selects
				// it, and a prefix of a second keyword throws ambiguous. Example: se prefixes set
				// at 2 and setmode at 12, so it is ambiguous, while set equals commands[2] and
				// stops before setmode is checked.
				String commandName = new String(token, 0, ebxc.charArraySize(token));
				int dotPos = commandName.indexOf('.');
				if (dotPos <= 0) {
					for (i = 1; i <= ICMD_COUNT; i++) {
						if (commands[i].equals(commandName)) {
							result = i;
							break;
						}
						if (commands[i].startsWith(commandName)) {
							if (result > 0)
								throw ace;  // print out the ambiguous message
							else
								result = i;
						}
					}
					if (result == 0) {
						// A name that is not a keyword is looked up as an event command name
						// across the client's tools and, if found, runs as a service.
						event = ebxc.searchEventByCommandName(commandName);
						if (event != null)
							result = ICMD_SERVICE;
					}
					if (result == 0)
						throw uce;
				} else {
					// In the tool.command form, the part before the first dot names the tool and
					// the rest names the event's command; if either is not found the command is
					// unknown.
					tool = ebxc.searchToolByName(commandName.substring(0, dotPos));
					if (tool == null)
						throw uce;
					event = tool.searchEventByCommandName(commandName.substring(dotPos+1));
					if (event == null)
						throw uce;
					result = ICMD_SERVICE;
				}

				switch (result) {
				case ICMD_LOGIN:
					boolean portFlag = false;

					// Each option is a dash and a letter with its value attached (-shost) or in
					// the next token (-s host). A next token that is empty or starts with '-' is
					// rejected, and a token that does not start with '-' is an invalid option.
					nextToken();
					while (token[0] != 0) {
						if (token[0] != '-')
							throw ioe;
						switch (token[1]) {
						case 'p':
							if (token[2] != 0) {
								port = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								port = new String(token, 0, ebxc.charArraySize(token));
							}
							// Recorded so a later -n keeps this explicit port.
							portFlag = true;
							break;
						case 's':
							if (token[2] != 0) {
								server = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								server = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						case 'u':
							if (token[2] != 0) {
								user = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								user = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						case 'w':
							if (token[2] != 0) {
								password = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								password = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						case 'c':
							if (token[2] != 0) {
								certificate = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								certificate = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						case 'm':
							if (token[2] != 0) {
								mode = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								mode = new String(token, 0, ebxc.charArraySize(token));
							}
							// Only the default login mode is accepted, compared without regard to
							// case.
							if (mode != null &&
								!mode.equalsIgnoreCase(DEFAULT_LOGIN_MODE)) {
								throw ioe;
							}
							break;
						// -n turns off SSL and switches to the plain default port unless -p came
						// before it. A -p that comes after simply overwrites the port, so an
						// explicit port wins in either order.
						case 'n':
							if (token[2] != 0) {
								throw ioe;
							}
							setUseSSLFlag(false);

							if (!portFlag) {
								port = DEFAULT_PORT;
							}

							break;
						default:
							throw ioe;
						}
						nextToken();
					}
					break;
				case ICMD_SET:
					nextToken();
					while (token[0] != 0) {
						if (token[0] != '-')
							throw ioe;
						switch (token[1]) {
						case 'o':
							if (token[2] != 0) {
								throw ioe;
							}
							// -o takes no value and clears logAppend.
							logAppend = false;
							break;
						case 'T':
							if (token[2] != 0) {
								timeoutString = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								timeoutString = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						case 'L':
							if (token[2] != 0) {
								languages = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								languages = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						case 'l':
							if (token[2] != 0) {
								logFile = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								logFile = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						default:
							throw ioe;
						}
						nextToken();
					}
					break;
				case ICMD_LIST:
					// -f and -r take no value; -t gives the comma-separated tool selection that
					// doList matches by prefix.
					nextToken();
					while (token[0] != 0) {
						if (token[0] != '-')
							throw ioe;
						switch (token[1]) {
						case 'f':
							if (token[2] != 0) {
								throw ioe;
							}
							formatOnly = true;
							break;
						case 'r':
							if (token[2] != 0) {
								throw ioe;
							}
							refresh = true;
							break;
						case 't':
							if (token[2] != 0) {
								tools = new String(token, 2, ebxc.charArraySize(token)-2);
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;

								tools = new String(token, 0, ebxc.charArraySize(token));
							}
							break;
						default:
							throw ioe;
						}
						nextToken();
					}
					break;
				case ICMD_SERVICE:
					// All of the event's option values are cleared first, because the option
					// objects belong to the cached tool list and still hold values from the
					// event's previous run.
					for (option = event.getOptionList(); option != null; option = option.getNextOption()) {
						option.setValue(null);
					}

					nextToken();
					while (token[0] != 0) {
						if (token[0] != '-')
							throw ioe;
						// The flag letter picks the event's option. Type 2 options are switches,
						// stored as the value present; every other option needs a value in one of
						// the two forms.
						option = event.searchOptionByFlag(token[1]);
						if (option == null)
							throw ioe;
						if (option.getType() == 2) {   // option takes no value
							if (token[2] != 0)
								throw ioe;

							option.setValue("present");
						} else {
							if (token[2] != 0) {
								option.setValue(new String(token, 2, ebxc.charArraySize(token)-2));
							} else {
								nextToken();
								if (token[0] == 0 || token[0] == '-')
									throw ioe;
								option.setValue(new String(token, 0, ebxc.charArraySize(token)));
							}
						}
						nextToken();
					}
					// The parsed event is handed to the client, where doService picks it up.
					ebxc.setCurToolEvent(event);
					break;
				case ICMD_LOGOUT:
					// logout takes either nothing or a single -m with the default mode; any
					// further token is invalid.
					nextToken();
					if (token[0] != 0) {
						if (token[0] != '-')
							throw ioe;
						else
							if (token[1] == 'm')  {
								if (token[2] != 0) {
									mode = new String(token, 2, ebxc.charArraySize(token)-2);
								} else {
									nextToken();

									if (token[0] == 0 || token[0] == '-')
										throw ioe;

									mode = new String(token, 0, ebxc.charArraySize(token));
								}
								if (mode != null &&
									!mode.equalsIgnoreCase(DEFAULT_LOGIN_MODE)) {
									throw ioe;
								}

								nextToken();
								if (token[0] != 0)
									throw ioe;
							}
							else
								throw ioe;
					}
					break;
				case ICMD_LOAD:
				case ICMD_UNLOAD:
					// load and unload accept only -t; if it is repeated, the last tool name is
					// kept.
					nextToken();
					while (token[0] != 0) {
						if (token[0] != '-')
							throw ioe;
						else
							if (token[1] == 't')  {
								if (token[2] != 0) {
									toolName = new String(token, 2, ebxc.charArraySize(token)-2);
								} else {
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;

									toolName = new String(token, 0, ebxc.charArraySize(token));
								}
							}
							else
								throw ioe;
						nextToken();
					}
					break;
				case ICMD_SETMODE:
					// No argument means advanced mode off and -a means on; the caller decides
					// whether the disclaimer is needed. Only the first token is read.
					nextToken();
						if (token[0] == 0) {
							setAdvancedMode = false;
						} else if (token[0] == '-') {
							if (token[1] == 'a') {
								setAdvancedMode = true;
							} else {
								throw ioe;
							}
						} else {
							throw ioe;
						}
					break;
				case ICMD_PUBLISH:
					// The publish options -n, -p, -m and -r fill the fields doPublish reads.
					// Errors here are thrown as an unknown command, which the catch below reports
					// before returning ICMD_INVALID.
					nextToken();
					while (token[0] != 0) {
						if (token[0] != '-'){
							throw uce;
						}
						else {
							switch (token[1]) {
							case 'n':
								if (token[2] != 0) {
									eventName = new String(token, 2, ebxc.charArraySize(token)-2);
								} else {
									nextToken();

									if (token[0] == 0 || token[0] == '-') {
										throw uce;
									}
									else {
										eventName = new String(token, 0, ebxc.charArraySize(token));
									}
								}
								break;
							case 'p':
								if (token[2] != 0) {
									parameters = new String(token, 2, ebxc.charArraySize(token)-2);
								} else {
									nextToken();

									if (token[0] == 0 || token[0] == '-') {
										throw uce;
									}
									else {
										parameters = new String(token, 0, ebxc.charArraySize(token));
									}
								}
								break;
							case 'm':
								if (token[2] != 0) {
									msgTag = new String(token, 2, ebxc.charArraySize(token)-2);
								} else {
									nextToken();

									if (token[0] == 0 || token[0] == '-') {
										throw uce;
									}
									else {
										msgTag = new String(token, 0, ebxc.charArraySize(token));
									}
								}
								break;
							case 'r':
								if (token[2] != 0) {
									responseEvent = new String(token, 2, ebxc.charArraySize(token)-2);
								} else {
									nextToken();

									if (token[0] == 0 || token[0] == '-') {
										throw uce;
									}
									else {
										responseEvent = new String(token, 0, ebxc.charArraySize(token));
									}
								}
								break;
							default:
								throw uce;
							}
						}

						nextToken();
					}
					break;
				default:
					// Commands without options (help, ?, exit, quit and version) must have nothing
					// after the name.
					nextToken();
					if (token[0] != 0)
						throw ioe;
					break;
				}
			}
		} catch (UnknownCommandException uce) {
			// Both catches return ICMD_INVALID after the message, so callers fall through to their
			// default branch.
			stmp = getString("command.unknown");
			printMsg(stmp);
			ebxc.logString(stmp);
			result = ICMD_INVALID;
		} catch (AmbiguousCommandException ace) {
			stmp = getString("command.ambiguous");
			printMsg(stmp);
			ebxc.logString(stmp);
			result = ICMD_INVALID;
		}
		return result;
	}


	// setInteractiveMode
	//   turn on the interactive flag
	public void setInteractiveMode() {
		// Must be set before interactiveMode so that paging and the ask methods use the console.
		interactiveModeFlag = true;
	}

	// interactiveMode
	//   in interactive mode,
	//     read command from terminal, process and execute it
	public void interactiveMode() {
		// predefined messages
		int    result = 0;
		String unknownCommandStr   = getString("command.unknown");
		String invalidOptionStr    = getString("command.invalidop");
		String missingOptionStr    = getString("command.missingop");
		String invalidCommandStr   = getString("command.interactive");

		// We are going into an interactive console mode.
		while (true) {
			// The prompt shows # while advanced mode is on.
			if (ebxc.getAdvancedMode())
				System.out.print("\neMBox Client #> ");
			else
				System.out.print("\neMBox Client> ");

			// read command line
			readCommandLine();
			// ignore empty command line; stop at the end of the input
			if (line[0] == 0) {
				// An empty line is skipped. An empty line at end of input means the console is
				// gone, so the loop ends; a last line without a newline is still processed first.
				if (endOfInput)
					return;
				continue;
			}

			// The logged copy masks any -w value.
			ebxc.logString("\neMBox Client> " + hidePassword(new String(line, 0, ebxc.charArraySize(line))));

			// process command line
			initCommandOptionValues();
			try  {
				result = processCommandLine(null);
				switch(result) {
				case ICMD_LOGIN:
					// login without -s is reported as a missing option and not attempted.
					if (server == null)
						throw moe;
					doLogin(server, port, user, password, certificate, mode);
					break;

				case ICMD_SET:
					doSet(timeoutString, languages, logFile, logAppend);
					break;

				case ICMD_LIST:
					doList();
					break;

				case ICMD_LOGOUT:
					doLogout(mode);
					break;

				case ICMD_EXIT1:
				case ICMD_EXIT2:
					break;

				case ICMD_SERVICE:
					doService();
					break;

				case ICMD_LOAD:
					doLoad(toolName);
					break;

				case ICMD_UNLOAD:
					doUnload(toolName);
					break;

				case ICMD_HELP1:
				case ICMD_HELP2:
					doHelp();
					break;

				case ICMD_SETMODE:
					// Turning advanced mode on from off goes through the disclaimer and uses its
					// answer. Switching it off, or asking for on while it is already on, is
					// applied directly.
					if (!ebxc.getAdvancedMode() && setAdvancedMode) {
						ebxc.setAdvancedMode(doDisclaimer());
					}
					else {
						ebxc.setAdvancedMode(setAdvancedMode);
					}
					break;

				case ICMD_PUBLISH:
					doPublish(eventName, parameters, msgTag, responseEvent);
					break;

				case ICMD_VERSION:
					doVersion();
					break;
				default:
					printMsg(invalidCommandStr);
					ebxc.logString(invalidCommandStr);
					break;
				}
			} catch(UnknownCommandException e) {
				printMsg(unknownCommandStr + "\n" + invalidCommandStr);
				ebxc.logString(unknownCommandStr + "\n" + invalidCommandStr);
			} catch(MissingOptionException e) {
				printMsg(missingOptionStr + "\n" + invalidCommandStr);
				ebxc.logString(missingOptionStr + "\n" + invalidCommandStr);
			} catch(InvalidOptionException e) {
				printMsg(invalidOptionStr + "\n" + invalidCommandStr);
				ebxc.logString(invalidOptionStr + "\n" + invalidCommandStr);
			}
			// finish
			if (result == ICMD_EXIT1 || result == ICMD_EXIT2) {
				// Only exit and quit reach this return; every other result goes back to the
				// prompt.
				return;
			}
		}
	}


	/****************************************************************************/
	// function: batchMode                                                      //
	//                                                                          //
	//   Reads commands from the batch file and executes them                   //
	//                                                                          //
	/****************************************************************************/

	public void batchMode(String batchFileName) {
		// predefined messages
		int    result = 0;
		// Runs each line of the file through processCommandLine and the same dispatch as the
		// prompt loop, echoing the line first. It returns at end of file, on a read error, or on
		// exit or quit. setmode, publish and version have no case here, so they print the
		// invalid-command text.
		String invalidOptionStr    = getString("command.invalidop");
		String missingOptionStr    = getString("command.missingop");
		String invalidCommandStr   = getString("command.interactive");

		String strLine;
		BufferedReader inStream = null;

		try  {
			// A missing file is reported and no commands run.
			inStream = new BufferedReader(new FileReader(batchFileName));
		} catch(FileNotFoundException e) {
			strLine = getString("batch.notfound");
			printMsg(strLine);
			ebxc.logString(strLine);
			return;
		}

		// read command from batchfile, process and execute it
		while (true) {
			try  {
				// read command line
				strLine = inStream.readLine();
			} catch (IOException e) {
				strLine = getString("batch.readerror");
				printMsg(strLine);
				ebxc.logString(strLine);
				return;
			}

			if (strLine == null) {
				return;
			}

			int i;
			// skip leading white space
			for (i = 0; i < strLine.length(); i++) {
				// Leading spaces, tabs and carriage returns are skipped only to detect blank and #
				// comment lines; the full line, indentation included, is what gets parsed.
				if (strLine.charAt(i) == ' ' || strLine.charAt(i) == '\t' || strLine.charAt(i) == '\r')
					continue;
				else
					break;
			}

			// ignore empty command and comment line
			if (i == strLine.length() || strLine.charAt(i) == '#') {
				continue;
			}

			// Printed directly, without paging, while the log gets the masked form.
			System.out.println("\neMBox Client> " + strLine);
			ebxc.logString("\neMBox Client> " + hidePassword(strLine));
			// process command line
			initCommandOptionValues();
			try  {
				// Passing the line as a string makes processCommandLine copy it into line.
				result = processCommandLine(strLine);
				switch(result) {
				case ICMD_LOGIN:
					if (server == null)
						throw moe;
					doLogin(server, port, user, password, certificate, mode);
					break;

				case ICMD_SET:
					doSet(timeoutString, languages, logFile, logAppend);
					break;

				case ICMD_LIST:
					doList();
					break;

				case ICMD_LOGOUT:
					doLogout(mode);
					break;

				case ICMD_EXIT1:
				case ICMD_EXIT2:
					break;

				case ICMD_SERVICE:
					doService();
					break;

				case ICMD_LOAD:
					doLoad(toolName);
					break;

				case ICMD_UNLOAD:
					doUnload(toolName);
					break;

				case ICMD_HELP1:
				case ICMD_HELP2:
					doHelp();
					break;

				default:
					printMsg(invalidCommandStr);
					ebxc.logString(invalidCommandStr);
					break;
				}
			} catch(MissingOptionException e) {
				printMsg(missingOptionStr + "\n" + invalidCommandStr);
				ebxc.logString(missingOptionStr + "\n" + invalidCommandStr);
			} catch(InvalidOptionException e) {
				printMsg(invalidOptionStr + "\n" + invalidCommandStr);
				ebxc.logString(invalidOptionStr + "\n" + invalidCommandStr);
			}

			// finish
			if (result == ICMD_EXIT1 || result == ICMD_EXIT2) {
				return;
			}
		}
	}

	/**
	 * Parses the program arguments in order into local settings. The first of -v, -h, -?, -i, -g,
	 * -b or -t does its work and stops the scan, so options meant for it must come before it.
	 * Without one of these the arguments are rejected as an invalid batch command. On exit the log
	 * is closed and any open session is logged out.
	 */
	public static void main(String args[]) {
		embox lembox = new embox();
		String stmp1, stmp2;
		// Registering the instance as listener routes the client's questions and messages to its
		// console methods.
		lembox.geteMBoxClient().setClientListener(lembox);

		// exception handlers
		InvalidOptionException     lioe = new InvalidOptionException();
		InvalidBatchCommandException libce = new InvalidBatchCommandException();

		// working variables
		int       ix = 0;   // The index for looping through the args.
		boolean   fStop = false;
		int       valueLen;

		// option variables
		String  server           = null;
		String  port             = DEFAULT_SECURE_PORT;
		String  user           = null;
		String  password           = null;
		String  certificate            = null;
		String  mode             = DEFAULT_LOGIN_MODE;
		lembox.setUseSSLFlag(true);
		boolean portGiven        = false;
		String  logFile          = null;
		boolean logAppend        = true;
		String  timeout          = null;
		String  languages        = null;
		String  commandLine      = null;
		String  batchFileName    = null;
		String  space            = " ";
		String  helpOption       = "--help";

		// No arguments, or --help first, shows the help text with the pause forced even though
		// interactive mode is off.
		if (args.length == 0 || helpOption.equals(args[0])) {
			lembox.printMsg(lembox.getString("help1"), true);
			lembox.printMsg(lembox.getString("help2"), true);
			return;
		}

		try {
			while ((ix < args.length) && !fStop) {
				// Every argument must start with '-' and have a letter after it. A value taken
				// from the following argument is consumed through ++ix, so the scan skips it.
				if (( args[ix].charAt(0) != '-' ) ||
				    ( args[ix].length() == 1 ) )
					throw lioe;

				switch( args[ix].charAt(1) ) {
				case 'l':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						logFile = args[ix].substring(2);
					} else {
						// The value is the rest of the argument (-lfile) or the next argument,
						// which must exist and must not start with '-'.
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							logFile = args[++ix];
						}
					}
					break;

				case 'o':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						throw lioe;
					} else {
						logAppend = false;
					}
					break;

				case 's':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						server = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							server = args[++ix];
						}
					}
					break;

				case 'u':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						user = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							user = args[++ix];
						}
					}
					break;
				case 'w':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						password = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							password = args[++ix];
						}
					}
					break;
				case 'c':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						certificate = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							certificate = args[++ix];
						}
					}
					break;
				case 'm':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						mode = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							mode = args[++ix];
						}
					}
					break;

				case 'n':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						throw lioe;
					} else {
						lembox.setUseSSLFlag(false);

						// -n with no earlier -p selects the plain port; a later -p overrides it
						// either way.
						if (!portGiven) {
							port = DEFAULT_PORT;
						}
					}
					break;

				case 'p':
					// portGiven stops a later -n from resetting the port.
					portGiven = true;
					valueLen = args[ix].length();
					if (valueLen > 2) {
						port = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							port = args[++ix];
						}
					}
					break;

				case 'L':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						languages = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							languages = args[++ix];
						}
					}
					break;

				case 'T':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						timeout = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							timeout = args[++ix];
						}
					}
					break;

				// -v must be the only argument.
				case 'v':
					if (args.length > 1 || args[ix].length() > 2)
						throw lioe;
					else {
						lembox.printMsg(lembox.getString("version") + " " +
						CURRENT_VERSION);
						fStop = true;
					}
					break;

				case '?':
				case 'h':
					if (args.length > 1 || args[ix].length() > 2) {
						throw lioe;
					} else {
						lembox.printMsg(lembox.getString("help1"), true);
						lembox.printMsg(lembox.getString("help2"), true);
						fStop = true;
					}
					break;

				// Turns on the listed debug categories and applies setDebug's time-outs. -D does
				// not stop the scan, so it is given together with another option.
				case 'D':
					WSDebug.setDebug(0, true);
					WSDebug.setDebug(1, true);
					WSDebug.setDebug(7, true);
					WSDebug.setDebug(5, true);
					WSDebug.setDebug(4, true);
					WSDebug.setDebug(2, true);
					WSDebug.setDebug(3, true);

					lembox.setDebug();
					break;

				case 'i':
					// -i allows one other argument, as in -D -i or -lfile -i; three or more
					// arguments are rejected.
					if (args.length > 2 || args[ix].length() > 2)
						throw lioe;
					else {
						lembox.setInteractiveMode();
						lembox.interactiveMode();
						fStop = true;
					}
					break;

				case 'g':
					if (args.length > 2 || args[ix].length() > 2)
						throw lioe;
					else {
						// The GUI is given the same client object that main already configured.
						eMBoxGui g = new eMBoxGui(lembox.geteMBoxClient());
						g.show();
						fStop = true;
					}
					break;

				case 'b':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						batchFileName = args[ix].substring(2);
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw lioe;
						} else {
							batchFileName = args[++ix];
						}
					}

					// Settings from earlier arguments are applied before login, so a log file
					// given with -l is open while the login runs. A missing -s stops with the
					// missing-option message.
					if (logFile != null ||
					    timeout != null ||
					    languages != null) {
						// process the settings
						lembox.doSet(timeout, languages, logFile, logAppend);
					}

					// a server is required to login
					if (server == null) {
						throw new MissingOptionException();
					}

					// login
					lembox.doLogin(server, port, user, password, certificate, mode);

					// now do command in batchmode
					lembox.batchMode(batchFileName);
					fStop = true;
					break;

				case 't':
					valueLen = args[ix].length();
					if (valueLen > 2) {
						// Every remaining argument joins the command line, each wrapped in quotes
						// so nextToken keeps its inner spaces. Example: -t list -t abc gives
						// "list" "-t" "abc", which parses as list with the tool selection abc.
						commandLine = "\"" + args[ix].substring(2) + "\"";
					} else {
						if ((ix+1 >= args.length) || (args[ix+1].charAt(0) == '-')) {
							throw libce;
						} else {
							commandLine = "\"" + args[++ix] + "\"";
						}
					}

					for (ix++; ix < args.length; ) {
						commandLine = commandLine + space + "\"" + args[ix++] + "\"";
					}

					if (logFile != null ||
					    timeout != null ||
					    languages != null) {
						// process the settings
						lembox.doSet(timeout, languages, logFile, logAppend);
					}

					// a server is required to login
					if (server == null) {
						throw new MissingOptionException();
					}
					// login
					lembox.doLogin(server, port, user, password, certificate, mode);

					// A list command prints the listing; any other result is run as the current
					// tool event through doService.
					if (lembox.processCommandLine(commandLine) == ICMD_LIST)
						lembox.doList();
					else
						lembox.doService();
					fStop = true;
					break;

				default:
					throw lioe;
				}

				ix++;
			}
			// If nothing earlier opened the log writer for -l, it is opened here with the chosen
			// append mode.
			if (logFile != null && lembox.geteMBoxClient().getLogWriter() == null) {
				// if only -l option (log file name) is given, set it to log file w/o change login info
				lembox.geteMBoxClient().setLogFile(logFile, logAppend);
			}

			// Reaching the end of the arguments without a stopping option is an invalid batch
			// command.
			if (!fStop) {
				throw libce;
			} else {
				lembox.geteMBoxClient().logString("\n----------\n");
				lembox.geteMBoxClient().closeLogWriter();
			}
		} catch (IOException e) {
			stmp1 = lembox.getString("log");
			System.out.println(e.toString());
			System.out.println(stmp1);
		} catch (InvalidBatchCommandException e) {
			stmp1 = lembox.getString("command.invalid");
			System.out.println(stmp1);
 			stmp2 = lembox.getString("command.batch") ;
			System.out.println(stmp2);
			lembox.geteMBoxClient().logString(stmp2);
		} catch (InvalidOptionException e) {
			stmp1 = lembox.getString("command.invalidop");
			System.out.println(stmp1);
			stmp2 = lembox.getString("command.batch");
			System.out.println(stmp2);
			lembox.geteMBoxClient().logString(stmp1);
		} catch (MissingOptionException e) {
			stmp1 = lembox.getString("command.missingop");
			System.out.println(stmp1);
			stmp2 = lembox.getString("command.batch");
			System.out.println(stmp2);
			lembox.geteMBoxClient().logString(stmp1);
		} finally {
			// Runs on every path: it writes the separator, closes the log writer, and logs out any
			// remaining session with a null mode.
			lembox.geteMBoxClient().logString("\n----------\n");
			lembox.geteMBoxClient().closeLogWriter();

			if (lembox.geteMBoxClient().isLoggedIn())
				lembox.doLogout(null);
		}
	}

	/**
	 * This function is called by the client to notify the listener application of a yes/no question that
	 * it needs to answer.
	 *
	 * @param questionStr - the question to ask
	 * @return the user's selection (yes or no)
	 */
	public boolean askYesNoQuestion(String questionStr) {
		boolean completed = false;
		boolean result = false;

		// Outside interactive mode the answer is false without any prompt. The prompt repeats
		// until 1 or 2 is entered, and end of input counts as no, so a closed console ends the
		// loop.
		if (!interactiveModeFlag) {
			return(false);
		}
		System.out.println();
		System.out.println(questionStr);
		while (!completed)
		{
			System.out.println("1. " + getString("question.yes"));
			System.out.println("2. " + getString("question.no"));
			System.out.print("?> ");
			readCommandLine();

			String answer = new String(line, 0, ebxc.charArraySize(line));
			if (answer.equals("1")) {
				completed = true;
				result = true;
			}
			else if (answer.equals("2") || endOfInput) {
				completed = true;
				result = false;
			}
			else {
				System.out.println(getString("question.invalidResponse"));
			}
		}

		return(result);
	}

	/**
	 * This function is called by the client to notify the listener application of a text question that
	 * it needs to answer.
	 *
	 * @param questionStr - the question to ask
	 * @return the user's response
	 */
	public String askInputQuestion(String questionStr) {
		String input = null;

		// Outside interactive mode the answer is an empty string; otherwise the whole next console
		// line is returned, which may be empty.
		if (!interactiveModeFlag) {
			return("");
		}
		System.out.println();
		System.out.println(questionStr);
		System.out.print("?> ");
		readCommandLine();

		input  = new String(line, 0, ebxc.charArraySize(line));
		return(input);
	}

	/**
	 * This function is called by the client to notify the listener application of a list question
	 * that it needs to answer.
	 *
	 * @param questionStr - the question to ask
	 * @param choices - the list of answers to choose from
	 * @param defaultChoice - the default answer to choose from
	 * @return always null
	 */
	public Vector askListQuestion(String questionStr, Vector choices, int defaultChoice) {
		// not used by the command line client
		return(null);
	}


	/**
	 * This function is called by the client to notify the listener application of a general message.
	 *
	 * @param message - the message to display
	 */
	public void displayMessage(String message) {
		// Client messages are printed and paged but not logged, unlike progress.
		printMsg(message);
	}

	/**
	 * This function is called by the client to notify the listener application that a service is
	 * in progress, allowing the application to perform any processing unrelated to user interaction.
	 *
	 * @param message - the message to display
	 * @param start - the start value of the progress
	 * @param curr - the current value of the progress
	 * @param end - the end value of the progress
	 */
	public void displayProgress(String message, int start, int curr, int end) {
		printMsg(message);
		ebxc.logString(message);

		// Builds one line from the three localized labels, each followed by its number, such as
		// start 0, current 5, end 10.
		String tmp = getString("progress.start") + " " + start + " " +
					 getString("progress.current") +  " " + curr + " " +
					 getString("progress.end") + " " + end;
		printMsg(tmp);
		ebxc.logString(tmp);
	}

	/**
	 * This function is called by the client to notify the listener application of a major error,
	 * prompting it to display an error message.
	 *
	 * @param errorTitle - the text shown before the colon
	 * @param errorMessage - the text shown after the colon
	 */
	public void displayError(String errorTitle, String errorMessage) {
		printMsg(errorTitle + ": " + errorMessage);
	}

	/**
	 * display the log file data found in the response
	 */
	public void displayFile(WSMessage wsm) {
		// Takes the text between the first <LogFileData> and the first </LogFileData> in the
		// message's string form, skipping the 13 characters of the opening tag, and unescapes it
		// before parsing. Without both tags, the read-failure message is shown.
		String str = wsm.toString();

		int logfileStart = str.indexOf("<LogFileData>");
		int logfileEnd   = str.indexOf("</LogFileData>");

		if ((logfileStart != -1) && (logfileEnd != -1)) {
			displayLogger(unescape(str.substring(logfileStart+13, logfileEnd)));
		} else {
			String stmp = getString("log.readLogFail");
			printMsg(stmp);
			ebxc.logString(stmp);
		}
	}

	private void displayLogger(String loggerStr) {
		Parser parser;
		try {
			// instantiate a parser
			String parserclass = "com.jclark.xml.sax.Driver";
			// The SAX1 parser class is loaded by name at run time, so it must be on the class
			// path. One handler receives both document events and errors.
			parser = (Parser)Class.forName(parserclass).newInstance();

			// create the input source
			InputSource source = new InputSource(new StringReader(loggerStr));

			LoggerSAXHandle sh = new LoggerSAXHandle();
			parser.setDocumentHandler(sh);
			parser.setErrorHandler(sh);

			// parse the document
			parser.parse(source);
		}catch (Throwable e) {
			// Any failure, including a missing parser class, is printed with its stack trace and
			// not thrown.
			System.out.println(e);
			e.printStackTrace();
		}
	}
}
