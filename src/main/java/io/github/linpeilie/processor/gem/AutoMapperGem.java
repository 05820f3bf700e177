/*
 * Reads the AutoMapper annotation from an element or from an annotation mirror and turns each of
 * its elements into a GemValue, which pairs the value written in source with the element's
 * declared default. Both static build methods end in the one that takes a mirror: it collects
 * defaults from the annotation type's methods and explicit values from the mirror, then passes
 * each element through a Builder setter and calls build(). BuilderImpl collects the setter results
 * and hands them to the private constructor, which copies them and fixes a single validity flag.
 */
package io.github.linpeilie.processor.gem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;

import org.mapstruct.tools.gem.Gem;
import org.mapstruct.tools.gem.GemValue;

public class AutoMapperGem implements Gem {

  /**
   * Each field holds the GemValue for the annotation element of the same name: class-valued
   * elements become TypeMirror, class arrays become List<TypeMirror>, and enum-valued elements are
   * kept as String constant names because build() reads them with createEnum.
   */
  private final GemValue<TypeMirror> target;
  private final GemValue<List<TypeMirror>> uses;
  private final GemValue<List<TypeMirror>> useEnums;
  private final GemValue<List<TypeMirror>> imports;
  private final GemValue<Boolean> convertGenerate;
  private final GemValue<String> mapperName;
  private final GemValue<String> mapperNameSuffix;
  private final GemValue<Boolean> reverseConvertGenerate;
  private final GemValue<Boolean> cycleAvoiding;
  private final GemValue<String> unmappedSourcePolicy;
  private final GemValue<String> unmappedTargetPolicy;
  private final GemValue<String> typeConversionPolicy;
  private final GemValue<String> collectionMappingStrategy;
  private final GemValue<String> nullValueMappingStrategy;
  private final GemValue<String> nullValueIterableMappingStrategy;
  private final GemValue<String> nullValuePropertyMappingStrategy;
  private final GemValue<String> nullValueCheckStrategy;
  private final GemValue<TypeMirror> mappingControl;

  /**
   * Computed once in the constructor from all eighteen GemValue fields and never recomputed, so it
   * reflects the builder's contents at build time.
   */
  private final boolean isValid;

  /**
   * The annotation instance the values were read from, stored as given; it does not take part in
   * the validity check.
   */
  private final AnnotationMirror mirror;

  /**
   * Private, so instances come only from BuilderImpl.build(), which the static build methods reach
   * after every setter call for the elements the annotation type declares.
   */
  private AutoMapperGem(AutoMapperGem.BuilderImpl builder) {
    this.target = builder.target;
    this.uses = builder.uses;
    this.useEnums = builder.useEnums;
    this.imports = builder.imports;
    this.convertGenerate = builder.convertGenerate;
    this.mapperName = builder.mapperName;
    this.mapperNameSuffix = builder.mapperNameSuffix;
    this.reverseConvertGenerate = builder.reverseConvertGenerate;
    this.cycleAvoiding = builder.cycleAvoiding;
    this.unmappedSourcePolicy = builder.unmappedSourcePolicy;
    this.unmappedTargetPolicy = builder.unmappedTargetPolicy;
    this.typeConversionPolicy = builder.typeConversionPolicy;
    this.collectionMappingStrategy = builder.collectionMappingStrategy;
    this.nullValueMappingStrategy = builder.nullValueMappingStrategy;
    this.nullValueIterableMappingStrategy = builder.nullValueIterableMappingStrategy;
    this.nullValuePropertyMappingStrategy = builder.nullValuePropertyMappingStrategy;
    this.nullValueCheckStrategy = builder.nullValueCheckStrategy;
    this.mappingControl = builder.mappingControl;

    // A field stays null when the annotation type declares no element with that name, because
    // build() calls a setter only for declared elements; one such missing element, for example no
    // mappingControl, makes the whole gem invalid even if the other seventeen are valid.
    this.isValid = target != null &&
        target.isValid()
        &&
        uses != null &&
        uses.isValid()
        &&
        useEnums != null &&
        useEnums.isValid()
        &&
        imports != null &&
        imports.isValid()
        &&
        convertGenerate != null &&
        convertGenerate.isValid()
        &&
        mapperName != null &&
        mapperName.isValid()
        &&
        mapperNameSuffix != null &&
        mapperNameSuffix.isValid()
        &&
        reverseConvertGenerate != null &&
        reverseConvertGenerate.isValid()
        &&
        cycleAvoiding != null &&
        cycleAvoiding.isValid()
        &&
        unmappedSourcePolicy != null &&
        unmappedSourcePolicy.isValid()
        &&
        unmappedTargetPolicy != null &&
        unmappedTargetPolicy.isValid()
        &&
        typeConversionPolicy != null &&
        typeConversionPolicy.isValid()
        &&
        collectionMappingStrategy != null &&
        collectionMappingStrategy.isValid()
        &&
        nullValueMappingStrategy != null &&
        nullValueMappingStrategy.isValid()
        &&
        nullValueIterableMappingStrategy != null &&
        nullValueIterableMappingStrategy.isValid()
        &&
        nullValuePropertyMappingStrategy != null &&
        nullValuePropertyMappingStrategy.isValid()
        &&
        nullValueCheckStrategy != null &&
        nullValueCheckStrategy.isValid()
        &&
        mappingControl != null &&
        mappingControl.isValid();
    // Set after the validity check, so a null mirror alone would not make the gem invalid.
    this.mirror = builder.mirror;

  }

