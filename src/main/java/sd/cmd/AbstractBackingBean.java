/*
 * Builds the JSF and RichFaces component trees for list-style pages: a search form, a result table
 * with a data scroller, an editable grid, an entry form and a read-only detail table. Each layout
 * is driven by a ContextDisplayFields list that is stored in the HTTP session under a context name
 * held in one of the ctx* fields. Getters build their component lazily on first access through a
 * populate method and cache it until a setter replaces it. Value expressions point back at this
 * bean through bbName, so bbName must equal the managed-bean name before anything is built.
 * Subclasses supply behaviour through init, delete, edit, copy, otherAction, createFormElements
 * and saveGrid, and through public methods called by name via the executeMethod variants, which
 * open and close a database connection around each call.
 */
package sd.cmd;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.richfaces.component.UIDataTable;
import org.richfaces.component.html.HtmlColumn;
import org.richfaces.component.html.HtmlColumnGroup;
import org.richfaces.component.html.HtmlDataTable;
import org.richfaces.component.html.HtmlDatascroller;
import org.richfaces.component.html.HtmlExtendedDataTable;

import sd.db.JSPFacade;
import sd.db.beans.ContextDisplayFieldBean;
import sd.db.beans.ContextDisplayFields;
import sd.db.beans.GenericResultBean;
import sd.jsp.AdminSession;
import sd.util.FacesMessageHandler;
import sd.util.JSPConstants;
import sd.util.ParameterFilter;
import sd.util.UIComponentFactory;

/**
 * Creates the default common components for a backing bean: title, search form, search results, result details...
 */
public abstract class AbstractBackingBean {
	/** Revision id */
	public static final String rcsid = "$Id: AbstractBackingBean.java,v 1.45 2010/11/29 14:14:08 devuser Exp $";

	/** Logger instatiation */
	static Logger cat = Logger.getLogger(AbstractBackingBean.class);
	
	/**
	 * Map key under which setDataTableState hands the serialized table state to doSaveTableState,
	 * which reads it back from the same key; both sides must use this constant.
	 */
	private static final String PARAM_TABLE_STATE = "dt_table_state";
	/**
	 * Cached state of the extended result table. Null means nothing is loaded yet, so
	 * getDataTableState queries the database again on every call until a state is restored or set.
	 */
	private String currentTableState = null;
	/**
	 * Picks the table type in populateResultSetTable: the extended table gets column widths and a
	 * persisted tableState, while the simple table gets sortBy and filterBy expressions on its
	 * columns instead.
	 */
	private boolean useExtendedTable = false;
	/**
	 * When true, each result column's styleClass is bound to this bean's rowStyles[rowKey], so a
	 * subclass can give single rows their own style.
	 */
	private boolean useCustomRowStyle = false;
	
	/** Requested page of results */
	protected int currentPage = 0;
	
	/** Current row */
	protected Integer row = 1;

	/** B2BCommon */
	private B2BCommon common = null;
	
	/** Bacing bean name */
	private String bbName = "";
	
	/** Command which must be executed on the next page load */
	protected String action = "";
	
	/**
	 * Passed as the third parameter to the component factory when populateEntryFormValue builds a
	 * "link" field.
	 */
	protected String fromPage = "";
	
	/**
	 * Passed as the fourth parameter to the component factory when populateEntryFormValue builds a
	 * "link" field.
	 */
	protected String actionExpr = "";

	/**
	 * Style classes looked up by row key through the #{bb.rowStyles[rowKey]} expression; only read
	 * when useCustomRowStyle is set.
	 */
	protected List<String> rowStyles = new ArrayList<String>();
	
	/** Result table width, shared out between the columns of the extended table */
	protected int tablewidth = 780;
	
	/** Form fields context */
	private String ctxFormFields = "";
	
	/** Form elements */
	protected HtmlPanelGrid formElements = null;
	
	/** List of fields to be shown on the search form */
	private Vector<ContextDisplayFieldBean> formFields = null; // ContextDisplayFieldBean list
	
	/** Result fields context */
	protected String ctxResultFields = "";	
		
	/** Result box panel group */
	protected HtmlPanelGroup resultSetPanelGroup = null;
	
	/** Result set of the search */
	protected List<GenericResultBean> resultSet = null;


	
	/**
	 * Width string applied to the result table by initSimpleDataTable and initExtendedDataTable.
	 * It is separate from the int tablewidth, which only feeds the per-column width split of the
	 * extended table.
	 */
	private String tableWidth = "780";
	
	/** Grid fields context */
	private String ctxGridFields = "";

	/** Grid table whole panel group */
	protected HtmlPanelGroup gridTable = null;
	
	/** Grid table pagination */
	protected HtmlPanelGroup gridPagination = null;
	
	/** Max rows in a page */
	private int maxRows = 8;
	
	/** Actual showed rows in a page */
	private int showRows = maxRows;

	
	/** Grid title */
	private String gridTitle = "";
	
	/** Old result set in grid view */
 	protected ArrayList<GenericResultBean> oldResult = new ArrayList<GenericResultBean>();
	
	/** Header fields context */
	private String ctxHeaderFields = "";
	
	/** Read only universal table */
	protected HtmlPanelGrid readOnlyTable = null;
	
	/** List of fields to be shown on the simple table */		
	private Vector<ContextDisplayFieldBean> headerFields = null; // ContextDisplayFieldBean list

	/** Readonly title */
	private String readonlyTitle = "";
	
	/** Entry fields context */
	private String ctxEntryFields = "";
	
	/** Entry form */
	protected HtmlPanelGrid entryForm = null;
	
	/** Search fields context */
	private String ctxSearchFields = "";
	
	/** Search form */
	protected HtmlPanelGrid searchForm = null;
	
	/** Search title */
	private String searchTitle = "";
	
	/**
	 * When set, filterBy expressions are added to simple result table columns and to grid columns;
	 * off by default.
	 */
	private boolean filterBy = false;
	
	/**
	 * When set, sortBy expressions are added to simple result table columns and to grid columns;
	 * on by default.
	 */
	private boolean sortBy = true;
	
	/**
	 * Field id of the chosen date operator, compared case-insensitively with the ids in
	 * dateValueList to find how many date inputs to show.
	 */
	protected String selectedVal = "--";
	
	/**
	 * Number of date inputs for the chosen date operator, copied from that operator's valueCount
	 * by setSelectedVal or dateSelectionChanged; 0 when no operator matches.
	 */
	private int numOfCalendars = 0;

	/**
	 * Date operator list taken by populateSearchForm from the search field context when it meets a
	 * "date" field. It stays null until such a search form has been built, and in that case the
	 * calendar count stays 0.
	 */
	private Vector<ContextDisplayFieldBean> dateValueList = null;

	protected void setDateValueList(Vector<ContextDisplayFieldBean> dateValueList) {
		this.dateValueList = dateValueList;
	}
	
	protected Vector<ContextDisplayFieldBean> getDateValueList() {
		return dateValueList;
	}

	
	
	/**
	 * One width shared by the grid's layout table and data table, so the framed header lines up
	 * with the data columns below it.
	 */
	private String gridWidth = "780";
	
	/**
	 * Creates a new AbstractBackingBean object.
	 */
	protected AbstractBackingBean() {
		// The B2BCommon instance is used by both executeMethod variants to open and close the
		// database connection and to log each invocation and exit.
		common = new B2BCommon();
	}

	public static HttpServletRequest getRequest() {
		// Relies on the current FacesContext, so it only works while a JSF request is being
		// processed; outside one, getCurrentInstance() returns null.
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		return request;
	}
	public static HttpServletResponse getResponse() {
		// Same FacesContext dependency as getRequest; the response is handed to methods called
		// through executeMethod.
		HttpServletResponse response = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
		return response;
	}
	
	public static void setSessionAttribute(String name, Object value) {
		// getSession() without an argument creates a session when none exists, so the attribute is
		// always stored in a session.
		HttpServletRequest request = getRequest();
		request.getSession().setAttribute(name, value);
	}
	
	public static Object getSessionAttribute(String name) {
		// Also creates a session if none exists; an attribute missing from it yields null.
		HttpServletRequest request = getRequest();
		return request.getSession().getAttribute(name);
	}
	
	/**
	 * Holds the current search criteria; valueChanged writes into it, so it must be set before any
	 * input bound to valueChanged fires.
	 */
	GenericResultBean searchBean;

	public GenericResultBean getSearchBean() {
		return searchBean;
	}

	public void setSearchBean(GenericResultBean searchBean) {
		this.searchBean = searchBean;
	}

	  public void valueChanged(ValueChangeEvent e) {
		    // The id of the component that fired becomes the key under which the new value is
		    // stored in searchBean.
		    searchBean.setValue(e.getComponent().getId(), e.getNewValue());
		  }
	
	
	/**
	 * Get headerField.
	 * 
	 * @return headerFields.
	 */
	public Vector getHeaderFields() {
		// The list is built once from the session's ContextDisplayFields named by ctxHeaderFields
		// and then cached; a later change of the context name or of the session attribute is only
		// picked up after setHeaderFields(null). A null context name leaves the result null.
		if (headerFields == null){
			if (ctxHeaderFields != null){
				headerFields = new Vector<ContextDisplayFieldBean>();
				ContextDisplayFields fields = (ContextDisplayFields)getSessionAttribute(ctxHeaderFields);
				Iterator it = fields.getFieldList().iterator();
				while (it.hasNext()){
					ContextDisplayFieldBean fieldBean = (ContextDisplayFieldBean)it.next();
					headerFields.add(fieldBean);
				}
			}
		}
		return headerFields;
	}

