/*
 * Compiles small sources from memory with javac in processing-only mode, while a Collector
 * processor records the root classes by simple name. Each test then reads @AutoMapper from one of
 * those classes through AutoMapperGem. Between them, the tests cover written values against
 * declared defaults, filling a caller's own builder, the null cases, and validity when the
 * annotation type lacks elements.
 */
package io.github.linpeilie.processor.gem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;
import org.mapstruct.tools.gem.GemValue;
import org.junit.jupiter.api.Test;

/**
 * Reads AutoMapper annotations on classes that javac compiles from memory, as a processor does.
 */
class AutoMapperGemTest {

  /**
   * The sample writes target, uses, reverseConvertGenerate and unmappedTargetPolicy. It leaves
   * convertGenerate and unmappedSourcePolicy unwritten, so the test can check that defaults come
   * through. Target and Helper sit in the same package, so they resolve as sample.Target and
   * sample.Helper.
   */
  private static final String SAMPLE = "package sample;\n"
      + "import io.github.linpeilie.annotations.AutoMapper;\n"
      + "import org.mapstruct.ReportingPolicy;\n"
      + "@AutoMapper(target = Target.class, uses = Helper.class, reverseConvertGenerate = false,\n"
      + "    unmappedTargetPolicy = ReportingPolicy.ERROR)\n"
      + "class Source {}\n"
      + "class Target {}\n"
      + "class Helper {}\n";

  @Test
  void readsWrittenValuesAndDeclaredDefaults() {
    Element source = compile(SAMPLE).get("Source");
    AutoMapperGem gem = AutoMapperGem.instanceOn(source);

    assertEquals("sample.Target", gem.target().get().toString());
    assertFalse(gem.reverseConvertGenerate().get());
    // The value was not written, so hasValue is false, while get on the next line still gives the
    // declared default true.
    assertFalse(gem.convertGenerate().hasValue());
    assertTrue(gem.convertGenerate().get());
    assertEquals(1, gem.uses().get().size());
    assertEquals("sample.Helper", gem.uses().get().get(0).toString());
    assertEquals("ERROR", gem.unmappedTargetPolicy().get());
    assertEquals("IGNORE", gem.unmappedSourcePolicy().get());
    // Source carries a single annotation, so index 0 is the very mirror javac made, and the gem
    // keeps that same instance.
    assertSame(source.getAnnotationMirrors().get(0), gem.mirror());
    // This is valid because the AutoMapper type on the classpath declares every element the gem
    // looks for.
    assertTrue(gem.isValid());
  }

  @Test
  void fillsACallersOwnBuilder() {
    Element source = compile(SAMPLE).get("Source");
    // The proxy below records each setter call here, keyed by method name, and build hands this
    // map back.
    Map<String, Object> set = new HashMap<>();
    @SuppressWarnings("unchecked")
    AutoMapperGem.Builder<Map<String, Object>> builder = (AutoMapperGem.Builder<Map<String, Object>>)
        Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AutoMapperGem.Builder.class}, (proxy, method, args) -> {
              // Every call other than build is taken as a setter. Its first argument is stored,
              // and the proxy itself is returned so that chained setter calls keep working.
              if (method.getName().equals("build")) {
                return set;
              }
              set.put(method.getName(), args[0]);
              return proxy;
            });

    Map<String, Object> built = AutoMapperGem.build(source, builder);

    // The 19 entries match the 18 elements AutoMapper declares plus setMirror. So build calls a
    // setter for unwritten elements too.
    assertEquals(19, built.size());
    assertEquals("sample.Target", ((GemValue<?>) built.get("setTarget")).get().toString());
    // The keys follow the builder's method names, which lowercase everything after the first
    // letter of the element name.
    assertEquals(false, ((GemValue<?>) built.get("setReverseconvertgenerate")).get());
    assertEquals("ERROR", ((GemValue<?>) built.get("setUnmappedtargetpolicy")).get());
    assertSame(source.getAnnotationMirrors().get(0), built.get("setMirror"));
  }

  @Test
  void givesNullWithoutTheAnnotation() {
    assertNull(AutoMapperGem.instanceOn(compile("package sample; class Plain {}").get("Plain")));
    // A null mirror gives null as well, instead of failing.
    assertNull(AutoMapperGem.instanceOn((AnnotationMirror) null));
  }

  @Test
  void isInvalidWhenTheAnnotationTypeLacksAnElement() {
    // This declares a smaller AutoMapper under the same qualified name, holding only target. The
    // gem still reads target, but isValid turns false because the other elements it expects are
    // missing.
    Element source = compile("package io.github.linpeilie.annotations;\n"
        + "@interface AutoMapper { Class<?> target(); }\n"
        + "@AutoMapper(target = String.class) class Source {}").get("Source");
    AutoMapperGem gem = AutoMapperGem.instanceOn(source);

    assertEquals("java.lang.String", gem.target().get().toString());
    assertFalse(gem.isValid());
  }

  /**
   * Compiles the source and gives its top-level classes by simple name.
   */
  private static Map<String, Element> compile(String code) {
    JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///Source.java"),
        JavaFileObject.Kind.SOURCE) {
      @Override
      public CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return code;
      }
    };
    Map<String, Element> types = new HashMap<>();
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    // -proc:only runs the processors without writing class files. The test's own classpath lets
    // AutoMapper and ReportingPolicy resolve, and the null writer sends diagnostics to System.err.
    JavaCompiler.CompilationTask task = compiler.getTask(null, null, null,
        Arrays.asList("-proc:only", "-classpath", System.getProperty("java.class.path")),
        null, Collections.singletonList(file));
    // Setting processors explicitly turns off discovery, so only Collector runs.
    task.setProcessors(Collections.singletonList(new Collector(types)));
    // call returns false on any compile error, so a broken sample fails here and not at a later
    // lookup.
    assertTrue(task.call());
    return types;
  }

  /**
   * Keeps the root classes of the first round.
   */
  @SupportedAnnotationTypes("*")
  private static class Collector extends AbstractProcessor {

    private final Map<String, Element> types;

    Collector(Map<String, Element> types) {
      this.types = types;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
      return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
      // A later class with the same simple name would overwrite an earlier one. The last round has
      // no root classes, so it adds nothing.
      round.getRootElements().forEach(e -> types.put(e.getSimpleName().toString(), e));
      return false;
    }
  }
}
