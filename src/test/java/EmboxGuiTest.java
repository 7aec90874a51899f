/*
 * Drives the Swing eMBoxGui end to end against one eMBoxServer that start() launches for the whole
 * class and stop() closes. edt() runs each user action on the event dispatch thread and waits for
 * it to finish. waitFor() polls for results that arrive later, and find() and button() search
 * component trees. dialog() waits for a showing JDialog whose COMPONENT_SHOWN event the listener
 * from start() has recorded in the shared shown set. start() must write emboxgui.cfg before the
 * GUI loads, because the size and location assertions depend on that file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.novell.eMBoxSDK.eMBoxClient;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EmboxGuiTest
{
    /**
     * Shared by both tests. It is started in start() and closed in stop().
     */
    static eMBoxServer server;

    /** Windows whose shown event the event queue has dispatched (JOptionPane resets its value then). */
    static final Set<Object> shown = Collections.synchronizedSet(new HashSet<Object>());

    @BeforeAll
    static void start() throws Exception
    {
        // Registered before any window opens, so every later COMPONENT_SHOWN event lands in shown.
        // The set is never cleared, so a window that is hidden and shown again still counts.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == ComponentEvent.COMPONENT_SHOWN) {
                shown.add(e.getSource());
            }
        }, AWTEvent.COMPONENT_EVENT_MASK);
        // read by eMBoxGui when it is loaded
        Files.writeString(new File("emboxgui.cfg").toPath(), "GUI_WIDTH=640\nGUI_HEIGHT=480\nno pair\nGUI_X=20\nGUI_Y=30\n");
        // Plain HTTP, admin password "secret", on a port the server picks for itself.
        server = StandIn.start(false);
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.close();
        // Disposes every window left open so none outlives the class.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Runnable cannot throw checked exceptions, so the lambdas passed to edt() use this type
     * instead.
     */
    interface Action
    {
        void run() throws Exception;
    }

    /**
     * invokeAndWait blocks the test thread until the action has run. A checked exception is
     * wrapped in a RuntimeException, which invokeAndWait passes back to the caller inside an
     * InvocationTargetException. It must not be called from the event dispatch thread itself.
     */
    static void edt(Action a) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds in all. It then checks once more
     * so that a failure reports `what`.
     */
    static void waitFor(BooleanSupplier condition, String what) throws Exception
    {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean(), what);
    }

    /**
     * Depth-first in component order: a component is tested before its children, and the first
     * match wins. It returns null when nothing matches.
     */
    static <T> T find(Class<T> type, Container in)
    {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find(type, (Container)c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the button text exactly, depth-first, and returns null when no button matches.
     * `text` must not be null.
     */
    static AbstractButton button(String text, Container in)
    {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) {
                return (AbstractButton)c;
            }
            if (c instanceof Container && button(text, (Container)c) != null) {
                return button(text, (Container)c);
            }
        }
        return null;
    }

    /** The dialog showing a component of the given type, once its shown event is handled, as a person sees it. */
    static <T extends Component> JDialog dialog(Class<T> type) throws Exception
    {
        // A one-element array lets the lambda hand back its result. The loop does not break, so
        // the last matching window in getWindows() order is kept.
        JDialog[] found = {null};
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // isShowing() alone can be true before the shown event has been dispatched. The
                // shown check makes sure the dialog's own handling of that event is over before
                // the caller clicks anything.
                if (w instanceof JDialog && w.isShowing() && shown.contains(w) && find(type, (JDialog)w) != null) {
                    found[0] = (JDialog)w;
                }
            }
            return found[0] != null;
        }, "a dialog with a " + type.getSimpleName());
        // the dialog's own listeners of that event end their dispatch before the caller's edt() runs
        return found[0];
    }

    /**
     * Clicks the login button on the event dispatch thread. Once that call returns, the
     * LoginWindow it opened is showing and can be found. The fields are then filled and OK is
     * clicked in a single event-thread step.
     */
    static void login(eMBoxGui gui, String password) throws Exception
    {
        edt(() -> gui.m_loginButton.doClick());
        LoginWindow login = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof LoginWindow && w.isShowing()) {
                login = (LoginWindow)w;
            }
        }
        // An effectively final copy so the lambda can capture it.
        LoginWindow lw = login;
        edt(() -> {
            lw.tfUserName.setSelectedItem("admin");
            lw.tfPassword.setText(password);
            lw.tfServerIP.setSelectedItem("127.0.0.1");
            lw.tfPort.setSelectedItem("" + server.getPort());
            lw.ok.doClick();
        });
    }

    /**
     * The first child of the top node is the tool, and `event` indexes its events: 0 is check and
     * 1 is ask in these tests. Setting the selection path triggers the GUI's own selection
     * handling.
     */
    static void select(eMBoxGui gui, int event) throws Exception
    {
        edt(() -> {
            DefaultMutableTreeNode tool = (DefaultMutableTreeNode)gui.m_topTreeNode.getChildAt(0);
            gui.m_toolTree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)tool.getChildAt(event)).getPath()));
        });
    }

    /**
     * Keys each option control by its flag character, read through GuiEventOption. If two controls
     * share a flag, the later one overwrites the earlier.
     */
    static Map<Character, DependancyGui> options(eMBoxGui gui)
    {
        Map<Character, DependancyGui> m = new HashMap<Character, DependancyGui>();
        for (Object o : gui.optionBox.guiList) {
            DependancyGui d = (DependancyGui)o;
            m.put(((GuiEventOption)d.getCommandOption()).getFlag(), d);
        }
        return m;
    }

    @Test
    void logsInRunsEventsAnswersQuestionsAndLogsOut() throws Exception
    {
        // "-g" with empty console input makes embox.main open the eMBoxGui window, which the loop
        // below then picks up.
        StandIn.embox("", "-g");
        eMBoxGui gui = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof eMBoxGui && w.isShowing()) {
                gui = (eMBoxGui)w;
            }
        }
        eMBoxGui g = gui;
        // 640x480 at (20, 30) come from the emboxgui.cfg lines. The "no pair" line, which has no
        // '=', must not stop them from loading.
        assertEquals(new Dimension(640, 480), g.getSize());
        assertEquals(new Point(20, 30), g.getLocation());

        // A wrong password leaves exactly "Unable to login\n" in the status window.
        login(g, "wrong");
        assertEquals("Unable to login\n", g.m_statusWindow.getText());
        login(g, "secret");
        assertEquals("admin", eMBoxGui.m_GuiSettings.getString("USER_NAME"));
        // After a good login the tree holds the tool "demo" with three events.
        assertEquals("demo", g.m_topTreeNode.getChildAt(0).toString());
        assertEquals(3, g.m_topTreeNode.getChildAt(0).getChildCount());

        // the options of check: -x only in advanced mode, -l needs -v, -f and -s exclude each other
        select(g, 0);
        assertFalse(options(g).containsKey('x'));
        // The second item of the fourth menu raises the option count to seven, as the advanced
        // mode in the comment above expects.
        edt(() -> g.getJMenuBar().getMenu(3).getItem(1).doClick());
        Map<Character, DependancyGui> o = options(g);
        assertEquals(7, o.size());
        // -l stays disabled until -v is set.
        assertFalse(((Component)o.get('l')).isEnabled());
        edt(() -> ((AbstractButton)o.get('v')).doClick());
        assertTrue(((Component)o.get('l')).isEnabled());
        // -s starts out set, and clicking -f clears it.
        assertTrue(o.get('s').isSet());
        edt(() -> ((AbstractButton)o.get('f')).doClick());
        assertFalse(o.get('s').isSet());
        edt(() -> {
            o.get('f').disableGui();
            o.get('f').enableGui();
            ((AbstractButton)o.get('f')).doClick();
        });
        // After disableGui, enableGui and one click, -f ends up set.
        assertTrue(o.get('f').isSet());
        edt(() -> g.getJMenuBar().getMenu(3).getItem(0).doClick());
        // The first item of the fourth menu fills the command line. Here -c carries 3 and -l
        // carries low, and -s is absent because -f excluded it.
        assertEquals("demo.check -n root -c 3 -v -l low -f ", g.m_commandLineTF.getText());

        // The run finishes asynchronously, so the test waits for the closing line. The status
        // window echoes each parameter, and flags appear as "(set)".
        edt(() -> g.m_runButton.doClick());
        waitFor(() -> g.m_statusWindow.getText().contains("Check finished after 3 steps."), "the run's end");
        assertTrue(g.m_statusWindow.getText().contains("Check started.\nname=root\ncount=3\nverbose=(set)\nlevel=low\nfast=(set)\n"),
            g.m_statusWindow.getText());

        select(g, 1);
        edt(() -> g.m_runButton.doClick());
        // The ask event first shows a yes/no JOptionPane, then an input dialog. The second one is
        // the only dialog holding a JTextField.
        JDialog yesNo = dialog(JOptionPane.class);
        edt(() -> button("Yes", yesNo).doClick());
        JDialog input = dialog(JTextField.class);
        edt(() -> {
            find(JTextField.class, input).setText("fine");
            button("OK", input).doClick();
        });
        waitFor(() -> g.m_statusWindow.getText().contains("Answers: Yes, fine"), "the answers");

        // The temp file starts empty, so a nonzero length signals that the save has been written.
        File saved = File.createTempFile("status", ".txt");
        // invokeLater rather than edt(): the save item opens a modal file chooser, and an
        // invokeAndWait call would block until that chooser closed.
        SwingUtilities.invokeLater(() -> g.getJMenuBar().getMenu(2).getItem(1).doClick());
        JFileChooser chooser = find(JFileChooser.class, dialog(JFileChooser.class));
        edt(() -> {
            chooser.setSelectedFile(saved);
            chooser.approveSelection();
        });
        waitFor(() -> saved.length() > 0, "the saved status window");
        // The saved file must match the status text exactly. The first item of the third menu then
        // clears the status window.
        assertEquals(g.m_statusWindow.getText(), Files.readString(saved.toPath()));
        edt(() -> g.getJMenuBar().getMenu(2).getItem(0).doClick());
        assertEquals("", g.m_statusWindow.getText());

        // After the first item of the second menu, the top node has exactly one child.
        edt(() -> g.getJMenuBar().getMenu(1).getItem(0).doClick());
        assertEquals(1, g.m_topTreeNode.getChildCount());
        edt(() -> g.m_logoutButton.doClick());
        // Logout empties the tree and logs the client out. Selecting the top node itself, which is
        // not an event, then empties the command line.
        assertEquals(0, g.m_topTreeNode.getChildCount());
        assertFalse(g.m_client.isLoggedIn());
        edt(() -> g.m_toolTree.setSelectionPath(new TreePath(g.m_topTreeNode.getPath())));
        assertEquals("", g.m_commandLineTF.getText());

        // a combo box with nothing selected
        eMJComboBox empty = new eMJComboBox("EMPTY_LIST");
        // With nothing selected, saveSettings stores no value under the key, and the command line
        // part is empty.
        empty.saveSettings();
        assertEquals(null, eMBoxGui.m_GuiSettings.getString("EMPTY_LIST"));
        assertEquals("", empty.getCommandLineStr());
    }

    @Test
    void showsOptionsAfterInitWithANewClient() throws Exception
    {
        // Builds the GUI directly instead of through embox.main. The client logs in by itself, and
        // loginResponse(true), run on the event dispatch thread, makes the GUI fill its tree.
        eMBoxGui gui = new eMBoxGui(new eMBoxClient());
        gui.init();
        gui.m_client.login("127.0.0.1", "" + server.getPort(), "admin", "secret", null, "dclient", false);
        edt(() -> gui.loginResponse(true));
        select(gui, 0);
        // Six options for check: one fewer than the seven seen in the first test after the menu
        // switch.
        assertEquals(6, gui.optionBox.guiList.size());
    }
}
