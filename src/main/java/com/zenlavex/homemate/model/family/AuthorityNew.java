package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * A row of the authorityNew table, kept by {@link AuthorityNewDao}.
 */
public class AuthorityNew extends BaseBo {
}
