/*
 * Holds one int resource id constant inside a nested holder, and neither class can be
 * instantiated.
 */
package app.ids;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ViewTreeIds {
        public static final int view_tree_view_model_store_owner = 2131297019;

        private ViewTreeIds() {
        }
    }
}
