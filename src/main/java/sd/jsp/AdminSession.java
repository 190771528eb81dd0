/*
 * Built by LoginBean.login from the checked user and stored under the session attribute
 * adminSession; backing beans pass it to JSPFacade calls, and its orgId scopes the domain value
 * search.
 */
package sd.jsp;

import java.io.Serializable;

/**
 * The logged in user's session data: org id, app id, user name, language id and business area.
 */
public class AdminSession implements Serializable {

	private String orgId;
	private String appId;
	/**
	 * Holds the user id; B2BCommon logs it with each invoked method.
	 */
	private String username;
	private String languageId;
	/**
	 * Left unset by the login.
	 */
	private String businessArea;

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

	public String getLanguageId() {
		return languageId;
	}

	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}

	public String getBusinessArea() {
		return businessArea;
	}

	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}
}
