/*
 * Holds one process-wide, publicly writable switch for proxy use.
 */
package unnamed;

/**
 * Whether the proxy is used.
 */
public final class ProxySettings {

  public static boolean enabled;

  private ProxySettings() {
  }
}
