/*
 * Marks a JSON-bound value so Moshi can look up an adapter registered for this qualifier; it has
 * no members and is retained at runtime for both Java and Kotlin reflection.
 */
package com.obtezo.market.literom.lite;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
public @interface NullToEmptyString {
}
