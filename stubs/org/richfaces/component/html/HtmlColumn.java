/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

public class HtmlColumn extends javax.faces.component.html.HtmlColumn {

	public void setWidth(String width) {
		getStateHelper().put("width", width);
	}

	public void setStyleClass(String styleClass) {
		getStateHelper().put("styleClass", styleClass);
	}

	public void setStyle(String style) {
		getStateHelper().put("style", style);
	}

	public void setColspan(int colspan) {
		getStateHelper().put("colspan", colspan);
	}

	public void setBreakBefore(boolean breakBefore) {
		getStateHelper().put("breakBefore", breakBefore);
	}

	public void setLabel(String label) {
		getStateHelper().put("label", label);
	}
}
