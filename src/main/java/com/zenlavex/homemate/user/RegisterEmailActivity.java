package com.zenlavex.homemate.user;

/**
 * The name some screens use for the email registration screen, RegisterEmailVerficationfActivity.
 */
public class RegisterEmailActivity extends RegisterEmailVerficationfActivity {
}
