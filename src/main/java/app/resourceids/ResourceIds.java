/*
 * Holds a single fixed integer id constant inside a non-instantiable nested class.
 */
package app.resourceids;

public final class ResourceIds {

  private ResourceIds() {
  }

  public static final class ViewTreeIds {
    public static final int view_tree_lifecycle_owner = 2131297017;

    private ViewTreeIds() {
    }
  }
}
