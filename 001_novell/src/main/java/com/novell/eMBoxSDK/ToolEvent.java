package com.novell.eMBoxSDK;

/**
 * @group   eMBox SDK

 * @description
 *          ToolEvent contains methods to maintain a cache for tool commands,
 *          a DTD / XML DOM tree that holds the command response, and a tool
 *          event command pointer that maitains the sequential nature of multi-
 *          command operations.
 */
public class ToolEvent
{
	private String			eventName;
		
	/**
	 * Longest name token nextDTDToken accepts; a longer one throws InvalidDTDException.
	 */
	private static final int	MAX_TOKEN_SIZE	= 100;
	
	/**
	 * Token codes returned by nextDTDToken. DTD_TOKEN_ITEM covers any name that is not a keyword,
	 * and also the empty token returned at the end of input.
	 */
	private static final int	DTD_TOKEN_ITEM		= 0;
	private static final int	DTD_TOKEN_ELEMENT	= 1;
	private static final int	DTD_TOKEN_ATTLIST	= 2;
	private static final int	DTD_TOKEN_CLOSE		= 3;
	private static final int	DTD_TOKEN_LP		= 10;
	private static final int	DTD_TOKEN_RP		= 11;
	private static final int	DTD_TOKEN_COMMA		= 12;
	private static final int	DTD_TOKEN_OPTIONAL	= 13;
	private static final int	DTD_TOKEN_PCDATA	= 20;
	private static final int	DTD_TOKEN_EMPTY		= 21;
	private static final int	DTD_TOKEN_CDATA		= 30;
	private static final int	DTD_TOKEN_REQUIRED	= 31;
	private static final int	DTD_TOKEN_IMPLIED	= 32;
	
	/**
	 * Keywords are matched whole and case-sensitively. '<' and '!' are not delimiters, so
	 * "<!ELEMENT" is only recognized when followed by whitespace or a delimiter.
	 */
	private static final String	DTD_KEY_ELEMENT		= "<!ELEMENT";
	private static final String	DTD_KEY_ATTLIST		= "<!ATTLIST";
	private static final String	DTD_KEY_PCDATA		= "#PCDATA";
	private static final String	DTD_KEY_EMPTY		= "EMPTY";
	private static final String	DTD_KEY_CDATA		= "CDATA";
	private static final String	DTD_KEY_REQUIRED	= "#REQUIRED";
	private static final String	DTD_KEY_IMPLIED		= "#IMPLIED";
	
	/**
	 * dtd holds the text being parsed plus a '\0' terminator, ix is the read position in it, and
	 * DTDToken holds the last name token read.
	 */
	private DTDElement		DTDTree;
	private char []			dtd;
	private int				ix;
	private char []			DTDToken;

    private String          commandName;
    private String          commandFormat;
    private String          synopsis;       // The verbose or description of command.

    private boolean			advanced;       // If true then event is advanced and not tradition.
    private boolean             hidden;         // If true then the event is hidden.

    private EventOption     optionList,
                            optionTail;

	private ResponseInfo	responseInfoList,
							responseInfoTail;
	
