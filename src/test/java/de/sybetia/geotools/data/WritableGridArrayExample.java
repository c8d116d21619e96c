package de.sybetia.geotools.data;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Runnable example: a 4 x 3 grid from an image, over an envelope of cells 2 units wide, read and
 * written by raster index and by real world coordinate.
 */
public class WritableGridArrayExample {

	public static void main(String[] args) {
		BufferedImage image= new BufferedImage(4, 3, BufferedImage.TYPE_BYTE_GRAY);
		for (int y= 0; y < 3; y++) {
			for (int x= 0; x < 4; x++) {
				image.getRaster().setSample(x, y, 0, 10 * y + x);
			}
		}
		Rectangle2D envelope= new Rectangle2D.Double(100, 200, 8, 6);
		WritableGridArray.Integer grid= (WritableGridArray.Integer)WritableGridArray.create(image,
			envelope);

		grid.setGridSample(99, 107, 205);
		System.out.println("cell (1,2) by raster index:        " + grid.getRasterSampleAsInt(1, 2));
		System.out.println("cell at (103.5, 201.0) real world: " + grid.getGridSampleAsInt(103.5, 201.0));
		System.out.println("cell (3,2) written at (107, 205):  " + grid.getRasterSampleAsInt(3, 2));
		System.out.println("same cell as double:               " + grid.getGridSampleAsDouble(107, 205));
	}
}
