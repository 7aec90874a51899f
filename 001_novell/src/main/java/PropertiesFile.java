import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

public class PropertiesFile
{
    String m_FileName;
    Vector m_KeyVector = new Vector();

    /**
       Initialize Properties file by reading file specified as a
       parameter. Each new attribute and value pair is read when a new
       line is encountered.

       @param FileName is the name of the file used to store the
       properties of the java application.
    */
    public PropertiesFile(String FileName)
    {
	m_FileName = FileName;
	try(FileReader fr = new FileReader(FileName))
	{
	    String lineAsString;
	    // Reading stops at the first empty line or at end of file. A missing or unreadable file
	    // leaves the list empty.
	    while((lineAsString = FileReadln.readln(fr)).compareTo("") != 0)
	    {
		StringKeyPair pair;
		int splitIndex;
		splitIndex = lineAsString.indexOf('=');
		if(splitIndex == -1)  // a line without '=' holds no pair
		{
		    continue;
		}
		// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c".
		pair = new StringKeyPair(lineAsString.substring(0, splitIndex),
					 lineAsString.substring(splitIndex + 1));
		m_KeyVector.add(pair);
	    }
	}
	catch(Exception e)
	{
	}
    }

    private StringKeyPair getKeyPair(String Key)
    {
	int numberOfStringKeyPairs = m_KeyVector.size();
	int i;
	StringKeyPair pair = null;
	for(i = 0;  i < numberOfStringKeyPairs; i++)
	{
	    pair = (StringKeyPair)m_KeyVector.get(i);
	    // Keys compare case-sensitively, and the first match wins.
	    if(Key.compareTo(pair.getKey()) == 0)
	    {
		break;
	    }
	    pair = null;
	}
	return pair;
    }

    /**
       Return value associated with attribute Key.

       @param Key the attribute to retrieve.

       @returns value associated with Key.
     */
    public String getString(String Key)
    {
	StringKeyPair pair = getKeyPair(Key);
	if(pair != null)
	{
	    return pair.getValue();
	}
	return null;
    }

    /**
       Set the value for attribute Key.
     */
    public void setString(String Key, String Value)
    {
	// Replaces the value of an existing key, otherwise appends a new pair at the end.
	StringKeyPair pair = getKeyPair(Key);
	if(pair != null)
	{
	    pair.setValue(Value);
	}
	else
	{
	    m_KeyVector.add(new StringKeyPair(Key, Value));
	}
    }

    /**
     * Overwrites the whole file, writing each pair's toString on its own line in list order. Write
     * failures are ignored.
     */
    public void close()
    {
	FileWriter fileWriter;
	try
	{
	    fileWriter = new FileWriter(m_FileName, false);
	}
	catch(Exception e)
	{
	    return;
	}
	int numberOfStringKeyPairs = m_KeyVector.size();
	try
	{
	    for(int i=0; i < numberOfStringKeyPairs; i++)
	    {
		fileWriter.write(((StringKeyPair)m_KeyVector.get(i)).toString() + "\n");
	    }
	    fileWriter.flush();
	}
	catch(Exception ex)
	{
	}
	try
	{
	    fileWriter.close();
	}
	catch(Exception ex)
	{
	}
    }

    /**
     * Also writes the file when the object is finalized.
     */
    public void finalize()
    {
	close();
    }
}
