/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

import java.io.IOException;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.component.UIForm;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Pages the table that for names: its first, previous, next and last facets are links that post
 * the form with their target page, and the pages facet is drawn with pageIndexVar and pagesVar set.
 */
public class HtmlDatascroller extends UIPanel {

	public void setFor(String forId) {
		getStateHelper().put("for", forId);
	}

	public void setPageIndexVar(String pageIndexVar) {
		getStateHelper().put("pageIndexVar", pageIndexVar);
	}

	public void setPagesVar(String pagesVar) {
		getStateHelper().put("pagesVar", pagesVar);
	}

	public void setMaxPages(int maxPages) {
		getStateHelper().put("maxPages", maxPages);
	}

	public void setFastControls(String fastControls) {
		getStateHelper().put("fastControls", fastControls);
	}

	public void setStepControls(String stepControls) {
		getStateHelper().put("stepControls", stepControls);
	}

	public void setBoundaryControls(String boundaryControls) {
		getStateHelper().put("boundaryControls", boundaryControls);
	}

	private UIData getTable() {
		return (UIData) findComponent((String) getStateHelper().get("for"));
	}

	/**
	 * A posted page moves the table's first row to it and is written through the page expression.
	 */
	@Override
	public void decode(FacesContext context) {
		String posted = context.getExternalContext().getRequestParameterMap().get(getClientId(context));
		if (posted != null) {
			int page = Integer.parseInt(posted);
			UIData table = getTable();
			table.setFirst((page - 1) * table.getRows());
			ValueExpression expr = getValueExpression("page");
			if (expr != null) {
				expr.setValue(context.getELContext(), page);
			}
		}
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		UIData table = getTable();
		if (table == null || !table.isRendered() || table.getRows() <= 0) {
			return;
		}
		int rows = table.getRows();
		int pages = Math.max(1, (table.getRowCount() + rows - 1) / rows);
		int pageIndex = table.getFirst() / rows + 1;
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("span", this);
		writer.writeAttribute("id", getClientId(context), "id");
		encodeControl(context, "first", 1, pageIndex > 1, "boundaryControls");
		encodeControl(context, "previous", pageIndex - 1, pageIndex > 1, "stepControls");
		UIComponent facet = getFacet("pages");
		if (facet != null) {
			Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
			String pageIndexVar = (String) getStateHelper().get("pageIndexVar");
			String pagesVar = (String) getStateHelper().get("pagesVar");
			requestMap.put(pageIndexVar, pageIndex);
			requestMap.put(pagesVar, pages);
			facet.encodeAll(context);
			requestMap.remove(pageIndexVar);
			requestMap.remove(pagesVar);
		}
		encodeControl(context, "next", pageIndex + 1, pageIndex < pages, "stepControls");
		encodeControl(context, "last", pages, pageIndex < pages, "boundaryControls");
		writer.endElement("span");
	}

	/**
	 * Draws the facet in a link to the page while there is one to go to; with auto, not at all
	 * otherwise.
	 */
	private void encodeControl(FacesContext context, String name, int page, boolean active, String controls) throws IOException {
		UIComponent facet = getFacet(name);
		String setting = (String) getStateHelper().get(controls);
		if (facet == null || "hide".equals(setting) || !active && "auto".equals(setting)) {
			return;
		}
		ResponseWriter writer = context.getResponseWriter();
		if (active) {
			UIComponent form = getParent();
			while (!(form instanceof UIForm)) {
				form = form.getParent();
			}
			writer.startElement("a", this);
			writer.writeAttribute("href", "#", null);
			writer.writeAttribute("onclick", String.format("var f=document.getElementById('%s'),i=document.createElement('input');"
					+ "i.type='hidden';i.name='%s';i.value='%d';f.appendChild(i);f.submit();return false",
					form.getClientId(context), getClientId(context), page), null);
		}
		facet.encodeAll(context);
		if (active) {
			writer.endElement("a");
		}
	}
}
