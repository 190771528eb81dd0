package sd;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.StandardELContext;
import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.sun.el.ExpressionFactoryImpl;

import sd.db.beans.ContextDisplayFieldBean;
import sd.jsp.AdminSession;

/**
 * Test support: a FacesContext with a real EL implementation over a mocked request and session,
 * and connections to stand-in databases of the tests' own.
 */
public abstract class Faces extends FacesContext {

	public static final ExpressionFactory EL = new ExpressionFactoryImpl();

	/**
	 * Makes a FacesContext current whose request carries the parameters and whose session keeps
	 * its attributes in the map.
	 */
	public static FacesContext start(Map<String, String[]> params, Map<String, Object> sessionMap) {
		FacesContext context = mock(FacesContext.class);
		Application application = mock(Application.class);
		ELContext el = new StandardELContext(EL);
		ExternalContext external = mock(ExternalContext.class);
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		when(context.getApplication()).thenReturn(application);
		when(application.getExpressionFactory()).thenReturn(EL);
		when(context.getELContext()).thenReturn(el);
		when(context.getExternalContext()).thenReturn(external);
		when(external.getRequest()).thenReturn(request);
		when(external.getResponse()).thenReturn(mock(HttpServletResponse.class));
		when(external.getRequestMap()).thenReturn(new HashMap<String, Object>());
		when(request.getSession()).thenReturn(session);
		when(request.getParameterNames()).thenAnswer(i -> Collections.enumeration(params.keySet()));
		when(request.getParameterValues(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
		when(request.getRemoteAddr()).thenReturn("127.0.0.1");
		when(request.getServletPath()).thenReturn("/search.jsf");
		when(session.getId()).thenReturn("test");
		when(session.getAttribute(anyString())).thenAnswer(i -> sessionMap.get(i.getArgument(0)));
		doAnswer(i -> sessionMap.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		doAnswer(i -> sessionMap.remove(i.getArgument(0))).when(session).removeAttribute(anyString());
		setCurrentInstance(context);
		return context;
	}

	/** Evaluates an expression with the variables bound to the objects: name, object, name, object... */
	public static Object eval(String expression, Object... variables) {
		ELContext el = FacesContext.getCurrentInstance().getELContext();
		for (int i = 0; i < variables.length; i += 2) {
			el.getVariableMapper().setVariable((String) variables[i], EL.createValueExpression(variables[i + 1], Object.class));
		}
		return EL.createValueExpression(el, expression, Object.class).getValue(el);
	}

	/** A connection to the stand-in database of the name, made with the seed rows. */
	public static Connection db(String name) throws SQLException {
		return DriverManager.getConnection("jdbc:oracle-standin:" + name);
	}

	/** The first column of the query's first row, or null. */
	public static String first(Connection conn, String sql) throws SQLException {
		ResultSet rs = conn.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	/** A field of the id and display type, with the link command search.jsf. */
	public static ContextDisplayFieldBean field(String id, String displayType) {
		ContextDisplayFieldBean field = new ContextDisplayFieldBean();
		field.setFieldId(id);
		field.setDisplayType(displayType);
		field.setLinkCmd("search.jsf");
		return field;
	}

	/** The ids of the fields, blank-separated. */
	public static String ids(List<ContextDisplayFieldBean> fields) {
		String ids = "";
		for (ContextDisplayFieldBean field : fields) {
			ids += field.getFieldId() + " ";
		}
		return ids.trim();
	}

	/** The seeded user demo of org and app SD. */
	public static AdminSession admin() {
		AdminSession admin = new AdminSession();
		admin.setOrgId("SD");
		admin.setAppId("SD");
		admin.setUsername("demo");
		admin.setLanguageId("E");
		return admin;
	}
}
