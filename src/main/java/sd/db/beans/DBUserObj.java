/*
 * Carries the user that JSPFacade.getDBUser returns for a login check, null meaning refused;
 * LoginBean copies org id, app id, user id and language code from it into the AdminSession.
 */
package sd.db.beans;

import java.io.Serializable;

/**
 * A user as read by the login check.
 */
public class DBUserObj implements Serializable {

	private String orgId;
	private String appId;
	/**
	 * usrId, not usrName, becomes the session's user name.
	 */
	private String usrId;
	private String usrPwd;
	/**
	 * Not copied into the session by the login.
	 */
	private String usrName;
	/**
	 * Becomes the session's languageId.
	 */
	private String languageCode;
	private String pwdExpired;
	private String failedLoginCount;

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

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getUsrPwd() {
		return usrPwd;
	}

	public void setUsrPwd(String usrPwd) {
		this.usrPwd = usrPwd;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getPwdExpired() {
		return pwdExpired;
	}

	public void setPwdExpired(String pwdExpired) {
		this.pwdExpired = pwdExpired;
	}

	public String getFailedLoginCount() {
		return failedLoginCount;
	}

	public void setFailedLoginCount(String failedLoginCount) {
		this.failedLoginCount = failedLoginCount;
	}
}
