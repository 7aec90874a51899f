/**
 * Holds one mutable pair of strings; toString joins them as key=value, printing "null" for a null
 * part.
 */
class StringKeyPair
{
  private String m_Key;
  private String m_Value;

  public StringKeyPair(String key, String value)
  {
    m_Key = key;
    m_Value = value;
  }

  public String getKey()
  {
    return(m_Key);
  }

  public String getValue()
  {
    return(m_Value);
  }

  public void setKey(String k)
  {
    m_Key = k;
  }

  public void setValue(String v)
  {
    m_Value = v;
  }

   public String toString()
   {
     return(m_Key + "=" + m_Value);
   }

}
