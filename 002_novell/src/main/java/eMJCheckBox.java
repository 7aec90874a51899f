/**
 * A check box that becomes a command-line flag and switches dependent options. When ticked it
 * yields "-" plus the option's flag and the value "present", and each click tells the bound
 * GuiEventOption to enable or disable its dependants. disableGui remembers the tick and clears it,
 * so a disabled box adds no flag, and enableGui restores that tick.
 */
class eMJCheckBox
   extends javax.swing.JCheckBox
   implements DependancyGui, java.awt.event.ActionListener
{
        private GuiEventOption thisOption;
   /**
    * Holds the selection across a disableGui/enableGui pair; it starts as the initial selection
    * given to the constructor.
    */
   private boolean m_saveSetting;

   public eMJCheckBox(String label, boolean bool)
   {
      super(label, bool);
      m_saveSetting = bool;
      addActionListener(this);
   }

   /**
    * The link runs both ways: the option is handed this component as its GUI.
    */
   public void setCommandOption(GuiEventOption opt)
   {
      thisOption = opt;
      opt.setGuiComponent(this);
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

   public String getGuiValue()
   {
      if (isSelected())
      {
         return "present";
      }
      else
      {
         return null;
      }
   }

   public boolean isSet()
   {
      return isSelected();
   }

   public void disableGui()
   {
      m_saveSetting = isSelected();
      this.setEnabled(false);
      this.setSelected(false);
   }

   public void enableGui()
   {
      this.setEnabled(true);
      this.setSelected(m_saveSetting);
   }

   public void actionPerformed(java.awt.event.ActionEvent ev)
   {
      if (isSelected())
      {
         thisOption.enableDependants();
      }
      else
      {
         thisOption.disableDependants();
      }
   }

}
