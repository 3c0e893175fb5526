/*
 * Builds identity transforms and multiplies transforms into one.
 */
package unnamed;

import javax.vecmath.Matrix4d;

/**
 * Makes and combines transforms.
 */
public final class Matrices {

  private Matrices() {
  }

  public static Matrix4d createIdentity() {
    final Matrix4d m = new Matrix4d();
    m.setIdentity();
    return m;
  }

  public static Matrix4d createDefault() {
    return createIdentity();
  }

  /**
   * @return the product of the transforms in order, nulls skipped; the last applies first
   */
  public static Matrix4d combine(final Matrix4d... transforms) {
    final Matrix4d result = createIdentity();
    for (final Matrix4d t : transforms) {
      if (t != null) {
        // mul multiplies on the right, so combine(A, null, B) gives A·B and B acts on a point
        // first; no arguments give the identity.
        result.mul(t);
      }
    }
    return result;
  }
}
