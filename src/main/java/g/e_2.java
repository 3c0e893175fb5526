package g;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marker annotation on fields, methods and parameters.
 */
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface e_2 {
}
