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

import java.awt.BorderLayout;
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
* This is the GUI for eMBox.
*/
public class eMBoxGui extends JFrame implements TreeSelectionListener, ResponseListener, eMBoxClientListener,eMBoxClientFactory
{	//These will be used to save the states of the GUI when it exits
	/**
	 * Static, so every instance shares one settings file. initializeContent reads it and
	 * exitAction writes it back.
	 */
	public static PropertiesFile m_GuiSettings = new PropertiesFile("emboxgui.cfg");

	Container cPane;

	JButton m_loginButton;//The login button.

	JButton m_logoutButton;//The logout button.

	JButton m_exitButton;//The exit button.

	JButton m_runButton;//The run button.

	eMBoxClient m_client;//The eMBox client object

	LoginWindow m_loginWindow;//The login window

	//The tool selected on the tree window.
	Tool selectedTool;

	//The event selected in the tree window
	ToolEvent selectedEvent;

	OptionWindow optionBox;		//The options panel.

	JTextArea m_statusWindow;//The text are acting as the status window.

	JScrollPane statusScroll;//The scroll pane that holds the JTextArea.

	boolean advancedMode = false;//Flag to indicate if advanced mode has been set.

	DefaultMutableTreeNode m_topTreeNode;//The top node of the tree, it represents the tree itself.



	DefaultTreeModel m_treeModel;//The model that drives the tree.

	JTree m_toolTree;//The tree that displays the tools and their events.

	JSplitPane m_hsplitPane;//The split pane between the event tree and the option window.

	JSplitPane m_vsplitPane;//The vertical split pane between the status window and the event tree/option window

	JTextField m_commandLineTF;//The command line window.

	JLabel m_commandLineL;//The label for the command line window.

	JFrame m_parentPane;//The parent pane for this application.

	JCheckBoxMenuItem m_showCommandLineMenu;//The menu item to display the command line panel.

	JPanel m_cmdLinePanel;//The panel that holds the command line panel.

	//Menu items.
	JMenuItem m_clearStatusWindowMenu;

	JCheckBoxMenuItem m_advancedModeMenu;

	JMenuItem m_exitMenu;

	JMenuItem m_loginMenu;

	JMenuItem m_logoutMenu;

	JMenuItem m_saveStatusWindowMenu;

	JMenuItem m_toolRefreshMenu;

