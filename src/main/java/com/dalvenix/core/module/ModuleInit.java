package com.dalvenix.core.module;

/**
 * A library module's start steps, run by ModuleMgr; implementers need a public no-arg constructor.
 */
public interface ModuleInit {
    void init();

    void registerServices();

    void registerARouter();

    void registerRouterAction();

    void delayInit();
}
