/*
 * Tests the domain value backing bean by driving it as its pages would: log in, set the context
 * field names and the action, then read back the component trees it builds and the state it keeps.
 * Each test first gets a logged-in session from login, and most then build a bean through setUp or
 * search, so the field lists named there are in the session. Because setAction runs the named
 * action at once, the field names must be set before it. The params and session maps are shared
 * with the faces context, so putting or removing entries changes what the next request or action
 * sees. Components are located with find and compared by the EL text of their bindings, not by
 * rendered output.
 */
package sd.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UINamingContainer;
import javax.faces.component.UIParameter;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlInputTextarea;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

import org.junit.Before;
import org.junit.Test;
import org.richfaces.component.UIDataTable;
import org.richfaces.component.html.HtmlColumn;
import org.richfaces.component.html.HtmlDataTable;
import org.richfaces.component.html.HtmlDatascroller;
import org.richfaces.component.html.HtmlExtendedDataTable;

import sd.Faces;
import sd.db.beans.ContextDisplayFields;
import sd.db.beans.GenericResultBean;
import sd.jsp.DomainValBackingBean;
import sd.jsp.LoginBean;

public class AbstractBackingBeanTest {

	/**
	 * Request parameters handed to Faces.start; a test puts a value here before a search to change
	 * what the request carries, as with the markup in descr.
	 */
	Map<String, String[]> params = new HashMap<String, String[]>();
	/**
	 * Session attributes behind the faces context: login fills them, and tests read entries, add
	 * field lists such as TEST_FIELDS or remove adminSession.
	 */
	Map<String, Object> session = new HashMap<String, Object>();
	/**
	 * Must be a Mockito mock, since verifyFatal calls verify on it and the scroller test stubs its
	 * request parameter map with when.
	 */
	FacesContext context;

	@Before
	public void login() {
		// Runs before every test, so each bean works in a session that holds the demo user's login
		// data and field lists.
		context = Faces.start(params, session);
		LoginBean login = new LoginBean();
		login.setOrgId("SD");
		login.setAppId("SD");
		login.setUsername("demo");
		login.setPassword("demo");
		login.login();
	}

	/** The start bean as faces-config sets it up, after the action init. */
	static <T extends DomainValBackingBean> T setUp(T bb) {
		// Each ctx name is the session key of a ContextDisplayFields list, as the read-only table
		// test shows by storing TEST_FIELDS and pointing the header fields at it.
		bb.setBbName("dv");
		bb.setCtxSearchFields("DV_SEARCH_FIELDS");
		bb.setCtxResultFields("DV_RESULT_FIELDS");
		bb.setCtxGridFields("DV_GRID_FIELDS");
		bb.setCtxEntryFields("DV_ENTRY_FIELDS");
		bb.setCtxHeaderFields("DV_HEADER_FIELDS");
		bb.setCtxFormFields("DV_FORM_FIELDS");
		// setAction runs the action immediately, so this line must stay last: init then sees all
		// the field names set above.
		bb.setAction("init");
		return bb;
	}

	/**
	 * Search results come from the seed data: NAME COUNTRY yields 12 rows and UNIT yields 2, the
	 * counts the tests below rely on.
	 */
	static DomainValBackingBean search(String name) {
		DomainValBackingBean bb = setUp(new DomainValBackingBean());
		bb.getSearchBean().setValue("NAME", name);
		bb.setAction("search");
		return bb;
	}

