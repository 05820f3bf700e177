package io.github.linpeilie.processor.generator;

import io.github.linpeilie.processor.AbstractAdapterMapperGenerator;

/**
 * Adapter-mapper generator for any component model without a generator of its own.
 */
public class DefaultAdapterMapperGenerator extends AbstractAdapterMapperGenerator {

}
