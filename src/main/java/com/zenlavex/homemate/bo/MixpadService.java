/*
 * Serializable type with no fields of its own; toString always returns the fixed text
 * MixpadService{}.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A service of a MixPad.
 */
public class MixpadService implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "MixpadService{" +
                '}';
    }
}
