/**
 * A text field that turns its text into a command-line option: "-" plus the flag, a space and the
 * text, or nothing when the text is empty. Empty text also counts as unset and gives a null value.
 * Disabling saves the text and blanks the field, so a disabled field adds no option. Enabling puts
 * the saved text back only if the field is still empty, which keeps any text set in between.
 */
class eMJTextField
   extends javax.swing.JTextField
   implements DependancyGui
{
   public eMJTextField(String txt)
   {
      super(txt);
   }

   public eMJTextField(String txt, int numChars)
   {
      super(txt, numChars);
   }

   public void setCommandOption(GuiEventOption opt)
   {
      m_thisOption = opt;
      opt.setGuiComponent(this);
   }

   private GuiEventOption m_thisOption;
   public Object getCommandOption()
   {
      return m_thisOption;
   }

   public String getCommandLineStr()
   {
      String temp = getText();
      if (!temp.equals(""))
      {
         return "-" + m_thisOption.getFlag() + " " + temp;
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

   private String m_saveString;
   public void disableGui()
   {
   	  if( isEnabled() )  // a second disable keeps the text saved by the first
   	  {
   	     m_saveString = getText();
   	  }
   	  setText("");
      this.setEnabled(false);
   }

   public void enableGui()
   {
      if( getText().equals("") )
      {
         setText(m_saveString);
      }
      this.setEnabled(true);
   }
}
