/*
 * Declares one private String id and no methods or constructors.
 */
package com.calvetra.entity;

public class SpecUnCheckEntity {

	private String id;

}
