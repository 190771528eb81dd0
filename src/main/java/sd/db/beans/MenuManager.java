package sd.db.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the main menu, a Vector of MenuInfoBean.
 */
public class MenuManager implements Serializable {

	private Vector mainMenu = null;

	public Vector getMainMenu() {
		return mainMenu;
	}

	public void setMainMenu(Vector mainMenu) {
		this.mainMenu = mainMenu;
	}
}
