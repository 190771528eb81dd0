/*
 * Wraps calls to Oracle stored functions and procedures in static methods. Each method takes a
 * connection from the caller, binds its inputs, runs one call, and copies the returned scalar or
 * REF CURSOR rows into beans, collections or HTTP session attributes. The only shared state is the
 * logger, and no method closes the connection; they close only their own statements and result
 * sets. Most methods wrap a SQLException in a CommandException. getTask, getCsUserFlag,
 * getMenuValues, getAllTasks and getDateOperatorValues instead print the error and return a
 * default or partial result. Both loadContextFields variants first fetch the date operator list
 * and attach it to each display-field holder they create in the session.
 */
package sd.db;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.internal.OracleCallableStatement;

import org.apache.log4j.Logger;

import sd.cmd.CommandException;
import sd.db.beans.ContextDisplayFieldBean;
import sd.db.beans.ContextDisplayFields;
import sd.db.beans.DBJSPCommandObj;
import sd.db.beans.DBUserObj;
import sd.db.beans.DomainValBean;
import sd.db.beans.LanguageObj;
import sd.db.beans.MenuInfoBean;
import sd.db.beans.MenuManager;
import sd.jsp.AdminSession;

/**
 * A facade to invoke services offered by the Oracle database (currently calls
 * stored procedures) and transfer the result to corresponding model objects. The
 * class is stateless.
 */
public class JSPFacade {

	public static final String rcsid = "$Id: JSPFacade.java,v 1.7 2010/08/23 08:35:12 devuser Exp $";

	/**
	 * Shared log4j logger used by every method.
	 */
	static Logger cat = Logger.getLogger(JSPFacade.class);

