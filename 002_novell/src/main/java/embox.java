/*
 * Runs a console client for a remote tool service on top of eMBoxClient. It takes commands from
 * the process arguments, from a batch file or from console lines typed interactively, and turns
 * each into a call on ebxc: login, logout, settings, tool listing, load and unload, or servicing a
 * tool event. A raw publish/subscribe path on the WebService is also available. Parsing in
 * processCommandLine fills the shared option fields, which the interactive and batch loops reset
 * with initCommandOptionValues before each line; the matching do method then reads those fields,
 * so parsing must come first. Console text goes through readCommandLine into the shared line
 * buffer, and nextToken walks that buffer with the ix cursor. The class is also registered as the
 * client's listener, so it answers questions and shows progress and log files on the console.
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

public class embox implements
	eMBoxClientListener
{
	// Resource bundle for messages
	public static final ResourceBundle resBundle =
							ResourceBundle.getBundle("msg/embox");

	/**
	 * Printed by doVersion and by the -v argument.
	 */
	public static final String CURRENT_VERSION = "1.1";

	/**
	 * Login defaults. The port starts at the secure port because SSL is on by default; -n drops to
	 * DEFAULT_PORT unless a port was already given.
	 */
	public static final String DEFAULT_SERVER = "127.0.0.1";
	public static final String DEFAULT_PORT = "80";
	public static final String DEFAULT_SECURE_PORT = "443";
	public static final String DEFAULT_LOGIN_MODE = "dclient";

	/**
	 * The line buffer is one char longer than this so a 0 terminator always fits after a full
	 * line.
	 */
	public static final int MAX_COMMAND_SIZE = 500;
		// Maximum size of command line
	public static final int MAX_TOKEN_SIZE = 80;
		// Maximum size of token
	public static final int MAX_TOOL_SELECTION = 10;
		// Maximum number of tools that can be selected for tool list
	public static final int SLEEP_TIME = 100;
	/**
	 * printMsg compares its running line count against this limit before it pauses.
	 */
	public static final int PAUSE_LINE_LIMIT = 23;
		// Number of lines after which output will be paused

	public static final int ICMD_INVALID = 0;
	/**
	 * Each ICMD value is an index into commands, so commands[ICMD_LOGIN] is "login";
	 * processCommandLine returns one of these codes.
	 */
	public static final int ICMD_LOGIN = 1;
	public static final int ICMD_SET = 2;
	public static final int ICMD_LIST = 3;
	public static final int ICMD_SERVICE = 4;
	public static final int ICMD_LOGOUT = 5;
	public static final int ICMD_HELP1 = 6;  // "help"
	public static final int ICMD_HELP2 = 7;  // "?"
	public static final int ICMD_EXIT1 = 8;
	public static final int ICMD_EXIT2 = 9;
	public static final int ICMD_LOAD = 10;
	public static final int ICMD_UNLOAD = 11;
	public static final int ICMD_SETMODE = 12;
	public static final int ICMD_PUBLISH = 13;
	public static final int ICMD_VERSION = 14;
	/**
	 * Inclusive upper bound of the name search in processCommandLine. It equals the highest index,
	 * so a new command needs both a commands entry and a larger count.
	 */
	public static final int ICMD_COUNT = 14;

		// Interactive command names (used both for
		// interactive mode and batch mode)
	public static final String commands[] = {
										"", "login", "set",	"list",
										"", "logout", "help", "?",
										"exit", "quit",
										"load", "unload",
										"setmode", "publish",
										"version"
									};

	WebService ws;
		// WebService object
	eMBoxClient ebxc = new eMBoxClient();
		// eMBoxClient object

	  // command exceptions
	private UnknownCommandException uce;
	/**
	 * One instance of each exception is created in the constructor and thrown again wherever
	 * needed. Handlers only test the type, and a thrown instance's stack trace shows where it was
	 * constructed, not where it was thrown.
	 */
	private AmbiguousCommandException ace;
	private InvalidToolListException itle;
	private InvalidOptionTypeException iote;
	private MissingOptionException moe;
	private InvalidOptionException ioe;
	private InvalidResponseException ire;	
	
	/**
	 * Turns on pausing in printMsg and lets the ask methods prompt; when false, those methods
	 * return defaults without reading input.
	 */
	private boolean interactiveModeFlag;
		// boolean indicating whether in interactive mode
	private char line[];
		// the current command line
	private InputStreamReader stdin;
		// the console reader, kept from line to line: it reads ahead of the line it returns
	private boolean endOfInput;
		// true when the console input has ended
	private char ix;
		// index of the next character to be processed
	private char token[];
		// array for token being assembled from command line

