/*
 * Lets each list item pick its own layout id from a TypeFactory.
 */
package com.zenlavex.homemate.group.multitype.visitable;

import com.zenlavex.homemate.group.multitype.factory.TypeFactory;

public interface Visitable {
    int getLayoutId(TypeFactory typeFactory);
}
