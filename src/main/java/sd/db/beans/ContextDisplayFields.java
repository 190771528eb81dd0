package sd.db.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * The fields of one context, in the order they were added, and the date operators for its
 * date fields.
 */
public class ContextDisplayFields implements Serializable {

	private Vector<ContextDisplayFieldBean> fieldList = new Vector<ContextDisplayFieldBean>();

	private Vector dateOperatorList = null;

	/**
	 * Adds a field at the end of the list.
	 */
	public void addDisplayFieldBean(ContextDisplayFieldBean fieldBean) {
		fieldList.add(fieldBean);
	}

	public Vector<ContextDisplayFieldBean> getFieldList() {
		return fieldList;
	}

	public Vector getDateOperatorList() {
		return dateOperatorList;
	}

	public void setDateOperatorList(Vector dateOperatorList) {
		this.dateOperatorList = dateOperatorList;
	}
}
