package sd.util;

/**
 * Constants shared by the pages.
 */
public class JSPConstants {

	/** The kinds of form a field component is built for. */
	public enum FormTypes {
		NORMAL_ENTRY, GRID_ENTRY, SEARCH
	}
}
