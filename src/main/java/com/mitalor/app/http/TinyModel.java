package com.mitalor.app.http;

/**
 * Interface for models that are returned from parsers.
 * Intentionally left blank.
 */
public interface TinyModel {
}
