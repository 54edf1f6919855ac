package com.kaziland.tahiti.coreservice.bg;

/**
 * Implemented by the VPN service, which is also the Context that its tasks use.
 */
public interface ServiceInterface {
    BaseService.Data getData();
}
