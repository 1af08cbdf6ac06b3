package com.zenlavex.homemate.bo.ep;

import java.io.Serializable;

/**
 * A car.
 */
public class Car implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "Car{" +
                '}';
    }
}
