/*
 * Carries one entry of JSPFacade.getDomainValList; DomainValBackingBean.doSearch copies each field
 * into a result row under its upper-case column key, for example valStrg1 under VAL_STRG1.
 */
package sd.db.beans;

import java.io.Serializable;

/**
 * A domain value: name, values and description.
 */
public class DomainValBean implements Serializable {

	/**
	 * Stored under NAME, the same key the search bean's name is read from.
	 */
	private String name;
	private String valStrg;
	private String valStrg1;
	private String valStrg2;
	private String valStrg3;
	private String descr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValStrg() {
		return valStrg;
	}

	public void setValStrg(String valStrg) {
		this.valStrg = valStrg;
	}

	public String getValStrg1() {
		return valStrg1;
	}

	public void setValStrg1(String valStrg1) {
		this.valStrg1 = valStrg1;
	}

	public String getValStrg2() {
		return valStrg2;
	}

	public void setValStrg2(String valStrg2) {
		this.valStrg2 = valStrg2;
	}

	public String getValStrg3() {
		return valStrg3;
	}

	public void setValStrg3(String valStrg3) {
		this.valStrg3 = valStrg3;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
