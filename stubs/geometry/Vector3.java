/*
 * Three public coordinates, which set assigns together.
 */
package geometry;

/**
 * Stand-in for the host's 3D vector: it holds three coordinates.
 */
public class Vector3 {

	public double x;
	public double y;
	public double z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		set(x, y, z);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
