/*
 * Single-method callback that a caller invokes when an action completes.
 */
package org.renvaren.app.android.common.components;

public interface ActionCallback {
    public void onComplete();
}
