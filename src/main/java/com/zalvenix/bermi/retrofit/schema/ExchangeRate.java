/*
 * A unit, a name and a numeric value for one exchange rate.
 */
package com.zalvenix.bermi.retrofit.schema;

public class ExchangeRate {

    public String unit;
    public String name;
    public double value;
}
