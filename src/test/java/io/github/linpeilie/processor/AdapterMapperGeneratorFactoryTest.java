/*
 * Asks AdapterMapperGeneratorFactory.instance for a generator by component-model name and checks
 * the class it returns. Both spring and spring-lazy give the Spring generator, solon gives the
 * Solon one, and default gives the Default one.
 */
package io.github.linpeilie.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.github.linpeilie.processor.generator.DefaultAdapterMapperGenerator;
import io.github.linpeilie.processor.generator.SolonAdapterMapperGenerator;
import io.github.linpeilie.processor.generator.SpringAdapterMapperGenerator;
import org.junit.jupiter.api.Test;

/**
 * The generator chosen for each component model.
 */
class AdapterMapperGeneratorFactoryTest {

  @Test
  void choosesTheGeneratorForTheComponentModel() {
    assertEquals(SpringAdapterMapperGenerator.class,
        AdapterMapperGeneratorFactory.instance("spring").getClass());
    assertEquals(SpringAdapterMapperGenerator.class,
        AdapterMapperGeneratorFactory.instance("spring-lazy").getClass());
    assertEquals(SolonAdapterMapperGenerator.class,
        AdapterMapperGeneratorFactory.instance("solon").getClass());
    assertEquals(DefaultAdapterMapperGenerator.class,
        AdapterMapperGeneratorFactory.instance("default").getClass());
    // A null model does not fall back to the default generator; the lookup throws
    // NullPointerException instead.
    assertThrows(NullPointerException.class, () -> AdapterMapperGeneratorFactory.instance(null));
  }

}
