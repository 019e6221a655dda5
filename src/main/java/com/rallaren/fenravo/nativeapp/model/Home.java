/*
 * Marker subtype that adds no fields, so only its type separates it from a Motel row.
 */
package com.rallaren.fenravo.nativeapp.model;

/**
 * Main advert row of the home list. It carries a motel's fields (name, desc, distance, image) and
 * is tested before Motel wherever rows are dispatched.
 */
public class Home extends Motel {

	private static final long serialVersionUID = 3261755023374811120L;
}
