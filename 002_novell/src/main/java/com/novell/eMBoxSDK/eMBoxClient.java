package com.novell.eMBoxSDK;

import com.novell.WebServiceSDK.UPLogin;
import com.novell.WebServiceSDK.WSException;
import com.novell.WebServiceSDK.WSLanguage;
import com.novell.WebServiceSDK.WSMessage;
import com.novell.WebServiceSDK.WSPublisher;
import com.novell.WebServiceSDK.WSSubscriber;
import com.novell.WebServiceSDK.WebService;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  <code>eMBoxClient</code> is a service helper class which simplifies
 *  connecting to the eMBox server, managing tool commands, and handling
 *  data exchange for eMBox services.
 * @see com.novell.WebServiceSDK.WebService
 * @see com.novell.eMBoxSDK.DefaultFactory
 * @see com.novell.eMBoxSDK.eMBoxClientFactory
 */
public class eMBoxClient {

  // Class Constants
  /** Error message resource bundle. 
  * @see java.util.ResourceBundle
   */
  private static final ResourceBundle resBundle =
                       ResourceBundle.getBundle(
                                 "com.novell.eMBoxSDK.msg.eMBoxClient");

   /** Empty string constant. */
  public static final String EMPTY_STRING = "";
  
  /** Maximum number of desired languages allowed in languages list */
  public static final int MAX_NUM_LANGUAGES = 10;

  /** Default timeout. */
  final public static int DEFAULT_TIMEOUT = 300; //seconds

  // Data Members
  private Tool toolList = null;
  private Tool toolTail = null;
  private ToolEvent curToolEvent = null;
  private boolean advancedMode = false;
  private int timeout = -1;
  private PrintWriter logWriter = null;
  private boolean isLoggedIn = false;
  private boolean publicLogin = false;
  private eMBoxClientFactory factory = new DefaultFactory();
  private eMBoxClientListener clientListener = null;

  // Shared Instances
  private WebService ws = new WebService();
  private AmbiguousCommandException ace;
  private    InvalidToolListException itle;
  private   InvalidOptionTypeException iote;
  private  MissingOptionException moe;
  private   InvalidOptionException ioe;
  private  InvalidResponseException ire;
  private  NeedLoginException nle;
  private  ConnectFailedException cfe;
  private  AuthenticateFailedException afe;
  private  LogoutFailedException        lfe;
  private  MissingServiceCallbackException msce;

  // Constructors
  public eMBoxClient() {
    // 300 seconds become 300000 ms for the publisher only. The timeout field stays -1 until
    // setTimeout is called.
    ws.setPublisherTimeout(DEFAULT_TIMEOUT * 1000);
    // These instances are created once and rethrown by every method. Each throw therefore carries
    // the stack trace captured here.
    ace =  new AmbiguousCommandException();
    itle = new InvalidToolListException();
    iote = new InvalidOptionTypeException();
    moe =  new MissingOptionException();
    ioe =  new InvalidOptionException();
    ire =  new InvalidResponseException();
    nle =  new NeedLoginException(getString("login.needlogin"));
    cfe =  new ConnectFailedException(getString("login.connect"));
    afe =  new AuthenticateFailedException(getString("login.authenticate"));
    lfe =  new LogoutFailedException(getString("logout.fail"));
    msce = new MissingServiceCallbackException(getString("service.missingcallback"));
  }

  // Shared Public Static Methods
  public static int charArraySize(char[] list) {
    int i = 0;
    // The array must hold a '\0'. Counting stops at the first one, and without one the index runs
    // past the end and throws ArrayIndexOutOfBoundsException.
    while(list[i] != '\0') {
      i++;
    }
    return i;
  }

   /**
    * Maps a base 64 character to an integer value.
    * @param c - The character to map.
    * @return - The mapped value of the character or -1 if the character isn't
    *           valid in Base64.
    */
   private static int mapBase64(char c)
   {
        // Standard alphabet: 'A'-'Z' give 0-25, 'a'-'z' give 26-51, '0'-'9' give 52-61, '+' gives
        // 62 and '/' gives 63. For example 'M' is 12 and '5' is 57.
        if(c >= 'A' && c <= 'Z')
            return c - 'A';
        if(c >= 'a' && c <= 'z')
            return (c - 'a') + 26;
        if(c >= '0' && c <= '9')
            return (c - '0') + 52;
        if(c == '+')
            return 62;
        return c != '/' ? -1 : 63;
    }

     /**
      * Decodes a Base64 String.
      * @param encoded - The encoded String.
      * @return A decoded String.
      */
    public static String decodeBase64(String encoded) {
        byte[] result;
        int group = 0;
        int i = 0;
        int j = 0;
        String decoded = "";
        // Fewer than two characters cannot form a single byte, so null, "" and one-character input
        // all decode to "".
        if(encoded == null || encoded.length() < 2)
            return decoded;
        // This is an upper bound: 8 characters give 6 slots, and "TWE=" gives 3 slots of which 2
        // are used. Characters that are skipped only make the array larger than needed.
        result = new byte[encoded.length() * 6 / 8];
        byte value;
        while(i < encoded.length()) {
            for(; j < 4 && i < encoded.length(); i++) {
                char c;
                if((c = encoded.charAt(i)) == '=')
                    break;
                // A character outside the alphabet maps to -1 and is skipped without advancing j,
                // so line breaks and spaces inside the encoded text are ignored.
                if((value = (byte)mapBase64(c)) >= 0) {
                    switch(j) {
                    case 0:
                        // Each Base64 character carries 6 bits, spread over a 3-byte group. For
                        // "TWFu" (T=19, W=22, F=5, u=46) the bytes are 19<<2|22>>4 = 77, (22<<4 as
                        // a byte = 96)|5>>2 = 97 and (5<<6 as a byte = 64)|46 = 110, giving "Man".
                        // The byte casts drop the bits that belong to the previous byte.
                        result[group * 3] = (byte)(value << 2);
                        break;

                    case 1:
                        result[group * 3] |= value >> 4;
                        result[group * 3 + 1] = (byte)(value << 4);
                        break;

                    case 2:
                        result[group * 3 + 1] |= value >> 2;
                        result[group * 3 + 2] = (byte)(value << 6);
                        break;

                    case 3:
                        result[group * 3 + 2] |= value;
                        break;
                    }
                    j++;
                }
            }

            // The inner loop ends early either at '=' or at the end of the input. A partial group
            // of n characters yields n-1 bytes, so "TWE=" stops with j=3, is reduced to 2 and
            // decodes to 2 bytes. A stop with j=0 adds nothing.
            if(j < 4) {
                if(j > 0)
                    j--;
                break;
            }
            group++;
            j = 0;
        }

        // The length comes from the groups decoded, not from the array size. Skipped characters
        // and the rounding in the size estimate therefore never add stray zero bytes.
        decoded = new String(result, 0, (group * 3) + j);
        return decoded;
    }

