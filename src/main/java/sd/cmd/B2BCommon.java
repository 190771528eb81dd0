package sd.cmd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sd.db.JSPFacade;
import sd.jsp.AdminSession;

/**
 * Opens and closes the database connection of a backing bean call and logs the call.
 */
public class B2BCommon {

	static Logger cat = Logger.getLogger(B2BCommon.class);

	/** db.url, db.user and db.password, read once from db.properties */
	private static Properties settings = null;

	/**
	 * Opens a connection with db.url, db.user and db.password from db.properties.
	 */
	public Connection openDB(AdminSession admin) throws CommandException {
		try {
			if (settings == null) {
				Properties loaded = new Properties();
				try (InputStream in = B2BCommon.class.getResourceAsStream("/db.properties")) {
					loaded.load(in);
				}
				settings = loaded;
			}
			return DriverManager.getConnection(settings.getProperty("db.url"), settings.getProperty("db.user"), settings.getProperty("db.password"));
		} catch (Exception ex) {
			cat.error("openDB: " + ex.getMessage());
			throw new CommandException(ex.getMessage());
		}
	}

	/**
	 * Closes the connection; a failure is only logged.
	 */
	public void closeDB(Connection conn, AdminSession admin) {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException ex) {
			cat.error("closeDB: " + ex.getMessage());
		}
	}

	/**
	 * Logs the invoked method, to the log and through JSPFacade.logAction.
	 */
	public void logInvocation(HttpSession session, Connection conn, AdminSession admin, String methodName) throws CommandException {
		cat.info("invoke " + methodName + " (user: " + admin.getUsername() + ", sessionid: " + session.getId() + ")");
		JSPFacade.logAction(conn, admin, null, methodName);
	}

	/**
	 * Logs the exit of an invoked method.
	 */
	public void logExit() {
		cat.debug("exit");
	}
}
