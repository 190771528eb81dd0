package sd.db.beans;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A command of the application: its name, the class that runs it and the page it leads to.
 */
public class DBJSPCommandObj implements Serializable {

	private String cmd;
	private String cmdClass;
	private String nextScreen;

	/**
	 * Reads the command row at the result set's current position.
	 */
	public void map(ResultSet rs) throws SQLException {
		cmd = rs.getString("cmd");
		cmdClass = rs.getString("cmd_class");
		nextScreen = rs.getString("next_screen");
	}

	public String getCmd() {
		return cmd;
	}

	public String getCmdClass() {
		return cmdClass;
	}

	public String getNextScreen() {
		return nextScreen;
	}
}
