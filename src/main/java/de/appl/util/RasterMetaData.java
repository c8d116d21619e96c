package de.appl.util;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Describes a georeferenced raster: its data type, cell origin and size, real world envelope and
 * coordinate reference system.
 */
public interface RasterMetaData {

	/**
	 * @return The {@link java.awt.image.DataBuffer} type of the samples.
	 */
	int getDataType();

	int getMinX();

	int getMinY();

	/**
	 * @return Number of cells in x direction.
	 */
	int getWidth();

	/**
	 * @return Number of cells in y direction.
	 */
	int getHeight();

	/**
	 * @return The x-coordinate of the real world envelope.
	 */
	double getX();

	/**
	 * @return The y-coordinate of the real world envelope.
	 */
	double getY();

	double getRealWidth();

	double getRealHeight();

	CoordinateReferenceSystem getCoordinateReferenceSystem();
}
