package com.obvezo.http;

/**
 * Simple interface for objects that can serialze themselves as JSON.
 */
public interface JsonValueInterface {

  /**
   * Serializes itself as a byte array.
   * @return Byte array to place into JSON key.
   */
  byte[] getEscapedJsonValue();
}