  /**
   * Accessors return the fields as stored; any of them can be null when the annotation type lacks
   * that element, so isValid() is the check to make before reading them.
   */
  public GemValue<TypeMirror> target() {
    return target;
  }

  public GemValue<List<TypeMirror>> uses() {
    return uses;
  }

  public GemValue<List<TypeMirror>> useEnums() {
    return useEnums;
  }

  public GemValue<List<TypeMirror>> imports() {
    return imports;
  }

  public GemValue<Boolean> convertGenerate() {
    return convertGenerate;
  }

  public GemValue<String> mapperName() {
    return mapperName;
  }

  public GemValue<String> mapperNameSuffix() {
    return mapperNameSuffix;
  }

  public GemValue<Boolean> reverseConvertGenerate() {
    return reverseConvertGenerate;
  }

  public GemValue<Boolean> cycleAvoiding() {
    return cycleAvoiding;
  }

  public GemValue<String> unmappedSourcePolicy() {
    return unmappedSourcePolicy;
  }

  public GemValue<String> unmappedTargetPolicy() {
    return unmappedTargetPolicy;
  }

  public GemValue<String> typeConversionPolicy() {
    return typeConversionPolicy;
  }

  public GemValue<String> collectionMappingStrategy() {
    return collectionMappingStrategy;
  }

  public GemValue<String> nullValueMappingStrategy() {
    return nullValueMappingStrategy;
  }

  public GemValue<String> nullValueIterableMappingStrategy() {
    return nullValueIterableMappingStrategy;
  }

  public GemValue<String> nullValuePropertyMappingStrategy() {
    return nullValuePropertyMappingStrategy;
  }

  public GemValue<String> nullValueCheckStrategy() {
    return nullValueCheckStrategy;
  }

  public GemValue<TypeMirror> mappingControl() {
    return mappingControl;
  }

  public AnnotationMirror mirror() {
    return mirror;
  }

  /**
   * True only when every one of the eighteen GemValue fields is non-null and reports itself valid.
   */
  public boolean isValid() {
    return isValid;
  }

  /**
   * Returns null when the element has no AutoMapper annotation directly present on it, since the
   * mirror lookup then yields null.
   */
  public static AutoMapperGem instanceOn(Element element) {
    return build(element, new BuilderImpl());
  }

  /**
   * Returns null for a null mirror; it does not check that the mirror is an AutoMapper annotation,
   * so any mirror is read as one.
   */
  public static AutoMapperGem instanceOn(AnnotationMirror mirror) {
    return build(mirror, new BuilderImpl());
  }

