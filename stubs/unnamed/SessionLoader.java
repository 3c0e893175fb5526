package unnamed;

/**
 * Stand-in for the host's loader of a work session: it holds the application it loads into.
 */
public class SessionLoader {

	final Application application;

	public SessionLoader(Application application, Object options) {
		this.application = application;
	}
}
