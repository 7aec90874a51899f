import javax.swing.ButtonGroup;

/**
 * eMButtonGroup is a simple wrapper for the
 * ButtonGroup class.  This class is needed to
 * enforce the use of a 'dead' button in each
 * button group.  This 'dead' button is used to
 * 'unclick' the other buttons in the group.
 *
 */

class eMButtonGroup extends ButtonGroup
{
  private String name;
  private eMJRadioButton m_deadButton;

  public eMButtonGroup(String name)
  {
    super();
    this.name = name;
    m_deadButton = new eMJRadioButton("Dead",false);
    m_deadButton.setGroup(this);
    add(m_deadButton);
  }

  public String getName()
  {
    return(name);
  }

  /**
   * Selecting the hidden dead button clears every other button, since a group keeps only one
   * selected, and actionPerformed notifies as if clicked.
   */
  public void setDeadButton()
  {
    m_deadButton.setSelected(true);
    m_deadButton.actionPerformed(null);
  }
}
