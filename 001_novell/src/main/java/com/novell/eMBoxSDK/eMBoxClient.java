package com.novell.eMBoxSDK;

import com.novell.WebServiceSDK.UPLogin;
import com.novell.WebServiceSDK.WSException;
import com.novell.WebServiceSDK.WSLanguage;
import com.novell.WebServiceSDK.WSMessage;
import com.novell.WebServiceSDK.WSPublisher;
import com.novell.WebServiceSDK.WSSubscriber;
import com.novell.WebServiceSDK.WebService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client for issuing eMBox tool commands to a WebSite.
 */
public class eMBoxClient {
    /**
     * Use ResourceBundle to internationalize error messages
     */
    static private final ResourceBundle resBundle = ResourceBundle.getBundle("com.novell.eMBoxSDK.msg.eMBoxClient");

    /**
     * Common constant, used repeatedly in this section of the code
     */
    public final static String EMPTY_STRING = "";

    /**
     * Maximum number of languages supported
     */
    public final static int MAX_NUM_LANGUAGES = 10;

    /**
     * Default timeout of 5 minutes
     */
    public final static int DEFAULT_TIMEOUT = 300;

    /**
     * Normal constructor for <i>eMBoxClient</i>
     */
    public eMBoxClient() {
        // Set eMBoxClient default timeout value
        ws.setPublisherTimeout(DEFAULT_TIMEOUT * 1000);
        // Instantiate the commonly used exceptions beforehand
        // to remove the need to instantiate them every time
        ace = new AmbiguousCommandException();
        // These instances are created once and thrown again each time. Their stack traces
        // therefore point to this constructor, not to the throw site.
        itle = new InvalidToolListException();
        iote = new InvalidOptionTypeException();
        moe = new MissingOptionException();
        ioe = new InvalidOptionException();
        ire = new InvalidResponseException();
        // Field initializers, including ws and resBundle, run before this body, so getString and
        // ws are ready here.
        nle = new NeedLoginException(getString("login.needlogin"));
        cfe = new ConnectFailedException(getString("login.connect"));
        afe = new AuthenticateFailedException(getString("login.authenticate"));
        lfe = new LogoutFailedException(getString("logout.fail"));
        msce = new MissingServiceCallbackException(getString("service.missingcallback"));
    }

    /**
     * Helper function
     * <p>
     * Returns the size of a zero terminated char array
     *
     * @param charArray
     * @return size of the char array
     */
    public static int charArraySize(char[] charArray) {
        // The array must hold a 0 character. Without one, the loop runs past the end and throws
        // ArrayIndexOutOfBoundsException.
        int size = 0;
        while (charArray[size] != 0) {
            size++;
        }
        return size;
    }

    /**
     * The character mapping of Base 64 Encoding
     *
     * @param base64Char
     * @return the 6 bit value of base64Char
     */
    private static int mapBase64(char base64Char) {
        // This maps A-Z to 0-25, a-z to 26-51, 0-9 to 52-61, '+' to 62 and '/' to 63. Anything
        // else gives -1, which callers skip.
        if ((base64Char >= 'A') && (base64Char <= 'Z'))
            return base64Char - 'A';

        if ((base64Char >= 'a') && (base64Char <= 'z'))
            return base64Char - 'a' + 26;

        if ((base64Char >= '0') && (base64Char <= '9'))
            return base64Char - '0' + 52;

        if (base64Char == '+')
            return 62;

        if (base64Char == '/')
            return 63;

        // Invalid Base64 character
        return -1;
    }

    /**
     * Base64 Decode function
     * <p>Decodes the Base64 String passed into the function
     *
     * @param encodedString
     * @return Decoded String
     */
    public static String decodeBase64(String encodedString) {
        /**
         * bufferCounter counts the buffered characters
         */
        int bufferCounter = 0;
        /**
         * readIndex holds the read position in the encoded string
         */
        int readIndex = 0;
        /**
         * numOf3 counts the number of 3 byte groups decoded
         */
        int numOf3 = 0;
        /**
         * val holds the character being decoded
         */
        char val;
        /**
         * shiftVal holds the mapped 6 bit value
         */
        int shiftVal;
        String tempString = EMPTY_STRING;
        String decodedString;

        // Null input and input shorter than two characters both return an empty string, because
        // two characters are the fewest that yield one byte.
        if ((encodedString == null) || (encodedString.length() < 2))
            return tempString;

        // Sized at six bits per input character, so "TWFu" (4 chars) gets 3 bytes. Skipped
        // characters and '=' still count toward the size, so the array is never smaller than the
        // decoded data.
        byte[] resultBytes = new byte[((encodedString.length() * 6) / 8)];

        while (readIndex < encodedString.length()) {
            while ((bufferCounter < 4) && (readIndex < encodedString.length())) {
                val = encodedString.charAt(readIndex);
                // Padding ends the current group at once. Any characters after the first '=' are
                // never decoded.
                if (val == '=') {
                    break;
                }

                // Characters outside the Base64 alphabet, such as line breaks, are skipped without
                // error. Only mapped characters advance bufferCounter.
                if ((shiftVal = mapBase64(val)) >= 0) {
                    switch (bufferCounter) {
                        case 0:
                            // Four 6-bit values fill three bytes as 6+2, 4+4 and 2+6 bits. The
                            // byte cast drops the bits that belong to the next byte.
                            resultBytes[(3 * numOf3)] = (byte) (shiftVal << 2);
                            break;
                        case 1:
                            resultBytes[(3 * numOf3)] |= (shiftVal >> 4);
                            resultBytes[((3 * numOf3) + 1)] = (byte) (shiftVal << 4);
                            break;
                        case 2:
                            resultBytes[((3 * numOf3) + 1)] |= (shiftVal >> 2);
                            resultBytes[((3 * numOf3) + 2)] = (byte) (shiftVal << 6);
                            break;
                        case 3:
                            resultBytes[((3 * numOf3) + 2)] |= shiftVal;
                            break;
                        default:
                            break;
                    }
                    bufferCounter++;

                }

                readIndex++;
            }

            // A partial group keeps one byte fewer than the characters read. For "TWE=", three
            // characters map, so bufferCounter drops from 3 to 2 and the result is 0*3+2 = 2
            // bytes. Decoding stops here, so nothing after a short group is read.
            if (bufferCounter < 4) {
                if (bufferCounter > 0)
                    bufferCounter--;
                break;
            }

            numOf3++;
            bufferCounter = 0;

        }
        // Creates a new String from the bytes decoded by the algorithm
        decodedString = new String(resultBytes, 0, ((numOf3 * 3) + bufferCounter));
        return decodedString;
    }

