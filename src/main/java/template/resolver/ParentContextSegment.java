/*
 * Path segment that resolves the model of the parent context and returns it without calling the
 * chain, so any later segments are skipped. With no parent it returns null; when the parent model
 * resolves to null, the current object is returned instead.
 */
package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;
import com.github.jknack.handlebars.ValueResolver;

public class ParentContextSegment implements PathExpression {
    @Override
    public Object eval(ValueResolver resolver,
                    Context context, Object current, PathExpression.Chain chain) {
        Context parent = context.parent();

        if (parent == null) {
            return null;
        }

        Object curr = resolver.resolve(parent.model());

        if (curr != null) {
            return curr;
        } else {
            return current;
        }
    }

    @Override
    public boolean local() {
        return true;
    }

    @Override public String toString() {
        return "..";
    }
}
