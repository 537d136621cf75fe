/*
 * Empty common supertype shared by model classes such as Campaign and its Block.
 */
package com.teldabex.us.base;

public class BaseModel {
}