    /**
     * Converts to UTF8 format.
     *
     * @param tempString
     * @return UTF8 String
     */
    public static String convertToUTF8(String tempString) {
        byte[] bytes = null;

        if (tempString == null)
            return "";

        try {
            // The bytes are decoded again with the platform default charset. The result equals the
            // input only where that default is UTF-8.
            bytes = tempString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
        }
        return new String(bytes);
    }

    private AmbiguousCommandException ace;
    private InvalidToolListException itle;
    private InvalidOptionTypeException iote;
    private MissingOptionException moe;
    private InvalidOptionException ioe;
    private InvalidResponseException ire;
    private NeedLoginException nle;

    private ConnectFailedException cfe;
    private AuthenticateFailedException afe;
    private LogoutFailedException lfe;
    private MissingServiceCallbackException msce;

    /**
     * Get String from MessageBundle
     *
     * @param messageName
     * @return String from MessageBundle
     */
    private String getString(String messageName) {
        String resString;

        // Get the string resource from the property file
        try {
            resString = resBundle.getString(messageName);

        } catch (MissingResourceException e) {
            // Try the resource key if the supplied one does not exist
            try {
                // When the key is missing, the text under "resource" is used, then a fixed English
                // text. A missing key therefore never throws.
                resString = resBundle.getString("resource");
            } catch (MissingResourceException f) {
                resString = "Missing Resource!";
            }
        }
        return resString;
    }

    /**
     * Create default factory instance. May be overridden by user
     */
    private eMBoxClientFactory factory = new DefaultFactory();

    /**
     * Allow user to override the default factory
     *
     * @param newFactory
     */
    public void setFactory(eMBoxClientFactory newFactory) {
        // This takes effect from the next refreshToolList. Tools already built are not rebuilt.
        factory = newFactory;
    }

    /**
     * Returns the factory for the eMBoxClient
     *
     * @return eMBoxClientFactory
     */
    public eMBoxClientFactory getFactory() {
        return factory;
    }

    /**
     * Pointer to listener for sending output information
     */
    private eMBoxClientListener clientListener = null;

    /**
     * WebService SDK command object, used to send commands
     */
    private WebService ws = new WebService();

    /**
     * Returns the WebService used by the eMBoxClient.
     *
     * @return WebService
     */
    public WebService getWebService() {
        return ws;
    }

    /**
     * Storage for eMBox Tools
     */
    private Tool toolList = null;
    private Tool toolTail = null;

    /**
     * Adds a new Tool Item to the list
     *
     * @param newTool
     */
    private void addTool(Tool newTool) {
        // A null tool is ignored. New tools are linked after toolTail, so list order follows reply
        // order.
        if (newTool == null)
            return;

        if (toolList == null) {
            toolList = newTool;
        } else {
            toolTail.setNextTool(newTool);
        }
        toolTail = newTool;

    }

