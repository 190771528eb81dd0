/*
 * Tests the static database helpers of JSPFacade and JSPHelper against the seed rows of one
 * connection, opened once for the class. The helpers are checked for standard parameters,
 * commands, login, access rights and tasks, the language list and context field lists kept in the
 * session, domain values, menus, date operators, logging, settings and table state, plus URI and
 * date formatting. The connection is shared, so rows written by one test remain visible to the
 * others.
 */
package sd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import sd.Faces;
import sd.cmd.AbstractBackingBean;
import sd.cmd.CommandException;
import sd.db.beans.ContextDisplayFieldBean;
import sd.db.beans.ContextDisplayFields;
import sd.db.beans.DBJSPCommandObj;
import sd.db.beans.DBUserObj;
import sd.db.beans.DomainValBean;
import sd.db.beans.MenuInfoBean;
import sd.jsp.AdminSession;
import sd.util.JSPHelper;

public class JSPFacadeTest {

	/**
	 * Opened once in open before any test runs, and shared by all of them.
	 */
	static Connection conn;

	@BeforeClass
	public static void open() throws Exception {
		conn = Faces.db("facade");
	}

	@Test
	public void stdParamsAndCommands() throws Exception {
		assertEquals("TEST", JSPFacade.getStdParam(conn, "$", "INSTALL"));
		// The value belongs to org "$" only; SD finds no row and gets null.
		assertNull(JSPFacade.getStdParam(conn, "SD", "INSTALL"));
		Vector commands = JSPFacade.getCommands(conn, "SD");
		DBJSPCommandObj search = (DBJSPCommandObj) commands.get(1);
		assertEquals("search sd.jsp.DomainValBackingBean search.jsf", search.getCmd() + " " + search.getCmdClass() + " " + search.getNextScreen());
		// An unknown org yields null, not an empty vector.
		assertNull(JSPFacade.getCommands(conn, "XX"));
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		DBUserObj user = JSPFacade.getDBUser(conn, "SD", "SD", "demo", "demo", null, null, null);
		assertEquals("Demo User E SD", user.getUsrName() + " " + user.getLanguageCode() + " " + user.getAppId());
		// A wrong password gives null rather than an exception.
		assertNull(JSPFacade.getDBUser(conn, "SD", "SD", "demo", "wrong", null, null, null));
	}

	@Test
	public void languageListIsCachedInTheSession() throws Exception {
		Map<String, Object> session = new HashMap<String, Object>();
		Faces.start(new HashMap<String, String[]>(), session);
		HttpServletRequest request = AbstractBackingBean.getRequest();
		Collection languages = JSPHelper.getLanguageList(conn, request);
		assertEquals(2, languages.size());
		// The first call stores the list in the session under sp_langlist; the next call returns
		// that same object even with a null connection.
		assertSame(languages, session.get("sp_langlist"));
		assertSame(languages, JSPHelper.getLanguageList(null, request));
	}

	@Test
	public void accessTasksAndCsFlag() throws Exception {
		assertEquals("search.jsf", JSPHelper.checkAccessRights(conn, "SD", "SD", "search", "JSF", "demo"));
		for (String user : new String[] { "clerk", "nobody" }) {
			try {
				// clerk and nobody must both be refused with a CommandException reading "Access
				// denied!".
				JSPHelper.checkAccessRights(conn, "SD", "SD", "search", "JSF", user);
				fail(user);
			} catch (CommandException e) {
				assertEquals("Access denied!", e.getMessage());
			}
		}
		assertEquals("Y", JSPHelper.checkTask(conn, "ADMIN", "demo"));
		assertEquals("N", JSPHelper.checkTask(conn, "ADMIN", "clerk"));
		assertTrue(JSPFacade.getCsUserFlag("demo", conn));
		assertFalse(JSPFacade.getCsUserFlag("clerk", conn));
	}

	@Test
	public void contextFieldsGoToTheSession() throws Exception {
		Map<String, Object> attributes = new HashMap<String, Object>();
		Faces.start(new HashMap<String, String[]>(), attributes);
		HttpSession session = AbstractBackingBean.getRequest().getSession();
		AdminSession admin = Faces.admin();
		// Puts one ContextDisplayFields per context name into the session attributes; the date
		// field CHANGED also gets the 3 date operators.
		JSPFacade.loadContextFields(conn, admin, session);
		ContextDisplayFields search = (ContextDisplayFields) attributes.get("DV_SEARCH_FIELDS");
		assertEquals("NAME CHANGED DETAILS", Faces.ids(search.getFieldList()));
		assertEquals("date", search.getFieldList().get(1).getDisplayType());
		assertEquals(3, search.getDateOperatorList().size());
		assertEquals("NAME DESCR", Faces.ids(((ContextDisplayFields) attributes.get("DV_FORM_FIELDS")).getFieldList()));

		admin.setBusinessArea("B1");
		// With business area B1 and true, the form list holds only VAL_STRG1 and the search list
		// is left as the same object; with false, the lists are rebuilt and the form list becomes
		// NAME DESCR VAL_STRG1.
		JSPFacade.loadContextFields(conn, admin, true, session);
		assertEquals("VAL_STRG1", Faces.ids(((ContextDisplayFields) attributes.get("DV_FORM_FIELDS")).getFieldList()));
		assertSame(search, attributes.get("DV_SEARCH_FIELDS"));
		JSPFacade.loadContextFields(conn, admin, false, session);
		assertEquals("NAME DESCR VAL_STRG1", Faces.ids(((ContextDisplayFields) attributes.get("DV_FORM_FIELDS")).getFieldList()));
		assertEquals("NAME CHANGED DETAILS", Faces.ids(((ContextDisplayFields) attributes.get("DV_SEARCH_FIELDS")).getFieldList()));
	}

