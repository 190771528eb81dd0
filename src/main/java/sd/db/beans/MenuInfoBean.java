package sd.db.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * A menu entry: its id, position, task, command, JavaScript code and text, the tasks that show
 * it and, on the top level, its submenu.
 */
public class MenuInfoBean implements Serializable {

	private String menuItemId;
	private String menuPosition;
	private String menuTask;
	private String menuCmd;
	private String menuJavaScriptCode;
	private String menuText;
	private Vector<String> tasks = new Vector<String>();
	private Vector subMenu = null;

	/**
	 * Gives the entry an empty submenu.
	 */
	public void initSubMenu() {
		subMenu = new Vector();
	}

	/**
	 * Adds a task to the entry's tasks.
	 */
	public void addTask(String task) {
		tasks.add(task);
	}

	public Vector<String> getTasks() {
		return tasks;
	}

	public Vector getSubMenu() {
		return subMenu;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public String getMenuPosition() {
		return menuPosition;
	}

	public void setMenuPosition(String menuPosition) {
		this.menuPosition = menuPosition;
	}

	public String getMenuTask() {
		return menuTask;
	}

	public void setMenuTask(String menuTask) {
		this.menuTask = menuTask;
	}

	public String getMenuCmd() {
		return menuCmd;
	}

	public void setMenuCmd(String menuCmd) {
		this.menuCmd = menuCmd;
	}

	public String getMenuJavaScriptCode() {
		return menuJavaScriptCode;
	}

	public void setMenuJavaScriptCode(String menuJavaScriptCode) {
		this.menuJavaScriptCode = menuJavaScriptCode;
	}

	public String getMenuText() {
		return menuText;
	}

	public void setMenuText(String menuText) {
		this.menuText = menuText;
	}

	public String toString() {
		return menuItemId + " " + menuText + " " + tasks;
	}
}
