/*
 * Path segment that hands the whole remaining path from the chain to the parent context's get and
 * returns that value, instead of continuing the chain. At the root context, where there is no
 * parent, it returns null.
 */
package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;
import com.github.jknack.handlebars.ValueResolver;

public class ParentSegment implements PathExpression {

    @Override
    public Object eval(ValueResolver resolver,
                 Context context, Object current, Chain chain) {
        Context parent = context.parent();

        return parent != null ? parent.get(chain.path())
                : null;
    }

    @Override
    public boolean local() {
        return true;
    }

    @Override public String toString() {
        return "../";
    }
}
