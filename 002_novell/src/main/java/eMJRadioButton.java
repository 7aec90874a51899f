/*
 * A radio button that stands either for a plain flag or, when linked to a text field, for that
 * field's contents, and keeps the field enabled only while the button is selected. The state field
 * records the last selection handled, so actionPerformed can tell a fresh selection from a repeat
 * click. On a fresh one it enables the field and the dependants, then calls buttonChanged on every
 * button in its group, so the button that lost its selection disables its own field and
 * dependants.
 */
import java.util.Enumeration;

class eMJRadioButton
   extends javax.swing.JRadioButton
   implements DependancyGui, java.awt.event.ActionListener
{
   private GuiEventOption thisOption;
   private eMButtonGroup   m_group;
   /**
    * True once this button's selection has been handled; compared with isSelected() to detect a
    * change in either direction.
    */
   private boolean state;
   private eMJTextField m_textField;

   public eMJRadioButton(String name, boolean def)
   {
      super(name, def);
      state = def;
      addActionListener(this);
      m_group = null;
      thisOption = null;
      m_textField = null;
   }

   // This constructor is for a radio button who's contents depend on another
   // text field.
   public eMJRadioButton(eMJTextField linkedField, boolean def)
   {
      super("", def);
      state = def;
      m_textField = linkedField;
      addActionListener(this);
      m_group = null;
      thisOption = null;
      // Starting unselected means the linked field starts disabled.
      if( def == false )
      {
         m_textField.disableGui();
      }
   }


   public void setGroup(eMButtonGroup group)
   {
      m_group = group;
      m_group.add(this);
   }

   public void setCommandOption(GuiEventOption opt)
   {
      thisOption = opt;
      opt.setGuiComponent(this);
   }

   public String getGuiValue()
   {
      if (m_textField != null)
      {
         return m_textField.getGuiValue();
      }
      else if (isSelected())
      {
         return "present";
      }
      else
      {
         return null;
      }
   }

   public Object getCommandOption()
   {
      return thisOption;
   }

   public String getCommandLineStr()
   {
      if (isSelected())
      {
         return "-" + thisOption.getFlag();
      }
      else
      {
         return "";
      }
   }

   public boolean isSet()
   {
      if (m_textField != null)
      {
         return m_textField.isSet();
      }
      else
      {
         return isSelected();
      }
   }

   public void disableGui()
   {
      if( m_textField != null )
      {
         m_textField.disableGui();
      }
      this.setEnabled(false);
      this.setSelected(false);
      state = false;
   }

   public void enableGui()
   {
      if( m_textField != null )
      {
         // The field is re-enabled only while this button is selected, because an unselected
         // button keeps its field disabled.
         if( isSelected() )
         {
            m_textField.enableGui();
         }
      }
      this.setEnabled(true);
   }

   public void buttonChanged()
   {
      if (!isSelected() && state)
      {
         state = false;
         if (m_textField != null)
         {
            m_textField.disableGui();
         }
         if (thisOption != null)
         {
            thisOption.disableDependants();
         }
      }
   }

   public void actionPerformed(java.awt.event.ActionEvent ev)
   {
      if (isSelected() && !state)
      {
         if (m_textField != null)
         {
            m_textField.enableGui();
         }
         if( thisOption != null )
         {
            thisOption.enableDependants();
         }
         state = true;
         // setGroup must be called before the first click, since m_group is null until then and is
         // used here without a check.
         for( Enumeration e = m_group.getElements(); e.hasMoreElements(); )
         {
            ((eMJRadioButton)e.nextElement()).buttonChanged();
         }
      }
      else if (isSelected() && state)
      {
         m_group.setDeadButton();
      }
   }
}
