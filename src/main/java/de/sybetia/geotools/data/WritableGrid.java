package de.sybetia.geotools.data;

import de.appl.util.RasterMetaData;

/**
 * Georeferenced raster whose cells are read and written by raster cell index or by real world
 * coordinate.
 */
public interface WritableGrid extends RasterMetaData {

	/**
	 * @return The {@link java.awt.image.DataBuffer} type of the stored samples.
	 */
	int getSampleType();

	Object getRasterSample(int... cell);

	void setRasterSample(Object value, int... cell);

	float getRasterSampleAsFloat(int... cell);

	double getRasterSampleAsDouble(int... cell);

	int getRasterSampleAsInt(int... cell);

	float getGridSampleAsFloat(double... coord);

	double getGridSampleAsDouble(double... coord);

	int getGridSampleAsInt(double... coord);

	/**
	 * Releases the resources held by the grid.
	 */
	void dispose();
}
