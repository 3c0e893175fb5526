package unnamed;

/**
 * Stand-in for the host's view context.
 */
public class ViewContext {
}
