/*
 * Empty BaseModel subclass that adds no fields or methods of its own.
 */
package com.teldabex.us.data.config;

import com.teldabex.us.base.BaseModel;

public class SystemInfo extends BaseModel {
}
