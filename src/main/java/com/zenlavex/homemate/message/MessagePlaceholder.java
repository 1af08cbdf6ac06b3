package com.zenlavex.homemate.message;

/**
 * Declares no fields or methods.
 */
public class MessagePlaceholder {
}
