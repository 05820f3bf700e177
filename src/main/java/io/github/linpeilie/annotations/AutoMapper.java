/*
 * Declares the request for a mapper from the annotated class to target, and every element except
 * target has a default. CLASS retention keeps the annotation in class files but out of runtime
 * reflection, so it is read during annotation processing through AutoMapperGem.
 */
package io.github.linpeilie.annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.mapstruct.CollectionMappingStrategy;
import org.mapstruct.NullValueCheckStrategy;
import org.mapstruct.NullValueMappingStrategy;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.control.MappingControl;

/**
 * Asks for a mapper from the annotated class to target. Read at compile time by AutoMapperGem;
 * the enum-typed elements and mappingControl default as on MapStruct's Mapper.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface AutoMapper {

  /**
   * This is the only element without a default, so every use must name it. AutoMapperGemTest shows
   * that an AutoMapper type declaring only this element makes the gem invalid.
   */
  Class<?> target();

  Class<?>[] uses() default {};

  Class<?>[] useEnums() default {};

  Class<?>[] imports() default {};

  /**
   * When this is left unwritten, the gem reports hasValue false, yet get still gives true.
   */
  boolean convertGenerate() default true;

  String mapperName() default "";

  String mapperNameSuffix() default "";

  boolean reverseConvertGenerate() default true;

  boolean cycleAvoiding() default false;

  ReportingPolicy unmappedSourcePolicy() default ReportingPolicy.IGNORE;

  /**
   * The gem hands enum values back as names, so the sample's ReportingPolicy.ERROR reads as the
   * string ERROR.
   */
  ReportingPolicy unmappedTargetPolicy() default ReportingPolicy.WARN;

  ReportingPolicy typeConversionPolicy() default ReportingPolicy.IGNORE;

  CollectionMappingStrategy collectionMappingStrategy() default CollectionMappingStrategy.ACCESSOR_ONLY;

  NullValueMappingStrategy nullValueMappingStrategy() default NullValueMappingStrategy.RETURN_NULL;

  NullValueMappingStrategy nullValueIterableMappingStrategy() default NullValueMappingStrategy.RETURN_NULL;

  NullValuePropertyMappingStrategy nullValuePropertyMappingStrategy()
      default NullValuePropertyMappingStrategy.SET_TO_NULL;

  NullValueCheckStrategy nullValueCheckStrategy() default NullValueCheckStrategy.ON_IMPLICIT_CONVERSION;

  /**
   * The bound on Annotation means only an annotation class can be given here.
   */
  Class<? extends Annotation> mappingControl() default MappingControl.class;

}
