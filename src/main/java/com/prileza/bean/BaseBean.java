/*
 * Common serializable parent, so every bean extending it can be serialized.
 */
package com.prileza.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