	/**
	 * Get form fields.
	 * 
	 * @return formFields.
	 */
	public Vector getFormFields() {
		// Built once from the session's ContextDisplayFields named by ctxFormFields and cached in
		// the same way as getHeaderFields; a null context name leaves the result null.
		if (formFields == null){
			if (ctxFormFields != null){
				formFields = new Vector();
				ContextDisplayFields fields = (ContextDisplayFields)getSessionAttribute(ctxFormFields);
				Iterator it = fields.getFieldList().iterator();
				while (it.hasNext()){
					ContextDisplayFieldBean fieldBean = (ContextDisplayFieldBean)it.next();
					formFields.add(fieldBean);
				}
			}
		}
		return formFields;
	}
	
	
	/**
	 * Get header fields context name
	 * @return ctxHeaderFields
	 */
	public synchronized String getCtxHeaderFields() {
		return ctxHeaderFields;
	}

	/**
	 * Set header fields context name
	 * @param ctxHeaderFields
	 */
	public synchronized void setCtxHeaderFields(String ctxHeaderFields) {
		this.ctxHeaderFields = ctxHeaderFields;
	}
	
	/**
	 * Get form fields context name
	 * @return ctxFormFields The name of the context name which contains attute names. e.g. TAG_MANAGER_HEADER_FIELDS
	 */
	public String getCtxFormFields() {
		return ctxFormFields;
	}

	/**
	 * Set form fields context name
	 * @param ctxFormFields
	 */
	public void setCtxFormFields(String ctxFormFields) {
		this.ctxFormFields = ctxFormFields;
	}
	
	/**
	 * Get grid fields context name
	 * @return ctxGridFields The name of the context name which contains attute names. e.g. TAG_MANAGER_HEADER_FIELDS
	 */
	public String getCtxGridFields() {
		return ctxGridFields;
	}
	
	/**
	 * Set grid fields context name
	 * @param ctxGridFields
	 */
	public void setCtxGridFields(String ctxGridFields) {
		this.ctxGridFields = ctxGridFields;
	}
	
	/**
	 * Get grid title.
	 * @return gridTitle
	 */
	public String getGridTitle() {
		return gridTitle;
	}
	
	/**
	 * Set grid title.
	 * @param gridTitle
	 */
	public void setGridTitle(String gridTitle) {
		this.gridTitle = gridTitle;
	}
	
	/**
	 * Get old result set.
	 * @return oldResult
	 */
	public ArrayList getOldResult() {
		return oldResult;
	}
	
	/**
	 * Set old result set.
	 * @param oldResult
	 */
	public void setOldResult(ArrayList<GenericResultBean> oldResult) {
		this.oldResult = oldResult;
	}
	
	/**
	 * Get entry fields context name
	 * @return ctxEntryFields The name of the context name which contains attute names. e.g. TAG_MANAGER_HEADER_FIELDS
	 */
	public String getCtxEntryFields() {
		return ctxEntryFields;
	}
	
	/**
	 * Set entry fields context name
	 * @param ctxEntryFields
	 */
	public void setCtxEntryFields(String ctxEntryFields) {
		this.ctxEntryFields = ctxEntryFields;
	}
	
	/**
	 * Get search fields context name
	 * @return ctxSearchFields
	 */
	public String getCtxSearchFields() {
		return ctxSearchFields;
	}
	
	/**
	 * Set search fields context name.
	 * @param ctxSearchFields
	 */
	public void setCtxSearchFields(String ctxSearchFields) {
		this.ctxSearchFields = ctxSearchFields;
	}
	
	/**
	 * Get result fields context name.
	 * @return ctxResultFields
	 */
	public String getCtxResultFields() {
		return ctxResultFields;
	}
	
	/**
	 * Set result fields context name.
	 * @param ctxResultFields 
	 */
	public void setCtxResultFields(String ctxResultFields) {
		this.ctxResultFields = ctxResultFields;
	}
	
	/**
	 * Get result set empty indicator.
	 * 
	 * @return empty flag.
	 */
	public synchronized boolean isEmptyResult() {
		// Null and empty count alike. The result table and grid tables use #{!bb.emptyResult} as
		// their rendered expression, so they are hidden whenever this is true.
		return resultSet==null || resultSet.size()==0;
	}

	/**
	 * Get too many results indicator.
	 * 
	 * @return flag.
	 */
	public synchronized boolean isTooManyResults() {
		// The limit comes from the session attribute "numberOfResults", stored as a string and
		// parsed to a long. With "100" stored, 101 rows gives true and exactly 100 rows gives
		// false.
		return resultSet !=null && resultSet.size() > Long.valueOf((String) getSessionAttribute("numberOfResults")) ;
	}

	/**
	 * Get result set
	 * 
	 * @return Result set.
	 */
	public synchronized List<GenericResultBean> getResultSet() {
		return resultSet;
	}

	/**
	 * Set result set
	 * 
	 * @param resultSet
	 *            Result set.
	 */
	public synchronized void setResultSet(List resultSet){
		this.resultSet = resultSet;
	}
	
	/**
	 * Set result set directly.
	 * 
	 * @param resultSet Receives the result of the search.
	 */
	public synchronized void setResultSet(ArrayList<GenericResultBean> resultSet){
		this.resultSet=resultSet;
	}

	/**
	 * Get result set information.
	 * @return message info.
	 */
	public synchronized String getResultSetInfo() {
		// Empty is checked first, so an empty result never reports too many rows; when neither
		// case applies the result is null and the page shows no message.
		String message=null;
		if (isEmptyResult()){
			message=UIComponentFactory.getMessage("prompt.no_search_results");
		}else if (isTooManyResults()){
			message=UIComponentFactory.getMessage("prompt.prompt.too_many_results");
		}
		return message;
	}

	/**
	 * Get result set size
	 * 
	 * @return Size of the result set.
	 */
	public int getResultSetSize() {
		// Returns 0 for a null result set; the pagination text built in populateGridPagination
		// reads this through #{bb.resultSetSize}.
		return getResultSet() !=null ? getResultSet().size() : 0; 
	}

	/**
	 * Get backing bean name.
	 * 
	 * @return name.
	 */
	public synchronized String getBbName() {
		return bbName;
	}

	/**
	 * Set backing bean name.
	 * 
	 * @param bbName
	 */
	public synchronized void setBbName(String bbName) {
		this.bbName = bbName;
	}

	/**
	 * Returns the command which must be executed on the next page load.
	 *
	 * @return command.
	 */
	public synchronized String getAction() {
		return action;
	}

	/**
	 * Set and execute command.
	 * @param action
	 */
	public synchronized void setAction(String action) {
		// A null or empty value runs nothing and keeps the previous action. Otherwise the value is
		// stored and dispatched case-sensitively: "delete" calls delete(), while an unknown value
		// such as "export" goes to otherAction("export"). Because JSF calls this setter when it
		// binds the property, setting the property is what triggers the work.
		if (action != null && action.length() > 0) {
			this.action = action;
			if (action.equals("init")) {
				init();
			} else if (action.equals("delete")) {
				delete();
			} else if (action.equals("edit")) {
				edit();
			} else if (action.equals("copy")) {
				copy();
			} else {
				otherAction(action);
			}
		}
	}

	/**
	 * Handles any other action.
	 */
	protected void otherAction(String action) {}
	
	/**
	 * Initialize method.
	 */
	protected void init() {}
	
	/**
	 * Delete method.
	 */
	protected void delete() {}
	
	/**
	 * Edit method.
	 */
	protected void edit() {}
	
	/**
	 * Copy method.
	 */
	protected void copy() {}
	
	/**
	 * Create field component who defined by ContextDisplayFieldBean fieldBean.
	 * 
	 * @param fieldBean
	 * @param parameters
	 * @param type
	 * @return fieldComponent.
	 */
	protected UIComponent createFieldComponent (ContextDisplayFieldBean fieldBean, Object[] parameters, JSPConstants.FormTypes type){
		// Passes bbName so the factory can build value expressions against this bean.
		return UIComponentFactory.getUIComponent(fieldBean, getBbName(), parameters, type);
	}
	
	/**
	 * Create field component who defined by ContextDisplayFieldBean fieldBean.
	 * 
	 * @param fieldBean
	 * @param type
	 * @return fieldComponent.
	 */
	protected UIComponent createFieldComponent (ContextDisplayFieldBean fieldBean, JSPConstants.FormTypes type){
		// Used for fields that need no extra factory parameters.
		return createFieldComponent(fieldBean, null, type);
	}
	
	protected HtmlOutputText createFieldLabel(ContextDisplayFieldBean fieldBean){
		// The field id serves as the message key, so the label shows the localized field name.
		return UIComponentFactory.createLabel(UIComponentFactory.getMessage(fieldBean.getFieldId()));
	}
	
	protected HtmlOutputText createLabel(String text){
		return UIComponentFactory.createLabel(text);
	}
	
	/**
	 * Get form elements
	 * 
	 * @return form elements.
	 */
	public HtmlPanelGrid getFormElements(){
		// createFormElements does nothing here, so unless a subclass overrides it formElements
		// stays null and the build is tried again on every call.
		if (formElements == null) {
			createFormElements();
		}

		return formElements;
	}
	
	public int getNumOfCalendars() {
		return numOfCalendars;
	}

	public void setNumOfCalendars(int numOfCalendars) {
		this.numOfCalendars = numOfCalendars;
	}

	public String getSelectedVal() {
		return selectedVal;
	}

