package sd.util;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import sd.cmd.CommandException;
import sd.db.JSPFacade;

public class JSPHelper {
    public static final String rcsid = "$Id: JSPHelper.java,v 1.1 2006/10/06 11:57:48 devuser Exp $";

    /** Retrieves language list.
     * Loads the language list to the session if not already loaded.
     */
    public static Collection getLanguageList(Connection conn, HttpServletRequest request) {
        // getSession creates a session if none exists, so the list is cached once per user
        // session.
        HttpSession session = request.getSession();
        Collection langList = (Collection)session.getAttribute("sp_langlist");
        if (langList == null){
            try{
                langList = JSPFacade.getLanguageList(conn);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // A failed load leaves langList null, and storing null removes the attribute, so the
            // next call tries the load again.
            session.setAttribute("sp_langlist", langList);
        }
        return langList;
    }

    /** Creates a link for a command URI without parameters. */
    public static String getCommandURI(String cmd) {
        return getCommandURI(cmd, null);
    }

    /** Creates a link for a command URI, appending the given parameters if any. */
    public static String getCommandURI(String cmd, String params) {
        StringBuffer link = new StringBuffer();
        link.append("command.jsp?cmd=").append(cmd);
        // params is appended as given, so it must start with "&"; cmd "x" with "&id=5" gives
        // command.jsp?cmd=x&id=5.
        if (params != null)
            link.append(params);
        return link.toString();
    }

    public static String checkTask(Connection conn, String pTask, String pUser) {
        return JSPFacade.getTask(conn, pTask, pUser);
    }

    public static String checkAccessRights(Connection conn, String orgId, String appId, String nextScreen, String moduleType, String userName) throws CommandException{
        return JSPFacade.checkAccessRights(conn, orgId, appId, nextScreen, moduleType, userName);
    }

    /** Formats a timestamp as dd/MM/yyyy. */
    public static String formatTimeStamp(Timestamp timeStamp){
        // SimpleDateFormat is not thread-safe, so a new one is made per call rather than shared
        // across requests.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(timeStamp);
    }

    /** Formats a timestamp string as dd/MM/yyyy; returns an empty string if it cannot be parsed. */
    public static String formatTimeStamp(String time){
        String formattedDate = "";
        try{
            // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]; any
            // other text, or null, throws and the result stays empty.
            formattedDate = formatTimeStamp(Timestamp.valueOf(time));
        }catch(Exception e){
        }
        return formattedDate;
    }

}
