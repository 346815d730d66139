/*
 * Declares an empty class with no fields or methods.
 */
package com.norrira.mycellcom.datastore.domain;

public class Preconditions {
}
