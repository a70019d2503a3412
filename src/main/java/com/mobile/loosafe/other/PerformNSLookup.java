/*
 * Declares an empty class with no fields or methods.
 */
package com.mobile.loosafe.other;

public class PerformNSLookup {

}
