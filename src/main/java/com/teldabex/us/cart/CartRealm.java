/*
 * Declares no fields or methods beyond what BaseModel provides.
 */
package com.teldabex.us.cart;

import com.teldabex.us.base.BaseModel;

public class CartRealm extends BaseModel {

}