//  command option values			
	private String server;
	/**
	 * Option fields filled by processCommandLine and read by the do methods.
	 * initCommandOptionValues restores them before each interactive or batch command.
	 */
	private String port;
	private String user;
	private String password;
	private String certificate;
	private String mode;
	private boolean useSSLFlag;
	private String toolName;
	private String timeoutString;
	private String languages;
	private String logFile;
	private boolean logAppend;
	private boolean formatOnly;
	private boolean refresh;
	private String tools;
	/**
	 * Not reset by initCommandOptionValues; the setmode branch assigns it on every successful
	 * parse, and only interactiveMode reads it.
	 */
	private boolean setAdvancedMode;
	private String eventName;
	private String parameters;
	private String msgTag;
	private String responseEvent;

	/**
	 * Lines printed since the last pause or reset. It is set back to 0 when each command starts.
	 */
	private int displayLineCount;
		// count of lines output to console (for pausing)

	//--------------------------------------------------------------------------
	// constructor
	
	public embox()
	{
		// Taking the WebService from ebxc means doPublish creates its publishers and subscribers
		// on the same object the client holds.
		ws = ebxc.getWebService();
		uce = new UnknownCommandException();
		ace = new AmbiguousCommandException();
		itle = new InvalidToolListException();
		iote = new InvalidOptionTypeException();
		moe = new MissingOptionException();
		ioe = new InvalidOptionException();
		ire = new InvalidResponseException();

		interactiveModeFlag = false;
		line = new char[MAX_COMMAND_SIZE + 1];
		token = new char[MAX_TOKEN_SIZE + 1];
		ix = 0;

		// Sets the login defaults so that batch and -t runs, which build no fresh option set,
		// still start from known values.
		initCommandOptionValues();
	}

	//--------------------------------------------------------------------------

	private void initCommandOptionValues()
	{
		// Clears every parse result so that options from one command cannot leak into the next. It
		// also turns SSL back on, so -n affects only the command that contains it.
		server = DEFAULT_SERVER;
		port = DEFAULT_SECURE_PORT;
		user = null;
		password = null;
		certificate = null;
		mode = DEFAULT_LOGIN_MODE;
		useSSLFlag = true;
		toolName = null;
		timeoutString = null;
		languages = null;
		logFile = null;
		logAppend = true;
		formatOnly = false;
		refresh = false;
		tools = null;
		eventName = null;
		parameters = null;
		msgTag = null;
		responseEvent = null;
		displayLineCount = 0;
	}

	//--------------------------------------------------------------------------

	public String getString(
		String id
	)
	{
		String msg;
		try
		{
			// When the key is missing, the bundle's "resource" text, or a fixed text if that key
			// is also missing, is printed and logged and null is returned. printMsg then prints
			// nothing for that message.
			msg = resBundle.getString(id);
		}
		catch (MissingResourceException e)
		{
			try
			{
				msg = resBundle.getString("resource");
			}
			catch (MissingResourceException f)
			{
				msg = "Missing Resource!";
			}
			printMsg(msg);
			ebxc.logString(msg);
			return(null);
		}

		return (msg);
	}

	//--------------------------------------------------------------------------
		
	public String formatString(
		String id,
		Object[] msgArgs
	)
	{
		// The bundle text is a MessageFormat pattern whose {0}, {1} placeholders take msgArgs in
		// order; for example a pattern "Loaded {0}" with {"x"} gives "Loaded x".
		MessageFormat formatter = new MessageFormat(getString(id));
		return(formatter.format(msgArgs));
	}

	//--------------------------------------------------------------------------
		
	public eMBoxClient geteMBoxClient()
	{
		return (ebxc);
	}

	//--------------------------------------------------------------------------
		
	public void printMsg(
		String msg 
	)	
	{
		printMsg(msg, false);
	}

	//--------------------------------------------------------------------------

	public void printMsg(
		String msg, 
		boolean pauseFlag
	)	
	{
		// Null is ignored, which quietly absorbs the null that getString returns for a missing
		// key.
		if (msg == null)
			return;

		// Check whether pausing is set		
		if ((interactiveModeFlag || pauseFlag) && (System.getProperty("os.name").equalsIgnoreCase("NetWare")))
		{
			// Figure out how many lines to output
			int lineCount = 1;
			// Counts the lines of the message: one line plus one per newline, so "a\nb\nc" counts
			// 3.
			int mx = -1;
			while ((mx = msg.indexOf('\n', mx + 1)) != -1)
			{
				lineCount++;
			}
	
			// Display the pause message if line limit has been reached
			if ((displayLineCount + lineCount) > PAUSE_LINE_LIMIT)
			{
				// Pauses when the running total would pass PAUSE_LINE_LIMIT. With 20 lines shown
				// and a 4-line message, 24 > 23, so the prompt appears and the count restarts at
				// 4. The wait reuses readCommandLine, so the typed reply overwrites the shared
				// line buffer.
				System.out.print(getString("pauseprompt"));
				readCommandLine();				
				displayLineCount = lineCount;
			}
			else
				displayLineCount += lineCount;
		}
		
		System.out.println(msg);
	}

	//--------------------------------------------------------------------------

	public void setDebug()
	{
		// Used by the -D argument to set both the publisher timeout and the client timeout to
		// zero.
		ws.setPublisherTimeout(0L);
		ebxc.setTimeout(0);
	}

	//--------------------------------------------------------------------------

	public void setUseSSLFlag(
		boolean useSSLFlag
	)
	{
		this.useSSLFlag = useSSLFlag;
	}

	//--------------------------------------------------------------------------
	// Process login command
	
	public void doLogin(
		String server, 
		String port, 
		String user, 
		String password, 
		String certificate, 
		String mode 
		
	)
	{
		try
		{
			// An existing session is ended first, using the mode of the new login, so only one
			// session is open at a time.
			if (ebxc.isLoggedIn())
			{
				// if already logged in, log out of the current session first
				String msg = getString("logout.fromcursession");
				printMsg(msg);
				ebxc.logString(msg);
				ebxc.logout(mode);
			}
			// The SSL choice comes from the useSSLFlag field, not from a parameter, so
			// setUseSSLFlag or a parsed -n must run before this call.
			ebxc.login(server, port, user, password, certificate, mode, useSSLFlag);
		}
		catch (eMBoxClientException e)
		{
			// On any client exception the error is printed and logged and the success message is
			// skipped.
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}

		String msg = getString("login.success");
		printMsg(msg);
		ebxc.logString(msg);
	}

	//--------------------------------------------------------------------------
	// Process logout command
	
	public void doLogout(
		String mode
		
	)
	{
		// Without a session, only a notice is shown and the client is not called.
		if (!ebxc.isLoggedIn())
		{
			String msg = getString("logout.neednot");
			printMsg(msg);
			ebxc.logString(msg);
			return;
		}

		try
		{
			ebxc.logout(mode);
		}
		catch (LogoutFailedException e)
		{
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}

		String msg = getString("logout.success");
		printMsg(msg);
		ebxc.logString(msg);
	}

	//--------------------------------------------------------------------------
	// Process set command
	
	public void doSet(
		String timeout,
		String languages,
		String logFile,
		boolean logAppend

	) throws MissingOptionException, InvalidOptionException
	{
		// Fails with the shared moe when none of the three values is given; -o alone does not
		// count, since logAppend only matters with a log file.
		if ((timeout == null) && (languages == null) && (logFile == null))
			throw moe;
		if (timeout != null)
		{
			// if timeout option specified, try to set it
			ebxc.setTimeout(timeout);
			// The message shows ebxc.getTimeout() after the call, so it echoes the value the
			// client actually stored rather than the typed text.
			String msg = getString("set.timeout");
			printMsg(msg + " " + ebxc.getTimeout());
			ebxc.logString(msg + " " + ebxc.getTimeout());
		}
		if (languages != null)
		{
			// if languages option specified, try to set it
			try
			{
				ebxc.setLanguages(languages);
			}
			catch (WSException e)
			{
				// A language failure returns at once, so a log file given in the same command is
				// not set.
				String msg = getString("set.fail");
				printMsg(e.toString());
				printMsg(msg);
				ebxc.logString(e.toString());
				ebxc.logString(msg);
				return;
			}
			String msg = getString("set.success");
			printMsg(msg + " " + languages);
			ebxc.logString(msg + " " + languages);
		}

		if (logFile != null)
		{
			// Try to set log file option
			try
			{
				ebxc.setLogFile(logFile, logAppend);
			}
			catch (IOException e)
			{
				printMsg(getString("log"));
				return;
			}
			String msg = getString("set.logfile");
			printMsg(msg + " " + logFile);
			ebxc.logString(msg + " " + logFile);
		}
	}

	//--------------------------------------------------------------------------
	// Process list command
	
	public void doList()
	{
		// Every message text is fetched up front, even for branches that do not run.
		String errorMsg = getString("login.needlogin");
		String toollistMsg = getString("list.title");
		String toollistNoneMsg = getString("list.none");
		String toollistUsageMsg1 = getString("list.comment1");
		String toollistUsageMsg2 = getString("list.comment2");
		String toollistUsageMsg3 = getString("list.comment3");
		String toollistUsageMsg4 = getString("list.comment4");
		String toollistAdvancedUsageMsg = getString("list.comment5");
		String toollistToolErrorMsg = getString("list.notavailable");

		// Holds up to MAX_TOOL_SELECTION names with a spare slot, so a null always ends the filled
		// part for the match loop below.
		String toolNames[] = new String[MAX_TOOL_SELECTION+1];
		int i, j = 0, k = 0, pos = 0;
		int nameFound = 0;

		// ensure logged in
		if (!ebxc.isLoggedIn())
		{
			printMsg(errorMsg);
			ebxc.logString(errorMsg);
			return;
		}

		// load tool-list if necessary
		if ((ebxc.getToolList() == null) || refresh)
		{
			// The tool list is fetched only when none is cached or -r was given; refresh is
			// cleared after a successful fetch so later lists use the cache.
			try
			{
				ebxc.refreshToolList();
				refresh = false;
			}
			catch (InvalidToolListException e)
			{
				String msg = getString("toollist.general");
				printMsg(msg);
				ebxc.logString(msg);
				return;
			}
			catch (InvalidDTDException e)
			{
				String msg = getString("toollist.dtd");
				printMsg(msg);
				ebxc.logString(msg);
				return;
			}
			catch (InvalidOptionTypeException e)
			{
				String msg = getString("toollist.optype");
				printMsg(msg);
				ebxc.logString(msg);
				return;
			}
			catch (WSException e)
			{
				String msg = getString("refresh");
				printMsg(e.toString());
				printMsg(msg);
				ebxc.logString(e.toString());
				ebxc.logString(msg);
				return;
			}
		}

		// parse tool names into tool-list array
		if (tools != null)
		{
			// Splits tools at commas. For "a,b": the comma at 1 gives "a" and pos 2; no further
			// comma, so "b" is stored and the loop stops with j 1. At most MAX_TOOL_SELECTION
			// names are kept.
			while (j < MAX_TOOL_SELECTION)
			{
				if ((k = tools.indexOf(',', pos)) > 0)
				{
					toolNames[j] = tools.substring(pos, k);
					pos = k+1;
				}
				else
				{
					toolNames[j] = tools.substring(pos);
					break;
				}
				j++;
			}
			if (j + 1 < toolNames.length)
				toolNames[j+1] = null;
		}

		Tool tool;

		// The usage lines depend on the options: -t adds event details, -f limits them to command
		// formats, and advanced mode adds one more line.
		if (ebxc.getToolList() != null)
		{
			printMsg(toollistMsg);
			ebxc.logString(toollistMsg);
			if (tools != null)
			{
				if (formatOnly)
				{
					printMsg(toollistUsageMsg1);
					ebxc.logString(toollistUsageMsg1);
				}
				else
				{
					printMsg(toollistUsageMsg2);
					ebxc.logString(toollistUsageMsg2);
				}
				printMsg(toollistUsageMsg3);
				ebxc.logString(toollistUsageMsg3);
				if (ebxc.getAdvancedMode())
				{
					printMsg(toollistAdvancedUsageMsg);
					ebxc.logString(toollistAdvancedUsageMsg);
				}
			}
			else
			{
				printMsg(toollistUsageMsg4);
				ebxc.logString(toollistUsageMsg4);
			}
		}
		else if (tools == null)
		{
			printMsg(toollistNoneMsg);
			ebxc.logString(toollistNoneMsg);
		}

		// Walks the linked tool list. With -t, a tool is shown only if some requested name is "*"
		// or a prefix of the tool name, so "ab" matches a tool named "abc".
		for (tool = ebxc.getToolList(); tool != null; tool = tool.getNextTool())
		{
			if (tools != null)			
			{
				i = 0;
				
				// Check whether the tool name is in the list
				while (toolNames[i] != null)
				{
					if (toolNames[i].equals("*") || tool.getName().startsWith(toolNames[i]))
						break;
					i++;
				}
				
				// If the tool name was found, then display the events
				if (toolNames[i] != null)
					nameFound++;
				// Current tool name was not found in list, so skip to next tool
				else
					continue;
			}

			String name = tool.getName();
			// Pads the name to 12 columns so descriptions line up: "abc" gets nine spaces, and
			// names of 12 or more chars are left as they are.
			for (i=name.length(); i < 12; i++) name = name.concat(" ");
			printMsg(name + tool.getDescription() + " (" + tool.getVersion() + ")");
			ebxc.logString(name + tool.getDescription() + " (" + tool.getVersion() + ")");

			// Events and options are printed only when -t is given; a plain list shows one line
			// per tool.
			if (tools != null)
			{
				ToolEvent event;
				String indicator;

				for (event = tool.getEventList(); event != null; event = event.getNextEvent())
				{
					// If current tool event uses advanced mode and the
					// current client is not operating in advanced mode
					// then skip to next tool event
					if (event.getAdvanced() && !ebxc.getAdvancedMode())
						continue;

					// If current tool event is hidden, skip to the next
					if (event.getHidden())
						continue;

					EventOption option;

					// The event's command name is what processCommandLine matches typed commands
					// against, so this line shows the user what to type.
					if (event.getCommandFormat() != null)
					{
						printMsg("  " + event.getCommandName() + " " + event.getCommandFormat());
						ebxc.logString("  " + event.getCommandName() + " " + event.getCommandFormat());
					}
					else
					{
						printMsg("  " + event.getCommandName());
						ebxc.logString("  " + event.getCommandName());
					}

					// With -f only the command line and format are shown; synopsis and option
					// lines are left out.
					if (!formatOnly)
					{
						// "# " marks an advanced event, and an option is marked when either it or
						// its event is advanced.
						indicator = "";
						if (event.getAdvanced())
							indicator = "# ";

						if (event.getSynopsis() != null)
						{
							printMsg("    " + indicator + event.getSynopsis());
							ebxc.logString("    " + indicator + event.getSynopsis());
						}

				        for (option = event.getOptionList(); option != null; option = option.getNextOption())
						{
							// If current option uses advanced mode and the
							// current client is not in advanced mode then
							// skip to the next option
							if (option.getAdvanced() && !ebxc.getAdvancedMode())
								continue;

							// If current option is hidden then skip to the next
							if (option.getHidden())
								continue;

							indicator = "";
							if (event.getAdvanced() || option.getAdvanced())
								indicator = "# ";

							if (option.getDescription() != null)
							{
								printMsg("    -" + option.getFlag() + "\t" + indicator + option.getDescription());
								ebxc.logString("    -" + option.getFlag() + "\t" + indicator + option.getDescription());
							}
							else
							{
								printMsg("    -" + option.getFlag() + "\t" + indicator);
								ebxc.logString("    -" + option.getFlag() + "\t" + indicator);
							}
						}
					}
				}
				printMsg("");
				ebxc.logString("");
			}
		}

		// nameFound counts the tools that matched, so a -t filter matching none prints a single
		// "not available" notice.
		if((tools != null) && (nameFound == 0))
		{
			printMsg(toollistToolErrorMsg);
			ebxc.logString(toollistToolErrorMsg);
		}
	}

	//--------------------------------------------------------------------------
	// Displays the disclaimer for the advanced mode
	
	public boolean doDisclaimer()
	{
		// Writes straight to System.out so the disclaimer never triggers a pause prompt.
		String disclaimer = getString("disclaimer");

		System.out.println("***********************************************************************");
		System.out.println(disclaimer);
		System.out.println("***********************************************************************");

		System.out.print("> ");

		readCommandLine();
		String answer = new String(line, 0, eMBoxClient.charArraySize(line));
		
		// Returns true only when the reply is "I AGREE" in any letter case; any other reply,
		// including an empty line, returns false.
		if (answer.equalsIgnoreCase("I AGREE"))	return true;
		else return false;
	}
	
	//--------------------------------------------------------------------------
	
	public void doVersion()
	{
		// Prints the bundle's version text followed by CURRENT_VERSION.
		printMsg(getString("version") + " " + CURRENT_VERSION);
	}
	
	//--------------------------------------------------------------------------
	// Process service command (service loaded tools)
	
	public void doService() throws
		MissingOptionException
	{
		try
		{
			// processCommandLine stores the matched event with setCurToolEvent before this runs. A
			// MissingOptionException from the client is replaced by the shared moe; other client
			// exceptions are printed and logged.
			ebxc.service();
		}
		catch (MissingOptionException e)
		{
			throw moe;
		}
		catch (eMBoxClientException e)
		{
			printMsg(e.toString());
			ebxc.logString(e.toString());
		}
	}
	
	//--------------------------------------------------------------------------
	// Process load command
	
	public void doLoad(
		String toolName
	) throws 
		MissingOptionException
	{
		// ensure logged in
		try
		{
			// The tool name comes from the -t option of the load command and may still be null
			// when -t was not given.
			ebxc.loadTool(toolName);
		}
		catch (NeedLoginException e)
		{
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}
		catch (WSException e)
		{
			String msg = getString("load.fail");
			printMsg(e.toString());
			printMsg(msg);
			ebxc.logString(e.toString());
			ebxc.logString(msg);
			return;
		}

		String msg = getString("load.success");
		printMsg(msg);
		ebxc.logString(msg);
	}

	//--------------------------------------------------------------------------
	// Process unload command
	
	public void doUnload(
		String toolName
	) throws 
		MissingOptionException
	{
		// ensure logged in
		try
		{
			// Same flow as doLoad, with unload messages.
			ebxc.unloadTool(toolName);
		}
		catch (NeedLoginException e)
		{
			printMsg(e.toString());
			ebxc.logString(e.toString());
			return;
		}
		catch (WSException e)
		{
			String msg = getString("unload.fail");
			printMsg(e.toString());
			printMsg(msg);
			ebxc.logString(e.toString());
			ebxc.logString(msg);
			return;
		}

		String msg = getString("unload.success");
		printMsg(msg);
		ebxc.logString(msg);
	}

	//--------------------------------------------------------------------------
	// Process help command

	public void doHelp()
	{
		// Prints the two interactive help texts from the bundle.
		printMsg(getString("ihelp1"));
		printMsg(getString("ihelp2"));
	}

	//--------------------------------------------------------------------------
	// Process the decoded response message

	private boolean processPublishResponse(
		WSMessage response,
		String msgTag
	) throws
		UnknownCommandException
	{
		// A missing response, SOAP document or root element each throws the shared uce.
		if (response == null) throw uce;		
		Document doc = response.getSoapDocument();
		if (doc == null) throw uce;
		Element el = doc.getDocumentElement();
		if (el == null) throw uce;
		boolean msgEnd = false;

		// Check whether the passed in element is the
		// parameters element, if it is then we have the
		// correct element to parse through
		
		if (!el.getTagName().equals("params"))
		{
			// Otherwise pick out the first parameters element
			
			el = (Element)el.getElementsByTagName("params").item(0);
		}
		
		// This element should be the parameters element
		if (el == null) throw uce;
		
		if (msgTag != null)
		{
			// Prints the text of each element named msgTag, decoding it as base64 first when its
			// dt attribute is "Binary"; elements with no child are skipped.
			NodeList msgList = el.getElementsByTagName(msgTag);
			Element msgEl;
	
			// Parse through the message elements and display them
			// to the user
		
			for (int i = 0; i < msgList.getLength(); i++)
			{
				msgEl = (Element)msgList.item(i);
				
				if (msgEl.getFirstChild() != null)
				{
					String output = msgEl.getFirstChild().getNodeValue();
	
					if (msgEl.getAttribute("dt") != null)
					{
						if (msgEl.getAttribute("dt").equals("Binary"))
							output = eMBoxClient.decodeBase64(output);
					}
								
					printMsg(output);
				}
			}
		}
		
		// Check for any error messages and display them to the user
		int str = response.getResultCode();
		// A non-zero result code is printed with the error message. The hex form is kept if it
		// begins with "eb4ed" in any case, otherwise the decimal form is used: 255 gives "ff",
		// which does not match, so it prints "255: " and the message.
		if (str != 0)
		{
			String decoded = Integer.toHexString(str);
			if (!decoded.regionMatches(true, 0, "eb4ed", 0, 5))
				decoded = Integer.toString(str);
			
			printMsg(decoded + ": " + response.getErrorMessage());
			response.getErrorMessage();
		}
		
		// Check for the EventEnd attribute, this will tell the system
		// when to stop parsing messages.
		
		String attrib = el.getAttribute("EventEnd");
		
		// EventEnd="true" on params makes this return true, which ends the wait loop in doPublish.
		if ((attrib != null) && (attrib.equals("true")))
			msgEnd = true;

		return msgEnd;
	}

	//--------------------------------------------------------------------------
	
	public void doPublish(
		String eventName,
		String parameters,
		String msgTag,
		String responseEvent
	) throws
		UnknownCommandException
	{
		WSPublisher publisher = null;
		WSSubscriber subscriber = null;
		WSMessage response = null;
		
		// Collects the parameters as XML child elements of a params element.
		String paramsString = "<params>";
		boolean msgEnd = false;
		int nx = 0, mx = 0, cx;
		
		/*
		 * Parameters passed into this method form the following:
		 	
		 	parameters = <name>:<value>[;<name>:<value>]
		 	
		 * The correct parameters format must be
		 
		 	<params>
		 	<name1>value1</name1>
		 	<name2>value2</name2>
		 	:
		 	</params>
		 
		 * Verify that the user has logged in to the system prior
		 * to executing this event.
				 
		*/
		 
		// Ensure that user is logged in
		if (!ebxc.isLoggedIn())
		{
			String errorMsg = getString("login.needlogin");
			printMsg(errorMsg);
			ebxc.logString(errorMsg);
			return;
		}

		// Ensure that event was passed in
		if (eventName == null)
			throw uce;

		// Check that a parameter list was included in this function
		// call
		if (parameters != null)
		{
			// loop until the end of the parameters string
			// is reached
			while (mx != -1)
			{
				// search for semicolon
				mx = parameters.indexOf(';', nx);
				
				// verify that we didn't find this token where it is
				// not supposed to be
				if (mx > nx)
				{		
					// check for colon
					cx = parameters.indexOf(':', nx);		
					
					// if colon was found before the semicolon, then get the name:value pair
					if ((cx != -1) && (cx <= mx))						
					{
						// around the value be sure to surround the
						// parameters with the correct XML tags
						paramsString += "<" + parameters.substring(nx, cx) + ">";
						paramsString += parameters.substring(cx + 1, mx);
						paramsString += "</" + parameters.substring(nx, cx) + ">";
					}
					else
						throw uce;
				}
				else if (mx == -1 && nx < parameters.length())
				{
					cx = parameters.indexOf(':', nx);		
					
					if (cx != -1)
					{
						// around the value be sure to surround the
						// parameters with the correct XML tags
						paramsString += "<" + parameters.substring(nx, cx) + ">";
						paramsString += parameters.substring(cx + 1);
						paramsString += "</" + parameters.substring(nx, cx) + ">";
					}
					else
						throw uce;
				}

				// Moves past the semicolon; when mx is -1 this sets nx to 0, but the loop ends
				// anyway.
				nx = mx + 1;
			}
		}
		
		paramsString += "</params>";
		
		// The subscription is made before the event is published, so it is already in place when
		// replies can arrive.
		if (responseEvent != null)
		{
			try
			{
				subscriber = ws.createSubscriber();
				subscriber.addSubscription(responseEvent);
			}
			catch (WSException e)
			{
				throw uce;
			}
		}
		
		// Publish the event to be executed
		try
		{
			// Any failure to create, configure or publish throws uce, which processCommandLine
			// does not catch here; interactiveMode reports it.
			publisher = ws.createPublisher();
			
			publisher.setEvent(eventName);			
			publisher.setParams(paramsString);		
	
			// send off the event to the correct functions
			response = publisher.publish();
		}
		catch (WSException e)
		{
			throw uce;
		}

		// Parse the returned values for errors and requested messages
		// to display to the user
		msgEnd = processPublishResponse(response, msgTag);
				
		// if a response event was given, wait for the response
		// messages on the subscriber
		
		try
		{
			// Reads replies until one carries EventEnd. A timeout of 0 or more is taken as seconds
			// (30 becomes 30000 ms), and a null reply within that time throws uce; a negative
			// timeout waits without a limit.
			if (responseEvent != null)
			{
				// Parse through all the messages collected
				// and parse/display the values
				while (!msgEnd)
				{
					// if a timeout was set, use that value in the
					// call to getMessage
					if (ebxc.getTimeout() >= 0)
						response = subscriber.getMessage(true, ebxc.getTimeout() * 1000);
					else
						response = subscriber.getMessage(true);
						
					if (response != null)
					{
						// parse the returned values and
						// possible messages to display
						
						msgEnd = processPublishResponse(response, msgTag);
					}
					else if (ebxc.getTimeout() >= 0)
						throw uce;
				}
			}
		}
		catch (WSException e)
		{
			throw uce;
		}
		finally
		{
			// unsubscribe from the publish event
			if (responseEvent != null)
			{
				try
				{
					// Runs on every exit from the wait, so the subscription is dropped even after
					// an error; a failure here is ignored.
					subscriber.unsubscribe(responseEvent);
				}
				catch (WSException e)
				{
				}
			}
		}
	}

	//--------------------------------------------------------------------------
   // Unescapes the XML entities &lt;, &gt; and &amp; in a string

    private String unescape(String orig)
    {
        // Turns "a&lt;b&amp;c" into "a<b&c". Other entities and a lone '&' pass through unchanged.
        int i;
        int length = orig.length();
        StringBuffer buffer = new StringBuffer(length);
        for( i = 0; i < length; i++ )
        {
            char c = orig.charAt(i);
			if (c == '&')
			{
				if(orig.startsWith("&lt;", i))
				{
					buffer.append("<");
					// Adds 3 here and the loop adds 1, skipping all four characters of "&lt;".
					i += 3;
				}
				else if(orig.startsWith("&gt;", i))
				{
					buffer.append(">");
					i += 3;
				}
				else if(orig.startsWith("&amp;", i))
				{
					buffer.append("&");
					i += 4;
				}
				else buffer.append(c);
			}
			else
			{
				buffer.append(c);
			}
        }
        return buffer.toString();
    }

	//--------------------------------------------------------------------------
        	
	private void readCommandLine()
	{
       try
		{
			// The console reader is created once and cached in stdin. It uses Cp437 and falls back
			// to the platform file.encoding when that charset is not supported.
			InputStreamReader in = stdin;
			if (in == null)
			{
				try
				{
					in = new InputStreamReader(System.in, "Cp437");
				}
				catch (UnsupportedEncodingException e)
				{
					in = new InputStreamReader(System.in, System.getProperty("file.encoding"));
				}
				stdin = in;
			}
        	// Resets the cursor, which here counts characters read.
        	ix = 0;
			char c;
			while ((c = (char) in.read()) != 13 && c != '\n' && c != (char) -1)
			{
				if (ix < MAX_COMMAND_SIZE)
				{
					line[ix] = c;
				}
				ix++;
			}
			endOfInput = (c == (char) -1);
			// After a CR, the next character is read and dropped, taking a CR LF pair as one line
			// end.
			if (c == 13)
			{
				c = (char) in.read();  // '\n'
			}
			// A line that fills the buffer is rejected: the notice is printed and the line becomes
			// empty.
			if (ix >= MAX_COMMAND_SIZE)
			{
				printMsg(getString("command.toolong"));
				ix = 0;
			}

			// The 0 terminator marks the end of the line for nextToken, and resetting ix makes the
			// next token start at the line's beginning.
			line[ix] = 0;
			ix = 0;
        }
        catch (IOException e)
		{
			printMsg(e.toString());
			// A console read error ends the process with status -1.
			System.exit(-1);
		}
	}

	//--------------------------------------------------------------------------
	
	// extract next token from the line
	private void nextToken()
	{
		// Copies the next token from line at ix into token, ending it with 0; an empty token
		// (token[0] == 0) means the line is used up. For `-t "my tool" x` the tokens are "-t", "my
		// tool" and "x".
		int tx = 0;

		while(line[ix] == ' ' || line[ix] == '\t')
			ix++;

		if (line[ix] == '"')
		{
			// Inside quotes, spaces and tabs are kept, and the token runs to the closing quote or
			// the end of the line; the closing quote is consumed.
			ix++;
			while (line[ix] != 0 && line[ix] != '"')
			{
				if (tx != MAX_TOKEN_SIZE)
				{
					token[tx++] = line[ix++];
				}
				else
				{
					// A token longer than MAX_TOKEN_SIZE is cut to empty after the notice, so the
					// caller sees it as the end of the line.
					String msg = getString("command.toolong");
					printMsg(msg);
					ebxc.logString(msg);
					tx = 0;
					break;
				}
			}
			if (line[ix] == '"')
			{
				ix++;
			}
		}
		else
		{
			// An unquoted token also stops at a quote, so `ab"c d"` splits into "ab" and "c d".
			while (line[ix] != 0 && line[ix] != ' ' && line[ix] != '\t' && line[ix] != '"')
			{
				if (tx != MAX_TOKEN_SIZE)
				{
					token[tx++] = line[ix++];
				}
				else
				{
					String msg = getString("command.toolong");
					printMsg(msg);
					ebxc.logString(msg);
					tx = 0;
					break;
				}
			}
		}
		token[tx] = 0;
	}

	//--------------------------------------------------------------------------

	public int processCommandLine(
		String cmdLine
	) throws InvalidOptionException
	{
		int icmd = ICMD_INVALID;
		ToolEvent currToolEvent = null;		
		EventOption option;
		String tempString;

		// reload tool-list if necessary
		try
		{
			// Fetches the tool list if a session exists but no list is cached, so tool command
			// names can be matched below; failures print a message and return ICMD_INVALID.
			if (ebxc.isLoggedIn() && ebxc.getToolList() == null)
			{
				ebxc.refreshToolList();
			}
		}
		catch (InvalidToolListException e)
		{
			String msg = getString("toollist.general");
			printMsg(msg);
			ebxc.logString(msg);
			return icmd;
		}
		catch (InvalidDTDException e)
		{
			String msg = getString("toollist.dtd");
			printMsg(msg);
			ebxc.logString(msg);
			return icmd;
		}
		catch (InvalidOptionTypeException e)
		{
			String msg = getString("toollist.optype");
			printMsg(msg);
			ebxc.logString(msg);
			return icmd;
		}
		catch (WSException e)
		{
			String msg = getString("refresh");
			printMsg(e.toString());
			printMsg(msg);
			ebxc.logString(e.toString());
			ebxc.logString(msg);
			return icmd;
		}

		// A null cmdLine means the console text already in line is used; any other string is
		// copied into line with a 0 terminator.
		if (cmdLine != null)
		{
			if (cmdLine.length() > MAX_COMMAND_SIZE)
			{
				String msg = getString("command.toolong");
				printMsg(msg);
				ebxc.logString(msg);
				ebxc.setCurToolEvent(null);
				return icmd;
			}
			cmdLine.getChars(0, cmdLine.length(), line, 0);
			line[cmdLine.length()] = 0;
			ix = 0;
		}

		try
		{
			nextToken();
			if (token[0] == 0)
				throw uce;

			tempString = new String(token, 0, eMBoxClient.charArraySize(token));

			// Check whether the token is a tool-specific command or a fully
			// qualified command -- toolname.toolevent
			int tokenIndex = tempString.indexOf('.');

			if (tokenIndex <= 0)
			{
				// look for embox commands

				for (int i = 1; i <= ICMD_COUNT; i++)
				{
					if (commands[i].equals(tempString))
					{
						icmd = i;
						break;
					}
					else if (commands[i].startsWith(tempString))
					{
						if (icmd > 0)
							throw ace;
						icmd = i;
					}
				}

				// If no embox command matches, search for the token as
				// a command name on all loaded tools.

				if (icmd == ICMD_INVALID)
				{
					// When no client command matches, the token is looked up as a command name of
					// the loaded tools.
					currToolEvent = ebxc.searchEventByCommandName(tempString);

					// If a tool event was found, then execute it

					if (currToolEvent != null)
					{
						icmd = ICMD_SERVICE;
					}
				}

				// If an event by the token passed in was not found, then
				// throw an unknown command exception.

				if (icmd == ICMD_INVALID)
				{
					throw uce;
				}
			}
			else
			{
				// Parse the command to get the separate parts.
				// <tool name>.<event name>
				
				Tool tx = ebxc.searchToolByName(tempString.substring(0, tokenIndex));

				if (tx == null)
				{
					throw uce;
				}
				// For "abc.run" the tool is "abc" and the event is "run"; either lookup failing
				// throws uce.
				currToolEvent = tx.searchEventByCommandName(tempString.substring(tokenIndex + 1));
				if (currToolEvent == null)
				{
					throw uce;
				}
				icmd = ICMD_SERVICE;
			}

			switch(icmd)
			{
				case ICMD_LOGIN:
					// Each option below is '-' plus one letter, with its value either attached
					// ("-shost") or in the next token ("-s host"); a missing next token, or one
					// starting with '-', throws ioe.
					boolean portSet = false;

					nextToken();
					while (token[0] != 0)
					{
						if (token[0] != '-')
							throw ioe;
						switch (token[1])
						{
							case 'n':
								if (token[2] != 0)
									throw ioe;
								setUseSSLFlag(false);
								// -n switches to DEFAULT_PORT only if no -p came before it; a -p
								// later on the line replaces that port anyway.
								if(portSet == false) port = DEFAULT_PORT;
								break;
							case 'p':
								if (token[2] != 0)
									port = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									port = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								portSet = true;
								break;
							case 's':
								if (token[2] != 0)
									server = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									server = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'u':
								if (token[2] != 0)
									user = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									user = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'w':
								if (token[2] != 0)
									password = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									password = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'c':
								if (token[2] != 0)
									certificate = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									certificate = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'm':
								if (token[2] != 0)
									mode = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									mode = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								// Only the DEFAULT_LOGIN_MODE value is accepted, in any letter
								// case.
								if (mode != null && !mode.equalsIgnoreCase(DEFAULT_LOGIN_MODE))
									throw ioe;
								break;
							default:
								throw ioe;
						}
						nextToken();
					}
					break;

				case ICMD_LOGOUT:
					nextToken();
					// logout takes at most one -m option and nothing after it.
					if (token[0] != 0)
					{
						if (token[0] != '-')
							throw ioe;
						switch (token[1])
						{
							case 'm':
								if (token[2] != 0)
									mode = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									mode = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								if (mode != null && !mode.equalsIgnoreCase(DEFAULT_LOGIN_MODE))
									throw ioe;
								break;
							default:
								throw ioe;
						}
						nextToken();
						if (token[0] != 0)
							throw ioe;
					}
					break;

				case ICMD_SET:
					nextToken();
					while (token[0] != 0)
					{
						if (token[0] != '-')
							throw ioe;
						switch (token[1])
						{
							case 'L':
								if (token[2] != 0)
									languages = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									languages = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'T':
								if (token[2] != 0)
									timeoutString = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									timeoutString = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'l':
								if (token[2] != 0)
									logFile = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									logFile = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							// -o takes no value, and selecting it makes doSet overwrite the log
							// instead of appending.
							case 'o':
								if (token[2] != 0)
									throw ioe;
								logAppend = false;
								break;
							default:
								throw ioe;
						}
						nextToken();
					}
					break;

				case ICMD_LIST:
					nextToken();
					while (token[0] != 0)
					{
						if (token[0] != '-')
							throw ioe;
						switch (token[1])
						{
							case 'f':
								if (token[2] != 0)
									throw ioe;
								formatOnly = true;
								break;
							case 'r':
								if (token[2] != 0)
									throw ioe;
								refresh = true;
								break;
							case 't':
								if (token[2] != 0)
									tools = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									tools = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							default:
								throw ioe;
						}
						nextToken();
					}
					break;
				
				// load and unload share the -t option; the code returned still tells the caller
				// which one to run.
				case ICMD_LOAD:
				case ICMD_UNLOAD:
					nextToken();
					while (token[0] != 0)
					{
						if (token[0] != '-')
							throw ioe;
						switch (token[1])
						{
							case 't':
								if (token[2] != 0)
									toolName = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw ioe;
									toolName = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							default:
								throw ioe;
						}
						nextToken();
					}
					break;

				// No argument means leave advanced mode; any token whose second char is 'a' ("-a",
				// "-abc") means enter it.
				case ICMD_SETMODE:
					nextToken();
					if (token[0] == 0)
					{
						setAdvancedMode = false;
					}
					else if (token[0] != '-')
					{
						throw ioe;
					}
					else
					{
						if (token[1] == 'a')
						{
							setAdvancedMode = true;
						}
						else
						{
							throw ioe;
						}
					}
					break;

				// publish errors throw uce instead of ioe, so the catch below reports them as an
				// unknown command and returns ICMD_INVALID.
				case ICMD_PUBLISH:
					nextToken();
					while (token[0] != 0)
					{
						if (token[0] != '-')
							throw uce;
						switch (token[1])
						{
							case 'n':
								if (token[2] != 0)
									eventName = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw uce;
									eventName = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'p':
								if (token[2] != 0)
									parameters = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw uce;
									parameters = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'm':
								if (token[2] != 0)
									msgTag = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw uce;
									msgTag = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							case 'r':
								if (token[2] != 0)
									responseEvent = new String(token, 2, eMBoxClient.charArraySize(token) - 2);
								else
								{
									nextToken();
									if (token[0] == 0 || token[0] == '-')
										throw uce;
									responseEvent = new String(token, 0, eMBoxClient.charArraySize(token));
								}
								break;
							default:
								throw uce;
						}
						nextToken();
					}
					break;

				case ICMD_SERVICE:
					// clear previous options
					option = currToolEvent.getOptionList();
					while (option != null)
					{
						option.setValue(null);
						option = option.getNextOption();
					}


					// process new options
					nextToken();
					while (token[0] != 0)
					{
						if (token[0] != '-')
							throw ioe;
						
						// Only the second char of the flag is looked up; an option the event does
						// not declare throws ioe.
						option = currToolEvent.searchOptionByFlag(token[1]);
						
						if (option == null)
							throw ioe;

						// option type 2 takes no value
						if(option.getType() == 2)
						{
							if (token[2] != 0)
								throw ioe;

							option.setValue("present");
						}
						else
						{
							if (token[2] != 0)
								option.setValue(new String(token, 2, eMBoxClient.charArraySize(token) - 2));
							else
							{
								// Unlike the client commands, an empty next token is accepted here
								// and stored as an empty value.
								nextToken();
								if (token[0] == '-')
									throw ioe;
								option.setValue(new String(token, 0, eMBoxClient.charArraySize(token)));
							}
						}
						nextToken();
					}
					// Hands the event to the client; doService then services it.
					ebxc.setCurToolEvent(currToolEvent);
					break;

				default:
					// Commands without options reject any extra token.
					nextToken();
					if (token[0] != 0)
						throw ioe;
					break;
			}
		}
		catch (UnknownCommandException e)
		{
			String msg = getString("command.unknown");
			printMsg(msg);
			ebxc.logString(msg);
			icmd = ICMD_INVALID;
		}
		catch (AmbiguousCommandException e)
		{
			String msg = getString("command.ambiguous");
			printMsg(msg);
			ebxc.logString(msg);
			icmd = ICMD_INVALID;
		}

		return (icmd);
	}

	//--------------------------------------------------------------------------
	
	public void setInteractiveMode()
	{
    	interactiveModeFlag = true;
	}

	//--------------------------------------------------------------------------
	// Interactive mode processing
	
	public void interactiveMode()
	{
		int icmd = ICMD_INVALID;

		// Message texts are fetched once for the whole session.
		String unknownCommandMsg = getString("command.unknown");
		String invalidOptionMsg = getString("command.invalidop");
		String missingOptionMsg = getString("command.missingop");
		String interactiveMsg = getString("command.interactive");

		while (true)
		{
			// A '#' in the prompt shows that advanced mode is on.
			if (ebxc.getAdvancedMode())				
				System.out.print("\neMBox Client #> ");
			else
				System.out.print("\neMBox Client> ");
				
			readCommandLine();

			// An empty line prompts again, unless the console input has ended; then the session
			// ends.
			if (line[0] == 0)
			{
				if (endOfInput)
					return;
				continue;
			}

			ebxc.logString("\neMBox Client> " + new String(line, 0, eMBoxClient.charArraySize(line)));

			// Must run before processCommandLine so the do methods see only this line's options.
			initCommandOptionValues();

			try	
			{
				icmd = processCommandLine(null);

				// execute commands
				switch (icmd)
				{
					case ICMD_LOGIN:
						doLogin(server, port, user, password, certificate, mode);
						break;
					case ICMD_SET:
						doSet(timeoutString, languages, logFile, logAppend);
						break;
					case ICMD_LIST:
						doList();
						break;
					case ICMD_SERVICE:
						doService();
						break;
					case ICMD_LOGOUT:
						doLogout(mode);
						break;
					case ICMD_HELP1:
					case ICMD_HELP2:
						doHelp();
						break;
					case ICMD_EXIT1:
					case ICMD_EXIT2:
						break;
					case ICMD_LOAD:						
						doLoad(toolName);
						break;
					case ICMD_UNLOAD:
						doUnload(toolName);
						break;
					case ICMD_SETMODE:
						// The disclaimer is only shown when switching into advanced mode
						if (!(ebxc.getAdvancedMode()) && (setAdvancedMode))
							ebxc.setAdvancedMode(doDisclaimer());
						else
							ebxc.setAdvancedMode(setAdvancedMode);
						break;
					case ICMD_PUBLISH:
						doPublish(eventName, parameters, msgTag, responseEvent);
						break;
					case ICMD_VERSION:
						doVersion();
						break;
					default:
						// ICMD_INVALID lands here after processCommandLine has already reported
						// the error, so only the interactive hint is added.
						printMsg(interactiveMsg);
						ebxc.logString(interactiveMsg);
						break;
				}
			}
			catch (UnknownCommandException e)
			{
				printMsg(unknownCommandMsg + "\n" + interactiveMsg);
				ebxc.logString(unknownCommandMsg + "\n" + interactiveMsg);
			}
			catch (MissingOptionException e)
			{
				printMsg(missingOptionMsg + "\n" + interactiveMsg);
				ebxc.logString(missingOptionMsg + "\n" + interactiveMsg);
			}
			catch (InvalidOptionException e)
			{
				printMsg(invalidOptionMsg + "\n" + interactiveMsg);
				ebxc.logString(invalidOptionMsg + "\n" + interactiveMsg);
			}

			// exit and quit leave the loop after the switch, so they are logged like any other
			// command.
			if (icmd == ICMD_EXIT1 || icmd == ICMD_EXIT2) break;
		}
	}

	//--------------------------------------------------------------------------
	
	public void batchMode(
		String batchFileName
	)
	{
		int icmd =  ICMD_INVALID;
		String invalidOptionMsg = getString("command.invalidop");
		String missingOptionMsg = getString("command.missingop");
		String interactiveMsg = getString("command.interactive");

		BufferedReader f = null;
		String s = null;

		try
		{
			// Missing files are reported and batch mode ends at once.
			f = new BufferedReader(new FileReader(batchFileName));
		}
		catch (FileNotFoundException e)
		{
			String msg = getString("batch.notfound");
			printMsg(msg);
			ebxc.logString(msg);
			return;
		}

		while (true)
		{
			try
			{
				s = f.readLine();
			}
			catch (IOException e)
			{
				String msg = getString("batch.readerror");
				printMsg(msg);
				ebxc.logString(msg);
				return;
			}

			if (s == null)
				return;

			int i;
			// Skips leading spaces, tabs and CRs. A line that is blank or whose first other char
			// is '#', such as "  # note", is ignored.
			for (i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) != ' ' && s.charAt(i) != '\t' && s.charAt(i) != '\r')
					break;
			}

			if (i == s.length() || s.charAt(i) == '#')
				continue;

			// Echoes the line as a prompt, so the output looks like an interactive session.
			System.out.println("\neMBox Client> " + s);
			ebxc.logString("\neMBox Client> " + s);

			initCommandOptionValues();
			
			try
			{
				// Passing the line makes processCommandLine copy it into the shared buffer; lines
				// over MAX_COMMAND_SIZE are rejected there.
				icmd = processCommandLine(s);

				// execute commands
				switch (icmd)
				{
					case ICMD_LOGIN:
						doLogin(server, port, user, password, certificate, mode);
						break;
					case ICMD_SET:
						doSet(timeoutString, languages, logFile, logAppend);
						break;
					case ICMD_LIST:
						doList();
						break;
					case ICMD_SERVICE:
						doService();
						break;
					case ICMD_LOGOUT:
						doLogout(mode);
						break;
					case ICMD_HELP1:
					case ICMD_HELP2:
						doHelp();
						break;
					case ICMD_EXIT1:
					case ICMD_EXIT2:
						break;
					case ICMD_LOAD:						
						doLoad(toolName);
						break;
					case ICMD_UNLOAD:
						doUnload(toolName);
						break;
					// setmode, publish and version have no case here, so in a batch file they only
					// print the interactive hint.
					default:
						printMsg(interactiveMsg);
						ebxc.logString(interactiveMsg);
						break;
				}
			}
			catch (MissingOptionException e)
			{
				printMsg(missingOptionMsg + "\n" + interactiveMsg);
				ebxc.logString(missingOptionMsg + "\n" + interactiveMsg);
			}
			catch (InvalidOptionException e)
			{
				printMsg(invalidOptionMsg + "\n" + interactiveMsg);
				ebxc.logString(invalidOptionMsg + "\n" + interactiveMsg);
			}

			if (icmd == ICMD_EXIT1 || icmd == ICMD_EXIT2) break;
		}
	}

	//--------------------------------------------------------------------------
	
	public static void main(
		String[] args
	)
	{
		// Registers the console object as the client's listener, so ask and display requests from
		// the client come back through this class.
		embox lembox = new embox();
		lembox.geteMBoxClient().setClientListener(lembox);

		InvalidOptionException ioe1 = new InvalidOptionException();
		InvalidBatchCommandException ibce = new InvalidBatchCommandException();

		boolean setModeFlag = false;
		String server = DEFAULT_SERVER;
		String port = DEFAULT_SECURE_PORT;
		String user = null;
		String password = null;
		String certificate = null;
		String mode = DEFAULT_LOGIN_MODE;
		lembox.setUseSSLFlag(true);
		boolean portSet = false;
		String logFile = null;
		boolean logAppend = true;
		String timeoutString = null;
		String languages = null;
		String batchCommand = null;
		int batchIx = 0;
		String tempString = null;
		String argumentSep = " ";

		// With no arguments the help text is shown with pausing requested.
		if (args.length == 0)
		{
			lembox.printMsg(lembox.getString("help1"), true);
			lembox.printMsg(lembox.getString("help2"), true);
			return;
		}

		try
		{
			int ix = 0;
			// Arguments are read left to right until a mode flag (-h, -?, -v, -t, -b, -i, -g) has
			// done its work. Settings count only if they come before it: "-s host -b cmds.txt"
			// sets the server, then logs in and runs the file.
			while(ix < args.length && !setModeFlag)
			{
				// Every argument must be a '-' followed by at least one letter; a bare value that
				// was not consumed as an option value throws ioe1.
				if (args[ix].charAt(0) != '-' || args[ix].length() == 1)
				{
					throw ioe1;
				}

				switch (args[ix].charAt(1))
				{
					case 'h':
					case '?':
						// -h, -? and -v are accepted only as the single argument.
						if (args.length > 1 || args[ix].length() > 2)
						{
							throw ioe1;
						}
						lembox.printMsg(lembox.getString("help1"), true);
						lembox.printMsg(lembox.getString("help2"), true);
						setModeFlag = true;
						break;

					// Turns on the WebService debug output and sets both timeouts to zero through
					// setDebug.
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

					case 'v':
						if (args.length > 1 || args[ix].length() > 2)
						{
							throw ioe1;
						}
						lembox.printMsg(lembox.getString("version") + " " + CURRENT_VERSION);
						setModeFlag = true;
						break;

					case 's':
						// As with the other value options, the value is either attached ("-shost")
						// or taken from the next argument when that one does not start with '-'.
						if (args[ix].length() > 2)
						{
							server = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							server = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'p':
						if (args[ix].length() > 2)
						{
							port = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							port = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						portSet = true;
						break;

					case 'u':
						if (args[ix].length() > 2)
						{
							user = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							user = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'w':
						if (args[ix].length() > 2)
						{
							password = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+ 1].charAt(0) != '-')
						{
							password = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'c':
						if (args[ix].length() > 2)
						{
							certificate = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							certificate = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'm':
						if (args[ix].length() > 2)
						{
							mode = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							mode = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'n':
						if (args[ix].length() > 2)
						{
							throw ioe1;
						}
						lembox.setUseSSLFlag(false);
						// The port set here is used only if -p has not been given yet; a later -p
						// replaces it.
						if(portSet == false) port = DEFAULT_PORT;						
						break;

					case 'T':
						if (args[ix].length() > 2)
						{
							timeoutString = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							timeoutString = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'L':
						if (args[ix].length() > 2)
						{
							languages = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							languages = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'l':
						if (args[ix].length() > 2)
						{
							logFile = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							logFile = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						break;

					case 'o':
						if (args[ix].length() > 2)
						{
							throw ioe1;
						}
						logAppend = false;
						break;

					case 't':
						if (args[ix].length() > 2)
						{
							// Each piece is quoted so nextToken keeps it as one token: "-t
							// tool.event -x value" builds "\"tool.event\" \"-x\" \"value\"",
							// giving the tokens tool.event, -x and value. All arguments after -t
							// belong to the command.
							batchCommand = "\"" + args[ix].substring(2) + "\"";
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							batchCommand = "\"" + args[++ix] + "\"";
						}
						else
						{
							throw ibce;
						}
						// all remaining arguments belong to the tool command
						batchIx = ++ix;
						while (batchIx < args.length)
						{
							batchCommand += argumentSep;
							batchCommand += "\"" + args[batchIx++] + "\"";
						}
						// Settings are applied and a login attempted before the command runs; a
						// list command runs doList and anything else runs doService.
						if (logFile != null || timeoutString != null || languages != null)
						{
							lembox.doSet(timeoutString, languages, logFile, logAppend);
						}
						lembox.doLogin(server, port, user, password, certificate, mode);
						if (lembox.processCommandLine(batchCommand) == ICMD_LIST)
						{
							lembox.doList();
						}
						else
						{
							lembox.doService();
						}
						setModeFlag = true;
						break;

					case 'b':
						if (args[ix].length() > 2)
						{
							tempString = args[ix].substring(2);
						}
						else if (ix + 1 < args.length && args[ix+1].charAt(0) != '-')
						{
							tempString = args[++ix];
						}
						else
						{
							throw ioe1;
						}
						// Same order as -t: settings, login, then each line of the file.
						if (logFile != null || timeoutString != null || languages != null)
						{
							lembox.doSet(timeoutString, languages, logFile, logAppend);
						}
						lembox.doLogin(server, port, user, password, certificate, mode);
						lembox.batchMode(tempString);
						setModeFlag = true;
						break;

					case 'i':
						// Allows one other argument, such as -D before -i.
						if (args.length > 2 || args[ix].length() > 2)
						{
							throw ioe1;
						}
						lembox.setInteractiveMode();
						lembox.interactiveMode();
						setModeFlag = true;
						break;
						
					case 'g':
						if (args.length > 2 || args[ix].length() > 2)
						{
							throw ioe1;
						}
						// Opens the graphical client on the same eMBoxClient instead of the
						// console loop.
						new eMBoxGui(lembox.geteMBoxClient()).show();
						setModeFlag = true;
						break;

					default:
						throw ioe1;
				}
				ix++;
			}

			if (logFile != null)
			{
				// Creates the log only if no writer exists yet; -t and -b already create one
				// through doSet when -l is given.
				if(lembox.geteMBoxClient().getLogWriter() == null)
				{
					// if log is not created, try to create it
					lembox.geteMBoxClient().setLogFile(logFile, logAppend);
				}
			}
			// Settings alone, with no mode flag, are reported as an invalid command.
			if (!setModeFlag)
			{
				throw ibce;
			}
			lembox.geteMBoxClient().logString("\n----------\n");
			lembox.geteMBoxClient().closeLogWriter();
		}
		catch (IOException e)
		{
			String msg = lembox.getString("log");
			System.out.println(e.toString());
			System.out.println(msg);
		}
		catch (InvalidBatchCommandException e)
		{
			String msg = lembox.getString("command.invalid");
			System.out.println(msg);
			msg = lembox.getString("command.batch");
			System.out.println(msg);
			lembox.geteMBoxClient().logString(msg);
		}
		catch (InvalidOptionException e)
		{
			String msg = lembox.getString("command.invalidop");
			System.out.println(msg);
			String batchMsg = lembox.getString("command.batch");
			System.out.println(batchMsg);
			lembox.geteMBoxClient().logString(msg);
		}
		catch (MissingOptionException e)
		{
			String msg = lembox.getString("command.missingop");
			System.out.println(msg);
			String batchMsg = lembox.getString("command.batch");
			System.out.println(batchMsg);
			lembox.geteMBoxClient().logString(msg);
		}
		finally
		{
			// Runs on every path: writes the separator, closes the log, and ends any session still
			// open.
			lembox.geteMBoxClient().logString("\n----------\n");
			lembox.geteMBoxClient().closeLogWriter();
			if (lembox.geteMBoxClient().isLoggedIn())
				lembox.doLogout(null);
		}
	}

	//--------------------------------------------------------------------------
	
	public boolean askYesNoQuestion(String question)
	{
		int answerGiven = 0;
		boolean answer = false;
		String response = null;
		
		// Outside interactive mode the answer is "no", with no prompt shown.
		if (interactiveModeFlag == false) return false;
		
		System.out.println();
		System.out.println(question);
		
		// Asks again until "1" or "2" is typed; end of console input counts as "no", so the loop
		// cannot wait forever on a closed input.
		while (answerGiven == 0)
		{
			System.out.println("1. " + getString("question.yes"));
			System.out.println("2. " + getString("question.no"));
			System.out.print("?> ");
	
			readCommandLine();
			response = new String(line, 0, eMBoxClient.charArraySize(line));
			
			if (response.equals("1"))
			{
				answerGiven = 1;
				answer = true;
			}
			else if (response.equals("2") || endOfInput)
			{
				answerGiven = 1;
				answer = false;
			}
			else
			{
				System.out.println(getString("question.invalidResponse"));
			}
		}
		
		return answer;
	}
	
	//--------------------------------------------------------------------------
	
	public String askInputQuestion(String question)
	{
		String answer = null;
		
		// Outside interactive mode an empty answer is returned without prompting.
		if (interactiveModeFlag == false) return "";
		
		System.out.println();
		System.out.println(question);
		System.out.print("?> ");
		readCommandLine();
		
		answer = new String(line, 0, eMBoxClient.charArraySize(line));
		return answer;
	}
	
	//--------------------------------------------------------------------------
	
	public Vector askListQuestion(String question, Vector items, int timeoutSeconds)
	{
		return null;
	}
	
	//--------------------------------------------------------------------------
	
	public void displayMessage(String message)			
	{
		// Prints only, unlike displayProgress, which also logs.
		printMsg(message);
	}
	
	//--------------------------------------------------------------------------	
	
	public void displayProgress(String message, int percentTotal, int percentComplete, int timeRemaining)	
	{
		printMsg(message);
		ebxc.logString(message);
		// Joins the bundle labels with the three numbers in order: total, completed, then time
		// remaining.
		String progressMessage =
		getString("progress.start") + " " 
		+ percentTotal + " " 
		+ getString("progress.current") + " "
		+ percentComplete + " "
		+ getString("progress.end") + " "
		+ timeRemaining;
		printMsg(progressMessage);
		ebxc.logString(progressMessage);
	}
		
	//--------------------------------------------------------------------------
	
	public void displayError(String errorCode, String errorMessage)	{}
	
	//--------------------------------------------------------------------------
	
	public void displayFile(WSMessage LogResponse)
	{
		// Takes the text between the LogFileData tags of the message's string form; 13 is the
		// length of "<LogFileData>". The entities are unescaped and the result is parsed for
		// display.
		String strLogger = LogResponse.toString();
		int index1 = strLogger.indexOf("<LogFileData>");
		int index2 = strLogger.indexOf("</LogFileData>");

		if((index1 != -1) && (index2 !=-1))
		{
		  strLogger = unescape(strLogger.substring(index1+13, index2));
		  displayLogger(strLogger);
		}
		else
		{
			String msg = getString("log.readLogFail");
			printMsg(msg);
			ebxc.logString(msg);
		}
	}
	
	//--------------------------------------------------------------------------
	
	private void displayLogger(String strLog)
	{
		try
		{		
		  // Loads the SAX parser driver by class name at runtime. LoggerSAXHandle receives both
		  // the document and the error callbacks, and any failure, including a missing driver
		  // class, is printed with its stack trace.
		  Parser parser = (Parser)
				Class.forName("com.jclark.xml.sax.Driver").newInstance();
		  InputSource source = new InputSource(new StringReader(strLog));
		  LoggerSAXHandle logHandler = new LoggerSAXHandle();
		  parser.setDocumentHandler(logHandler);
		  parser.setErrorHandler(logHandler);
		  parser.parse(source);
		}
		catch (Throwable e)
		{
		  System.out.println(e);
		  e.printStackTrace();
		  return;
		}
	}
	
	//--------------------------------------------------------------------------
	
}
