import com.novell.eMBoxSDK.InvalidCommandException;

/**
 * Thrown when an unknown command is requested.
 */
class UnknownCommandException extends InvalidCommandException {}