    /**
     * Performs byte encoding for proper-formatted strings.
     * @param s - original string
     * @return string in UTF-8 format
     */
    public static String convertToUTF8(String s) {
        byte[] b = null;
        try {
            if (s == null)
                return EMPTY_STRING;
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }

        return new String(b);
    }

  // Shared Private Methods

   /**
    * Method used to access the publishers resource bundle.
    * @param key - The message tag
    *
    * @return The publisher message string. If the string can not be found in the
    * resource bundle, the "resource" entry is returned, and if that is missing too,
    * the string "Missing Resource!"
    */
  private String getString(String key) {
    String message;
    try {
      // Fallback order: the requested key, then the "resource" entry, then a fixed text. This
      // method never returns null.
      message = resBundle.getString(key);
    }
    catch(MissingResourceException e) {
      try {
        message = resBundle.getString("resource");
      } catch(MissingResourceException e1) {
        message = "Missing Resource!";
      }
    }
    return message;
  }

  /**
   * Method used to access the internal WebService object. The
   * internal WebService object is still the property of the eMBoxClient
   * and should not be subcassed or disconnected.
   * @return The current internal WebService object
   */
  public WebService getWebService() {
    return this.ws;
  }

  /**
   * Method used to set a new factory. It is the responsibility of the
   * caller to make sure that the new factory is a subclass of the default
   * factory and that it properly creates all sub-objects.
   * @param f - The new factory
   */
  public void setFactory(eMBoxClientFactory f) {
    factory = f;
  }

  /**
   * Method used to access the current factory.
   * @return The current factory
   */
  public eMBoxClientFactory getFactory() {
    return factory;
  }

  // Tool List Methods
   /**
    * Method used to add a tool to the current tool list.
    * The tool list is used to manage the tool objects, event objects, and
    * options
    * @param t - The new tool.
    */
  private void addTool(Tool t) {
    if(t == null)
      return;
    if(toolList == null) {
      toolList = t;
    }
    else {
      // toolTail is only read while toolList is non-null. A stale tail left after the list is
      // cleared is therefore never followed.
      toolTail.setNextTool(t);
    }
    toolTail = t; /* Attach list to tail */
  }

