/*
 * Annotation for types, kept at runtime so its ad app id and hint strings can be read through
 * reflection.
 */
package com.ads.insert.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 说明：广告标识注解
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdAnnotation {
    String adAppId() default "广告的AppId标识";
    String hint() default "广告提示";
}
