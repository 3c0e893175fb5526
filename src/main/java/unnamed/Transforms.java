package unnamed;

/**
 * The fixed transforms of an import.
 */
public final class Transforms {

  /** The change of axes for raw formats: x stays, y becomes -z, z becomes y. */
  public static final e.r BASE = new e.r();

  static {
    BASE.setRow(0, 1, 0, 0, 0);
    BASE.setRow(1, 0, 0, -1, 0);
    BASE.setRow(2, 0, 1, 0, 0);
    BASE.setRow(3, 0, 0, 0, 1);
  }

  private Transforms() {
  }

  /**
   * @return the transform for the parser: a copy of the given one, the identity for null
   */
  public static e.r toVessel(final e.r transform) {
    return Matrices.combine(transform);
  }
}
