/*
 * Stand-in for the RichFaces 3.3 component of this name, which no registry here serves: only the
 * members this project calls, on the standard JSF components so that JSF's own renderers draw it.
 */
package org.richfaces.component.html;

import javax.faces.component.UIPanel;

/**
 * A plain container of columns.
 */
public class HtmlColumnGroup extends UIPanel {
}
