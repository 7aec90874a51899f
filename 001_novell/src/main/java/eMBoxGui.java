import com.novell.WebServiceSDK.WSMessage;
import com.novell.eMBoxSDK.DTDAttribute;
import com.novell.eMBoxSDK.DTDElement;
import com.novell.eMBoxSDK.EventOption;
import com.novell.eMBoxSDK.InvalidDTDException;
import com.novell.eMBoxSDK.InvalidOptionTypeException;
import com.novell.eMBoxSDK.InvalidToolListException;
import com.novell.eMBoxSDK.LogoutFailedException;
import com.novell.eMBoxSDK.ResponseInfo;
import com.novell.eMBoxSDK.Tool;
import com.novell.eMBoxSDK.ToolEvent;
import com.novell.eMBoxSDK.eMBoxClient;
import com.novell.eMBoxSDK.eMBoxClientFactory;
import com.novell.eMBoxSDK.eMBoxClientListener;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The frame is the client's listener and object factory, so event options the client creates come
 * from createEventOption below.
 */
public class eMBoxGui extends JFrame implements TreeSelectionListener, ResponseListener,
                                        eMBoxClientListener, eMBoxClientFactory
{
  /**
   * Shared by all instances; divider positions, window size and location are read during setup and
   * written back only by exitAction.
   */
  public static PropertiesFile m_GuiSettings = new PropertiesFile("emboxgui.cfg");
  // Container
  Container cPane;

  // Button panel
  JButton m_loginButton;
  JButton m_logoutButton;
  JButton m_exitButton;
  JButton m_runButton;

  // eMBox backend object
  eMBoxClient m_client;

  // login window
  LoginWindow m_loginWindow;

  // Selected tool
  Tool selectedTool;

  // Selected event
  ToolEvent selectedEvent;

  // option window
  OptionWindow optionBox;

  // status window
  JTextArea m_statusWindow;
  JScrollPane statusScroll;

  // flag indicating whether or not we are in 'advanced' mode
  boolean advancedMode = false;

  // tool tree objects
  DefaultMutableTreeNode m_topTreeNode;
  DefaultTreeModel m_treeModel;
  JTree m_toolTree;

  JSplitPane m_hsplitPane;
  JSplitPane m_vsplitPane;

  JTextField m_commandLineTF;
  JLabel m_commandLineL;

  JFrame m_parentPane;

  // menu items
  JCheckBoxMenuItem m_showCommandLineMenu;
  JPanel m_cmdLinePanel;

  // menu items
  JMenuItem m_clearStatusWindowMenu;
  JCheckBoxMenuItem m_advancedModeMenu;
  JMenuItem m_exitMenu;
  JMenuItem m_loginMenu;
  JMenuItem m_logoutMenu;
  JMenuItem m_saveStatusWindowMenu;
  JMenuItem m_toolRefreshMenu;

  /**
   * Creates the control window with its gui
   * components for the given eMBoxClient object.
   */
  public eMBoxGui(eMBoxClient client)
  {
    setTitle("eMBox Control Window");
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    // initializeContent registers this frame as client listener; the factory is attached only
    // after setup finishes.
    initializeContent(client,this);
    client.setFactory(this);
  }

  /**
   * parent may be null, as init passes, and then the icon, size and location steps are skipped.
   * Stored settings must be integer strings, or parseInt throws NumberFormatException and setup
   * stops.
   */
  public void initializeContent(eMBoxClient client, JFrame parent)
  {
    m_client = client;
    m_parentPane = parent;

     // setup icon
     ImageIcon img = new ImageIcon(eMBoxGui.class.getResource("embox.gif"));
     if (m_parentPane != null)
       m_parentPane.setIconImage(img.getImage());

    // Set up menu bar
    JMenuBar mBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");

    // Set up login item on file menu
    JMenuItem loginItem = new JMenuItem("Login",new ImageIcon(eMBoxGui.class.getResource("login.gif")));
    loginItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        loginAction();
      }
    });
    fileMenu.add(loginItem);

    // Set up logout item on file menu
    JMenuItem logoutItem = new JMenuItem("Logout",new ImageIcon(eMBoxGui.class.getResource("logout.gif")));
    logoutItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        logoutAction();
      }
    });
    fileMenu.add(logoutItem);

    // add horizontal separator
    fileMenu.addSeparator();

    // Set up exit item on file menu
    JMenuItem exitItem = new JMenuItem("Exit",new ImageIcon(eMBoxGui.class.getResource("exit.gif")));
    exitItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        exitAction();
      }
    });
    fileMenu.add(exitItem);

    mBar.add(fileMenu);

    // Set up tool menu
    JMenu toolMenu = new JMenu("Tool list");

    // Set up tool list refresh item
    JMenuItem toolRefreshItem = new JMenuItem("Refresh",new ImageIcon(eMBoxGui.class.getResource("refresh.gif")));
    toolRefreshItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        toolRefreshAction();
      }
    });
    toolMenu.add(toolRefreshItem);

    mBar.add(toolMenu);

    // Set Up status window menu
    JMenu statusMenu = new JMenu("Status window");

    // Set up clear status window item
    JMenuItem clearStatusWindowItem = new JMenuItem("Clear",new ImageIcon(eMBoxGui.class.getResource("delete.gif")));
    clearStatusWindowItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        clearStatusWindowAction();
      }
    });
    statusMenu.add(clearStatusWindowItem);

    // Set up save status window item
    JMenuItem saveStatusWindowItem = new JMenuItem("Save",new ImageIcon(eMBoxGui.class.getResource("save.gif")));
    saveStatusWindowItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveStatusWindowAction();
      }
    });
    statusMenu.add(saveStatusWindowItem);

    mBar.add(statusMenu);

    // Set Up settings menu
    JMenu settingsMenu = new JMenu("Settings");

    // Set up show command line item
    JCheckBoxMenuItem showCommandLineItem = new JCheckBoxMenuItem("Show command line");
    showCommandLineItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showCommandLineAction(e);
      }
    });
    settingsMenu.add(showCommandLineItem);

    // Set up advanced mode item
    JCheckBoxMenuItem advancedModeItem = new JCheckBoxMenuItem("Advanced mode");
    advancedModeItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        advancedModeAction(e);
      }
    });
    settingsMenu.add(advancedModeItem);

    mBar.add(settingsMenu);

    // add menu bar to frame
    setJMenuBar(mBar);

    // Set up Login Button
    m_loginButton = new JButton("login");
    m_loginButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        loginAction();
      }
    });

    // Set up Logout Button
    m_logoutButton = new JButton("logout");
    m_logoutButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        logoutAction();
      }
    });

    // Set up Exit Button
    m_exitButton = new JButton("Exit");
    m_exitButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        exitAction();
      }
    });

    // Set up Run Button
    m_runButton = new JButton("Run");
    m_runButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        runAction();
      }
    });

    // Set up button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(m_loginButton);
    buttonPanel.add(m_logoutButton);
    buttonPanel.add(m_exitButton);
    buttonPanel.add(m_runButton);

    // correct button layout
    buttonPanel.setLayout(new FlowLayout());

    // set up command line label
    m_commandLineL = new JLabel("Command line ");

    // set up command line text box
    m_commandLineTF = new JTextField(30);

    // set up panel to hold the command line
    m_cmdLinePanel = new JPanel();

    // set invisible by default
    m_cmdLinePanel.setVisible(false);

    // add command line label and text box to panel
    m_cmdLinePanel.add(m_commandLineL);
    m_cmdLinePanel.add(m_commandLineTF);

    // set up button, command line, and label panel
    JPanel labelPanel = new JPanel();
    // Vertical box so the command line panel sits under the buttons when it is shown.
    labelPanel.setLayout(new BoxLayout(labelPanel,BoxLayout.Y_AXIS));

    // add button panel
    labelPanel.add(buttonPanel);

    // add command line panel
    labelPanel.add(m_cmdLinePanel);

    // set up option window
    optionBox = new OptionWindow(m_client);
    // Any option change rebuilds the command line text so it tracks the edited values.
    optionBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateCommandLine();
      }
    });

    // set up tool tree renderer
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(new ImageIcon(eMBoxGui.class.getResource("event.gif")));
    renderer.setOpenIcon(new ImageIcon(eMBoxGui.class.getResource("tool.gif")));
    renderer.setClosedIcon(new ImageIcon(eMBoxGui.class.getResource("tool.gif")));

    // set up tool tree objects
    m_topTreeNode = new DefaultMutableTreeNode("Novell eMBox");
    m_treeModel = new DefaultTreeModel(m_topTreeNode);
    m_toolTree = new JTree(m_treeModel);
    // The root stays hidden until a login succeeds; loginResponse shows it and logoutAction hides
    // it again.
    m_toolTree.setRootVisible(false);
    m_toolTree.setCellRenderer(renderer);
    // Single selection lets valueChanged and updateCommandLine work from the one last-selected
    // node.
    m_toolTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_toolTree.addTreeSelectionListener(this);
    m_toolTree.putClientProperty("JTree.lineStyle","Angled");
    JScrollPane treeScroll = new JScrollPane(m_toolTree);

    // add tree box and option window to split pane
    m_hsplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    // A stored divider position overrides the 250-pixel default.
    if (m_GuiSettings.getString("H_DIVIDER_LOCATION") != null)
      m_hsplitPane.setDividerLocation(Integer.parseInt(m_GuiSettings.getString("H_DIVIDER_LOCATION")));
    else
      m_hsplitPane.setDividerLocation(250);
    m_hsplitPane.setDividerSize(5);

    m_hsplitPane.setRightComponent(optionBox);
    m_hsplitPane.setLeftComponent(treeScroll);

    // set up status window
    m_statusWindow = new JTextArea(10, 50);
    Font font = new Font("Courier New",Font.PLAIN,12);
    m_statusWindow.setFont(font);
    m_statusWindow.setEditable(false);
    // Registered only after the status window exists, because displayMessage writes to it.
    m_client.setClientListener(this);
    statusScroll = new JScrollPane(m_statusWindow);

    m_vsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    if (m_GuiSettings.getString("V_DIVIDER_LOCATION") != null)
      m_vsplitPane.setDividerLocation(Integer.parseInt(m_GuiSettings.getString("V_DIVIDER_LOCATION")));
    else
      m_vsplitPane.setDividerLocation(250);
    m_vsplitPane.setDividerSize(5);

    m_vsplitPane.setTopComponent(m_hsplitPane);
    m_vsplitPane.setBottomComponent(statusScroll);

    // add buttons and command line
    // to north section
    getContentPane().add(labelPanel,"North");

    // add tool tree/commands box and status window to center section
    getContentPane().add(m_vsplitPane,"Center");

    // set up main window size information
    if ((m_GuiSettings.getString("GUI_HEIGHT") != null) &&
        (m_GuiSettings.getString("GUI_WIDTH") != null) &&
        m_parentPane != null)
    {
      // Size is restored only when both width and height are stored; otherwise the frame gets 500
      // by 500.
      m_parentPane.setSize( Integer.parseInt(m_GuiSettings.getString("GUI_WIDTH")),
                      Integer.parseInt(m_GuiSettings.getString("GUI_HEIGHT")));
    }
    else if (m_parentPane != null)
      m_parentPane.setSize(500,500);

    // set up main window location information
    if ((m_GuiSettings.getString("GUI_X") != null) &&
        (m_GuiSettings.getString("GUI_Y") != null) &&
        m_parentPane != null)
    {
      // Location is restored only when both coordinates are stored; otherwise the default position
      // is kept.
      Point p = new Point();
      p.x = Integer.parseInt(m_GuiSettings.getString("GUI_X"));
      p.y = Integer.parseInt(m_GuiSettings.getString("GUI_Y"));
      m_parentPane.setLocation(p);
    }
  }

  /**
   * Sets up the gui components with a new eMBoxClient
   * object and no parent frame
   */
  public void init()
  {
    // Builds its own client with no parent frame, so no icon, size or location is applied.
    initializeContent(new eMBoxClient(),null);
    m_client.setFactory(this);

    // disable exit button
    m_exitButton.setEnabled(false);
  }

  /**
   * Takes action when the login button is pressed
   */
  private void loginAction()
  {
    // Open login window
    m_loginWindow = new LoginWindow(m_client);

    m_loginWindow.setTitle("eMBox Login");
    m_loginWindow.setSize(410,200);

    Toolkit kit = Toolkit.getDefaultToolkit();

    Point p = new Point();
    Dimension screen = kit.getScreenSize();
    // Centres the 410 by 200 login window by taking half its height and width from the screen
    // centre; a 1920 by 1080 screen gives (755, 440).
    p.y = (int) (screen.getHeight()/2) - 100;
    p.x = (int) (screen.getWidth()/2) - 205;
    m_loginWindow.setLocation(p);
    m_loginWindow.setResizable(false);
    // The login window reports back through loginResponse.
    m_loginWindow.addResponseListener(this);
    m_loginWindow.show();
  }

  /**
   * Takes action when logout button is pressed
   */
  private void logoutAction()
  {
    // A failed logout is reported, but the tree and options are cleared either way.
    String mode = "dclient";
    try
    {
      m_client.logout(mode);
    }
    catch(LogoutFailedException lfe)
    {
      displayMessage(lfe.getMessage());
    }
    emptyTree();
    optionBox.clear();
    m_toolTree.setRootVisible(false);
  }

  /**
   * Takes action when the run button is pressed
   */
  private void runAction()
  {
      // Option values are pushed to the client before the thread starts, so the run sees the
      // current settings.
      optionBox.setValues();

    // start service thread
    serviceThread st = new serviceThread(m_client);
    // Running on its own thread keeps the event thread free while the command executes.
    st.start();
  }

  private void exitAction()
  {
    // Layout is saved before close, which must happen before System.exit because nothing runs
    // after it. Size and location are saved only when there is a parent frame.
    m_GuiSettings.setString("H_DIVIDER_LOCATION",""+m_hsplitPane.getDividerLocation());
    m_GuiSettings.setString("V_DIVIDER_LOCATION",""+m_vsplitPane.getDividerLocation());
    // save gui size to config file before exiting since this is the end of the program
    if (m_parentPane != null)
    {
      Dimension d = m_parentPane.getSize();
      m_GuiSettings.setString("GUI_HEIGHT",""+d.height);
      m_GuiSettings.setString("GUI_WIDTH",""+d.width);
      Point p = m_parentPane.getLocation();
      m_GuiSettings.setString("GUI_X",""+p.x);
      m_GuiSettings.setString("GUI_Y",""+p.y);
    }

    m_GuiSettings.close();
    System.exit(0);
  }

  /**
   * Displays/Hides command line window
   */
  private void showCommandLineAction(ActionEvent e)
  {
    final JCheckBoxMenuItem cb = (JCheckBoxMenuItem)e.getSource();

    // make command line panel visible
    if (cb.getState())
      m_cmdLinePanel.setVisible(true);
    else
      m_cmdLinePanel.setVisible(false);
  }

  private void clearStatusWindowAction()
  {
    m_statusWindow.setText("");
  }

  private void advancedModeAction(ActionEvent e)
  {
    final JCheckBoxMenuItem cb = (JCheckBoxMenuItem)e.getSource();
    // switch advanced mode on or off
    if (cb.getState())
    {
      m_client.setAdvancedMode(true);
      advancedMode = true;
    }
    else
    {
      m_client.setAdvancedMode(false);
      advancedMode = false;
    }
    optionBox.refresh(advancedMode);
  }

  private void saveStatusWindowAction()
  {
    JFileChooser fc = new JFileChooser();
    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      try
      {
        // false means an existing file is overwritten. PrintWriter does not throw on write, so
        // only a failure to open the file reaches the catch.
        PrintWriter out = new PrintWriter(new FileWriter(fc.getSelectedFile().getAbsolutePath(),false));
        out.print(m_statusWindow.getText());
        out.close();
      }
      catch(IOException ioe)
      {
        JOptionPane.showMessageDialog(this,"Unable to save " + fc.getSelectedFile().getAbsolutePath(),"Save error",JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void toolRefreshAction()
  {
    // Refresh does nothing while logged out.
    if (m_client.isLoggedIn())
    {
      emptyTree();
      buildTree();
    }
  }

  /* Tree selection listener method */
  public void valueChanged(TreeSelectionEvent e)
  {
    // get currently selected tool element
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_toolTree.getLastSelectedPathComponent();

    // if node is null then exit
    if (node == null)
      return;

    // A tool with no events is also a leaf, so the instanceof check keeps it from counting as an
    // event. Selecting the root or a tool clears the client's current event.
    if (node.isLeaf() && node.getUserObject() instanceof ToolEvent)
    {
      ToolEvent te = (ToolEvent)node.getUserObject();

      m_client.setCurToolEvent(te);
    }
    else // root or tool object selected
    {
      m_client.setCurToolEvent(null);
    }

    // Options are refreshed first so the rebuilt command line reads the new option values.
    optionBox.refresh(advancedMode);

    updateCommandLine();
  }

  private void updateCommandLine()
  {
    String cmd = new String();

    // set command line text box
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)m_toolTree.getLastSelectedPathComponent();

    // if node is null then exit
    if (node == null)
    {
      m_commandLineTF.setText("");
      return;
    }

    // Text has the form tool.command followed by a space and the option string.
    if (node.isLeaf() && node.getUserObject() instanceof ToolEvent)
    {
      ToolEvent te = (ToolEvent)node.getUserObject();
      cmd += te.getTool().getName() + ".";
      cmd += te.getCommandName() + " ";
      cmd += optionBox.getCmdLine();
      m_commandLineTF.setText(cmd);
    }
    else // root or tool object selected
    {
      m_commandLineTF.setText("");
    }
  }

  private void emptyTree()
  {
    // Removing from the end keeps the remaining indexes from shifting.
    for (int i=m_topTreeNode.getChildCount()-1;i >= 0;--i)
    {
      m_topTreeNode.remove(i);
    }

    m_treeModel.reload();
  }

  private void buildTree()
  {
    Tool tool = null;
    ToolEvent event = null;

    try
    {
      // Refresh errors are only printed to standard output; the tree is still built from whatever
      // list the client then holds.
      m_client.refreshToolList();
    }
    catch(InvalidToolListException itle)
    {
      System.out.println("InvalidToolListException");
    }
    catch(InvalidDTDException idte)
    {
      System.out.println(idte.getMessage());
    }
    catch(InvalidOptionTypeException iote)
    {
      System.out.println("InvalidOptionTypeException");
    }
    catch(Exception e)
    {
      System.out.println(e);
    }

    // get tool list from backend object
    tool = m_client.getToolList();

    // construct tree from tool list
    while (tool != null)
    {
      DefaultMutableTreeNode toolNode = new DefaultMutableTreeNode(tool);
      m_topTreeNode.add(toolNode);

      // add events to tree
      event = tool.getEventList();
      while (event != null)
      {
        DefaultMutableTreeNode eventNode = new DefaultMutableTreeNode(event);
        toolNode.add(eventNode);
        event = event.getNextEvent();
      }
      tool = tool.getNextTool();
    }

    m_treeModel.reload(m_topTreeNode);
  }

  // Begin: ResponseListener methods

  // yes/no response from login window
  public void yesNoResponse(boolean response) {}

  // selection response from login window
  public void selectionResponse(String selection) {}

  public void multipleSelectionResponse(String[] selections) {}

  // login response from login window
  public void loginResponse(boolean response)
  {
    // Cleared before either outcome, so a failed login leaves no stale tools behind.
    emptyTree();

    if (response)
    {
      // build tree
      buildTree();

      // toggle root visibility
      m_toolTree.setRootVisible(true);
    }
    else
    {
      displayMessage("Unable to login");
    }
  }

  // End: ResponseListener methods


  // Begin: eMBoxClientListener methods

  public boolean askYesNoQuestion(String prompt)
  {
    boolean response;

    // Closing the dialog without choosing counts as no.
    if (JOptionPane.showConfirmDialog(this,prompt,
                                "eMBox Question",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
       response = true;
    else
      response = false;

    return(response);
  }

  public String askInputQuestion(String prompt)
  {
    // Returns null when the user cancels.
    return (JOptionPane.showInputDialog(this,prompt,"eMBox Question",JOptionPane.QUESTION_MESSAGE));
  }

  public Vector askListQuestion(String prompt, Vector list, int defaultSelection)
  {
    return null;
  }

  public void displayMessage(String msg)
  {
    m_statusWindow.append(msg + "\n");
    // Moving the caret to the end keeps the newest message scrolled into view.
    m_statusWindow.setCaretPosition(m_statusWindow.getText().length());
  }

  public void displayProgress(String message, int start, int current, int end) {}

  public void displayFile(WSMessage wsMessage) {}

  public void displayError(String errorTitle, String errorMessage) {}


  // END: eMBoxClientListener methods

  // BEGIN: eMBoxClientFactory methods
  public Tool createTool(String name, String version, String description)
  {
    return new Tool(name,version,description);
  }

  public ToolEvent createToolEvent(String eventName, String commandName,
                                   String commandFormat, String synopsis)
  {
    return new ToolEvent(eventName,commandName,commandFormat,synopsis);
  }

  /**
   * Only event options get a GUI subclass; the other factory methods return base SDK types.
   */
  public EventOption createEventOption(char flag, int type, String description, String dtdItem, String defaultValue)
  {
    return new GuiEventOption(flag, type, description, dtdItem, defaultValue);
  }

  public ResponseInfo createResponseInfo(String name)
  {
    return new ResponseInfo(name);
  }

  public DTDElement createDTDElement(String name)
  {
    return new DTDElement(name);
  }

  public DTDAttribute createDTDAttribute(String name, int type)
  {
    return new DTDAttribute(name,type);
  }

  // END: eMBoxClientFactory methods
}
