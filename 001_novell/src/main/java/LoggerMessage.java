/*
 * Holds one parsed log entry and renders it as "(time) event: message". It turns a timestamp in
 * seconds and a UTC offset in seconds into a local display time. Setters fill the fields in any
 * order. toString does all the work: it finds a zone for the offset, formats the date in that
 * zone, and Base64-decodes the message when the encode flag is set.
 */
import com.novell.eMBoxSDK.eMBoxClient;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.TimeZone;

class LoggerMessage{

    private String moduleName = null;
    private String event = null;
    private String message = null;
    private boolean encodeFlag = false;
    private long time = 0;
    private int timeZoneOffset = 0;


    public LoggerMessage(){
    }
    public void setModuleName(String moduleName){
	this.moduleName = moduleName;
    }

    public void setEvent(String event){
	this.event = event;
    }

    public String getEvent(){
	return event;
    }

    public void setMessage(String message){
	this.message = message;
    }


    public void setEncodeFlag(boolean encodeFlag){
	this.encodeFlag = encodeFlag;
    }
	
    public void setTime(long time){
	this.time = time;
    }

    /**
     * Expects a decimal count of seconds; a non-numeric string throws NumberFormatException to the
     * caller.
     */
    public void setTime(String timeStr){
	time = Long.parseLong(timeStr);
    }

    public void setTimeZoneOffset(int offset){
	timeZoneOffset = offset;
    }

    /**
     * The offset is in milliseconds, as TimeZone.getAvailableIDs needs. When several IDs match,
     * the JVM default zone is preferred if it is among them, otherwise the first ID is used.
     * Returns null when none match or a lookup throws.
     */
    private TimeZone utcOffsetToTZ(int offset){
	TimeZone retTZ = null;
	try{
	    String[] tzIDs = TimeZone.getAvailableIDs(offset);
	    int numInArray = null == tzIDs ? 0 : tzIDs.length;
	    if(0 < numInArray){
		if(1 == numInArray){
		    retTZ = TimeZone.getTimeZone(tzIDs[0]);
		}
		else{
		    int tzIDIndex = 0;
		    String defaultID = TimeZone.getDefault().getID();
		    while ((tzIDIndex < numInArray) && (!defaultID.equalsIgnoreCase(tzIDs[tzIDIndex]))){
			++tzIDIndex;
		    }
		    if(tzIDIndex == numInArray){
			retTZ = TimeZone.getTimeZone(tzIDs[0]);
		    }
		    else{
			retTZ = TimeZone.getTimeZone(tzIDs[tzIDIndex]);
		    }
		}
	    }
	}
	catch(Throwable t){
	    retTZ = null;
	}
	return retTZ;
    }

    /**
     * A zero offset, or one with no matching zone, falls back to GMT and keeps the full formatted
     * text. Otherwise the zone name is cut out: if the field spans indices 20 to 23, the result
     * joins characters 0..18 with those from 24 on, dropping one separator on each side. Returns
     * null if formatting throws.
     */
    private String displayLogTime(int utcOffset, long utc){
	String retStr = null;
	boolean allGMT = false;
	TimeZone tz = null;

	if(0 != utcOffset){
	    tz = utcOffsetToTZ(utcOffset);
	}
	if(null == tz){
	    allGMT = true;
	    tz = TimeZone.getTimeZone("GMT");
	}
	try{                                                                                                                       
	    // utc is in seconds, and Date needs milliseconds.
	    java.util.Date d = new java.util.Date(utc * 1000);
	    DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
							       DateFormat.FULL);
	    format.setTimeZone(tz);
	    if(allGMT){
		retStr = format.format(d);
	    }
	    else{
		// Cut the time zone name out of the formatted string
		FieldPosition fp = new FieldPosition(DateFormat.TIMEZONE_FIELD);
		StringBuffer buf = new StringBuffer("");
		buf = format.format(d,buf,fp);
		String timeAsString = buf.toString();
		int loc = fp.getBeginIndex();
		// This is the end index of the zone field, not a length.
		int length = fp.getEndIndex();
		    
		retStr = timeAsString.substring(0,
						(0 < loc ? loc - 1 : 0));
		if(length < timeAsString.length() - 1){
		    retStr = retStr + timeAsString.substring(length + 1);
		}
	    }
	}
	catch(Throwable t){
	    retStr = null;
	}
	return retStr;
    }
    
    public String toString(){
	StringBuffer sb = new StringBuffer();
	sb.append("(");
	// The offset is stored in seconds, so multiplying by 1000 gives milliseconds; for example,
	// 3600 becomes 3600000, one hour east of GMT.
	sb.append(displayLogTime(timeZoneOffset * 1000, time));
	sb.append(")");
	sb.append(" ");
	sb.append(event);
	sb.append(": ");
	if(encodeFlag){
	    sb.append(eMBoxClient.decodeBase64(message));
	}else{
	    sb.append(message);
	}
	return sb.toString();
    }
}