   /**
    * Method used to retrieve the available tools from the eMBox server.
    * This method processes the eMBox XML data tree associated with all
    * of the registered eMBox tools and builds the DTD tree of each event
    * along with its options and responses.
    * <P> Refreshing the tool list destroys the previous tool list.
    * </P>
    *
    * @throws com.novell.eMBoxSDK.InvalidToolListException
    *         the Tool list returned from the eMBox server is invalid
    * @throws com.novell.eMBoxSDK.InvalidDTDException
    *         one of the DTD's from the eMBox server is invalid
    * @throws com.novell.eMBoxSDK.InvalidOptionTypeException
    *         an option type is not Mandatory, Optional or Novalue
    * @throws com.novell.WebServiceSDK.WSException
    *         a soap defined error has occured
    * @see com.novell.eMBoxSDK.Tool
    */
  public void refreshToolList() throws
                                       InvalidToolListException,
                                       InvalidDTDException,
                                       InvalidOptionTypeException,
                                       WSException {

    Tool newT = null;
    String event = "novell.embox.emtoolsmgr.listregisteredemtools";
    String params =
              "<params xmlns:EMR=\"emtoolsmgr.dtd\"><EMR:NamesOnly>0</EMR:NamesOnly></params>";
    WSMessage message = null;
    WSPublisher publisher = null;
    publisher = ws.createPublisher();
    publisher.setEvent(event);
    publisher.setParams(params);
    message = publisher.publish();

    // The old list is dropped only after the publish succeeds, so a failed request keeps the
    // previous list. An exception thrown later leaves the tools parsed up to that point in the
    // list.
    toolList = null;
    toolTail = null;

    Document document = message.getSoapDocument();

    if(document == null) {
      return;
    }

    Element elem2 = document.getDocumentElement();
    if(elem2 == null) {
      return;
    }

    // getElementsByTagName matches the qualified tag name literally and searches all descendants.
    // Elements must therefore use the EMR prefix, and item(0) below takes the first match in
    // document order.
    NodeList toolNodes  =
                  elem2.getElementsByTagName("EMR:eMTool");
    for(int i = 0; i < toolNodes.getLength(); i++) {
      Element elem = (Element)toolNodes.item(i);

      Node name = elem.getElementsByTagName(
                                         "EMR:eMToolName").item(0);
      if(name == null || name.getFirstChild() == null) {
        throw(itle);
      }

      Node version = elem.getElementsByTagName(
                                "EMR:eMToolVersion").item(0);
      if(version == null || version.getFirstChild() == null)
        throw(itle);

      Node description = elem.getElementsByTagName(
                                "EMR:eMToolDescription").item(0);
      String toolDescription = null;
      if(description != null && description.getFirstChild() != null) {
        toolDescription = eMBoxClient.decodeBase64(
                                description.getFirstChild().getNodeValue());
      }
      newT = factory.createTool(name.getFirstChild().getNodeValue(),
                                 version.getFirstChild().getNodeValue(),
                                 toolDescription);

      // The tool is linked into the list before its events are parsed.
      this.addTool(newT);

      NodeList eventNodes = elem.getElementsByTagName("EMR:eMToolEvent");
      for(int j = 0; j < eventNodes.getLength(); j++) {

		Element elemEvent = (Element)eventNodes.item(j);
  		// DOM getAttribute returns "" rather than null for a missing attribute, so an event
  		// without EMR:Event is accepted here with an empty name.
  		String eventAttribute = elemEvent.getAttribute("EMR:Event");
  		if (eventAttribute == null) {
			throw(itle);
		}
    
        Node commandName = elemEvent.getElementsByTagName("EMR:CommandName").item(0);
        if(commandName == null || commandName.getFirstChild() == null) {
          throw(itle);
        }

        Node commandFormat = elemEvent.getElementsByTagName("EMR:CommandFormat").item(0);
        String commandFormatString = null;
        if(commandFormat != null && commandFormat.getFirstChild() != null) {
           commandFormatString = eMBoxClient.decodeBase64(commandFormat.getFirstChild().getNodeValue());
        }
        
        Node synopsis = elemEvent.getElementsByTagName("EMR:Synopsis").item(0);
        String synopsisString = null;
        if(synopsis != null && synopsis.getFirstChild() != null) {
           synopsisString = eMBoxClient.decodeBase64(synopsis.getFirstChild().getNodeValue());
        }

        ToolEvent te = factory.createToolEvent(elemEvent.getAttribute("EMR:Event"),
                                               commandName.getFirstChild().getNodeValue(),
                                               commandFormatString, synopsisString);
        newT.addEvent(te);

        Node dtdNode = elemEvent.getElementsByTagName("EMR:DTD").item(0);

        if(dtdNode == null || dtdNode.getFirstChild() == null)
          throw(itle);
        te.buildDTDTree(dtdNode.getFirstChild().getNodeValue());
        
        String at = elemEvent.getAttribute("EMR:Advanced");
        if (at != null && at.equals("true")) {
  	  	  te.setAdvanced(true);
  		}
        
        String ht = elemEvent.getAttribute("EMR:Hidden");
        if (ht != null && ht.equals("true")) {
  	  	  te.setHidden(true);
  		}

        NodeList optionNodes =  elemEvent.getElementsByTagName(
                                          "EMR:CommandOption");
        for(int k = 0; k < optionNodes.getLength(); k++) {
          Element elemOption = (Element)optionNodes.item(k);

  		Node flagNode = elemOption.getElementsByTagName("EMR:Flag").item(0);
  		if (flagNode == null || flagNode.getFirstChild() == null) {
  			throw(itle);
  		}
      
  		Node descriptionNode = elemOption.getElementsByTagName("EMR:Description").item(0);
  		String descriptionString = null;
  		if (descriptionNode != null && (descriptionNode.getFirstChild() != null)) {
  			descriptionString = eMBoxClient.decodeBase64(descriptionNode.getFirstChild().getNodeValue());
  		}

        Node dtdItem = elemOption.getElementsByTagName("EMR:DTDItem").item(0);

        if(dtdItem == null || dtdItem.getFirstChild() == null) {
          throw(itle);
        }
        // A missing EMR:Type comes back as "", which is rejected by the else branch below.
        String type = elemOption.getAttribute("EMR:Type");
        int optionType = -1;
        if(type == null)
          throw(iote);
        // Option type codes: Mandatory is 0, Optional is 1 and Novalue is 2. The names are matched
        // case-insensitively.
        if(type.equalsIgnoreCase("Mandatory"))
          optionType = 0;
        else if(type.equalsIgnoreCase("Optional"))
          optionType = 1;
        else if(type.equalsIgnoreCase("Novalue"))
          optionType = 2;
        else {
          throw(iote);
        }

        String defaultValue = null;
        NodeList defaultValueList = elemOption.getElementsByTagName("EMR:Default");
        if (defaultValueList != null) {
          Node defaultNode = defaultValueList.item(0);
          if (defaultNode != null  && defaultNode.getFirstChild()!= null) {
                defaultValue = defaultNode.getFirstChild().getNodeValue();
          }
        }
        // Only the first character of the flag text is kept, so "v" and "verbose" both give 'v'.
        // The default value and DTD item are used as raw text, while Description and Help are
        // Base64-decoded.
        EventOption eo = factory.createEventOption(
                            flagNode.getFirstChild().getNodeValue().charAt(0), optionType,
                            descriptionString, dtdItem.getFirstChild().getNodeValue(), defaultValue);
                            
        String oat = elemOption.getAttribute("EMR:Advanced");
        if (oat != null && oat.equals("true")) {
        	  eo.setAdvanced(true);
    		}
        String oht = elemOption.getAttribute("EMR:Hidden");
        if (oht != null && oht.equals("true")) {
        	  eo.setHidden(true);
    		}
            
        NodeList xorNList = elemOption.getElementsByTagName("EMR:XORGroup");
        if (xorNList != null) {
        	Node xorGroup = xorNList.item(0);
          	if (xorGroup != null && xorGroup.getFirstChild() != null) {
            	eo.setXorGroup(xorGroup.getFirstChild().getNodeValue());
          	}
        }
        
        NodeList helpList = elemOption.getElementsByTagName("EMR:Help");
        if (helpList != null) {
        	Node help = helpList.item(0);
          	if ((help != null) && (help.getFirstChild() != null)) {
          		eo.setHelp(eMBoxClient.decodeBase64(help.getFirstChild().getNodeValue()));
          	}
        }
        
        NodeList dependantList = elemOption.getElementsByTagName("EMR:Dependant");
        if (dependantList != null) {
        	for (int l = 0; l < dependantList.getLength(); l++) {
        		Node dependant = dependantList.item(l);
			if((dependant != null) && (dependant.getFirstChild() != null)) {
		            String dependantFlag = dependant.getFirstChild().getNodeValue();
		            eo.dependantFlags.add(dependantFlag);
		        }
		    }
    	}
               
        te.addOption(eo);
      }
      // Called only after every option of this event has been added.
      te.setDependancies();

      /* Now deal with event responses */
        NodeList responseNodes = elemEvent.getElementsByTagName("EMR:ResponseInfo");

        for(int l = 0; l < responseNodes.getLength(); l++) {
          Element elemResponse = (Element) responseNodes.item(l);
          Node responseEventNode = elemResponse.getElementsByTagName("EMR:Event").item(0);
          ResponseInfo ri = null;
          // A response entry without an EMR:Event still gets a ResponseInfo with a null event;
          // service() treats a leading entry like this differently.
          if ((responseEventNode != null) && (responseEventNode.getFirstChild() != null)) {
          	 ri = factory.createResponseInfo(responseEventNode.getFirstChild().getNodeValue());
          }
          else {
          	 ri = factory.createResponseInfo(null);	
          }

          te.addResponse(ri);

          NodeList responseElements = elemResponse.getElementsByTagName("EMR:DisplayElement");
          for(int m = 0; m < responseElements.getLength(); m++) {
            Node displayElement = responseElements.item(m);
            if (displayElement.getFirstChild() != null) {
               ri.addElement(displayElement.getFirstChild().getNodeValue());
            }
          }
        }
     }
   }
  }

   /**
    * Returns the current tool list.
    * This method is used to enumerate the current tool list to obtain
    * information about the tool objects, event objects, and options.
    * @return The head of the current tool list.
    */
  public Tool getToolList() {
    return toolList;
  }

   /**
    * Searches for a tool object based on it's name.
    * This method performs wildcard matching by looping through the
    * tools in the tool list and comparing their names to the name passed in.
    * If there is an exact match, this tool object is returned. If there is
    * a single wildcard match, this tool object is returned. If no tools
    * match, null is returned.
    * @param name - The name of the tool to search for
    * @return The tool object matching the search criteria
    * @throws com.novell.eMBoxSDK.AmbiguousCommandException
    *         there is more than one tool matching the name.
    * @see com.novell.eMBoxSDK.Tool
    */
  public Tool searchToolByName(String name) throws AmbiguousCommandException {
    Tool t  = null;
    Tool curT = null;
    if(name == null)
      return t;

    boolean ambiguous = false;
    curT = toolList;
    while(curT != null) {
      // An exact name wins immediately, even if earlier tools matched as a prefix. For example,
      // with tools "abc" and "abcd", "abc" returns the first one, while "ab" is ambiguous.
      if(curT.getName().equals(name)) {
        return curT;
      }
      if(curT.getName().startsWith(name) == true) {
        if(t == null) {
          t = curT;
        }
        else {
          ambiguous = true;
        }
      }
      curT = curT.getNextTool();
    }
    // This is thrown only when no exact match was found and two or more tools share the prefix.
    // The empty string is a prefix of every name.
    if(ambiguous)
      throw ace;
    return t;
  }

