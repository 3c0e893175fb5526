/*
 * A single constant, LOAD.
 */
package unnamed;

/**
 * Stand-in for the host's kinds of scheduled action.
 */
public enum ActionType {
	LOAD
}
