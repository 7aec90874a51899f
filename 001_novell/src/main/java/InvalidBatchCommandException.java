/*
 * Subclass of InvalidCommandException that declares no members of its own.
 */
import com.novell.eMBoxSDK.InvalidCommandException;

class InvalidBatchCommandException extends InvalidCommandException{
}
