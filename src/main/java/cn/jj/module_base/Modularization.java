package cn.jj.module_base;

/**
 * Holds the bridge that the game engine hands in.
 */
public class Modularization {
    private static IModuleInterfaceBase moduleInterfaceBase;

    public static void setModuleInterfaceBase(IModuleInterfaceBase base) {
        moduleInterfaceBase = base;
    }

    public static IModuleInterfaceBase getModuleInterfaceBase() {
        return moduleInterfaceBase;
    }
}
