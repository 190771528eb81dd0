/*
 * Pairs a language code with the text that describes it, one object per language.
 */
package sd.db.beans;

import java.io.Serializable;

/**
 * A language: code and description.
 */
public class LanguageObj implements Serializable {

	private String languageCode;
	private String description;

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
