/*
 * Empty Serializable base, so any subclass can be stored in a Bundle.
 */
package com.ixdenix.android.business.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
