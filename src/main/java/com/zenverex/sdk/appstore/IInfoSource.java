/*
 * Interface with no declared methods, implemented by InfoSource.
 */
package com.zenverex.sdk.appstore;

public interface IInfoSource {

}