	public void setSelectedVal(String selectedVal) {
		this.selectedVal = selectedVal;
		// Reset first, so any selection that matches no operator leaves 0 calendars.
		numOfCalendars = 0;
		if (getDateValueList() != null) {
			if (getDateValueList().size() > 0) {
				Enumeration<ContextDisplayFieldBean> venum = getDateValueList().elements();
				
				ContextDisplayFieldBean currItem = null;
				numOfCalendars = 0;
				if (venum.hasMoreElements()) {
					currItem = venum.nextElement();
					// Stops at the first id that matches selectedVal ignoring case, or at the last
					// element. For ids A (valueCount 1) and B (valueCount 2), selecting "b" skips
					// A and stops on B.
					while (venum.hasMoreElements() && !currItem.getFieldId().equalsIgnoreCase(selectedVal)) {
						currItem = venum.nextElement();
					}
					// The loop may end on the last element without a match, so the check is
					// repeated; in the example above it sets 2, while "c" leaves 0.
					if (currItem.getFieldId().equalsIgnoreCase(selectedVal)) {
						numOfCalendars = currItem.getValueCount();
					}
				}
			}
		}
	}

	public void dateSelectionChanged(ValueChangeEvent vce){
		// Same search as setSelectedVal, driven by the change event instead of the setter; the new
		// value must be a String or the cast fails.
		selectedVal = (String) vce.getNewValue();
		numOfCalendars = 0;
		if (getDateValueList() != null) {
			if (getDateValueList().size() > 0) {
				Enumeration<ContextDisplayFieldBean> venum = getDateValueList().elements();
				
				ContextDisplayFieldBean currItem = null;
				numOfCalendars = 0;
				if (venum.hasMoreElements()) {
					currItem = venum.nextElement();
					while (venum.hasMoreElements() && !currItem.getFieldId().equalsIgnoreCase(selectedVal)) {
						currItem = venum.nextElement();
					}
					if (currItem.getFieldId().equalsIgnoreCase(selectedVal)) {
						numOfCalendars = currItem.getValueCount();
					}
				}
			}
		}
	}

	/**
	 * Create form elements
	 */
	protected void createFormElements(){}
	
	
	/** 
	 * Filter by indicator.
	 * 
	 * @return filter by indicator.
	 */
	public boolean isFilterBy() {
		return filterBy;
	}

	/** 
	 * Filter by indicator
	 */
	public void setFilterBy(boolean filterBy) {
		this.filterBy = filterBy;
	}
/** 
	 * Sort by indicator.
	 * 
	 * @return indicator.
	 */
	public boolean isSortBy() {
		return sortBy;
	}

	/** 
	 * Sort By indicator.
	 */
	public void setSortBy(boolean value) {
		this.sortBy = value;
	}

