package com.dravevo.isolutions.cablenotestwo.ws.model;

/**
 * Installation status of a set-top box.
 */
public enum InstallationStatus {
    Active, Disconnected
}
