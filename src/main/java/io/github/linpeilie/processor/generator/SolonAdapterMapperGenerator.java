package io.github.linpeilie.processor.generator;

import io.github.linpeilie.processor.AbstractAdapterMapperGenerator;

/**
 * Adapter-mapper generator for the "solon" component model.
 */
public class SolonAdapterMapperGenerator extends AbstractAdapterMapperGenerator {

}
