package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a field, a method result or a parameter that must not be null.
 */
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface NonNull {
}
