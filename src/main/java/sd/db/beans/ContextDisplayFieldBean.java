/*
 * Describes one field that UIComponentFactory turns into a JSF component by display type, id, link
 * target and read-only flag, or one date operator whose id and text become a select item.
 */
package sd.db.beans;

import java.io.Serializable;

/**
 * A field shown on a page in a context, or a date operator (field id, value count, text).
 */
public class ContextDisplayFieldBean implements Serializable {

	/**
	 * Component id and binding key: headerFormBean.<id> in an entry form,
	 * row.metaData['<upper-cased id>'] in a grid.
	 */
	private String fieldId;
	private String fieldGrp;
	private int sequence;
	private String linkCmd;
	/**
	 * Compared ignoring case with link, date and checkbox, and any other value gives a text input;
	 * it must not be null when the factory reads it.
	 */
	private String displayType;
	private String helpId;
	private String sortable;
	private int valueCount;
	private String text;
	/**
	 * Set as the component's disabled attribute, except on a date search field's panel group.
	 */
	private boolean readonly;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldGrp() {
		return fieldGrp;
	}

	public void setFieldGrp(String fieldGrp) {
		this.fieldGrp = fieldGrp;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getLinkCmd() {
		return linkCmd;
	}

	public void setLinkCmd(String linkCmd) {
		this.linkCmd = linkCmd;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getHelpId() {
		return helpId;
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	public String getSortable() {
		return sortable;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public int getValueCount() {
		return valueCount;
	}

	public void setValueCount(int valueCount) {
		this.valueCount = valueCount;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
}
