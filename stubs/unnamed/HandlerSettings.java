package unnamed;

/**
 * Stand-in for the settings the host keeps for a handler.
 */
public class HandlerSettings {
}
