package io.github.linpeilie.processor;

/**
 * Base of the adapter-mapper generators, one for each component model.
 */
public abstract class AbstractAdapterMapperGenerator {

}
