/*
 * Just two constants.
 */
package unnamed;

/**
 * Stand-in for the host's kinds of model change.
 */
public enum ChangeType {
	RECALCULATE_SHAPE, GROUP_MODIFIED_LIGHT
}
