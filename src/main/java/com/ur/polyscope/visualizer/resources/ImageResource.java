/*
 * Serves icons by file name through a lazily filled static cache. The public accessors call
 * tryGetImage, which picks a directory by the isG5 flag and asks ImageLoader. ImageLoader loads
 * each file once, from the classpath or else from the file system, and wraps it so that its
 * description holds the full path. asResource turns such an icon back into a URL through that
 * description.
 */
package com.ur.polyscope.visualizer.resources;

import com.ur.lang.resources.Key;
import com.ur.util.logging.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ImageResource {

	
	/**
	 * Set to true, so the static block preloads both icons and every lookup uses the
	 * /images/icons/ directory.
	 */
	private static boolean isG5 = true; 

	static {
		if (isG5) {
			// Preload the icons into the cache
			tryGetImage("gtk-remove.png");
			tryGetImage("gtk-add.png");
		}
	}

	private ImageResource() {
	}

	private static Icon tryGetImage(String fileName) {
		if (isG5) {
			return ImageLoader.getIconImage("/images/icons/", fileName);
		} else {
			return ImageLoader.getIconImage("<g3ImagesDir>", fileName);
		}
	}

	@Key("gtk-remove.png")
	public static Icon gtkRemove() {
		return tryGetImage("gtk-remove.png");
	}

	@Key("gtk-add.png")
	public static Icon gtkAdd() {
		return tryGetImage("gtk-add.png");
	}

	public static URL asResource(Icon iconFromImageResource) {
		// Only works for icons made here: the cast needs an ImageIcon, and the description is the
		// full path, such as /images/icons/gtk-add.png, which the leading slash resolves from the
		// classpath root.
		return ImageResource.class.getResource(((ImageIcon) iconFromImageResource).getDescription());
	}

	private static final class ImageLoader {

		private static final HashMap<String, Icon> cachedIconResources = new HashMap<String, Icon>();

		static Icon getIconImage(final String path, final String resource) {
			// The cache is keyed by file name alone, so a later call with another path but the
			// same name gets the first icon; a failed load is cached as well and never retried.
			if (!cachedIconResources.containsKey(resource)) {
				String resourcePath = path + resource;
				cachedIconResources.put(resource, new ImageIconWrapper(resourcePath, tryToLoadImage(resourcePath)));
			}
			return cachedIconResources.get(resource);
		}

		private static BufferedImage tryToLoadImage(final String resource) {
			try {
				// If the resource is not found, getResource returns null and ImageIO.read throws
				// IllegalArgumentException, so the file is tried then too.
				return ImageIO.read(ImageLoader.class.getResource(resource));
			} catch (final IOException | IllegalArgumentException e1) {
				Log.warning("Failed to load image as bundle resource", e1);
				try {
					return ImageIO.read(new File(resource));
				} catch (final IOException e2) {
					Log.warning("Failed to load image as file '" + resource + "'.", e2);
				}
				return null;
			}
		}

		private static class ImageIconWrapper extends ImageIcon {

			private final String name;
			private final String fullName;

			ImageIconWrapper(final String fullPathToResource, final BufferedImage image) {
				// A failed load leaves the icon without an image.
				if (image != null) {
					setImage(image);
				}
				name = fullPathToResource.substring(fullPathToResource.lastIndexOf('/') + 1);
				fullName = fullPathToResource;
			}

			@Override
			public String getDescription() {
				return fullName;
			}

			@Override
			public String toString() {
				return "ImageIcon '" + name + "'";
			}
		}

	}

}