   /**
    * Searches for a command based on its name.
    * This method performs wildcard matching by looping through
    * the commands in each tool.
    * If there is an exact match, this tool event is returned. If there is
    * a single wildcard match, this tool event is returned. If no commands
    * match, null is returned.
    * @param name - The name of the command to search for.
    * @return The tool event matching the search criteria.
    * @throws com.novell.eMBoxSDK.AmbiguousCommandException
    *         there is more than one command matching the command string.
    * @see com.novell.eMBoxSDK.Tool
    * @see com.novell.eMBoxSDK.ToolEvent
   */
  public ToolEvent searchEventByCommandName(String name) throws
                           AmbiguousCommandException {
    ToolEvent te = null;
    ToolEvent returnTe = null;
    Tool curT = null;
    if(name == null)
      return te;

    boolean ambiguous = false;
    curT = toolList;
    while(curT != null) {
      returnTe = curT.searchEventByCommandName(name);
      if(returnTe != null) {
        // Each tool reports at most one match, and an ambiguity inside a single tool is thrown
        // from that tool's own search. Here only matches across tools are counted.
        if(returnTe.getCommandName().equals(name)) {
          return returnTe;
        }
        else if(te != null)
          ambiguous = true;
        else
          te = returnTe;
      }
      curT = curT.getNextTool();
    }
    if(ambiguous)
      throw ace;
    return te;
  }

   /**
    * Method used to set the current tool event.
    * The tool event is used to manage the current command against it's
    * associated options.
    * @param te - The current tool event.
    * @see com.novell.eMBoxSDK.ToolEvent
    * @see com.novell.eMBoxSDK.Tool
    */
  public void setCurToolEvent(ToolEvent te) {
    this.curToolEvent = te;
  }

  /**
   * Retrieves the current tool event.
   * The tool event is used to manage the current command against its
   * associated options.
   * @return The current tool event.
   * @see com.novell.eMBoxSDK.ToolEvent
   * @see com.novell.eMBoxSDK.Tool
   */
  public ToolEvent getCurToolEvent() {
    return curToolEvent;
  }

  // Option Setting Methods
  /**
   * Method to set the advanced mode.
   * This method controls the processing of advanced options.
   * If the advanced mode is set to true, all advanced options will remain on
   * the command string. If advanced mode is set to false (default), attempting
   * to service an event with advanced options will raise an error.
   *
   * @param advanced - A boolean used to set/unset the advanced mode flag.
   */
  public void setAdvancedMode(boolean advanced) {
    this.advancedMode = advanced;
  }

  /**
   * Method used to get the advanced mode.
   * This method returns true if advanced mode is on.
   *
   * @return boolean
   */
  public boolean getAdvancedMode() {
    return this.advancedMode;
  }

  /**
   * Method used to set all timeout, technician languages, and
   * logging information. This method uses a timeout string and calls
   * the setTimeout(String) method. After setting the timeout, it sets the
   * the user's preferred languages by calling the
   * setLanguages(String) method. This method then sets the log file
   * to append or overwrite the log file depending on whether the
   * append flag is set to TRUE or FALSE. If all parameters
   * are set to null, an exception is raised.
   *
   * @param timeout - The number of seconds to wait for a message to return before
   * disconnecting. A value of -1 indicates no timeout will be used.
   * @param languageList - The technican's list of available languages.
   * @param logFileName - The name of the log file which can be used to log all
   * data sent and recieved.
   * @param append - A boolean of TRUE indicates that the log file should not
   * be overwritten.
   * @throws com.novell.eMBoxSDK.MissingOptionException
   * none of the parameters where set. Must have at least one used.
   * @throws com.novell.eMBoxSDK.InvalidOptionException
   * the timeout is not a valid integer, or the language tags
   * was not proper to ISO 639 format.
   * @throws com.novell.WebServiceSDK.WSException
   * if the languages could not be set
   */

  public void setAll( String timeout,String languageList, String logFileName, boolean append) throws
                                              MissingOptionException,
                                              InvalidOptionException, WSException, IOException {
    // The setters run in order. A failure in an earlier one stops the later ones, while settings
    // already applied are kept.
    if((timeout == null) &&
        (languageList == null) &&
        (logFileName == null))
      throw moe;
    else {
      if(timeout != null)
        setTimeout(timeout);
      if(languageList != null)
        setLanguages(languageList);
      if(logFileName != null)
        setLogFile(logFileName,append);
    }
  }

  /**
   * Method used to set the timeout value.
   * This method sets the timeout value which enables the publisher to
   * wait the specified number of seconds for a message to return before
   * disconnecting. Setting the timeout value as -1 instructs the publisher
   * to use no timeout.
   *
   * @param timeoutS - The number in seconds to wait for a message to return before
   * disconnecting. A value of -1 indicates no timeout will be used.
   * @throws com.novell.eMBoxSDK.MissingOptionException
   * the timeout string is null.
   * @throws com.novell.eMBoxSDK.InvalidOptionException
   * the timeout is not a valid integer.
   */
  public void setTimeout(String timeoutS) throws MissingOptionException,
                                                 InvalidOptionException {
    if(timeoutS == null) {
      throw moe;
    }
    else {
      try {
        // The value is stored before the publisher is updated, so getTimeout reflects it even if
        // no request is ever sent.
        this.timeout = Integer.parseInt(timeoutS);
      }
      catch(NumberFormatException nfe) {
        throw ioe;
      }
      // The publisher takes milliseconds, so 30 becomes 30000. Values above 2147483 seconds wrap
      // when multiplied.
      ws.setPublisherTimeout(this.timeout * 1000);
    }
  }

  /**
   * Method used to set the timeout value.
   * This method sets the timeout value which enables the publisher to
   * wait the specified number of seconds for a message to return before
   * disconnecting. Setting the timeout value as -1 instructs the publisher
   * to use no timeout.
   *
   * @param timeout - The number in seconds to wait for a message to return before
   * disconnecting. A value of -1 indicates no timeout will be used.
   */
  public void setTimeout(int timeout) {
    this.timeout = timeout;
    ws.setPublisherTimeout(this.timeout * 1000);
  }

