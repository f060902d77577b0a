package com.dravevo.isolutions.cablenotestwo.config;

/**
 * The receipt printer families a bill collector can be set up with.
 */
public enum PrinterType {
    ISP_Thermal, NGX_Thermal, NGX_Thermal_New, Softland_Thermal_New, Softland_Thermal_Old,
    Softland_DotMatrix, Analogic_Thermal, Coinel_Thermal
}
