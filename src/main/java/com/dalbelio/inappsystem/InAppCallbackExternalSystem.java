package com.dalbelio.inappsystem;

import java.io.Serializable;

/**
 * An InAppCallback that travels in an Intent extra to the external payment activity.
 */
public interface InAppCallbackExternalSystem extends InAppCallback, Serializable {
}