	/**
	 * Create Result set table.
	 */
	protected void populateResultSetTable(){
		
		// The same maxRows sets the page size here and the row range shown by the scroller text in
		// populateGridPagination.
		final int maxRows = getMaxRows();
		final int startPage = 0;
		
		// Row is reset to 1 whenever the result table is rebuilt.
		setRow(1);
		
		// The extended table is built with a persisted tableState binding; the simple one is a
		// plain data table with 17 columns.
		UIDataTable resultSetTable = isUseExtendedTable() ? initExtendedDataTable(maxRows) : initSimpleDataTable();
		
		// The value is an expression on this bean's resultSet, so the table reads whatever list is
		// current at render time instead of a copy taken now.
		ValueExpression expr = UIComponentFactory.createValueExpression("#{" + getBbName() + ".resultSet}", List.class);
		
		resultSetTable.setValueExpression("value", expr);
		resultSetTable.setVar("row");
		// rowKey is the variable that the custom row style expression indexes with.
		resultSetTable.setRowKeyVar("rowKey");
		// populateGridPagination points its scroller at this id through setFor, so both must stay
		// "resulttable".
		resultSetTable.setId("resulttable");
		resultSetTable.setRows(maxRows);
		resultSetTable.setValueExpression("rendered", UIComponentFactory.createValueExpression("#{!" + getBbName() + ".emptyResult}", Boolean.class));
		resultSetTable.setFirst(startPage);
		// First row and currentPage are both reset to 0, so after a rebuild the table and the
		// scroller both start on the first page.
		setCurrentPage(startPage);
		
		// Create columns for each fields
		ContextDisplayFields ctxFields = (ContextDisplayFields)getSessionAttribute(getCtxResultFields());
		if (ctxFields != null){
			// Shares tablewidth evenly among the fields with integer division: 780 over 6 fields
			// gives 130 each, and over 7 fields gives 111, which leaves 3 pixels unused.
			int init_field_width = getTablewidth() / ctxFields.getFieldList().size();
			Iterator it = ctxFields.getFieldList().iterator();
			while (it.hasNext()){
				ContextDisplayFieldBean fieldBean = (ContextDisplayFieldBean)it.next();
									
				HtmlColumn column = new HtmlColumn();

				if (fieldBean.getDisplayType().equalsIgnoreCase("link_button")){
					// the column is built by the create<fieldId>Column method of the subclass
					try {
						// Calls the subclass's public no-argument method named create plus the
						// field id, for example createEditColumn for a field id "Edit". Through
						// executeMethod2 this needs a logged-in admin session and passing
						// parameters, and opens a database connection for each such column.
						column = (HtmlColumn)executeMethod2("create" + fieldBean.getFieldId() + "Column");
						// A null column means the admin check or parameter filter stopped the
						// call, or the call failed; the field is then left out of the table.
						if (column == null){
							// not logged in or a parameter was refused: the message is set, the column left out
							continue;
						}
						column.setId(fieldBean.getFieldId());
						
						if (isUseCustomRowStyle()){
							final String exprString = String.format("#{ %s.rowStyles[rowKey] }", getBbName());			
							final ValueExpression expr2 = UIComponentFactory.createValueExpression(exprString, String.class);		
							column.setValueExpression("styleClass", expr2);
						}
						
					}catch (Exception e){
						// Failures are printed and the loop carries on with the steps below.
						e.printStackTrace();
					}
				
					
				}else{
					if (isUseCustomRowStyle()){
						final String exprString = String.format("#{ %s.rowStyles[rowKey] }", getBbName());			
						final ValueExpression expr2 = UIComponentFactory.createValueExpression(exprString, String.class);		
						column.setValueExpression("styleClass", expr2);
					}
					
					HtmlOutputText content = new HtmlOutputText();
					// The field id is upper-cased as the metaData key: a field "custName" reads
					// row.metaData['CUSTNAME'], so result bean metadata must be keyed in upper
					// case.
					final String exprString = String.format("#{row.metaData['%s']}", fieldBean.getFieldId().toUpperCase());			
					expr = UIComponentFactory.createValueExpression(exprString, String.class);		
					content.setValueExpression("value", expr);
					
					column.getChildren().add(content);
					column.setId(fieldBean.getFieldId());
				}
				
				// The extended table gets neither sortBy nor filterBy; only the simple table gets
				// them, each subject to its flag.
				if (!isUseExtendedTable()){
					if (isSortBy()) {
						column.setValueExpression("sortBy", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
					}
					if (isFilterBy()) {
						column.setValueExpression("filterBy", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
					}
				}
				HtmlOutputText header = UIComponentFactory.createLabel(UIComponentFactory.getMessage(fieldBean.getFieldId()));
				// white-space normal lets long header labels wrap instead of widening the column.
				header.setStyle("white-space: normal;"); 
				
				column.setHeader(header);
				// The same localized text also becomes the column label.
				column.setHeaderClass("sbhb");
				
				column.setLabel(UIComponentFactory.getMessage(fieldBean.getFieldId()));
				
				if (isUseExtendedTable()){
					// Only the extended table takes explicit widths, using the even split computed
					// above.
					column.setWidth("" + init_field_width);
				}
							
				resultSetTable.getChildren().add(column);

								
			}
		}

	
		// A new panel group replaces any previous one, so the table is not added twice.
		resultSetPanelGroup = new HtmlPanelGroup();
		resultSetPanelGroup.getChildren().add(resultSetTable);
	}
	
	/**
	 * Create Result set table.
	 */
	protected void populateResultSetTableOld(){
		// A simpler build with a fixed 8 rows, a width of 780 and alternating row classes; it has
		// no extended table, no row styles and no link_button columns.
		HtmlDataTable resultSetTable = new HtmlDataTable();
		ValueExpression expr = UIComponentFactory.createValueExpression("#{" + getBbName() + ".resultSet}", List.class);
		
		resultSetTable.setValueExpression("value", expr);
		resultSetTable.setVar("row");
		resultSetTable.setId("resulttable");
		resultSetTable.setRows(8);
		resultSetTable.setReRender("ds");
		resultSetTable.setWidth("780");
		resultSetTable.setRowClasses("srt1, srt2");
		resultSetTable.setValueExpression("rendered", UIComponentFactory.createValueExpression("#{!" + getBbName() + ".emptyResult}", Boolean.class));

		
		// Create columns for each fields
		ContextDisplayFields ctxFields = (ContextDisplayFields)getSessionAttribute(ctxResultFields);
		if (ctxFields != null){
			Iterator it = ctxFields.getFieldList().iterator();
			while (it.hasNext()){
				ContextDisplayFieldBean fieldBean = (ContextDisplayFieldBean)it.next();
				HtmlColumn column = new HtmlColumn();
				resultSetTable.getChildren().add(column);
				if (isSortBy()) {
					column.setValueExpression("sortBy", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
				}
				if (isFilterBy()) {
					column.setValueExpression("filterBy", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
				}
				HtmlOutputText header = new HtmlOutputText();
				// The header message key is the lower-cased field id, unlike
				// populateResultSetTable, which uses the id as it is.
				header.setValue(UIComponentFactory.getMessage(fieldBean.getFieldId().toLowerCase()));
				column.setHeader(header);
								
					HtmlOutputText output = new HtmlOutputText();
					output.setValueExpression("value", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
					column.getChildren().add(output);
			}
		}
	
		resultSetPanelGroup = new HtmlPanelGroup();
		resultSetPanelGroup.getChildren().add(resultSetTable);
	}
	
	/**
	 * Create grid table.
	 */
	protected void populateGridTable(){
		
		// The grid is two stacked tables: a seven-column layout table that draws the framed title
		// header, and the data table that holds one row per result.
		gridTable = new HtmlPanelGroup();
		
		HtmlDataTable layoutTable = new HtmlDataTable();
		layoutTable.setId("gridlayout");
		layoutTable.setColumns(7);
		layoutTable.setWidth(gridWidth);
		layoutTable.setAlign("center");
		layoutTable.setCellpadding("0");
		layoutTable.setCellspacing("0");
		layoutTable.setBorder("0");
		layoutTable.setHeaderClass("sbhf");
		layoutTable.setStyle("border-top: 0 !important;border-left: 0 !important");
		// Both tables share the emptyResult rendered condition, so the frame disappears together
		// with the data.
		layoutTable.setValueExpression("rendered", UIComponentFactory.createValueExpression("#{!" + getBbName() + ".emptyResult}", Boolean.class));
		
		HtmlColumn column = new HtmlColumn();
		column.setWidth("22");
		column.setStyleClass("sbh");
		HtmlGraphicImage image = new HtmlGraphicImage();
		image.setValue("image/corner.gif");
		image.setWidth("22");
		image.setHeight("18");
		column.setHeader(image);
		layoutTable.getChildren().add(column);

		column = new HtmlColumn();	
		column.setColspan(3);
		column.setStyleClass("sbhf");	
		HtmlOutputText output = new HtmlOutputText();
		// The grid title is used as a message key, not as literal text.
		output.setValue(UIComponentFactory.getMessage(getGridTitle()));
		column.setHeader(output);
		layoutTable.getChildren().add(column);
		
		
		column = new HtmlColumn();	
		column.setColspan(3);
		column.setStyleClass("sbhf");	
		image = new HtmlGraphicImage();
		image.setValue("image/spacer.gif");
		image.setHeight("18");
		column.setHeader(image);
		layoutTable.getChildren().add(column);
		
		column = new HtmlColumn();	
		column.setStyleClass("sbhf");	
		image = new HtmlGraphicImage();
		image.setValue("image/spacer.gif");
		image.setWidth("1");
		image.setHeight("1");
		column.getChildren().add(image);
		layoutTable.getChildren().add(column);
		
		column = new HtmlColumn();	
		column.setStyleClass("sbf");	
		image = new HtmlGraphicImage();
		image.setValue("image/spacer.gif");
		image.setWidth("1");
		image.setHeight("1");
		column.getChildren().add(image);
		layoutTable.getChildren().add(column);
		
		column = new HtmlColumn();	
		column.setStyleClass("sbf");	
		column.setColspan(5);
		image = new HtmlGraphicImage();
		image.setValue("image/spacer.gif");
		image.setHeight("10");
		column.getChildren().add(image);
		layoutTable.getChildren().add(column);
		
		
		HtmlDataTable resultSetTable = new HtmlDataTable();
		ValueExpression expr = UIComponentFactory.createValueExpression("#{" + getBbName() + ".resultSet}", List.class);
		
		resultSetTable.setValueExpression("value", expr);
		resultSetTable.setVar("row");
		resultSetTable.setRowKeyVar("rowKey");
		resultSetTable.setId("resulttable");
		// The grid pages by showRows, while the pagination text is computed from maxRows.
		resultSetTable.setRows(showRows);
		resultSetTable.setColumns(8);
		// Re-renders the scroller with id "ds" when the table changes.
		resultSetTable.setReRender("ds");
		resultSetTable.setWidth(gridWidth);
		resultSetTable.setRowClasses("srt1f");
		resultSetTable.setHeaderClass("sbhf");
		resultSetTable.setBorder("0");
		resultSetTable.setStyle("border-top: 0 !important");
		resultSetTable.setValueExpression("rendered", UIComponentFactory.createValueExpression("#{!" + getBbName() + ".emptyResult}", Boolean.class));

	
		column = new HtmlColumn();	
		column.setStyleClass("sbhf");	
		image = new HtmlGraphicImage();
		image.setValue("image/spacer.gif");
		image.setWidth("1");
		image.setHeight("1");
		column.getChildren().add(image);
		resultSetTable.getChildren().add(column);
		resultSetTable.getChildren().add(column);
		
		// A fixed 20-pixel column that shows the arrow image in every row.
		column = new HtmlColumn();
		column.setWidth("20");
		column.setStyleClass("sbf");
		image = new HtmlGraphicImage();
		image.setValue("image/arrow_search.gif");
		image.setWidth("18");
		image.setHeight("18");
		column.getChildren().add(image);
		resultSetTable.getChildren().add(column);
		
		// Create columns for each fields
		ContextDisplayFields ctxFields = (ContextDisplayFields)getSessionAttribute(ctxGridFields);
		if (ctxFields != null){
			Iterator it = ctxFields.getFieldList().iterator();
			while (it.hasNext()){
				ContextDisplayFieldBean fieldBean = (ContextDisplayFieldBean)it.next();
				column = new HtmlColumn();
				column.setStyleClass("sbf");
				// Link fields get an empty header and a link that carries the row key; other
				// fields get an input from the factory in GRID_ENTRY mode.
				if (fieldBean.getDisplayType().equalsIgnoreCase("link")) {
					HtmlOutputText header = new HtmlOutputText();
					header.setValue("");
					column.setHeader(header);
					resultSetTable.getChildren().add(column);
					column.getChildren().add(createLinkField(fieldBean, getBbName(), JSPConstants.FormTypes.GRID_ENTRY));
				}else {
					if (isSortBy()) {
						column.setValueExpression("sortBy", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
					}
					if (isFilterBy()) {
						column.setValueExpression("filterBy", UIComponentFactory.createValueExpression("#{row.metaData['" + fieldBean.getFieldId().toUpperCase() +"']}", String.class));
					}
					HtmlOutputText header = new HtmlOutputText();
					header.setValue(UIComponentFactory.getMessage(fieldBean.getFieldId().toLowerCase()));
					column.setHeader(header);
					resultSetTable.getChildren().add(column);
					
					column.getChildren().add(createFieldComponent(fieldBean, JSPConstants.FormTypes.GRID_ENTRY));
					// Checkbox columns are centered.
					if (fieldBean.getDisplayType().equalsIgnoreCase("checkbox")) {
						column.setStyle("text-align: center");
					}
				}
			}
		}
	
		// A trailing spacer column closes the frame on the right.
		column = new HtmlColumn();	
		column.setStyleClass("sbf");	
		image = new HtmlGraphicImage();
		image.setValue("image/spacer.gif");
		image.setWidth("1");
		image.setHeight("1");
		column.getChildren().add(image);
		resultSetTable.getChildren().add(column);
		
		// The layout table is added before the data table so the title frame sits on top.
		gridTable.getChildren().add(layoutTable);
		gridTable.getChildren().add(resultSetTable);
	}
	
	/**
	 * Create linked field.
	 * 
	 * @param fieldBean
	 * @return link component.
	 */
	protected HtmlOutputLink createLinkField(ContextDisplayFieldBean fieldBean, String bbName, JSPConstants.FormTypes type){
		HtmlOutputLink linkField = new HtmlOutputLink();
		// The link id is the field id, so each field's link id is unique within a row.
		linkField.setId(fieldBean.getFieldId());
		if (type.equals(JSPConstants.FormTypes.NORMAL_ENTRY)){
			// Appends the row key with & when the command already has a query string and with ?
			// otherwise: "page.jsf?m=1" becomes "page.jsf?m=1&row=#{rowKey}", and "page.jsf"
			// becomes "page.jsf?row=#{rowKey}".
			if (fieldBean.getLinkCmd().contains("?")){
				linkField.setValueExpression("value", UIComponentFactory.createValueExpression(fieldBean.getLinkCmd() + "&row=" + "#{rowKey}", String.class));
			}else{
				linkField.setValueExpression("value", UIComponentFactory.createValueExpression(fieldBean.getLinkCmd() + "?row=" + "#{rowKey}", String.class));
			}
		}else if (type.equals(JSPConstants.FormTypes.GRID_ENTRY)){
			if (fieldBean.getLinkCmd().contains("?")){
				linkField.setValueExpression("value", UIComponentFactory.createValueExpression(fieldBean.getLinkCmd() + "&row=" + "#{rowKey}", String.class));
			}else{
				linkField.setValueExpression("value", UIComponentFactory.createValueExpression(fieldBean.getLinkCmd() + "?row=" + "#{rowKey}", String.class));
			}
		}else if (type.equals(JSPConstants.FormTypes.SEARCH)){
		
		}
		
		HtmlOutputText text = new HtmlOutputText();
		text.setValue(UIComponentFactory.getMessage(fieldBean.getFieldId().toLowerCase()));
		linkField.getChildren().add(text);
		linkField.setStyleClass("tf-grey-disabled");
		// Read-only fields render their link disabled.
		linkField.setDisabled(fieldBean.isReadonly());

		return linkField;
	}

	/**
	 * Create grid pagination.
	 */
	protected void populateGridPagination(){
		
		gridPagination = new HtmlPanelGroup();

		HtmlDatascroller dataScroller = new HtmlDatascroller();

		// The id "ds" matches the reRender("ds") set on the result and grid tables, so changes to
		// those tables refresh the scroller.
		dataScroller.setId("ds");
		// Targets the table with id "resulttable", which is the id given to the result table and
		// to the grid's data table.
		dataScroller.setFor("resulttable");
		dataScroller.setPageIndexVar("pageIndex");
		dataScroller.setPagesVar("pages");
		// Shows at most 7 page numbers at a time.
		dataScroller.setMaxPages(7);

		dataScroller.setFastControls("false");
		dataScroller.setStepControls("auto");
		dataScroller.setBoundaryControls("auto");
		
		String expression = String.format("#{ %s.currentPage }", getBbName());
		// The page is bound to currentPage, so the chosen page survives requests and
		// populateResultSetTable can reset it to 0.
		ValueExpression expr = UIComponentFactory.createValueExpression(expression,	int.class);
		dataScroller.setValueExpression("page", expr);

		HtmlGraphicImage image;
		image = UIComponentFactory.createImage("image/browse-2.gif");

		dataScroller.getFacets().put("first", image);

		image = UIComponentFactory.createImage("image/browse-1.gif");

		// Displays the paging information on row level (read only component)
		HtmlOutputText paginationInfo = new HtmlOutputText();
		// Renders "(first - last)/total" for the visible rows. With maxRows 8, page 3 and 20
		// results: first is (3-1)*8+1 = 17, last is 20 because 20 < 24, which gives "(17 -
		// 20)/20".
		expression = String.format(
				"(#{(pageIndex - 1) * %1$s + 1} - #{ (%2$s.resultSetSize < pageIndex * %1$s) ? %2$s.resultSetSize : pageIndex * %1$s})/#{%2$s.resultSetSize}",
				getMaxRows(), getBbName());

		expr = UIComponentFactory.createValueExpression(expression, String.class);
		paginationInfo.setValueExpression("value", expr);

		paginationInfo.setStyleClass("sb");

		dataScroller.getFacets().put("pages", paginationInfo);

		dataScroller.getFacets().put("previous", image);

		image = UIComponentFactory.createImage("image/browse1.gif");
		dataScroller.getFacets().put("next", image);

		image = UIComponentFactory.createImage("image/browse2.gif");
		dataScroller.getFacets().put("last", image);

		gridPagination.getChildren().add(dataScroller);
	}
	
	/**
	 * Create entry form.
	 */
	protected void populateEntryForm(){
		// The default entry form uses the id "entryformlayout" and passes tag false to every field
		// component.
		populateEntryForm("entryformlayout", false);
	}
	
	/**
	 * Create entry form.
	 */
	protected void populateEntryForm(String formName, Boolean tag){
		
		// An existing grid is reused, and each call adds a new layout table to it.
		if (entryForm == null) {
			entryForm = new HtmlPanelGrid();
		}

		entryForm.setCellpadding("0");
		entryForm.setCellspacing("0");
		entryForm.setColumns(1);

		HtmlDataTable layoutTable = new HtmlDataTable();

		layoutTable.setId(formName);
		// Seven columns fit two fields per row: a left field takes spacer, arrow, label and value
		// (4 cells) and a right field takes spacer, label and value (3 cells).
		layoutTable.setColumns(7);
		layoutTable.setWidth("780");
		layoutTable.setCellpadding("0");
		layoutTable.setCellspacing("0");

		layoutTable.setStyle("border-top: 0 !important;border-left: 0 !important");

		HtmlGraphicImage image;
		HtmlOutputText output;
		HtmlColumn column;

		HtmlColumnGroup headerGroup = new HtmlColumnGroup();

		image = UIComponentFactory.createImage("image/corner.gif", "22", "18");

		column = UIComponentFactory.createColumn("sbh", image);

		column.setWidth("22");
		column.setStyle("padding: 0; border: 0; border-width: 0");
		column.getChildren().add(image);

		headerGroup.getChildren().add(column);

		// The entry form title is read from readonlyTitle, the same property as the read-only
		// table's title.
		output = UIComponentFactory.createLabel(UIComponentFactory
				.getMessage(getReadonlyTitle()));
		column = UIComponentFactory.createColumn("sbhf", output);

		column.setColspan(6);
		column.setStyle("padding: 0; border: 0;");

		headerGroup.getChildren().add(column);
		
		// A 9-pixel spacer row (1 cell plus 6 spanned) separates the title from the fields.
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "9");
		column = UIComponentFactory.createColumn("sbhf", image);
		column.setBreakBefore(true);
		headerGroup.getChildren().add(column);
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "9");
		column = UIComponentFactory.createColumn("sbf", image);
		column.setStyleClass("sbf");
		column.setColspan(6);
		headerGroup.getChildren().add(column);
		
		ContextDisplayFields entryFormFields = (ContextDisplayFields) getSessionAttribute(ctxEntryFields);
		if (entryFormFields != null){
			if (entryFormFields.getFieldList() != null){
				// False means the next field starts a new row on the left; it flips after each
				// field.
				boolean nextRight = false;
				Iterator<ContextDisplayFieldBean> it = entryFormFields.getFieldList().iterator();
				while (it.hasNext()){
					ContextDisplayFieldBean actField = it.next();
					if (!nextRight){

						// Each new row is preceded by a 3-pixel spacer row spanning all seven
						// columns, then opens with a row break and the arrow image.
						image = UIComponentFactory.createImage("image/spacer.gif", "1", "3");
						column = UIComponentFactory.createColumn("sbhf", image);
						column.setBreakBefore(true);
						headerGroup.getChildren().add(column);
						image = UIComponentFactory.createImage("image/spacer.gif", "1", "3");
						column = UIComponentFactory.createColumn("sbf", image);
						column.setStyleClass("sbf");
						column.setColspan(6);
						headerGroup.getChildren().add(column);
						image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
						column = UIComponentFactory.createColumn("sbhf", image);
						column.setBreakBefore(true);
						headerGroup.getChildren().add(column);
						image = UIComponentFactory.createImage("image/arrow_search.gif", "18", "18");
						column = UIComponentFactory.createColumn("sbf leftcell", image);
						column.setWidth("20");
						headerGroup.getChildren().add(column);
					}else{
						// A right-hand field gets a single spacer cell in place of the arrow.
						image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
						column = UIComponentFactory.createColumn("sbf", image);
						column.setStyleClass("sbf");
						headerGroup.getChildren().add(column);
					}
					column = UIComponentFactory.createColumn("sbf leftcell", populateReadOnlyFieldName(actField));
					headerGroup.getChildren().add(column);
					column = UIComponentFactory.createColumn("sbf leftcell", populateEntryFormValue(actField, tag));
					headerGroup.getChildren().add(column);
					nextRight = !nextRight;
				}
				// With an odd number of fields the last row has only 4 cells, so a filler spanning
				// 3 columns completes it to 7.
				if (nextRight){
					image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
					column = UIComponentFactory.createColumn("sbf", image);
					column.setStyleClass("sbf");
					column.setColspan(3);
					headerGroup.getChildren().add(column);
				}
			}
		}

		// The whole form lives in the header column group; the layout table has no value, so it
		// has no body rows.
		layoutTable.setHeader(headerGroup);

		// Footer definition
		// ---------------------------------------------------------------------------------------
		HtmlColumnGroup footerGroup = new HtmlColumnGroup();
		// The footer is a 10-pixel bottom edge: 1 cell plus 6 spanned, matching the seven columns.
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
		column = UIComponentFactory.createColumn("sbhf", image);
		footerGroup.getChildren().add(column);

		image = UIComponentFactory.createImage("image/spacer.gif", "1", "10");
		column = UIComponentFactory.createColumn("sbf", image);
		column.setColspan(6);
		footerGroup.getChildren().add(column);

		layoutTable.setFooter(footerGroup);



		entryForm.getChildren().add(layoutTable);

		cat.debug("AbstractBackingBean - populateEntryForm - END");

	}

	/**
	 * Create entry field values for the result set.
	 * 
	 * @param fieldBean
	 * @return entry component.
	 */
	protected UIComponent populateEntryFormValue(ContextDisplayFieldBean fieldBean){
		// Passes tag false.
		return populateEntryFormValue(fieldBean, false);
	}
	
	
	/**
	 * Create entry field values for the result set.
	 * 
	 * @param fieldBean
	 * @return entry component, or null without a field.
	 */
	protected UIComponent populateEntryFormValue(ContextDisplayFieldBean fieldBean, Boolean tag){
		
		UIComponent content = null;
		// Ten slots, of which "link" fields fill the first four: request, the literal "Search",
		// fromPage and actionExpr. Every other display type passes null parameters to the factory.
		Object[] params = new Object[10];

		if (fieldBean != null) {
			if (fieldBean.getDisplayType().equalsIgnoreCase("link")) {

				params[0] = getRequest();
				params[1] = "Search";
				params[2] = fromPage;
				params[3] = actionExpr;

			} else {
				params = null;
			}
			// Always built in NORMAL_ENTRY mode; tag is passed straight to the factory.
			content = UIComponentFactory.getUIComponent(fieldBean, bbName, params, JSPConstants.FormTypes.NORMAL_ENTRY, tag);
		
			return content;
		}
		// A null field yields null, which is then placed into the column.
		return null;
	}

	/**
	 * Create read only data table.
	 */
	protected void populateReadOnlyTable(){
		// The default read-only table uses the id "readonlylayout".
		populateReadOnlyTable("readonlylayout");
	}
	
	/**
	 * Create read only data table.
	 */
	protected void populateReadOnlyTable(String id){
		// An existing grid is reused and gets a new layout table on each call.
		if (readOnlyTable == null) {
			readOnlyTable = new HtmlPanelGrid();
		}

		readOnlyTable.setCellpadding("0");
		readOnlyTable.setCellspacing("0");
		readOnlyTable.setColumns(1);

		HtmlDataTable layoutTable = new HtmlDataTable();

		layoutTable.setId(id);
		layoutTable.setColumns(7);
		layoutTable.setWidth("780");
		layoutTable.setCellpadding("0");
		layoutTable.setCellspacing("0");

		layoutTable.setStyle("border-top: 0 !important;border-left: 0 !important");

		HtmlGraphicImage image;
		HtmlOutputText output;
		HtmlColumn column;

		HtmlColumnGroup headerGroup = new HtmlColumnGroup();

		image = UIComponentFactory.createImage("image/corner.gif", "22", "18");

		column = UIComponentFactory.createColumn("sbh", image);

		column.setWidth("22");
		column.setStyle("padding: 0; border: 0; border-width: 0");
		column.getChildren().add(image);

		headerGroup.getChildren().add(column);

		output = UIComponentFactory.createLabel(UIComponentFactory
				.getMessage(getReadonlyTitle()));
		column = UIComponentFactory.createColumn("sbhf", output);

		column.setColspan(6);
		column.setStyle("padding: 0; border: 0;");

		headerGroup.getChildren().add(column);
		
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
		column = UIComponentFactory.createColumn("sbhf", image);
		column.setBreakBefore(true);
		headerGroup.getChildren().add(column);
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
		column = UIComponentFactory.createColumn("sbf", image);
		column.setStyleClass("sbf");
		column.setColspan(6);
		headerGroup.getChildren().add(column);
		
		// Reads the same session context, named by ctxHeaderFields, as getHeaderFields.
		ContextDisplayFields readOnlyFields = (ContextDisplayFields) getSessionAttribute(ctxHeaderFields);
		if (readOnlyFields != null){
			if (readOnlyFields.getFieldList() != null){
				boolean nextRight = false;
				Iterator<ContextDisplayFieldBean> it = readOnlyFields.getFieldList().iterator();
				while (it.hasNext()){
					ContextDisplayFieldBean actField = it.next();
					// A "simple_big" field takes a row of its own, with its value spanning 3
					// columns.
					if (actField.getDisplayType().equalsIgnoreCase("simple_big")){
						// A pending left-hand field is closed with a 2-column filler before the
						// big field starts a new row.
						if (nextRight){
							image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
							column = UIComponentFactory.createColumn("sbhf", image);
							column.setStyleClass("sbf");
							column.setColspan(2);
							headerGroup.getChildren().add(column);
						}
						image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
						column = UIComponentFactory.createColumn("sbhf", image);
						column.setBreakBefore(true);
						headerGroup.getChildren().add(column);
						image = UIComponentFactory.createImage("image/arrow_search.gif", "18", "18");
						column = UIComponentFactory.createColumn("sbf leftcell", image);
						column.setWidth("20");
						headerGroup.getChildren().add(column);
						column = UIComponentFactory.createColumn("sbf leftcell", populateReadOnlyFieldName(actField));
						headerGroup.getChildren().add(column);
						column = UIComponentFactory.createColumn("sbf leftcell", populateReadOnlyFieldValue(actField));
						column.setColspan(3);
						headerGroup.getChildren().add(column);
						// After a big field the next field starts a fresh row on the left.
						nextRight = false;
					}else if (!actField.getDisplayType().equalsIgnoreCase("link")){
						if (!nextRight){
							image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
							column = UIComponentFactory.createColumn("sbhf", image);
							column.setBreakBefore(true);
							headerGroup.getChildren().add(column);
							image = UIComponentFactory.createImage("image/arrow_search.gif", "18", "18");
							column = UIComponentFactory.createColumn("sbf leftcell", image);
							column.setWidth("20");
							headerGroup.getChildren().add(column);
						}else{
							image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
							column = UIComponentFactory.createColumn("sbhf", image);
							column.setStyleClass("sbf");
							headerGroup.getChildren().add(column);
						}
						column = UIComponentFactory.createColumn("sbf leftcell", populateReadOnlyFieldName(actField));
						headerGroup.getChildren().add(column);
						column = UIComponentFactory.createColumn("sbf leftcell", populateReadOnlyFieldValue(actField));
						headerGroup.getChildren().add(column);
						nextRight = !nextRight;
					}
				}
				// A lone left field in the last row gets a 2-column filler.
				if (nextRight){
					image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
					column = UIComponentFactory.createColumn("sbhf", image);
					column.setStyleClass("sbf");
					column.setColspan(2);
					headerGroup.getChildren().add(column);
				}
			}
		}

		layoutTable.setHeader(headerGroup);

		// Footer definition
		// ---------------------------------------------------------------------------------------
		HtmlColumnGroup footerGroup = new HtmlColumnGroup();
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
		// Footer edge of 1 cell plus 6 spanned, matching the seven-column layout.
		column = UIComponentFactory.createColumn("sbh", image);
		footerGroup.getChildren().add(column);

		image = UIComponentFactory.createImage("image/spacer.gif", "1", "10");
		column = UIComponentFactory.createColumn("sb", image);
		column.setColspan(6);
		footerGroup.getChildren().add(column);

		layoutTable.setFooter(footerGroup);



		readOnlyTable.getChildren().add(layoutTable);
	}

	/**
	 * Create read only fields names for the result set. (Create just one column)
	 * 
	 * @param fieldBean
	 * @return label component.
	 */
	protected UIComponent populateReadOnlyFieldName(ContextDisplayFieldBean fieldBean){
		// A null field gives an empty label; otherwise the label is the localized field id
		// followed by ":".
		String label = "";
		if (fieldBean != null){
			label = UIComponentFactory.getMessage(fieldBean.getFieldId()) + ":";
		}

		HtmlOutputText content = UIComponentFactory.createLabel(label);
		return content;
	}
	
	/**
	 * Create read only field values for the result set.
	 * 
	 * @param fieldBean
	 * @return value component.
	 */
	protected HtmlOutputText populateReadOnlyFieldValue(ContextDisplayFieldBean fieldBean){

		HtmlOutputText content = new HtmlOutputText();

		if (fieldBean != null){
			// For bbName "orderBB" and field "status" this binds #{orderBB.headerFormBean.status},
			// and the component id becomes "status_value".
			final String exprString = String.format("#{%s.headerFormBean.%s}",
					 bbName, fieldBean.getFieldId());
			ValueExpression expr = UIComponentFactory.createValueExpression(exprString,	String.class);
			
		
			content = new HtmlOutputText();
			content.setId(String.format("%s_value", fieldBean.getFieldId()));
			content.setValueExpression("value", expr);
						
		}else{
			// A null field gives an empty text component.
			content.setValue("");
		}


		return content;
	}
	

	/**
	 * Create search form.
	 */
	protected void populateSearchForm(){

		// Unlike the entry form and read-only table, the search form always starts from a new
		// grid.
		searchForm = new HtmlPanelGrid();
		searchForm.setCellpadding("0");
		searchForm.setCellspacing("0");
		searchForm.setColumns(1);

		HtmlDataTable layoutTable = new HtmlDataTable();

		layoutTable.setId("searchformlayout");
		layoutTable.setColumns(7);
		layoutTable.setWidth("780");
		layoutTable.setCellpadding("0");
		layoutTable.setCellspacing("0");

		layoutTable.setStyle("border-top: 0 !important;border-left: 0 !important");

		HtmlGraphicImage image;
		HtmlOutputText output;
		HtmlColumn column;

		HtmlColumnGroup headerGroup = new HtmlColumnGroup();

		image = UIComponentFactory.createImage("image/corner.gif", "22", "18");

		column = UIComponentFactory.createColumn("sbh", image);

		column.setWidth("22");
		column.setStyle("padding: 0; border: 0; border-width: 0");
		column.getChildren().add(image);

		headerGroup.getChildren().add(column);

		output = UIComponentFactory.createLabel(UIComponentFactory.getMessage(getSearchTitle()));
		
		column = UIComponentFactory.createColumn("sbhf", output);

		column.setColspan(6);
		column.setStyle("padding: 0; border: 0;");

		headerGroup.getChildren().add(column);
		
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "9");
		column = UIComponentFactory.createColumn("sbhf", image);
		column.setBreakBefore(true);
		headerGroup.getChildren().add(column);
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "9");
		column = UIComponentFactory.createColumn("sbf", image);
		column.setStyleClass("sbf");
		column.setColspan(6);
		headerGroup.getChildren().add(column);
		
		// Fields come from the session context named by ctxSearchFields; link fields are skipped.
		ContextDisplayFields entryFormFields = (ContextDisplayFields) getSessionAttribute(ctxSearchFields);
		if (entryFormFields != null){
			if (entryFormFields.getFieldList() != null){
				boolean nextRight = false;
				Iterator<ContextDisplayFieldBean> it = entryFormFields.getFieldList().iterator();
				while (it.hasNext()){
					ContextDisplayFieldBean actField = it.next();
					if (!actField.getDisplayType().equalsIgnoreCase("link")){
						if (!nextRight){

							image = UIComponentFactory.createImage("image/spacer.gif", "1", "3");
							column = UIComponentFactory.createColumn("sbhf", image);
							column.setBreakBefore(true);
							headerGroup.getChildren().add(column);
							image = UIComponentFactory.createImage("image/spacer.gif", "1", "3");
							column = UIComponentFactory.createColumn("sbf", image);
							column.setStyleClass("sbf");
							column.setColspan(6);
							headerGroup.getChildren().add(column);
							image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
							column = UIComponentFactory.createColumn("sbhf", image);
							column.setBreakBefore(true);
							headerGroup.getChildren().add(column);
							image = UIComponentFactory.createImage("image/arrow_search.gif", "18", "18");
							column = UIComponentFactory.createColumn("sbf leftcell", image);
							column.setWidth("20");
							headerGroup.getChildren().add(column);
						}else{
							image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
							column = UIComponentFactory.createColumn("sbf", image);
							column.setStyleClass("sbf");
							headerGroup.getChildren().add(column);
						}
						column = UIComponentFactory.createColumn("sbf leftcell", populateReadOnlyFieldName(actField));
						headerGroup.getChildren().add(column);
						Object[] parameters = null;
						// Date fields receive the context's date operator list as factory
						// parameter, and the same list is kept in dateValueList so that
						// setSelectedVal and dateSelectionChanged can look up calendar counts.
						if (actField.getDisplayType().equalsIgnoreCase("date")) {
							parameters = new Object[]{entryFormFields.getDateOperatorList()};
							dateValueList = (Vector) parameters[0];
						}
						// Built in SEARCH mode against this bean's bbName.
						column = UIComponentFactory.createColumn("sbf leftcell", UIComponentFactory.getUIComponent(actField, bbName, parameters, JSPConstants.FormTypes.SEARCH));
						headerGroup.getChildren().add(column);
						nextRight = !nextRight;
					}
				}
				// An odd field count is completed with a 3-column filler, as in the entry form.
				if (nextRight){
					image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
					column = UIComponentFactory.createColumn("sbf", image);
					column.setStyleClass("sbf");
					column.setColspan(3);
					headerGroup.getChildren().add(column);
				}
			}
		}

		layoutTable.setHeader(headerGroup);

		// Footer definition
		// ---------------------------------------------------------------------------------------
		HtmlColumnGroup footerGroup = new HtmlColumnGroup();
		image = UIComponentFactory.createImage("image/spacer.gif", "1", "1");
		column = UIComponentFactory.createColumn("sbhf", image);
		footerGroup.getChildren().add(column);

		image = UIComponentFactory.createImage("image/spacer.gif", "1", "10");
		column = UIComponentFactory.createColumn("sbf", image);
		column.setColspan(6);
		footerGroup.getChildren().add(column);

		layoutTable.setFooter(footerGroup);



		searchForm.getChildren().add(layoutTable);
	}

	public synchronized HtmlPanelGroup getResultSetPanelGroup() {
		// Built on first access; setResultSetPanelGroup(null) makes the next call rebuild it from
		// the current context.
		if (resultSetPanelGroup == null) {
			populateResultSetTable();
		}
		return resultSetPanelGroup;
	}


	/**
	 * Set entry form
	 */
	public void setEntryForm(HtmlPanelGrid entryForm) {
		this.entryForm = entryForm;
	}
	
	/**
	 * Set form elements
	 */
	public void setFormElements(HtmlPanelGrid formElements){
		this.formElements = formElements;
	}

	/**
	 * Set grid table
	 */
	public void setGridTable(HtmlPanelGroup gridTable) {
		this.gridTable = gridTable;
	}

	/**
	 * Set grid pagination
	 */
	public void setGridPagination(HtmlPanelGroup gridPagination) {
		this.gridPagination = gridPagination;
	}

	/**
	 * Set header fields list.
	 */ 
	public void setHeaderFields(Vector<ContextDisplayFieldBean> headerFields) {
		this.headerFields = headerFields;
	}
	
	/**
	 * @param readOnlyTable the readOnlyTable to set
	 */
	public void setReadOnlyTable(HtmlPanelGrid readOnlyTable) {
		this.readOnlyTable = readOnlyTable;
	}

	/**
	 * @param resultSetPanelGroup the resultSetPanelGroup to set
	 */
	public void setResultSetPanelGroup(HtmlPanelGroup resultSetPanelGroup) {
		// Passing null to these setters forces the matching getter to rebuild its component on
		// next access.
		this.resultSetPanelGroup = resultSetPanelGroup;
	}

	/**
	 * Get grid table
	 */
	public synchronized HtmlPanelGroup getGridTable() {
		// Built on first access from the grid field context.
		if (gridTable == null) {
			populateGridTable();
		}
		return gridTable;
	}

	/**
	 * Get grid pagination
	 */
	public HtmlPanelGroup getGridPagination() {
		// Built on first access; the scroller only works if a component with id "resulttable"
		// exists in the same view.
		if (gridPagination == null) {
			populateGridPagination();
		}

		return gridPagination;
	}

	/**
	 * Get entry form
	 */
	public HtmlPanelGrid getEntryForm() {
		
		cat.debug("AbstractBackingBean - getEntryForm - START");
		
		// Built on first access with the default id and tag false.
		if (entryForm == null) {
			populateEntryForm();
		}
		
		cat.debug("AbstractBackingBean - getEntryForm - END");

		return entryForm;
	}

	/**
	 * @return the readOnlyTable
	 */
	public HtmlPanelGrid getReadOnlyTable() {
		// Built on first access with the default id "readonlylayout".
		if (readOnlyTable == null) {
			populateReadOnlyTable();
		}
		return readOnlyTable;
	}

	/**
	 * Returns the readonly title.
	 * 
	 * @return the readOnlyTitle
	 */
	public String getReadonlyTitle() {
		return readonlyTitle;
	}

	/**
	 * Sets the readonly title.
	 * 
	 * @param readonlyTitle
	 *            the readOnlyTitle to set
	 */
	public void setReadonlyTitle(String readonlyTitle) {
		this.readonlyTitle = readonlyTitle;
	}

	/**get search form
	 * 
	 */
	public HtmlPanelGrid getSearchForm() {
		// Built on first access from the search field context.
		if (searchForm == null) {
			populateSearchForm();
		}

		return searchForm;
	}
	
	/**
	 * Check the value changes on save.
	 * 
	 * @param oldData
	 */
	public void checkChangesOnSave(List<GenericResultBean> oldData){
		
		// Assumes new rows sit at the front of resultSet. With 5 old rows and 7 current ones, rows
		// 0 and 1 are saved as "INS", and current rows 2 to 6 are compared with old rows 0 to 4.
		// Both lists must be non-null.
		boolean newLines = false;
		int newEntriesCount = 0;
		
		if (resultSet.size() > oldData.size()){
			//Save the new rows
			ArrayList<GenericResultBean> newEntries = new ArrayList<GenericResultBean>();
			newLines = true;
			// Number of rows added since oldData was taken.
			newEntriesCount = resultSet.size() - oldData.size();
			for (int i = 0; i < newEntriesCount; i++){
				newEntries.add(resultSet.get(i));
			}
			saveGrid(newEntries, "INS");
		}
		
		ArrayList<GenericResultBean> changedEntries = new ArrayList<GenericResultBean>();
		if (newLines){
			int j = 0;
			// j walks oldData from 0 while i skips the inserted rows at the front.
			for (int i = newEntriesCount; i < resultSet.size(); i++){
				// A row counts as changed when its metaData map differs from the old row at the
				// same offset.
				if (!resultSet.get(i).getMetaData().equals(oldData.get(j).getMetaData())){
					changedEntries.add(resultSet.get(i));
				}
				j++;
			}
		}else{
			// Without new rows, rows are compared position by position over the current list's
			// length.
			for (int i = 0; i < resultSet.size(); i++){
				if (!resultSet.get(i).getMetaData().equals(oldData.get(i).getMetaData())){
					changedEntries.add(resultSet.get(i));
				}
			}
		}

		// saveGrid is called with "UPD" even when no row changed, so overrides must accept an
		// empty list.
		saveGrid(changedEntries, "UPD");

	}
	
	/**
	 * Does nothing here; subclasses receive "INS" for added rows and "UPD" for changed rows.
	 */
	public void saveGrid(List<GenericResultBean> data, String save_type){}
	
	protected void executeMethod(String methodName) throws Exception {
		// A null map selects the four-argument target signature.
		executeMethod(methodName, null);
	}
	/**
	 * Calls a public no-argument method of this bean by name and returns its result, or null when
	 * there is no admin session, when the parameter filter refuses, or when anything fails.
	 */
	protected Object executeMethod2(String methodName) throws CommandException {
		cat.debug("execute faces method...");

		HttpSession session = null;
		AdminSession admin = null;
		Connection conn = null;

		Object o = null;

		session = getRequest().getSession();
		// Without an "adminSession" attribute a fatal message is queued and nothing is invoked.
		admin = (AdminSession) session.getAttribute("adminSession");
		if (admin == null) {
			FacesMessageHandler.setPublicFatalMessage("Not logged in", null);
			cat.error("Not logged in... (sessionid: " + session.getId() + "(");
		} else {
			try {
				conn = common.openDB(admin);

				if (conn != null) {
					// The ORG_ID environment value is set only when a connection was opened.
					JSPFacade.setEnv(admin, conn, "ORG_ID", admin.getOrgId());
				}
				// The INSTALL and INSTALL2 standard parameters are copied into the session before
				// each invocation.
				String install = JSPFacade.getStdParam(conn, "$", "INSTALL");
				session.setAttribute("INSTALL", install);
				String install2 = JSPFacade.getStdParam(conn, "$", "INSTALL2");
				session.setAttribute("INSTALL2", install2);

				// add logging
				common.logInvocation(session, conn, admin, getClass().getName()
						+ "." + methodName);

				String message = null;

				// A non-null message from the parameter filter is shown as a fatal message and
				// stops the invocation.
				message = ParameterFilter.filterParameters(session,
						getRequest(), conn, admin);

				if (message != null) {
					FacesMessageHandler.setPublicFatalMessage(message, null);
					cat.debug("MAI_ERROR_FOUND");
				} else {
					Method m;
					Class[] parameterType = null;

					Class c = this.getClass();

					Object[] argument = null;

					// getMethod finds only public methods, inherited ones included; a null
					// parameter type array means a method with no arguments.
					m = c.getMethod(methodName, parameterType);

					o = m.invoke(this, argument);

				}

			} catch (Exception e) {
				// Exceptions are logged rather than rethrown, so callers see them only as a null
				// result.
				cat.error("Exception: " + e.getMessage(), e);
			} finally {
				// The connection is closed in every case, after success or failure.
				common.closeDB(conn, admin);
			}
		}
		// logExit runs even when the user was not logged in.
		common.logExit();
		return o;
	}

	protected void executeMethod(String methodName, Map parameter)
			throws Exception {
		// Same steps as executeMethod2, but the target takes admin, connection, request and
		// response, plus the map when one is given, and returns nothing.
		cat.debug("execute faces method...");

		HttpSession session = null;
		AdminSession admin = null;
		Connection conn = null;

		session = getRequest().getSession();
		admin = (AdminSession) session.getAttribute("adminSession");
		if (admin == null) {
			FacesMessageHandler.setPublicFatalMessage("Not logged in", null);
			cat.error("Not logged in... (sessionid: " + session.getId() + "(");
		} else {
			try {
				conn = common.openDB(admin);

				if (conn != null) {
					JSPFacade.setEnv(admin, conn, "ORG_ID", admin.getOrgId());
				}
				String install = JSPFacade.getStdParam(conn, "$", "INSTALL");
				session.setAttribute("INSTALL", install);
				String install2 = JSPFacade.getStdParam(conn, "$", "INSTALL2");
				session.setAttribute("INSTALL2", install2);

				// add logging
				common.logInvocation(session, conn, admin, getClass().getName()
						+ "." + methodName);

				String message = null;

				message = ParameterFilter.filterParameters(session,
						getRequest(), conn, admin);

				if (message != null) {
					FacesMessageHandler.setPublicFatalMessage(message, null);
					cat.debug("MAI_ERROR_FOUND");
				} else {
					Method m;

					Class c = this.getClass();

					Class[] paramTypes = null;
					Object[] params = null;

					// With a map the target needs the five-argument signature (AdminSession,
					// Connection, HttpServletRequest, HttpServletResponse, Map); without one, the
					// first four only.
					if (parameter != null) {
						paramTypes = new Class[] { AdminSession.class,
								Connection.class, HttpServletRequest.class,
								HttpServletResponse.class, Map.class };
						params = new Object[] { admin, conn, getRequest(),
								getResponse(), parameter };
					} else {
						paramTypes = new Class[] { AdminSession.class,
								Connection.class, HttpServletRequest.class,
								HttpServletResponse.class };
						params = new Object[] { admin, conn, getRequest(),
								getResponse() };
					}

					// The method must be public and declare exactly these parameter types, or
					// getMethod fails and the failure is only logged.
					m = c.getMethod(methodName, paramTypes);

					m.invoke(this, params);

				}

			} catch (Exception e) {
				// Failures inside the call are logged and not rethrown.
				cat.error("Exception: " + e.getMessage(), e);
			} finally {
				common.closeDB(conn, admin);
			}
		}
		common.logExit();
	}

	public int getMaxRows() {
		// Page size of the result table; 8 by default.
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public void setSearchTitle(String searchTitle) {
		this.searchTitle = searchTitle;
	}

	public String getSearchTitle() {
		return searchTitle;
	}

	public void setSearchForm(HtmlPanelGrid searchForm) {
		this.searchForm = searchForm;
	}

	public void setShowRows(int showRows) {
		// Page size of the grid. It starts at the initial maxRows of 8 and does not follow later
		// setMaxRows calls.
		this.showRows = showRows;
	}

	public int getShowRows() {
		return showRows;
	}

	public String getFromPage() {
		return fromPage;
	}

	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}

	public String getActionExpr() {
		return actionExpr;
	}

	public void setActionExpr(String actionExpr) {
		this.actionExpr = actionExpr;
	}
	
	protected Map<String, String> fillParamsFormEvent (ActionEvent event) {
		// Collects the name and value of each UIParameter directly under the event's component; a
		// null event or component gives an empty map.
		Map<String, String> params = new HashMap<String, String>();
		if (event != null && event.getComponent() != null) {
			for ( UIComponent child : event.getComponent().getChildren() ) {
				if( child instanceof UIParameter ) {
					UIParameter paramComp = (UIParameter) child;
					// Parameters without a name are skipped.
					if (paramComp.getName() != null) {
						// Values must be strings, or the cast fails.
						String value = (String) paramComp.getValue(); 		
						// For duplicate names the later parameter wins, because put replaces the
						// earlier value.
						params.put(paramComp.getName(), value);
					}	
				} 
			}
		}		
		return params;
	}	
		
	public String getDataTableState() {
		// Loads the saved state from the database through doRestoreTableState on first use; a null
		// outcome means the next call tries again.
		if (currentTableState == null) {
			try {
				// Goes through the full executeMethod path, so it needs a logged-in admin session
				// and passing parameters.
				executeMethod("doRestoreTableState");
			} catch (Exception e) {
				cat.error("doRestoreTableState - failed", e);
			}
		}
		return currentTableState;
	}
	
	public void setDataTableState(String dataTableState) {
		currentTableState = dataTableState;		
		// Null is kept locally but never written to the database.
		if (dataTableState != null) {
			Map<String, String> params = new HashMap<String, String>(1);
	        params.put(PARAM_TABLE_STATE, dataTableState);
	        
			try {
				// Saves through doSaveTableState, keyed by bbName.
				executeMethod("doSaveTableState", params);
			} catch (Exception e) {
				cat.error("doSaveTableState - failed", e);
			}
		}
	}
	
	/**
	 * Public with the five-argument signature so that executeMethod can find it by reflection.
	 */
	public void doSaveTableState(AdminSession admin, Connection conn, HttpServletRequest req, HttpServletResponse response, Map params) {
		cat.debug("doSaveTableState - entered");		
		// Without the state key it returns without saving.
		if (params == null || !params.containsKey(PARAM_TABLE_STATE)) {
			cat.debug("doSaveTableState - no table state parameter");
			return;
		}
		
		String errorMessage = "";
		String tableState = (String) params.get(PARAM_TABLE_STATE);
		try {
			// The returned message is only logged; the caller gets no indication of a failed save.
			errorMessage = JSPFacade.saveTableState(conn, admin, getBbName(), tableState);
		} catch (CommandException e) {
			cat.error("doSaveTableState - CommandException: " + e.getMessage(), e);
			errorMessage = e.getMessage();
		}		
		cat.debug(String.format("doSaveTableState - finished (errorMessage=%s)", errorMessage));
	}
	
	/**
	 * Public with the four-argument signature so that executeMethod can find it by reflection.
	 */
	public void doRestoreTableState(AdminSession admin, Connection conn, HttpServletRequest req, HttpServletResponse response) {
		cat.debug("doRestoreTableState - entered");
		
		String tableState = null;
		try {
			// State is stored per bbName, so beans sharing a name share one saved table state.
			tableState = JSPFacade.restoreTableState(conn, admin, getBbName());
		} catch (CommandException e) {
			cat.error("doRestoreTableState - CommandException: " + e.getMessage(), e);
		}
		
		// Stays null when the restore fails or nothing is stored.
		currentTableState = tableState;
		cat.debug("doSaveTableState - finished");
	}
	
	protected UIDataTable initSimpleDataTable() {
		//
		// Create simple table component
		//
		HtmlDataTable resultSetTable = new HtmlDataTable();
		// Seventeen columns, alternating row classes and a re-render of the scroller "ds".
		resultSetTable.setColumns(17);
		resultSetTable.setWidth(tableWidth);
		resultSetTable.setReRender("ds");
		resultSetTable.setHeaderClass("sbhb td-datatable th-21");
		resultSetTable.setColumnClasses("td-datatable");
		resultSetTable.setRowClasses("srt1, srt2");			
		resultSetTable.setBorder("0");
		resultSetTable.setStyle("border-top: 0 !important;");

		return resultSetTable;
	}
	
	protected UIDataTable initExtendedDataTable(int maxRows) {
		//
		// Create extended result table component
		//
		final HtmlExtendedDataTable resultSetTable = new HtmlExtendedDataTable();
		resultSetTable.setReRender("ds");
		resultSetTable.setWidth(tableWidth);
		
		// Fixed height of 380 pixels for the scrolling extended table.
		int height = 380;
		resultSetTable.setHeight(String.valueOf(height));
		resultSetTable.setHeaderClass("td-datatable");
		resultSetTable.setColumnClasses("td-datatable");
		resultSetTable.setRowClasses("srt1, srt2");
		resultSetTable.setCellpadding("0");
		resultSetTable.setCellspacing("0");
		
		// set scrolling conditions and column widths - dynamically bind the bizbean
		String expr = String.format("#{ %s.dataTableState }", getBbName());
		// Binding tableState to dataTableState makes the table load its state through
		// getDataTableState and save changes through setDataTableState, and so into the database.
		ValueExpression ve = UIComponentFactory.createValueExpression(expr, String.class);
		resultSetTable.setValueExpression("tableState", ve);		
		
		resultSetTable.setBorder("0");
		resultSetTable.setStyle("border-top: 0 !important;");
		
		return resultSetTable;
	}

	public boolean isUseExtendedTable() {
		return useExtendedTable;
	}

	protected void setUseExtendedTable(boolean useExtendedTable) {
		this.useExtendedTable = useExtendedTable;
	}
	
	public int getTablewidth() {
		// Total pixel width divided among the extended table's columns; 780 by default.
		return tablewidth;
	}

	public void setTablewidth(int tablewidth) {
		this.tablewidth = tablewidth;
	}

	public void setCurrentPage(int currentPage) {
		// Bound to the scroller's page attribute; populateResultSetTable resets it to 0.
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setRow(Integer row) {
		// Reset to 1 each time the result table is built.
		this.row = row;
	}

	public Integer getRow() {
		return row;
	}

	public String getGridWidth() {
		return gridWidth;
	}

	public void setGridWidth(String gridWidth) {
		this.gridWidth = gridWidth;
	}

	public void setUseCustomRowStyle(boolean useCustomRowStyle) {
		this.useCustomRowStyle = useCustomRowStyle;
	}

	public boolean isUseCustomRowStyle() {
		return useCustomRowStyle;
	}
	
	public String getTableWidth() {
		// Width string of the result table itself, separate from the int used for the column
		// split.
		return tableWidth;
	}
	public void setTableWidth(String tableWidth) {
		this.tableWidth = tableWidth;
	}
}
