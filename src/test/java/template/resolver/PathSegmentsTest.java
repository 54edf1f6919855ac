/*
 * Resolves paths built from the resolver's segment types through Handlebars' Context.get, over a
 * child context whose parent holds one more key, and checks what each segment yields.
 */
package template.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.PathExpression;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PathSegmentsTest {

    /**
     * Context.get takes the segments as one path and walks them in order, each from the result of
     * the one before.
     */
    private static Object get(Context context, PathExpression... path) {
        return context.get(Arrays.asList(path));
    }

    @Test
    public void segmentsResolveThroughAHandlebarsContext() {
        Map<String, Object> parentModel = new HashMap<>();
        parentModel.put("title", "top");
        Map<String, Object> model = new HashMap<>();
        model.put("name", "vpn");
        model.put("list", Arrays.asList("a", "b"));
        model.put("array", new String[] {"x", "y"});
        model.put("map", Map.of("n1", "by name"));
        model.put("label", "plain");
        Context parent = Context.newContext(parentModel);
        Context context = Context.newContext(parent, model);

        assertEquals("vpn", get(context, new NameSegment("name", true)));
        // Index 1 picks the second element of a list or an array, while on a map the same segment
        // looks up its name n1.
        assertEquals("b", get(context, new NameSegment("list", false), new IndexSegment(1, "n1", true)));
        assertEquals("y", get(context, new NameSegment("array", false), new IndexSegment(1, "n1", true)));
        assertEquals("by name", get(context, new NameSegment("map", false), new IndexSegment(1, "n1", true)));
        // Index 5 is past the end of the two-element list, which gives null.
        assertNull(get(context, new NameSegment("list", false), new IndexSegment(5, "n1", true)));

        assertEquals("top", get(context, new ParentSegment(), new NameSegment("title", true)));
        // The root context has no parent, so the same path gives null there.
        assertNull(get(parent, new ParentSegment(), new NameSegment("title", true)));
        assertEquals(parentModel, get(context, new ParentContextSegment()));

        assertEquals(model, get(context, new ThisSegment("this")));
        assertEquals("vpn", get(context, new PassThroughSegment("this"), new NameSegment("name", true)));

        assertEquals("vpn", get(context, new FallbackSegment("name")));
        // An @-prefixed fallback still finds the plain model key label.
        assertEquals("plain", get(context, new FallbackSegment("@label")));
    }
}