  /**
   * Method that returns the current timeout value.
   * @return The number in seconds to wait for a message to return before
   * disconnecting. A value of -1 indicates no timeout will be used.
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Method used to set a comma separated list of languages. Each language
   * tag is separated by a comma. The method checks each language tag to verify
   * it its and properly formated language code. If this fails, then an exception
   * is raised. At most MAX_NUM_LANGUAGES languages are used.
   *
   * @param languageList - comman seperated languages. Each language
   * must be either the 2- or 5-character form.
   *
   * @throws com.novell.eMBoxSDK.MissingOptionException
   * the language list is null.
   * @throws com.novell.eMBoxSDK.InvalidOptionException
   * a language tag is not properly formatted.
   * @throws com.novell.WebServiceSDK.WSException
   * if the languages could not be set
   */
  public void setLanguages(String languageList) throws
                                MissingOptionException,
                                InvalidOptionException, WSException {
    // Variabels used to loop through languages
    int languageCounter = 0;
    double currentQuality = 1.0;
    int startIndex = 0;

    if(languageList == null) {
      throw moe;
    }

    WSLanguage[] languages =
                                      new WSLanguage[MAX_NUM_LANGUAGES + 1];

    // At most MAX_NUM_LANGUAGES tags are read, and any tags after the tenth are ignored. The array
    // has one extra slot, so at least one trailing null always remains.
    for(; languageCounter < MAX_NUM_LANGUAGES; languageCounter++) {
      int commaIndex = languageList.indexOf(',',startIndex);
      String languageTag = null;

      // After the first tag any comma found lies past index 0. A leading comma is treated as no
      // comma, and the whole string then fails the length check.
      if(commaIndex > 0)
        languageTag = languageList.substring(startIndex,commaIndex);
      else { /* Indicates last language */
        languageTag =  languageList.substring(startIndex);
      }

      // Test for permitted language lengths (2/5)
      if(( languageTag.length() != 2) && (languageTag.length() != 5)) {
        // Tags are not trimmed, so "en, de" fails on " de", and a trailing comma fails on an empty
        // tag.
        throw ioe;
      }

      //Test for separator character in languageTag
      if((languageTag.length() == 5) &&
          (languageTag.charAt(2) != '-') &&
          (languageTag.charAt(2) != '_') ) {
        throw ioe;
      }

      String country = null;
      String language = languageTag.substring(0,2);

      // Test for valid language code
      if(WSLanguage.verifyLanguageCode(language) == false) {
        throw ioe;
      }

      // Test for country code as needed
      if(languageTag.length() == 5 ) {
        country = languageTag.substring(3);
        if(WSLanguage.verifyCountryCode(country) == false) {
          throw ioe;
        }
      }

      if(country != null) {
        languages[languageCounter] = new WSLanguage(language,country,
                                                          currentQuality);
      }
      else {
        languages[languageCounter] = new WSLanguage(language);
        languages[languageCounter].setQuality(currentQuality);
      }
      // Preference falls by 0.1 per tag: "en,de-DE,fr" gets roughly 1.0, 0.9 and 0.8, subject to
      // double rounding.
      currentQuality -= 0.1;

      // If there are no more languages
      if(commaIndex < 0)
        break;
      // Reset the language offset in list
      startIndex = commaIndex + 1;
    }

    // Place null entries for unassigned WSLanguage objects
    for(int j = languageCounter + 1; j <= MAX_NUM_LANGUAGES; j++)
      languages[j] = null;
    ws.setLanguage(languages);
  }

  /**
   * Method used to log all requests and responses.

   * @param logFileName - The name of the log file which can be used to log all
   * data sent and recieved.
   * @param append - If the file exists, then true causes this method to write data to
   * the end of the file rather than the beginning.
   *
   * @throws com.novell.eMBoxSDK.MissingOptionException
   * the log file name is null.
   * @throws java.io.IOException
   * if the information could not be logged.
   */
  public void setLogFile(String logFileName, boolean append) throws MissingOptionException, IOException {
    if(logFileName == null) {
      throw moe;
    }
    /* now open file for printing out event */
    closeLogWriter();
    // The previous writer is closed first. If opening the new file fails, no log writer is left.
    // PrintWriter here does not auto-flush, so lines may stay buffered until closeLogWriter.
    logWriter = new PrintWriter(new FileWriter(logFileName,append));

  }
 /**
  * Method used to retrieve print writer for log file
  * This method will return null if no log file was specified.
  *
  * @return PrintWriter
  */
  public PrintWriter getLogWriter() {
    return logWriter;
  }
  /**
   * Method used to write a message to the current print writer.
   * Care must be taken to ensure that no sensitive information is written
   * to the log file.
   *
   * @param  s          The data to be logged.
   */
  public void logString(String s) {
    if(logWriter != null) {
      logWriter.println(s);
    }
  }

  /**
   * Method used to close a log file
   * This method will flush and close the current log file.
   */
  public void closeLogWriter() {
    if(logWriter != null) {
      logWriter.close();
      logWriter = null;
    }
  }

  /**
   * Method used to determine if the client is logged in
   * @return boolean
   */
  public boolean isLoggedIn() {
    return this.isLoggedIn;
  }

  /**
   * Method used to determine if the client is is a public login
   * @return boolean
   */
  public boolean isPublicLogin() {
    return this.publicLogin;
  }

  // Session Methods and Support Methods

   /**
    * A wrapper method used to connect to the eMBox server and log in to the eMBox Server.
    * This method first attempts to connect, then login to the eMBox server.
    *
    * @param host The eMBox Server DNS name or IP address
    * @param port The port of the eMBox server.
    * @param userName The user name used for user/password authentication. Null indicates
    *        that public authentication will be used.
    * @param password The password used for user/password authentication. Use the
    *        empty string when logging in as public.
    * @param userContext Currently not used.
    * @param reason Passed on to logout if this eMBoxClient object is already logged in.
    * @param secure If true the WebServiceSDK will use an ssl connection to communicate with
    *        the eMBox server.
    *
    * @throws com.novell.eMBoxSDK.LogoutFailedException
    *         could not logout the current user.
    * @throws com.novell.eMBoxSDK.ConnectFailedException
    *         could not connect to the service.
    * @throws com.novell.eMBoxSDK.AuthenticateFailedException
    *         could not authenticate against the password.
    * @see com.novell.WebServiceSDK.WebService
    */
  public void login(String host, String port, String userName, String password, String userContext, String reason, boolean secure) throws LogoutFailedException,
                    ConnectFailedException,
                    AuthenticateFailedException {
    // A failed logout aborts the new login with LogoutFailedException.
    if(isLoggedIn()) {
      this.logout(reason);
    }
    // Set before connecting, so after a failed connect this flag reflects the attempted login
    // while isLoggedIn stays false.
    publicLogin = (userName == null);
    try {
      ws.connect(host,port,secure);
    }
    catch(WSException wse) {
      throw cfe;
    }
    try {
      // A public login only connects and sends no credentials.
      if(!publicLogin) {
        UPLogin login = new UPLogin();
        login.setUserName(userName);
        if(password == null) {
          login.setPassword(EMPTY_STRING);
        }
        else {
          login.setPassword(password);
        }
        ws.login(login);
      }
    }
    catch(WSException wse) {
      // Disconnecting here means a failed authentication leaves no open connection behind.
      ws.disconnect();
      throw this.afe;
    }
    isLoggedIn = true;
    }

