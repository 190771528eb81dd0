package sd.jsp;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.UIParameter;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.event.ActionEvent;
import javax.faces.event.MethodExpressionActionListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.richfaces.component.html.HtmlColumn;

import sd.cmd.AbstractBackingBean;
import sd.cmd.CommandException;
import sd.db.JSPFacade;
import sd.db.beans.DomainValBean;
import sd.db.beans.GenericResultBean;
import sd.util.UIComponentFactory;

/**
 * The start page's backing bean: searches the domain values of the name typed and shows them in the
 * result table, the grid, the entry form and the read-only table.
 */
public class DomainValBackingBean extends AbstractBackingBean {

	static Logger cat = Logger.getLogger(DomainValBackingBean.class);

	/** Values of the row chosen with Edit, keyed by upper-case column name */
	private Map<String, Object> headerFormBean;

	/**
	 * Creates the bean with the extended result table, prepared as by the action init.
	 */
	public DomainValBackingBean() {
		setUseExtendedTable(true);
		init();
	}

	/**
	 * Prepares the search bean and clears the results.
	 */
	protected void init() {
		setSearchBean(new GenericResultBean());
		resultSet = null;
		oldResult = new ArrayList<GenericResultBean>();
		headerFormBean = new HashMap<String, Object>();
	}

	/**
	 * Makes the chosen row the headerFormBean.
	 */
	protected void edit() {
		headerFormBean = new HashMap<String, Object>(getResultSet().get(getRow()).getMetaData());
	}

	/**
	 * Runs the action search through doSearch.
	 */
	protected void otherAction(String action) {
		if (action.equals("search")) {
			try {
				executeMethod("doSearch");
			} catch (Exception e) {
				cat.error("doSearch - failed", e);
			}
		}
	}

	/**
	 * Reads the domain values of the name in the search bean as rows keyed by upper-case column
	 * names, and keeps a copy of them in oldResult.
	 */
	public void doSearch(AdminSession admin, Connection conn, HttpServletRequest request, HttpServletResponse response) throws CommandException {
		String name = (String) getSearchBean().getMetaData().get("NAME");
		ArrayList<GenericResultBean> rows = new ArrayList<GenericResultBean>();
		oldResult = new ArrayList<GenericResultBean>();
		for (Object o : JSPFacade.getDomainValList(conn, admin.getOrgId(), name, admin)) {
			DomainValBean value = (DomainValBean) o;
			GenericResultBean row = new GenericResultBean();
			row.setValue("NAME", value.getName());
			row.setValue("VAL_STRG", value.getValStrg());
			row.setValue("VAL_STRG1", value.getValStrg1());
			row.setValue("VAL_STRG2", value.getValStrg2());
			row.setValue("VAL_STRG3", value.getValStrg3());
			row.setValue("DESCR", value.getDescr());
			rows.add(row);
			GenericResultBean copy = new GenericResultBean();
			copy.getMetaData().putAll(row.getMetaData());
			oldResult.add(copy);
		}
		setResultSet(rows);
	}

	/**
	 * Creates the column of the field Edit: a link that passes its row key to selectRow.
	 */
	public HtmlColumn createEditColumn() {
		MethodExpression listener = UIComponentFactory.createMethodExpression("#{" + getBbName() + ".selectRow}", new Class[] { ActionEvent.class });
		HtmlCommandLink link = new HtmlCommandLink();
		link.setId("editlink");
		link.setValue(UIComponentFactory.getMessage("Edit"));
		link.addActionListener(new MethodExpressionActionListener(listener));
		UIParameter rowKey = new UIParameter();
		rowKey.setName("row");
		rowKey.setValueExpression("value", UIComponentFactory.createValueExpression("#{rowKey}", String.class));
		link.getChildren().add(rowKey);
		HtmlColumn column = new HtmlColumn();
		column.getChildren().add(link);
		return column;
	}

	/**
	 * Edits the row whose key the event's parameter row carries.
	 */
	public void selectRow(ActionEvent event) {
		setRow(Integer.valueOf(fillParamsFormEvent(event).get("row")));
		setAction("edit");
	}

	public Map<String, Object> getHeaderFormBean() {
		return headerFormBean;
	}
}
