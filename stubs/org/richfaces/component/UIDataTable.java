/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component;

import java.io.IOException;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * A data table that also exposes the current row index under rowKeyVar while rows are iterated,
 * and is drawn from its last page when its first row lies past its rows.
 */
public class UIDataTable extends javax.faces.component.html.HtmlDataTable {

	public void setRowKeyVar(String rowKeyVar) {
		getStateHelper().put("rowKeyVar", rowKeyVar);
	}

	public void setReRender(String reRender) {
		getStateHelper().put("reRender", reRender);
	}

	public void setBorder(String border) {
		setBorder(Integer.parseInt(border));
	}

	@Override
	public void setRowIndex(int rowIndex) {
		super.setRowIndex(rowIndex);
		String rowKeyVar = (String) getStateHelper().get("rowKeyVar");
		if (rowKeyVar != null) {
			Map<String, Object> requestMap = getFacesContext().getExternalContext().getRequestMap();
			if (rowIndex < 0) {
				requestMap.remove(rowKeyVar);
			} else {
				requestMap.put(rowKeyVar, rowIndex);
			}
		}
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		int rows = getRows();
		int rowCount = getRowCount();
		if (rows > 0 && rowCount > 0 && getFirst() >= rowCount) {
			setFirst((rowCount - 1) / rows * rows);
		}
		super.encodeBegin(context);
	}
}
