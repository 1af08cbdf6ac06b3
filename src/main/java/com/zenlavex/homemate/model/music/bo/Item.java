package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * A music service pack on sale: its id (ordered by), name, and price and original price in
 * cents.
 */
public class Item implements Serializable {
    private String id;
    private String name;
    private int price;
    private int originPrice;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginPrice() {
        return originPrice;
    }
}