    /**
    * A wrapper method used to logout from eMBox server by invoking UPLogin.
    * The toolList will be destroyed as part of this process.
    *
    * @param reason Currently not used.
    * This function disconnects from the eMBox Server an invalidates the internal toolList.
    * This method invokes {@link com.novell.WebServiceSDK.WebService#logout}.
    *
    * @see com.novell.WebServiceSDK.WebService#logout
    *
    * @throws com.novell.eMBoxSDK.LogoutFailedException
    *         could not logout the current user.
    */
  public void logout(String reason) throws  LogoutFailedException {
    if(!isLoggedIn)
      return;
    try {
      ws.logout(new UPLogin());
    }
    catch(WSException wse) {
      // The client state is cleared even when logout fails, so isLoggedIn is false after this call
      // either way. curToolEvent is kept.
      isLoggedIn = false;
      publicLogin = false;
      toolList = null;
      throw this.lfe;
    }
    ws.disconnect();
    isLoggedIn = false;
    publicLogin = false;
    toolList = null;
  }

  /**
   * A wrapper method used to load a tool to Tool Manager.
   * Provides load capability to users to load a tool
   * to Tool Manager by invoking LoadTool
   *
   * @see com.novell.WebServiceSDK.WebService
   * @throws com.novell.eMBoxSDK.NeedLoginException
   *         client needs to be logged in before processing.
   * @throws com.novell.eMBoxSDK.MissingOptionException
   *         tool name must not be null
   */
  public void loadTool(String toolName) throws
                                MissingOptionException,
                                NeedLoginException, WSException {
    // Create xml string for parameter
    String paramString = "<params xmlns:EMR=\"emtoolsmgr.dtd\">";
    String event = "novell.embox.emtoolsmgr.loademtool";
    WSPublisher publisher = null;
    
    // The null name is checked before the login state, so it is reported even when not logged in.
    if(toolName == null) {
      throw moe;
    }
    if(!isLoggedIn) {
      throw nle;
    }
    
    // The name goes into element content, where quotes need no escaping; only &, < and > are
    // replaced.
    paramString += ("<EMR:eMTool>" + escapeXml(toolName) + "</EMR:eMTool>");
    paramString += "</params>";
    
    publisher = ws.createPublisher();
    publisher.setEvent(event);
    publisher.setParams(paramString);
    publisher.publish();
  }
  
  /**
   * A wrapper method used to unload a tool from Tool Manager.
   * Provides unload capability to users to unload a specified tool
   * from Tool Manager.
   *
   * @see com.novell.WebServiceSDK.WebService
   * @throws com.novell.eMBoxSDK.NeedLoginException
   *         client needs to be logged in before processing.
   * @throws com.novell.eMBoxSDK.MissingOptionException
   *         tool name must not be null
   */
  public void unloadTool(String toolName) throws
                                MissingOptionException,
                                NeedLoginException, WSException {
    // Create xml string for parameter
    String paramString = "<params xmlns:EMR=\"emtoolsmgr.dtd\">";
    String event = "novell.embox.emtoolsmgr.unloademtool";
    WSPublisher publisher = null;
    
    if(toolName == null) {
      throw moe;
    }
    if(!isLoggedIn) {
      throw nle;
    }
    
    paramString += ("<EMR:eMTool>" + escapeXml(toolName) + "</EMR:eMTool>");
    paramString += "</params>";
    
    publisher = ws.createPublisher();
    publisher.setEvent(event);
    publisher.setParams(paramString);
    publisher.publish();
  }

  /**
   * Escapes the XML markup characters of a value placed in a params string.
   * @param s - the raw value
   * @return the escaped value
   */
  private static String escapeXml(String s) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Method used to notify the application that messages have occurred
   * during he eMBox session.
   * The eMBox-specific XML packets are parsed according to the command's
   * format and the current connection is maintained until the eMBox
   * server returns end-of-session or the timeout value has been reached.
   *
   * @param cl - The eMBoxClientListener object defined to handle service
   * callbacks.
   * @see com.novell.eMBoxSDK.eMBoxClientListener
   */
  public void setClientListener(eMBoxClientListener cl) {
    clientListener = cl;
  }

  /**
   * A wrapper method used to get the advanced options of the specified event.
   * This method extracts advanced options for a specified tool event and
   * returns a comma-separated string of flags.
   * @return a comma-seperated string of advanced options.
   * @param event - an instance of ToolEvent
   * @see com.novell.eMBoxSDK.ToolEvent
   */
  private String getAdvancedOptions(ToolEvent event) {
    EventOption eo;
    String advancedOptions = "";
    
    eo = event.getOptionList();
    while (eo != null) {
  	  if (eo.getAdvanced() == true) {
  		if (eo.getValue() != null) {
  	  	  // Only advanced options that have a value are counted. Flags a and b build ",-a,-b",
  	  	  // which is returned as "-a,-b"; null is returned when there are none.
  	  	  advancedOptions += ",-" + eo.getFlag();
  	  	}
  	  }
      eo = eo.getNextOption();
  	}
  	if (advancedOptions.equals("")) {
  	    return null;
  	}
  	return advancedOptions.substring(1);
  }
  
