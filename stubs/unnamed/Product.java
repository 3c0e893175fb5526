package unnamed;

/**
 * Stand-in for the licensed products.
 */
public enum Product {
	VIRTUAL_SURVEY
}