	/**
	 * gets a stdParam from the database with help of the currently assigned
	 * connection
	 */
	public static String getStdParam(Connection con, String orgId, String stdParamName) throws CommandException {
		CallableStatement cstmt = null;
		String stdParamValue = "";

		try {
			// The function result is registered as a VARCHAR out parameter at index 1, with orgId
			// and stdParamName as inputs 2 and 3. The returned value replaces the empty-string
			// default, so a SQL NULL result comes back as null rather than "".
			String sql = "{call ? := sd_jsp_util_pkg.getStdParam(?,?)}";

			cstmt = con.prepareCall(sql);
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.setString(2, orgId);
			cstmt.setString(3, stdParamName);
			cstmt.execute();

			stdParamValue = cstmt.getString(1);

			cat.debug(stdParamName + "=" + stdParamValue);
		} catch (SQLException ex) {
			cat.error("SQLException: " + ex.getMessage());
			// Only the message text is carried into the CommandException; the SQLException itself
			// is not attached.
			throw new CommandException(ex.getMessage());
		} finally {
			// Close failures are ignored so they cannot replace the value being returned or the
			// exception already thrown.
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException ex) {
			}
		}
		return stdParamValue;
	}

	/** Gets all cmd entries */
	public static Vector getCommands(Connection conn, String appId) throws CommandException {
		cat.debug("getCommands - enter");
		CallableStatement cstmt = null;
		ResultSet rs = null;
		// Stays null until the first row arrives, so an empty cursor returns null rather than an
		// empty Vector, and callers must check for null.
		Vector cmdObjs = null;
		try {
			String sql = "{call ? := sd_jsp_util_pkg.getCommands(?)}";
			cstmt = conn.prepareCall(sql);
			// The function returns a REF CURSOR. It is registered with the Oracle cursor type and
			// read back through getObject(1) as a ResultSet.
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.setString(2, appId);
			cstmt.executeQuery();
			cat.debug("getCommands - query executed");
			rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				if (cmdObjs == null) {
					cmdObjs = new Vector();
				}
				DBJSPCommandObj obj = new DBJSPCommandObj();
				// Each command bean fills itself from the current row.
				obj.map(rs);
				cmdObjs.add(obj);
			}
			return cmdObjs;
		} catch (Exception e) {
			cat.error("JSPFacade.getCommands: error accessing database!");
			e.printStackTrace();
			throw new CommandException("JSPFacade.getCommands: error accessing database!");
		} finally {
			// The statement and the result set are closed in separate try blocks, so a failure
			// closing one still lets the other be closed.
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (Exception e2) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * checks the login of the user against the database
	 */
	public static DBUserObj getDBUser(Connection conn, String orgId, String appId, String userName, String passWord, String key1, String key2, String key3)
			throws CommandException {

		cat.debug("Before Query: " + orgId + "/" + appId + "/" + userName);

		DBUserObj userObj = null;

		CallableStatement cstmt = null;
		ResultSet rs = null;

		try {
			// check_login receives org, app, user name, password and the three key strings as
			// inputs 2 to 8, and answers with a cursor at index 1.
			String sql = "{call ? := jsp_util_pkg.check_login(?, ?, ?, ?, ?, ?, ?)}";
			cstmt = conn.prepareCall(sql);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.setString(2, orgId);
			cstmt.setString(3, appId);
			cstmt.setString(4, userName);
			cstmt.setString(5, passWord);
			cstmt.setString(6, key1);
			cstmt.setString(7, key2);
			cstmt.setString(8, key3);
			cstmt.executeQuery();
			rs = (ResultSet) cstmt.getObject(1);
			// Only the first row is read; when the cursor has no row the method returns null.
			if (rs.next()) {
				userObj = new DBUserObj();

				userObj.setOrgId(rs.getString("org_id"));
				userObj.setUsrId(rs.getString("usr_id"));
				userObj.setUsrPwd(rs.getString("password"));
				userObj.setUsrName(rs.getString("usr_name"));
				userObj.setLanguageCode(rs.getString("languagecode"));
				userObj.setPwdExpired(rs.getString("pwd_expired"));
				// appId comes from the argument, not from the cursor. The failed-login counter is
				// kept as the raw string from login_count_failed.
				userObj.setAppId(appId);
				userObj.setFailedLoginCount(rs.getString("login_count_failed"));

			}
		} catch (SQLException sql) {
			throw new CommandException(sql.getMessage());
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (Exception e) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
			}
		}

		return userObj;
	}

	/** Gets all languages */
	public static Collection getLanguageList(Connection conn) throws CommandException {
		cat.debug("getLanguageList - enter");
		CallableStatement cstmt = null;
		ResultSet rs = null;
		// Created before the call, so unlike getCommands an empty cursor returns an empty
		// collection.
		Vector langList = new Vector();
		try {
			String sql = "{call ? := sd_jsp_util_pkg.getLanguageList()}";
			cstmt = conn.prepareCall(sql);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);

			cstmt.executeQuery();
			cat.debug("getLanguageList - query executed");
			rs = (ResultSet) cstmt.getObject(1);

			while (rs.next()) {
				LanguageObj bean = new LanguageObj();
				bean.setLanguageCode(rs.getString("LANGUAGE_CODE"));
				bean.setDescription(rs.getString("DESCRIPTION"));
				langList.add(bean);
			}
		} catch (Exception e) {
			cat.error("JSPFacade.getLanguageList: error accessing database!");
			e.printStackTrace();
			throw new CommandException("JSPFacade.getLanguageList: error accessing database!");
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (Exception e2) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e2) {
			}
		}

		return langList;
	}

	/**
	 * help topics are not read; always returns null
	 */
	public static Collection readHelpTopics(Connection conn, String orgId, String appId, String nextScreen, String languageId) throws CommandException {
		return null;
	}

	/** checks the access rights and in case that something goes wrong throws an exception */
	public static String checkAccessRights(Connection conn, String orgId, String appId, String nextScreen, String moduleType, String userName)
			throws CommandException {
		cat.debug("checkAccessRights");

		String access = null;
		cat.debug("checkAccessRights parameter: orgID= " + orgId + "appID= " + appId + "nextScreen= " + nextScreen + " moduleType= " + moduleType
				+ " userName= " + userName);
		CallableStatement cstmt = null;
		try {
			String sql = "{call ? := jsp_util_pkg.check_access(?, ?, ?, ?, ?, ?)}";
			cstmt = conn.prepareCall(sql);
			cstmt.setString(2, orgId);
			cstmt.setString(3, appId);
			cstmt.setString(4, nextScreen);
			cstmt.setString(5, moduleType);
			cstmt.setString(6, userName);
			// Index 1 receives the access code and index 7 the page to show next; both are VARCHAR
			// outputs read after execution.
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.registerOutParameter(7, Types.VARCHAR);
			cstmt.executeQuery();
			access = cstmt.getString(1);
			String nextPage = cstmt.getString(7);
			cat.debug("after calling jsp_util_pkg.check_access");

			if (access != null)
				cat.debug("Access Type :" + access);
			else
				cat.warn("Access Type not found!!!");
			// A missing or "0" access code counts as denied. The CommandException thrown here is
			// not a SQLException, so it passes the catch below and reaches the caller unchanged.
			// Any other code, for example "1", returns nextPage, which may itself be null.
			if (access == null || access.equals("0")) {
				cat.debug("Access denied, throw exception");
				throw new CommandException("Access denied!");
			}
			return nextPage;
		} catch (SQLException sql) {
			throw new CommandException(sql.getMessage());
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * checks certain roles (tasks) for a specified user at the authorization
	 * object
	 * 
	 * @param pTask
	 *          the role that has to be checked
	 * @param pUser
	 *          the user to whom the role should be assigned
	 * @return 'Y' if the role is assigned otherwise 'N'
	 */
	public static String getTask(Connection conn, String pTask, String pUser) {
		// Defaults to "N", which is returned whenever the call fails, because exceptions are
		// printed and not rethrown. A SQL NULL result replaces the default with null.
		String ret = "N";
		CallableStatement cstmt = null;
		try {
			// Uses the JDBC escape form "? = call" instead of the PL/SQL ":=" form used elsewhere;
			// both bind the function result to index 1.
			String sql = "{? = call jsp_util_pkg.check_task(?, ?)}";
			cstmt = conn.prepareCall(sql);
			cstmt.setString(2, pTask);
			cstmt.setString(3, pUser);
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.execute();
			ret = cstmt.getString(1);
		} catch (Exception ae) {
			ae.printStackTrace();
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * checks if a user is a CS-enhanced user
	 * 
	 * @param userName
	 *          username as string
	 * @return true, if user is CS-enhanced
	 */
	public static boolean getCsUserFlag(String userName, Connection conn) {
		String ret = "N";
		CallableStatement cstmt = null;
		try {
			String sql = "{? = call sd_jsp_util_pkg.getCSUserFlag(?)}";
			cstmt = conn.prepareCall(sql);
			cstmt.setString(2, userName);
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.execute();
			ret = cstmt.getString(1);
		} catch (Exception ae) {
			ae.printStackTrace();
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only an exact "Y" yields true; "N", null, any other value or a failed call all yield
		// false. Putting the constant first keeps a null ret from throwing.
		return ("Y".equals(ret));
	}

	/**
	 * loads descriptive informations about the fields shown on the JSP page as
	 * column contents specified by admin information
	 */
	public static void loadContextFields(Connection con, AdminSession admin, HttpSession session) throws CommandException {

		cat.debug("getContextFields - entry");
		// Date operators are fetched first on the same connection. Errors there are swallowed, so
		// the list attached to new holders may be empty.
		Vector dateOperators = getDateOperatorValues(con, admin);
		CallableStatement cstmt = null;
		ResultSet rs = null;

		try {
			// Two-argument GetFieldList for the admin's org and app. Columns are read by position,
			// with 1 as field id and 7 as context.
			String sql = "{call ? := sd_jsp_util_pkg.GetFieldList(?,?)}";
			cstmt = con.prepareCall(sql);
			cat.debug("orgId/appId/context: " + admin.getOrgId() + "/" + admin.getAppId() + "/");
			cstmt.setString(2, admin.getOrgId());
			cstmt.setString(3, admin.getAppId());
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cat.debug("call prepared registered");
			cstmt.execute();
			cat.debug("prepared stmt executed");
			rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				ContextDisplayFieldBean dBean = new ContextDisplayFieldBean();
				String fieldId = rs.getString(1);
				String context = rs.getString(7);

				dBean.setFieldId(fieldId);
				dBean.setFieldGrp(rs.getString(2));
				dBean.setSequence(rs.getInt(3));
				dBean.setLinkCmd(rs.getString(4));
				dBean.setDisplayType(rs.getString(5));
				dBean.setHelpId(rs.getString(6));
				// Rows are grouped by context: the session attribute named after the context holds
				// a ContextDisplayFields, created on first use with the date operators. Existing
				// holders are reused without being cleared first, so new beans are added to
				// whatever they already hold.
				ContextDisplayFields fields = (ContextDisplayFields) session.getAttribute(context);
				if (fields == null) {
					fields = new ContextDisplayFields();
					fields.setDateOperatorList(dateOperators);
					session.setAttribute(context, fields);
				}
				fields.addDisplayFieldBean(dBean);
			}
		} catch (SQLException ex) {
			cat.error("SQLException: " + ex.getMessage());
			throw new CommandException(ex.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException se) {
			}
		}
	}

	/**
	 * loads context field information from database and reads them into the
	 * session
	 */
	public static void loadContextFields(Connection con, AdminSession admin, boolean businessAreaChange, HttpSession session) throws CommandException {
		cat.debug("loadContextFields - entry");
		Vector dateOperators = getDateOperatorValues(con, admin);
		CallableStatement cstmt = null;
		ResultSet rs = null;
		// The flag reaches the database as "Y" or "N" at index 5, next to the business area at
		// index 4; how it narrows the list is decided inside GetFieldList.
		String businessAreaOnly = "N";

		if (businessAreaChange) {
			businessAreaOnly = "Y";
		}
		try {
			String sql = "{call ? := sd_jsp_util_pkg.GetFieldList(?,?,?,?)}";
			cstmt = con.prepareCall(sql);
			cstmt.setString(2, admin.getOrgId());
			cstmt.setString(3, admin.getAppId());
			cstmt.setString(4, admin.getBusinessArea());
			cstmt.setString(5, businessAreaOnly);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cat.debug("call prepared registered");
			cstmt.execute();
			cat.debug("prepared stmt executed");
			rs = (ResultSet) cstmt.getObject(1);

			// Acts as a set of the contexts already seen in this call; each value equals its key.
			HashMap map = new HashMap();
			while (rs.next()) {
				ContextDisplayFieldBean dBean = new ContextDisplayFieldBean();
				String context = rs.getString("context");
				dBean.setFieldId(rs.getString("field_id"));
				dBean.setFieldGrp(rs.getString("field_grp"));
				dBean.setSequence(rs.getInt("sequence"));
				dBean.setLinkCmd(rs.getString("link_cmd"));
				dBean.setDisplayType(rs.getString("display_type"));
				dBean.setHelpId(rs.getString("help_field_id"));
				// Unlike the two-argument variant, this one reads columns by name and also sets
				// the sortable flag.
				dBean.setSortable(rs.getString("sortable"));

				// The first row of each context removes that context's session attribute, so the
				// holder is rebuilt from this result instead of piling onto an earlier load. For
				// example, rows for contexts A, A, B remove A once before the first A row and B
				// once before the B row. Contexts absent from the result keep their old
				// attributes.
				if (!map.containsKey(context)) {
					session.removeAttribute(context);
					map.put(context, context);
				}
				
				ContextDisplayFields fields = (ContextDisplayFields) session.getAttribute(context);
				if (fields == null) {
					fields = new ContextDisplayFields();
					fields.setDateOperatorList(dateOperators);
					session.setAttribute(context, fields);
				}
				fields.addDisplayFieldBean(dBean);
			}
		} catch (SQLException ex) {
			cat.error("SQLException: " + ex.getMessage());
			throw new CommandException(ex.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException se) {
			}
		}
	}

	/** creates a new value list and fills it with values */
	public static Vector getDomainValList(Connection con, String orgId, String name) throws CommandException {
		// Every shorter overload delegates to the eight-argument version. Missing value strings
		// are filled with "", and the language is "$" unless an AdminSession supplies its language
		// id.
		return getDomainValList(con, orgId, name, "", "", "", "", "$");
	}

	/**
	 * Same as the two-argument form but takes the language from the session, so admin must not be
	 * null.
	 */
	public static Vector getDomainValList(Connection con, String orgId, String name, AdminSession admin) throws CommandException {
		return getDomainValList(con, orgId, name, "", "", "", "", admin.getLanguageId());
	}

	public static Vector getDomainValList(Connection con, String orgId, String name, String valStrg) throws CommandException {
		return getDomainValList(con, orgId, name, valStrg, "", "", "", "$");
	}

	public static Vector getDomainValList(Connection con, String orgId, String name, String valStrg, AdminSession admin) throws CommandException {
		return getDomainValList(con, orgId, name, valStrg, "", "", "", admin.getLanguageId());
	}

	public static Vector getDomainValList(Connection con, String orgId, String name, String valStrg, String valStrg1, String valStrg2, String valStrg3)
			throws CommandException {
		return getDomainValList(con, orgId, name, valStrg, valStrg1, valStrg2, valStrg3, "$");
	}

	public static Vector getDomainValList(Connection con, String orgId, String name, String valStrg, String valStrg1, String valStrg2, String valStrg3,
			String languageId) throws CommandException {

		cat.debug("GetDomainValList(" + orgId + ", " + name + ", " + valStrg + ", " + valStrg1 + ", " + valStrg2 + ", " + valStrg3 + ", " + languageId);

		CallableStatement cstmt = null;
		ResultSet rs = null;
		Vector result = new Vector();
		// This first bean is replaced on every row and is never added itself; only beans built
		// inside the loop reach the result.
		DomainValBean bean = new DomainValBean();

		try {
			String sql = "{call ? := sd_jsp_util_pkg.GetDomainValList(?,?,?,?,?,?,?)}";
			cstmt = con.prepareCall(sql);
			cstmt.setString(2, orgId);
			cstmt.setString(3, name);
			cstmt.setString(4, valStrg);
			cstmt.setString(5, valStrg1);
			cstmt.setString(6, valStrg2);
			cstmt.setString(7, valStrg3);
			cstmt.setString(8, languageId);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cat.debug("call prepared registered");
			cstmt.execute();
			cat.debug("prepared stmt executed");
			rs = (ResultSet) cstmt.getObject(1);

			// Columns are read by position: 1 is the name, 2 to 5 are the four value strings and 6
			// is the description. An empty cursor returns an empty Vector.
			while (rs.next()) {
				bean = new DomainValBean();
				cat.debug("name= " + name);
				bean.setName(rs.getString(1));
				bean.setValStrg(rs.getString(2));
				bean.setValStrg1(rs.getString(3));
				bean.setValStrg2(rs.getString(4));
				bean.setValStrg3(rs.getString(5));
				bean.setDescr(rs.getString(6));
				result.add(bean);
			}
		} catch (SQLException ex) {
			cat.error("SQLException: " + ex.getMessage());
			throw new CommandException(ex.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException se) {
			}
		}

		return result;
	}

	/**
	 * Reads menu entries from database to be set into session
	 */
	public static MenuManager getMenuValues(String orgId, String appId, String userId, String language, Connection conn) {

		cat.debug("getMenuValues( " + orgId + "/" + appId + "/" + userId + "/" + language + ")");

		CallableStatement cstmt = null;
		MenuManager menuManager = new MenuManager();
		ResultSet rs = null;

		try {
			String query = "{call ? := sd_jsp_util_pkg.GetUserMenu(?,?,?,?,?)}";
			cstmt = conn.prepareCall(query);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.setString(2, orgId);
			cstmt.setString(3, appId);
			cstmt.setString(4, userId);
			// Parameter 5 is always bound to an empty string; the language goes to parameter 6.
			cstmt.setString(5, "");
			cstmt.setString(6, language);
			cstmt.execute();
			rs = (ResultSet) cstmt.getObject(1);

			/*
			 * Fill the main menu array
			 */
			Vector result = new Vector();
			// menuInfo holds the last top-level entry built and mib the last sub-entry. subElement
			// records which of the two the previous new entry was, and menuId holds the previous
			// row's id.
			MenuInfoBean menuInfo = null;
			MenuInfoBean mib = null;
			int position = 1;
			int menuId = 0;
			boolean subElement = false;
			MenuInfoBean tmp = null;

			// Pre-fills main menu slots 0 to 8 with empty beans so entries can be placed by
			// position. A position outside 0 to 8 throws; the catch below takes it and leaves the
			// manager without a main menu.
			for (int i = 0; i <= 8; i++) {
				tmp = new MenuInfoBean();
				tmp.initSubMenu();
				result.addElement(tmp);
			}

			while (rs.next()) {
				// Consecutive rows with the same non-zero id carry extra tasks for the entry just
				// built, and column 7 is added to mib or menuInfo depending on subElement. This
				// relies on each entry's rows being adjacent in the cursor, and an id of 0 never
				// counts as a continuation.
				if (rs.getInt(1) == menuId && menuId != 0) {
					if (subElement) {
						cat.debug("addTask: " + rs.getString(7) + " " + mib.getMenuText());
						mib.addTask(rs.getString(7));
					} else {
						cat.debug("addTask: " + rs.getString(7) + " " + menuInfo.getMenuText());
						menuInfo.addTask(rs.getString(7));
					}
				} else {
					position = rs.getInt(2);
					String parentId = rs.getString(3);
					if (parentId == null) { // entry is on the highest level
						subElement = false;
						// A top-level entry gets seven empty submenu slots, 0 to 6, and replaces
						// the placeholder at its position. For example, a row with id 10, position
						// 3 and no parent lands in main menu slot 3.
						menuInfo = new MenuInfoBean();
						menuInfo.initSubMenu();
						menuInfo.setMenuItemId(rs.getString(1));
						menuInfo.setMenuPosition(rs.getString(2));
						menuInfo.setMenuTask(rs.getString(4));
						menuInfo.setMenuCmd(rs.getString(5));
						menuInfo.setMenuJavaScriptCode(rs.getString(6));
						Vector sub = menuInfo.getSubMenu();
						for (int j = 0; j <= 6; j++) {
							MenuInfoBean mLine = new MenuInfoBean();
							sub.addElement(mLine);
						}
						cat.debug("addTask: " + rs.getString(7) + " " + menuInfo.getMenuText());
						menuInfo.addTask(rs.getString(7));
						menuInfo.setMenuText(rs.getString(8));
						result.setElementAt(menuInfo, position);
					} else {
						// A child is attached only when its parent id matches a top-level entry
						// already placed in result, so parents must come earlier in the cursor. It
						// goes into that parent's submenu at its own position; for example, a row
						// with parent "10" and position 2 fills slot 2 of entry 10's submenu.
						for (int i = 0; i < result.size(); i++) {
							MenuInfoBean mBean = (MenuInfoBean) result.elementAt(i);
							String currentId = mBean.getMenuItemId();
							if (parentId.equals(currentId)) {
								subElement = true;
								mib = new MenuInfoBean();
								mib.setMenuItemId(rs.getString(1));
								mib.setMenuPosition(rs.getString(2));
								mib.setMenuTask(rs.getString(4));
								mib.setMenuCmd(rs.getString(5));
								mib.setMenuJavaScriptCode(rs.getString(6));
								position = rs.getInt(2);
								cat.debug("addTask: " + rs.getString(7) + " " + mib.getMenuText());
								mib.addTask(rs.getString(7));
								mib.setMenuText(rs.getString(8));
								Vector sub = mBean.getSubMenu();
								sub.setElementAt(mib, position);
							}
						}
					}
				}
				// Recorded after every row so the next row can be recognised as a continuation of
				// this entry.
				menuId = rs.getInt(1);
			}
			Enumeration enumeration = result.elements();
			while (enumeration.hasMoreElements()) {
				cat.debug(enumeration.nextElement());
			}

			// Reached only when every row was processed; after any exception the manager is
			// returned without a main menu.
			menuManager.setMainMenu(result);
		} catch (Exception ae) {
			ae.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception excep) {
					excep.printStackTrace();
				}
			}
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}

		cat.debug("return menuManager");
		return menuManager;
	}

	/**
	 * Reads the authorizations (tasks)
	 */
	public static Hashtable getAllTasks(String userId, Connection conn) {
		cat.debug("getAllTasks - user: " + userId);
		CallableStatement cstmt = null;
		Hashtable userTasks = new Hashtable();
		ResultSet rs = null;
		try {
			String query = "{call ? := sd_jsp_util_pkg.GetAllTasks(?)}";
			cstmt = conn.prepareCall(query);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.setString(2, userId);
			cstmt.execute();
			rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				// Maps column 1 to column 2, and a later row with the same key overwrites an
				// earlier one. Hashtable rejects null keys and values, so such a row throws, and
				// after the catch the table holds only the rows read before it.
				userTasks.put(rs.getString(1), rs.getString(2));
			}
		} catch (Exception ae) {
			ae.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception excep) {
					excep.printStackTrace();
				}
			}
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}
		return userTasks;
	}

	/** Log an action to the database */
	public static void logAction(Connection conn, AdminSession admin, String cunr, String cmdName) throws CommandException {
		CallableStatement cstmt = null;

		// With no connection or no admin session the call is skipped without any exception.
		if (conn != null && admin != null) {
			try {
				String sql = "{call sd_jsp_util_pkg.LogAction(?,?,?,?,?,?)}";
				cstmt = conn.prepareCall(sql);
				cstmt.setString(1, admin.getOrgId());
				cstmt.setString(2, admin.getAppId());
				cstmt.setString(3, admin.getUsername());
				cstmt.setString(4, cunr);
				cstmt.setString(5, cmdName);
				// The sixth procedure argument is always sent as SQL NULL.
				cstmt.setString(6, null);
				cat.debug("call prepared registered");
				cstmt.execute();
				cat.debug("prepared stmt executed");

			} catch (SQLException ex) {
				cat.error("SQLException: " + ex.getMessage());
				throw new CommandException(ex.getMessage());
			} finally {
				try {
					if (cstmt != null)
						cstmt.close();
				} catch (SQLException se) {
				}
			}
		}
	}

	/** gets the possible values for the date operators in select boxes */
	public static Vector getDateOperatorValues(Connection conn, AdminSession admin) {
		cat.debug("getDateOperatorValues()");
		CallableStatement cstmt = null;
		Vector operatorList = new Vector();
		ResultSet rs = null;
		try {
			// Org id and language id come from the admin session, and parameters 3 and 4 are sent
			// as empty strings.
			String query = "{call ? := sd_jsp_util_pkg.GetDateOperatorValues(?,?,?,?)}";
			cstmt = conn.prepareCall(query);
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.setString(2, admin.getOrgId());
			cstmt.setString(3, "");
			cstmt.setString(4, "");
			cstmt.setString(5, admin.getLanguageId());
			cstmt.execute();
			rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				// Operator items reuse ContextDisplayFieldBean: column 1 fills the field id,
				// column 2 the number of values and column 3 the display text.
				ContextDisplayFieldBean operatorItem = new ContextDisplayFieldBean();
				operatorItem.setFieldId(rs.getString(1));
				operatorItem.setValueCount(rs.getInt(2));
				operatorItem.setText(rs.getString(3));
				operatorList.addElement(operatorItem);
			}
		} catch (Exception ae) {
			// Errors are printed and swallowed, so callers get an empty or partial list instead of
			// an exception.
			ae.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception excep) {
					excep.printStackTrace();
				}
			}
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		return operatorList;
	}

	/**
	 * passes an environment variable to the database
	 */
	public static void setEnv(AdminSession admin, Connection conn, String paramName, String paramValue) throws CommandException {

		CallableStatement cstmt = null;

		// A null connection makes the method return without calling the database.
		if (conn != null) {
			try {
				String sql = "{call sd_jsp_util_pkg.Set_Env(?,?)}";
				cstmt = conn.prepareCall(sql);
				cstmt.setString(1, paramName);
				cstmt.setString(2, paramValue);
				cat.debug("call prepared registered");
				cstmt.execute();
				cat.debug("prepared stmt executed");
			} catch (SQLException ex) {
				cat.error("SQLException: " + ex.getMessage());
				throw new CommandException(ex.getMessage());
			} finally {
				try {
					if (cstmt != null)
						cstmt.close();
				} catch (SQLException se) {
				}
			}
		}
	}

	/**
	 * Log a filter action (alert, ip, parameter and struts command) to the
	 * database.
	 */
	public static void logFilterAction(Connection conn, AdminSession admin, String alert, String strutsCommand, String ip, String parameter)
			throws CommandException {
		CallableStatement cstmt = null;
		if (conn != null && admin != null) {
			try {
				// The binding order differs from the argument order: ip is bound at 5, parameter
				// at 7 and the Struts command at 8, with 6 always SQL NULL.
				String sql = "{call sd_jsp_util_pkg.LogFilterAction(?,?,?,?,?,?,?,?)}";
				cstmt = conn.prepareCall(sql);
				cstmt.setString(1, admin.getOrgId());
				cstmt.setString(2, admin.getAppId());
				cstmt.setString(3, admin.getUsername());
				cstmt.setString(4, alert);
				cstmt.setString(5, ip);
				cstmt.setString(6, null);
				cstmt.setString(7, parameter);
				cstmt.setString(8, strutsCommand);
				cat.debug("call prepared registered");
				cstmt.execute();
				cat.debug("prepared stmt executed");
			} catch (SQLException ex) {
				cat.error("SQLException: " + ex.getMessage());
				throw new CommandException(ex.getMessage());
			} finally {
				try {
					if (cstmt != null)
						cstmt.close();
				} catch (SQLException se) {
				}
			}
		}
	}

	/**
	 * read table display settings individual for user and orgId to restore last
	 * used settings to table display
	 * 
	 * @param backingBeanId
	 *          id of the table whose settings are read
	 * @return the stored table state, or null if none is found
	 * @throws CommandException
	 */
	public static String restoreTableState(Connection con, AdminSession admin, String backingBeanId) throws CommandException {
		cat.debug("restoreTableState - entry");
		CallableStatement cstmt = null;
		String tableState = null;
		String dbRet = "";

		try {
			// The function result at index 1 is a flag. The stored settings come back in out
			// parameter 5 and are read only when the flag is exactly "Y"; otherwise null is
			// returned.
			String sql = "{? = call sd_jsp_util_pkg.restoreTableState(?,?,?,?)}";
			cstmt = con.prepareCall(sql);
			// When no statement is obtained, the method logs a warning and returns null without
			// calling the database.
			if(cstmt == null){
				cat.warn("restoreTableState - cant't get Oracle Callable statement from connection");
				return tableState;
			}
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.setString(2, backingBeanId);
			cstmt.setString(3, admin.getOrgId());
			cstmt.setString(4, admin.getUsername());
			cat.debug(String.format("restoreTableState - get settings for user=%s / orgId=%s / backingBeanId=%s", 
							admin.getUsername(), admin.getOrgId(), backingBeanId));
			cstmt.registerOutParameter(5, Types.VARCHAR);
			cat.debug("restoreTableState - call prepared registered");
			cstmt.execute();
			cat.debug("restoreTableState - prepared stmt executed");
			dbRet = cstmt.getString(1);
			
			if("Y".equals(dbRet)){
				tableState = cstmt.getString(5);
			}
		} catch (SQLException ex) {
			cat.error("restoreTableState - SQLException: " + ex.getMessage());
			throw new CommandException(ex.getMessage());
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException se) {
			}
		}

		return tableState;
	}
	
	/**
	 * save table display settings individual for user and orgId
	 * 
	 * @param backingBeanId
	 *          id of the table whose settings are saved
	 * @param tableSettings 
	 * 							table display parameters
	 * @return error msg or empty string
	 * @throws CommandException
	 */
	public static String saveTableState(Connection con, AdminSession admin, 
					String backingBeanId, String tableSettings) throws CommandException {
		cat.debug("saveTableState - entry");
		CallableStatement cstmt = null;
		String errMsg = "";

		try {
			String sql = "{call sd_jsp_util_pkg.saveTableState(?,?,?,?,?)}";
			cstmt = con.prepareCall(sql);
			// When no statement is obtained, the method logs a warning and returns the empty
			// default without saving anything.
			if(cstmt == null){
				cat.warn("saveTableState - cant't get Oracle Callable statement from connection");
				return errMsg;
			}
			cstmt.setString(1, backingBeanId);
			cstmt.setString(2, admin.getOrgId());
			cstmt.setString(3, admin.getUsername());
			cstmt.setString(4, tableSettings);
			cat.debug(String.format("saveTableState - save settings for user=%s / orgId=%s / backingBeanId=%s", 
							admin.getUsername(), admin.getOrgId(), backingBeanId));
			cstmt.registerOutParameter(5, Types.VARCHAR);
			cat.debug("saveTableState - call prepared registered");
			cstmt.execute();
			cat.debug("saveTableState - prepared stmt executed");
			// Out parameter 5 carries the procedure's message. It replaces the "" default and is
			// null when the procedure returns SQL NULL there.
			errMsg = cstmt.getString(5);
		} catch (SQLException ex) {
			cat.error("saveTableState - SQLException: " + ex.getMessage());
			throw new CommandException(ex.getMessage());
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException se) {
			}
		}

		return errMsg;
	}

	/**
	 * Returns the Oracle-specific form of a prepared call. If the driver's statement already is
	 * one, it is cast directly; otherwise a public no-argument getUnderlyingStatement method is
	 * invoked reflectively and its result is used if it has the Oracle type. Null is returned when
	 * neither works. Reflection errors, including a missing method, are logged and not thrown.
	 */
	private static OracleCallableStatement getORACallableStatement(Connection con, String statement) throws SQLException{
				CallableStatement cstmtBase = con.prepareCall(statement);
				OracleCallableStatement cstmt = null;
				if(cstmtBase instanceof OracleCallableStatement){
					cstmt = (OracleCallableStatement) cstmtBase;
				} else {
					try{
						Method m = cstmtBase.getClass().getMethod("getUnderlyingStatement");
						if(m != null){
							Object underlying = m.invoke(cstmtBase);
							if(underlying instanceof OracleCallableStatement){
								cstmt = (OracleCallableStatement) underlying;
							}	
						}
					}catch(Exception e){
						cat.warn("getORACallableStatement - can't get underlying statement object", e);
					}
				}
				return cstmt;	
	}
}