	/**
	 * Depth-first search that checks the root first and then its facets and children, so header
	 * facets are searched too; returns the first match or null.
	 */
	static UIComponent find(UIComponent root, String id) {
		if (id.equals(root.getId())) {
			return root;
		}
		for (java.util.Iterator<UIComponent> it = root.getFacetsAndChildren(); it.hasNext();) {
			UIComponent found = find(it.next(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String value(UIComponent component) {
		// Gives the unevaluated EL text of the value binding; a component without a value
		// expression makes this throw a NullPointerException.
		return component.getValueExpression("value").getExpressionString();
	}

	void verifyFatal(String message) {
		// A null client id means a global message; atLeastOnce lets the check pass even when
		// earlier steps of the same test added fatal messages too.
		verify(context, atLeastOnce()).addMessage(isNull(),
				argThat(m -> m.getSeverity() == FacesMessage.SEVERITY_FATAL && m.getSummary().startsWith(message)));
	}

	/**
	 * Overrides delete, copy and saveGrid so that dispatching and save decisions are recorded
	 * instead of touching rows.
	 */
	public static class Recorder extends DomainValBackingBean {
		/**
		 * Delete and copy calls in the order they happen, each followed by a space.
		 */
		String calls = "";
		List<String> saved = new ArrayList<String>();

		protected void delete() {
			calls += "delete ";
		}

		protected void copy() {
			calls += "copy ";
		}

		public void saveGrid(List<GenericResultBean> data, String saveType) {
			// Records the save type followed by the row count, so one updated row gives "UPD1".
			saved.add(saveType + data.size());
		}
	}

	@Test
	public void setActionDispatches() {
		Recorder bb = setUp(new Recorder());
		bb.setAction("delete");
		bb.setAction("copy");
		// An empty and a null action neither dispatch nor replace the stored action, which stays
		// "copy".
		bb.setAction("");
		bb.setAction(null);
		assertEquals("delete copy ", bb.calls);
		assertEquals("copy", bb.getAction());

		bb.getSearchBean().setValue("NAME", "UNIT");
		bb.setAction("search");
		assertEquals(2, bb.getResultSetSize());
		// Builds a link carrying row=1 the way the result page does; selectRow reads the
		// parameter, switches to edit and loads row 1, whose VAL_STRG is "M".
		HtmlCommandLink link = new HtmlCommandLink();
		UIParameter row = new UIParameter();
		row.setName("row");
		row.setValue("1");
		link.getChildren().add(row);
		bb.selectRow(new ActionEvent(link));
		assertEquals("edit", bb.getAction());
		assertEquals("M", bb.getHeaderFormBean().get("VAL_STRG"));
		// Running init again clears the result and the search criteria.
		bb.setAction("init");
		assertTrue(bb.isEmptyResult());
		assertNull(bb.getSearchBean().getMetaData().get("NAME"));
	}

	@Test
	public void searchFormCountsCalendarsAndReportsValues() {
		DomainValBackingBean bb = setUp(new DomainValBackingBean());
		bb.setSelectedVal("BT");
		// Before getSearchForm builds the form, BT gives 0 calendars; afterwards bt gives 2 and
		// the unknown operator XX gives 0.
		assertEquals(0, bb.getNumOfCalendars());
		UIComponent form = bb.getSearchForm();
		// The link field DETAILS gets no component in the search form.
		assertNull(find(form, "DETAILS"));
		bb.setSelectedVal("bt");
		assertEquals(2, bb.getNumOfCalendars());
		bb.setSelectedVal("XX");
		assertEquals(0, bb.getNumOfCalendars());
		UIComponent operators = find(form, "CHANGED_op");
		// The operator menu of the date field CHANGED has the id CHANGED_op; switching it from BT
		// to EQ stores EQ and sets one calendar.
		bb.dateSelectionChanged(new ValueChangeEvent(operators, "BT", "EQ"));
		assertEquals("EQ 1", bb.getSelectedVal() + " " + bb.getNumOfCalendars());
		// valueChanged stores the new value in the search bean's metadata under the source
		// component's id; a null new value removes the entry.
		bb.valueChanged(new ValueChangeEvent(find(form, "NAME"), null, "COUNTRY"));
		assertEquals("COUNTRY", bb.getSearchBean().getMetaData().get("NAME"));
		bb.valueChanged(new ValueChangeEvent(find(form, "NAME"), "COUNTRY", null));
		assertNull(bb.getSearchBean().getMetaData().get("NAME"));
		// the start page opened without action=init
		DomainValBackingBean fresh = new DomainValBackingBean();
		// The event source belongs to bb's form, yet the uninitialised bean still records the
		// value under NAME.
		fresh.valueChanged(new ValueChangeEvent(find(form, "NAME"), null, "UNIT"));
		assertEquals("UNIT", fresh.getSearchBean().getMetaData().get("NAME"));
	}

	@Test
	public void extendedResultTableWithEditColumn() {
		DomainValBackingBean bb = search("COUNTRY");
		UIDataTable table = (UIDataTable) bb.getResultSetPanelGroup().getChildren().get(0);
		assertTrue(table instanceof HtmlExtendedDataTable);
		// The column state binds to dataTableState of the bean named by bbName, here dv.
		assertEquals("#{ dv.dataTableState }", table.getValueExpression("tableState").getExpressionString());
		// The edit column comes first, so the data columns start at index 1.
		HtmlColumn edit = (HtmlColumn) table.getChildren().get(0);
		assertEquals("Edit", edit.getId());
		assertTrue(edit.getChildren().get(0) instanceof HtmlCommandLink);
		HtmlColumn name = (HtmlColumn) table.getChildren().get(1);
		assertEquals("#{row.metaData['NAME']}", value(name.getChildren().get(0)));
		// Extended tables get no sortBy on their columns.
		assertNull(name.getValueExpression("sortBy"));
		// Evaluating the table's value with dv bound to the bean yields all 12 COUNTRY rows.
		assertEquals(12, ((List) Faces.eval(table.getValueExpression("value").getExpressionString(), "dv", bb)).size());
	}

	@Test
	public void simpleResultTableSortsAndStylesRows() {
		DomainValBackingBean bb = search("COUNTRY");
		// These flags make the next build produce a plain HtmlDataTable whose columns take their
		// style from rowStyles keyed by rowKey and gain filter expressions.
		bb.setUseExtendedTable(false);
		bb.setUseCustomRowStyle(true);
		bb.setFilterBy(true);
		UIDataTable table = (UIDataTable) bb.getResultSetPanelGroup().getChildren().get(0);
		assertTrue(table instanceof HtmlDataTable);
		for (UIComponent column : table.getChildren()) {
			assertEquals("#{ dv.rowStyles[rowKey] }", column.getValueExpression("styleClass").getExpressionString());
		}
		UIComponent descr = table.getChildren().get(3);
		assertEquals("#{row.metaData['DESCR']}", descr.getValueExpression("sortBy").getExpressionString());
		assertEquals("#{row.metaData['DESCR']}", descr.getValueExpression("filterBy").getExpressionString());

		// The older builder replaces the table with one that shows 8 rows per page and has text
		// header facets.
		bb.populateResultSetTableOld();
		HtmlDataTable old = (HtmlDataTable) bb.getResultSetPanelGroup().getChildren().get(0);
		assertEquals(8, old.getRows());
		assertEquals("Value", ((HtmlOutputText) old.getChildren().get(2).getFacet("header")).getValue());
	}

	@Test
	public void gridWithLinkFieldAndPagination() {
		DomainValBackingBean bb = search("COUNTRY");
		Faces.eval("#{dv}", "dv", bb);
		// The grid table is child 1 of the grid panel and pages by 8 rows.
		UIDataTable grid = (UIDataTable) bb.getGridTable().getChildren().get(1);
		assertEquals(8, grid.getRows());
		assertEquals("#{row.metaData['VAL_STRG']}", value(find(grid, "VAL_STRG")));
		HtmlOutputLink link = (HtmlOutputLink) find(grid, "DETAILS");
		assertEquals("search.jsf?action=edit&row=#{rowKey}", value(link));

		HtmlDatascroller scroller = (HtmlDatascroller) bb.getGridPagination().getChildren().get(0);
		assertEquals("image/browse1.gif", ((HtmlGraphicImage) scroller.getFacet("next")).getValue());
		String pages = value(scroller.getFacet("pages"));
		// Page 2 of 8 rows would span rows 9 to 16, but only 12 rows exist, so the text reads "(9
		// - 12)/12".
		assertEquals("(9 - 12)/12", Faces.eval(pages, "pageIndex", 2, "dv", bb));

		// Page 2 through the scroller, as the page posts it back, with both in the grid subview
		UINamingContainer subview = new UINamingContainer();
		subview.setId("grid");
		subview.getChildren().add(bb.getGridTable());
		subview.getChildren().add(bb.getGridPagination());
		// The posted value is keyed by the scroller's client id, which now includes the subview id
		// grid.
		Map<String, String> posted = Collections.singletonMap(scroller.getClientId(context), "2");
		when(context.getExternalContext().getRequestParameterMap()).thenReturn(posted);
		scroller.decode(context);
		// Page 2 starts at row index (2 - 1) * 8 = 8, and the bean's current page follows the
		// scroller.
		assertEquals(8, grid.getFirst());
		assertEquals(2, bb.getCurrentPage());
	}

	@Test
	public void entryFormPairsFieldsAndBindsTheChosenRow() {
		DomainValBackingBean bb = search("COUNTRY");
		// Row 3 of the COUNTRY result is the one with VAL_STRG "DE", which the entry form binds
		// after edit.
		bb.setRow(3);
		bb.setAction("edit");
		// The fields are paired inside the header facet of the first child: 22 children, the last
		// holding the DETAILS link.
		List<UIComponent> even = bb.getEntryForm().getChildren().get(0).getFacet("header").getChildren();
		assertEquals(22, even.size());
		assertTrue(even.get(21).getChildren().get(0) instanceof HtmlOutputLink);
		UIComponent name = find(bb.getEntryForm(), "NAME");
		assertEquals("DE", Faces.eval(value(find(bb.getEntryForm(), "VAL_STRG")), "dv", bb));
		assertTrue(name instanceof HtmlInputText);

		bb.setCtxEntryFields("DV_SEARCH_FIELDS");
		// Rebuilds with the search field list as a second form, tagform; true gives text areas, so
		// NAME becomes an HtmlInputTextarea and the last cell holds an image.
		bb.populateEntryForm("tagform", true);
		UIComponent tagForm = bb.getEntryForm().getChildren().get(1);
		List<UIComponent> odd = tagForm.getFacet("header").getChildren();
		assertEquals(20, odd.size());
		assertTrue(odd.get(19).getChildren().get(0) instanceof HtmlGraphicImage);
		assertTrue(find(tagForm, "NAME") instanceof HtmlInputTextarea);
	}

	@Test
	public void readOnlyTableGivesSimpleBigARow() {
		DomainValBackingBean bb = search("UNIT");
		// The read-only table for the UNIT search has 15 header children.
		assertEquals(15, bb.getReadOnlyTable().getChildren().get(0).getFacet("header").getChildCount());
		ContextDisplayFields fields = new ContextDisplayFields();
		fields.addDisplayFieldBean(Faces.field("NAME", "text"));
		// simple_big is the display type under test; the other fields only pad the row.
		fields.addDisplayFieldBean(Faces.field("DESCR", "simple_big"));
		fields.addDisplayFieldBean(Faces.field("VAL_STRG", "text"));
		fields.addDisplayFieldBean(Faces.field("DETAILS", "link"));
		session.put("TEST_FIELDS", fields);
		bb.setCtxHeaderFields("TEST_FIELDS");
		// Adds the new table as child 1; DESCR gets a value component DESCR_value bound to
		// headerFormBean.DESCR.
		bb.populateReadOnlyTable("second");
		UIComponent second = bb.getReadOnlyTable().getChildren().get(1);
		assertEquals(18, second.getFacet("header").getChildCount());
		assertEquals("#{dv.headerFormBean.DESCR}", value(find(second, "DESCR_value")));
	}

	@Test
	public void fieldListsAndResultInfo() {
		DomainValBackingBean bb = setUp(new DomainValBackingBean());
		// The header and form lists come from DV_HEADER_FIELDS and DV_FORM_FIELDS, loaded at
		// login.
		assertEquals("NAME VAL_STRG DESCR", Faces.ids(bb.getHeaderFields()));
		assertEquals("NAME DESCR", Faces.ids(bb.getFormFields()));
		assertEquals("No results found.", bb.getResultSetInfo());
		assertEquals("Too many results: please narrow the search.", search("COUNTRY").getResultSetInfo());
		// 12 COUNTRY rows draw the too-many message, while 2 UNIT rows give no info at all.
		assertNull(search("UNIT").getResultSetInfo());
	}

	@Test
	public void checkChangesOnSaveInsertsNewAndUpdatesChangedRows() {
		Recorder bb = setUp(new Recorder());
		bb.getSearchBean().setValue("NAME", "COUNTRY");
		bb.setAction("search");
		bb.getResultSet().get(3).setValue("DESCR", "Deutschland");
		// One changed row saves as UPD1; a new empty bean at the front then saves as INS1, and the
		// still changed row as UPD1 again.
		bb.checkChangesOnSave(bb.getOldResult());
		bb.getResultSet().add(0, new GenericResultBean());
		bb.checkChangesOnSave(bb.getOldResult());
		assertEquals("[UPD1, INS1, UPD1]", bb.saved.toString());
	}

	@Test
	public void executeMethodRunsInADatabaseSession() throws Exception {
		DomainValBackingBean bb = search("UNIT");
		// Login loaded both standard parameters into the session.
		assertEquals("TEST STANDIN", session.get("INSTALL") + " " + session.get("INSTALL2"));
		Connection conn = Faces.db("sd");
		// The search wrote an action_log row with the user and the command name.
		assertEquals("SD", Faces.first(conn, "SELECT val FROM env_values WHERE name = 'ORG_ID'"));
		assertEquals("demo", Faces.first(conn, "SELECT usr_id FROM action_log WHERE cmd_name = 'sd.jsp.DomainValBackingBean.doSearch'"));

		params.put("descr", new String[] { "<b>" });
		assertTrue(search("UNIT").isEmptyResult());
		// Markup in a request parameter stops the search: the result stays empty and a fatal
		// message is added.
		verifyFatal("Markup is not allowed");

		params.clear();
		// Without the admin session, every call refuses with "Not logged in", and executeMethod2
		// returns null.
		session.remove("adminSession");
		assertTrue(search("UNIT").isEmptyResult());
		assertNull(bb.executeMethod2("createEditColumn"));
		verifyFatal("Not logged in");
	}

	@Test
	public void tableStateIsKeptPerBean() {
		// A second bean with the same bbName reads the state the first one set, so the state is
		// kept per bean name rather than per instance.
		setUp(new DomainValBackingBean()).setDataTableState("NAME:120");
		assertEquals("NAME:120", setUp(new DomainValBackingBean()).getDataTableState());
	}
}
