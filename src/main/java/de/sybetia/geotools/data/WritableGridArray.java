/*
 * Holds a two-dimensional grid of samples in one row-major array in memory, pairing integer cell
 * positions with a real-world rectangle (the envelope). The static create methods check the source
 * raster's buffer type and build an Integer, Float or Double subclass filled from its first band.
 * createEmpty builds a zero-filled grid of the same kinds from RasterMetaData. Each subclass reads
 * and writes cells either by absolute cell indices, offset by minX and minY, or by coordinates
 * passed through convertRealToRaster. The envelope is transient, so custom serialization writes
 * its four numbers after the default fields and reads them back in the same order.
 */
package de.sybetia.geotools.data;

import de.appl.util.RasterMetaData;

import java.awt.geom.Rectangle2D;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * {@link WritableGrid} which keeps the content of the whole raster in a
 * one-dimensional array in memory.
 * <p>
 * Furthermore provides extended capabilities for filling the grid cells with values from coordinates
 * in double real world values instead of integer raster cell coordinates.
 */
public abstract class WritableGridArray extends AbstractWritableGrid implements
		WritableGrid, Serializable {

	/**
	 * Minimum length every cell or coordinate array must have; only the first two entries (x, then
	 * y) are read, and extra entries are ignored.
	 */
	public static final int RASTER_DIM = 2;

	// ====================================================
	// == Attributes

	/**
	 * Real world extent of the raster.
	 */
	protected transient Rectangle2D envelope;
	/**
	 * The position of the upper left corner of the
	 * raster, reflects the origin of the raster,
	 * usually {@link Integer}(0), but can be different
	 * if the raster is for example embedded part
	 * of a DEM.
	 * The raster then may start at a different
	 * index instead of {@link Integer}(0).
	 */
	protected int minX= 0, minY= 0;

	/**
	 * Number of cells in each direction (x,y) <br>
	 */
	protected int rasterWidth= 0, rasterHeight= 0;

	/**
	 * Stores the values without checks. The envelope reference is kept as given, so later changes
	 * the caller makes to that rectangle show up in getX, getY and the size getters.
	 */
	public WritableGridArray(int minX, int minY, int rasterWidth, int rasterHeight,
		Rectangle2D envelope, CoordinateReferenceSystem crs) {
		super(crs);
		this.minX= minX;
		this.minY= minY;
		this.rasterWidth= rasterWidth;
		this.rasterHeight= rasterHeight;
		this.envelope= envelope;
	}

	// ====================================================
	// == Factory methods

	public static WritableGridArray create(RenderedImage image, Rectangle2D envelope,
		CoordinateReferenceSystem crs) {
		// Turns the image into one Raster covering the whole image and delegates; the resulting
		// grid does not take over the image's own minX or minY.
		return create(image.getData(), envelope, crs);
	}

	public static WritableGridArray create(RenderedImage image, Rectangle2D envelope) {
		return create(image, envelope, null);
	}

	public static WritableGridArray create(Raster image, Rectangle2D envelope, CoordinateReferenceSystem crs) {
		// Width and height come from the raster. The resulting grid always has minX and minY of 0,
		// because each subclass constructor used below passes 0, 0.
		int w= image.getWidth();
		int h= image.getHeight();

		// The choice of subclass follows the type of the raster's data buffer.
		switch (image.getDataBuffer().getDataType()) {
			case DataBuffer.TYPE_BYTE:
			case DataBuffer.TYPE_SHORT:
			case DataBuffer.TYPE_USHORT:
			case DataBuffer.TYPE_INT: {
				// Byte, short, ushort and int rasters all share int storage, because getSamples
				// widens them to int. The resulting grid therefore reports TYPE_INT, not the
				// raster's original type.
				return new WritableGridArray.Integer(w, h, envelope, crs, image);
			}
			case DataBuffer.TYPE_FLOAT: {
				return new WritableGridArray.Float(w, h, envelope, crs, image);
			}
			case DataBuffer.TYPE_DOUBLE: {
				return new WritableGridArray.Double(w, h, envelope, crs, image);
			}
			// Every other buffer type, such as TYPE_UNDEFINED, has no array subclass and is
			// refused.
			default:
				throw new UnsupportedOperationException(
					"Data type of image not yet supported: "
						+ image.getDataBuffer().getDataType());
		}
	}

	public static WritableGridArray create(Raster image, Rectangle2D envelope) {
		return create(image, envelope, null);
	}

	/**
	 * Only TYPE_INT, TYPE_FLOAT and TYPE_DOUBLE are accepted here, so byte, short and ushort
	 * metadata throws, even though create maps those raster types to Integer. Passing null as the
	 * array makes the constructor allocate width times height zeroed cells. The envelope is built
	 * from the metadata's real-world origin and size.
	 */
	public static WritableGridArray createEmpty(RasterMetaData metaData, CoordinateReferenceSystem crs) {
		switch (metaData.getDataType()) {
			case DataBuffer.TYPE_INT: {
				return new WritableGridArray.Integer(metaData.getMinX(), metaData
					.getMinY(), metaData.getWidth(), metaData.getHeight(), //
									metaData.getX(), metaData.getY(), metaData
													.getRealWidth(), metaData
													.getRealHeight(),
									crs, null);
			}
			case DataBuffer.TYPE_FLOAT: {
				return new WritableGridArray.Float(metaData.getMinX(), metaData
					.getMinY(), metaData.getWidth(), metaData.getHeight(), //
									metaData.getX(), metaData.getY(), metaData
													.getRealWidth(), metaData
													.getRealHeight(),
									crs, null);
			}
			case DataBuffer.TYPE_DOUBLE: {
				return new WritableGridArray.Double(metaData.getMinX(), metaData
					.getMinY(), metaData.getWidth(), metaData.getHeight(), //
									metaData.getX(), metaData.getY(), metaData
													.getRealWidth(), metaData
													.getRealHeight(),
									crs, null);
			}
			default:
				throw new UnsupportedOperationException(
					"Data type of image not yet supported!");
		}
	}

	public static WritableGridArray createEmpty(RasterMetaData metaData) {
		// Takes the CRS from the metadata itself.
		return createEmpty(metaData, metaData.getCoordinateReferenceSystem());
	}

	/**
	 * Each subclass wraps its live backing array in a new DataBuffer of matching type. The buffer
	 * size equals the array length, which may exceed width times height.
	 */
	public abstract DataBuffer getDataBuffer();

	/**
	 * Each subclass returns its backing array itself, so writes into it change the grid.
	 */
	public abstract Object getData();

	/**
	 * Copies the samples into a two-dimensional array indexed [y][x]. Null makes the subclass
	 * allocate one; any other argument must be a two-dimensional array of the subclass's element
	 * type.
	 */
	public abstract Object getData(Object buffer);

	/**
	 * Nothing to release: all content lives in a Java array reclaimed by the garbage collector.
	 */
	@Override
	public void dispose() {
		// NOP
	}

	/**
	 * @return The x-coordinate of the raster's
	 *         {@link Rectangle2D} envelope.
	 */
	@Override
	public double getX() {
		return envelope.getX();
	}

	@Override
	public double getY() {
		return envelope.getY();
	}

	@Override
	public double getRealWidth() {
		// Real-world size comes from the envelope alone, independent of the cell counts in
		// rasterWidth and rasterHeight.
		return envelope.getWidth();
	}

	@Override
	public double getRealHeight() {
		return envelope.getHeight();
	}

	public Rectangle2D getEnvelope() {
		// Returns a clone, so callers cannot alter the grid's envelope through the result.
		return (Rectangle2D)envelope.clone();
	}

	@Override
	public int getWidth() {
		return rasterWidth;
	}

	@Override
	public int getHeight() {
		return rasterHeight;
	}

	@Override
	public int getMinX() {
		return minX;
	}

	@Override
	public int getMinY() {
		return minY;
	}

	/**
	 * The envelope is transient, so its x, y, height and width are appended after the default
	 * fields in exactly that order; readObject must read the same sequence.
	 */
	private synchronized void writeObject(ObjectOutputStream s)
		throws IOException {
		// first the default
		s.defaultWriteObject();
		s.writeDouble(this.envelope.getX());
		s.writeDouble(this.envelope.getY());
		s.writeDouble(this.envelope.getHeight());
		s.writeDouble(this.envelope.getWidth());
	}

	private synchronized void readObject(ObjectInputStream s) throws IOException,
		ClassNotFoundException {
		// defines the properties
		s.defaultReadObject();
		/*
		 * Now setting the transient values
		 */
		double lon= s.readDouble(), lat= s.readDouble(), realHeight= s.readDouble(), realWidth=
			s.readDouble();
		// Height was written before width, so the values are swapped back into the (x, y, width,
		// height) order of Rectangle2D.Double. Whatever Rectangle2D subclass was stored before,
		// the restored envelope is always a Rectangle2D.Double.
		this.envelope= new Rectangle2D.Double(lon, lat, realWidth, realHeight);
	}

	// ====================================================
	// == Implementations

	/**
	 * Just loads the content of the whole raster to a one-dimensional array in memory!
	 */
	public static class Float extends WritableGridArray {
		/**
		 * Row-major samples: local cell (x, y), counted from minX and minY, sits at index y *
		 * rasterWidth + x; e.g. with width 10, local cell (3, 2) is index 23.
		 */
		protected float[] data= null;

		public Float(int minX, int minY,
			int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, float[] data) {
			// A null array is replaced by a new zero-filled one of exactly width times height. A
			// longer array is accepted as is, and a shorter one is refused. The given array is
			// stored by reference, so the caller and the grid share it.
			super(minX, minY, rasterWidth, rasterHeight, envelope, crs);
			if (data == null)
				data= new float[rasterHeight * rasterWidth];
			if (data.length < rasterHeight * rasterWidth)
				throw new IllegalArgumentException(
					"Array for raster content to small!");
			this.data= data;
		}

		public Float(int minX, int minY,
			int rasterWidth, int rasterHeight,
			double lon, double lat,
			double realWidth, double realHeight,
			CoordinateReferenceSystem crs, float[] data) {
			this(minX, minY, rasterWidth, rasterHeight, new Rectangle2D.Double(lon, lat,
				realWidth, realHeight), crs, data);
		}

		public Float(int rasterWidth, int rasterHeight,
			double lon, double lat, double realWidth, double realHeight,
			CoordinateReferenceSystem crs, float[] data) {
			this(0, 0, rasterWidth, rasterHeight, lon, lat, realWidth, realHeight, crs,
				data);
		}

		public Float(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, float[] data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, data);
		}

		public Float(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, float[][] data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, null);
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// The source is indexed data[x][y], with x as the outer index, which is the
					// transpose of the [y][x] layout that getData(float[][]) produces; e.g. source
					// data[2][0] lands in row 0 at index 2.
					this.data[y * rasterWidth + x]= data[x][y];
				}
			}
		}

		public Float(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, Raster data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, null);
			// Reads width×height pixels starting at raster coordinate (0,0), so the raster must
			// cover that region in its own coordinates. Only the first band is read.
			data.getSamples(0, 0, rasterWidth, rasterHeight, 0, this.data);
		}

		@Override
		public float[] getData() {
			return this.data;
		}

		@Override
		public DataBufferFloat getDataBuffer() {
			// The buffer wraps this same array, so samples written through a raster built on it
			// land in this grid.
			return new DataBufferFloat(this.data, this.data.length);
		}

		@Override
		public float[][] getData(Object data) {
			// A null argument passes the cast and leads to a fresh array; any type other than
			// float[][] throws ClassCastException.
			return getData((float[][])data);
		}

		/**
		 * A supplied array needs at least rasterHeight rows of rasterWidth entries each; extra
		 * rows or columns are left untouched.
		 */
		public float[][] getData(float[][] data) {
			if (data == null)
				data= new float[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					data[y][x]= this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		public int[][] getData(int[][] data) {
			if (data == null)
				data= new int[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// The int cast truncates toward zero, so 2.7f becomes 2 and -2.7f becomes -2;
					// NaN becomes 0.
					data[y][x]= (int)this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		public double[][] getData(double[][] data) {
			if (data == null)
				data= new double[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					data[y][x]= this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		@Override
		public int getSampleType() {
			return DataBuffer.TYPE_FLOAT;
		}

		@Override
		public void setRasterSample(Object value, int... cell) {
			// Only the first two entries of cell are used. A value of any Number subtype is
			// accepted and narrowed to float.
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			if (value == null)
				throw new UnsupportedOperationException(this.getClass().getSimpleName()
					+ " can not store null-Objects");
			if (!(value instanceof Number))
				throw new UnsupportedOperationException(this.getClass().getSimpleName()
					+ " only can not store "
					+ value.getClass().getSimpleName() + "-Objects");
			// Cell indices are absolute: with minX 100, minY 50 and width 10, cell (103, 52)
			// becomes local (3, 2) and index 23. x is not checked against rasterWidth, so an x
			// past the end of a row reaches into the next row; only indices outside the whole
			// array throw.
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			// floatValue narrows, so a Double such as 0.1, or a large Long, is rounded to the
			// nearest float.
			data[y * rasterWidth + x]= ((Number)value).floatValue();
		}

		@Override
		public java.lang.Float getRasterSample(int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			// The primitive float is boxed into a java.lang.Float on return.
			return data[y * rasterWidth + x];
		}

		@Override
		public float getRasterSampleAsFloat(int... cell) {
			// No length check here: a one-entry cell array throws ArrayIndexOutOfBoundsException
			// at cell[1] instead of UnsupportedOperationException.
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			return data[y * rasterWidth + x];
		}

		/**
		 * Primitive overload that skips boxing and the Number checks; it uses the same offset and
		 * index rule as the Object version.
		 */
		public void setRasterSample(float value, int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			data[y * rasterWidth + x]= value;
		}

		@Override
		public float getGridSampleAsFloat(double... coord) {
			if (coord.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			// convertRealToRaster maps each real-world coordinate to a cell index per axis (0 for
			// x, 1 for y). The result is used directly as an array-local index, without
			// subtracting minX or minY.
			int cellX= convertRealToRaster(coord[0], 0);
			int cellY= convertRealToRaster(coord[1], 1);
			return data[cellY * rasterWidth + cellX];
		}

		public void setGridSample(float value, int... coord) {
			if (coord.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			// The coordinates arrive as ints but go through the same real-world conversion, so
			// they are read as real-world values, not as cell indices.
			int cellX= convertRealToRaster(coord[0], 0);
			int cellY= convertRealToRaster(coord[1], 1);
			data[cellY * rasterWidth + cellX]= value;
		}
	}

	/**
	 * Just loads the content of the whole raster to a one-dimensional array in memory!
	 */
	public static class Double extends WritableGridArray {
		/**
		 * Same row-major layout and index rule as Float, holding double samples.
		 */
		protected double[] data= null;

		public Double(int minX, int minY,
			int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, double[] data) {
			// Same allocation and size rules as the Float constructor: null allocates, a short
			// array is refused, and a given array is shared.
			super(minX, minY, rasterWidth, rasterHeight, envelope, crs);
			if (data == null)
				data= new double[rasterHeight * rasterWidth];
			if (data.length < rasterHeight * rasterWidth)
				throw new IllegalArgumentException(
					"Array for raster content to small!");
			this.data= data;
		}

		public Double(int minX, int minY,
			int rasterWidth, int rasterHeight,
			double lon, double lat,
			double realWidth, double realHeight,
			CoordinateReferenceSystem crs, double[] data) {
			this(minX, minY, rasterWidth, rasterHeight, new Rectangle2D.Double(lon, lat,
				realWidth, realHeight), crs, data);
		}

		public Double(int rasterWidth, int rasterHeight,
			double lon, double lat, double realWidth, double realHeight,
			CoordinateReferenceSystem crs, double[] data) {
			this(0, 0, rasterWidth, rasterHeight, lon, lat, realWidth, realHeight, crs,
				data);
		}

		public Double(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, double[] data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, data);
		}

		public Double(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, double[][] data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, null);
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// Source indexed data[x][y], transposed relative to the [y][x] output of
					// getData(double[][]).
					this.data[y * rasterWidth + x]= data[x][y];
				}
			}
		}

		public Double(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, Raster data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, null);
			// Reads band 0 from raster coordinates (0, 0); getSamples widens int or float rasters
			// to double.
			data.getSamples(0, 0, rasterWidth, rasterHeight, 0, this.data);
		}

		@Override
		public double[] getData() {
			return this.data;
		}

		@Override
		public DataBufferDouble getDataBuffer() {
			// Wraps the live array, so writes through the buffer change this grid.
			return new DataBufferDouble(this.data, this.data.length);
		}

		@Override
		public double[][] getData(Object data) {
			return getData((double[][])data);
		}

		public double[][] getData(double[][] data) {
			if (data == null)
				data= new double[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					data[y][x]= this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		public float[][] getData(float[][] data) {
			if (data == null)
				data= new float[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// Narrowing to float rounds, and values beyond float range become infinite;
					// e.g. 1e300 turns into Infinity.
					data[y][x]= (float)this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		public int[][] getData(int[][] data) {
			if (data == null)
				data= new int[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// Truncates toward zero. Values beyond int range clamp to Integer.MAX_VALUE or
					// Integer.MIN_VALUE, and NaN becomes 0.
					data[y][x]= (int)this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		@Override
		public int getSampleType() {
			return DataBuffer.TYPE_DOUBLE;
		}

		@Override
		public void setRasterSample(Object value, int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			if (value == null)
				throw new UnsupportedOperationException(this.getClass().getSimpleName()
					+ " can not store null-Objects");
			if (!(value instanceof Number))
				throw new UnsupportedOperationException(this.getClass().getSimpleName()
					+ " only can not store "
					+ value.getClass().getSimpleName() + "-Objects");
			// Absolute cell indices are offset by minX and minY, as in Float, and x is likewise
			// not checked against rasterWidth.
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			// doubleValue keeps int and float inputs exact; a long above 2^53 may be rounded.
			data[y * rasterWidth + x]= ((Number)value).doubleValue();
		}

		@Override
		public java.lang.Double getRasterSample(int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			return data[y * rasterWidth + x];
		}

		@Override
		public double getRasterSampleAsDouble(int... cell) {
			// As in Float, cell[1] is read without a length check.
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			return data[y * rasterWidth + x];
		}

		public void setRasterSample(double value, int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			data[y * rasterWidth + x]= value;
		}

		@Override
		public double getGridSampleAsDouble(double... coord) {
			if (coord.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			// Real-world to cell conversion as in Float; the indices are used without a minX or
			// minY offset.
			int cellX= convertRealToRaster(coord[0], 0);
			int cellY= convertRealToRaster(coord[1], 1);
			return data[cellY * rasterWidth + cellX];
		}

		public void setGridSample(double value, int... coord) {
			if (coord.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int cellX= convertRealToRaster(coord[0], 0);
			int cellY= convertRealToRaster(coord[1], 1);
			// The int coordinates are converted as real-world values, not treated as cell indices.
			data[cellY * rasterWidth + cellX]= value;
		}
	}

	/**
	 * Just loads the content of the whole raster to a one-dimensional array in memory!
	 */
	public static class Integer extends WritableGridArray {
		/**
		 * Row-major int samples. Byte, short and ushort rasters are stored here too, widened by
		 * getSamples.
		 */
		protected int[] data= null;

		public Integer(int minX, int minY,
			int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, int[] data) {
			// Same allocation and size rules as Float: null allocates zeroed cells, a short array
			// is refused, and a given array is shared.
			super(minX, minY, rasterWidth, rasterHeight, envelope, crs);
			if (data == null)
				data= new int[rasterHeight * rasterWidth];
			if (data.length < rasterHeight * rasterWidth)
				throw new IllegalArgumentException(
					"Array for raster content to small!");
			this.data= data;
		}

		public Integer(int minX, int minY,
			int rasterWidth, int rasterHeight,
			double lon, double lat,
			double realWidth, double realHeight,
			CoordinateReferenceSystem crs, int[] data) {
			this(minX, minY, rasterWidth, rasterHeight, new Rectangle2D.Double(lon, lat,
				realWidth, realHeight), crs, data);
		}

		public Integer(int rasterWidth, int rasterHeight,
			double lon, double lat, double realWidth, double realHeight,
			CoordinateReferenceSystem crs, int[] data) {
			this(0, 0, rasterWidth, rasterHeight, lon, lat, realWidth, realHeight, crs,
				data);
		}

		public Integer(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, int[] data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, data);
		}

		public Integer(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, int[][] data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, null);
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// Source indexed data[x][y], transposed relative to the [y][x] output of
					// getData(int[][]).
					this.data[y * rasterWidth + x]= data[x][y];
				}
			}
		}

		public Integer(int rasterWidth, int rasterHeight,
			Rectangle2D envelope,
			CoordinateReferenceSystem crs, Raster data) {
			this(0, 0, rasterWidth, rasterHeight, envelope, crs, null);
			// Reads only band 0; the raster must hold samples from (0, 0) to (width-1, height-1)
			// in its own coordinates.
			data.getSamples(0, 0, rasterWidth, rasterHeight, 0, this.data);
		}

		@Override
		public int[] getData() {
			return this.data;
		}

		@Override
		public DataBufferInt getDataBuffer() {
			// Wraps the live array, so writes through the buffer change this grid.
			return new DataBufferInt(this.data, this.data.length);
		}

		@Override
		public int[][] getData(Object data) {
			return getData((int[][])data);
		}

		public int[][] getData(int[][] data) {
			if (data == null)
				data= new int[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					data[y][x]= this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		public float[][] getData(float[][] data) {
			if (data == null)
				data= new float[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// int to float is exact only up to 2^24 in magnitude; e.g. 16777217 becomes
					// 16777216.0f.
					data[y][x]= this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		public double[][] getData(double[][] data) {
			if (data == null)
				data= new double[rasterHeight][rasterWidth];
			for (int y= 0; y < rasterHeight; y++) {
				for (int x= 0; x < rasterWidth; x++) {
					// int to double is always exact.
					data[y][x]= this.data[y * rasterWidth + x];
				}
			}
			return data;
		}

		@Override
		public int getSampleType() {
			return DataBuffer.TYPE_INT;
		}

		@Override
		public void setRasterSample(Object value, int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			if (value == null)
				throw new UnsupportedOperationException(this.getClass().getSimpleName()
					+ " can not store null-Objects");
			if (!(value instanceof Number))
				throw new UnsupportedOperationException(this.getClass().getSimpleName()
					+ " only can not store "
					+ value.getClass().getSimpleName() + "-Objects");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			// intValue truncates fractions, so a Double 3.9 stores 3 and -3.9 stores -3.
			data[y * rasterWidth + x]= ((Number)value).intValue();
		}

		@Override
		public java.lang.Integer getRasterSample(int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			// The primitive int is boxed into a java.lang.Integer on return.
			return data[y * rasterWidth + x];
		}

		@Override
		public int getRasterSampleAsInt(int... cell) {
			// As in Float, cell[1] is read without a length check.
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			return data[y * rasterWidth + x];
		}

		public void setRasterSample(int value, int... cell) {
			if (cell.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			int x= cell[0] - minX;
			int y= cell[1] - minY;
			data[y * rasterWidth + x]= value;
		}

		@Override
		public int getGridSampleAsInt(double... coord) {
			if (coord.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			// convertRealToRaster gives cell indices per axis, used without subtracting minX or
			// minY.
			int cellX= convertRealToRaster(coord[0], 0);
			int cellY= convertRealToRaster(coord[1], 1);
			return data[cellY * rasterWidth + cellX];
		}

		public void setGridSample(int value, int... coord) {
			if (coord.length < RASTER_DIM)
				throw new UnsupportedOperationException("2 Coordinates expected");
			// The int coordinates are treated as real-world values and converted, not used as cell
			// indices.
			int cellX= convertRealToRaster(coord[0], 0);
			int cellY= convertRealToRaster(coord[1], 1);
			data[cellY * rasterWidth + cellX]= value;
		}
	}
}
