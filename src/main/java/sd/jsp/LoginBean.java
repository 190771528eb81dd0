package sd.jsp;

import java.sql.Connection;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sd.cmd.AbstractBackingBean;
import sd.cmd.B2BCommon;
import sd.cmd.CommandException;
import sd.db.JSPFacade;
import sd.db.beans.DBUserObj;
import sd.util.FacesMessageHandler;
import sd.util.UIComponentFactory;

/**
 * Logs a user in: checks org, user and password against the database and prepares the session.
 */
public class LoginBean {

	static Logger cat = Logger.getLogger(LoginBean.class);

	private String orgId;
	private String appId;
	private String username;
	private String password;

	/**
	 * Checks the user with JSPFacade.getDBUser. On success the AdminSession goes into the session as
	 * adminSession, with the context fields and numberOfResults, and the start page opens; otherwise
	 * a fatal message is shown and the login stays.
	 */
	public String login() {
		B2BCommon common = new B2BCommon();
		Connection conn = null;
		try {
			conn = common.openDB(null);
			DBUserObj user = JSPFacade.getDBUser(conn, orgId, appId, username, password, null, null, null);
			if (user == null) {
				FacesMessageHandler.setPublicFatalMessage(UIComponentFactory.getMessage("login.failed"), null);
				return null;
			}
			AdminSession admin = new AdminSession();
			admin.setOrgId(user.getOrgId());
			admin.setAppId(user.getAppId());
			admin.setUsername(user.getUsrId());
			admin.setLanguageId(user.getLanguageCode());
			HttpSession session = AbstractBackingBean.getRequest().getSession();
			session.setAttribute("adminSession", admin);
			JSPFacade.loadContextFields(conn, admin, session);
			session.setAttribute("numberOfResults", JSPFacade.getStdParam(conn, admin.getOrgId(), "NUMBER_OF_RESULTS"));
			cat.info("login " + username);
			return "search?faces-redirect=true&action=init";
		} catch (CommandException e) {
			FacesMessageHandler.setPublicFatalMessage(e.getMessage(), null);
			return null;
		} finally {
			common.closeDB(conn, null);
		}
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
