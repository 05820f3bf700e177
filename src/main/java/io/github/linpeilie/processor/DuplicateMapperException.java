package io.github.linpeilie.processor;

/**
 * 重复 Mapper 接口异常
 */
public class DuplicateMapperException extends RuntimeException {

  /**
   * Unchecked, so it can be thrown without a throws clause; only the message is carried.
   */
  public DuplicateMapperException(String message) {
    super(message);
  }

}
