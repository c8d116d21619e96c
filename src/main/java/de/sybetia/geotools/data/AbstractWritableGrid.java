package de.sybetia.geotools.data;

import java.io.Serializable;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Base of the {@link WritableGrid}s: keeps the coordinate reference system, converts real world
 * coordinates to cells and reads samples as any type from the grid's own {@link Number}s.
 */
public abstract class AbstractWritableGrid implements WritableGrid, Serializable {

	protected CoordinateReferenceSystem crs;

	public AbstractWritableGrid(CoordinateReferenceSystem crs) {
		this.crs= crs;
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return crs;
	}

	/**
	 * @return The {@link #getSampleType() sample type}.
	 */
	@Override
	public int getDataType() {
		return getSampleType();
	}

	/**
	 * Converts a real world coordinate to a 0-based cell index; rows grow with y.
	 *
	 * @param dim 0 for x, 1 for y
	 */
	protected int convertRealToRaster(double coord, int dim) {
		if (dim == 0)
			return (int)Math.floor((coord - getX()) * getWidth() / getRealWidth());
		return (int)Math.floor((coord - getY()) * getHeight() / getRealHeight());
	}

	@Override
	public float getRasterSampleAsFloat(int... cell) {
		return ((Number)getRasterSample(cell)).floatValue();
	}

	@Override
	public double getRasterSampleAsDouble(int... cell) {
		return ((Number)getRasterSample(cell)).doubleValue();
	}

	@Override
	public int getRasterSampleAsInt(int... cell) {
		return ((Number)getRasterSample(cell)).intValue();
	}

	@Override
	public float getGridSampleAsFloat(double... coord) {
		return getRasterSampleAsFloat(convertRealToRaster(coord[0], 0) + getMinX(),
			convertRealToRaster(coord[1], 1) + getMinY());
	}

	@Override
	public double getGridSampleAsDouble(double... coord) {
		return getRasterSampleAsDouble(convertRealToRaster(coord[0], 0) + getMinX(),
			convertRealToRaster(coord[1], 1) + getMinY());
	}

	@Override
	public int getGridSampleAsInt(double... coord) {
		return getRasterSampleAsInt(convertRealToRaster(coord[0], 0) + getMinX(),
			convertRealToRaster(coord[1], 1) + getMinY());
	}
}
