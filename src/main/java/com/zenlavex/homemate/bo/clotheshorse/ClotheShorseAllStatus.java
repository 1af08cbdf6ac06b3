package com.zenlavex.homemate.bo.clotheshorse;

import java.io.Serializable;

/**
 * TODO
 */
public class ClotheShorseAllStatus implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "ClotheShorseAllStatus{" +
                '}';
    }
}
