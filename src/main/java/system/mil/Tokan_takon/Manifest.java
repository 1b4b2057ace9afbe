/*
 * Declares one constant: the C2D_MESSAGE permission name string for this package.
 */
package system.mil.Tokan_takon;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "system.mil.Tokan_takon.permission.C2D_MESSAGE";
  }
}
