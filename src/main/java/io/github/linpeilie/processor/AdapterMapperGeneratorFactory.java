package io.github.linpeilie.processor;

import io.github.linpeilie.processor.generator.DefaultAdapterMapperGenerator;
import io.github.linpeilie.processor.generator.SolonAdapterMapperGenerator;
import io.github.linpeilie.processor.generator.SpringAdapterMapperGenerator;

/**
 * The generator is chosen from the componentModel it is handed. "spring" and
 * "spring-lazy" share one generator, and any other value falls to the default generator. A null
 * model throws NullPointerException at the switch.
 */
public class AdapterMapperGeneratorFactory {

  public static AbstractAdapterMapperGenerator instance(String componentModel) {
    switch (componentModel) {
      case "spring":
      case "spring-lazy":
        return new SpringAdapterMapperGenerator();
      case "solon":
        return new SolonAdapterMapperGenerator();
      default:
        return new DefaultAdapterMapperGenerator();
    }

  }

}
