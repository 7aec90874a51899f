/*
 * Reads one line from a reader character by character. It stops at '\n' or end of input, drops
 * '\r', and returns the text read so far if an I/O error occurs.
 */
import java.io.FileReader;
import java.io.IOException;

class FileReadln{
    static String readln(FileReader fr){
	StringBuffer tempBuf = new StringBuffer(64);
	int temp;
	try{
	    while(((temp=fr.read()) != -1) ){
		if((char)temp == '\n'){
		    break;
		}else{
		    if((char)temp != '\r')
			tempBuf.append((char)temp);
		}
	    }
	}
	catch (IOException e){
	    return tempBuf.toString();
	}
	return tempBuf.toString();
    }
}
