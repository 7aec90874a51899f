import java.util.Vector;

/**
 * Editable combo box that keeps a most-recent-first history stored as comma-separated text under a
 * settings key.
 */
public class eMJComboBox
	extends javax.swing.JComboBox
	implements DependancyGui
{
   // This Vector contains the items (Strings) sorted with the most recent
   // item at the top of the list.
   Vector m_itemList = new Vector();
   // This is the key for the property string that this gui object gets and sets
   // the user preferences on.
   String m_propertiesKey = null;

   // Instances created with this constructor contain a null m_propertiesKey.
   public eMJComboBox()
   {
   }

   public eMJComboBox(String propertiesKey)
   {
   	  // null means no history has been saved under this key yet.
   	  String list = eMBoxGui.m_GuiSettings.getString( propertiesKey );
   	  if( list != null )
   	  {
        loadList(list);
   	  }
   	  m_propertiesKey = propertiesKey;
   	  // Editable, so typed values can join the history.
   	  setEditable(true);
   }

   /**
    * Splits on commas; for example "a,b,c" gives three items, "a," gives "a" and "", and "" gives
    * one empty item. Items cannot contain commas.
    */
   public void loadList(String linearlist)
   {
   	  m_itemList.clear();
      String remainder = linearlist;
      int pos = remainder.indexOf(',');
      while (pos != -1)
      {
         String item = remainder.substring(0, pos);
         remainder = remainder.substring(pos + 1);
         addItem(item);
         m_itemList.add(item);
         pos = remainder.indexOf(',');
      }
      addItem(remainder);
      m_itemList.add(remainder);
   }

   // Non overriding method to get hold of the text in a combobox; "" when
   // nothing is selected
   public String getText()
   {
      // Assumes every item is a String.
      return getSelectedItem() == null ? "" : (String)getSelectedItem();
   }

   /*
   *  This handles the moving of the selected elment to the top of the
   *  list of previously entered elements (or just places it on the list
   *  if not currently there).
   */
   public void saveSettings()
   {
   	  StringBuffer settings = new StringBuffer();

      // Nothing selected: the list stays as it is
      if( getSelectedItem() == null )
      {
         return;
      }
      if( m_itemList.contains(getSelectedItem()) == false )
      {
   	    m_itemList.add(0, getSelectedItem());
      }
   	  else
   	  {
   	  	// Removes the first equal entry and re-adds it at the front; for example [a,b,c] with c
   	  	// selected becomes [c,a,b].
   	  	m_itemList.remove(getSelectedItem());
   	  	m_itemList.add(0, getSelectedItem());
   	  }

      // Only the first 10 elements are saved.
      for( int i=0; i<10 && i<m_itemList.size(); i++ )
   	  {
   	  	// Commas go only between items.
   	  	if( i > 0 )
   	  	{
   	      settings.append(',');
   	    }
   	  	settings.append( m_itemList.get(i) );
   	  }
   	  // m_propertiesKey is null for boxes built with the no-argument constructor.
   	  eMBoxGui.m_GuiSettings.setString( m_propertiesKey, settings.toString() );
   }

   public void setCommandOption(GuiEventOption opt)
   {
      thisOption = opt;
      opt.setGuiComponent(this);
   }

   private GuiEventOption thisOption;
   public Object getCommandOption()
   {
      return thisOption;
   }
   public String getCommandLineStr()
   {
      String temp = getText();
      if (!temp.equals(""))
      {
         // For a flag "f" and text "x" this gives "-f x"; the text is not quoted.
         return "-" + thisOption.getFlag() + " " + temp;
      }
      else
      {
         return "";
      }
   }
   public String getGuiValue()
   {
      String temp = getText();
      if (temp.equals(""))
      {
         return null;
      }
      else
      {
         return temp;
      }
   }
   public boolean isSet()
   {
      if (getText().equals(""))
      {
         return false;
      }
      else
      {
         return true;
      }
   }
   public void disableGui()
   {
      this.setEnabled(false);
   }
   public void enableGui()
   {
      this.setEnabled(true);
   }

}
