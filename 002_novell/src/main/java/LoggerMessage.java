import com.novell.eMBoxSDK.eMBoxClient;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class contains a single parsed logging message.  It can return
 * its constituant pieces as well as generate the textual representation
 * of the message
 */
class LoggerMessage
{
	private String moduleName;
	private String event;
	private String message;
	private boolean encodeFlag = false;
	private long time;
	private int timeZoneOffset; // in seconds

   /**
	* LoggerMessage Class constructor
	*/
	public LoggerMessage()
	{
		moduleName = null;
		event = null;
		message = null;
		encodeFlag = false;
		time = 0;
		timeZoneOffset = 0;
	}

   /**
	* set the module Name from character data
	* @param newModuleName
	*   The eMail Module Name
	*/
	public void setModuleName( String newModuleName )
	{
		moduleName = newModuleName;
		return;
	}

   /**
	* set the message sub element
	* @param newEvent
	*   The event Name
	*/
	public void setEvent( String newEvent )
	{
		event = newEvent;
		return;
	}

	/**
	 * return the event object value
	 * @return
	 *  String: The event object value
	 */
	public String getEvent()
	{
		return ( event );
	}

   /**
	* set the message text
	* @param newMessage
	*  The text logging message itself
	*/
	public void setMessage( String newMessage )
	{
		message = newMessage;
		return;
	}

   /**
	* set the encodeFlag
	* @param encode
	*   The flag indicating the encoding of the logging message
	*/
	public void setEncodeFlag( boolean encode )
	{
		encodeFlag = encode;
		return;
	}

   /**
	* set the time as a long
	* @param newTime
	*  The time as a long value
	*/
	public void setTime( long newTime )
	{
		time = newTime;
		return;
	}

   /**
	* set the time as a string
	* @param newTime
	*  The time as a text string
	*/
	public void setTime( String newTime )
	{
		setTime( Long.parseLong( newTime ) );
		return;
	}

   /**
	* set time zone offset
	* @param offset
	*   The time zone offset in seconds
	*/
	public void setTimeZoneOffset( int offset )
	{
		timeZoneOffset = offset;
		return;
	}

   /**
	* compute time zone ID from a time zone offset
	* @param offset
	*   The time zone offset in milliseconds
	* @return
	*   TimeZone:  The timezone ID
	*/
	private TimeZone utcOffsetToTZ( int offset )
	{
		// The offset is in milliseconds. Among zones with that offset the user's default zone is
		// preferred, then the first listed. The result is null when no zone matches or anything
		// throws.
		String  udttzname;      // the actual name of the time zone
		TimeZone udttz = null;  // the actual time zone
		int     i;

		try
		{

			String[] ids = TimeZone.getAvailableIDs( offset );
			int      ndx = null == ids ? 0 : ids.length;

			// check all available time zones whose offset matches the
			// offset to see if one of them is the user's default
			// time zone.

			// if we find one, use the user's default.
			if( 0 < ndx )
			{
				if( 1 == ndx )
				{
					udttz = TimeZone.getTimeZone( ids[0] );
				}
				else
				{
					udttzname = TimeZone.getDefault().getID();

					for( i = 0; i < ndx; ++i )
					{
						if( udttzname.equalsIgnoreCase( ids[i] ) )
							break;
					}

					// if not found, use the first one
					if( i == ndx )
					{
						udttz = TimeZone.getTimeZone( ids[0] );
					}
					else
					{
						udttz = TimeZone.getTimeZone( ids[i] );
					}
				}
			}
		}
		catch( Throwable t )
		{
			udttz = null;
		}

		return udttz;
	}

	/**
	* compute log time string written as the day and time that occurred
	* in server time
	* @param offset
	*   The time zone offset in milliseconds
	* @param sinceEpoch
	*   The time in seconds from the epoch
	* @return
	*   String:  The properly formated time and date string for the server location
	*/
	private String displayLogTime( int offset, long sinceEpoch )
	{
		TimeZone timeZone = null;
		boolean useGMT = false;
		String timeStamp = null;
		try
		{
			// get the correct timezone
			if( 0 != offset )
			{
				timeZone = utcOffsetToTZ( offset );
			}
			if( null == timeZone )
			{
				// use GMT as a fallback
				useGMT = true;
				// this TZ is used if we need to fall back
				timeZone = TimeZone.getTimeZone( "GMT" );
			}

			// sinceEpoch is in seconds and Date takes milliseconds: 60 becomes 60000.
			Date date = new Date( sinceEpoch*1000 );

			// The LONG time style includes a zone name, which the non-GMT branch cuts out.
			DateFormat format =
				DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.LONG );

			format.setTimeZone( timeZone );

			if( useGMT )
			{
				timeStamp = format.format( date );
			}
			else
			{
				// strip off the timezone abbreviation
				FieldPosition tzFieldPosition =
					new FieldPosition(DateFormat.TIMEZONE_FIELD);
				StringBuffer sb =
					format.format( date,
							new StringBuffer(""),
							tzFieldPosition );
				timeStamp = sb.toString();

				int udtStart = tzFieldPosition.getBeginIndex();
				int udtEnd   = tzFieldPosition.getEndIndex();

				// The cut also drops the character before the zone field and the one after it. For
				// "1/2/03 4:05:06 PM PST" the field spans 18 to 21, leaving "1/2/03 4:05:06 PM".
				String beforeUdt = timeStamp.substring( 0,
					0 < udtStart ? udtStart - 1 : 0 );

				String afterUdt = "";
				if( udtEnd < (timeStamp.length() - 1) )
					afterUdt = timeStamp.substring( udtEnd + 1 );

				timeStamp = beforeUdt + afterUdt;
			}
		}
 		catch( Throwable t )
		{
			// Any failure yields null, which toString appends as the text "null".
			timeStamp = null;
		}

		return timeStamp;
	}

   /**
	* convert the various pieces of this logger message to a single readable
	* display string
	* @return
	*   String:  The converted string value we want to display
	*/
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append( "(" );
		// The stored offset is in seconds and the lookup needs milliseconds: -18000 becomes
		// -18000000.
		buffer.append( displayLogTime( timeZoneOffset*1000, time ) );
		buffer.append( ") " );
		buffer.append( event );
		buffer.append( ": " );
		if( encodeFlag == true )
		{
			// The message holds base64 text only when the event element had dt="Binary".
			buffer.append( eMBoxClient.decodeBase64( message ) );
		}
		else
		{
			buffer.append( message );
		}
		return buffer.toString();
	}
}
