// Stand-in for the vivo union SDK (shortcut callback).
package com.vivo.unionsdk.open;

public interface DynamicShortcutsCallback {
    void onDynamicShortcutsStatus(int status);
}
