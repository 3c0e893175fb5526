package e;

import javax.vecmath.Vector3d;

/**
 * A translation vector.
 */
public class E extends Vector3d {

  public E(final double x, final double y, final double z) {
    super(x, y, z);
  }
}
