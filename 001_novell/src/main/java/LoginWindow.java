/*
 * Login dialog that collects user name, password, server, port and an SSL choice and passes them
 * to the eMBoxClient on OK. The three combo boxes save their entries only after a login succeeds.
 * Whatever button is pressed, the window hides, tells its single ResponseListener whether login
 * worked, and disposes itself, so each instance serves one attempt.
 */
import com.novell.eMBoxSDK.eMBoxClient;
import com.novell.eMBoxSDK.eMBoxClientException;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

class LoginWindow extends JFrame implements ActionListener
{
    eMJComboBox tfServerIP;
    eMJComboBox tfPort;
    eMJComboBox tfUserName;
    JPasswordField tfPassword;
    JButton ok;
    JButton Cancel;
    JCheckBox sslCheckBox;
    eMBoxClient client;
    ResponseListener m_listener;
    /**
     * Each row is a label and a field in its own panel; fixed preferred sizes keep the labels
     * aligned at 75 pixels wide.
     */
    public LoginWindow(eMBoxClient client)
    {
	this.client = client;
	m_listener = null;
 
	JLabel userNameLabel = new JLabel("User Name:");
	userNameLabel.setPreferredSize(new Dimension(75, 20));
	tfUserName = new eMJComboBox("USER_NAME");
	tfUserName.setPreferredSize(new Dimension(300, 20));
	JPanel userNamePanel = new JPanel();
	userNamePanel.add(userNameLabel);
	userNamePanel.add(tfUserName);

	JLabel passwordLabel = new JLabel("Password:");
	passwordLabel.setPreferredSize(new Dimension(75, 20));
	tfPassword = new JPasswordField("");
	tfPassword.setPreferredSize(new Dimension(300, 20));
	// Pressing Enter in the password field fires an action here, which is handled as OK.
	tfPassword.addActionListener(this);
	JPanel passwordPanel = new JPanel();
	passwordPanel.add(passwordLabel);
	passwordPanel.add(tfPassword);

 
	JLabel serverIPLabel = new JLabel("Server:");
	serverIPLabel.setPreferredSize(new Dimension(75, 20));
	tfServerIP = new eMJComboBox("SERVER_ADDRESS");
	tfServerIP.setPreferredSize(new Dimension(165, 20));
	JLabel portLabel = new JLabel("Port:");
	portLabel.setPreferredSize(new Dimension(40, 20));
	tfPort = new eMJComboBox("SERVER_PORT");
	tfPort.setPreferredSize(new Dimension(65, 20));
	JPanel serverIPPanel = new JPanel();
	serverIPPanel.add(serverIPLabel);
	serverIPPanel.add(tfServerIP);
	serverIPPanel.add(Box.createRigidArea(new Dimension(15,20)));
	serverIPPanel.add(portLabel);
	serverIPPanel.add(tfPort);
 
	sslCheckBox = new JCheckBox("Connect using SSL", false);
	JPanel sslPanel = new JPanel();
	sslPanel.add(sslCheckBox);
 
	ok = new JButton("OK");
	ok.addActionListener(this);
	Cancel = new JButton("Cancel");
	Cancel.addActionListener(this);
	JPanel buttonPanel = new JPanel();
	buttonPanel.add(ok);
	buttonPanel.add(Cancel);
 
	JPanel wholePanel = new JPanel();
	// Five rows, one per panel, stacked in this order: user, password, server and port, SSL,
	// buttons.
	wholePanel.setLayout(new GridLayout(5,1));
	wholePanel.add(userNamePanel);
	wholePanel.add(passwordPanel);
	wholePanel.add(serverIPPanel);
	wholePanel.add(sslPanel);
	wholePanel.add(buttonPanel);
	getContentPane().add(wholePanel);
    }
  
    public void actionPerformed(ActionEvent event)
    {
	Object source = event.getSource();
	// Sent to login as the originator name.
	String originatorName = "dclient";
	boolean loginFlag = false;
       
	// Redirecting the password field's source makes Enter behave exactly like the OK button.
	if(source == tfPassword)
	    source = ok;
	// Hidden before the blocking login call so the dialog disappears at once; it is disposed later
	// whatever the outcome.
	hide();
	if(source == ok){
	    try{
		// The password char array is copied into a String, and null is passed for the fifth
		// argument.
		client.login(tfServerIP.getText(), 
			     tfPort.getText(), 
			     tfUserName.getText(), 
			     new String (tfPassword.getPassword()), 
			     null,
			     originatorName,
			     sslCheckBox.isSelected());
		// Reached only when login returns normally; an eMBoxClientException leaves the flag false
		// and skips saving.
		loginFlag = true;
		tfServerIP.saveSettings();
		tfPort.saveSettings();
		tfUserName.saveSettings();
	    }catch(eMBoxClientException e){
		System.out.println("Unable to login");
	    }
	}
	// Cancel and a failed login both report false; without a listener the result is simply
	// dropped.
	if(m_listener != null)
	    m_listener.loginResponse(loginFlag);
	dispose();
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addResponseListener(ResponseListener m){
	m_listener = m;
    }
}
