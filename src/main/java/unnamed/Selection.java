/*
 * Mutable pair of a model item and one of its nodes.
 */
package unnamed;

/**
 * A model item and one of its nodes.
 */
public class Selection {

	public ModelItem item;
	public ModelNode node;
}
