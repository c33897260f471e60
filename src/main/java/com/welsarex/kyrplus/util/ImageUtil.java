package com.welsarex.kyrplus.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageUtil {

	public static final int PREVIEW_WIDTH = 100;
	public static final int PREVIEW_HEIGHT = 120;
	public static final float DDFS_ATTACHMENT_QUALITY = 0.5f;
	public static final boolean SCALE_PDF_REQUIRED = false;

	/**
	 * Scales an image to the desired dimension
	 * @param image - image to be scaled
	 * @param width - desired width
	 * @param height - desired height
	 * @return scaled image
	 */
	public static Image scaleImage(Image image, int width, int height) {
		return image.getScaledInstance(width, height, Image.SCALE_FAST);
	}

	/**
	 * Scales the provided contents of an image into the specified width and height. If scaling is not required, it will return same contents.
	 * @param contents
	 * @param format - e.g. gif, png, jpg.
	 * @param width
	 * @param height
	 * @return scaled image contents
	 * @throws IOException
	 */
	public static byte[] scaleImage(byte[] contents, String format, int width, int height) throws IOException {
		// When no scaling is needed, the method returns the same array it was given, not a copy.
		byte[] scaledImage = contents;
		ByteArrayInputStream bais = new ByteArrayInputStream(contents);
		// Contents must be in a format ImageIO can decode; otherwise read returns null and
		// getWidth throws.
		BufferedImage bufImg = ImageIO.read(bais);
		int imgWidth = bufImg.getWidth();
		int imgHeight = bufImg.getHeight();
		boolean scaleReq = false;
		// Aspect ratio is not kept: a 200x100 image asked for at 100x120 is stretched to exactly
		// 100x120.
		if (imgWidth != width) {
			imgWidth = width;
			scaleReq = true;
		}
		if (imgHeight != height) {
			imgHeight = height;
			scaleReq = true;
		}
		if (scaleReq) {
			Image img = bufImg.getScaledInstance(imgWidth, imgHeight, Image.SCALE_FAST);
			// The RGB target has no alpha channel, so transparency in the source is lost.
			BufferedImage bi = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D biContext = bi.createGraphics();
			biContext.drawImage(img, 0, 0, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(bi, format, baos);
			scaledImage = baos.toByteArray();
		}
		return scaledImage;
	}

	public static void writeImage(BufferedImage bi, String imageFormat, float quality, OutputStream baos)
			throws Exception {
		ImageOutputStream imgOut = ImageIO.createImageOutputStream(baos);
		Iterator<ImageWriter> writerIter = ImageIO.getImageWritersByFormatName(imageFormat);
		// next() throws NoSuchElementException when no writer exists for imageFormat.
		ImageWriter writer = writerIter.next();
		writer.setOutput(imgOut);
		IIOImage iioImage = new IIOImage(bi, null, null);
		ImageWriteParam param = writer.getDefaultWriteParam();
		// A quality outside 0..1, such as -1, leaves the writer's default compression in place.
		if ((quality >= 0) && (quality <= 1)) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality);
		}
		writer.write(null, iioImage, param);
		imgOut.close();
		writer.dispose();
	}

	public static BufferedImage readImage(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}
	
	public static BufferedImage createBufferedImage(Image image) {
		// The image must be fully loaded; an unloaded image reports -1 for its size, and the
		// constructor rejects it.
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		g.drawImage(image, 0, 0, null);
		return bi;
	}
}
