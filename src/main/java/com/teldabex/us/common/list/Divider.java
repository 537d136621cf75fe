/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.teldabex.us.common.list;

public class Divider {
}
