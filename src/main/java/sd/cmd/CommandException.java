package sd.cmd;

/**
 * Signals a failed command, database errors included.
 */
public class CommandException extends Exception {

	/**
	 * Creates a new CommandException.
	 * 
	 * @param message
	 *            what went wrong
	 */
	public CommandException(String message) {
		super(message);
	}
}
