/*
 * Single-method callback that a caller invokes when something is dismissed.
 */
package org.renvaren.app.android.common.components;

public interface DismissCallback {
    void onDismiss();
}