  /**
   * A wrapper method used to service a tool command to eMBox server.
   * This method services a particular tool command by establishing an
   * eMBox XHMS exchange session against the current server.
   * To invoke this method a caller must first make a call to associate a
   * eMBoxClientlistener {@link com.novell.eMBoxSDK.eMBoxClient#setClientListener setcleintListener}
   * If advanced mode is set to false (default), attempting
   * to service an event with advanced options will raise an error.
   *
   * @see com.novell.eMBoxSDK.eMBoxClientListener
   * @throws com.novell.eMBoxSDK.NeedLoginException
   *         client needs to be logged in before processing.
   * @throws com.novell.eMBoxSDK.MissingServiceCallbackException
   *         no callback was registered for service.
   * @throws com.novell.eMBoxSDK.MissingOptionException
   *         option list is null.
   * @throws com.novell.eMBoxSDK.InvalidDTDException
   *         the events DTD is invalid.
   * @throws com.novell.eMBoxSDK.ServiceException
   *         the service could not be completed.
   */
  public void service() throws NeedLoginException,
                               MissingServiceCallbackException,
                               MissingOptionException,
                               InvalidDTDException,
                               ServiceException {

    String paramString = null;
    WSMessage message = null;
    String optionString = "";
    String eventName = null;
    int infoElements = 0;
    String[] eventList = null;
    WSSubscriber subscriber = null;
    WSPublisher publisher = null;
    String advanced = null;

    if(!isLoggedIn) {
      throw nle;
    }
    if(clientListener == null) {
      throw msce;
    }
    // Login and listener are checked first, so those errors are raised even when there is no
    // current event to send.
    if(curToolEvent == null) {
      return;
    }

    eventName = curToolEvent.getEventName();

    if(curToolEvent.getDTDTree() == null) {
      throw new InvalidDTDException("Missing DTD.");
    }

    /* Build params string since DTD is ready */

    paramString = curToolEvent.getDTDTree().buildParams(optionString, curToolEvent);
    
    // The advanced check runs after the params are built, so a DTD problem is reported before an
    // advanced-option error.
    if (!advancedMode) {
	    advanced = getAdvancedOptions(curToolEvent);
	    if (advanced != null) {
	    	String eString;
	    	// Every flag in the list is preceded by exactly one '-', so a single '-' means one
	    	// advanced option. For example "-a" takes the singular message and "-a,-b" the plural
	    	// one.
	    	if (advanced.indexOf('-') == advanced.lastIndexOf('-')) {
	    		eString = advanced + ": " + getString("advancedOptionWarning.singular");
	    	}
	    	else {
	    		eString = advanced + ": " + getString("advancedOptionWarning.plural");
	    	}
	    	throw new ServiceException(eString);
	    }
    }
    /* Get the ResponseInfo list of Elements */

    ResponseInfo tempResponseInfo = curToolEvent.getResponseList();
    // A leading ResponseInfo without an event name is left out, so only entries that name an event
    // are subscribed to. Only the first entry is checked this way.
    if(tempResponseInfo != null) {
      if(tempResponseInfo.getEvent() == null)
        tempResponseInfo = tempResponseInfo.getNextResponse();
    }

    ResponseInfo responseHead = tempResponseInfo;

    while(tempResponseInfo != null) {
      tempResponseInfo = tempResponseInfo.getNextResponse();
      infoElements++;
    }

    if(infoElements > 0) {
      /* Create a subscriber to get messages asynchronously */
      try {
        eventList = new String[infoElements];
        tempResponseInfo = responseHead;
        int i = 0;

        while(i < infoElements) {
          eventList[i] = tempResponseInfo.getEvent();
          tempResponseInfo = tempResponseInfo.getNextResponse();
          i++;
        }

        // The subscription is registered before the request is published below, so it is already
        // in place when the request goes out.
        subscriber = ws.createSubscriber();
        subscriber.addSubscription(eventList);
      }
      catch(WSException wse) { /* subscription failed */
        throw new ServiceException(getString("service.subscribe"));
      }
    }

    try {
      publisher = ws.createPublisher();
      publisher.setEvent(eventName);
      publisher.setParams(paramString);
      message = publisher.publish();

      boolean retVal = processSynchResponse(message);
      if(infoElements > 0) {

        while(retVal == false) {

          // This waits on the subscriber using the timeout field, not the publisher timeout set in
          // the constructor. While that field is -1, which it is by default, each wait has no
          // limit.
          if(timeout >= 0) {
            message = subscriber.getMessage(true,
                                            timeout * 1000);
          }
          else {
            message = subscriber.getMessage(true);
          }

          if(message != null) {
            retVal = processAsynchResponse(message);
          }
          else if(timeout >= 0) {
            // A null message only aborts when a timeout is set. With no timeout the loop simply
            // waits again.
            throw new ServiceException(getString("service.fail"));
          }
        }
      }
    }
    catch(InvalidResponseException ire) {
      throw new ServiceException(getString("service.response"));
    }
    catch(WSException wse) {
      System.out.println(wse);
      throw new ServiceException(getString("service.fail"));
    }
    finally {
      // subscriber is non-null here whenever infoElements > 0, because a failed subscription
      // throws before this try. An unsubscribe failure is swallowed so it cannot replace the
      // exception already leaving the try block.
      try {
        if(infoElements > 0) {
          subscriber.unsubscribe(eventList);
        }
      } catch(WSException wse2) {
      }
    }
  }

  private boolean processSynchResponse(WSMessage message) throws InvalidResponseException {
    ResponseInfo tempResponseInfo = null;

    if(message == null) {
      throw ire;
    }
    
    Document m = message.getSoapDocument();

    if(m == null) {
      throw ire;
    }

    Element params;
    Element elem3 = m.getDocumentElement();
	if (elem3 == null) {
		throw ire;
	}

	// The params element may be the document root or any descendant. In the second case the first
	// one in document order is used.
	if (elem3.getTagName().equals("params")) {
		params = elem3;
	}
	else {
		NodeList paramsNode = elem3.getElementsByTagName("params");
		params = (Element)paramsNode.item(0);
	}

    if(params == null) {
      throw ire;
    }

    // Unlike the asynchronous path, the first ResponseInfo is used as it stands, including an
    // entry created without an event name. That entry therefore decides which elements of the
    // synchronous reply are shown.
    tempResponseInfo = curToolEvent.getResponseList();

    String type = params.getAttribute("type");
    // A File reply is handed to the listener whole, and no elements are displayed for it.
    if ((type != null) && (type.equals("File"))) {
      clientListener.displayFile(message);
    }
    else {
      if(tempResponseInfo != null) {

        String s = tempResponseInfo.getFirstElement();

        while(s != null) {
          NodeList nl = params.getElementsByTagName(s);

          int i = 0;
          while(i < nl.getLength()) {
            Element elem = (Element)nl.item(i);

            Node node = elem.getFirstChild();
            if(node != null) {
              String myString = node.getNodeValue();
              // Elements marked dt="Binary" carry Base64 text and are decoded before display; all
              // other elements are shown as received.
              if (elem.getAttribute("dt") != null && elem.getAttribute("dt").equals("Binary")) {
                myString = eMBoxClient.decodeBase64(myString);
              }
              clientListener.displayMessage(myString);
              logString(myString);
            }
            i++;
          }
          s = tempResponseInfo.getNextElement();
        }
      }
    }

    {
      int code = message.getResultCode();
      if(code != 0) {
        String p = Integer.toHexString(code);
        // Only an 8-digit hex code starting with "eb4ed" is shown in hex; every other code is
        // shown in decimal. For example -1 is "ffffffff", which fails the prefix test and is shown
        // as "-1".
        if(p.length() != 8 || !p.substring(0,5).equalsIgnoreCase("eb4ed")) {
          p = Integer.toString(code);
        }
        clientListener.displayError(p,message.getErrorMessage());
        logString(p + ": " + message.getErrorMessage());
        // In the synchronous reply a nonzero result code ends the exchange, even without EventEnd.
        // The asynchronous path only reports the code and keeps waiting.
        return true;
      }
      String eEnd = params.getAttribute("EventEnd");
      if((eEnd != null) &&
          (eEnd.equals("true")))
        return true;
    }
    return false;
  }

