package com.syledex.core.android.lang.entity;

import java.io.Serializable;

/**
 * An object the server hands out, identified by a key of type K.
 */
public interface Entity<K> extends Serializable {
}
