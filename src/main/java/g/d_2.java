package g;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marker annotation on fields and methods.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface d_2 {
}
