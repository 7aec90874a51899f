/**
 * Checked exception with an optional message; adds nothing else to Exception.
 */
class InvalidLogResponseException extends Exception{

    public InvalidLogResponseException(){
    }
    
    public  InvalidLogResponseException(String message){
	super(message);
    }
    

}
