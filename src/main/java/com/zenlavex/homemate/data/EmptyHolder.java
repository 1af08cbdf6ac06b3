/*
 * Class with no fields or methods; its instances carry only identity.
 */
package com.zenlavex.homemate.data;

public class EmptyHolder {

}
