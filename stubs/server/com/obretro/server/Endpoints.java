package com.obretro.server;

/**
 * An area's endpoints. Each class of this package named *Endpoints implementing this is found and
 * registered when the stand-in server starts (see StandInServer).
 */
public interface Endpoints {
    void register(StandInServer server);
}
