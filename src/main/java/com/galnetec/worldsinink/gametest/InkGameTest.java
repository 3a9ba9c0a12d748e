package com.galnetec.worldsinink.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a {@code public static void} game test method and the structure
 * template it runs in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InkGameTest {
    String template();

    /**
     * ticks the test may run before it fails. The default is 100; slow tests raise it
     */
    int timeoutTicks() default 100;

    int setupTicks() default 0;

    boolean required() default true;
}