	@Test
	public void domainValuesByFilterAndLanguage() throws Exception {
		AdminSession admin = Faces.admin();
		assertEquals(12, JSPFacade.getDomainValList(conn, "SD", "COUNTRY", admin).size());
		// The EU filter argument with language E narrows the 12 COUNTRY values to 7.
		assertEquals(7, JSPFacade.getDomainValList(conn, "SD", "COUNTRY", "", "EU", "", "", "E").size());
		DomainValBean germany = (DomainValBean) JSPFacade.getDomainValList(conn, "SD", "COUNTRY", "DE", admin).get(0);
		assertEquals("COUNTRY DE EU Germany", germany.getName() + " " + germany.getValStrg() + " " + germany.getValStrg1() + " " + germany.getDescr());
		admin.setLanguageId("D");
		// Language D gives the German description of the same value.
		assertEquals("Deutschland", ((DomainValBean) JSPFacade.getDomainValList(conn, "SD", "COUNTRY", "DE", admin).get(0)).getDescr());
		// This overload finds no COUNTRY rows but 2 UNIT rows.
		assertEquals(0, JSPFacade.getDomainValList(conn, "SD", "COUNTRY").size());
		assertEquals(2, JSPFacade.getDomainValList(conn, "SD", "UNIT").size());
	}

	static MenuInfoBean entry(Vector menu, int position) {
		return (MenuInfoBean) menu.get(position);
	}

	@Test
	public void menuHasTwoLevelsAndTheTasksOfEachEntry() {
		Vector menu = JSPFacade.getMenuValues("SD", "SD", "demo", "E", conn).getMainMenu();
		// demo sees 9 top-level entries; each carries its submenu and the tasks needed for it.
		assertEquals(9, menu.size());
		MenuInfoBean master = entry(menu, 0);
		assertEquals("Master data [ADMIN, MASTER]", master.getMenuText() + " " + master.getTasks());
		assertEquals("Domain values", entry(master.getSubMenu(), 0).getMenuText());
		assertEquals("command.jsp?cmd=languages", entry(master.getSubMenu(), 1).getMenuCmd());
		assertEquals("alert('log')", entry(entry(menu, 1).getSubMenu(), 0).getMenuJavaScriptCode());
		// Entry 2 has no menu item id.
		assertNull(entry(menu, 2).getMenuItemId());

		menu = JSPFacade.getMenuValues("SD", "SD", "clerk", "E", conn).getMainMenu();
		// clerk holds only the MASTER task, and entries needing other tasks come back with a null
		// item id.
		assertEquals("[MASTER]", entry(menu, 0).getTasks().toString());
		assertNull(entry(entry(menu, 0).getSubMenu(), 1).getMenuItemId());
		assertNull(entry(menu, 1).getMenuItemId());
		// Copying into a TreeMap sorts the keys, so the string is stable.
		assertEquals("{ADMIN=Y, MASTER=Y, REPORT=Y}", new java.util.TreeMap(JSPFacade.getAllTasks("demo", conn)).toString());
	}

	@Test
	public void dateOperatorsOfTheLanguage() {
		Vector operators = JSPFacade.getDateOperatorValues(conn, Faces.admin());
		ContextDisplayFieldBean between = (ContextDisplayFieldBean) operators.get(2);
		// The operator at index 2 is BT and takes 2 values.
		assertEquals("BT 2 between", between.getFieldId() + " " + between.getValueCount() + " " + between.getText());
	}

	@Test
	public void actionsAndEnvAreWritten() throws Exception {
		JSPFacade.logAction(conn, Faces.admin(), "4711", "sd.Test.run");
		assertEquals("demo 4711 sd.Test.run", Faces.first(conn, "SELECT usr_id || ' ' || cunr || ' ' || cmd_name FROM action_log WHERE cunr = '4711'"));
		JSPFacade.setEnv(Faces.admin(), conn, "ORG_ID", "SD");
		// The second call replaces the value, so the last one wins.
		JSPFacade.setEnv(Faces.admin(), conn, "ORG_ID", "XY");
		assertEquals("XY", Faces.first(conn, "SELECT val FROM env_values WHERE name = 'ORG_ID'"));
	}

	@Test
	public void tableStateIsSavedThenRestored() throws Exception {
		AdminSession admin = Faces.admin();
		assertNull(JSPFacade.restoreTableState(conn, admin, "bb"));
		// Saving returns null; a later save replaces the earlier state, and the state is kept per
		// user, so clerk finds none.
		assertNull(JSPFacade.saveTableState(conn, admin, "bb", "cols=1,2"));
		JSPFacade.saveTableState(conn, admin, "bb", "cols=2,1");
		assertEquals("cols=2,1", JSPFacade.restoreTableState(conn, admin, "bb"));
		admin.setUsername("clerk");
		assertNull(JSPFacade.restoreTableState(conn, admin, "bb"));
	}

	@Test
	public void commandUrisAndDates() {
		assertEquals("command.jsp?cmd=x", JSPHelper.getCommandURI("x"));
		assertEquals("command.jsp?cmd=x&id=5", JSPHelper.getCommandURI("x", "&id=5"));
		// Timestamps print as dd/MM/yyyy; a string in another format gives an empty string.
		assertEquals("17/12/2026", JSPHelper.formatTimeStamp(Timestamp.valueOf("2026-12-17 10:00:00")));
		assertEquals("01/02/2026", JSPHelper.formatTimeStamp("2026-02-01 00:00:00.0"));
		assertEquals("", JSPHelper.formatTimeStamp("17.12.2026"));
	}
}
