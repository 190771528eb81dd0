package sd.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlInputTextarea;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.event.MethodExpressionValueChangeListener;
import javax.faces.event.ValueChangeEvent;

import org.richfaces.component.html.HtmlColumn;

import sd.db.beans.ContextDisplayFieldBean;

/**
 * Creates the JSF components of the pages: labels, images, columns, value expressions and the
 * input component of a field.
 */
public class UIComponentFactory {

	/** Base name of the message bundle */
	private static final String BUNDLE = "messages";

	/**
	 * Reads a text from the message bundle; a key it lacks comes back as itself.
	 */
	public static String getMessage(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Creates an output text showing the text.
	 */
	public static HtmlOutputText createLabel(String text) {
		HtmlOutputText label = new HtmlOutputText();
		label.setValue(text);
		return label;
	}

	/**
	 * Creates an image showing the url.
	 */
	public static HtmlGraphicImage createImage(String url) {
		HtmlGraphicImage image = new HtmlGraphicImage();
		image.setValue(url);
		return image;
	}

	/**
	 * Creates an image showing the url in the given size.
	 */
	public static HtmlGraphicImage createImage(String url, String width, String height) {
		HtmlGraphicImage image = createImage(url);
		image.setWidth(width);
		image.setHeight(height);
		return image;
	}

	/**
	 * Creates a column of the style class holding the child.
	 */
	public static HtmlColumn createColumn(String styleClass, UIComponent child) {
		HtmlColumn column = new HtmlColumn();
		column.setStyleClass(styleClass);
		column.getChildren().add(child);
		return column;
	}

	/**
	 * Creates a value expression in the current FacesContext.
	 */
	public static ValueExpression createValueExpression(String expression, Class type) {
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getApplication().getExpressionFactory().createValueExpression(context.getELContext(), expression, type);
	}

	/**
	 * Creates a method expression without a return value in the current FacesContext.
	 */
	public static MethodExpression createMethodExpression(String expression, Class[] paramTypes) {
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getApplication().getExpressionFactory().createMethodExpression(context.getELContext(), expression, Void.TYPE, paramTypes);
	}

	/**
	 * Creates the component of a field, without tags.
	 */
	public static UIComponent getUIComponent(ContextDisplayFieldBean field, String bbName, Object[] params, JSPConstants.FormTypes type) {
		return getUIComponent(field, bbName, params, type, false);
	}

	/**
	 * Creates the component of a field by its display type: a checkbox, a link (entry form;
	 * params are request, "Search", fromPage and actionExpr), a date operator select with two
	 * date inputs (search form; params[0] holds the date operators) or a text input, multi-line
	 * where tag is true. Its id is the field id, and a read-only field is disabled.
	 */
	public static UIComponent getUIComponent(ContextDisplayFieldBean field, String bbName, Object[] params, JSPConstants.FormTypes type, Boolean tag) {
		String displayType = field.getDisplayType();
		UIComponent component;
		if (displayType.equalsIgnoreCase("link") && type == JSPConstants.FormTypes.NORMAL_ENTRY) {
			HtmlOutputLink link = new HtmlOutputLink();
			link.setValue(field.getLinkCmd());
			link.getChildren().add(createLabel(getMessage(field.getFieldId())));
			link.getChildren().add(createParameter("fromPage", params[2]));
			link.getChildren().add(createParameter("action", params[3]));
			component = link;
		} else if (displayType.equalsIgnoreCase("date") && type == JSPConstants.FormTypes.SEARCH) {
			HtmlSelectOneMenu operators = new HtmlSelectOneMenu();
			operators.setId(field.getFieldId() + "_op");
			operators.setValueExpression("value", createValueExpression("#{" + bbName + ".selectedVal}", String.class));
			operators.addValueChangeListener(createValueChangeListener("#{" + bbName + ".dateSelectionChanged}"));
			operators.setOnchange("submit()");
			for (Object o : (Vector) params[0]) {
				ContextDisplayFieldBean operator = (ContextDisplayFieldBean) o;
				UISelectItem item = new UISelectItem();
				item.setItemValue(operator.getFieldId());
				item.setItemLabel(operator.getText());
				operators.getChildren().add(item);
			}
			component = new HtmlPanelGroup();
			component.getChildren().add(operators);
			for (int i = 1; i <= 2; i++) {
				UIComponent date = createInput(field, bbName, type, new HtmlInputText());
				date.setId(field.getFieldId() + "_" + i);
				date.setValueExpression("rendered", createValueExpression("#{" + bbName + ".numOfCalendars >= " + i + "}", Boolean.class));
				component.getChildren().add(date);
			}
		} else if (displayType.equalsIgnoreCase("checkbox")) {
			component = createInput(field, bbName, type, new HtmlSelectBooleanCheckbox());
		} else {
			component = createInput(field, bbName, type, tag ? new HtmlInputTextarea() : new HtmlInputText());
		}
		component.setId(field.getFieldId());
		if (!(component instanceof HtmlPanelGroup)) {
			component.getAttributes().put("disabled", field.isReadonly());
		}
		return component;
	}

	/**
	 * Binds an input to its value: a search input reports through valueChanged, an entry input
	 * binds the headerFormBean property and a grid input the row's metaData.
	 */
	private static UIComponent createInput(ContextDisplayFieldBean field, String bbName, JSPConstants.FormTypes type, UIComponent input) {
		if (type == JSPConstants.FormTypes.SEARCH) {
			((EditableValueHolder) input).addValueChangeListener(createValueChangeListener("#{" + bbName + ".valueChanged}"));
		} else if (type == JSPConstants.FormTypes.NORMAL_ENTRY) {
			input.setValueExpression("value", createValueExpression("#{" + bbName + ".headerFormBean." + field.getFieldId() + "}", Object.class));
		} else {
			input.setValueExpression("value", createValueExpression("#{row.metaData['" + field.getFieldId().toUpperCase() + "']}", Object.class));
		}
		return input;
	}

	private static UIParameter createParameter(String name, Object value) {
		UIParameter parameter = new UIParameter();
		parameter.setName(name);
		parameter.setValue(value);
		return parameter;
	}

	private static MethodExpressionValueChangeListener createValueChangeListener(String expression) {
		return new MethodExpressionValueChangeListener(createMethodExpression(expression, new Class[] { ValueChangeEvent.class }));
	}
}
