/*
 * Logs in through LoginBean twice on a fresh session: a wrong password returns null, stores no
 * admin session and adds a fatal message, while the right one returns the search redirect and
 * fills the session with the user's admin session, result limit and field lists.
 */
package sd.jsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.verify;

import java.util.HashMap;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.junit.Test;

import sd.Faces;

public class LoginBeanTest {

	@Test
	public void loginPreparesTheSessionOrRefuses() {
		Map<String, Object> session = new HashMap<String, Object>();
		FacesContext context = Faces.start(new HashMap<String, String[]>(), session);
		LoginBean login = new LoginBean();
		login.setOrgId("SD");
		login.setAppId("SD");
		login.setUsername("clerk");
		login.setPassword("demo");
		assertNull(login.login());
		assertNull(session.get("adminSession"));
		// The refusal is global, with a null client id, and fatal.
		verify(context).addMessage(isNull(), argThat(m -> m.getSeverity() == FacesMessage.SEVERITY_FATAL));

		login.setPassword("clerk");
		assertEquals("search?faces-redirect=true&action=init", login.login());
		AdminSession admin = (AdminSession) session.get("adminSession");
		// The language D comes from the clerk's user row.
		assertEquals("SD SD clerk D", admin.getOrgId() + " " + admin.getAppId() + " " + admin.getUsername() + " " + admin.getLanguageId());
		assertEquals("10", session.get("numberOfResults"));
		assertEquals(4, ((sd.db.beans.ContextDisplayFields) session.get("DV_ENTRY_FIELDS")).getFieldList().size());
	}
}
