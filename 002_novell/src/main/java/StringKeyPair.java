/**
 * Holds a mutable pair of strings, a key and a value, which callers read or replace through the
 * accessors and render as key=value text.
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

	/** Returns the key.
	*/
    public String getKey()
    {
        return m_Key;
    }


	/** Returns the string value.
	*/
    public String getValue()
    {
        return m_Value;
    }

	/** Sets the key.
	*/
    public void setKey(String key)
    {
        m_Key = key;
    }

	/** Sets the string value.
	*/
    public void setValue(String value)
    {
        m_Value = value;
    }


    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        // A null key or value is appended as the text "null", so toString never fails on nulls.
        buf.append(m_Key);
        buf.append("=");
        buf.append(m_Value);

        return buf.toString();
    }
}
