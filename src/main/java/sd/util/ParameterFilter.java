package sd.util;

import java.sql.Connection;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sd.cmd.CommandException;
import sd.db.JSPFacade;
import sd.jsp.AdminSession;

/**
 * Refuses request parameters that hold markup.
 */
public class ParameterFilter {

	static Logger cat = Logger.getLogger(ParameterFilter.class);

	/**
	 * Checks every request parameter value for markup (&lt; or &gt;). The first one found is
	 * logged through JSPFacade.logFilterAction and its alert is returned; null when all pass.
	 */
	public static String filterParameters(HttpSession session, HttpServletRequest request, Connection conn, AdminSession admin) throws CommandException {
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			for (String value : request.getParameterValues(name)) {
				if (value != null && (value.indexOf('<') >= 0 || value.indexOf('>') >= 0)) {
					String alert = "Markup is not allowed in parameter " + name;
					cat.warn(alert + " (" + request.getRemoteAddr() + ")");
					JSPFacade.logFilterAction(conn, admin, alert, request.getServletPath(), request.getRemoteAddr(), name + "=" + value);
					return alert;
				}
			}
		}
		return null;
	}
}
