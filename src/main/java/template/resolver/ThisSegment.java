/*
 * Variant of the pass-through segment that resolves the current object itself and returns that
 * value, without continuing the chain. If the current object resolves to null, the current object
 * is returned instead.
 */
package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.ValueResolver;

public class ThisSegment extends PassThroughSegment {

    public ThisSegment(String segment) {
        super(segment);
    }

    @Override
    public Object eval(ValueResolver resolver,
                       Context context, Object current, Chain chain) {

        Object value = resolver.resolve(current);
        return value != null ? value : current;
    }
}
