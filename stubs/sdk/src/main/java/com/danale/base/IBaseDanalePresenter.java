// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the base of the camera presenters.
package com.danale.base;

public interface IBaseDanalePresenter {
}