    /**
     * Retrieves Tool Info from eMTool Manager
     */
    public void refreshToolList() throws InvalidToolListException,
            InvalidDTDException, InvalidOptionTypeException, WSException {

        String commandName = "novell.embox.emtoolsmgr.listregisteredemtools";
        String params = "<params xmlns:EMR=\"emtoolsmgr.dtd\"><EMR:NamesOnly>0</EMR:NamesOnly></params>";

        WSMessage reply = null;

        // Publish Tool List event
        WSPublisher publisher = ws.createPublisher();
        publisher.setEvent(commandName);
        publisher.setParams(params);

        // This is published before the old list is cleared. A WSException here therefore leaves
        // the previous list in place.
        reply = publisher.publish();

        // Wipe out previous list, if it exists
        // This could leave the current toolEvent in an invalid
        // state, if the previous toolList was not refreshed.
        toolList = null;
        toolTail = null;

        Document resultDoc = reply.getSoapDocument();
        if (resultDoc == null)
            return;

        Element resultElem = resultDoc.getDocumentElement();
        if (resultElem == null)
            return;

        // Extract eMTool elements from reply
        NodeList toolInfo = resultElem.getElementsByTagName("EMR:eMTool");

        // Pull info from each eMTool element
        for (int i = 0; i < toolInfo.getLength(); i++) {
            Element tempTool = (Element) toolInfo.item(i);

            Element tempName = (Element) tempTool.getElementsByTagName("EMR:eMToolName").item(0);

            if ((tempName == null) || (tempName.getFirstChild() == null)) {
                // Throwing here keeps the tools already added, so the list can hold a partial
                // result. The last tool in it may also lack some events.
                throw itle;
            }

            Element tempVersion = (Element) tempTool.getElementsByTagName("EMR:eMToolVersion").item(0);

            if ((tempVersion == null) || (tempVersion.getFirstChild() == null)) {
                throw itle;
            }

            Element tempDescription = (Element) tempTool.getElementsByTagName("EMR:eMToolDescription").item(0);

            String descStr = null;
            if ((tempDescription != null) && (tempDescription.getFirstChild() != null)) {

                descStr = eMBoxClient.decodeBase64(tempDescription.getFirstChild().getNodeValue());
            }

            // Store the tool info
            Tool newTool = factory.createTool(tempName.getFirstChild().getNodeValue(),
                                              tempVersion.getFirstChild().getNodeValue(),
                                              descStr);
            addTool(newTool);

            // Extract EventInfo from Tool
            NodeList eventInfo = tempTool.getElementsByTagName("EMR:eMToolEvent");

            // Pull info from each eMTool Event
            for (int j = 0; j < eventInfo.getLength(); j++) {
                Element tempEvent = (Element) eventInfo.item(j);

                if ((tempEvent.getAttribute("EMR:Event") == null)) {
                    throw itle;
                }

                Element commandName2 = (Element) tempEvent.getElementsByTagName("EMR:CommandName").item(0);

                if ((commandName2 == null) || (commandName2.getFirstChild() == null)) {
                    throw itle;
                }

                Element commandFormat = (Element) tempEvent.getElementsByTagName("EMR:CommandFormat").item(0);

                String formatStr = null;
                if ((commandFormat != null) && (commandFormat.getFirstChild() != null)) {

                    formatStr = eMBoxClient.decodeBase64(commandFormat.getFirstChild().getNodeValue());
                }

                Element commandSynopsis = (Element) tempEvent.getElementsByTagName("EMR:Synopsis").item(0);
                String synopsisStr = null;
                if ((commandSynopsis != null) && (commandSynopsis.getFirstChild() != null)) {

                    synopsisStr = eMBoxClient.decodeBase64(commandSynopsis.getFirstChild().getNodeValue());
                }

                // Store eMTool event information
                ToolEvent newToolEvent = factory.createToolEvent(tempEvent.getAttribute("EMR:Event"),
                                                                 commandName2.getFirstChild().getNodeValue(),
                                                                 formatStr,
                                                                 synopsisStr);

                // Add to Event List
                newTool.addEvent(newToolEvent);

                // Extract DTD information from from Event
                Element DTDInfo = (Element) tempEvent.getElementsByTagName("EMR:DTD").item(0);
                // The event is already added to the tool, so a missing DTD leaves it attached
                // without a DTD tree.
                if ((DTDInfo == null) || (DTDInfo.getFirstChild() == null)) {
                    throw itle;
                }

                newToolEvent.buildDTDTree(DTDInfo.getFirstChild().getNodeValue());

                // Extract advance info from Tool Event
                String advanceAttrib = tempEvent.getAttribute("EMR:Advanced");
                // Only the exact lowercase text "true" sets the flag. Any other value leaves it
                // unset.
                if ((advanceAttrib != null) && (advanceAttrib.equals("true")))
                    newToolEvent.setAdvanced(true);

                // Extract hidden info from Tool Event
                String hiddenAttrib = tempEvent.getAttribute("EMR:Hidden");
                if ((hiddenAttrib != null) && (hiddenAttrib.equals("true")))
                    newToolEvent.setHidden(true);

                // Extract Option Info from Event
                NodeList optionInfo = tempEvent.getElementsByTagName("EMR:CommandOption");
                // Pull information from each option
                for (int k = 0; k < optionInfo.getLength(); k++) {
                    Element tempOption = (Element) optionInfo.item(k);

                    // Only the first character of the flag text is kept when the option is created
                    // below.
                    Element optionFlag = (Element) tempOption.getElementsByTagName("EMR:Flag").item(0);
                    if ((optionFlag == null) || (optionFlag.getFirstChild() == null)) {
                        throw itle;
                    }

                    // Description Tag is optional
                    Element optionDesc = (Element) tempOption.getElementsByTagName("EMR:Description").item(0);
                    String descriptionStr = null;
                    if ((optionDesc != null) && (optionDesc.getFirstChild() != null)) {
                        descriptionStr = eMBoxClient.decodeBase64(optionDesc.getFirstChild().getNodeValue());
                    }

                    Element optionDTDItem = (Element) tempOption.getElementsByTagName("EMR:DTDItem").item(0);
                    if ((optionDTDItem == null) || (optionDTDItem.getFirstChild() == null)) {
                        throw itle;
                    }

                    // Grab the option type: 0 mandatory, 1 optional, 2 no value
                    int optionType;
                    // An absent EMR:Type reads as an empty string, so it reaches the final else
                    // and is rejected.
                    String tempAttrib = tempOption.getAttribute("EMR:Type");
                    if (tempAttrib == null) {
                        throw iote;
                    }

                    if (tempAttrib.equalsIgnoreCase("Mandatory")) {
                        optionType = 0;
                    } else if (tempAttrib.equalsIgnoreCase("Optional")) {
                        optionType = 1;
                    } else if (tempAttrib.equalsIgnoreCase("Novalue")) {
                        optionType = 2;
                    } else {
                        throw iote;
                    }

                    // Attempt to read default value of option
                    String defValue = null;
                    NodeList tempDefault = tempOption.getElementsByTagName("EMR:Default");
                    if (tempDefault != null) {
                        Element defaultElem = (Element) tempDefault.item(0);
                        if ((defaultElem != null) && (defaultElem.getFirstChild() != null))
                            defValue = defaultElem.getFirstChild().getNodeValue();
                    }

                    // Add each option to the option list
                    EventOption newOption = factory.createEventOption(optionFlag.getFirstChild().getNodeValue().charAt(0),
                                                                      optionType,
                                                                      descriptionStr,
                                                                      optionDTDItem.getFirstChild().getNodeValue(),
                                                                      defValue);

                    // Extract advance info from option
                    String advanceOption = tempOption.getAttribute("EMR:Advanced");
                    if ((advanceOption != null) && (advanceOption.equals("true"))) {
                        newOption.setAdvanced(true);
                    }

                    // Extract hidden info from option
                    String hiddenOption = tempOption.getAttribute("EMR:Hidden");
                    if ((hiddenOption != null) && (hiddenOption.equals("true"))) {
                        newOption.setHidden(true);
                    }

                    // Check for Optional XOR Grouping
                    NodeList tempXOR = tempOption.getElementsByTagName("EMR:XORGroup");
                    if (tempXOR != null) {
                        Element xorElem = (Element) tempXOR.item(0);
                        if ((xorElem != null) && (xorElem.getFirstChild() != null))
                            newOption.setXorGroup(xorElem.getFirstChild().getNodeValue());
                    }

                    // Check for Option help
                    NodeList tempHelp = tempOption.getElementsByTagName("EMR:Help");
                    if (tempHelp != null) {
                        Element helpElem = (Element) tempHelp.item(0);
                        if ((helpElem != null) && (helpElem.getFirstChild() != null))
                            newOption.setHelp(eMBoxClient.decodeBase64(helpElem.getFirstChild().getNodeValue()));
                    }

                    // Check for Dependant Flags
                    NodeList tempDep = tempOption.getElementsByTagName("EMR:Dependant");
                    String tempStr;
                    if (tempDep != null) {
                        for (int l = 0; l < tempDep.getLength(); l++) {
                            Element depElem = (Element) tempDep.item(l);
                            if ((depElem != null) && (depElem.getFirstChild() != null)) {
                                tempStr = depElem.getFirstChild().getNodeValue();
                                newOption.dependantFlags.add(tempStr);
                            }
                        }
                    }
                    newToolEvent.addOption(newOption);
                }

                // This is called only after every option of this event has been added.
                newToolEvent.setDependancies();

                // Extract Response Info from Event
                NodeList responseInfo = tempEvent.getElementsByTagName("EMR:ResponseInfo");
                // Pull information from each response
                for (int k = 0; k < responseInfo.getLength(); k++) {
                    Element tempResponse = (Element) responseInfo.item(k);

                    // Event subscription element is optional
                    Element respEvent = (Element) tempResponse.getElementsByTagName("EMR:Event").item(0);
                    ResponseInfo newResponse;
                    if ((respEvent == null) || (respEvent.getFirstChild() == null)) {
                        // A response without an event element is kept with a null event. service
                        // skips such an entry only when it is first.
                        newResponse = factory.createResponseInfo(null);
                    } else {
                        newResponse = factory.createResponseInfo(respEvent.getFirstChild().getNodeValue());
                    }
                    newToolEvent.addResponse(newResponse);

                    NodeList displayElement = tempResponse.getElementsByTagName("EMR:DisplayElement");
                    // multiple display elements
                    for (int l = 0; l < displayElement.getLength(); l++) {
                        Element tempDisplay = (Element) displayElement.item(l);
                        if (tempDisplay.getFirstChild() != null) {
                            newResponse.addElement(tempDisplay.getFirstChild().getNodeValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns head of Linked List of ToolNodes
     *
     * @return head of Linked List of ToolNodes
     */
    public Tool getToolList() {
        return toolList;
    }

    /**
     * Searches through Linked List of ToolNodes, returning a likely match
     *
     * @return matching Tool, or null if none matches
     */
    public Tool searchToolByName(String name)
            throws AmbiguousCommandException {

        Tool result = null;
        if (name == null)
            return result;

        Tool ptr = toolList;
        boolean ambiguous = false;
        while (ptr != null) {
            // An exact name match wins even after earlier prefix matches. Otherwise, two or more
            // prefix matches throw. An empty name is a prefix of every tool name.
            if (ptr.getName().equals(name)) {
                return ptr;
            }

            if (ptr.getName().startsWith(name)) {
                if (result == null)
                    result = ptr;
                else
                    ambiguous = true;
            }
            ptr = ptr.getNextTool();
        }
        if (ambiguous)
            throw ace;
        return result;
    }

    /**
     * Searches through Linked List of ToolNodes, returning a likely match
     *
     * @param command
     * @return ToolEvent matching command
     * @throws AmbiguousCommandException
     */
    public ToolEvent searchEventByCommandName(String command)
            throws AmbiguousCommandException {

        ToolEvent result = null;
        ToolEvent ptr;

        // Make sure command is valid
        if (command == null)
            return result;

        Tool tool = toolList;
        boolean ambiguous = false;
        while (tool != null) {
            // Each tool returns at most one candidate. Candidates from two tools count as
            // ambiguous unless one of them matches exactly.
            ptr = tool.searchEventByCommandName(command);

            if (ptr != null) {
                if (ptr.getCommandName().equals(command)) {
                    return ptr;
                }

                if (result == null)
                    result = ptr;
                else
                    ambiguous = true;
            }
            tool = tool.getNextTool();
        }
        if (ambiguous)
            throw ace;
        return result;
    }

    private ToolEvent curToolEvent = null;

    /**
     * Sets pointer to current event
     *
     * @param event
     */
    public void setCurToolEvent(ToolEvent event) {
        curToolEvent = event;
    }

    /**
     * Returns pointer to current event
     *
     * @return curToolEvent
     */
    public ToolEvent getCurToolEvent() {
        return curToolEvent;
    }

    private boolean advancedMode = false;

    /**
     * Set advanced mode for client
     *
     * @param flag
     */
    public void setAdvancedMode(boolean flag) {
        advancedMode = flag;
    }

    /**
     * Get advanced mode value
     *
     * @return advanced mode flag
     */
    public boolean getAdvancedMode() {
        return advancedMode;
    }

    /**
     * -1 means service waits for replies without limit. The constructor sets the publisher to
     * 300000 ms but leaves this field at -1.
     */
    private int timeout = -1;
    private java.io.PrintWriter logWriter = null;

    /**
     * Sets the options set by command line
     *
     * @param timeoutStr
     * @param languageListStr
     * @param logFileStr
     * @param logAppend
     * @throws MissingOptionException
     * @throws InvalidOptionException
     * @throws WSException
     * @throws IOException
     */
    public void setAll(String timeoutStr,
                       String languageListStr,
                       String logFileStr,
                       boolean logAppend)
            throws MissingOptionException,
                   InvalidOptionException,
                   WSException,
                   IOException {

        // At least one setting is required. They are applied in this order, so a failure in a
        // later one leaves the earlier ones applied.
        if ((timeoutStr == null) && (languageListStr == null) && (logFileStr == null)) {
            throw moe;
        }

        if (timeoutStr != null) {
            setTimeout(timeoutStr);
        }
        if (languageListStr != null) {
            setLanguages(languageListStr);
        }
        if (logFileStr != null) {
            setLogFile(logFileStr, logAppend);
        }

    }

    /**
     * Sets timeout value for publisher
     * Expects integer
     *
     * @param s
     * @throws MissingOptionException
     * @throws InvalidOptionException
     */
    public void setTimeout(String s) throws MissingOptionException,
                                            InvalidOptionException {

        if (s == null) {
            throw moe;
        }

        try {
            // The value is in seconds and may be negative. Values above 2147483 overflow when
            // converted to milliseconds.
            timeout = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw ioe;
        }

        // Set publisher timeout, convert to milliseconds
        ws.setPublisherTimeout(timeout * 1000);
    }

    /**
     * Sets timeout value for publisher
     *
     * @param toutValue
     */
    public void setTimeout(int toutValue) {
        // This takes seconds, as the String variant does. A negative value makes service block
        // without limit.
        timeout = toutValue;
        // Publisher timeout is in milliseconds
        ws.setPublisherTimeout(timeout * 1000);
    }

    /**
     * Get timeout value for publisher
     *
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Set Language List for WebService
     * Expects string of 2 or 5 char strings, separated by comma
     *
     * @param languageList
     */
    public void setLanguages(String languageList)
            throws MissingOptionException,
                   InvalidOptionException,
                   WSException {

        if (languageList == null) {
            throw moe;
        }

        int subTerminator = 0;
        int termChar;
        double quality = 1;
        String tempLanguage;
        String tempCountry;
        int arrayPtr = 0;

        // Allocate Temp Array
        WSLanguage[] tempArray = new WSLanguage[MAX_NUM_LANGUAGES + 1];

        // At most MAX_NUM_LANGUAGES entries are read, and entries after the tenth are ignored. An
        // empty entry, as in "en,", fails the length check.
        while (arrayPtr < MAX_NUM_LANGUAGES) {
            // Loop through Temp String
            termChar = languageList.indexOf(',', subTerminator);

            if (termChar > 0) {
                tempLanguage = languageList.substring(subTerminator, termChar);
            } else {
                tempLanguage = languageList.substring(subTerminator);
            }

            // Verify Language is correct size
            if ((tempLanguage.length() != 2) && (tempLanguage.length() != 5)) {
                throw ioe;
            }

            if (tempLanguage.length() == 5) {
                // Verify Terminator char
                if ((tempLanguage.charAt(2) != '-') && (tempLanguage.charAt(2) != '_')) {
                    throw ioe;
                }
            }

            // Verify Language is valid
            tempCountry = tempLanguage.substring(0, 2);
            if (WSLanguage.verifyLanguageCode(tempCountry) == false) {
                throw ioe;
            }

            if (tempLanguage.length() == 5) {
                // Verify Country is valid
                tempCountry = tempLanguage.substring(3);
                if (WSLanguage.verifyCountryCode(tempCountry) == false) {
                    throw ioe;
                }
            } else
                tempCountry = null;

            if (tempCountry != null) {
                tempArray[arrayPtr] = new WSLanguage(tempLanguage.substring(0, 2), tempCountry, quality);
            } else {
                tempArray[arrayPtr] = new WSLanguage(tempLanguage.substring(0, 2));
                tempArray[arrayPtr].setQuality(quality);
            }

            if (termChar < 0) {
                break;
            }

            subTerminator = termChar + 1;

            // Each later entry gets 0.1 less quality. For "en-US,de", en-US gets 1.0 and de gets
            // 0.9, and the tenth entry gets about 0.1.
            quality = quality - 0.1;
            arrayPtr++;
        } // End while

        // Clear extra entries of tempArray
        for (int i = (arrayPtr + 1); i <= MAX_NUM_LANGUAGES; i++) {
            // The slot at index MAX_NUM_LANGUAGES is never filled, so the array always ends with a
            // null.
            tempArray[i] = null;
        }
        // The language list is replaced only after every entry has passed validation. Any invalid
        // entry leaves the previous list in place.
        ws.setLanguage(tempArray);
    }

    /**
     * Set Log file for request
     * Requires filename string
     *
     * @param logFileStr
     * @param logAppend
     * @throws MissingOptionException
     * @throws IOException
     */
    public void setLogFile(String logFileStr, boolean logAppend)
            throws MissingOptionException,
                   IOException {

        if (logFileStr == null) {
            throw moe;
        }

        // Close Previous Writer
        closeLogWriter();

        // If opening fails, logWriter stays null and logging stops. PrintWriter does not flush on
        // println here, so lines reach the file on closeLogWriter.
        logWriter = new java.io.PrintWriter(new java.io.FileWriter(logFileStr, logAppend));

    }

    /**
     * Returns the log writer value
     *
     * @return logWriter
     */
    public java.io.PrintWriter getLogWriter() {
        return logWriter;
    }

    /**
     * Write String to log file
     * Requires string
     *
     * @param logStr
     */
    public void logString(String logStr) {
        if (logWriter != null) {
            logWriter.println(logStr);
        }
    }

    /**
     * Closes log file
     * Old log file must be closed before opening a new one
     */
    public void closeLogWriter() {
        if (logWriter != null) {
            logWriter.close();
            // Clearing the field turns logString into a no-op until a new file is set.
            logWriter = null;
        }
    }

    // If client is connected to a WebSite, then logged in with valid credentials.
    private boolean isLoggedIn = false;

    private boolean publicLogin = false;

    /**
     * Returns loggedIn boolean
     *
     * @return isLoggedIn
     */
    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * Returns publicLogin boolean
     *
     * @return publicLogin
     */
    public boolean isPublicLogin() {
        return publicLogin;
    }

    /**
     * <i>login</i> establishes a connection to the WebSite
     * and logs in with the credentials passed.
     * <p>
     * It should be noted that there are two types of logins:
     * standard and public. If username is passed,
     * then it is assumed to be a standard login,
     * and the username and password passed will be used for authentication.
     * But, if NULL is passed as the username,
     * then it is assumed to be a public logins,
     * and the password and server information is used.
     *
     * @param serverStr   String containing the hostname or IPAddress of the WebSite to which the client will connect.
     * @param portStr     String containing the port number used to connect the client to the WebSite.
     * @param username    Username of the user to log into the WebSite.
     *                    If NULL is passed, then it is assumed that a public login is desired.
     * @param password    Password of the user to log into the WebSite
     * @param context     Contains the server context for the WebSite
     * @param reserved    Reserved for future use.
     * @param encryption  Boolean value indicating whether encryption is to be used for communication with the WebSite.
     *                    A value of true indicates that encryption is to be used.
     * @throws LogoutFailedException When logging out fails
     * @throws ConnectFailedException When connecting fails
     * @throws AuthenticateFailedException When login fails
     */
    public void login(String serverStr,
                      String portStr,
                      String username,
                      String password,
                      String context,
                      String reserved,
                      boolean encryption)
            throws LogoutFailedException,
                   ConnectFailedException,
                   AuthenticateFailedException {

        // Make sure we have logged out of any previous connections
        if (isLoggedIn == true) {
            // The previous session is closed first. If that fails, the exception leaves before any
            // connect is tried.
            logout(reserved);
        }

        // This is set before connecting, so a failed connect still leaves publicLogin set from
        // this call.
        publicLogin = (username == null);

        // Try to make a connection to the WebSite
        try {
            ws.connect(serverStr, portStr, encryption);
        } catch (WSException e) {
            throw cfe;
        }

        // Try to login
        try {
            if (publicLogin == false) {
                UPLogin login = new UPLogin();
                login.setUserName(username);
                // A null password is sent as an empty string.
                if (password == null)
                    login.setPassword(EMPTY_STRING);
                else
                    login.setPassword(password);
                ws.login(login);
            }
        } catch (WSException e) {
            // An authentication failure disconnects before throwing, so no connection is left
            // open.
            ws.disconnect();
            throw afe;
        }

        // This is reached only when connect succeeded and, for a standard login, authentication
        // succeeded too. A public login only connects.
        isLoggedIn = true;
    }

    /**
     * Logs user out of eMBox.
     * <p>
     * It should be noted that any communication which uses
     * the eMBoxClient object after this method is called
     * will receive undefined results.
     *
     * @param context Reserved for future use.
     * @throws LogoutFailedException when logging out fails
     */
    public void logout(String context)
            throws LogoutFailedException {

        if (isLoggedIn == false)
            return;

        // Log out and disconnect from WebSite
        try {
            ws.logout(new UPLogin());
        } catch (WSException e) {
            // The state is cleared even when the logout fails, so a later login starts fresh. The
            // disconnect call below is not reached on this path.
            isLoggedIn = false;
            publicLogin = false;
            toolList = null;
            throw lfe;
        }

        ws.disconnect();

        // Reset server information
        isLoggedIn = false;
        publicLogin = false;
        toolList = null;
    }

    /**
     * <i>loadTool</i> instructs a WebSite's Tool Manager
     * to load an available eMTool.
     *
     * @param tool the name of the eMTool to be loaded.
     * @throws NeedLoginException
     * @throws MissingOptionException
     * @throws WSException
     */
    public void loadTool(String tool)
            throws MissingOptionException,
                   NeedLoginException,
                   WSException {

        String commandName = "novell.embox.emtoolsmgr.loademtool";
        String params = "<params xmlns:EMR=\"emtoolsmgr.dtd\">";

        // Build the parameters element
        String paramStr = null;

        // Make sure tool parameter is valid
        if (tool == null) {
            // A null tool is reported before the login check.
            throw moe;
        }

        // Make sure client is logged in
        if (isLoggedIn == false) {
            throw nle;
        }

        // The tool name goes into the XML as given, so characters such as '<' or '&' change the
        // document sent. The reply is not read, and only a WSException reports failure.
        paramStr = params + "<EMR:eMTool>" + tool + "</EMR:eMTool></params>";

        WSPublisher publisher = ws.createPublisher();

        publisher.setEvent(commandName);
        publisher.setParams(paramStr);

        // Publish tool load event
        publisher.publish();

    }

    /**
     * <i>unloadTool</i> instructs a WebSite's Tool Manager
     * to unload an available eMTool.
     *
     * @param tool the name of the eMTool to be unloaded.
     * @throws NeedLoginException
     * @throws MissingOptionException
     * @throws WSException
     */
    public void unloadTool(String tool)
            throws MissingOptionException,
                   NeedLoginException,
                   WSException {

        String commandName = "novell.embox.emtoolsmgr.unloademtool";
        String params = "<params xmlns:EMR=\"emtoolsmgr.dtd\">";

        // Build the parameters element
        String paramStr = null;

        // Make sure tool parameter is valid
        if (tool == null) {
            throw moe;
        }

        // Make sure client is logged in
        if (isLoggedIn == false) {
            throw nle;
        }

        // The tool name goes into the XML as given, as in loadTool, and the reply is not read.
        paramStr = params + "<EMR:eMTool>" + tool + "</EMR:eMTool></params>";

        WSPublisher publisher = ws.createPublisher();

        publisher.setEvent(commandName);
        publisher.setParams(paramStr);

        // Publish tool unload event
        publisher.publish();
    }

    /**
     * Sets the listener receiving output information
     *
     * @param clientListener
     */
    public void setClientListener(eMBoxClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /**
     * <p><i>getAdvancedOptions</i> returns a comma separated list
     * of all the options on a specific ToolEvent object with
     * their advanced attribute set to true.</p>
     *
     * @param tempEvent the specific ToolEvent object
     *
     * @return a comma separated String of advanced options
     */
    private String getAdvancedOptions(ToolEvent tempEvent) {

        String advancedList = EMPTY_STRING;
        EventOption tempOption = tempEvent.getOptionList();

        while (tempOption != null) {
            if ((tempOption.getAdvanced() == true) && (tempOption.getValue() != null)) {
                // An option counts only if it is advanced and has a value. Flags 'a' and 'c' build
                // ",-a,-c", which is returned as "-a,-c".
                advancedList = advancedList + "," + "-" + tempOption.getFlag();
            }
            tempOption = tempOption.getNextOption();
        }

        // No matching options gives null, not an empty string.
        if (advancedList.equals(EMPTY_STRING)) {
            return null;
        }

        return advancedList.substring(1);
    }

    /**
     * Publishes the current event with its parameters and passes the replies to the client listener.
     *
     * @throws NeedLoginException
     * @throws MissingServiceCallbackException
     * @throws MissingOptionException
     * @throws InvalidDTDException
     * @throws ServiceException
     */
    public void service()
            throws NeedLoginException,
                   MissingServiceCallbackException,
                   MissingOptionException,
                   InvalidDTDException,
                   ServiceException {

        String paramStr = EMPTY_STRING;
        String commandStr = null;
        String[] subStr = null;
        ResponseInfo head = null;
        ResponseInfo ptr = null;
        String advancedList;
        int subCount = 0;
        WSSubscriber subscriber = null;
        WSMessage reply = null;
        WSPublisher publisher = null;

        // Check if client is logged in
        if (isLoggedIn == false) {
            throw nle;
        }

        // Check if clientListener is null.
        // If it is, then this is a programmer error.
        if (clientListener == null) {
            throw msce;
        }

        // This returns silently with no current event. The login and listener checks above still
        // throw first.
        if (curToolEvent == null) {
            return;
        }

        commandStr = curToolEvent.getEventName();

        if (curToolEvent.getDTDTree() == null) {
            throw new InvalidDTDException("Missing DTD.");
        }
        paramStr = curToolEvent.getDTDTree().buildParams(paramStr, curToolEvent);

        // Test Advanced option if Advanced mode not set
        if (advancedMode == false) {
            advancedList = getAdvancedOptions(curToolEvent);

            if (advancedList != null) {
                // Each flag in the list starts with '-', so one '-' means exactly one advanced
                // option. For example, "-a" takes the singular text and "-a,-b" takes the plural
                // text.
                if (advancedList.indexOf('-') == advancedList.lastIndexOf('-')) {
                    advancedList = advancedList + ": " + getString("advancedOptionWarning.singular");
                } else {
                    advancedList = advancedList + ": " + getString("advancedOptionWarning.plural");
                }

                throw new ServiceException(advancedList);
            }
        }

        // Set up Subscriber and Publisher ToolEvent
        head = curToolEvent.getResponseList();
        if (head != null) {
            // Only the first entry is skipped when its event is null. The count below walks the
            // remaining entries as they are.
            if (head.getEvent() == null) {
                head = head.getNextResponse();
            }
        }
        ptr = head;

        while (ptr != null) {
            ptr = ptr.getNextResponse();
            subCount++;
        }

        if (subCount > 0) {
            try {
                // Allocate Space for Subscriptions
                subStr = new String[subCount];

                ptr = head;
                for (int i = 0; i < subCount; i++) {
                    subStr[i] = ptr.getEvent();
                    ptr = ptr.getNextResponse();
                }

                // Subscribe to display information
                subscriber = ws.createSubscriber();
                // The subscription is made before the command is published, so replies sent as
                // soon as the command runs are already covered.
                subscriber.addSubscription(subStr);

            } catch (WSException e) {
                throw new ServiceException(getString("service.subscribe"));
            }
        }

        boolean finished = false;

        // Send command and listen for responses
        try {
            publisher = ws.createPublisher();

            publisher.setEvent(commandStr);
            publisher.setParams(paramStr);

            // A synchronous reply that already ends the event means the asynchronous loop is never
            // entered.
            finished = processSynchResponse(publisher.publish());

            // Loop through asynchronous replies
            if (subCount > 0) {
                while (finished != true) {
                    // Receive Asynch Messages
                    if (timeout >= 0) {
                        // A timeout of zero or more bounds each wait, and a null message then
                        // fails the call. A negative timeout blocks, and a null message only loops
                        // again.
                        reply = subscriber.getMessage(true, timeout * 1000);
                    } else {
                        reply = subscriber.getMessage(true);
                    }

                    // Process message if one was received
                    if (reply != null) {
                        finished = processAsynchResponse(reply);
                    } else if (timeout >= 0) {
                        throw new ServiceException(getString("service.fail"));
                    }
                } // end while
            }
        } catch (InvalidResponseException e) {
            throw new ServiceException(getString("service.response"));

        } catch (WSException e) {
            System.out.println(e);
            throw new ServiceException(getString("service.fail"));

        } finally {
            if (subCount > 0) {
                // Unsubscribe from previous output
                try {
                    // This runs on every exit, including failures. Unsubscribe errors are dropped
                    // so they do not hide the original exception.
                    subscriber.unsubscribe(subStr);
                } catch (WSException f) {
                }
            }
        }
    }

    /**
     * Synchronous Response handler for eMBox client.
     * <p> Will return when it receives a synchronous reply to the current command.
     *
     * @param reply
     * @return flag when reply's EventEnd = true, or when the final reply has been received
     * @throws InvalidResponseException
     */
    private boolean processSynchResponse(WSMessage reply) throws InvalidResponseException {
        Element paramElem;
        Element resultElem;
        String errorStr;
        String tempStr;
        NodeList tempNoderes;
        Element tempElem;
        ResponseInfo head = null;
        ResponseInfo ptr = null;

        // Verify reply
        if (reply == null) {
            throw ire;
        }

        Document resultDoc = reply.getSoapDocument();
        if (resultDoc == null) {
            throw ire;
        }

        resultElem = resultDoc.getDocumentElement();
        if (resultElem == null) {
            throw ire;
        }

        // We expect the top element to be <params>
        if (resultElem.getTagName().equals("params"))
            paramElem = (Element) resultElem;
        else {
            // When the root is not params, the first descendant named params is used.
            NodeList paramList = resultElem.getElementsByTagName("params");
            paramElem = (Element) paramList.item(0);
        }
        if (paramElem == null) {
            throw ire;
        }

        // Some output needs to displayed differently that other output
        // Determine how this output should be displayed.
        ToolEvent toolEv = getCurToolEvent();
        // The first response entry is used as is here, even when it has no subscription event.
        // Only its display element names are walked.
        head = toolEv.getResponseList();
        // For a file reply, the whole message goes to displayFile and no display elements are
        // shown. The result code is still checked below.
        tempStr = paramElem.getAttribute("type");
        if ((tempStr != null) && (tempStr.equals("File"))) {
            // We have a file to store, call clientListener GUIEvent
            clientListener.displayFile(reply);
        } else {
            // We do not have a file to store
            if (head != null) {
                ptr = head;
                tempStr = ptr.getFirstElement();

                // Parse through display elements
                while (tempStr != null) {
                    // Collect the elements with this display name
                    tempNoderes = paramElem.getElementsByTagName(tempStr);

                    for (int i = 0; i < tempNoderes.getLength(); i++) {
                        tempElem = (Element) tempNoderes.item(i);
                        if (tempElem.getFirstChild() != null) {

                            tempStr = tempElem.getFirstChild().getNodeValue();

                            // Check if this is binary data
                            if ((tempElem.getAttribute("dt") != null) && (tempElem.getAttribute("dt").equals("Binary"))) {
                                tempStr = eMBoxClient.decodeBase64(tempStr);
                            }

                            // Display results
                            clientListener.displayMessage(tempStr);

                            // Log information, if file is currently open
                            logString(tempStr);

                        }
                    }
                    // tempStr was reused for element values inside the loop. The next name comes
                    // from ptr's own element cursor, not from tempStr.
                    tempStr = ptr.getNextElement();
                }
            }
        }

        // Check error codes
        int errorCode = reply.getResultCode();
        // A nonzero result code always ends the event here, whatever EventEnd says. service then
        // skips waiting for asynchronous replies.
        if (errorCode != 0) {
            /**
             * Check error codes against our hex value. If within range, then
             * display message. Else display text error code.
             */

            errorStr = Integer.toHexString(errorCode);
            // Integer.toHexString gives eight digits only when the top bit is set, so only codes
            // 0xeb4ed000 through 0xeb4edfff are shown in hex. Every other code, such as -1, is
            // shown in decimal.
            if ((errorStr.length() == 8) && (errorStr.substring(0, 5).equalsIgnoreCase("eb4ed"))) {
                clientListener.displayError(errorStr, reply.getErrorMessage());
                logString(errorStr + ": " + reply.getErrorMessage());
            } else {
                errorStr = Integer.toString(errorCode);
                clientListener.displayError(errorStr, reply.getErrorMessage());
                logString(errorStr + ": " + reply.getErrorMessage());
            }

            // Return true, to signal this event has ended.
            return true;

        }

        tempStr = paramElem.getAttribute("EventEnd");
        if ((tempStr != null) && (tempStr.equals("true"))) {
            return true;
        }
        return false;
    }

    /**
     * Asynchronous Response handler for eMBox client.
     * <p> <i>processAsynchResponse</i> will return when it receives a reply which has a EventEnd flag.
     *
     * @param reply Information Dependant on server data
     * @return flag when event has finished.
     * @throws InvalidResponseException if the response is invalid
     */
    private boolean processAsynchResponse(WSMessage reply) throws InvalidResponseException {

        Element paramElem;
        Element resultElem;
        String errorStr;
        String tempStr;
        NodeList tempNoderes;
        Element tempElem = null;
        ResponseInfo head = null;
        ResponseInfo ptr = null;
        WSPublisher publisher;

        // Verify reply
        if (reply == null) {
            throw ire;
        }

        Document resultDoc = reply.getSoapDocument();
        if (resultDoc == null) {
            throw ire;
        }

        resultElem = resultDoc.getDocumentElement();
        if (resultElem == null) {
            throw ire;
        }

        // We expect the top element to be <params>
        if (resultElem.getTagName().equals("params"))
            paramElem = (Element) resultElem;
        else {
            NodeList paramList = resultElem.getElementsByTagName("params");
            paramElem = (Element) paramList.item(0);
        }
        if (paramElem == null) {
            throw ire;
        }

        // Here the leading entry without an event is skipped, so the names come from the first
        // subscribed response.
        head = getCurToolEvent().getResponseList();
        if (head != null) {
            if (head.getEvent() == null) {
                head = head.getNextResponse();
            }
        }

        // Some output needs to displayed differently that other output
        // Determine how this output should be displayed.
        tempStr = paramElem.getAttribute("type");
        if ((tempStr != null) && (tempStr.equals("Question"))) {
            askQuestion(paramElem);

            // Send Reply
            try {
                publisher = ws.createPublisher();
                // The same message goes back with the Answer element added by askQuestion, so the
                // answer must be appended before this call.
                publisher.sendResponse(reply);
            } catch (com.novell.WebServiceSDK.WSException e) {
                // Invalid Question => Invalid Response
                throw ire;
            }
        } else if ((tempStr != null) && (tempStr.equals("Progress"))) {
            displayProgress(paramElem);
        } else {
            if (head != null) {
                ptr = head;
                tempStr = ptr.getFirstElement();
                // Parse through display elements
                while (tempStr != null) {
                    // Collect the elements with this display name
                    tempNoderes = paramElem.getElementsByTagName(tempStr);

                    for (int i = 0; i < tempNoderes.getLength(); i++) {
                        tempElem = (Element) tempNoderes.item(i);
                        if (tempElem.getFirstChild() != null) {

                            tempStr = tempElem.getFirstChild().getNodeValue();

                            // Check if this is binary data
                            if ((tempElem.getAttribute("dt") != null) && (tempElem.getAttribute("dt").equals("Binary"))) {
                                tempStr = eMBoxClient.decodeBase64(tempStr);
                            }

                            // Display results
                            clientListener.displayMessage(tempStr);

                            // Log information, if file is currently open
                            logString(tempStr);
                        }
                    }
                    tempStr = ptr.getNextElement();
                }
            }
        }

        // Check error codes
        int errorCode = reply.getResultCode();
        // Unlike the synchronous reply, an error here does not end the event. Only EventEnd stops
        // the loop in service.
        if (errorCode != 0) {
            /**
             * Check error codes against our hex value. If within range, then
             * display message. Else display text error code.
             */

            errorStr = Integer.toHexString(errorCode);
            if ((errorStr.length() == 8) && (errorStr.substring(0, 5).equalsIgnoreCase("eb4ed"))) {
                clientListener.displayError(errorStr, reply.getErrorMessage());
                logString(errorStr + ": " + reply.getErrorMessage());
            } else {
                errorStr = Integer.toString(errorCode);
                clientListener.displayError(errorStr, reply.getErrorMessage());
                logString(errorStr + ": " + reply.getErrorMessage());
            }
        }

        tempStr = paramElem.getAttribute("EventEnd");
        if ((tempStr != null) && (tempStr.equals("true")))
            return true;
        else
            return false;
    }

    /**
     * Display progress information
     *
     * @param progressNode Containing Progress Information
     * @throws InvalidResponseException
     */
    private void displayProgress(Element progressNode)
            throws InvalidResponseException {
        // Display Progress information
        Element progressElem;
        Element messageElem;

        String progress = new String();
        String message = "";
        String start, current, end;

        // Fetch Progress Element
        NodeList question = progressNode.getElementsByTagName("Progress");
        // The progress message is optional and stays empty. The start, current and end attributes
        // are required.
        if (question == null) {
            throw new InvalidResponseException();
        }

        progressElem = (Element) question.item(0);

        if (progressElem == null) {
            throw new InvalidResponseException();
        }

        // Fetch the progress message
        question = progressElem.getElementsByTagName("ProgressMessage");
        if (question != null) {
            messageElem = (Element) question.item(0);
            if ((messageElem != null) && (messageElem.getFirstChild() != null)) {
                message = messageElem.getFirstChild().getNodeValue();
                message = eMBoxClient.decodeBase64(message);
            }
        }

        // Extract progress values
        start = progressElem.getAttribute("start");
        current = progressElem.getAttribute("current");
        end = progressElem.getAttribute("end");

        if ((start != null) && (current != null) && (end != null)
                && (start.length() > 0) && (current.length() > 0) && (end.length() > 0)) {
            // Non-numeric start, current or end values raise NumberFormatException, which is not
            // turned into InvalidResponseException.
            clientListener.displayProgress(message, Integer.parseInt(start), Integer.parseInt(current), Integer.parseInt(end));
        } else {
            throw new InvalidResponseException();
        }
    }

    /**
     * Response/Question Handler for eMBox
     * Expects a <i>params</i> node containing a <i>Question</i> object
     *
     * @param paramElem <i>params</i> Node containing <i>Question</i> Object
     * @throws InvalidResponseException
     */
    private void askQuestion(Element paramElem)
            throws InvalidResponseException {

        boolean answer = false;
        Element localNode;

        Document questionDoc = paramElem.getOwnerDocument();

        // Fetch Question Element
        NodeList question = paramElem.getElementsByTagName("Question");
        if (question == null) {
            throw new InvalidResponseException();
        }

        localNode = (Element) question.item(0);

        if (localNode == null) {
            throw new InvalidResponseException();
        }

        Element questionElem = localNode;

        // Fetch the question
        question = localNode.getElementsByTagName("QuestionMessage");
        if (question == null) {
            throw new InvalidResponseException();
        }

        localNode = (Element) question.item(0);

        if ((localNode == null) || (localNode.getFirstChild() == null)) {
            throw new InvalidResponseException();
        }

        String message = localNode.getFirstChild().getNodeValue();
        // decipher message
        message = eMBoxClient.decodeBase64(message);

        // Add Answer Tag to document
        String type = questionElem.getAttribute("type");

        Element answerElem = questionDoc.createElement("Answer");
        Element itemElem = questionDoc.createElement("Item");
        answerElem.appendChild(itemElem);

        // A missing type attribute reads as an empty string and ends in the invalid format
        // exception.
        if (type.equals("YesNo")) {
            // Display YesNo message
            answer = clientListener.askYesNoQuestion(message);

            if (answer == true) {
                itemElem.appendChild(questionDoc.createTextNode("Yes"));
                // The answer is written into the question's own document under params. The reply
                // is sent back with that Answer element.
                paramElem.appendChild(answerElem);
            } else {
                itemElem.appendChild(questionDoc.createTextNode("No"));
                paramElem.appendChild(answerElem);
            }

        } else if (type.equals("List")) {
            // Message contains <Item> Fields
            NodeList items = questionElem.getElementsByTagName("Item");
            if (items == null) {
                throw new InvalidResponseException();
            }
        } else if (type.equals("Input")) {
            // The typed answer is passed through convertToUTF8 before it is stored.
            itemElem.appendChild(questionDoc.createTextNode(convertToUTF8(clientListener.askInputQuestion(message))));
            paramElem.appendChild(answerElem);
        } else {
            // Invalid type
            throw new InvalidResponseException(getString("question.invalidFormat"));
        }
    }

} //End eMBoxClient
