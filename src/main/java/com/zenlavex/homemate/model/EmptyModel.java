/*
 * Declares a class with no fields, methods or behavior.
 */
package com.zenlavex.homemate.model;

public class EmptyModel{

}
