package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;
import com.github.jknack.handlebars.ValueResolver;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Picks an element by position from a List or an array; any other object is resolved by name
 * instead.
 */
public class IndexSegment implements PathExpression {
    private int index;

    private String name;

    private boolean single;

    /**
     * Creates a new {@link IndexSegment}.
     *
     * @param index The index segment.
     * @param name The name segment.
     * @param singleSegment Value returned by {@link #local()}.
     */
    public IndexSegment(final int index, final String name, final boolean singleSegment) {
        this.index = index;
        this.name = name;
        this.single = singleSegment;
    }

    @Override
    public boolean local() {
        return single;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"rawtypes", "unchecked" })
    @Override public Object eval(final ValueResolver resolver,
            final Context context, final Object current, final Chain chain) {

        // chain.next runs inside the try, so an IndexOutOfBoundsException raised later in the
        // chain also yields null. Array.get throws ArrayIndexOutOfBoundsException, which is caught
        // too.
        try {
            Object next = null;
            if (current instanceof List) {
                next = ((List) current).get(index);
            } else {
                if (current.getClass().isArray()) {
                    next = Array.get(current, index);
                } else {
                    // neither a list nor an array: resolve by name
                    next = resolver.resolve(current, name);
                }
            }
            return chain.next(resolver, context, next);
        } catch (final IndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public String toString() {
        // Only the index is rendered, so index 2 gives "[2]" whatever the name is.
        return "[" + index + "]";
    }
}
