/*
 * Shortens strings to a byte budget in three ways. truncateUtf8 and truncateGbk walk characters
 * and count each one isMultiByte flags as two budget units. truncateToBytes drops trailing
 * characters until the default-charset encoding fits.
 */
package com.zenlavex.homemate.util;

import java.io.UnsupportedEncodingException;

public class TextByteLimiter {
  public static boolean isMultiByte( char c ) throws UnsupportedEncodingException {
    // Multi-byte means more than one byte in UTF-8; truncateGbk also uses this test.
    byte[] bytes = String.valueOf( c ).getBytes( "UTF-8" );
    return bytes.length > 1;
  }
  public static String truncateUtf8( String str, int byteLength ) throws UnsupportedEncodingException {
    String newstr = str;
    if( str != null && ! "".equals( str )) {
      newstr = new String(str.getBytes(),"UTF-8");
      // Null, empty or already short enough strings, or a non-positive budget, pass through
      // unchanged.
      if(byteLength > 0 && byteLength < newstr.getBytes("UTF-8").length)  {
        char c;
        StringBuffer buffer = new StringBuffer();
        for( int i = 0; i < byteLength && i < newstr.length(); i ++ ) {
          System.out.println( byteLength );
          c = newstr.charAt( i );
          buffer.append( c );
          if( isMultiByte( c )) byteLength --;
           }
        newstr = new String(buffer.toString().getBytes(),"UTF-8");
      }
    }
    return newstr;
  }
  public static String truncateGbk( String str, int byteLength ) throws UnsupportedEncodingException {
    String newstr = str;
    if( str != null && ! "".equals( str )) {
      newstr = new String(str.getBytes("GBK"),"GBK");
      if(byteLength > 0 && byteLength < newstr.getBytes("GBK").length)  {
        char c;
        StringBuffer buffer = new StringBuffer();
        for( int i = 0; i < byteLength; i ++ ) {
          c = newstr.charAt( i );
          buffer.append( c );
          // A multi-byte character shrinks the loop bound by one. So budget 4 on "ab中文" keeps
          // "ab中", which is 4 GBK bytes.
          if( isMultiByte( c )) byteLength --;
           }
        newstr = buffer.toString();
      }
    }
    return newstr;
  }
  
    public static String truncateToBytes(final String str, final int maxStringBytesLength) {
        String result = null;
        // Recurses, removing one character per call until the byte length is within the limit; for
        // example, limit 2 on "abc" gives "ab".
        if (str.getBytes().length > maxStringBytesLength) {
            result = truncateToBytes(str.substring(0, str.length() - 1), maxStringBytesLength);
        } else {
            result = str;
        }
        return result;
    }
}
