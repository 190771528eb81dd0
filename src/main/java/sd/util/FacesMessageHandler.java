package sd.util;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Adds messages to the current FacesContext.
 */
public class FacesMessageHandler {

	/**
	 * Adds a fatal message for the component with the given client id, or for the page when it
	 * is null.
	 */
	public static void setPublicFatalMessage(String message, String clientId) {
		FacesContext.getCurrentInstance().addMessage(clientId, new FacesMessage(FacesMessage.SEVERITY_FATAL, message, message));
	}
}
