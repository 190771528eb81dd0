/*
 * Runs ParameterFilter on a request whose parameters are changed in place: plain values give null,
 * while markup gives an alert naming the parameter and a filter_log row with the alert, client IP,
 * parameter and command.
 */
package sd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import sd.Faces;
import sd.cmd.AbstractBackingBean;

public class ParameterFilterTest {

	@Test
	public void markupIsRefusedAndLogged() throws Exception {
		Map<String, String[]> params = new HashMap<String, String[]>();
		params.put("name", new String[] { "COUNTRY" });
		Faces.start(params, new HashMap<String, Object>());
		HttpServletRequest request = AbstractBackingBean.getRequest();
		Connection conn = Faces.db("filter");
		assertNull(ParameterFilter.filterParameters(request.getSession(), request, conn, Faces.admin()));

		// params is the map behind the request, so this entry shows up in the next filter run.
		params.put("descr", new String[] { "<script>" });
		String alert = ParameterFilter.filterParameters(request.getSession(), request, conn, Faces.admin());
		assertTrue(alert.contains("descr"));
		assertEquals(alert + " 127.0.0.1 descr=<script> /search.jsf",
				Faces.first(conn, "SELECT alert || ' ' || ip || ' ' || parameter || ' ' || command FROM filter_log"));
	}
}
