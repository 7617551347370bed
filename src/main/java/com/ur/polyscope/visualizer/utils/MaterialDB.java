package com.ur.polyscope.visualizer.utils;

import javax.media.j3d.Material;
import javax.vecmath.Color3f;

/**
 * Surface materials for the scene, with the classic plastic and rubber colour values.
 */
public final class MaterialDB {

	public enum MaterialID {
		GREEN_PLASTIC, GREEN_RUBBER, RED_PLASTIC
	}

	private MaterialDB() {
	}

	/**
	 * Returns a new lit material, so callers may change it freely.
	 */
	public static Material get(MaterialID id) {
		// A null id throws NullPointerException at the switch. An id not listed reaches the
		// default case.
		switch (id) {
		case GREEN_PLASTIC:
			return create(new Color3f(0.0f, 0.0f, 0.0f), new Color3f(0.1f, 0.35f, 0.1f), new Color3f(0.45f, 0.55f, 0.45f), 32.0f);
		case GREEN_RUBBER:
			return create(new Color3f(0.0f, 0.05f, 0.0f), new Color3f(0.4f, 0.5f, 0.4f), new Color3f(0.04f, 0.7f, 0.04f), 10.0f);
		case RED_PLASTIC:
			return create(new Color3f(0.0f, 0.0f, 0.0f), new Color3f(0.5f, 0.0f, 0.0f), new Color3f(0.7f, 0.6f, 0.6f), 32.0f);
		default:
			throw new IllegalArgumentException("Unknown material " + id);
		}
	}

	private static Material create(Color3f ambient, Color3f diffuse, Color3f specular, float shininess) {
		// Java 3D takes ambient, emissive, diffuse, specular and shininess in that order. The
		// emissive colour is black, so nothing glows unlit.
		Material material = new Material(ambient, new Color3f(0.0f, 0.0f, 0.0f), diffuse, specular, shininess);
		// Without lighting enabled, shading does not use these material colours.
		material.setLightingEnable(true);
		return material;
	}
}