  private boolean processAsynchResponse(WSMessage message) throws InvalidResponseException {
    ResponseInfo tempResponseInfo = null;

    if(message == null) {
      throw ire;
    }
    Document m = message.getSoapDocument();

    if(m == null) {
      throw ire;
    }

    Element params;
    Element elem3 = m.getDocumentElement();

    if(elem3 == null) {
      throw ire;
    }
	if (elem3.getTagName().equals("params")) {
		params = elem3;
	}
	else {
		NodeList paramsNode = elem3.getElementsByTagName("params");
		params = (Element)paramsNode.item(0);
	}
    
    if(params == null) {
      throw ire;
    }
    // The asynchronous path skips a leading event-less entry and displays only the elements listed
    // by the next ResponseInfo.
    tempResponseInfo = this.curToolEvent.getResponseList();
    if(tempResponseInfo != null) {
      if(tempResponseInfo.getEvent() == null)
        tempResponseInfo = tempResponseInfo.getNextResponse();
    }

    String type = params.getAttribute("type");
    if ((type != null) && (type.equals("Question"))) {
    	// askQuestion appends the Answer element to params, and the message is then sent back as
    	// the reply. A failed send surfaces as InvalidResponseException, which service() turns
    	// into a ServiceException.
    	this.askQuestion(params);
    	try {
			WSPublisher pub = ws.createPublisher();
			pub.sendResponse(message);
		} catch( WSException we ) {
			 throw ire;
		}
    } else if ((type != null) && (type.equals("Progress"))) {
    	this.displayProgress(params);
    } else {
    
	    if(tempResponseInfo != null) {
        	String s = tempResponseInfo.getFirstElement();

         		while(s != null) {
           		NodeList nl = params.getElementsByTagName(s);

           		int i = 0;

           		while(i < nl.getLength()) {
             		Element elem = (Element)nl.item(i);

             		Node node = elem.getFirstChild();
             		if(node != null) {
              			String myString = node.getNodeValue();
              			if (elem.getAttribute("dt") != null && elem.getAttribute("dt").equals("Binary")) {
				  			myString = eMBoxClient.decodeBase64(myString);
				  		}
              			this.clientListener.displayMessage(myString);
              			this.logString(myString);
                     }
             		i++;
           		}
           		s = tempResponseInfo.getNextElement();
         	}
		}
    }
    
    {
        {
          // Question and Progress messages also go through the result-code and EventEnd checks
          // below.
          int code = message.getResultCode();
          if(code != 0) {
            String p = Integer.toHexString(code);
            if(p.length() != 8 || !p.substring(0,5).equalsIgnoreCase("eb4ed")) {
              p = Integer.toString(code);
            }
            this.clientListener.displayError(p,message.getErrorMessage());
            this.logString(p + ": " + message.getErrorMessage());
          }
        }
        String eEnd = params.getAttribute("EventEnd");
        if((eEnd != null) &&
            (eEnd.equals("true"))) {
          return true;
        }
      }
    
    return false;
  }

  private void displayProgress(Element params) throws InvalidResponseException {
    String progressMessage = "";
    
    // An empty list gives a null item(0), which is rejected just below.
    NodeList pNodeList = params.getElementsByTagName("Progress");
    if (pNodeList == null) {
    	throw (new InvalidResponseException());
    }
    Element pElem = (Element)pNodeList.item(0);
    if (pElem == null) {
    	throw (new InvalidResponseException());
    }

    NodeList tempNodeList = pElem.getElementsByTagName("ProgressMessage");
    if (tempNodeList != null) {
    	Node progressMessageNode = tempNodeList.item(0);
    	if(progressMessageNode != null && progressMessageNode.getFirstChild() != null) {
      		progressMessage = eMBoxClient.decodeBase64(progressMessageNode.getFirstChild().getNodeValue());
    	}
    }

    String start = pElem.getAttribute("start");
    String current = pElem.getAttribute("current");
    String end = pElem.getAttribute("end");
    
    if ((start != null) && (start.length() > 0) &&
    	 (current != null) && (current.length() > 0) &&
    	 (end != null) && (end.length() > 0)) {
    	// All three attributes must be present and non-empty. A non-numeric value raises
    	// NumberFormatException, which is unchecked and is not converted to
    	// InvalidResponseException.
    	clientListener.displayProgress(progressMessage, Integer.parseInt(start),
    											Integer.parseInt(current), Integer.parseInt(end));
    } else {
    	throw (new InvalidResponseException());
    }
  }

  private void askQuestion(Element params) throws InvalidResponseException {
  	Document doc = params.getOwnerDocument();
	
    String questionMessage = "";
    String type = null;
    
    NodeList qNodeList = params.getElementsByTagName("Question");
    if (qNodeList == null) {
    	throw (new InvalidResponseException());
    }
    Element qElem = (Element)qNodeList.item(0);
    if (qElem == null) {
    	throw (new InvalidResponseException());
    }

    NodeList tempNodeList = qElem.getElementsByTagName("QuestionMessage");
    if (tempNodeList == null) {
    	throw (new InvalidResponseException());
    }
    Node questionMessageNode = tempNodeList.item(0);
    // A question must carry non-empty QuestionMessage text, which is Base64-encoded.
    if(questionMessageNode != null && questionMessageNode.getFirstChild() != null) {
      questionMessage = eMBoxClient.decodeBase64(questionMessageNode.getFirstChild().getNodeValue());
    }
    else {
    	throw (new InvalidResponseException());
    }
    
    // DOM getAttribute returns "" for a missing attribute, so a question without a type falls
    // through to the invalid-format exception.
    type = qElem.getAttribute("type");
    
    // The answer is built as <Answer><Item>value</Item></Answer>, with value being "Yes", "No" or
    // the user's input.
    Node ansRoot = doc.createElement("Answer");
    Node itemNode = doc.createElement("Item");
    ansRoot.appendChild(itemNode);
    if (type.equals("YesNo")) {
    	if (this.clientListener.askYesNoQuestion(questionMessage) == true) {
    		itemNode.appendChild(doc.createTextNode("Yes"));
    		params.appendChild(ansRoot);
    	} else {
    		itemNode.appendChild(doc.createTextNode("No"));
    		params.appendChild(ansRoot);
    	}
    } else if (type.equals("List")) {
    	NodeList iNodeList = qElem.getElementsByTagName("Item");
    	if (iNodeList == null) {
    		throw (new InvalidResponseException());
    	}
    } else if (type.equals("Input")) {
    	String myResponse;
    	myResponse = this.clientListener.askInputQuestion(questionMessage);
    	// A null reply from the listener becomes an empty Item, because convertToUTF8 maps null to
    	// "".
    	itemNode.appendChild(doc.createTextNode(convertToUTF8(myResponse)));
    	params.appendChild(ansRoot);
    } else {
    	throw (new InvalidResponseException(getString("question.invalidFormat")));
    }
    
  }
  
}