    private Tool            tool;           // The tool this event is part of.
    private ToolEvent       nextEvent;      // The next event in the queue.

	
    /**
     * Constructor: creates a new ToolEvent object with the given values.
     * @param eventName Event name.
     * @param commandName Command name.
     * @param commandFormat Format string used to build the command data.
     * @param synopsis Description of the command.
	 */
    public ToolEvent(String eventName, String commandName, String commandFormat, String synopsis)
    {
		// Null strings become "", so the getters never return null.
		if ( eventName == null )
		{
			this.eventName = "";
		}
		else
		{
        	this.eventName = eventName;
		}
		
        if ( commandName == null )
        {
            this.commandName = "";
        }
        else
        {
            this.commandName = commandName;
        }
		
        if ( commandFormat == null )
        {
            this.commandFormat = "";
        }
        else
        {
            this.commandFormat = commandFormat;
        }
		
        if ( synopsis == null )
        {
            this.synopsis = "";
        }
        else
        {
            this.synopsis = synopsis;
        }
		
        DTDTree             = null;
        // One slot holds just the terminator; buildDTDTree grows the buffer when the DTD is
        // longer.
        dtd					= new char[1];
        // One extra slot for the '\0' written after a token of MAX_TOKEN_SIZE chars.
        DTDToken			= new char[MAX_TOKEN_SIZE + 1];
        ix                  = 0;
        advanced        	= false;
		hidden          	= false;
        optionList      	= null;
        optionTail      	= null;
		responseInfoList	= null;
		responseInfoTail	= null;		
        tool            	= null;
        nextEvent			= null;
    }
	
	
    /**
	 * Get the event name.
	 *
     * @return  Command event name.
	 */
    public String getEventName()
    {
        return eventName;
    }
	
	
    /**
     * Get the command name.
	 *
     * @return	Command name such as login.
     */
    public String getCommandName()
    {
        return commandName;
    }
	
	
    /**
     * Get the command format. The command format contains the format string used to build the command data.
     *
     * @return  The command format string.
     */
    public String getCommandFormat()
    {
        return commandFormat;
    }
	
	
    /**
     * Get the synopsis.
     *
     * @return  Synopsis of the command.
     */
    public String getSynopsis()
    {
        return synopsis;
    }
	
	
    /**
	 * Make the command descriptive.
	 *
     * @return  A description of the command.
	 */
    public String toString()
    {
        return synopsis;
    }
	
	
    /**
     * Set the advanced flag. Possible values are true or false.
	 *
     * @param advanced Input parameter to set the advanced flag.
     */
    public void setAdvanced(boolean advanced)
    {
        this.advanced = advanced;
    }
	
	
    /**
     * Get the advanced flag.
     *
     * @return The advanced flag.
     */
    public boolean getAdvanced()
    {
		return advanced;
    }
	
	
    /**
     * Set the hidden flag. Possible values are true or false. True means that the command should be hidden.
     *
     * @param hidden The hidden flag.
     */
    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }
	
	
    /**
     * Get the hidden flag. True means it is hidden, so it should not be displayed to the end user; otherwise,
	 * false.
     *
     * @return The hidden flag. Possible values are true or false.
     */
    public boolean getHidden()
    {
        return hidden;
    }
	
	
    /**
     * Reads the next token from the dtd buffer, starting at ix. A name token is left in DTDToken.
	 *
     * Note: The reference to ix is meant to be global for the cached command option string.
	 *
     * @return The type of the token read.
     * @throws InvalidDTDException
	 */
    private int nextDTDToken() throws InvalidDTDException
	{
		while(dtd[ix] == ' ' || dtd[ix] == '\t' || dtd[ix] == '\r' || dtd[ix] == '\n') ix++;
		// The whitespace loop stops at '\0' because it is not whitespace. Single-character
		// punctuation is returned without touching DTDToken.
		switch(dtd[ix])
		{
		case '(':   ix++;    return DTD_TOKEN_LP;
		case ')':   ix++;    return DTD_TOKEN_RP;
		case ',':   ix++;    return DTD_TOKEN_COMMA;
		case '>':   ix++;    return DTD_TOKEN_CLOSE;
		case '?':   ix++;    return DTD_TOKEN_OPTIONAL;
        }
		// A name runs until whitespace, punctuation or the terminator. At the terminator the token
		// is empty and ix does not move, so later calls keep returning the same empty ITEM.
		int len = 0;
		while(dtd[ix] != '\0'		&&
			  dtd[ix] != ' '		&&
			  dtd[ix] != '\t'		&&
			  dtd[ix] != '\r'		&&
			  dtd[ix] != '\n'		&&
			  dtd[ix] != '>'		&&
			  dtd[ix] != '('		&&
			  dtd[ix] != ')'		&&
			  dtd[ix] != ','		&&
			  dtd[ix] != '?')
		{
			// Checked before storing, so at most 100 chars are kept and DTDToken[100] stays free
			// for the terminator.
			if(len == MAX_TOKEN_SIZE)
			{
				throw new InvalidDTDException("DTD token too long.");
			}
            DTDToken[len++] = dtd[ix++];
		}
		// An empty token leaves DTDToken[0] as '\0', which buildDTDTree treats as end of input.
		DTDToken[len] = '\0';
		
        String theToken = new String(DTDToken, 0, len);
		
        // Any name that matches no keyword is an ITEM, and its text stays in DTDToken.
        if(theToken.equals(DTD_KEY_ELEMENT)) return DTD_TOKEN_ELEMENT;
		if(theToken.equals(DTD_KEY_ATTLIST)) return DTD_TOKEN_ATTLIST;
		if(theToken.equals(DTD_KEY_PCDATA))  return DTD_TOKEN_PCDATA;
		if(theToken.equals(DTD_KEY_EMPTY))   return DTD_TOKEN_EMPTY;
		if(theToken.equals(DTD_KEY_CDATA))   return DTD_TOKEN_CDATA;
		if(theToken.equals(DTD_KEY_REQUIRED))return DTD_TOKEN_REQUIRED;
		if(theToken.equals(DTD_KEY_IMPLIED)) return DTD_TOKEN_IMPLIED;
		
		return DTD_TOKEN_ITEM;
    }
	
	
    /**
	 * Parse the DTD and save in the current DTD Element object.
	 *
     * @param theDTD The DTD text to parse.
     * @throws InvalidDTDException
	 */
    public void buildDTDTree(String theDTD) throws InvalidDTDException
	{
		// The buffer is kept between calls and only grows. For example, a 40-char DTD needs 41
		// slots, the last one for the terminator.
		if(dtd.length < theDTD.length()+1)
		{
			dtd = new char[theDTD.length() + 1];
		}
		
		theDTD.getChars(0, theDTD.length(), dtd, 0);
		// nextDTDToken relies on this terminator to stop; without it, scanning would run past the
		// text.
		dtd[theDTD.length()] = '\0';
		
		// Parsing restarts at the beginning, but DTDTree is not cleared, so a second call adds to
		// the tree already built. On an exception, rules parsed so far stay in the tree.
		ix = 0;
		for(;;)
		{
			int tok = nextDTDToken();
			// Only an empty name token ends the loop. Input that ends inside a rule is reported by
			// the check that expected the next token.
			if(tok == DTD_TOKEN_ITEM && DTDToken[0] == '\0')
			{
				return;
			}
			if(tok == DTD_TOKEN_ELEMENT)
			{
				if(nextDTDToken() != DTD_TOKEN_ITEM)
				{
					throw new InvalidDTDException("An element name is expected after <!ELEMENT.");
				}
                String elementName = new String(DTDToken, 0, eMBoxClient.charArraySize(DTDToken));
				DTDElement parent;
				// The first rule of either kind names the root. Every later rule must name an
				// element already in the tree, so a parent's content must be declared before its
				// children's rules.
				if(DTDTree == null)
				{
					parent = DTDTree = new DTDElement(elementName);
				}
				else
				{
					parent = DTDTree.searchByName(elementName);
					if(parent == null)
					{
						throw new InvalidDTDException("Problem with "+elementName+
								": its parent element should be defined first.");
					}
				}
				
				tok = nextDTDToken();
				// Accepted content: EMPTY, (#PCDATA), or a comma-separated sequence of child
				// names.
				if(tok == DTD_TOKEN_LP)
				{
					tok = nextDTDToken();
					if(tok == DTD_TOKEN_PCDATA)
					{
						// After #PCDATA only ')' is accepted.
						tok = nextDTDToken();
					}
					else if(tok == DTD_TOKEN_ITEM)
					{
                        String childElementName = new String(DTDToken, 0, eMBoxClient.charArraySize(DTDToken));
						DTDElement child = new DTDElement(childElementName);
						parent.addChild(child);
						tok = nextDTDToken();
						// '?' is accepted but not recorded; the child is added either way.
						if(tok == DTD_TOKEN_OPTIONAL)
						{
							tok = nextDTDToken();
						}
						while(tok == DTD_TOKEN_COMMA)
						{
							if(nextDTDToken() != DTD_TOKEN_ITEM)
							{
								throw new InvalidDTDException("An element name is expectd after ','.");
							}
                            childElementName = new String(DTDToken, 0, eMBoxClient.charArraySize(DTDToken));
							child = new DTDElement(childElementName);
							parent.addChild(child);
							tok = nextDTDToken();
							if(tok == DTD_TOKEN_OPTIONAL)
							{
								tok = nextDTDToken();
							}
						}
					}
					else
					{
						throw new InvalidDTDException("#PCDATA or an element name is expected after '('.");
					}
					if(tok != DTD_TOKEN_RP)
					{
						throw new InvalidDTDException("Missing ')'.");
					}
				}
				else if(tok != DTD_TOKEN_EMPTY)
				{
					throw new InvalidDTDException("Missing '('.");
				}
				// Reads the token after ')' or EMPTY, which must be the closing '>' checked below.
				tok = nextDTDToken();
			}
			else if(tok == DTD_TOKEN_ATTLIST)
			{
				if(nextDTDToken() != DTD_TOKEN_ITEM)
				{
					throw new InvalidDTDException("An element name is expected after <!ATTLIST.");
				}
                String elementName = new String(DTDToken, 0, eMBoxClient.charArraySize(DTDToken));
				DTDElement parent;
				if(DTDTree == null)
				{
					parent = DTDTree = new DTDElement(elementName);
				}
				else
				{
					parent = DTDTree.searchByName(elementName);
					if(parent == null)
					{
						throw new InvalidDTDException("Problem with "+elementName+
								": its parent element should be defined first.");
					}
				}
				
				// Each attribute is "name CDATA #REQUIRED|#IMPLIED". The loop ends at the first
				// non-name token, which must be '>'.
				tok = nextDTDToken();
				while(tok == DTD_TOKEN_ITEM)
				{
                    String itemName = new String(DTDToken, 0, eMBoxClient.charArraySize(DTDToken));
					// The attribute is added before its type is checked, so a rule that fails
					// still leaves it in the tree. Whether it was #REQUIRED or #IMPLIED is not
					// kept.
					DTDAttribute attr = new DTDAttribute(itemName, DTDAttribute.TYPE_CDATA);
					parent.addAttr(attr);
					if(nextDTDToken() != DTD_TOKEN_CDATA)
					{
						throw new InvalidDTDException("Only CDATA type of attribute is supported.");
					}
					if((tok = nextDTDToken()) != DTD_TOKEN_IMPLIED && tok != DTD_TOKEN_REQUIRED)
					{
						throw new InvalidDTDException("Missing #REQUIRED or #IMPLIED.");
					}
					tok = nextDTDToken();
				}
			}
			else
			{
				throw new InvalidDTDException("A DTD rule should start with either <!ELEMMENT or <!ATTLIST.");
			}
			if(tok != DTD_TOKEN_CLOSE)
			{
				throw new InvalidDTDException("A DTD rule is not closed properly.");
			}
		}
    }
	
	
    /**
	 * Get the DTD Tree.
	 *
     * @return  A pointer to the DTD Tree object.
	 */
    public DTDElement getDTDTree()
    {
		return DTDTree;
    }
	
	
    /**
     * Add an option to the current tool event.
	 *
     * @param option The EventOption object to add.
     */
    public void addOption(EventOption option)
    {
        // Null is ignored, so it never becomes the tail.
        if (option == null)
        {
            return;
        }
        
		// optionTail is non-null whenever optionList is, so appending links after it without
		// walking the list.
		if (optionList == null)
		{
			optionList = option;
		}
		else
		{
			optionTail.setNextOption(option);
		}
		
		optionTail = option;
    }
	
	
    /**
	 * Get the option list.
     *
     * @return  Return the list of options for the tool event.
	 */
    public EventOption getOptionList()
    {
        return optionList;
    }
	
	
    /**
	 * Add the response information.
	 *
     * @param info  The response information object to add.
     */
    public void addResponse(ResponseInfo info)
    {
        if (info == null)
        {
            return;
        }
        
	    // Same tail-append scheme as addOption.
	    if (responseInfoList == null)
	    {
		    responseInfoList = info;
	    }
	    else
	    {
		    responseInfoTail.setNextResponse(info);
	    }
		
	    responseInfoTail = info;
    }
	
	
    /**
	 * Get the response information list.
     *
     * @return  Return the response information pointer
     */
    public ResponseInfo getResponseList()
    {
        return responseInfoList;
    }
	
	
    /**
	 * Search for the EventOption via the flag (option letter such as b).
	 *
     * @param flag The option letter.
     * @return The matching option, or null if none.
     */
    public EventOption searchOptionByFlag(char flag)
    {
        EventOption option = getOptionList();
        // Returns the first option with this flag, in the order the options were added.
        while(option != null && flag != option.getFlag())
        {
            option = option.getNextOption();
        }
        return option;
    }
	
	
    /**
	 * Search for the EventOption via the dtdItem string (e.g., dtdItem is username, option is u).
	 *
     * @param dtdItem The DTD item name.
     * @return The matching option, or null if none.
     */
    public EventOption searchOptionByDTDItem(String dtdItem)
    {
        EventOption option = getOptionList();
        // First match by exact, case-sensitive name; null when no option has it.
        while(option != null && !option.getDTDItem().equals(dtdItem))
        {
            option = option.getNextOption();
        }
        return option;
    }
	
	
    /**
     * Set the next event in the queue.
     *
     * @param nextEvent The next event.
     */
    public void setNextEvent(ToolEvent nextEvent)
    {
        this.nextEvent = nextEvent;
    }
	
	
    /**
     * Get the next event in the tool queue.
     *
     * @return The next event.
     */
    public ToolEvent getNextEvent()
    {
		return nextEvent;
    }
	
	
    /**
	 * Set the tool that the tool event is running under.
     *
     * @param tool The owning tool.
     */
    public void setTool(Tool tool)
    {
        this.tool = tool;
    }
	
	
    /**
	 * Get the tool that the event is underneath.
	 *
     * @return	The owning tool.
     */
    public Tool getTool()
    {
        return tool;
    }
	
	
    /**
	 * Check the values of dependantFlag[] and build the prerequisiteList[] and dependantList[].
     *
     * @throws com.novell.eMBoxSDK.InvalidToolListException
     */
    public void setDependancies() throws InvalidToolListException
    {
		// For each flag an option lists, the option with that flag gets this option as a
		// prerequisite, and this option records it as a dependant.
		for(EventOption option = optionList; option != null; option = option.getNextOption())
		{
			if(option.dependantFlags.size() <= 0) continue;
			for(int i = 0; i < option.dependantFlags.size(); i ++)
			{
				// Only the first character of each flag string is used.
				char [] flag = ((String)(option.dependantFlags.get(i))).toCharArray();
				EventOption depOption = searchOptionByFlag(flag[0]);
				// An unknown flag aborts the whole call; links added before it remain.
				if(depOption == null)
				{
					throw new InvalidToolListException("Unable to find " +
						new String(flag) + " option in event " + commandName);
				}
				// Both lists are appended to on every call, so calling twice records each link
				// twice.
				depOption.prerequisiteList.add(option);
				option.dependantList.add(depOption);
			}
		}
    }
}
