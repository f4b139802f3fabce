// Stand-in for the hybrid-app engine's answer to a page's synchronous (*_sync) module call.
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

    public final boolean value;

    public ModuleResult(boolean value) {
        this.value = value;
    }
}