	/**Constructor that takes the eMBox client and places the GUI into this frame.
	*/
	public eMBoxGui(eMBoxClient client)
	{
		super();    //make sure super is called first
		this.setTitle("eMBox Control Window");
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Passing this frame as the panel lets the saved icon, size and position be applied to it.
		initializeContent(client,this);
                
                // Set the client factory to support the creation of "GUI specialized"
                // eMBoxSDK objects.
                
                client.setFactory(this);
	}
	
	
	/** Place the content of this GUI into either it's own application panel, or into a
	* a specified panel.
	* @param client - The eMboxclient object
	* @param panel - The panel where this application is placed.  If this is null, the GUI  is
	* placed into it's standard application window.
	*/
	public void initializeContent(eMBoxClient client,JFrame panel)
	{
	    JMenuBar menuBar;//The menu bar object.
	
	    m_client = client;
	    m_parentPane = panel;
	    //Set the icon on the window.
	    ImageIcon icon = new ImageIcon(eMBoxGui.class.getResource("embox.gif"));
	    // The panel is null when called from init(). In that case the icon, size and position
	    // steps are all skipped.
	    if(m_parentPane != null)
	    {
	        m_parentPane.setIconImage(icon.getImage());
	    }
	
	    //Set up the menus.
	    menuBar = new JMenuBar();
	    JMenu menu = new JMenu("File");
	
	    //The menu items.
	
	    //Login
	    JMenuItem loginMenu = new JMenuItem("Login",new ImageIcon(eMBoxGui.class.getResource("login.gif")));
	    loginMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                loginAction();
	            }

	        }
	        );
	    menu.add(loginMenu);
	    //Logout
	    JMenuItem logoutMenu = new JMenuItem("Logout",new ImageIcon(eMBoxGui.class.getResource("logout.gif")));
	    logoutMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                logoutAction();
	            }

	        }
	        );
	    menu.add(logoutMenu);
	    //A separator.
	    menu.addSeparator();
	
	    //Exit
	    JMenuItem exitMenu = new JMenuItem("Exit",new ImageIcon(eMBoxGui.class.getResource("exit.gif")));
	    exitMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                exitAction();
	            }

	        }
	        );
	    menu.add(exitMenu);
	    menuBar.add(menu);
	    //End menu item creation
	
	    //Set up the next menu.
	    menu = new JMenu("Tool list");
	
	    //Tool list refresh
	    JMenuItem toolRefreshMenu = new JMenuItem("Refresh",new ImageIcon(eMBoxGui.class.getResource("refresh.gif")));
	    toolRefreshMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                toolRefreshAction();
	            }

	        }
	        );
	    menu.add(toolRefreshMenu);
	
	    menuBar.add(menu);
	
	    //Set up menu #3
	    menu = new JMenu("Satus window");
	
	    //Clear status window.
	    JMenuItem clearStatusWindowMenu = new JMenuItem("Clear",new ImageIcon(eMBoxGui.class.getResource("delete.gif")));
	    clearStatusWindowMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                clearStatusWindowAction();
	            }

	        }
	        );
	    menu.add(clearStatusWindowMenu);
	
	    //Save the status window contents.
	    JMenuItem saveStatusWindowMenu = new JMenuItem("Save",new ImageIcon(eMBoxGui.class.getResource("save.gif")));
	    saveStatusWindowMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                saveStatusWindowAction();
	            }

	        }
	        );
	
	    menu.add(saveStatusWindowMenu);
	
	    menuBar.add(menu);
	
	
	    menu = new JMenu("Settings");
	
	    //Display command line menu item.
	    JCheckBoxMenuItem showCommandLineMenu = new JCheckBoxMenuItem("Show command line");
	    showCommandLineMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                showCommandLineAction(e);
	            }

	        }
	        );
	    menu.add(showCommandLineMenu);
	
	    //Advanced mode menu item
	    JCheckBoxMenuItem advancedModeMenu = new JCheckBoxMenuItem("Advanced mode");
	    advancedModeMenu.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                advancedModeAction(e);
	            }

	        }
	        );
	
	    menu.add(advancedModeMenu);
	
	    menuBar.add(menu);
	
	    setJMenuBar(menuBar);
	 
        //Set up the main buttons.	
	    //The login button.
	    m_loginButton = new JButton("login");
	    m_loginButton.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent b)
	            {
	                loginAction();
	            }
	        }
	        );
	
	    //The logout button.
	    m_logoutButton = new JButton("logout");
	    m_logoutButton.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent b)
	            {
	                logoutAction();
	            }
	        }
	        );
	
	    //The exit button.
	    m_exitButton = new JButton("Exit");
	    m_exitButton.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent b)
	            {
	                exitAction();
	            }
	        }
	        );
	
	    //The run button.
	    m_runButton = new JButton("Run");
	    m_runButton.addActionListener
	        (
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent b)
	            {
	                runAction();
	            }
	        }
	        );
	
	    //Set up the main button panel.
	    JPanel buttonPane = new JPanel();
	    buttonPane.add(m_loginButton);
	    buttonPane.add(m_logoutButton);
	    buttonPane.add(m_exitButton);
	    buttonPane.add(m_runButton);
	
	    //Lay the buttons out in a row.
	    buttonPane.setLayout(new FlowLayout());
	
	    //Add the command line text field to the panel.
	    m_commandLineL = new JLabel("Command line ");
	    m_commandLineTF = new JTextField(30);
	    m_cmdLinePanel = new JPanel();
	    // Hidden at start to match the unchecked "Show command line" menu item.
	    m_cmdLinePanel.setVisible(false);
	    m_cmdLinePanel.add(m_commandLineL);
	    m_cmdLinePanel.add(m_commandLineTF);
	
	    //Make a panel to hold the button panel and the command line panel
	    JPanel superButtonPanel = new JPanel();
	    superButtonPanel.setLayout(new BoxLayout(superButtonPanel, BoxLayout.Y_AXIS));
	    superButtonPanel.add(buttonPane);
	    superButtonPanel.add(m_cmdLinePanel);
	
	    //Set up option window.
	    optionBox = new OptionWindow(m_client);
	    // Any option edit rebuilds the command line text, so the text field follows the option
	    // window.
	    optionBox.addActionListener(
	        new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                updateCommandLine();
	            }
	        }
	);
	
	    //Create the icons for the tree.
	
	    DefaultTreeCellRenderer treeRenderer = new DefaultTreeCellRenderer();
	    treeRenderer.setLeafIcon(new
	        ImageIcon(eMBoxGui.class.getResource("event.gif")));
	    treeRenderer.setOpenIcon(new
	        ImageIcon(eMBoxGui.class.getResource("tool.gif")));
	    treeRenderer.setClosedIcon(new
	        ImageIcon(eMBoxGui.class.getResource("tool.gif")));
	
	    //Set up the tree object.
	    //The top node of the tree.
	    m_topTreeNode = new DefaultMutableTreeNode("Novell eMBox");
	    //The tree model that drives the tree panel.
	    m_treeModel = new DefaultTreeModel(m_topTreeNode);
	    m_toolTree = new JTree(m_treeModel);
	    // The root stays hidden until a login succeeds (see loginResponse). Logout hides it again.
	    m_toolTree.setRootVisible(false);
	    m_toolTree.setCellRenderer(treeRenderer);
	    m_toolTree.getSelectionModel().setSelectionMode
	        (TreeSelectionModel.SINGLE_TREE_SELECTION);
	    m_toolTree.addTreeSelectionListener(this);
	    m_toolTree.putClientProperty("JTree.lineStyle", "Angled");
	    JScrollPane treeView = new JScrollPane(m_toolTree);
	
	
	    //Set up the split pane for the option window and the tree view.
	    m_hsplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    // The stored text goes straight to Integer.parseInt, so a non-numeric value throws
	    // NumberFormatException out of this method.
	    if(m_GuiSettings.getString("H_DIVIDER_LOCATION") != null)
	    {
	        m_hsplitPane.setDividerLocation(Integer.parseInt(m_GuiSettings.getString("H_DIVIDER_LOCATION")));
	    }
	    else
	    {
	        m_hsplitPane.setDividerLocation(250);
	    }
	    m_hsplitPane.setDividerSize(5);
	    m_hsplitPane.setRightComponent(optionBox);
	    m_hsplitPane.setLeftComponent(treeView);
	
	    //The message window.
	
	    m_statusWindow = new JTextArea(10, 50);
	
	    m_statusWindow.setFont(new Font("Courier New",Font.PLAIN,12));
	    m_statusWindow.setEditable(false);
	
	    // Registered only after the status window exists, because client callbacks such as
	    // displayMessage write into it.
	    m_client.setClientListener(this);
	
	    //Add the JTextArea to a JScrollPane then to a JSplitPane.
	    statusScroll = new JScrollPane(m_statusWindow);
	
	    m_vsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	    if(m_GuiSettings.getString("V_DIVIDER_LOCATION") != null)
	    {
	        m_vsplitPane.setDividerLocation(Integer.parseInt(m_GuiSettings.getString("V_DIVIDER_LOCATION")));
	    }
	    else
	    {
	        m_vsplitPane.setDividerLocation(250);
	    }
	    m_vsplitPane.setDividerSize(5);
	    m_vsplitPane.setTopComponent(m_hsplitPane);
	    m_vsplitPane.setBottomComponent(statusScroll);
	
	    getContentPane().add(superButtonPanel, BorderLayout.NORTH);
	    getContentPane().add(m_vsplitPane, BorderLayout.CENTER);
	
	    //Set the position and size of the main window.
	    if(m_GuiSettings.getString("GUI_HEIGHT") != null && m_GuiSettings.getString("GUI_WIDTH") != null && m_parentPane != null)
	    {
	        // Size is restored only when both width and height were saved and there is a frame.
	        // Otherwise the frame gets 500 by 500.
	        m_parentPane.setSize(Integer.parseInt(m_GuiSettings.getString("GUI_WIDTH")),
	            Integer.parseInt(m_GuiSettings.getString("GUI_HEIGHT")));
	    }
	    else if(m_parentPane != null)
	    {
	        m_parentPane.setSize(500,500);
	    }
	
	    // Position is restored only when both coordinates were saved. Otherwise the frame keeps
	    // its default location.
	    if(m_GuiSettings.getString("GUI_X") != null && m_GuiSettings.getString("GUI_Y") != null && m_parentPane != null)
	    {
	        Point mwPosition = new Point();
	        mwPosition.x = Integer.parseInt(m_GuiSettings.getString("GUI_X"));
	        mwPosition.y = Integer.parseInt(m_GuiSettings.getString("GUI_Y"));
	        m_parentPane.setLocation(mwPosition);
	    }

	}	
	
	
	public void init()
	{
		// Runs with a new client and no frame, so no icon, size or position is applied. Unlike the
		// constructor, it does not install this object as the client factory.
		initializeContent(new eMBoxClient(),null);
		m_exitButton.setEnabled(false);//The exit button is disabled here.
	}	
	

	
	private void loginAction()
	{
		//Set up the login window.
		m_loginWindow = new LoginWindow(m_client);
		m_loginWindow.setTitle("eMBox Login");
		m_loginWindow.setSize(410,200);

		//Place the window relative to the screen.
		Toolkit tk = Toolkit.getDefaultToolkit();
		Point tempLocation = new Point();
		Dimension screenSize = tk.getScreenSize();
		// Centres the 410 by 200 login window by subtracting half its size from the screen centre.
		// A 1024 by 768 screen gives (307, 284).
		tempLocation.y = (int)(screenSize.getHeight()/2) - 100;
		tempLocation.x = (int)(screenSize.getWidth()/2) - 205;
		m_loginWindow.setLocation(tempLocation);

		//Make sure the window is not resizable.
		m_loginWindow.setResizable(false);
        // Registering this GUI lets loginResponse receive the login result.
        m_loginWindow.addResponseListener(this);
		m_loginWindow.show();
	}

	
	private void logoutAction()
	{
		// Logout always uses this fixed client name.
		String clientName = "dclient";

			try
			{
				m_client.logout(clientName);
			}
			catch(LogoutFailedException lfe1)
			{
				displayMessage(lfe1.getMessage());
			}
		// The tree and options are cleared even when logout throws, so the GUI shows logged out
		// either way.
		emptyTree();
		optionBox.clear();
		m_toolTree.setRootVisible(false);
	}
	
	private void exitAction()
	{
		//Save the divider locations.
		m_GuiSettings.setString("H_DIVIDER_LOCATION",m_hsplitPane.getDividerLocation()+"");
		// Divider positions are always saved. Window size and position are saved only when there
		// is a frame.
		m_GuiSettings.setString("V_DIVIDER_LOCATION",m_vsplitPane.getDividerLocation()+"");


		//save the size and position of the main window
		if(m_parentPane != null)
		{
			Dimension mwDim = m_parentPane.getSize();
			m_GuiSettings.setString("GUI_HEIGHT", mwDim.height+"");
			m_GuiSettings.setString("GUI_WIDTH", mwDim.width+"");

			Point mwPoint = m_parentPane.getLocation();
			m_GuiSettings.setString("GUI_X", mwPoint.x+"");
			m_GuiSettings.setString("GUI_Y", mwPoint.y+"");
		}

		// Settings must be closed before System.exit, because nothing after the exit call runs.
		m_GuiSettings.close();
		System.exit(0);
	}
	
	
	private void runAction()
	{
		// Option values are set before the service thread is started, so the run uses what the
		// user entered.
		optionBox.setValues();
		(new serviceThread(m_client)).start();
	}
	
	private void showCommandLineAction(ActionEvent e)
	{
		// The cast holds because this handler is wired only to the "Show command line" check box
		// item.
		if( ( (JCheckBoxMenuItem) e.getSource()).getState() )
		{
			m_cmdLinePanel.setVisible(true);
		}
		else
		{
			m_cmdLinePanel.setVisible(false);
		}
	}
	
	private void clearStatusWindowAction()
	{
		m_statusWindow.setText("");
	}
	
	private void advancedModeAction(ActionEvent e)
	{
		if( ( (JCheckBoxMenuItem) e.getSource()).getState() )
		{
			//The menu was checked.
			m_client.setAdvancedMode(true);
			// The local flag is kept in step with the client's mode so that later refresh calls in
			// valueChanged use the same mode.
			advancedMode = true;
		}
		else
		{
			//The menu was unchecked.
			m_client.setAdvancedMode(false);
			advancedMode = false;
		}
		optionBox.refresh(advancedMode);
	}

	
	private void saveStatusWindowAction()
	{
		JFileChooser chooser = new JFileChooser();

		if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// With append set to false, an existing file at the chosen path is overwritten.
				PrintWriter out = new PrintWriter
					(new FileWriter(chooser.getSelectedFile().getAbsolutePath(),false));
				out.print(m_statusWindow.getText());
				out.close();
			}
			catch (IOException ioe)
			{
					JOptionPane.showMessageDialog
						(this, "Unable to save " + chooser.getSelectedFile().getAbsolutePath(),
						"Save error",JOptionPane.ERROR_MESSAGE);

			}

		}
	}
	
	private void toolRefreshAction()
	{

		// When not logged in, refresh does nothing and the current tree is left as it is.
		if(m_client.isLoggedIn())
		{
			emptyTree();
			buildTree();
		}
	}
	
	public void valueChanged(TreeSelectionEvent e)
	{
	  	DefaultMutableTreeNode node = (DefaultMutableTreeNode)
	                       m_toolTree.getLastSelectedPathComponent();

		// A null selection, for example after emptyTree, leaves the client's current event and the
		// options unchanged.
		if (node == null) return;
		// A tool with no events is also a leaf, so the instanceof check is what limits this to
		// event nodes. Selecting anything else clears the current event.
		if (node.isLeaf() && node.getUserObject() instanceof ToolEvent)
		{
		ToolEvent event = (ToolEvent) node.getUserObject();
		m_client.setCurToolEvent(event);
		}
		else
		{
			m_client.setCurToolEvent(null);
		}	

		// The options are refreshed before the command line is rebuilt, so the text reflects the
		// options for the new selection.
		optionBox.refresh(advancedMode);
		updateCommandLine();
	}
	
	
	
	
	
	private void updateCommandLine()
	{
		// Builds "tool.command options". Tool "a", command "b" and options "-x" give "a.b -x".
		String ToolString = new String();//keeps track of the tool/event pair

	  	DefaultMutableTreeNode node = (DefaultMutableTreeNode)
	                       		m_toolTree.getLastSelectedPathComponent();//The event that was most recently selected.
		if (node == null)
		{
			m_commandLineTF.setText("");
			return;
		}

		// Only an event leaf produces text. Any other node empties the field.
		if (node.isLeaf() && node.getUserObject() instanceof ToolEvent)
		{
			ToolEvent event = (ToolEvent) node.getUserObject();//The event that was most recently selected.
			Tool tool = event.getTool();//The tool its self.

			//Add the tool name to the tool/event pair string.
			ToolString = ToolString + tool.getName() + ".";

		 	//Add the event name to the tool/event pair string
			ToolString = ToolString + event.getCommandName() + " ";

			//Add the string containing the tool options
			ToolString = ToolString + optionBox.getCmdLine();

			m_commandLineTF.setText(ToolString);
		}
		else
		{
			m_commandLineTF.setText("");
		}
	}
	private void emptyTree()
	{
		//remove the tree's top node's children.
		for (int toolCount = m_topTreeNode.getChildCount() - 1; toolCount >= 0; toolCount--)
		{
			// Children are removed from the last index down, so the indices still to be removed
			// stay valid.
			m_topTreeNode.remove(toolCount);
		}
		// Editing nodes directly does not notify the model, so reload is needed for the tree to
		// repaint.
		m_treeModel.reload();
	}


	private void buildTree()
	{


		DefaultMutableTreeNode toolNode = null;
		DefaultMutableTreeNode eventNode = null;

		Tool tempTool = null;
		ToolEvent tempEvent = null;
		try
		{
			// Refresh failures are only printed to the console. The tree is then built from
			// whatever getToolList returns.
			m_client.refreshToolList();
		}
		catch(InvalidToolListException i)
		{
			System.out.println("InvalidToolListException");
		}
		catch(InvalidDTDException id)
		{
			System.out.println(id.getMessage());
		}
		catch(InvalidOptionTypeException ioe)
		{
			System.out.println("InvalidOptionTypeException");
		}
		catch(Exception e)
		{
			System.out.println(e);
		}

		tempTool = m_client.getToolList();
		// Tools and their events are linked lists ended by null. An empty list adds no nodes.
		while(tempTool != null)
		{
			//Add the tool to the top node of the tree.
			toolNode = new DefaultMutableTreeNode(tempTool);
			m_topTreeNode.add(toolNode);

			//Add the tools events to the tool node that was just added to the tree.
			tempEvent = tempTool.getEventList();
			while(tempEvent != null)
			{
				eventNode = new DefaultMutableTreeNode(tempEvent);
				toolNode.add(eventNode);
				tempEvent = tempEvent.getNextEvent();
			}
			tempTool = tempTool.getNextTool();

		}

    	// A single reload after all nodes are added updates the view once.
    	m_treeModel.reload(m_topTreeNode);
	}

    //Support for eMBoxClient
    public void yesNoResponse(boolean bResponse)
    {
         //Not used
    }

    public void selectionResponse(String selection)
    {
         //Not used
    }

    public void multipleSelectionResponse(String[] selections)
    {
         //Not used
    }
 
    public void loginResponse(boolean loginSuccess)
    {
        // The tree is emptied first so a failed login shows no stale tools and a repeated login
        // does not add tools twice.
        emptyTree();
	    if(loginSuccess)
	    {
		    buildTree();
		    m_toolTree.setRootVisible(true);
		    return;
		}
		displayMessage("Unable to login");
	}

    
    public boolean askYesNoQuestion(String question)
    {
    	int choice = JOptionPane.showConfirmDialog(this, question,
            	"eMBox Question",
            	JOptionPane.YES_NO_OPTION,
            	JOptionPane.QUESTION_MESSAGE);

    	// Closing the dialog counts as no.
    	if(choice == JOptionPane.YES_OPTION) return true;

    	else return false;
    }

    public String askInputQuestion(String question)
    {
     	// JOptionPane returns null when the user cancels.
     	String answer = JOptionPane.showInputDialog(this, question,
                "eMBox Question",
                JOptionPane.QUESTION_MESSAGE);

        return answer;

    }

    public Vector askListQuestion(String question, Vector values, int defaultSelection)
    {
        //For now, just return null
        return null;
    }

    public void displayMessage(String message)
    {
    	// Moving the caret to the end keeps the newest message in view.
    	m_statusWindow.append(message + "\n");
    	m_statusWindow.setCaretPosition(m_statusWindow.getText().length());
    }

    public void displayProgress(String message, int start, int current, int end)
    {
    }

    public void displayFile(WSMessage message)
    {
    }

    public void displayError(String title, String message)
    {
    }
    
    /**
     * These factory methods take effect once the client factory is set to this object in the
     * constructor.
     */
    public Tool createTool(String name, String version, String description)
    {
        return new Tool(name, version, description);
    }

    public ToolEvent createToolEvent(String eventName, String commandName, String commandFormat,
                                     String synopsis)
    {
        return new ToolEvent(eventName, commandName, commandFormat, synopsis);
    }

    public EventOption createEventOption(char flag, int type, String description,
                                         String dtdItem, String defaultValue)
    {
            // Only event options get the GUI subclass. The other factory methods return plain SDK
            // objects.
            return new GuiEventOption(flag, type, description, dtdItem, defaultValue);
    }

    public ResponseInfo createResponseInfo(String event)
    {
        return new ResponseInfo(event);
    }
    
    public DTDElement createDTDElement(String name)
    {
        return new DTDElement(name);
    }

    public DTDAttribute createDTDAttribute(String name, int type)
    {
        return new DTDAttribute(name, type);
    }
}
