/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

import javax.faces.component.UIPanel;

/**
 * A plain container that keeps the scroller's settings; it draws nothing itself.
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
}
