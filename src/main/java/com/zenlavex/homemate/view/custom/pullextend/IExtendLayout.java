package com.zenlavex.homemate.view.custom.pullextend;

/**
 * States and directions of the pull-down header of a PullExtendLayout.
 */
public interface IExtendLayout {

    /**
     * reset: closed; startShowList: being pulled open; arrivedListHeight: fully open;
     * willDismissList: being pushed closed by the user; dismissingList: closing by itself.
     */
    enum State {
        reset,
        startShowList,
        arrivedListHeight,
        willDismissList,
        dismissingList
    }

    /**
     * Which way the header last settled: DOWN when it opened, UP when it closed.
     */
    enum Direction {
        UP,
        DOWN
    }

    State getState();
}
