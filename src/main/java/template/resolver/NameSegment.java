/*
 * Path segment that resolves one name on the current object and hands the result, null included,
 * to the next segment in the chain. local() just reports the flag given to the constructor.
 */
package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;
import com.github.jknack.handlebars.ValueResolver;

public class NameSegment implements PathExpression {
    private String name;

    private boolean single;

    /**
     * singleSegment is stored as given and returned by local().
     */
    public NameSegment(final String name, final boolean singleSegment) {
        this.name = name;
        this.single = singleSegment;
    }

    @Override
    public boolean local() {
        return single;
    }

    @Override
    public Object eval(final ValueResolver resolver,
            final Context context,
            final Object current, final Chain chain) {
        return chain.next(resolver,
                context, resolver.resolve(current, name));
    }

    @Override public String toString() {
        return name;
    }
}
