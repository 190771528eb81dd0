/*
 * Builds single components through UIComponentFactory.getUIComponent from a field, the bean name,
 * extra params and a form type, and checks the class, id, bindings and listeners that come out.
 * The form type decides the binding, and the extra params carry link targets or date operators. A
 * fresh faces context is started before each test, so message lookups and listener state have a
 * context to use.
 */
package sd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Vector;

import javax.el.MethodExpression;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlInputTextarea;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.event.MethodExpressionValueChangeListener;

import org.junit.Before;
import org.junit.Test;

import sd.Faces;
import sd.db.beans.ContextDisplayFieldBean;
import sd.util.JSPConstants.FormTypes;

public class UIComponentFactoryTest {

	@Before
	public void setUp() {
		Faces.start(new HashMap<String, String[]>(), new HashMap<String, Object>());
	}

	static String listener(UIComponent input) {
		// Takes the first value change listener; the method expression is element 0 of its saved
		// state, which is the only way its EL text is read here.
		MethodExpressionValueChangeListener l = (MethodExpressionValueChangeListener) ((EditableValueHolder) input).getValueChangeListeners()[0];
		Object[] state = (Object[]) l.saveState(FacesContext.getCurrentInstance());
		return ((MethodExpression) state[0]).getExpressionString();
	}

	@Test
	public void inputsByDisplayTypeAndForm() {
		UIComponent checkbox = UIComponentFactory.getUIComponent(Faces.field("ACTIVE", "checkbox"), "bb", null, FormTypes.SEARCH);
		assertTrue(checkbox instanceof HtmlSelectBooleanCheckbox);
		assertEquals("ACTIVE", checkbox.getId());
		// Search inputs report their changes to the bean's valueChanged.
		assertEquals("#{bb.valueChanged}", listener(checkbox));

		UIComponent grid = UIComponentFactory.getUIComponent(Faces.field("Descr", "text"), "bb", null, FormTypes.GRID_ENTRY);
		assertTrue(grid instanceof HtmlInputText);
		// In a grid the id is upper-cased in the row binding, so Descr binds to metaData['DESCR'].
		assertEquals("#{row.metaData['DESCR']}", grid.getValueExpression("value").getExpressionString());

		// A normal entry keeps the id as given, and true turns the text input into a text area.
		UIComponent entry = UIComponentFactory.getUIComponent(Faces.field("Descr", "text"), "bb", null, FormTypes.NORMAL_ENTRY, true);
		assertTrue(entry instanceof HtmlInputTextarea);
		assertEquals("#{bb.headerFormBean.Descr}", entry.getValueExpression("value").getExpressionString());
	}

	@Test
	public void linkCarriesFromPageAndAction() {
		// Index 1 names the target page, "Search" giving search.jsf; index 2 becomes the fromPage
		// parameter and index 3 the action.
		Object[] params = { null, "Search", "start.jsf", "edit" };
		HtmlOutputLink link = (HtmlOutputLink) UIComponentFactory.getUIComponent(Faces.field("DETAILS", "link"), "bb", params, FormTypes.NORMAL_ENTRY);
		assertEquals("search.jsf", link.getValue());
		UIParameter fromPage = (UIParameter) link.getChildren().get(1);
		UIParameter action = (UIParameter) link.getChildren().get(2);
		assertEquals("fromPage=start.jsf action=edit", fromPage.getName() + "=" + fromPage.getValue() + " " + action.getName() + "=" + action.getValue());
	}

	@Test
	public void dateSearchFieldOffersOperatorsAndCalendars() {
		Vector<ContextDisplayFieldBean> operators = new Vector<ContextDisplayFieldBean>();
		operators.add(Faces.field("--", null));
		operators.add(Faces.field("BT", null));
		operators.get(1).setText("between");
		// The operator list goes in as params[0]; the group gets the field id and holds the
		// operator menu, a from input and a to input.
		UIComponent group = UIComponentFactory.getUIComponent(Faces.field("CHANGED", "date"), "bb", new Object[] { operators }, FormTypes.SEARCH);
		assertEquals("CHANGED", group.getId());
		HtmlSelectOneMenu select = (HtmlSelectOneMenu) group.getChildren().get(0);
		assertEquals("#{bb.selectedVal}", select.getValueExpression("value").getExpressionString());
		assertEquals("#{bb.dateSelectionChanged}", listener(select));
		assertEquals("between", ((UISelectItem) select.getChildren().get(1)).getItemLabel());
		// A map holding numOfCalendars 1 takes the bean's place when the rendered expressions are
		// evaluated.
		HashMap<String, Integer> bean = new HashMap<String, Integer>();
		bean.put("numOfCalendars", 1);
		UIComponent from = group.getChildren().get(1);
		UIComponent to = group.getChildren().get(2);
		String shown = Faces.eval(from.getValueExpression("rendered").getExpressionString(), "bb", bean) + " "
				+ Faces.eval(to.getValueExpression("rendered").getExpressionString(), "bb", bean);
		// One calendar shows only the from input.
		assertEquals("true false", shown);
		assertEquals("#{bb.valueChanged}", listener(to));
	}

	@Test
	public void messagesFromTheBundle() {
		assertEquals("No results found.", UIComponentFactory.getMessage("prompt.no_search_results"));
		// An unknown key comes back unchanged.
		assertEquals("no.such.key", UIComponentFactory.getMessage("no.such.key"));
	}
}
