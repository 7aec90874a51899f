import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 * This class implements the various program option retrieval, observation and
 * changing operations
 */
public class PropertiesFile 
{
    String m_FileName;
    Vector m_KeyVector;
    
	/**
	 * Constructor for the PropertiesFile Class
	 * @param fileName 
	 * 	The name of the properties file
	 */
    public PropertiesFile( String fileName )
    {
    	// Pairs keep file order, and close writes them back in that order.
    	m_KeyVector = new Vector();
    	m_FileName = fileName;
    
		// read the file into the vector
		try( FileReader propFile = new FileReader( fileName ) )
		{
			StringKeyPair keyPair;
			String line = FileReadln.readln( propFile );
			// Reading stops at the first line returned as empty, so any pairs after it are not
			// loaded.
			while( line.compareTo( "" ) != 0 )
			{
				// The split is at the first '=', so the value may contain '='. "a=b=c" gives key
				// "a" and value "b=c". Neither part is trimmed.
				int i = line.indexOf( '=' );
				if( i != -1 )  // a line without '=' holds no pair
				{
					String key = line.substring( 0, i );
					String value = line.substring( i + 1 );
					keyPair = new StringKeyPair( key, value );
					m_KeyVector.add( keyPair );
				}
				line = FileReadln.readln( propFile );
			}
		}
	    catch( Exception e )
		{
			// A missing or unreadable file leaves only the pairs read so far, possibly none.
			;
		}
    }
    
    /**
	 * Get a particular propeties pair from the list of inforamtion
	 * @param key
	 *   The string key we are looking for
	 * @return
	 *  Returns the StringKeyPair for the key passed in or null if it was not found
	 */
    private StringKeyPair getKeyPair( String key )
    {
		int j = m_KeyVector.size();
		StringKeyPair keyPairTemp = null;
		for (int k = 0; k < j; k++)
		{
	    	keyPairTemp = (StringKeyPair)m_KeyVector.get(k);
	    	// Matching is exact and case-sensitive. With duplicate keys the first pair wins.
	    	if (key.compareTo(keyPairTemp.getKey()) == 0)
			{
				return keyPairTemp;
	    	}
	   		keyPairTemp = null;
		}
		
		return keyPairTemp;
    }
    
	/**
	 * return a particular String matching the key if it is there
	 * @param key 
	 *   The Key in the Properties file 
	 * @return
	 *   String matching the key, or null if the key was not found
	 */
    public String getString(String key)
    {
		String returnValue = null;
		StringKeyPair keyPair = getKeyPair(key);
		if (keyPair != null)
		{
			returnValue = keyPair.getValue();
		}
		return returnValue;
    }
    
	/**
	 * set a particular String matching the key.  If the key exists, replace
	 * it otherwise create the  new pair.
	 * @param key 
	 *   The Key in the Properties file
	 * @param value
	 *   The string value to be associated with the key
	 */
    public void setString(String key, String value)
    {
		StringKeyPair keyPair = getKeyPair(key);
		if (keyPair != null)
		{
	    	keyPair.setValue( value );
		}
		else
		{
	    	keyPair = new StringKeyPair(key,value);
	    	m_KeyVector.add(keyPair);
		}
	
    }
    
	/**
	 * Takes the current propeties and writes them to the file, closing all
	 * the associated objects
	 */
    public void close()
    {
		FileWriter f = null;
		try
		{
		    // Opening truncates the file. If opening fails nothing is written and the file keeps
		    // its old content.
		    f = new FileWriter(m_FileName);
		}
		catch(Exception e)
		{
		    return;
		}
	
		try
		{
		    int j = m_KeyVector.size();
		    StringKeyPair keyPairTemp = null;
		    for (int k = 0; k < j; k++)
		    {
				keyPairTemp = (StringKeyPair)m_KeyVector.get(k);
				f.write(keyPairTemp.toString()+"\n");
		    }
		    f.flush();
		}
		catch(Exception e) { }
	
		try
		{
		    f.close();
		}
		catch( Exception e ) { }
    }
	
	/**
	 * finalize method of the PropertiesFile object
	 */
    public void finalize()
    {
		close();
    }
}
