package com.kaziland.tahiti.coreservice.bg;

import java.util.Timer;

import app.heartbeat.ServerTester;

/**
 * The VPN service's state and the parts it runs while connected.
 */
public class BaseService {
    public enum State { Idle, Connecting, Connected, Stopping, Stopped }

    public static class Data {
        public State state = State.Idle;
        public Timer heartbeatTimer;
        public ServerTester serverTester;
    }
}
