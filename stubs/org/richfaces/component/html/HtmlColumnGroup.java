/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Lays out its columns as a table of its own: one cell a column, and a column with breakBefore
 * starts a new row.
 */
public class HtmlColumnGroup extends UIPanel {

	@Override
	public boolean getRendersChildren() {
		return true;
	}

	@Override
	public void encodeChildren(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("table", this);
		boolean rowOpen = false;
		for (UIComponent child : getChildren()) {
			if (!(child instanceof HtmlColumn) || !child.isRendered()) {
				continue;
			}
			HtmlColumn column = (HtmlColumn) child;
			if (rowOpen && column.isBreakBefore()) {
				writer.endElement("tr");
				rowOpen = false;
			}
			if (!rowOpen) {
				writer.startElement("tr", this);
				rowOpen = true;
			}
			writer.startElement("td", column);
			if (column.getColspan() > 1) {
				writer.writeAttribute("colspan", column.getColspan(), "colspan");
			}
			if (column.getStyleClass() != null) {
				writer.writeAttribute("class", column.getStyleClass(), "styleClass");
			}
			if (column.getStyle() != null) {
				writer.writeAttribute("style", column.getStyle(), "style");
			}
			for (UIComponent cell : column.getChildren()) {
				cell.encodeAll(context);
			}
			writer.endElement("td");
		}
		if (rowOpen) {
			writer.endElement("tr");
		}
		writer.endElement("table");
	}
}
