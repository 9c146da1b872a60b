/*
 * Serializable type with no fields or methods of its own.
 */
package com.zenverex.model;

import java.io.Serializable;

public class UploadHandle implements Serializable {

}
