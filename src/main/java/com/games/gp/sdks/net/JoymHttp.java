package com.games.gp.sdks.net;

/**
 * The host probes' name for GPHttp.
 */
public class JoymHttp extends GPHttp {
}
