package ch.allatix.workflows.registration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// use this annotation to register a method as an element
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisterElement {

    // which plugin is required for this element?
    String requiredPlugin() default "";

}
