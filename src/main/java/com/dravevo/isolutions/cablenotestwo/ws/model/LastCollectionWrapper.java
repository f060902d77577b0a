package com.dravevo.isolutions.cablenotestwo.ws.model;

/**
 * Result type of ReportService.getLastCollection, which is not yet supported.
 */
public class LastCollectionWrapper {
}
