/*
 * Tests the grid that keeps its cells in one Java array and can be reached by raster index or by
 * real world coordinate. The tests build grids from images, rasters, arrays and the metadata of
 * other grids, and check which kind of grid each source gives. They then read and write cells and
 * export the data as arrays and as a shared data buffer. The last test serializes a grid and
 * checks that it keeps its data and metadata.
 */
package de.sybetia.geotools.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.geom.Rectangle2D;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

class WritableGridArrayTest {

	/** 4 x 3 cells of 2 x 2 units each. */
	private static final Rectangle2D ENVELOPE= new Rectangle2D.Double(100, 200, 8, 6);

	/** A serializable CRS whose toString names it. */
	private static final CoordinateReferenceSystem CRS= (CoordinateReferenceSystem)Proxy.newProxyInstance(
		CoordinateReferenceSystem.class.getClassLoader(),
		new Class<?>[] {CoordinateReferenceSystem.class, Serializable.class},
		(InvocationHandler & Serializable)(proxy, method, args) -> "test CRS");

	/**
	 * Builds a one-band raster two cells wide, filled row by row: 1, 2, 3, 4 puts 3 and 4 in row
	 * 1, so cell (1,1) is 4. With an odd count of samples the last one is left unused.
	 */
	private static WritableRaster raster(int dataType, double... samples) {
		WritableRaster raster= Raster.createWritableRaster(
			new BandedSampleModel(dataType, 2, samples.length / 2, 1), null);
		raster.setPixels(0, 0, 2, samples.length / 2, samples);
		return raster;
	}

	@Test
	void createsGridOfTheImagesKind() {
		BufferedImage image= new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
		image.getRaster().setSample(2, 1, 0, 200);
		WritableGridArray grid= WritableGridArray.create(image, ENVELOPE, CRS);
		// A byte image gives an int grid, not a byte grid, as the sample type assertion shows.
		assertInstanceOf(WritableGridArray.Integer.class, grid);
		assertEquals(DataBuffer.TYPE_INT, grid.getSampleType());
		assertEquals(200, grid.getRasterSampleAsInt(2, 1));
		assertSame(CRS, grid.getCoordinateReferenceSystem());

		// A colour image gives the grid its first band.
		image= new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		// For RGB the first band is red, so 0x112233 reads back as 0x11.
		image.setRGB(2, 1, 0x112233);
		assertEquals(0x11, WritableGridArray.create(image, ENVELOPE).getRasterSampleAsInt(2, 1));
		// Two bands of doubles; the grid reads band 0, where the 7.5 was set.
		WritableRaster bands= Raster.createWritableRaster(new BandedSampleModel(DataBuffer.TYPE_DOUBLE, 2, 2, 2), null);
		bands.setSample(1, 1, 0, 7.5);
		assertEquals(7.5, WritableGridArray.create(bands, ENVELOPE).getRasterSampleAsDouble(1, 1));

		grid= WritableGridArray.create(raster(DataBuffer.TYPE_FLOAT, 1, 2, 3, 4.5), ENVELOPE);
		assertInstanceOf(WritableGridArray.Float.class, grid);
		assertEquals(4.5f, grid.getRasterSampleAsFloat(1, 1));
		grid= WritableGridArray.create(raster(DataBuffer.TYPE_DOUBLE, 1, 2, 3, 4.25), ENVELOPE);
		assertInstanceOf(WritableGridArray.Double.class, grid);
		assertEquals(4.25, grid.getRasterSampleAsDouble(1, 1));
	}

	@Test
	void createsEmptyGridFromMetadata() {
		WritableGridArray grid= new WritableGridArray.Float(10, 5, 4, 3, ENVELOPE, CRS, null);
		// This cell stays 0 in the empty grid, so createEmpty copies only the layout, not the
		// samples.
		grid.setRasterSample((Object)1f, 10, 5);
		WritableGridArray empty= WritableGridArray.createEmpty(grid);
		assertInstanceOf(WritableGridArray.Float.class, empty);
		assertEquals(0f, empty.getRasterSampleAsFloat(10, 5));
		assertEquals(10, empty.getMinX());
		assertEquals(5, empty.getMinY());
		assertEquals(4, empty.getWidth());
		assertEquals(3, empty.getHeight());
		assertEquals(ENVELOPE, empty.getEnvelope());
		assertSame(CRS, empty.getCoordinateReferenceSystem());
		// Passing an explicit null replaces the source CRS instead of keeping it.
		assertNull(WritableGridArray.createEmpty(grid, null).getCoordinateReferenceSystem());

		// A grid that reports byte samples makes createEmpty fail, since no empty grid of that
		// type can be made.
		WritableGridArray bytes= new WritableGridArray.Integer(2, 2, ENVELOPE, CRS, (int[])null) {
			@Override
			public int getSampleType() {
				return DataBuffer.TYPE_BYTE;
			}
		};
		assertThrows(UnsupportedOperationException.class, () -> WritableGridArray.createEmpty(bytes));
	}

