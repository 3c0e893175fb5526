/*
 * A single constant, datelastmodified.
 */
package unnamed;

/**
 * Stand-in for the host's changed fields.
 */
public enum ChangeField {
	datelastmodified
}
