package e;

import javax.vecmath.Matrix4d;

/**
 * A 4x4 transform.
 */
public class r extends Matrix4d {
}