	@Test
	void constructsFromArraysAndRaster() {
		// A null array gives 3 * 2 zeros; an array of any other length than width times height is
		// rejected.
		assertArrayEquals(new int[6], new WritableGridArray.Integer(3, 2, ENVELOPE, null, (int[])null).getData());
		assertThrows(IllegalArgumentException.class,
			() -> new WritableGridArray.Integer(3, 2, ENVELOPE, null, new int[5]));
		// [x][y] input, row-major storage
		WritableGridArray.Integer grid= new WritableGridArray.Integer(3, 2, ENVELOPE, null,
			new int[][] {{1, 2}, {3, 4}, {5, 6}});
		// Column x=0 holds {1,2}, so row 0 collects the first entries 1, 3, 5 and row 1 the second
		// entries 2, 4, 6.
		assertArrayEquals(new int[] {1, 3, 5, 2, 4, 6}, grid.getData());
		WritableGridArray.Double fromRaster= new WritableGridArray.Double(2, 2, ENVELOPE, null,
			raster(DataBuffer.TYPE_DOUBLE, 1, 2, 3, 4));
		assertArrayEquals(new double[] {1, 2, 3, 4}, fromRaster.getData());
	}

	@Test
	void readsAndWritesCellsByRasterIndex() {
		WritableGridArray.Integer grid= new WritableGridArray.Integer(10, 5, 4, 3, ENVELOPE, null, null);
		// Cell (12,7) minus the origin (10,5) is local (2,2), so index 2 * 4 + 2 = 10; the double
		// 7.9 is stored in an int cell as 7.
		grid.setRasterSample((Object)7.9, 12, 7);
		assertEquals(7, grid.getData()[10]);
		assertEquals(7, grid.getRasterSample(12, 7));
		assertEquals(7.0, grid.getRasterSampleAsDouble(12, 7));
		assertEquals(7f, grid.getRasterSampleAsFloat(12, 7));

		// Null, a non-number, or a cell with only one index are all rejected.
		assertThrows(UnsupportedOperationException.class, () -> grid.setRasterSample(null, 12, 7));
		assertThrows(UnsupportedOperationException.class, () -> grid.setRasterSample("7", 12, 7));
		assertThrows(UnsupportedOperationException.class, () -> grid.setRasterSample((Object)7, 12));
		assertThrows(UnsupportedOperationException.class, () -> grid.getRasterSample(12));
	}

	@Test
	void readsAndWritesCellsByRealWorldCoordinate() {
		WritableGridArray.Float grid= new WritableGridArray.Float(10, 5, 4, 3, ENVELOPE, null, null);
		// On this envelope each cell is 2 units: x 105 gives floor(5 / 2) = 2, plus 10 is 12; y
		// 203 gives floor(3 / 2) = 1, plus 5 is 6.
		grid.setGridSample(1.5f, 105, 203);
		assertEquals(1.5f, grid.getRasterSampleAsFloat(12, 6));
		// 105.9 and 203.9 still floor to the same cell, and so does (104, 202); reading 1.5 as an
		// int gives 1.
		assertEquals(1.5f, grid.getGridSampleAsFloat(105.9, 203.9));
		assertEquals(1.5, grid.getGridSampleAsDouble(105.9, 203.9));
		assertEquals(1, grid.getGridSampleAsInt(104, 202));
		// A single coordinate cannot name a cell, so it is rejected.
		assertThrows(UnsupportedOperationException.class, () -> grid.getGridSampleAsFloat(105));
		assertThrows(UnsupportedOperationException.class, () -> grid.setGridSample(1f, 105));

		// 0.3 on cells 0.1 wide is cell 3
		WritableGridArray.Double fine= new WritableGridArray.Double(10, 10, 0, 0, 1, 1, null, null);
		fine.setRasterSample((Object)2.0, 3, 3);
		assertEquals(2.0, fine.getGridSampleAsDouble(0.3, 0.3));
	}

	@Test
	void exportsArraysAndDataBuffer() {
		WritableGridArray.Integer grid= new WritableGridArray.Integer(3, 2, ENVELOPE, null,
			new int[] {1, 2, 3, 4, 5, 6});
		// Row 1 of a 3-wide grid is elements 3 to 5 of the row-major data.
		assertArrayEquals(new int[] {4, 5, 6}, grid.getData((Object)null)[1]);
		assertEquals(6.0, grid.getData(new double[2][3])[1][2]);
		// Element 4 is row 1, column 1; the grid sees the write, so the buffer shares the grid's
		// storage.
		grid.getDataBuffer().setElem(4, 9);
		assertEquals(9, grid.getRasterSampleAsInt(1, 1));
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(T object) throws Exception {
		ByteArrayOutputStream bytes= new ByteArrayOutputStream();
		try (ObjectOutputStream out= new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		try (ObjectInputStream in= new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return (T)in.readObject();
		}
	}

	@Test
	void survivesSerialization() throws Exception {
		WritableGridArray.Float grid= new WritableGridArray.Float(10, 5, 4, 3, ENVELOPE, CRS, null);
		grid.setRasterSample((Object)2.5f, 13, 7);
		WritableGridArray.Float copy= roundTrip(grid);
		assertArrayEquals(grid.getData(), copy.getData());
		assertEquals(10, copy.getMinX());
		assertEquals(5, copy.getMinY());
		assertEquals(4, copy.getWidth());
		assertEquals(3, copy.getHeight());
		assertEquals(ENVELOPE, copy.getEnvelope());
		assertEquals(DataBuffer.TYPE_FLOAT, copy.getSampleType());
		// The copy has a new CRS instance, so sameness cannot be checked; the proxy answers every
		// call with "test CRS", so its toString shows the CRS came back.
		assertEquals("test CRS", copy.getCoordinateReferenceSystem().toString());
		// A grid with no CRS still serializes, and its copy also has none.
		assertNull(roundTrip(new WritableGridArray.Integer(1, 1, ENVELOPE, null, (int[])null))
			.getCoordinateReferenceSystem());
	}
}
