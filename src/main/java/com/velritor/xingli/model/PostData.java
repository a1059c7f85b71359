/*
 * Declares an empty model type with no fields or methods.
 */
package com.velritor.xingli.model;

public class PostData {
}
