/*
 * An empty class with no fields or methods; it does not extend GridProduct.
 */
package com.belrolix.www.belrolix.model;

public class Measurement {
}
