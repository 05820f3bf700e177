package io.github.linpeilie.processor.generator;

import io.github.linpeilie.processor.AbstractAdapterMapperGenerator;

/**
 * Adapter-mapper generator for the "spring" and "spring-lazy" component models.
 */
public class SpringAdapterMapperGenerator extends AbstractAdapterMapperGenerator {

}
