/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

public class HtmlColumn extends javax.faces.component.html.HtmlColumn {

	public void setWidth(String width) {
		getStateHelper().put("width", width);
	}

	public String getStyleClass() {
		return (String) getStateHelper().get("styleClass");
	}

	public void setStyleClass(String styleClass) {
		getStateHelper().put("styleClass", styleClass);
	}

	public String getStyle() {
		return (String) getStateHelper().get("style");
	}

	public void setStyle(String style) {
		getStateHelper().put("style", style);
	}

	public int getColspan() {
		return (Integer) getStateHelper().eval("colspan", 1);
	}

	public void setColspan(int colspan) {
		getStateHelper().put("colspan", colspan);
	}

	public boolean isBreakBefore() {
		return (Boolean) getStateHelper().eval("breakBefore", false);
	}

	public void setBreakBefore(boolean breakBefore) {
		getStateHelper().put("breakBefore", breakBefore);
	}

	public void setLabel(String label) {
		getStateHelper().put("label", label);
	}
}
