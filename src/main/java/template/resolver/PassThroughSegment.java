/*
 * Path segment that forwards the current object unchanged to the next segment. Its name is kept
 * only for toString, and local() always reports true.
 */
package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;
import com.github.jknack.handlebars.ValueResolver;

public class PassThroughSegment implements PathExpression {

    private String name;

    public PassThroughSegment(String segment) {
        this.name = segment;
    }

    @Override
    public Object eval(ValueResolver resolver,
                    Context context, Object current, Chain chain) {
        return chain.next(resolver, context, current);
    }

    @Override public String toString() {
        return name;
    }

    @Override
    public boolean local() {
        return true;
    }
}
