/*
 * Checked exception the service methods throw, with or without a message.
 */
package com.dravevo.isolutions.cablenotestwo.service;

public class ServiceException extends Exception {
    public ServiceException () {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }
}
