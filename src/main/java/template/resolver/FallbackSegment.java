/*
 * Path segment that resolves its name on the current object and passes the result to the rest of
 * the chain. If that resolves to null, it retries with the name minus its first character.
 */
package template.resolver;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;
import com.github.jknack.handlebars.ValueResolver;

public class FallbackSegment implements PathExpression {

    private String name;
    // the name without its first character, tried when the full name resolves to null
    private String trimmedName;

    public FallbackSegment(String segment) {
        name = segment;
        // Needs a non-empty segment, because an empty string makes substring(1) throw. For "xfoo"
        // the fallback name is "foo".
        trimmedName = segment.substring(1);
    }

    @Override
    public Object eval(ValueResolver resolver,
                 Context context,
                 Object current,
                 PathExpression.Chain chain) {

        Object curr = resolver.resolve(current, name);
        if (curr == null) {
            curr = resolver.resolve(current, this.trimmedName);
        }

        return chain.next(resolver, context, curr);
    }

    @Override public String toString() {
        return name;
    }

    @Override
    public boolean local() {
        return false;
    }
}