  /**
   * Lets a caller supply its own Builder to fill a result type other than AutoMapperGem; the null
   * results of the mirror overload carry through unchanged.
   */
  public static <T> T build(Element element, Builder<T> builder) {
    // Matches by fully qualified name of the annotation type, so no Class object for the
    // annotation is needed on the processor's classpath; getAnnotationMirrors covers only
    // annotations directly present, and if more than one matches, findAny may return any of them.
    AnnotationMirror mirror = element.getAnnotationMirrors().stream()
        .filter(a -> "io.github.linpeilie.annotations.AutoMapper".contentEquals(
                ((TypeElement)a.getAnnotationType().asElement()).getQualifiedName()))
        .findAny()
        .orElse(null);
    return build(mirror, builder);
  }

  /**
   * Null in either argument yields null rather than an exception, so callers of instanceOn must
   * handle a null result.
   */
  public static <T> T build(AnnotationMirror mirror, Builder<T> builder) {
    if (mirror == null || builder == null) {
      return null;
    }
    // The annotation type's methods are its elements, so this list is the set of names the loop
    // below can fill.
    List<ExecutableElement> enclosed = ElementFilter.methodsIn(
        mirror.getAnnotationType().asElement().getEnclosedElements());
    // getDefaultValue gives null for an element declared without a default, so such an entry maps
    // its name to null.
    Map<String, AnnotationValue> defaultValues = new HashMap<>(enclosed.size());
    enclosed.forEach(e -> {
      defaultValues.put(e.getSimpleName().toString(), e.getDefaultValue());
    });
    // getElementValues holds only the elements written explicitly on the annotation, so values.get
    // returns null for any element left at its default.
    Map<String, AnnotationValue> values = new HashMap<>(enclosed.size());
    mirror.getElementValues().entrySet().forEach(e -> {
      values.put(e.getKey().getSimpleName().toString(), e.getValue());
    });
    // Iterating the declared names, not the written ones, makes every declared element reach its
    // setter even when absent in source; names not listed here are skipped, and HashMap order does
    // not matter because each name sets a different field.
    for (String methodName : defaultValues.keySet()) {
      if ("target".equals(methodName)) {
        // create gets the explicit value (possibly null) and the default, so the GemValue can fall
        // back to the default when the element was not written.
        builder.setTarget(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), TypeMirror.class));
      } else if ("uses".equals(methodName)) {
        // createArray is used for array-typed elements so the result holds a List of TypeMirror
        // rather than a single value.
        builder.setUses(GemValue
            .createArray(values.get(methodName), defaultValues.get(methodName), TypeMirror.class));
      } else if ("useEnums".equals(methodName)) {
        builder.setUseenums(GemValue
            .createArray(values.get(methodName), defaultValues.get(methodName), TypeMirror.class));
      } else if ("imports".equals(methodName)) {
        builder.setImports(GemValue.createArray(values.get(methodName), defaultValues.get(methodName), TypeMirror.class));
      } else if ("convertGenerate".equals(methodName)) {
        builder.setConvertgenerate(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), Boolean.class));
      } else if ("mapperName".equals(methodName)) {
        builder.setMappername(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), String.class));
      } else if ("mapperNameSuffix".equals(methodName)) {
        builder.setMappernamesuffix(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), String.class));
      } else if ("reverseConvertGenerate".equals(methodName)) {
        builder.setReverseconvertgenerate(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), Boolean.class));
      } else if ("cycleAvoiding".equals(methodName)) {
        builder.setCycleavoiding(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), Boolean.class));
      } else if ("unmappedSourcePolicy".equals(methodName)) {
        // createEnum keeps the enum constant as its String name, which is why these fields are
        // typed GemValue<String>.
        builder.setUnmappedsourcepolicy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("unmappedTargetPolicy".equals(methodName)) {
        builder.setUnmappedtargetpolicy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("typeConversionPolicy".equals(methodName)) {
        builder.setTypeconversionpolicy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("collectionMappingStrategy".equals(methodName)) {
        builder.setCollectionmappingstrategy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("nullValueMappingStrategy".equals(methodName)) {
        builder.setNullvaluemappingstrategy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("nullValueIterableMappingStrategy".equals(methodName)) {
        builder.setNullvalueiterablemappingstrategy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("nullValuePropertyMappingStrategy".equals(methodName)) {
        builder.setNullvaluepropertymappingstrategy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("nullValueCheckStrategy".equals(methodName)) {
        builder.setNullvaluecheckstrategy(
            GemValue.createEnum(values.get(methodName), defaultValues.get(methodName)));
      } else if ("mappingControl".equals(methodName)) {
        // Same handling as target, for the second single class-valued element.
        builder.setMappingcontrol(
            GemValue.create(values.get(methodName), defaultValues.get(methodName), TypeMirror.class));
      }

    }
    // The mirror is set last and build() is called once all setters have run, so the constructor
    // sees every field the loop could fill.
    builder.setMirror(mirror);
    return builder.build();
  }

  /**
   * Mutable holder whose fields start null; the static build method fills them, and build() hands
   * the holder to the private constructor, which copies each field.
   */
  private static class BuilderImpl implements Builder<AutoMapperGem> {

    private GemValue<TypeMirror> target;
    private GemValue<List<TypeMirror>> uses;
    private GemValue<List<TypeMirror>> useEnums;
    private GemValue<List<TypeMirror>> imports;
    private GemValue<Boolean> convertGenerate;
    private GemValue<String> mapperName;
    private GemValue<String> mapperNameSuffix;
    private GemValue<Boolean> reverseConvertGenerate;
    private GemValue<Boolean> cycleAvoiding;
    private GemValue<String> unmappedSourcePolicy;
    private GemValue<String> unmappedTargetPolicy;
    private GemValue<String> typeConversionPolicy;
    private GemValue<String> collectionMappingStrategy;
    private GemValue<String> nullValueMappingStrategy;
    private GemValue<String> nullValueIterableMappingStrategy;
    private GemValue<String> nullValuePropertyMappingStrategy;
    private GemValue<String> nullValueCheckStrategy;
    private GemValue<TypeMirror> mappingControl;

    private AnnotationMirror mirror;

    /**
     * Each setter only stores its argument and returns this, so calls can be chained and a later
     * call for the same element overwrites an earlier one.
     */
    @Override
    public Builder setTarget(GemValue<TypeMirror> target) {
      this.target = target;
      return this;
    }

    @Override
    public Builder setUses(GemValue<List<TypeMirror>> uses) {
      this.uses = uses;
      return this;
    }

    @Override
    public Builder setUseenums(GemValue<List<TypeMirror>> useEnums) {
      this.useEnums = useEnums;
      return this;
    }

    @Override
    public Builder setImports(GemValue<List<TypeMirror>> imports) {
      this.imports = imports;
      return this;
    }

    @Override
    public Builder setConvertgenerate(GemValue<Boolean> convertGenerate) {
      this.convertGenerate = convertGenerate;
      return this;
    }

    @Override
    public Builder setMappername(GemValue<String> mapperName) {
      this.mapperName = mapperName;
      return this;
    }

    @Override
    public Builder setMappernamesuffix(GemValue<String> mapperNameSuffix) {
      this.mapperNameSuffix = mapperNameSuffix;
      return this;
    }

    @Override
    public Builder setReverseconvertgenerate(GemValue<Boolean> reverseConvertGenerate) {
      this.reverseConvertGenerate = reverseConvertGenerate;
      return this;
    }

    @Override
    public Builder setCycleavoiding(GemValue<Boolean> cycleAvoiding) {
      this.cycleAvoiding = cycleAvoiding;
      return this;
    }

    @Override
    public Builder setUnmappedsourcepolicy(GemValue<String> unmappedSourcePolicy) {
      this.unmappedSourcePolicy = unmappedSourcePolicy;
      return this;
    }

    @Override
    public Builder setUnmappedtargetpolicy(GemValue<String> unmappedTargetPolicy) {
      this.unmappedTargetPolicy = unmappedTargetPolicy;
      return this;
    }

    @Override
    public Builder setTypeconversionpolicy(GemValue<String> typeConversionPolicy) {
      this.typeConversionPolicy = typeConversionPolicy;
      return this;
    }

    @Override
    public Builder setCollectionmappingstrategy(GemValue<String> collectionMappingStrategy) {
      this.collectionMappingStrategy = collectionMappingStrategy;
      return this;
    }

    @Override
    public Builder setNullvaluemappingstrategy(GemValue<String> nullValueMappingStrategy) {
      this.nullValueMappingStrategy = nullValueMappingStrategy;
      return this;
    }

    @Override
    public Builder setNullvalueiterablemappingstrategy(
        GemValue<String> nullValueIterableMappingStrategy) {
      this.nullValueIterableMappingStrategy = nullValueIterableMappingStrategy;
      return this;
    }

    @Override
    public Builder setNullvaluepropertymappingstrategy(
        GemValue<String> nullValuePropertyMappingStrategy) {
      this.nullValuePropertyMappingStrategy = nullValuePropertyMappingStrategy;
      return this;
    }

    @Override
    public Builder setNullvaluecheckstrategy(GemValue<String> nullValueCheckStrategy) {
      this.nullValueCheckStrategy = nullValueCheckStrategy;
      return this;
    }

    @Override
    public Builder setMappingcontrol(GemValue<TypeMirror> mappingControl) {
      this.mappingControl = mappingControl;
      return this;
    }

    @Override
    public Builder setMirror(AnnotationMirror mirror) {
      this.mirror = mirror;
      return this;
    }

    /**
     * Creates a new AutoMapperGem from the current field values; calling it again after more
     * setter calls gives a separate instance with the newer values.
     */
    @Override
    public AutoMapperGem build() {
      return new AutoMapperGem(this);
    }
  }


  /**
   * Lets build() fill a caller-chosen result type T. A setter is named from the element name in
   * lower case with its first letter capitalised (setUseenums for useEnums), and must match the
   * calls in build(). Setters return the raw Builder type for chaining.
   */
  public static interface Builder<T> {

    Builder setTarget(GemValue<TypeMirror> target);

    Builder setUses(GemValue<List<TypeMirror>> uses);

    Builder setUseenums(GemValue<List<TypeMirror>> useenums);

    Builder setImports(GemValue<List<TypeMirror>> imports);

    Builder setConvertgenerate(GemValue<Boolean> convertgenerate);

    Builder setMappername(GemValue<String> mappername);

    Builder setMappernamesuffix(GemValue<String> mappernamesuffix);

    Builder setReverseconvertgenerate(GemValue<Boolean> reverseconvertgenerate);

    Builder setCycleavoiding(GemValue<Boolean> cycleavoiding);

    Builder setUnmappedsourcepolicy(GemValue<String> unmappedsourcepolicy);

    Builder setUnmappedtargetpolicy(GemValue<String> unmappedtargetpolicy);

    Builder setTypeconversionpolicy(GemValue<String> typeconversionpolicy);

    Builder setCollectionmappingstrategy(GemValue<String> collectionmappingstrategy);

    Builder setNullvaluemappingstrategy(GemValue<String> nullvaluemappingstrategy);

    Builder setNullvalueiterablemappingstrategy(GemValue<String> nullvalueiterablemappingstrategy);

    Builder setNullvaluepropertymappingstrategy(GemValue<String> nullvaluepropertymappingstrategy);

    Builder setNullvaluecheckstrategy(GemValue<String> nullvaluecheckstrategy);

    Builder setMappingcontrol(GemValue<TypeMirror> mappingcontrol);


    /**
     * Receives the annotation mirror itself rather than a GemValue, so a custom builder can keep
     * the raw annotation next to the parsed values.
     */
    Builder setMirror(AnnotationMirror mirror);

    /**
     * Called exactly once per build run, after all setters; its return value is what build() and
     * instanceOn hand back.
     */
    T build();
  }
}
