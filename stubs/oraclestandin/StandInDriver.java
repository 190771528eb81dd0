/*
 * Stand-in for the Oracle database, which cannot be had here: a JDBC driver for URLs
 * jdbc:oracle-standin:NAME that keeps the data in the in-memory H2 database NAME (Oracle mode,
 * so an empty string arrives as NULL). It accepts the call forms {call ? := pkg.fn(?,..)},
 * {? = call pkg.fn(?,..)} and {call pkg.proc(?,..)}, and runs each package function as the one
 * SQL statement that functions.properties keeps under its name and argument count, with the
 * arguments as ?1..?n. schema.sql beside it makes the tables and the seed rows.
 */
package oraclestandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDriver implements Driver {

	static final String PREFIX = "jdbc:oracle-standin:";

	/** Oracle's type code of a cursor, as in OracleTypes.CURSOR */
	static final int CURSOR = -10;

	static final Pattern FUNCTION = Pattern.compile("\\{\\s*(?:call\\s+\\?\\s*:=|\\?\\s*=\\s*call)\\s+([\\w.]+)\\s*\\((.*)\\)\\s*\\}", Pattern.CASE_INSENSITIVE);

	static final Pattern PROCEDURE = Pattern.compile("\\{\\s*call\\s+([\\w.]+)\\s*\\((.*)\\)\\s*\\}", Pattern.CASE_INSENSITIVE);

	static final Properties functions = new Properties();

	static final Set<String> created = new HashSet<String>();

	static {
		try {
			functions.load(StandInDriver.class.getResourceAsStream("functions.properties"));
			DriverManager.registerDriver(new StandInDriver());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(PREFIX.length());
		final Connection h2 = new org.h2.Driver().connect("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1", new Properties());
		synchronized (created) {
			if (created.add(name)) {
				h2.createStatement().execute("RUNSCRIPT FROM 'classpath:/oraclestandin/schema.sql'");
			}
		}
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("prepareCall")) {
					return new Call(h2, (String) args[0]).proxy();
				}
				return pass(method, h2, args);
			}
		});
	}

	static Object pass(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** A callable statement run as the SQL statement of its function. */
	static class Call implements InvocationHandler {
		private final Connection h2;
		private final String sql;
		/** 1 for a function, whose value takes parameter 1; 0 for a procedure */
		private final int offset;
		private final Map<Integer, Object> in = new HashMap<Integer, Object>();
		private final Map<Integer, Integer> out = new TreeMap<Integer, Integer>();
		private final Map<Integer, Object> results = new HashMap<Integer, Object>();
		private PreparedStatement statement;

		Call(Connection h2, String call) throws SQLException {
			this.h2 = h2;
			Matcher m = FUNCTION.matcher(call);
			offset = m.matches() ? 1 : 0;
			if (offset == 0 && !(m = PROCEDURE.matcher(call)).matches()) {
				throw new SQLException("not a call: " + call);
			}
			String key = m.group(1).toLowerCase() + "/" + m.group(2).replaceAll("[^?]", "").length();
			sql = functions.getProperty(key);
			if (sql == null) {
				throw new SQLException("no such function: " + key);
			}
		}

		CallableStatement proxy() {
			return (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CallableStatement.class }, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.equals("registerOutParameter")) {
				out.put((Integer) args[0], (Integer) args[1]);
			} else if (name.equals("setString")) {
				in.put((Integer) args[0], args[1]);
			} else if (name.equals("execute") || name.equals("executeQuery")) {
				return run(name);
			} else if (name.equals("getObject")) {
				return results.get(args[0]);
			} else if (name.equals("getString")) {
				Object value = results.get(args[0]);
				return value == null ? null : value.toString();
			} else if (name.equals("close")) {
				if (statement != null) {
					statement.close();
				}
			} else if (method.getDeclaringClass() == Object.class) {
				return pass(method, this, args);
			} else {
				throw new SQLFeatureNotSupportedException(name);
			}
			return null;
		}

		/** Runs the statement; its first row fills the value and the out parameters in order. */
		private Object run(String name) throws SQLException {
			statement = h2.prepareStatement(sql);
			int count = statement.getParameterMetaData().getParameterCount();
			for (int i = 1; i <= count; i++) {
				statement.setObject(i, in.get(i + offset));
			}
			boolean query = statement.execute();
			ResultSet rs = query ? statement.getResultSet() : null;
			if (query && offset == 1 && Integer.valueOf(CURSOR).equals(out.get(1))) {
				results.put(1, rs);
			} else if (query && rs.next()) {
				int column = 1;
				for (Integer index : out.keySet()) {
					results.put(index, rs.getObject(column++));
				}
			}
			return name.equals("executeQuery") ? rs : query;
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
