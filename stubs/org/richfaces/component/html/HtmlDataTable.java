/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

import org.richfaces.component.UIDataTable;

public class HtmlDataTable extends UIDataTable {

	public void setColumns(int columns) {
		getStateHelper().put("columns", columns);
	}

	public void setAlign(String align) {
		getStateHelper().put("align", align);
	}
}
