package unnamed;

/**
 * Makes and combines transforms.
 */
public final class Matrices {

  private Matrices() {
  }

  public static e.r createIdentity() {
    final e.r m = new e.r();
    m.setIdentity();
    return m;
  }

  public static e.r createDefault() {
    return createIdentity();
  }

  /**
   * @return the product of the transforms in order, nulls skipped; the last applies first
   */
  public static e.r combine(final e.r... transforms) {
    final e.r result = createIdentity();
    for (final e.r t : transforms) {
      if (t != null) {
        result.mul(t);
      }
    }
    return result;
  }
}
