/*
 * Supplies the fixed axis change for raw survey points and builds the parser's matrix through
 * Matrices.combine.
 */
package unnamed;

import javax.vecmath.Matrix4d;

/**
 * The fixed transforms of an import.
 */
public final class Transforms {

  /** The change of axes for raw formats: x stays, y becomes -z, z becomes y. */
  public static final Matrix4d BASE = new Matrix4d();

  static {
    // Row i gives output coordinate i, so (x,y,z) becomes (x,-z,y); for example, (1,2,3) becomes
    // (1,-3,2).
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
  public static Matrix4d toVessel(final Matrix4d transform) {
    return Matrices.combine(transform);
  }
}
