/*
 * Adds a public page index, a limit of 20 and a total count to BaseRequest.
 */
package com.zenlavex.homemate.model;

public abstract class PagedRequest extends BaseRequest {
    public int pageIndex = 0;
    public int LIMIT = 20;
    public int totalNum;
}
