/*
 * Stand-in for the data-binding runtime's DataBindingUtil (android.databinding): the runtime AAR that
 * matches baseLibrary 3.2.1 isn't served. Sets an activity's layout and binds it through the mappers.
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /** Sets the activity's content to the layout and returns the binding of its root. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int count = content.getChildCount();
        if (count == 1) {
            return bind(sDefaultComponent, content.getChildAt(0), layoutId);
        }
        View[] roots = new View[count];
        for (int i = 0; i < count; i++) {
            roots[i] = content.getChildAt(i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) sMapper.getDataBinder(sDefaultComponent, roots, layoutId);
        return binding;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        return (T) sMapper.getDataBinder(component, root, layoutId);
    }
}
