/*
 * An editable combo box that remembers recent entries. The keyed constructor loads a
 * comma-separated list from eMBoxGui.m_GuiSettings, and saveSettings writes it back with the
 * current selection first, keeping at most ten entries. The selected text becomes "-flag text" on
 * the command line and the GUI value, and an empty selection adds nothing.
 */
import java.util.Vector;

import javax.swing.JComboBox;

public class eMJComboBox extends JComboBox
                          implements DependancyGui {
    /**
     * Holds the entries in the order they will be saved.
     */
    Vector m_itemList;
    String m_propertiesKey;
    private GuiEventOption thisOption;

    public eMJComboBox() {
        super();
        m_itemList  = new Vector();
    }

    public eMJComboBox(String key) {
        super();
        m_itemList  = new Vector();
        // A null setting means no saved list, so the box starts empty.
        String list = eMBoxGui.m_GuiSettings.getString(key);
        if (list != null) {
            loadList(list);
        }
        m_propertiesKey = key;
        setEditable(true);
    }

    public void loadList(String list) {
        m_itemList.clear();
        String nextItem;
        int pos;

        String remainder = list;

        // Splits on commas: "a,b" adds "a" and then "b". Since the remainder is always added, an
        // empty string or a trailing comma adds an empty item.
        while ( (pos = remainder.indexOf(',')) != -1 ) {
            nextItem = remainder.substring(0,pos);
            remainder = remainder.substring(pos+1);
            addItem(nextItem);
            m_itemList.add(nextItem);
        }
        addItem(remainder);
        m_itemList.add(remainder);
    }

    public String getText() {
        // With nothing selected, the text is "".
        return(getSelectedItem() == null ? "" : (String)getSelectedItem());
    }

    public void saveSettings(){
        StringBuffer settings = new StringBuffer();

        if (getSelectedItem() == null) {  // nothing selected: the list stays
            return;
        }
        // Moves the selection to the front so each entry appears once. With [a, b, c] and c
        // selected, the list becomes [c, a, b] and is saved as "c,a,b".
        if (m_itemList.contains(getSelectedItem()) != true) {
            m_itemList.add(0,getSelectedItem());
        }
        else {
            m_itemList.remove(getSelectedItem());
            m_itemList.add(0,getSelectedItem());
        }

        // Only the first ten entries are saved, so the oldest drop off.
        for (int i = 0; i < 10 && i < m_itemList.size() ; i++) {
            if (i > 0) {
                settings.append(',');
            }
            settings.append(m_itemList.get(i));
        }

        eMBoxGui.m_GuiSettings.setString(m_propertiesKey, settings.toString());
    }

    public void setCommandOption(GuiEventOption option) {
	this.thisOption = option;
        thisOption.setGuiComponent(this);
    }

    public Object getCommandOption() {
        return thisOption;
    }

    public String getCommandLineStr() {
        String text = getText();

        if (!text.equals("")) {
            return "-" + thisOption.getFlag() + " " + text;
        }
        else 
            return "";
    }

    public String getGuiValue() {
        String text = getText();

        if (text.equals("")) {
             return null;
        }
        else {
             return text;
        }
    }
    public boolean isSet() {
        if (getText().equals("")) {
             return false;
        }
        else {
            return true;
        }
    }

    public void disableGui() {
        // Only greys the box out; its text and list are kept.
        setEnabled(false);
    }

    public void enableGui() {
        setEnabled(true);
    }
}
