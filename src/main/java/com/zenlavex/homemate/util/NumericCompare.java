/*
 * Compares float and double values for equality within an absolute tolerance of 1e-7, and compares
 * ints three ways, returning -1, 0 or 1.
 */
package com.zenlavex.homemate.util;

public class NumericCompare {
  static private final float EPSILON = (float) 1e-7;

  static public boolean floatEquals( float a, float b ) {
      return java.lang.Math.abs( a - b ) < EPSILON;
  }
    
    static public boolean doubleEquals(double a, double b){
    	return java.lang.Math.abs(a - b) < EPSILON;
    }

  static public int compareInts( int a, int b ) {
      return ( a < b ? -1 : ( a == b ? 0 : 1 ) );
  }
}
