/*
 * Holds one immutable image address, which the grid's adapter reads for each cell it draws.
 */
package com.ixlemex.BedroomFrames;

/**
 * A frame that the frames server offers: the address of its image.
 */
public class GridItem {
	private final String image;

	public GridItem(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}
}
