/*
 * Checks that NameResolver returns an array descriptor, a method name and a field name unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NameResolverTest {

    @Test
    void namesComeBackAsGivenWithResolutionOff() {
        assertEquals("[Lunnamed/Record;", NameResolver.remapDescriptor("[Lunnamed/Record;"));
        assertEquals("run", NameResolver.resolveMethodName("run", SurveyImporter.class, new Class[0]));
        assertEquals("report", NameResolver.resolveFieldName(SurveyImporter.class, "report"));
    }
}
