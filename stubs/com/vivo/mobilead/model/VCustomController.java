// Stand-in for the vivo ad SDK (not served by any registry here): what the app lets the SDK read.
package com.vivo.mobilead.model;

public abstract class VCustomController {
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseApplist();
}
